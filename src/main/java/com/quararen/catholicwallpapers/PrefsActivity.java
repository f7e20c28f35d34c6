/*
 * Settings screen whose exit schedules the wallpaper alarm. It applies a larger theme on big
 * screens, loads the preference layout and wires a button to a store search. Leaving by back or by
 * the action-bar home button reads ModeType, sets a repeating broadcast to AlarmReceiver at the
 * matching interval starting now, records the current time under SaveWallCatholic and closes the
 * screen.
 */
package com.quararen.catholicwallpapers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import java.sql.Date;
import java.util.Calendar;

public class PrefsActivity extends PreferenceActivity {
    Context oContext ;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen diagonal in inches. Example: 1080 x 1920 px at 420 dpi on both axes gives 2.57 in
        // and 4.57 in, so sqrt(6.61 + 20.90) ≈ 5.24 in, which is below the 6.5 in limit. The
        // theme is set before super.onCreate builds the screen.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 6.5) {
            this.setTheme(R.style.LargeAppTheme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        oContext = this;
        // PreferenceActivity has no support action bar of its own, so the lazily created
        // AppCompatDelegate supplies one for the up arrow and the white background.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#ffffff")));
        
        addPreferencesFromResource(R.xml.preferences);
        
        // findPreference returns null when the loaded preferences have no item keyed buttonmore,
        // so that key must stay in the layout for the listener to attach.
        Preference btnstatus = findPreference("buttonmore");
        btnstatus
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                        // The store-app link is tried first; if no app can handle it, the same
                        // search opens as a web page instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=Example Apps")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/search?q=Example Apps")));
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The same intent and request code 0 are used on every exit, so each setRepeating call
        // replaces the alarm set before rather than adding another. The first broadcast is due at
        // once, then it repeats at the chosen interval.
        Intent alarmIntent = new Intent(PrefsActivity.this, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(PrefsActivity.this,
                0, alarmIntent, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        String strModeType = PreferenceManager.getDefaultSharedPreferences(
                getBaseContext()).getString("ModeType", "2");
        Calendar cal = Calendar.getInstance();
        // The intervals match the thresholds in NotifyService.onStartCommand for the same ModeType
        // values. Any other value schedules nothing, though the timestamp below is still saved.
        if (strModeType.equals("2")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    30 * 60 * 1000, pending);
        } else if (strModeType.equals("3")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    60 * 60 * 1000, pending);
        } else if (strModeType.equals("4")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    180 * 60 * 1000, pending);
        } else if (strModeType.equals("5")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    360 * 60 * 1000, pending);
        } else if (strModeType.equals("6")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    540 * 60 * 1000, pending);
        } else if (strModeType.equals("7")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    720 * 60 * 1000, pending);
        } else if (strModeType.equals("8")) {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                    24 * 60 * 60 * 1000, pending);
        }

        java.util.Date utilDate = new java.util.Date();
        Date showDate = new Date(utilDate.getTime());
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(oContext.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // NotifyService measures elapsed time from this key, so saving now restarts its interval
        // count from the moment settings close.
        editor.putLong("SaveWallCatholic", showDate.getTime());
        editor.commit();

        PrefsActivity.this.finish();
    }

    private AppCompatDelegate mDelegate;

    /**
     * Creates the delegate on first use, with no callback, and reuses it on later calls.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }

        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The up arrow behaves like back, so this exit also reschedules the alarm and saves the
        // timestamp.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
