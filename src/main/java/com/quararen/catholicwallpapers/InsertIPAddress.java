/*
 * Serializable record of a product id, a company id and an IP address string, filled by its
 * constructor.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class InsertIPAddress implements Serializable {
    public int ProductId;
    public int CompanyId;
    public String IPAddress;
    private static final long serialVersionUID = 1L;

    public InsertIPAddress(int ProdId,int CompId,String Address) {
        this.ProductId=ProdId;
        this.CompanyId=CompId;
        this.IPAddress=Address;
    }
}
