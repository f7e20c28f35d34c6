/*
 * Runs the app's main screen: a navigation drawer whose entries either reload the single home
 * fragment into the content frame or hand off to other screens, background loads, mail choosers
 * and the store page. onCreate picks a theme from the physical screen diagonal, ensures the two
 * SQLite tables exist, and schedules a repeating alarm broadcast from the "ModeType" preference.
 * It then wires the drawer and, when a network is up and the "CheckUpdate" preference is "1",
 * starts a version check and an IP address upload through WebServiceCallLive. The static
 * navItemIndex, CURRENT_TAG and db are shared state: the drawer listener and onBackPressed set the
 * first two before calling loadHomeFragment, and the favourites entry reopens db after onCreate
 * has closed it. ShowUpdate turns a JSON reply into an update dialog.
 */
package com.quararen.catholicwallpapers;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements HomeFragment's listener interface because it hosts that fragment;
 * onFragmentInteraction ignores every call.
 */
public class Main2Activity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener {

    /**
     * Created in onCreate; loadHomeFragment posts its fragment transaction through this handler,
     * so the replace runs on a later pass of the main looper rather than inside the drawer click.
     */
    private Handler mHandler;
    // index to identify current nav menu item
     public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_HOME = "home";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_favourites = "favourites";
    private static final String TAG_viewsavedwallpapers = "viewtags";
    private static final String TAG_viewwallpapers = "newtag";
    /**
     * Static, so the tag outlives a recreated activity; loadHomeFragment both looks up and tags
     * the fragment with it, which is why callers set it before each load.
     */
    public static String CURRENT_TAG = TAG_HOME;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private View navHeader;
    /**
     * Static handle that any code can reach as Main2Activity.db; onCreate closes it right after
     * creating the tables, so each user must open it again before querying, as the favourites
     * entry does.
     */
    public static SQLiteDatabase db;

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;
    /**
     * Reassigned by each drawer entry that shows a spinner. The 20-second timer reads this field
     * when it fires, so it dismisses whichever dialog was stored last, while
     * GetWallpaperCategoryFromLive receives the reference that is current when it is constructed.
     */
    public ProgressDialog progressDialog;
    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Set to this activity in onCreate; the store links and the update dialog start activities and
     * build views through it.
     */
    Context oContext;
    /**
     * Kept as a field so the "not now" click handler can reach and dismiss the dialog that
     * ShowUpdate built.
     */
    Dialog dData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        try {
            // screen diagonal in inches, used to pick the large theme, which must be set
            // before the layout is inflated
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Example: 1080 x 1920 pixels at 420 dpi gives 2.57 by 4.57 inches, a diagonal of
            // about 5.24, so the default theme stays; only a diagonal of 6.5 inches or more
            // switches to LargeAppTheme.
            float height = displayMetrics.heightPixels / displayMetrics.ydpi;
            float width = displayMetrics.widthPixels / displayMetrics.xdpi;
            if (Math.sqrt(width*width + height*height) >= 6.5) {
                // code if big screen device
                setTheme(R.style.LargeAppTheme);
            }
            // Inflating after setTheme means the views pick up whichever theme was chosen above;
            // every findViewById below depends on this layout.
            setContentView(R.layout.activity_main2);

            oContext=this;

            toolbar = (Toolbar) findViewById(R.id.toolbar);

            TextView titletv = (TextView)toolbar.findViewById(R.id.toolbar_title);
            // setToolbarTitle blanks the action bar's own title, so this TextView inside the
            // toolbar is what actually shows the title text.
            titletv.setText("Home");

            setSupportActionBar(toolbar);

            // Must exist before loadHomeFragment runs further down, since that method posts to it.
            mHandler = new Handler();

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationView = (NavigationView) findViewById(R.id.nav_view);

            // Navigation view header
            navHeader = navigationView.getHeaderView(0);
            // load toolbar titles from string resources
            activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
            try {
                db = openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
                // IF NOT EXISTS lets both statements run on every launch without touching stored
                // rows; each favourite keeps a path and a type, and each saved wall keeps a path
                // and an integer value.
                db.execSQL("CREATE TABLE IF NOT EXISTS HDFavourites  (FavouriteID INTEGER PRIMARY KEY  AUTOINCREMENT, Path varchar, Type varchar)");
                db.execSQL("CREATE TABLE IF NOT EXISTS SavedWall (SavedWallID INTEGER PRIMARY KEY   AUTOINCREMENT ,Path varchar,Value integer )");
                db.close();
            } catch (SQLException ex) {
                db.close();
                // On a SQL failure onCreate ends here, so the alarm, drawer setup, home fragment
                // and update check below are all skipped for this launch.
                return;
            }
            // Reschedules the alarm each time this activity is created, using whatever interval
            // the preferences hold at that moment.
            CheckNotificationPreference();
            loadNavHeader();

            // initializing navigation menu
            setUpNavigationView();
            // On a fresh start the home entry is forced; after a recreation the fragment manager
            // restores the fragment and the static index and tag keep their previous values.
            if (savedInstanceState == null) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
            }

