/*
 * Builds the home screen: it shows today's wallpaper, a banner ad that follows network state, and
 * a button that opens the same image full screen. onCreateView sets up shared state in a fixed
 * order: it stores the context and host prefix and computes the day-of-year string. It then wires
 * the button and the connectivity receiver, syncs the local image folder into the SavedWall table
 * (AddFiles), loads or downloads the daily image (LoadTodaysWallpaper), and applies the chosen
 * font across the layout. onResume and onPause register and unregister the connectivity receiver.
 */
package com.quararen.catholicwallpapers;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public ProgressDialog progressDialog;//Progress bar
    /**
     * Default shared preferences; the "Host" entry supplies the prefix for every remote image path
     * built here.
     */
    SharedPreferences SPInApp;
    Context oContext;
    View oMainView;
    /**
     * Static, so every instance shares one handle; AddFiles reopens it before each use and closes
     * it afterwards.
     */
    public static SQLiteDatabase db;
    private String strCurrentAddress;
    private OnFragmentInteractionListener mListener;
    LocationManager locationManager;
    private static final String LOGTAG = "NetworkListenerActivity";
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Created in onCreateView and registered only between onResume and onPause, so it can change
     * ad visibility only while the fragment is resumed.
     */
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    /**
     * Set by the receiver from each connectivity broadcast; it decides whether the banner is
     * shown.
     */
    private boolean mAvailable = false;
    private String strRemoveAds = "0";
    private RelativeLayout reAdview;
    private AdView adView;
    /**
     * Day of year as an unpadded number, e.g. "45" for 14 February, used in both the remote file
     * name and the cached "Today<day>.jpg" name.
     */
    private String strDay = "";
    private Button btnExpand;
    /**
     * Host prefix read in onCreateView; remote paths append "Images/CatholicDaily/image<day>.jpg"
     * to it.
     */
    private String URL="";

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Puts the parameters in the argument bundle rather than fields, so the framework can
        // restore them when it recreates the fragment with the empty constructor.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built without newInstance, and the params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        oMainView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must be set before AddFiles, LoadTodaysWallpaper and haveNetworkConnection run, because
        // all of them use oContext.
        oContext = getActivity();

        MobileAds.initialize(oContext, "ca-app-pub-0000000000000000~0000000000");
        SPInApp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        URL=SPInApp.getString("Host", "");
        // Computed before the button listener and LoadTodaysWallpaper run, so both use the same
        // day even if the date changes while the view exists.
        strDay= String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        adView = (AdView) oMainView.findViewById(R.id.bannerAdView);
        reAdview = (RelativeLayout) oMainView.findViewById(R.id.reAdview);
        btnExpand= (Button) oMainView.findViewById(R.id.btnExpand);

        // With no connection only a toast is shown; otherwise the viewer opens with a one-item
        // list holding today's remote path at position 0.
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown while building or starting the intent is dropped, so a
                // failed launch leaves the screen unchanged.
                try {
                    if (haveNetworkConnection()) {
                        Intent i = new Intent(oContext, FullScreenViewActivity.class);
                        i.putExtra("position", 0);
                        i.putExtra("Type", "CatholicDaily");
                        ArrayList<String> strArr = new ArrayList<String>();
                        // For day 45 this gives the Host value followed by
                        // "Images/CatholicDaily/image45.jpg", the same path LoadTodaysWallpaper
                        // downloads.
                        strArr.add(URL+"Images/CatholicDaily/image" + strDay + ".jpg");
                        i.putStringArrayListExtra("FilePaths", strArr);
                        startActivity(i);
                    }
                    else{
                        Toast.makeText(oContext, "No Internet Found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {}
            }
        });

        // Listens only for connectivity-change broadcasts; the filter and receiver are reused on
        // each onResume.
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = intent
                            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // The type and subtype names are stored but not read anywhere in this class.
                    mTypeName = networkInfo.getTypeName();
                    mSubtypeName = networkInfo.getSubtypeName();
                    mAvailable = networkInfo.isAvailable();
                    // When a network is available, a fresh ad request is loaded and the banner
                    // container shown; otherwise the container is hidden so no empty ad space
                    // remains.
                    if(mAvailable)
                    {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        if (adView != null)
                            adView.loadAd(adRequest);
                        reAdview.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        reAdview.setVisibility(View.GONE);
                    }

                }
            }
        };

        // Both calls depend on oContext, oMainView, URL and strDay, which are all set above.
        AddFiles();
        LoadTodaysWallpaper();

        //********** Set Font
        //************ Font Works Start
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        // "1" through "4" select one bundled font; any other value falls back to the same font as
        // "1".
        String strFontType = prefs.getString("FontType", "1");

        Typeface type=null;
        if (strFontType.equals("1"))
            type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lucida.ttf");
        else if (strFontType.equals("2"))
            type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/timesroman.ttf");
        else if (strFontType.equals("3"))
            type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial.ttf");
        else if (strFontType.equals("4"))
            type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mono.ttf");
        else
            type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lucida.ttf");

        // The inflated view was not attached to a parent (inflate got false), so the root found
        // here is the top of the inflated layout.
        ViewGroup vg = (ViewGroup) oMainView.findViewById(R.id.frMain).getRootView();
        applyFontRecursively(vg, type);

        return oMainView;
    }
    /**
     * Adds to the SavedWall table every file in the external "Catholic_images" folder whose full
     * path is not yet stored, giving each new row Value 0. Existing paths are read first and the
     * database is closed before the folder scan. It stops early when the folder is empty or
     * nothing is new. A failed insert is swallowed after closing the database.
     */
    private void AddFiles()
    {
        ArrayList<String> strExist = new ArrayList<String>();
        db = oContext.openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
        String selectQuery = "Select Path from SavedWall";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table leaves strExist empty, so every file found in the folder counts as new.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
        } else if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    strExist.add(cursor.getString(cursor.getColumnIndex("Path")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }

        // The folder is created if missing; listFiles returns null if it cannot be read, and that
        // case is treated like an empty folder.
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/Catholic_images");
        dir.mkdirs();
        File[] myImages= dir.listFiles();
        ArrayList<String> strAll = new ArrayList<String>();
        if(myImages!=null)
        {
            for (int i=0; i<myImages.length; i++) {
                File file= myImages[i] ;
                String strFileNames = file.getPath();
                strAll.add(strFileNames);
            }
        }
        if(strAll.size()==0)
            return;

        //*****First, we need to find out those files that are already added to Database
        ArrayList<String> strFinal = new ArrayList<String>();
        // Paths match only by exact string equality with the stored values, so the same file
        // stored under a different path spelling is added again.
        Boolean bFound = false;
        for (String s : strAll) {
            bFound = false;
            for (String s1 : strExist) {
                if (s.equals(s1)) {
                    bFound = true;
                }
            }
            if (bFound == false) {
                strFinal.add(s);
            }
        }
        //*****Second, we need to add files which are not exist in Database
        String strQuery="";
        // Every new path becomes one row in a single statement; each single quote is doubled so a
        // name such as "Mary's.jpg" stays inside its SQL string literal.
        if(strFinal.size()==1)
        {
            strQuery="insert into SavedWall(Path,Value) \n Select '"+strFinal.get(0).replace("'", "''")+"',0";
        }
        else if(strFinal.size()>1)
        {
            String strInsert="";
            for(int i=0;i<strFinal.size();i++)
            {
                // With two new files a and b the statement becomes "insert into
                // SavedWall(Path,Value) Select 'a',0 union Select 'b',0", after the last "union"
                // is cut below.
                strInsert+="Select '"+strFinal.get(i).replace("'", "''")+"',0 union\n";
            }
            strQuery="insert into SavedWall(Path,Value) \n " +strInsert;
            // Drop the trailing "union\n"
            strQuery=strQuery.substring(0,strQuery.length()-6);
        }
        else
        {
            return;
        }

        // The database is reopened here because it was closed after the read above.
        try {
            db = oContext.openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
            db.execSQL(strQuery);
            db.close();
        } catch (SQLException e){
            db.close();
        }

    }
    /**
     * Shows today's wallpaper in list_image, resized and center-cropped to 500 by 500. The folder
     * "CatholicHD_images1" caches one file named "Today<day>.jpg". A cache hit loads from disk. A
     * miss deletes the stale entry, downloads from the host, and on success writes the displayed
     * bitmap back as today's cache file. Without a connection on a miss, nothing is shown.
     */
    private void LoadTodaysWallpaper() {
        final ImageView imgDisplay = (ImageView)oMainView.findViewById(R.id.list_image);
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/CatholicHD_images1");
        dir.mkdirs();
        File[] myImages= dir.listFiles();
        // An unreadable folder means no caching is possible, so the image is only downloaded and
        // never saved.
        if(myImages==null) {
            if (haveNetworkConnection()) {
                Picasso.with(oContext).load(URL+"Images/CatholicDaily/image" + strDay + ".jpg").resize(500, 500).centerCrop().into(imgDisplay,new Callback() {
                    @Override
                    public void onSuccess() { }
                    @Override
                    public void onError() { }
                });
                return;
            } else {
                return;
            }
        }


        if(myImages.length>0)
        {
            // Only the first listed entry is checked, so the folder is expected to hold at most
            // the single daily file.
            File file= myImages[0] ;
            String strFileNames = file.getName();
            // For day 45 the cache hit needs the name "Today45.jpg"; a file left from day 44 fails
            // this test and is deleted below.
            if(strFileNames.equals("Today"+strDay+".jpg"))
            {
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()+"/CatholicHD_images1/Today"+strDay+".jpg"));
                Picasso.with(oContext).load(imageUri).resize(500, 500).centerCrop().into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });
            }
            else
            {
                if (file.exists()) {
                    file.delete();
                }
                if (haveNetworkConnection()) {
                    Picasso.with(oContext).load(URL+"Images/CatholicDaily/image" + strDay + ".jpg").resize(500, 500).centerCrop().into(imgDisplay, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The bitmap saved here is the one already resized to 500 by 500, so
                            // the cache stores the display size rather than the downloaded
                            // original, re-encoded as JPEG at quality 100.
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                            File f = new File(Environment.getExternalStorageDirectory().toString()+"/CatholicHD_images1/Today"+strDay+".jpg");
                            try {
                                f.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileOutputStream fo = null;
                            try {
                                fo = new FileOutputStream(f);
                            } catch (FileNotFoundException e) {
                                // The image is shown; it is only not cached.
                                e.printStackTrace();
                                return;
                            }

                            try {
                                fo.write(bytes.toByteArray());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // remember close de FileOutput
                            try {
                                fo.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        }
        else
        {
            // The folder exists but is empty, so the image is downloaded and then cached exactly
            // as in the stale-file case.
            if (haveNetworkConnection()) {
                Picasso.with(oContext).load(URL+"Images/CatholicDaily/image" + strDay + ".jpg").resize(500, 500).centerCrop().into(imgDisplay, new Callback() {
                    @Override
                    public void onSuccess() {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        File f = new File(Environment.getExternalStorageDirectory().toString()+"/CatholicHD_images1/Today"+strDay+".jpg");
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream fo = null;
                        try {
                            fo = new FileOutputStream(f);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            fo.write(bytes.toByteArray());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // remember close de FileOutput
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }
    /**
     * Walks the view tree depth first and, for each plain TextView, Button or EditText, sets the
     * given typeface and a text size in sp. The size comes from the "FontSize" preference or, by
     * default, from the physical screen diagonal.
     */
    void applyFontRecursively(ViewGroup viewGroup, Typeface type) {
        //********* Resize Font

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Pixel counts divided by dots per inch give the width and height in inches, and the
        // diagonal follows from Pythagoras; 1080 by 1920 at 441 dpi gives about 2.45 and 4.35
        // inches, a diagonal of about 5.0.
        double wi=(double)metrics.widthPixels/(double)metrics.xdpi;
        double hi=(double)metrics.heightPixels/(double)metrics.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        double screenInches = Math.sqrt(x + y);

        String strDeviceType="";
        // Bands are upper-inclusive: up to 4, 5, 7, 9 and 14 inches; a diagonal above 14 matches
        // no band and keeps the default size of 14.
        if(screenInches<=4.0)
            strDeviceType="LDPI";
        else if(screenInches>4.0 && screenInches<=5.0)
            strDeviceType="MDPI";
        else if(screenInches>5.0 && screenInches<=7.0)
            strDeviceType="HDPI";
        else if(screenInches>7.0 && screenInches<=9.0)
            strDeviceType="XHDPI";
        else if(screenInches>9.0 && screenInches<=14.0)
            strDeviceType="XXHDPI";
        // A 5.0-inch diagonal falls in the "MDPI" band and gets 12 sp; 5.1 inches would get 14.
        String strFontSize="14";
        if(strDeviceType=="LDPI" || strDeviceType=="MDPI")
            strFontSize="12";
        else if(strDeviceType=="HDPI")
            strFontSize="14";
        else if(strDeviceType=="XHDPI")
            strFontSize="20";
        else if(strDeviceType=="XXHDPI")
            strFontSize="22";
        //************
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        // The stored preference must parse as an integer; a stored value of 1 means use the
        // screen-based size instead.
        Integer intFontSize = Integer.valueOf(prefs.getString("FontSize", strFontSize));
        if(intFontSize==1)
            intFontSize = Integer.valueOf(strFontSize);
        // The size is recomputed on every recursive call, one call per nested ViewGroup.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {

                applyFontRecursively((ViewGroup) child, type);

            } else if(child !=null){
                // Exact class comparison means subclasses of these widgets are left unchanged.
                if(child.getClass()== TextView.class)
                {
                    TextView textView = (TextView) child;
                    textView.setTypeface(type);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                }
                else if(child.getClass()==Button.class)
                {
                    Button btn = (Button) child;
                    btn.setTypeface(type);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                }
                else if(child.getClass()== EditText.class)
                {
                    EditText txt = (EditText) child;
                    txt.setTypeface(type);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
                }
            }
        }
    }
    /**
     * Returns true when at least one network reported as WIFI or MOBILE is connected; networks of
     * other types are not counted.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager     = (ConnectivityManager) oContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        boolean     haveConnectedWifi   = false;
        boolean     haveConnectedMobile = false;

        for( NetworkInfo ni : connectivityManager.getAllNetworkInfo() ) {
            if( ni.getTypeName().equalsIgnoreCase( "WIFI" ) ) {
                if( ni.isConnected() ) {
                    haveConnectedWifi = true;
                }
            }
            if( ni.getTypeName().equalsIgnoreCase( "MOBILE" ) ) {
                if( ni.isConnected() ) {
                    haveConnectedMobile = true;
                }
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
    /**
     * Does nothing when no listener is attached, that is, before onAttach or after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity once detached.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Register Intent Receiver for network state changes
        oContext.registerReceiver(mNetworkStateIntentReceiver,
                mNetworkStateChangedFilter);
        // The register, unregister, register sequence leaves one registration in place, which
        // onPause then removes.
        oContext.unregisterReceiver(mNetworkStateIntentReceiver);
        oContext.registerReceiver(mNetworkStateIntentReceiver,
                mNetworkStateChangedFilter);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts stop while the fragment is not in
        // the foreground.
        oContext.unregisterReceiver(mNetworkStateIntentReceiver);
    }
}
