/*
 * Checks, under Robolectric, what the navigation drawer and the toolbar menu of Main2Activity lead
 * to: the about preferences, the privacy text, two mail choosers, the rate item, the menu toasts
 * and the back key. Before each test a fresh Main2Activity is started through the AppRun rule,
 * which is built with "1.0", the value the about screen is expected to show as its second summary.
 * Each test then works by drawer or menu item id and reads the result from the application
 * shadow's queue of started intents or from the latest toast. mailFor serves both mail items, so
 * each call takes one intent off that queue.
 */
package com.quararen.catholicwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceScreen;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: about, privacy policy, the drawer's mail and rate items, the toolbar menu and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
    @Rule
    public AppRun run = new AppRun("1.0");
    private Main2Activity main;

    @Before
    public void setUp() throws Exception {
        // Every test works on this activity, so it is started anew before each one.
        main = run.start();
    }

    @Test
    public void aboutShowsNameVersionAndSupportAddress() {
        AppRun.drawer(main, R.id.nav_about_us);
        AboutPrefsActivity about = run.next(AboutPrefsActivity.class);
        // The preferences are read by position: name at 0, version at 1, mail at 2, so reordering
        // them breaks these checks.
        PreferenceScreen screen = about.getPreferenceScreen();
        assertEquals("Catholic Wallpapers", screen.getPreference(0).getSummary());
        assertEquals("1.0", screen.getPreference(1).getSummary());
        assertEquals("support@apps.example", screen.getPreference(2).getSummary());
        // The fake menu item carries only the home id, and handling it is expected to finish the
        // screen.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPolicyShowsWhatIsKeptAndSent() {
        AppRun.drawer(main, R.id.nav_privacy_policy);
        disclaimer policy = run.next(disclaimer.class);
        // The text is taken from the first child of the first child of the content frame, so the
        // policy layout must keep a TextView there.
        View content = ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString();
        assertTrue(text.contains("Catholic_images"));
        assertTrue(text.contains("network address"));
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    /**
     * Opens the drawer item and takes the next started intent, which must be a chooser; it returns
     * the mail intent wrapped in EXTRA_INTENT after checking its first recipient, so callers need
     * only check the subject.
     */
    private Intent mailFor(int item) {
        AppRun.drawer(main, item);
        Intent chooser = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail;
    }

    @Test
    public void mailItemsAndRateUs() {
        assertTrue(mailFor(R.id.nav_newfeatures).getStringExtra(Intent.EXTRA_SUBJECT).startsWith("New Feature"));
        assertTrue(mailFor(R.id.nav_reportbug).getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Bug"));

        AppRun.drawer(main, R.id.nav_ratueus);
        assertEquals("market://details?id=com.quararen.catholicwallpapers", shadowOf(run.app).getNextStartedActivity().getDataString());
        // With this set, the Robolectric shadow throws ActivityNotFoundException for intents that
        // no known activity resolves, so the second tap has to catch it and show the toast.
        shadowOf(run.app).checkActivities(true);
        AppRun.drawer(main, R.id.nav_ratueus);
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarMenuAndBackKey() {
        shadowOf(main).clickMenuItem(R.id.action_mark_all_read);
        assertEquals("All notifications marked as read!", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_clear_notifications);
        assertEquals("Clear all notifications!", ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back is expected to close the drawer rather than the screen.
        main.onBackPressed();
        // The frames Android draws let the closing drawer settle.
        Canvas frame = new Canvas(Bitmap.createBitmap(main.getWindow().getDecorView().getWidth(),
                main.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888));
        // Each check draws the whole window into an offscreen bitmap the size of the decor view,
        // and waiting stops once the start drawer reports closed.
        AppRun.until(() -> {
            main.getWindow().getDecorView().draw(frame);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Not finishing shows that the back press went to the drawer.
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(main.isFinishing());
    }
}
