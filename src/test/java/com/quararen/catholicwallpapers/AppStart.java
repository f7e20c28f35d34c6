/*
 * Runs the app once under Robolectric with native graphics, against the server that the AppRun
 * rule serves from generated images. run.start passes the splash and builds the main screen. The
 * test then waits for the home image, prints the toolbar title and the whole drawer menu tree, and
 * draws the window into a PNG file.
 */
package com.quararen.catholicwallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: the app as a user starts it, against the stand-in server.
 * Prints the main screen's title and drawer and saves its screenshot as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public AppRun run = new AppRun("1.0");

    @Test
    public void start() throws Exception {
            Main2Activity main = run.start();
            // Sends the connectivity broadcast again now that the main screen exists, so that
            // screen receives it.
            run.network(true);
            ImageView home = main.findViewById(R.id.list_image);
            // The home image loads off the main thread; until keeps pumping the main looper, for
            // up to 20 s, until a drawable appears.
            AppRun.until(() -> home.getDrawable() != null);
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            System.out.println("Toolbar: " + ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText());
            printMenu(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), "  ");
            View screen = main.getWindow().getDecorView();
            // The bitmap is sized to the decor view, and drawing real pixels into it relies on the
            // native graphics mode set on the class.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // The relative path resolves against the working directory, and FileOutputStream
            // throws if the target folder does not exist.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the menu depth first; each submenu level is indented two more spaces.
     */
    private static void printMenu(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println(indent + item.getTitle());
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
                printMenu(sub, indent + "  ");
            }
        }
    }
}
