/*
 * Runs the server-backed screens against StandInServer, whose answers are computed from a folder
 * of images and from likes and addresses posted to it. Covered are the update dialog after start,
 * the reporting of the device address, the cached daily image and its full-screen view, the
 * category list and the grid it opens, likes and the Top grid, and what happens when the network
 * goes or the server does not answer. The AppRun rule is built with "1.1"; one test sets the
 * latest version to "1.0" and expects no dialog. openCategories and updateDialogNotes serve more
 * than one test.
 */
package com.quararen.catholicwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6 against the web service stand-in: update check, home, categories, grid and likes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkJobsTest {
    @Rule
    public AppRun run = new AppRun("1.1");

    /**
     * Waits until some dialog exists, checks that it is the update dialog by its title, and
     * returns the WebView that holds the release notes.
     */
    private static WebView updateDialogNotes() {
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle());
        return dialog.findViewById(R.id.webview);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndAddressIsReported() {
        Main2Activity main = run.start();
        WebView notes = updateDialogNotes();
        // On the default screen the notes HTML is expected to use an 11px font; the xlarge test
        // below expects 20px.
        assertTrue(shadowOf(notes).getLastLoadData().data.contains("font-size:11px"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnUpdate).performClick();
        Intent market = shadowOf(run.app).getNextStartedActivity();
        assertEquals("market://details?id=com.quararen.catholicwallpapers", market.getDataString());
        // "Not now" must close the dialog, and afterwards CheckUpdate is expected to be "0".
        dialog.findViewById(R.id.btnNotNow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(run.app).getString("CheckUpdate", ""));

        // The address can be empty, and then nothing is expected to be posted; otherwise the test
        // waits for the server to receive it.
        String address = main.GetDeviceipMobileData();
        if (!address.isEmpty()) {
            AppRun.until(() -> !run.server.addresses().isEmpty());
        }
        AppRun.settle();
        assertEquals(address.isEmpty() ? List.of() : List.of(address), run.server.addresses());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void extraLargeScreensGetLargerReleaseNotes() {
        run.start();
        assertTrue(shadowOf(updateDialogNotes()).getLastLoadData().data.contains("font-size:20px"));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        run.latestVersion("1.0");
        run.start();
        AppRun.settle();
        // Robolectric resets the latest dialog between tests, so null means no dialog at all was
        // shown in this one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsTodaysImageCachesItAndExpands() {
        Main2Activity main = run.start();
        ImageView home = main.findViewById(R.id.list_image);
        AppRun.until(() -> home.getDrawable() != null);
        // The daily image must have been written to external storage as Today plus AppRun.DAY plus
        // ".jpg" in CatholicHD_images1.
        File cached = new File(Environment.getExternalStorageDirectory(), "CatholicHD_images1/Today" + AppRun.DAY + ".jpg");
        assertTrue(cached.length() > 0);

        main.findViewById(R.id.btnExpand).performClick();
        FullScreenViewActivity full = run.next(FullScreenViewActivity.class);
        ImageView big = full.findViewById(R.id.imgDisplay);
        AppRun.until(() -> big.getDrawable() != null);
        assertEquals(900, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

        // A second start, with the server gone, shows the cached file.
        run.stop();
        // The server is stopped, so the image here must come from the cached file.
        ImageView again = run.start().findViewById(R.id.list_image);
        AppRun.until(() -> again.getDrawable() != null);

        // Without a network, expanding is expected to give a toast instead of starting the
        // full-screen view.
        run.network(false);
        again.getRootView().findViewById(R.id.btnExpand).performClick();
        assertEquals("No Internet Found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The category list is started only after its data has been fetched, so the test waits for an
     * intent to be queued before taking the activity.
     */
    private category openCategories(Main2Activity main) {
        AppRun.drawer(main, R.id.nav_viewallpapers);
        AppRun.until(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        return run.next(category.class);
    }

    @Test
    public void categoriesListWithCountsAndOpenTheirGrid() {
        category categories = openCategories(run.start());
        ListView list = categories.getListView();
        // categoryFolders leaves out Big*, *New and CatholicDaily, so two folders remain, sorted
        // by name.
        assertEquals(2, list.getAdapter().getCount());
        View angels = AppRun.row(list, 0);
        // The title joins the folder name with its iCount in brackets, here 3 files.
        assertEquals("Angels(3)", ((TextView) angels.findViewById(R.id.walltitle)).getText().toString());
        ImageView thumb = angels.findViewById(R.id.wall_image);
        AppRun.until(() -> thumb.getDrawable() != null);

        angels.findViewById(R.id.btnSetWallPaper).performClick();
        MainActivity grid = AppRun.loaded(run.next(MainActivity.class));
        // In Normal mode the server returns only the files of the folder whose name, with spaces
        // left out, equals the type: 3 for Angels.
        assertEquals("Normal", grid.strMode);
        assertEquals(3, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());
        // No likes have been posted yet, so every file's strLikes is "0".
        assertEquals("0 likes", ((TextView) AppRun.cell(grid, 0).findViewById(R.id.txtEntry)).getText().toString());
    }

    @Test
    public void likeFromFullScreenMarksFavouriteAndLeadsTop() {
        Main2Activity main = run.start();
        category categories = openCategories(main);
        // Row 1 is the second folder by name.
        AppRun.row(categories.getListView(), 1).findViewById(R.id.btnSetWallPaper).performClick();
        MainActivity saints = AppRun.loaded(run.next(MainActivity.class));
        assertEquals(View.GONE, AppRun.cell(saints, 1).findViewById(R.id.imgFavouriteselected).getVisibility());

        AppRun.cell(saints, 1).findViewById(R.id.imgapp).performClick();
        FullScreenViewActivity full = run.next(FullScreenViewActivity.class);
        // The like has to reach the server here, because the Top grid below expects "1 likes".
        full.findViewById(R.id.btnAddfavourites).performClick();
        assertEquals("Wallpaper is entered in the Favourites list.", ShadowToast.getTextOfLatestToast());

        // Top lists every category's files, the liked one first.
        AppRun.openTop(main);
        MainActivity top = run.next(MainActivity.class);
        // Top returns every category's files, 3 plus 3 gives 6, sorted by strLikes in descending
        // order, so the one file with one like comes first.
        AppRun.until(() -> {
            GridView view = top.findViewById(R.id.grid_view);
            return view.getAdapter() != null && view.getAdapter().getCount() == 6
                    && ((TextView) AppRun.cell(top, 0).findViewById(R.id.txtEntry)).getText().toString().equals("1 likes");
        });
        assertTrue(((GridView) top.findViewById(R.id.grid_view)).getAdapter().getItem(0).toString().endsWith("/Images/Saints/s2.jpg"));
        // Only the liked cell shows the favourite mark; its neighbour stays GONE.
        assertEquals(View.VISIBLE, AppRun.cell(top, 0).findViewById(R.id.imgFavouriteselected).getVisibility());
        assertEquals(View.GONE, AppRun.cell(top, 1).findViewById(R.id.imgFavouriteselected).getVisibility());
    }

    @Test
    public void networkAnnouncedAgainWhileLoadingThenLost() throws Exception {
        Main2Activity main = run.start();
        List<Runnable> held = new ArrayList<>();
        // Background work of AsyncTasks is held in this list instead of running, so the first grid
        // load is still pending when the network is announced again.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        AppRun.openTop(main);
        MainActivity grid = run.next(MainActivity.class);
        // The network is announced again while the first load is still on its way: one load.
        run.network(true);
        // The default executor is restored before the held work runs.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held work runs on a separate thread, which is joined before the checks.
        Thread loads = new Thread(() -> held.forEach(Runnable::run));
        loads.start();
        loads.join();
        AppRun.loaded(grid);
        // Two loads would give 12 cells, two times 6; 6 shows that only one took effect.
        assertEquals(6, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());

        run.network(false);
        // Losing the network is expected to empty the grid and to show an alert.
        assertEquals(0, ((GridView) grid.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals("No network found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void serverWithoutAnswerGivesToast() {
        Main2Activity main = run.start();
        // Nothing is expected to answer on port 1 of the loopback address, so every request to the
        // domain fails; commit writes the change before the tap.
        PreferenceManager.getDefaultSharedPreferences(run.app).edit().putString("DomainUrl", "http://127.0.0.1:1/api/AppMedia/").commit();
        AppRun.drawer(main, R.id.nav_viewallpapers);
        AppRun.until(() -> "No Response from server. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure no category screen may be started.
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // Clearing the toasts keeps the second wait from being met by the first toast.
        ShadowToast.reset();
        AppRun.openTop(main);
        run.next(MainActivity.class);
        AppRun.until(() -> "No Response from server. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
