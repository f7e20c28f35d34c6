package com.quararen.catholicwallpapers;

/** Custom permissions of this app.
 */
public final class Manifest
{
    /**
     * This string must match the permission name declared in the app's manifest.
     */
    public static final class permission
    {
        /**
         * <p>Constant Value: "com.quararen.catholicwallpapers.permission.C2D_MESSAGE"
         */
        public static final java.lang.String C2D_MESSAGE =
                "com.quararen.catholicwallpapers.permission.C2D_MESSAGE";
    }
}
