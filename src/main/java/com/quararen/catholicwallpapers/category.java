/*
 * Shows a list of wallpaper categories, where each row has a thumbnail, the category name with its
 * count, and a button that opens MainActivity for that category. onCreate copies the category list
 * from the launching intent's "CategoryList" extra into static fields, builds a matching array of
 * names for the ArrayAdapter, and applies a bundled font to every plain TextView. A connectivity
 * receiver, registered in onResume and unregistered in onPause, loads a banner ad and shows its
 * container when the network is available, and hides it otherwise. Because the lists are static, a
 * recreated instance can reuse them instead of reading the intent again.
 */
package com.quararen.catholicwallpapers;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class category  extends ListActivity  {
    Dialog dData;
    WallpaperManager wallManager;
    private ProgressDialog progressDialog;
    /**
     * Static, so it outlives a single activity instance; getView reads rows from it by position,
     * so it must have at least as many entries as arrWallList.
     */
    private static ArrayList<app> arrList;
    /**
     * Category names, one per arrList entry and in the same order; the adapter's row count comes
     * from this array's length.
     */
    private static String[] arrWallList;
    /**
     * True when the intent carries the "Go" extra, meaning an earlier instance already filled the
     * static lists and onCreate reuses them.
     */
    private Boolean bReload=false;
    private static SQLiteDatabase db;
    Context oContext;
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;

    private AppCompatDelegate mDelegate;

    /**
     * The delegate is created lazily and is used here only to get a support ActionBar, because
     * this class extends ListActivity rather than an AppCompat activity.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wallpaper Categories");
        // Any exception during setup, such as missing extras or a missing action bar, ends in a
        // short toast instead of a crash, and the steps after the failing one are skipped.
        try {
            flag = true;
            setContentView(R.layout.categorywalllist);
            oContext=this;
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            ActionBar bar = getDelegate().getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
            Bundle getbundle = getIntent().getExtras();
            // onSaveInstanceState puts "Go" on this activity's own intent, so after recreation the
            // same intent arrives here with it and the copy from "CategoryList" is skipped.
            bReload = getbundle.containsKey("Go");
            final AdView mAdView = (AdView) findViewById(R.id.bannerAdView);
            final RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.reAdview);
            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is only created here; it receives nothing until onResume registers it.
            this.mNetworkStateIntentReceiver = new BroadcastReceiver() {
                /*  Handle NetworkInfo objects */
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        NetworkInfo nwInfo = intent
                                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        mTypeName = nwInfo.getTypeName();
                        mSubtypeName = nwInfo.getSubtypeName();
                        mAvailable = nwInfo.isAvailable();
                        // A new ad request is sent on every connectivity broadcast that reports an
                        // available network, not only on the first one.
                        if (mAvailable) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);
                            rlMain.setVisibility(View.VISIBLE);
                        } else {
                            rlMain.setVisibility(View.GONE);
                        }
                    }
                }
            };
            if(!bReload) {
                // The unchecked cast relies on the sender storing a serializable ArrayList of app
                // objects under "CategoryList".
                arrList = (ArrayList<app>) getIntent().getSerializableExtra("CategoryList");
                ArrayList<String> arrWallListTemp = new ArrayList<String>();
                // Names are copied in order, so index i of arrWallList names the same category as
                // arrList.get(i); for example, three categories give a three-element array.
                for (app oCategory : arrList) {
                    arrWallListTemp.add(oCategory.strCategory);
                }
                arrWallList = new String[arrWallListTemp.size()];
                // toArray fills the pre-sized array and returns it, so the earlier allocation is
                // the array that is kept.
                arrWallList = arrWallListTemp.toArray(arrWallList);
            }
            // getView inflates its own row layout, so the layout and text ids given here only
            // satisfy the constructor; arrWallList sets getCount.
            MyAdapter obj_adapter = new MyAdapter(category.this ,android.R.layout.simple_list_item_1, R.id.walltitle, arrWallList);
            setListAdapter(obj_adapter);

            // The font is applied to the whole window, starting from the root view above the
            // content view.
            Typeface font = Typeface.createFromAsset( getAssets(), "fonts/lucida.ttf" );
            ViewGroup root = (ViewGroup) findViewById( android.R.id.content ).getRootView();
            applyFontRecursively( root, font );
        }
        catch (Exception ex) {
            Toast.makeText(getBaseContext(), "Error Showing Category List.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up arrow enabled in onCreate acts the same as the Back button.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the tree depth-first. The exact-class test means only plain TextView instances get the
     * font, so subclasses such as Button keep their own typeface.
     */
    void applyFontRecursively(ViewGroup root, Typeface font) {
        final int sz = root.getChildCount();
        for (int i = 0; i < sz; i++) {
            final View v = root.getChildAt( i );
            if (v instanceof ViewGroup)
                applyFontRecursively((ViewGroup) v, font);
            else if (v != null && v.getClass() == TextView.class)
                ((TextView) v).setTypeface(font);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        bReload = savedInstanceState.getBoolean("bReload");
        // Marks the intent so that a recreated instance sees bReload as true in onCreate and
        // reuses the static lists.
        getIntent().putExtra("Go", true);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
        // state at once and the ad area is set without waiting for a change.
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private static final String LOGTAG = "NetworkListenerActivity";

    boolean flag=false;
    boolean bSet=false;

    /**
     * Rows are built from the static arrList by position; the string array passed to the
     * constructor only decides how many rows there are.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Converts newHeight from dp to pixels and keeps the aspect ratio. For example, newHeight
         * 100 at density 2.0 gives h = 200, and a 400×800 photo then gets w = 200·400/800 = 100.
         */
        public Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

            final float densityMultiplier = context.getResources().getDisplayMetrics().density;

            int h = (int) (newHeight * densityMultiplier);
            int w = (int) (h * photo.getWidth() / (double) photo.getHeight());

            photo = Bitmap.createScaledBitmap(photo, w, h, true);

            return photo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused, so every row
            // gets a fresh view.
            View row = mInflater.inflate(R.layout.wallpapercategory, parent, false);

            try
            {
                ImageView image = (ImageView)row.findViewById(R.id.wall_image);
                // The null check is needed because the category name is used as the search text in
                // the path replacement below.
                if(arrList.get(position).strCategory!= null)
                {
                    // The thumbnail URL comes from replacing every occurrence of the category name
                    // in the file path with name + "New". For example, ".../Saints/1.jpg" for
                    // category "Saints" becomes ".../SaintsNew/1.jpg". Picasso then resizes the
                    // image to 220×220 and center-crops it.
                    Picasso.with(getContext()).load(arrList.get(position).strFilePath.replace(arrList.get(position).strCategory,arrList.get(position).strCategory+"New")).resize(220,220).centerCrop().into(image);
                }
                TextView title = (TextView)row.findViewById(R.id.walltitle);
                // Shows the name followed by the count, for example "Saints(12)".
                title.setText(arrList.get(position).strCategory + "(" + String.valueOf(arrList.get(position).iCount)+")");
                Typeface font = Typeface.createFromAsset( getAssets(), "fonts/lucida.ttf" );
                title.setTypeface(font);
                Button button=(Button)row.findViewById(R.id.btnSetWallPaper);
                // The button's tag holds the category name, so the click handler reads the
                // category from the view instead of capturing the position.
                button.setTag(arrList.get(position).strCategory);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the wallpaper grid for the tagged category in "Normal" mode.
                        Intent i = new Intent(category.this, MainActivity.class);
                        i.putExtra("Type", String.valueOf(v.getTag()));
                        i.putExtra("Mode", "Normal");
                        startActivity(i);
                    }
                });
        }
            catch (Exception ex)
            {
                // If a row fails partway through, a toast is shown and the partly filled row is
                // still returned, so the list keeps its size.
                Toast.makeText(getBaseContext(), "Error Showing Category List.", Toast.LENGTH_SHORT).show();
            }
            return row;
        }
    }
}
