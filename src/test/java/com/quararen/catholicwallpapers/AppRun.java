package com.quararen.catholicwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import webservice.StandInServer;

/**
 * What Android and the user do around the app in a run: the stand-in server on a folder of plain
 * generated images, the splash, the network broadcast, the looper's clock and started screens.
 */
class AppRun extends TemporaryFolder {
    static final String[] CATEGORIES = {"Angels", "Saints"};
    static final String DAY = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

    private final String latestVersion;
    File images;
    StandInServer server;
    final Application app = RuntimeEnvironment.getApplication();

    AppRun(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        images = getRoot();
        // Normal permissions of the manifest, which Android grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS);
        network(true);
        int shade = 0;
        for (String cat : CATEGORIES) {
            // File names are unique across categories, as likes are counted by file name.
            String prefix = cat.substring(0, 1).toLowerCase();
            for (int i = 1; i <= 3; i++, shade += 40) {
                Color colour = new Color(200 - shade, 60 + shade / 2, 40 + shade);
                image(cat + "/" + prefix + i + ".jpg", colour, 120, 80);
                image("Big" + cat + "/" + prefix + i + ".jpg", colour, 600, 450);
                image(cat + "New/" + prefix + i + ".jpg", colour, 120, 120);
            }
        }
        image("CatholicDaily/image" + DAY + ".jpg", Color.ORANGE, 300, 300);
        image("BigCatholicDaily/image" + DAY + ".jpg", Color.ORANGE, 900, 900);
        latestVersion(latestVersion);
        server = new StandInServer(images);
    }

    /** The server's latest version, with its release notes. */
    void latestVersion(String version) throws IOException {
        Files.writeString(new File(images, "version.txt").toPath(), version + "\n<p style=\"font-size:11px\">New wallpapers</p>");
    }

    @Override
    protected void after() {
        server.stop();
        super.after();
    }

    private void image(String name, Color colour, int width, int height) throws IOException {
        File file = new File(images, name);
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(img, "jpg", file);
    }

    /** Starts the launcher activity, lets the splash move on and builds the screen it started. */
    Main2Activity start() {
        Robolectric.buildActivity(firstscreen.class).setup();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Host", server.host())
                .putString("DomainUrl", server.host() + "api/AppMedia/")
                .putString("CommonUrl", server.host() + "api/Common/").commit();
        return Robolectric.buildActivity(Main2Activity.class, next).setup().get();
    }

    /** The device's networks as Android names them: mobile, connected or not, and wifi off. */
    NetworkInfo setNetwork(boolean connected) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        NetworkInfo wifi = named(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, false), "WIFI");
        NetworkInfo mobile = named(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, connected, connected), "MOBILE");
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        cm.setActiveNetworkInfo(connected ? mobile : null);
        return mobile;
    }

    private static NetworkInfo named(NetworkInfo info, String typeName) {
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /** The network changes and the sticky broadcast that the screens wait for is sent. */
    void network(boolean available) {
        NetworkInfo info = setNetwork(available);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        app.sendStickyBroadcast(intent);
        idle();
    }

    /** Builds the activity of the next started intent. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks an item of the main screen's drawer. */
    static void drawer(Main2Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    static void openTop(Main2Activity main) {
        drawer(main, R.id.nav_viewtopwallpapwea);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static View cell(MainActivity grid, int position) {
        GridView view = grid.findViewById(R.id.grid_view);
        return view.getAdapter().getView(position, null, view);
    }

    /** Waits until the grid has its wallpapers. */
    static MainActivity loaded(MainActivity grid) {
        GridView view = grid.findViewById(R.id.grid_view);
        until(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return grid;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, advancing its clock, until the condition holds or 20 s of real time pass. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work that leaves no mark finish: a second of real time on the main looper. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    void stop() {
        server.stop();
    }
}
