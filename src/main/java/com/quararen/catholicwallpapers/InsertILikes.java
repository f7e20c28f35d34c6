/*
 * Serializable pair holding a wallpaper file name and its type, both set only through the
 * constructor.
 */
package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class InsertILikes implements Serializable {
    private static final long serialVersionUID = 1L;
    public String strFileName;
    public String strType;

    public InsertILikes(String Type, String FileName) {
        this.strType = Type;
        this.strFileName = FileName;
    }
}
