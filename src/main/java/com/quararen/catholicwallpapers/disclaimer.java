/*
 * Shows the privacy policy string resource in a scrolling text view built in code. The action bar
 * is white and has an Up arrow that acts as the back key.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Privacy policy: what the app keeps on the device and what it sends to its server.
 */
public class disclaimer extends Activity {
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Privacy Policy");
        TextView text = new TextView(this);
        // Padding is given in raw pixels, not dp, so the visible margin changes with screen
        // density.
        text.setPadding(24, 24, 24, 24);
        text.setText(R.string.privacy_policy);
        // The ScrollView holds the single TextView so that text longer than the screen can be
        // scrolled.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        // The activity extends plain Activity, so the action bar comes from the AppCompat delegate
        // instead of the activity itself.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is handled like the back key; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
