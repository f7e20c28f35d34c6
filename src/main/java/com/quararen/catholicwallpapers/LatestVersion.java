/*
 * Serializable pair of a status string and a data string, both set through the constructor.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class LatestVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    public String strStatus;
    public String strData;

    public LatestVersion(String strStatus, String strData) {
        this.strStatus = strStatus;
        this.strData = strData;
    }
}
