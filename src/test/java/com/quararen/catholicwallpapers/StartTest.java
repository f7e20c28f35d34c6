/*
 * Checks the splash screen and the first start of Main2Activity under Robolectric. The splash must
 * store CheckUpdate and two base URLs and start Main2Activity exactly once, even after its delayed
 * path has had time to run. The main screen must create two database tables, schedule a repeating
 * alarm aimed at AlarmReceiver, and show the home fragment and the drawer menu.
 */
package com.quararen.catholicwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 1 and 2: the splash and the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public AppRun run = new AppRun("1.0");

    @Test
    public void splashWritesSettingsAndMovesOnOnce() throws Exception {
        // setup takes the splash through create, start and resume.
        Robolectric.buildActivity(firstscreen.class).setup();
        AppRun.idle();
        Intent next = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(run.app);
        assertEquals("1", prefs.getString("CheckUpdate", ""));
        // Only the path ends are checked, so the host part of the URLs may differ.
        assertTrue(prefs.getString("DomainUrl", "").endsWith("/api/AppMedia/"));
        assertTrue(prefs.getString("CommonUrl", "").endsWith("/api/Common/"));
        // The splash thread's 2 s wait passes and the ad has failed already: nothing more starts.
        Thread.sleep(2500);
        AppRun.idle();
        // A second start by the delayed path would show up here, so null means the splash moved on
        // only once.
        assertNull(shadowOf(run.app).getNextStartedActivity());
    }

    @Test
    public void mainScreenCreatesTablesSchedulesAlarmAndShowsHome() {
        Main2Activity main = run.start();
        SQLiteDatabase db = run.app.openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
        // sqlite_master lists one row per table, so a count of 2 means both named tables exist.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in ('HDFavourites','SavedWall')", null);
        assertEquals(2, c.getCount());
        db.close();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 30 × 60 × 1000 = 1,800,000 ms, a repeat every half hour.
        assertEquals(30 * 60 * 1000, alarm.interval);
        // The alarm's PendingIntent must target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home"));
        assertNotNull(main.findViewById(R.id.btnExpand));
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(drawer.findItem(R.id.nav_ratueus));
        // The drawer item at index 3 must carry an action view.
        assertNotNull(drawer.getItem(3).getActionView());
    }
}