            if (haveNetworkConnection()) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String sDefautMode = sharedPrefs.getString("CheckUpdate", "0");
                // The default "0" and any value other than "1" skip both network requests.
                if (sDefautMode.equals("1"))
                {
                    String versionName="";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    // An empty name means the package lookup failed, and then no version request
                    // is sent.
                    if(!versionName.equals(""))
                    {
                        // Passes this activity and the installed version name; the created object
                        // is not kept here.
                        new WebServiceCallLive("CheckLatestVersion",versionName,this,null);
                    }
                    // NetworkDetect yields "" when no address is found or a lookup throws, and the
                    // check below then skips the upload.
                    String strIPAddress = NetworkDetect();
                    if((!strIPAddress.equals("")) && !(strIPAddress.equals(null))) {
                        new WebServiceCallLive("InsertIPAddress", strIPAddress, this, null);
                    }
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // Write in Shared Reference
                    editor.putString("CheckUpdate", "0");
                    // commit writes synchronously; from now on later launches skip both requests
                    // until the preference is set to "1" again, and the reset happens even when
                    // versionName was empty.
                    editor.commit();
                }
            }
        }catch (Exception ex) {
            // Any exception in the setup above ends onCreate at that point; the remaining steps do
            // not run and only the message is shown as a toast.
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

        @Override
        public void onResume() {
            super.onResume();

        }
        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Expects a JSON object with string fields "strStatus" and "strData"; malformed text or a
         * missing field throws into the empty catch, so nothing appears. Only strData decides the
         * outcome: any non-empty value opens the dialog and is rendered as HTML, while "" shows
         * nothing.
         */
        public  void ShowUpdate(String rs) {
            try {

                JSONObject json = new JSONObject(rs);
                LatestVersion oVersionResult = new LatestVersion(
                        json.getString("strStatus"),
                        json.getString("strData"));
                if(!oVersionResult.strData.equals("")){

                    dData = new Dialog(oContext);
                    dData.setContentView(R.layout.latestversion);
                    dData.setTitle("New version available");

                    WebView txv = (WebView) dData.findViewById(R.id.webview);
                    txv.loadData(oVersionResult.strData, "text/html", "UTF-8");

                    Button oButtonOK = (Button) dData.findViewById(R.id.btnUpdate);
                    oButtonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens this app's own store listing through the market: scheme; if no
                            // activity handles it the exception is swallowed and the dialog stays
                            // open.
                            Uri uri = Uri.parse("market://details?id=" + oContext.getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                oContext.startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });

                    Button oButtonRemindLater = (Button) dData.findViewById(R.id.btnNotNow);
                    oButtonRemindLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The only button that closes the dialog; the update button leaves it
                            // showing.
                            dData.dismiss();
                        }
                    });
                    dData.show();
                }
            }
            catch(Exception ex)
            {

            }
        }

        /***
     * Load navigation menu header information:
     * notifications action view (dot)
     */
        private void loadNavHeader() {
            // showing dot next to notifications label
            navigationView.getMenu().getItem(3).setActionView(R.layout.menu_dot);
        }

        /***
         * Loads the fragment for the selected
         * navigation menu item
         */
        private void loadHomeFragment() {
                // selecting appropriate nav menu item
            selectNavMenu();
                // set toolbar title
            setToolbarTitle();

                // if user select the current navigation menu again, don't do anything
                // just close the navigation drawer
            if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
                // Selecting the entry already on screen only closes the drawer, so the existing
                // fragment and its state are kept; selectNavMenu and setToolbarTitle have already
                // run by this point.
                drawer.closeDrawers();
                return;
            }

                // Sometimes, when fragment has huge data, screen seems hanging
                // when switching between navigation menus
                // So using runnable, the fragment is loaded with cross fade effect
            Runnable mPendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // update the main content by replacing fragments
                    Fragment fragment = getHomeFragment();
                    // getHomeFragment reads navItemIndex when the runnable executes, not when it
                    // is posted.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    // Tagging with CURRENT_TAG is what lets the findFragmentByTag check above
                    // recognise this entry on the next selection.
                    fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                    // Allowing state loss stops a post that lands after onSaveInstanceState from
                    // throwing; the replace may then be lost if the activity is recreated.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            };

            // The replace is deferred, so the drawer close and menu rebuild below happen first;
            // the rebuild re-runs onCreateOptionsMenu, which inflates the main menu only for index
            // 0.
            mHandler.post(mPendingRunnable);

                //Closing drawer on item click
            drawer.closeDrawers();
                // refresh toolbar menu
            invalidateOptionsMenu();
             }
            @Override
            public void onDestroy() {
                super.onDestroy();

            }

            /**
             * Both the 0 case and the default return a fresh HomeFragment, so between entries only
             * the tag differs.
             */
            private Fragment getHomeFragment() {
                switch (navItemIndex) {
                    case 0:
                        // home
                        return new HomeFragment();

                    default:
                        return new HomeFragment();
                }
        }

            private void setToolbarTitle() {

                // Empties the built-in title so only the custom toolbar_title text is visible.
                getSupportActionBar().setTitle("");

            }

            private void selectNavMenu() {
                // getItem takes a menu position, not an id, so navItemIndex must be a valid
                // position in the drawer menu; in this class only index 0 reaches this call, via
                // onCreate, the home and default drawer cases and the back key.
                navigationView.getMenu().getItem(navItemIndex).setChecked(true);
            }

    /**
     * Walks the view tree depth-first, giving leaf views the supplied typeface and an sp size
     * taken from the "FontSize" preference, or from a screen-size default when the preference is
     * missing or "1".
     */
    void applyFontRecursively(ViewGroup rootView, Typeface font)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double wi=displayMetrics.widthPixels/displayMetrics.xdpi;
        double hi=displayMetrics.heightPixels/displayMetrics.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        // The same diagonal as in onCreate; it is recomputed on each recursive call and comes out
        // the same every time.
        double screenInches = Math.sqrt(x+y);

        String sScreenSize="";
        // Buckets by diagonal: up to 4 inches LDPI, up to 5 MDPI, up to 7 HDPI, up to 9 XHDPI, up
        // to 14 XXHDPI; above 14 no branch matches, sScreenSize stays "" and the size keeps its
        // initial 14. A 5.24-inch phone lands in HDPI.
        if (screenInches <= 4) {
            sScreenSize = "LDPI";
        }else if (screenInches > 4 && screenInches <= 5) {
            sScreenSize = "MDPI";
        }else if (screenInches > 5 && screenInches <= 7) {
            sScreenSize = "HDPI";
        }else if (screenInches > 7 && screenInches <= 9) {
            sScreenSize = "XHDPI";
        }else if (screenInches > 9 && screenInches <= 14) {
            sScreenSize = "XXHDPI";
        }

        // Default sizes per bucket: 12 for the two smallest, 14 for HDPI, 20 and 22 for the two
        // largest.
        int fontsize=14;
        if (sScreenSize == "LDPI" || sScreenSize == "MDPI") {
            fontsize =12 ;
        }else if (sScreenSize == "HDPI") {
            fontsize =14 ;
        }else if (sScreenSize == "XHDPI") {
            fontsize =20 ;
        }else if (sScreenSize == "XXHDPI") {
            fontsize =22 ;
        }



        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The screen-based size is the fallback when the key is absent, so a new install starts
        // with it.
        String sDefautMode = sharedPrefs.getString("FontSize", String.valueOf(fontsize));
        // The stored text must parse as an integer; anything else makes Integer.valueOf throw
        // NumberFormatException to the caller.
        Integer iFontsize = Integer.valueOf(sDefautMode);
        // A stored "1" asks for the screen-based default; any other number is used directly, so
        // "18" gives 18sp.
        if(iFontsize==1){
            iFontsize=fontsize;
        }
        for (int i = 0; i < rootView.getChildCount(); i++)
        {
            View parentView = rootView.getChildAt(i);
            // Groups are only recursed into and are never restyled themselves.
            if (parentView instanceof ViewGroup)
            {
                applyFontRecursively((ViewGroup) parentView, font);
            }
            else
            {
                if(parentView!=null)
                {
                    // Compares exact classes rather than using instanceof, so subclasses such as
                    // AppCompatTextView or CheckBox are left unchanged, and Button needs its own
                    // branch even though it extends TextView.
                    if (parentView.getClass() == TextView.class) {

                        ((TextView)parentView).setTypeface(font);
                        ((TextView) parentView).setTextSize(TypedValue.COMPLEX_UNIT_SP,iFontsize);

                    } else if (parentView.getClass() == Button.class) {

                        ((Button)parentView).setTypeface(font);
                        ((Button) parentView).setTextSize(TypedValue.COMPLEX_UNIT_SP,iFontsize);

                    }else if (parentView.getClass() == EditText.class) {

                        ((EditText)parentView).setTypeface(font);
                        ((EditText) parentView).setTextSize(TypedValue.COMPLEX_UNIT_SP,iFontsize);

                    }
                }
            }
        }
    }

    /**
     * Schedules the repeating broadcast to AlarmReceiver from the "ModeType" preference, starting
     * from the current time.
     */
    private void CheckNotificationPreference() {
        Intent alarmIntent = new Intent(Main2Activity.this, AlarmReceiver.class);

        // Request code 0 with no flags yields an equal PendingIntent on every call, and
        // AlarmManager replaces an alarm set with an equal PendingIntent, so repeated launches
        // keep one schedule instead of stacking them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(oContext, 0, alarmIntent, 0);
        //call the broadcast receiver to start service.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // When the preference was never set, "2" applies, meaning every 30 minutes.
        String sDefautMode = sharedPrefs.getString("ModeType", "2");
        int MilisecsIcr=0;

        if(sDefautMode.equals("2")) {
            // Modes 2 to 8 map to 30 minutes and 1, 3, 6, 9, 12 and 24 hours in milliseconds; the
            // shortest is 1,800,000 and the longest, 86,400,000, still fits in an int.
            MilisecsIcr=1000*30*60;
        }else if(sDefautMode.equals("3")) {
            MilisecsIcr=1000*60*60;
        }else if(sDefautMode.equals("4")) {
            MilisecsIcr=1000*60*60*3;
        }else if(sDefautMode.equals("5")) {
            MilisecsIcr=1000*60*60*6;
        }else if(sDefautMode.equals("6")) {
            MilisecsIcr=1000*60*60*9;
        }else if(sDefautMode.equals("7")) {
            MilisecsIcr=1000*60*60*12;
        }else if(sDefautMode.equals("8")) {
            MilisecsIcr=1000*60*60*24;
        }

        // other modes schedule no alarm
        if (MilisecsIcr != 0) {
            // RTC_WAKEUP with the current time as start makes the first broadcast due at once and
            // able to wake the device; later ones follow at each interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), MilisecsIcr, pendingIntent);
        }




    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Registers the drawer click handler and the hamburger toggle; it needs drawer, navigationView
     * and toolbar to be assigned first.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // Only this case and unknown ids fall through to the checked-state code and
                    // loadHomeFragment; every other case returns early.
                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;
                    case R.id.nav_viewallpapers:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_viewwallpapers;
                        // This overload shows an indeterminate spinner that the user cannot
                        // cancel, so only code such as the timer below can dismiss it.
                        progressDialog = ProgressDialog.show(Main2Activity.this, "Please Wait...", "Loading Categories.", true);
                        final Timer t = new Timer();
                        // Dismisses the dialog after 20 seconds if it is still set, so it cannot
                        // stay up indefinitely. The timer's thread ends after this single run.
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                t.cancel();
                            }
                        }, 20 * 1000);

                        // Receives the dialog just shown; the created object is not kept here.
                        new GetWallpaperCategoryFromLive(Main2Activity.this, progressDialog);

                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_settings:
                        // Settings open as a separate activity; ModeType and CheckUpdate are read
                        // only in onCreate, so changes take effect the next time this activity is
                        // created.
                        navItemIndex = 7;

                        Intent localSettings = new Intent(Main2Activity.this, PrefsActivity.class);
                        Main2Activity.this.startActivity(localSettings);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_newfeatures:
                        navItemIndex = 14;
                        // ACTION_SEND with type message/rfc822 limits the chooser to apps that
                        // accept mail; only the recipient and subject are filled and the body is
                        // empty.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});

                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "New Feature in Beautiful Catholic Wallpapers App");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                        emailIntent.setType("message/rfc822");


                        // createChooser makes the system show the picker each time instead of
                        // using a default app.
                        startActivity(Intent.createChooser(emailIntent, "Select Email Client"));

                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_reportbug:
                        navItemIndex = 15;
                        // Same mail flow as the feature request; only the subject differs.
                        final Intent bugIntent = new Intent(android.content.Intent.ACTION_SEND);

                        bugIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});

                        bugIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bug in Beautiful Catholic Wallpapers App");
                        bugIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                        bugIntent.setType("message/rfc822");


                        startActivity(Intent.createChooser(bugIntent, "Select Email Client"));

                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_viewsavedwallpapers:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_viewsavedwallpapers;

                        ArrayList<app> list = new ArrayList<app>();
                        // Saved wallpapers come straight from the Catholic_images folder on
                        // external storage, not from the SavedWall table.
                        File filesDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Catholic_images");
                        // mkdirs does nothing when the folder exists; creating it on first use
                        // lets listFiles return an empty array rather than null.
                        filesDirectory.mkdirs();

                        File[] filelist = filesDirectory.listFiles();
                        // listFiles returns null when the path is not a directory or cannot be
                        // read; this and the empty case below only show a toast.
                        if (filelist == null) {
                            Toast.makeText(getBaseContext(), "No wallpapers saved.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (filelist.length==0) {
                            Toast.makeText(getBaseContext(), "No wallpapers saved.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        progressDialog = ProgressDialog.show(Main2Activity.this, "Please Wait...", "Loading Saved Wallpapers.", true);
                        // Every entry becomes one item, subdirectories included, with the full
                        // path first and the bare name second.
                        for (int index = 0; index < filelist.length; index++) {
                            File fl = filelist[index];
                            String imgpath = fl.getPath();
                            String filename = fl.getName();
                            list.add(new app(imgpath,filename));
                        }
                        // The list is built synchronously, so the dialog is dismissed within the
                        // same click.
                        progressDialog.dismiss();
                        Intent listpage = new Intent(Main2Activity.this, walllist.class);
                        // An ArrayList goes through the Serializable overload of putExtra, so each
                        // app element must be serializable for the intent to be delivered.
                        listpage.putExtra("WallList", list);
                        Main2Activity.this.startActivity(listpage);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_viewtopwallpapwea:

                        navItemIndex = 17;
                        Intent Top = new Intent(Main2Activity.this, MainActivity.class);
                        // Both extras are "Top"; the favourites entry instead sends Mode "Normal"
                        // along with a list.
                        Top.putExtra("Type", "Top");
                        Top.putExtra("Mode", "Top");
                        Main2Activity.this.startActivity(Top);

                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_favourites:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_favourites;

                        // The handle was closed in onCreate, so it is reopened here and closed
                        // again, with its cursor, on both the empty path and the normal path.
                        Main2Activity.db = openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE, null);
                        // Each row supplies Path and Type, which are packed into app in that
                        // order.
                        Cursor c = Main2Activity.db.rawQuery("Select Path,Type from HDFavourites", null);


                        // An empty table closes both the cursor and the handle before returning,
                        // so nothing stays open.
                        if (c.getCount() == 0) {
                            c.close();
                            Main2Activity.db.close();
                            Toast.makeText(getBaseContext(), "No Wallpapers set as Fovourites.", Toast.LENGTH_SHORT).show();
                            drawer.closeDrawers();
                            return true;
                        }
                        progressDialog = ProgressDialog.show(Main2Activity.this, "Please Wait...", "Loading Favourites.", true);
                        ArrayList<app> Favourites = new ArrayList<app>();
                        if (c != null) {
                            if (c.moveToFirst()) {
                                do {

                                    // getColumnIndex returns -1 for an unknown column; both names
                                    // match the CREATE TABLE statement in onCreate.
                                    String path = c.getString(c.getColumnIndex("Path"));
                                    String type = c.getString(c.getColumnIndex("Type"));
                                    Favourites.add(new app(path,type));

                                } while (c.moveToNext());
                            }
                        }
                        c.close();
                        Main2Activity.db.close();
                        progressDialog.dismiss();
                        // Favourites are read offline, but the next screen opens only with a
                        // connection; otherwise the collected list is dropped after a toast.
                        if (haveNetworkConnection() == true) {
                            Intent intent = new Intent(Main2Activity.this, MainActivity.class);
                            intent.putExtra("Favourites", Favourites);
                            intent.putExtra("Mode", "Normal");
                            Main2Activity.this.startActivity(intent);
                        } else {
                            Toast.makeText(getBaseContext(), "No Internet Found.", Toast.LENGTH_SHORT).show();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_ratueus:

                        navItemIndex = 16;
                        // Same store link as the update dialog, but here a missing market handler
                        // produces a toast.
                        Uri uri = Uri.parse("market://details?id=" + oContext.getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            oContext.startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getBaseContext(), "Couldn't launch the market", Toast.LENGTH_SHORT).show();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_about_us:
                        navItemIndex = 8;
                        Intent about = new Intent(Main2Activity.this, AboutPrefsActivity.class);
                        Main2Activity.this.startActivity(about);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_privacy_policy:
                        navItemIndex = 9;

                        Intent disclaimer = new Intent(Main2Activity.this, disclaimer.class);
                        Main2Activity.this.startActivity(disclaimer);
                        drawer.closeDrawers();
                        return true;

                    default:
                        // Unknown ids reset the index to home and fall through to the load below,
                        // while CURRENT_TAG keeps its previous value.
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whatever the toggle above did, this always leaves the clicked item checked.
                menuItem.setChecked(true);

                // Reached only for the home entry and unknown ids, both with index 0.
                loadHomeFragment();

                return true;
            }
        });


        // Draws the hamburger icon on the toolbar and opens or closes the drawer when it is
        // tapped; both overrides only call through to the superclass.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessay or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * True when any network reported as type WIFI or MOBILE is connected; other types, such as
     * Ethernet, never count, and an empty array gives false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    @Override
    public void onBackPressed() {
        // Back key order: an open drawer closes first, then a non-home index returns to home, and
        // only at home with the drawer shut does the default back action run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                // Example: after opening saved wallpapers the index is 2; the first back press
                // resets it to 0 and, since the home fragment is still tagged "home",
                // loadHomeFragment only closes the drawer, so the activity stays and a second
                // press leaves.
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }

        super.onBackPressed();    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // show menu only when home fragment is selected
        if (navItemIndex == 0) {
            // Inflated only while the index is 0; invalidateOptionsMenu in loadHomeFragment makes
            // this run again after each switch.
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes only this activity.
        if (id == R.id.action_logout) {
            finish();

        }
        // selected 'Mark all as Read'
        if (id == R.id.action_mark_all_read) {
            // These two items only show toasts; no notifications are changed here.
            Toast.makeText(getApplicationContext(), "All notifications marked as read!", Toast.LENGTH_LONG).show();
        }

        // selected 'Clear All'
        if (id == R.id.action_clear_notifications) {
            Toast.makeText(getApplicationContext(), "Clear all notifications!", Toast.LENGTH_LONG).show();
        }
        // Every branch falls through to the superclass, so its return value is used even for items
        // handled above.
        return super.onOptionsItemSelected(item);    }

    /**
     * Returns one IPv4 address as text, or "" when none is found or anything throws. With both
     * Wi-Fi and mobile connected, the mobile lookup runs last and its result wins.
     */
    private String NetworkDetect()
    {
        boolean WIFI = false;
        boolean MOBILE = false;
        String IPAdd = "";
        try {
            ConnectivityManager CM = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
            for (NetworkInfo netInfo : networkInfo) {
                if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInfo.isConnected())
                        WIFI = true;
                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInfo.isConnected())
                        MOBILE = true;
            }
            if (WIFI == true) {
                IPAdd = GetDeviceipWiFiData(oContext);
            }
            if (MOBILE == true) {
                IPAdd = GetDeviceipMobileData();
            }
        }catch (Exception ExDet)
        {

        }
        return IPAdd;
    }

    /**
     * Scans every network interface, not only mobile ones, and keeps the last non-loopback IPv4
     * address it sees; IPv6 addresses are skipped, and "" is returned when none qualifies or the
     * enumeration throws.
     */
    public String GetDeviceipMobileData(){
        String IPAdd = "";
        try {

            String ipv4="";
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address)
                    {
                        ipv4 =inetAddress.getHostAddress();
                    }

                }
            }
            IPAdd=ipv4;

        } catch (Exception ex) {

        }
        return IPAdd;
    }

    protected String GetDeviceipWiFiData(Context context)
    {

            WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
             String ipAddress="";
            int ipAddress1 = wimanager.getConnectionInfo().getIpAddress();


            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress1 = Integer.reverseBytes(ipAddress1);
            }

            // toByteArray gives the minimal two's-complement form: any address with a non-zero
            // first octet yields exactly four bytes, but 0, reported when not connected, yields
            // one byte, which getByAddress rejects with UnknownHostException, leaving "".
            byte[] ipByteArray = BigInteger.valueOf(ipAddress1).toByteArray();
            try {
                 ipAddress = InetAddress.getByAddress(ipByteArray).getHostAddress();
            }
            catch(UnknownHostException ex)
            {

            }
            return ipAddress;
        }


}
