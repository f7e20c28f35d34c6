package com.quararen.catholicwallpapers.helper;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen measurements for the image grids.
 */
public class Utils {
    private Context _context;

    public Utils(Context context) {
        this._context = context;
    }

    /**
     * Width of the default display in pixels.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }
}
