/*
 * Shows a grid of wallpapers, either fetched as JSON from a web service for the type and mode
 * given in the launching intent, or taken from a favourites list passed as a serializable extra.
 * Loading is driven by a connectivity broadcast receiver, registered in onResume and removed in
 * onPause. When the network is available, the receiver shows the banner ad and starts one of two
 * background tasks; when it is not, it hides the banner, shows an empty grid and raises an alert.
 * The web task fills three parallel lists off the main thread. Back on the main thread, it marks
 * each path as favourite or not from a local SQLite table and hands the lists to the grid adapter.
 * Each task dismisses the progress dialog shown before it starts.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quararen.catholicwallpapers.helper.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver, the two tasks and the adapter all share the list fields below, so each of them
 * replaces or reads the same instances.
 */
@SuppressWarnings("ALL")
public class MainActivity extends Activity {

    private Utils utils;
    /**
     * Rebuilt each time the grid content changes rather than updated in place.
     */
    private gridviewappadapter adapter;
    private GridView gridView;
    /**
     * Set once in InitializeGridLayout from the screen width and the 6dp padding.
     */
    private int columnWidth;
    private ProgressDialog progressDialog;
    private ArrayList<Integer> imagePaths = new ArrayList<>();
    /**
     * Opened and closed inside AsyncCallWS.onPostExecute just long enough to read the favourite
     * paths.
     */
    public static SQLiteDatabase db;
    SharedPreferences SPInApp;
    private final String NAMESPACE = "http://tempuri.org/";
    /**
     * The initial value is replaced in onCreate by the DomainUrl preference followed by
     * METHOD_NAME.
     */
    private String URL =  "http://webservice.example/WebService/AppsService.asmx";
    private String SOAP_ACTION = "http://tempuri.org/GetCatholicWallpaperData";
    private String METHOD_NAME = "GetCatholicWallpaperData";
    /**
     * Parallel lists filled by getImageUrls: index i in each list describes the same image.
     */
    ArrayList<String> arrImagePaths, arrLikes,arrTypes;
    /**
     * Null when the intent carries no "Favourites" extra; null selects the web-service branch in
     * the receiver.
     */
    ArrayList<app> arrPathFavourites;
    /**
     * Holds one flag per entry of arrImagePaths, in the same order: 1 if that path is in
     * HDFavourites, otherwise 0.
     */
    ArrayList<Integer> arrImageFavourites;

    private String TAG = "AppTag";

    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;

    /**
     * Updated from each connectivity broadcast; only mAvailable decides what the receiver does.
     */
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;


    private static final String LOGTAG = "NetworkListenerActivity";
    public String strType="",strMode;
    AlertDialog alert;
    AlertDialog.Builder builder;
    private boolean bUrlExistsMode=true;
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select Wallpaper");
        setContentView(R.layout.activity_main);
        gridView = (GridView) findViewById(R.id.grid_view);
        // Type and Mode become the last two URL path segments and the JSON keys in getImageUrls.
        strType = (String) getIntent().getExtras().get("Type");
        strMode = (String) getIntent().getExtras().get("Mode");
        arrImagePaths = new ArrayList<>();
        arrImageFavourites = new ArrayList<>();
        arrLikes = new ArrayList<>();
        arrTypes = new ArrayList<>();
        // The presence and size of this extra decide which task the receiver starts.
        arrPathFavourites = (ArrayList<app>) getIntent().getSerializableExtra("Favourites");
        utils = new Utils(this);
        bUrlExistsMode=true;
        SPInApp =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // For example, with DomainUrl "D/", mode "M" and type "Saint Images", URL is
        // "D/GetCatholicWallpaperData" and getImageUrls requests
        // "D/GetCatholicWallpaperData/M/SaintImages".
        URL = SPInApp.getString("DomainUrl","") + METHOD_NAME;

        // A plain Activity has no support action bar of its own, so one is reached through the
        // delegate.
        final ActionBar supportActionBar = getDelegate().getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        InitializeGridLayout();
        // The ads SDK is initialised before the receiver issues the first banner request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        //admob support
        final AdView adView = (AdView) findViewById(R.id.bannerAdView);
        final RelativeLayout reAdview = (RelativeLayout) findViewById(R.id.reAdview);


        // Nothing is loaded in onCreate; all loading waits until the receiver gets a connectivity
        // broadcast.
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().
                        equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo info = intent.
                            getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // The network info comes from the broadcast extra, not from a fresh
                    // ConnectivityManager query.
                    mTypeName = info.getTypeName();
                    mSubtypeName = info.getSubtypeName();


                    mAvailable = info.isAvailable();

                    if (mAvailable) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        reAdview.setVisibility(View.VISIBLE);

