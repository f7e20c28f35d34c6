/*
 * Drives the user-facing jobs from start to end against the server of the AppRun rule: favourites,
 * the full-screen editor with save, set, crop and share, the storage-permission path, the
 * saved-wallpapers list, settings, and the alarm-driven rotation. The helpers read results where
 * Android and the app keep them: the shadow WallpaperManager's system bitmap, the
 * "SaveWallCatholic" time in default preferences, the SavedWall table of the CatholicWall
 * database, and JPEGs in Catholic_images on external storage. Because every image is a solid fill,
 * most checks compare channels of the centre pixel with small tolerances for JPEG loss.
 */
package com.quararen.catholicwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 11: favourites, the full-screen view, saved wallpapers, settings and rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
    @Rule
    public AppRun run = new AppRun("1.0");
    /**
     * The folder where the app saves wallpapers; tests fill it, delete files from it, and in one
     * case replace it with a plain file.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Catholic_images");

    /** The full-screen view of the first Top wallpaper, its image loaded. */
    private FullScreenViewActivity openFullScreen(Main2Activity main) {
        // Opens Top from the drawer, waits for the grid to load, and clicks the first cell's
        // image; the full-size drawable is set asynchronously, hence the wait.
        AppRun.openTop(main);
        AppRun.cell(AppRun.loaded(run.next(MainActivity.class)), 0).findViewById(R.id.imgapp).performClick();
        FullScreenViewActivity full = run.next(FullScreenViewActivity.class);
        ImageView image = full.findViewById(R.id.imgDisplay);
        AppRun.until(() -> image.getDrawable() != null);
        return full;
    }

    private Bitmap wallpaper() {
        // Null until a wallpaper is set; the tests compare references to detect that a new one was
        // set.
        return shadowOf(WallpaperManager.getInstance(run.app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static MenuItem setMenuItem(Activity activity, int index) {
        // Inflates the set-wallpaper menu into a throwaway PopupMenu to get real MenuItems; the
        // tests pass index 0 to set directly and index 1 to crop first.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(R.menu.mnusetwallpaper, menu);
        return menu.getItem(index);
    }

    private long savedAt() {
        // Returns -1 when no time was ever stored, so a value above 0 means the app recorded a
        // set.
        return PreferenceManager.getDefaultSharedPreferences(run.app).getLong("SaveWallCatholic", -1);
    }

    /**
     * Writes a solid 60×40 JPEG at quality 100 and creates the folder first if needed.
     */
    private File image(String name, int colour) throws IOException {
        saved.mkdirs();
        File file = new File(saved, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static int centre(Bitmap bitmap) {
        // For a 60×40 image this reads pixel (30, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean isRed(int colour) {
        // The thresholds are loose because JPEG shifts solid colours slightly; pure red passes and
        // pure blue fails.
        return Color.red(colour) > 200 && Color.blue(colour) < 60;
    }

    private int rows(String where) {
        // The condition is pasted into the SQL as given, so rows("1") counts every row of the
        // app's own database.
        SQLiteDatabase db = run.app.openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from SavedWall where " + where, null);
        int n = c.getCount();
        db.close();
        return n;
    }

    /**
     * Covers the empty-favourites toast, refusing a duplicate, the favourites grid with one item,
     * its full-screen view, and the no-network toast.
     */
    @Test
    public void favouritesGridOpensFullScreenWithItsType() {
        Main2Activity main = run.start();
        AppRun.drawer(main, R.id.nav_favourites);
        // The toast strings are compared exactly, spelling included, so they must match the app's
        // text character for character.
        assertEquals("No Wallpapers set as Fovourites.", ShadowToast.getTextOfLatestToast());

        FullScreenViewActivity full = openFullScreen(main);
        full.findViewById(R.id.btnAddfavourites).performClick();
        // The second click on the same wallpaper is the duplicate that must be refused.
        full.findViewById(R.id.btnAddfavourites).performClick();
        assertEquals("Wallpaper already exists in the Favourites list", ShadowToast.getTextOfLatestToast());

        AppRun.drawer(main, R.id.nav_favourites);
        MainActivity favourites = AppRun.loaded(run.next(MainActivity.class));
        assertEquals(1, ((GridView) favourites.findViewById(R.id.grid_view)).getAdapter().getCount());
        ImageView thumb = AppRun.cell(favourites, 0).findViewById(R.id.imgapp);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each pass draws the thumbnail's drawable into a 10×10 scratch canvas, and the loop ends
        // once that drawable reports a positive width.
        AppRun.until(() -> {
            thumb.getDrawable().draw(canvas);
            return thumb.getDrawable().getIntrinsicWidth() > 0;
        });
        thumb.performClick();
        FullScreenViewActivity again = run.next(FullScreenViewActivity.class);
        ImageView big = again.findViewById(R.id.imgDisplay);
        AppRun.until(() -> big.getDrawable() != null);
        // 600 is the width of the "Big" copy that AppRun generates, while the grid copies are 120
        // wide, so a favourite opens the large image.
        assertEquals(600, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

        // With the network off, the favourites item shows the no-internet toast instead of opening
        // a grid.
        run.network(false);
        AppRun.drawer(main, R.id.nav_favourites);
        assertEquals("No Internet Found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saturation at 0 must make the saved file grey, so its red and blue differ by less than 8,
     * and the app records a SavedWall row with Value 0.
     */
    @Test
    public void saveAppliesColourBarAndRefusesEmptyOrTakenNames() {
        FullScreenViewActivity full = openFullScreen(run.start());
        full.findViewById(R.id.btnEditColor).performClick();
        ((SeekBar) full.findViewById(R.id.Saturationseekbar)).setProgress(0);
        // Granted before Save so that the name dialog opens directly instead of a permission
        // request.
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        full.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with an empty name is refused with a toast.
        dialog.findViewById(R.id.btnSaveImage).performClick();
        assertEquals("Please mention a image name.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txtImageName)).setText("mine");
        dialog.findViewById(R.id.btnSaveImage).performClick();
        // Saving finishes in the background; the success toast marks the end.
        AppRun.until(() -> "Wallpaper saved successfully!!".equals(ShadowToast.getTextOfLatestToast()));
        int pixel = centre(BitmapFactory.decodeFile(new File(saved, "mine.jpg").getPath()));
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
        // Matched with LIKE on the path suffix, so the external storage root does not matter.
        assertEquals(1, rows("Path like '%/Catholic_images/mine.jpg' and Value = 0"));

        full.findViewById(R.id.btnSave).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.txtImageName)).setText("mine");
        second.findViewById(R.id.btnSaveImage).performClick();
        // A second save under an existing name is refused.
        assertEquals("Image with this name already exists.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks setting the wallpaper directly and after cropping with different contrast values,
     * then sharing with the brightness bar applied.
     */
    @Test
    public void setDirectlyOrCroppedAndShare() {
        FullScreenViewActivity full = openFullScreen(run.start());
        full.findViewById(R.id.btnEditColor).performClick();
        // Contrast at its lowest halves every channel of the wallpaper set.
        ((SeekBar) full.findViewById(R.id.Contrastseekbar)).setProgress(0);
        // Cancel hides the colour bar (libar becomes GONE), but the contrast already chosen still
        // applies to the set wallpaper.
        full.findViewById(R.id.btnCancel).performClick();
        assertEquals(android.view.View.GONE, full.findViewById(R.id.libar).getVisibility());
        full.findViewById(R.id.btnSetWallPaper).performClick();
        full.onContextItemSelected(setMenuItem(full, 0));
        // Waits for both the new bitmap and the stored time, since the app writes them separately.
        AppRun.until(() -> wallpaper() != null && savedAt() > 0);
        int source = centre(((BitmapDrawable) ((ImageView) full.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap());
        // Contrast 0 halves the channel, so a source red of 200 should give a wallpaper red near
        // 100, within 10.
        assertTrue(Math.abs(Color.red(centre(wallpaper())) - Color.red(source) / 2) < 10);

        // Kept so that a new wallpaper can be told apart by reference.
        Bitmap first = wallpaper();
        ((SeekBar) full.findViewById(R.id.Contrastseekbar)).setProgress(64);
        // Cropped before anything was saved: the images folder is not there.
        assertTrue(saved.delete());
        // Item 1 starts the crop activity for a result instead of setting the wallpaper.
        full.onContextItemSelected(setMenuItem(full, 1));
        ShadowActivity.IntentForResult crop = shadowOf(full).getNextStartedActivityForResult();
        // Robolectric does not run the crop activity on its own, so the test builds it from the
        // recorded intent; it must finish with RESULT_OK.
        Activity cropper = Robolectric.buildActivity(eu.janmuller.android.simplecropimage.CropImage.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File temp = new File(crop.intent.getStringExtra("image-path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(temp.getPath(), size);
        // The temporary image keeps a 3:2 width-to-height ratio, for example 600×400, since 3×400
        // equals 2×600.
        assertEquals(3 * size.outHeight, 2 * size.outWidth);
        shadowOf(full).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Returning the result sets the new wallpaper and removes the temporary file, so the test
        // waits for both.
        AppRun.until(() -> wallpaper() != first && !temp.exists());
        // At contrast 64 the red matches the source within 10, unlike the halving at 0.
        assertTrue(Math.abs(Color.red(centre(wallpaper())) - Color.red(source)) < 10);

        // The grey bar's filter reaches the shared image.
        ((SeekBar) full.findViewById(R.id.bar_brightness)).setProgress(200);

        // This first click comes before storage permission is granted; only the second click
        // writes the share file.
        full.findViewById(R.id.btnShare).performClick();
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        full.findViewById(R.id.btnShare).performClick();
        int shared = centre(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Catholic-ShareImage.jpg").getPath()));
        // The brightness bar's filter greys the shared image, so its red and blue come out nearly
        // equal.
        assertTrue(Math.abs(Color.red(shared) - Color.blue(shared)) < 8);
        Intent chooser = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an image/jpeg intent.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /**
     * Save without permission requests it; a denial shows an explanation naming the folder, the
     * negative button asks again, and a later grant opens the name dialog.
     */
    @Test
    public void deniedStoragePermissionExplainsAndAsksAgain() {
        FullScreenViewActivity full = openFullScreen(run.start());
        full.findViewById(R.id.btnSave).performClick();
        // Save without permission issues exactly this request.
        ShadowActivity.PermissionsRequest request = shadowOf(full).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        full.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(explain).getMessage().toString().contains("Catholic_images"));
        explain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        // A new request object shows that the permission was asked for again.
        assertNotSame(request, shadowOf(full).getLastRequestedPermission());

        // A grant with the original request code opens the save-name dialog.
        full.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtImageName));
    }

    /**
     * Starting the app records the files in Catholic_images; opening the list drops rows for
     * missing files, and each row can set or delete its wallpaper.
     */
    @Test
    public void savedWallpapersSetDeleteAndPrune() throws IOException {
        Main2Activity main = run.start();
        AppRun.drawer(main, R.id.nav_viewsavedwallpapers);
        assertEquals("No wallpapers saved.", ShadowToast.getTextOfLatestToast());

        File red = image("red.jpg", Color.RED);
        File blue = image("blue.jpg", Color.BLUE);
        File gone = image("gone.jpg", Color.GREEN);
        // Starting again scans the folder: three files give three rows.
        main = run.start();
        assertEquals(3, rows("1"));
        // The file is removed only after its row exists, so opening the list must prune it,
        // leaving 2 rows and 2 items.
        gone.delete();
        AppRun.drawer(main, R.id.nav_viewsavedwallpapers);
        ActivityController<walllist> screen = Robolectric.buildActivity(walllist.class, shadowOf(run.app).getNextStartedActivity()).setup();
        walllist list = screen.get();
        assertEquals(2, rows("1"));
        assertEquals(2, list.getListView().getAdapter().getCount());

        // The list order is not fixed, so the red row is found by name.
        int redRow = list.getListView().getAdapter().getItem(0).equals("red.jpg") ? 0 : 1;
        AppRun.row(list.getListView(), redRow).findViewById(R.id.btnSetWallPaper).performClick();
        AppRun.until(() -> wallpaper() != null);
        assertTrue(isRed(centre(wallpaper())));

        // Delete removes the file, its database row and its list item, and leaves the blue file.
        AppRun.row(list.getListView(), redRow).findViewById(R.id.btnDelete).performClick();
        assertFalse(red.exists());
        assertEquals(0, rows("Path = '" + red.getPath() + "'"));
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertTrue(blue.exists());

        // Back on the list when the folder cannot be listed: the error toast, and leaving works.
        screen.pause();
        // Replacing the folder with a plain file of the same name makes the listing fail when the
        // screen resumes.
        assertTrue(blue.delete() && saved.delete() && saved.createNewFile());
        screen.resume();
        assertEquals("Error Showing Wallpaper List.", ShadowToast.getTextOfLatestToast());
        screen.pause();
    }

    /**
     * The more-apps row opens a market link, or the web store page when nothing handles market
     * links; leaving the screen reschedules the alarm.
     */
    @Test
    public void settingsOfferMoreAppsAndRescheduleOnLeaving() {
        Main2Activity main = run.start();
        AppRun.drawer(main, R.id.nav_settings);
        PrefsActivity prefs = run.next(PrefsActivity.class);
        assertNotNull(prefs.findPreference("ModeType"));
        assertNotNull(prefs.findPreference("FontType"));
        assertNotNull(prefs.findPreference("FontSize"));
        android.widget.ListView items = prefs.getListView();
        // Row 3 is the more-apps item; the first attempt succeeds because Robolectric does not
        // check that any activity handles the intent.
        items.performItemClick(AppRun.row(items, 3), 3, 3);
        assertEquals("market://search?q=Example Apps", shadowOf(run.app).getNextStartedActivity().getDataString());
        // No market app: the web page opens instead.
        shadowOf(run.app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Example Apps"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "web.browser";
        browser.activityInfo.name = "web.browser.Main";
        shadowOf(run.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        items.performItemClick(AppRun.row(items, 3), 3, 3);
        assertEquals(web.getDataString(), shadowOf(run.app).getNextStartedActivity().getDataString());

        // With ModeType "5", leaving settings schedules a 6-hour repeating alarm, stores the time
        // and finishes the screen.
        PreferenceManager.getDefaultSharedPreferences(run.app).edit().putString("ModeType", "5").commit();
        prefs.onBackPressed();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        // The last scheduled alarm is the one set on leaving.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().size() - 1);
        assertEquals(6 * 60 * 60 * 1000, alarm.interval);
        assertTrue(savedAt() > 0);
        assertTrue(prefs.isFinishing());
    }

    /** Fires the alarm as Android would and runs the service it starts. */
    private ServiceController<NotifyService> fireAlarm() {
        // Fires the next alarm, reads the service intent that AlarmReceiver recorded, then creates
        // and starts the service, which the test must do itself.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppRun.idle();
        Intent start = shadowOf(run.app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1.
        return Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1);
    }

    /**
     * With two saved images and ModeType "3", each due round sets the least-used image, so four
     * rounds set red twice and leave both rows at Value 2.
     */
    @Test
    public void rotationSetsSavedWallpapersInRoundsWhenDue() throws IOException {
        image("red.jpg", Color.RED);
        image("blue.jpg", Color.BLUE);
        run.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app);
        prefs.edit().putString("ModeType", "3").commit();
        int reds = 0;
        ServiceController<NotifyService> service = null;
        for (int round = 1; round <= 4; round++) {
            // Bitmaps are compared by reference, so the wait below ends once any new bitmap is
            // set.
            Bitmap before = wallpaper();
            service = fireAlarm();
            AppRun.until(() -> wallpaper() != before);
            reds += isRed(centre(wallpaper())) ? 1 : 0;
            if (round == 2) {
                // After two rounds each image has been used once.
                assertEquals(2, rows("Value = 1"));
            }
            // Not yet an hour: nothing changes.
            long stamp = savedAt();
            // A second alarm less than an hour later must change nothing.
            fireAlarm();
            // A change that does not happen leaves nothing to wait for, so the looper simply runs
            // for a fixed real-time span.
            AppRun.settle();
            assertEquals(stamp, savedAt());
            // Moves the stored time back 61 minutes so the next round is due.
            prefs.edit().putLong("SaveWallCatholic", System.currentTimeMillis() - 61 * 60 * 1000).commit();
        }
        assertEquals(2, reds);
        assertEquals(2, rows("Value = 2"));

        // The stop broadcast makes the last started service stop itself; destroy then ends its
        // lifecycle.
        run.app.sendBroadcast(new Intent(NotifyService.ACTION).putExtra(NotifyService.STOP_SERVICE_BROADCAST_KEY, NotifyService.RQS_STOP_SERVICE));
        AppRun.idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
