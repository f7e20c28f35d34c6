package com.quararen.catholicwallpapers;

import java.io.Serializable;

public class NewVersion implements Serializable {


    /**
     * Fixed so that serialized instances can still be read while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    public boolean isAvailable;
    public String ReleaseContent;

    /**
     * Instantiates a new new version.
     *
     * @param availabe the availabe
     * @param releaseContent the release content
     */
    public NewVersion(boolean availabe, String releaseContent) {
        isAvailable = availabe;
        ReleaseContent = releaseContent;
    }


}
