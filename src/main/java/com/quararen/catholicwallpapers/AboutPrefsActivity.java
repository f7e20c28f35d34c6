/*
 * Builds the About screen in code instead of from XML. onCreate sets up a white action bar with an
 * Up arrow through a lazily created AppCompatDelegate, reads the version name from the package
 * manager, and fills a new PreferenceScreen with three display-only rows through addItem. The Up
 * arrow is routed to onBackPressed, so it behaves like the back key.
 */
package com.quararen.catholicwallpapers;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

/**
 * About screen: the app's name, its version from the package and the support address.
 */
public class AboutPrefsActivity extends PreferenceActivity {
    private AppCompatDelegate mDelegate;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("About Us");
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        // Starts empty so that, if the package lookup throws NameNotFoundException, the Version
        // row shows a blank summary; the exception is swallowed.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The screen is attached by setPreferenceScreen only after all three rows have been added.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        addItem(screen, "App", getString(R.string.app_name));
        addItem(screen, "Version", versionName);
        addItem(screen, "Support", getString(R.string.support_mail));
        setPreferenceScreen(screen);
    }

    private void addItem(PreferenceScreen screen, String title, String summary) {
        // Each row has no key and no listener, so it only displays its title and summary.
        Preference item = new Preference(this);
        item.setTitle(title);
        item.setSummary(summary);
        screen.addPreference(item);
    }

    private AppCompatDelegate getDelegate() {
        // The delegate is created on the first call and then reused from mDelegate.
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
