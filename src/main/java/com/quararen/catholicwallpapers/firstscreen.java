/*
 * Splash screen that writes server and app settings to the default shared preferences, then tries
 * to show an interstitial ad before moving on to Main2Activity. Four paths can trigger the move:
 * the ad closing, the ad failing to load, a 12-second timer that finds no loaded ad, and a
 * background thread that finds no network after a 2-second wait, which a touch can cut short. Each
 * path checks and then sets bMode on the UI thread, so only the first one to run calls CallScreen.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class firstscreen extends Activity {
    private Thread mSplashThread;
    /**
     * Starts false and becomes true when the first path moves on; it also stops onAdLoaded from
     * showing the ad after that.
     */
    Boolean bMode=false;
    private InterstitialAd interstitial;
    private String strDomainUrl="http://203.0.113.10/api/AppMedia/";
    private String strCommonUrl="http://203.0.113.10/api/Common/";
    private String strHost="http://203.0.113.10/";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.firstscreen);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            // These settings are rewritten on every launch, so later screens can read the URLs,
            // flags and ids from the default preferences.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putString("CheckUpdate", "1");
            prefEdit.putString("DomainUrl", strDomainUrl);
            prefEdit.putString("CommonUrl", strCommonUrl);
            prefEdit.putString("Host", strHost);
            prefEdit.putString("SecureToken", "YOUR_SECURE_TOKEN");
            prefEdit.putInt("CompanyId", 1002);
            prefEdit.putInt("ProductId", 17);
            // commit writes synchronously, so the values are stored before this method continues
            // and before any later screen reads them.
            prefEdit.commit();

            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown only if the splash has not moved on yet; otherwise it would
                    // appear over the next screen.
                    if (!bMode) {
                        displayInterstitial();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (!bMode) {
                        bMode = true;
                        CallScreen();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!bMode) {
                        bMode = true;
                        CallScreen();
                    }
                }
            });

            // Move on if the ad has not loaded in time
            final Timer timer = new Timer();
            // Fallback after 12000 ms. TimerTask runs on the Timer's own thread, so the check is
            // moved to the UI thread, where the other paths also change bMode.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the ad has loaded, this path does nothing and leaves the move to
                            // onAdClosed.
                            if (!interstitial.isLoaded()) {
                                if (!bMode) {
                                    bMode = true;
                                    CallScreen();
                                }
                            }
                            // Cancelling stops the Timer's background thread once the single run
                            // has finished.
                            timer.cancel();
                        }
                    });
                }
            }, 12000);

            // Waits up to 2000 ms on its own monitor; notifyAll in onTouchEvent on the same object
            // ends the wait early.
            mSplashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            // Wait given period of time or exit on touch
                            wait(2000);
                        }
                    } catch (InterruptedException ex) {
                    }

                    // When a network is present, this thread stops here and the ad callbacks or
                    // the timer decide when to move on.
                    if (!haveNetworkConnection()) {
                        // On the UI thread, like the other paths, so only one of them moves on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!bMode) {
                                    bMode = true;
                                    CallScreen();
                                }
                            }
                        });
                    }
                }
            };

            mSplashThread.start();
        }
        catch (Exception ex)
        {
            Toast.makeText(getBaseContext(), "Error Launching Screen.", Toast.LENGTH_SHORT).show();
        }
    }

    public void displayInterstitial() {
        // The isLoaded check means show is never called before an ad is ready.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    private void fadeOutAndHideImage(ImageView img)
    {
        // A one-second fade-in from transparent; the fade-out below starts after a 1000 ms offset.
        // With shareInterpolator set to false, each child keeps its own interpolator.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.addAnimation(fadeIn);
        img.startAnimation(animation);
    }

    public void CallScreen()
    {
        // finish comes before startActivity, so the splash leaves the back stack and Back from
        // Main2Activity does not return here.
        finish();
        Intent intent = new Intent();
        intent.setClass(firstscreen.this, Main2Activity.class);
        startActivity(intent);

    }

    /**
     * Scans every entry from getAllNetworkInfo and returns true if any Wi-Fi or mobile entry is
     * connected; other network types count as no connection.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo[] = cm.getAllNetworkInfo();
        boolean wifiConnected  = false;
        boolean mobileConnected = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifiConnected = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    mobileConnected = true;
                }
            }
        }
        return wifiConnected || mobileConnected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Only a touch-down wakes the splash thread, and returning true consumes every touch
        // event.
        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
            // The lock is the thread object itself, which is the same monitor run() waits on;
            // calling notifyAll without holding it would throw IllegalMonitorStateException.
            synchronized(mSplashThread){
                mSplashThread.notifyAll();
            }
        }
        return true;
    }
}
