package com.quararen.catholicwallpapers;

import java.io.Serializable;

/**
 * Serializable product, company and version triple sent to the latest-version check.
 * serialVersionUID pins the serialized form.
 */
public class CheckLatestVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ProductId;
    public int CompanyId;
    public String Version;

    public CheckLatestVersion(int ProdId, int CompId, String Version) {
        this.ProductId = ProdId;
        this.CompanyId = CompId;
        this.Version = Version;
    }
}