                        // A non-null but empty favourites list matches neither branch, so the grid
                        // is left unchanged.
                        if(arrPathFavourites==null){
                            // The web list is only fetched while it is empty and no fetch is under
                            // way (its dialog shows), so later connectivity changes do not fetch
                            // it again. The favourites branch below reloads on every "available"
                            // broadcast.
                            if(arrImagePaths.size()==0 && !(progressDialog != null && progressDialog.isShowing())){
                                // AsyncCallWS.onPostExecute dismisses this dialog on every path,
                                // which also reopens the guard above for a retry.
                                progressDialog = ProgressDialog.show(gridView.getContext(), "Please Wait...","Loading Wallpapers", true);
                                // Fresh lists are needed because getImageUrls appends to them, and
                                // the adapter built later must not see stale rows.
                                arrImagePaths = new ArrayList<>();
                                arrLikes = new ArrayList<>();
                                arrTypes = new ArrayList<>();
                                new MainActivity.AsyncCallWS().execute();

                            }

                        }else if(arrPathFavourites.size()>0){
                            // AsyncCallFavourites.onPreExecute dismisses this dialog again before
                            // its background step runs.
                            progressDialog = ProgressDialog.show(gridView.getContext(), "Please Wait...","Loading Favourites", true);
                            arrImagePaths = new ArrayList<>();
                            arrLikes = new ArrayList<>();
                            arrTypes = new ArrayList<>();
                            new MainActivity.AsyncCallFavourites().execute();
                        }

                    }else{
                        // No network: hide the banner and show an empty grid
                        reAdview.setVisibility(View.GONE);
                        arrImagePaths = new ArrayList<>();
                        arrLikes = new ArrayList<>();
                        arrTypes = new ArrayList<>();
                        // An adapter over empty lists clears whatever the grid showed before the
                        // network dropped.
                        adapter = new gridviewappadapter(MainActivity.this, arrImagePaths,arrImageFavourites,arrLikes,arrTypes,MainActivity.this);
                        gridView.setAdapter(adapter);
                        // The builder and dialog are rebuilt on each broadcast; the alert field
                        // holds the latest one so the Ok button can dismiss it.
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                alert.dismiss();
                            }
                        });
                        builder.setMessage("No network found.");
                        alert=builder.create();

                        alert.show();

                    }

                }

            }
        };







        // Adding font in complete layout
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");

        // Starting from the window root means every TextView and Button in the layout gets the
        // font.
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content).getRootView();

        applyFontRecursively(vg, tf);
    }

    /**
     * Creates the AppCompatDelegate on first use and reuses it, so every call shares the same
     * action bar.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the view tree depth first. The exact-class checks mean only plain TextView and Button
     * instances get the font, while other subclasses of TextView keep theirs.
     */
    void applyFontRecursively(ViewGroup layout, Typeface tf){
        for (int i=0; i<layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyFontRecursively((ViewGroup) v, tf);
            }else if(v!=null)
            {
                if(v.getClass() ==TextView.class) {
                    ((TextView) v).setTypeface(tf);
                }else if(v.getClass() ==Button.class) {
                    ((Button) v).setTypeface(tf);
                }

            }
        }
    }
    /**
     * Returns true when any network whose type name is WIFI or MOBILE (case-insensitive) is
     * connected; other network types are ignored.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo ni:connectivityManager.getAllNetworkInfo())
        {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (ni.isConnected())
                {
                    haveConnectedWifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if (ni.isConnected())
                {
                    haveConnectedMobile = true;
                }
            }

        }
        return haveConnectedWifi || haveConnectedMobile;

    }

// Init gridview
    private void InitializeGridLayout() {
        Resources r = getResources();

        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6.0F,
                r.getDisplayMetrics());

        // Fits three columns with four padding gaps, e.g. a 1080px screen at density 3 gives 18px
        // padding and (1080 - 72) / 3 = 336px.
        columnWidth = (int) ((utils.getScreenWidth() - (4.0F * padding)) / 3.0F);

         // A slot is 100dp in pixels; the column count is half the number of whole slots, e.g.
         // 1600px at density 2 gives 8 slots and 4 columns.
         float slotWidth = r.getDisplayMetrics().density * 100;
        int slots =  (int)(getWindowManager().getDefaultDisplay().getWidth()/slotWidth);
        int numOfColumns = slots/2 ;
        // Narrow screens would give 0 or 1 column, so the grid never has fewer than 2.
        if(numOfColumns==0 || numOfColumns==1){
            numOfColumns=2;
        }
        gridView.setNumColumns(numOfColumns);

        gridView.setColumnWidth(columnWidth);

        // Enables the fast-scroll thumb
        gridView.setFastScrollEnabled(true);
        // Spacing uses the same 6dp padding, truncated to whole pixels.
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    // Get all image paths from the web service
    public void getImageUrls(){
            JSONObject jsonWallpKeys = new JSONObject();

            try {
                jsonWallpKeys.put("strType",strType);
                jsonWallpKeys.put("strMode",strMode);

            } catch (JSONException e) {
                e.getStackTrace();
            }
            String jsonparm = String.valueOf(jsonWallpKeys );

            // Runs on the AsyncCallWS background thread and appends to the shared list fields, so
            // it must finish before onPostExecute reads them.
            final HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 320000); //Set 320 seconds timeout

            try {
                // Spaces are removed from the type only; the mode is used as given.
                String urlMethodParam = URL + "/" + strMode + "/" + strType.replace(" ", "");

                HttpGet httpget = new HttpGet(urlMethodParam);
                httpget.setHeader("Accept", "application/json");
                httpget.setHeader("Content-Type", "application/json");
                // The token comes from the SecureToken preference and is sent as a header on every
                // request.
                httpget.setHeader("securetoken", SPInApp.getString("SecureToken", ""));

                HttpResponse response = httpclient.execute(httpget);

                if (response != null) {
                    String respMessage = EntityUtils.toString(response.getEntity());
                    // The body must be a JSON array of objects with strPath, strLikes and strType.
                    // Any network or parse error jumps to the catch below and leaves the entries
                    // already added; an empty result is reported by onPostExecute.
                    JSONArray imageArr = new JSONArray(respMessage);
                    for (int i = 0; i < imageArr.length(); i++) {
                        JSONObject jsonImageInfo = imageArr.getJSONObject(i);
                        arrImagePaths.add(jsonImageInfo.getString("strPath"));
                        arrLikes.add(jsonImageInfo.getString("strLikes"));
                        arrTypes.add(jsonImageInfo.getString("strType"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    // Reset the image paths; favourites are shown from the passed list
    public void resetImageUrls(){

            // Replaces the list rather than clearing it, so the old list object is left untouched.
            arrImagePaths = new ArrayList<String>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is active only between onResume and onPause, so connectivity changes while
        // the activity is hidden start no loading.
        registerReceiver(
                mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);

        registerReceiver(
                mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkStateIntentReceiver);

    }
    /**
     * Shows the favourites passed in the intent; its background step only resets arrImagePaths,
     * and the grid is built from arrPathFavourites.
     */
    private class AsyncCallFavourites extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            resetImageUrls();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                adapter = new gridviewappadapter(MainActivity.this, arrPathFavourites, MainActivity.this);
                gridView.setAdapter(adapter);

            }catch (Exception e){
                Toast.makeText(getBaseContext(), "No Response from server. Please try again later",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog the receiver just showed is closed before any work runs, so it is visible
            // only briefly.
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fetches the list in the background, then, on the main thread, flags favourites and fills the
     * grid.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            getImageUrls();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                    //Check if Image Already Favourite or Not
                if (arrImagePaths.size()==0) {
                        // An empty list covers both a failed request and an empty server reply.
                        Toast.makeText(getBaseContext(), "No Response from server. Please try again later.",Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else {
                            // The same database name is reopened on each load and closed again
                            // below before the adapter is built.
                            db = openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
                        // Any failure here, such as the HDFavourites table not existing, reaches
                        // the catch below, which shows the toast and closes the dialog.
                        Cursor cursor = db.rawQuery("Select Path from HDFavourites", null);
                        if(cursor.getCount() == 0){
                            cursor.close();
                            db.close();
                            arrImageFavourites = new ArrayList<>();
                            // With no stored favourites, every image gets the flag 0.
                            for(String strPath : arrImagePaths){
                                arrImageFavourites.add(0);
                            }
                        }else{
                            ArrayList<String> arrPaths = new ArrayList<>();
                            if (cursor != null  && cursor.moveToFirst()) {
                                do {
                                    arrPaths.add(cursor.getString(cursor.getColumnIndex("Path")));
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            db.close();

                            arrImageFavourites = new ArrayList<>();
                            // Each path is compared with every stored path, e.g. paths [a, b, c]
                            // with favourites [b] give flags [0, 1, 0].
                            for(String strPath : arrImagePaths){
                                Boolean blnFound = false;
                                for(String strPathFavourite : arrPaths){
                                    if(strPath.equals(strPathFavourite)){
                                        blnFound = true;
                                        arrImageFavourites.add(1);
                                    }
                                }
                                if(!blnFound){
                                    arrImageFavourites.add(0);
                                }
                            }
                        }
                         // The dialog closes just before the new adapter replaces the grid
                         // content.
                         progressDialog.dismiss();
                        adapter = new gridviewappadapter(MainActivity.this, arrImagePaths,arrImageFavourites,arrLikes,arrTypes,MainActivity.this);
                        gridView.setAdapter(adapter);
                    }

            }catch (Exception e){
                // The dialog is closed here as well, so a failure never leaves the screen blocked.
                Toast.makeText(getBaseContext(), "No Response from server. Please try again later.",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        /**
         * The dialog stays up while the list loads; onPostExecute closes it on each path.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
