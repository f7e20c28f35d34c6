/*
 * Shows one wallpaper full screen and lets the user tint it, set it as the wallpaper directly or
 * after cropping, save it, share it, or add it to favourites. The image is picked from a path list
 * passed in the launching intent and is loaded with Picasso. Each seek bar builds a new colour
 * matrix, shows it on the view and stores it in cMatrix2. Every set, crop, save and share path
 * re-applies cMatrix2 to the displayed bitmap through ApplyFilter. On API 23 and later,
 * storage-writing actions first ask for permission, and strPermissionMode tells the result
 * callback which action to finish. A connectivity receiver, registered only while resumed, shows
 * or hides the banner ad; slow work runs on background threads and reports back through
 * runOnUiThread.
 */
package com.quararen.catholicwallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quararen.catholicwallpapers.helper.TouchImageView;
import com.quararen.catholicwallpapers.helper.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;

public class FullScreenViewActivity extends Activity {
    private static final String LOGTAG = "NetworkListenerActivity";
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Written by the connectivity receiver from the broadcast's NetworkInfo, together with
     * mSubtypeName and mAvailable.
     */
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    /**
     * Category name from the "Type" extra, or the favourite's image name when that extra is
     * absent; its space-free form picks the large image path in onCreate, and it is stored with
     * each favourite.
     */
    private String strType = "";
    private boolean mAvailable = false;
    public static final String TAG = "FullScreenViewActivity";
    /**
     * Request code for the crop screen started by startCropImage; onActivityResult acts only on
     * this code.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;

    private TouchImageView imgDisplay;
    private ImageView mImageView;
    /**
     * Image paths indexed by position; rebuilt from the favourites list when the intent supplies
     * an empty list.
     */
    private ArrayList<String> arrPaths;
    private Utils utils;
    private ProgressDialog progressDialog;
    /**
     * Temporary JPEG of the filtered image handed to the crop screen; onActivityResult decodes it
     * and deletes it after the wallpaper is set.
     */
    private File mFileTemp;
    WallpaperManager wallManager;
    /**
     * Set to true by the wallpaper threads once setBitmap has returned.
     */
    boolean bSet = false;
    /**
     * Reopened with openOrCreateDatabase before each use and closed straight after, so no
     * connection stays open between actions.
     */
    public static SQLiteDatabase db;
    /**
     * Last matrix built by any adjustment bar. Each bar replaces it rather than combining with it,
     * so only the most recent adjustment is baked into saved, shared or set images. For example,
     * moving saturation and then contrast keeps only the contrast matrix.
     */
    ColorMatrix cMatrix2;

    Context context;

    PorterDuff.Mode[] optMode = PorterDuff.Mode.values();
    private SeekBar SaturationseekBar = null;
    private SeekBar BrightnessseekBar = null;
    private SeekBar ContrastseekBar = null;

    /**
     * Holds "Share" or "Save", set just before the permission check so onRequestPermissionsResult
     * knows which action to carry out once access is granted.
     */
    private String strPermissionMode = "";

    /**
     * Created lazily by getDelegate and then reused.
     */
    private AppCompatDelegate mDelegate;

    // index of the currently displayed image
    private int position;
    Button btnSet;
    Button btnAddfavourites;
    /**
     * Its tag holds position, set in onCreate and parsed back by the save thread.
     */
    Button btnSave;
    Button btnClose;
    Dialog dData;

    SeekBar brightnessBar;
    String[] optModeName;
    Button btnEdit;
    Button btnCancel;
    Button btnShare;

    AlertDialog.Builder builder;
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar, ad, dialogs and listeners below depend on the views this layout
        // inflates, so setContentView must come first.
        setTitle("Set Wallpaper");
        try {
            setContentView(R.layout.layout_fullscreen_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context = FullScreenViewActivity.this;
            // No ad is requested here; the banner loads only when the connectivity receiver
            // reports an available network.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

            // The action bar is reached through an AppCompatDelegate because this class extends
            // the plain Activity.
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

            final AdView adView = (AdView) findViewById(R.id.bannerAdView);
            final RelativeLayout reAdview = (RelativeLayout) findViewById(R.id.reAdview);

            // Stays up until Picasso's callback dismisses it, on success or on error.
            progressDialog = ProgressDialog.show(FullScreenViewActivity.this, "Please Wait...", "Loading Wallpaper", true);

            // Set up the filter for network status changes
            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Set up a listener for changes in network connectivity status
            mNetworkStateIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        // this is the status change to report
                        NetworkInfo stateChange = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        mTypeName = stateChange.getTypeName();
                        mSubtypeName = stateChange.getSubtypeName();
                        mAvailable = stateChange.isAvailable();
                        // Each broadcast that reports an available network builds a fresh ad
                        // request and shows the container; any other state hides it.
                        if (mAvailable) {
                            AdRequest request = new AdRequest.Builder().build();
                            adView.loadAd(request);
                            reAdview.setVisibility(View.VISIBLE);
                        } else {
                            reAdview.setVisibility(View.GONE);
                        }
                    }
                }
            };

            cMatrix2 = new ColorMatrix();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int dmWidth = metrics.widthPixels;
            int dmHeight = metrics.heightPixels;

            imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);

            utils = new Utils(getApplicationContext());

            // get intent data
            Intent i = getIntent();

            // Selected image id
            position = i.getIntExtra("position", 0);
            arrPaths = i.getStringArrayListExtra("FilePaths");

            // Sent by the favourites screen; its entries supply the type and the paths when the
            // other extras are missing.
            ArrayList<app> arrApp = (ArrayList<app>) getIntent().getSerializableExtra("Favourites");

            strType = (String) getIntent().getExtras().get("Type");

            // Without a "Type" extra, the favourite at the same position names the image instead.
            if (strType == null) {
                strType = arrApp.get(position).strImageName;
            }

            // If the path list is empty, it is rebuilt from the favourites in their stored order,
            // so position indexes both lists alike.
            if (arrPaths.size() == 0) {
                arrPaths = new ArrayList<String>();
                for (app objapp : arrApp) {
                    arrPaths.add(objapp.strFilePath);
                }
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // Spaces are removed before the path is rewritten. For example, type "Sea Views"
            // becomes "SeaViews", and ".../SeaViews/a.jpg" loads as ".../BigSeaViews/a.jpg".
            // String.replace rewrites every occurrence in the path.
            String ReplaceVal = strType.replace(" ", "");

            // Full Screen Concept
            Picasso.with(this).load(arrPaths.get(position).replace(ReplaceVal, "Big" + ReplaceVal))
                    .into(imgDisplay, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError() {
                            progressDialog.dismiss();
                        }
                    });

            btnSet = (Button) findViewById(R.id.btnSetWallPaper);
            btnSave = (Button) findViewById(R.id.btnSave);
            btnAddfavourites = (Button) findViewById(R.id.btnAddfavourites);
            // The save thread reads position back from btnSave's tag.
            btnSet.setTag(position);
            btnSave.setTag(position);

            btnEdit = (Button) findViewById(R.id.btnEditColor);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnShare = (Button) findViewById(R.id.btnShare);

            brightnessBar = (SeekBar) findViewById(R.id.bar_brightness);
            // This bar drives setBlackAndWhite; the three bars below drive saturation, brightness
            // and contrast.
            brightnessBar.setOnSeekBarChangeListener(brightnessBarChangeListener);

            SaturationseekBar = (SeekBar) findViewById(R.id.Saturationseekbar);
            BrightnessseekBar = (SeekBar) findViewById(R.id.Brightnessseekbar);
            ContrastseekBar = (SeekBar) findViewById(R.id.Contrastseekbar);
            SaturationseekBar.setOnSeekBarChangeListener(SaturationBarChangeListener);
            BrightnessseekBar.setOnSeekBarChangeListener(BrightnessseekBarChangeListener);
            ContrastseekBar.setOnSeekBarChangeListener(ContrastBarChangeListener);

            final RelativeLayout EditSeek = (RelativeLayout) findViewById(R.id.libar);
            // The editing panel stays hidden until Edit is pressed. Cancel hides it again but
            // keeps the current filter and cMatrix2.
            EditSeek.setVisibility(View.GONE);

            btnSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registering on each click is needed before openContextMenu can show the menu
                    // built in onCreateContextMenu; the choice arrives in onContextItemSelected.
                    FullScreenViewActivity.this.registerForContextMenu(v);
                    FullScreenViewActivity.this.openContextMenu(v);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final RelativeLayout EditSeek = (RelativeLayout) findViewById(R.id.libar);
                    EditSeek.setVisibility(View.GONE);
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Recorded before the permission check so that onRequestPermissionsResult can
                    // finish the share after a grant.
                    strPermissionMode = "Share";

                    // Below API 23 storage access is granted at install time, so the share goes
                    // ahead without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                        if (!checkIfAlreadyhavePermission()) {
                            requestForSpecificPermission();
                        } else {
                            // The view's drawable is cast to BitmapDrawable, so this needs the
                            // image to have finished loading.
                            Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

                            // The view's colour filter affects only drawing, so the filter is
                            // applied to a copy of the bitmap before it is exported.
                            Bitmap bitmap1 = ApplyFilter(bitmap, cMatrix2);

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            // Every share writes the same file name, so each share overwrites the
                            // last. createNewFile does nothing if the file exists, and
                            // FileOutputStream truncates it.
                            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Catholic-ShareImage.jpg");
                            try {
                                f.createNewFile();
                                FileOutputStream fo = new FileOutputStream(f);
                                fo.write(bytes.toByteArray());
                                fo.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Catholic-ShareImage.jpg"));
                            startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    } else {
                        // Same steps as the granted branch above, for devices without runtime
                        // permissions.
                        Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

                        Bitmap bitmap1 = ApplyFilter(bitmap, cMatrix2);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Catholic-ShareImage.jpg");
                        try {
                            f.createNewFile();
                            FileOutputStream fo = new FileOutputStream(f);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Catholic-ShareImage.jpg"));
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before the check so that onRequestPermissionsResult opens the save
                    // dialog after a grant.
                    strPermissionMode = "Save";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!checkIfAlreadyhavePermission()) {
                            requestForSpecificPermission();
                        } else {
                            CallSave();
                        }
                    } else {
                        CallSave();
                    }
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final RelativeLayout EditSeek = (RelativeLayout) findViewById(R.id.libar);
                    EditSeek.setVisibility(View.VISIBLE);
                }
            });

            btnAddfavourites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favourite is keyed by Path, so the same path is never inserted twice.
                    // The cursor and the database are closed on both branches.
                    db = openOrCreateDatabase("CatholicWall", MODE_PRIVATE, null);
                    Cursor c = db.rawQuery("Select Path from HDFavourites where Path = ?", new String[]{arrPaths.get(position)});
                    if (c.getCount() == 0) {
                        c.close();
                        ContentValues values = new ContentValues();
                        values.put("Path", arrPaths.get(position));
                        values.put("Type", strType);
                        db.insert("HDFavourites", null, values);
                        db.close();

                        // Only the file name is sent to the web call. For example,
                        // ".../cat/pic1.jpg" gives "pic1.jpg"; with no slash, lastIndexOf returns
                        // -1 and the whole path is used.
                        int lastSlash = arrPaths.get(position).lastIndexOf('/');
                        String strFileName = arrPaths.get(position).substring(lastSlash + 1);
                        Toast.makeText(getBaseContext(), "Wallpaper is entered in the Favourites list.", Toast.LENGTH_SHORT).show();

                        new WebServiceCallLive("InsertCatholicLikes", strFileName, null, context);

                    } else {
                        c.close();
                        db.close();
                        Toast.makeText(getBaseContext(), "Wallpaper already exists in the Favourites list", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Applied after every view is set up, so the whole inflated tree gets the asset font.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content).getRootView();
            applyFontRecursively(parent, tf);

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), "Error loading screen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a name dialog. A name is accepted only if it is non-empty and no file of that name
     * exists; the filtered JPEG is then written on a background thread, and a SavedWall row is
     * recorded.
     */
    private void CallSave() {
        dData = new Dialog(FullScreenViewActivity.this);
        dData.setContentView(R.layout.savewallname);
        dData.setTitle("Save as");
        Button btnSaveImage = (Button) dData.findViewById(R.id.btnSaveImage);
        btnSaveImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditText txtImageName = (EditText) dData.findViewById(R.id.txtImageName);

                Context context = v.getContext();

                // An empty name is refused and the dialog stays open for another try.
                if (txtImageName.getText().length() == 0) {
                    Toast.makeText(context, "Please mention a image name.", Toast.LENGTH_SHORT).show();
                    return;
                }

                String file_path = Environment.getExternalStorageDirectory().toString();
                File dir = new File(file_path + "/" + "Catholic_images");
                // The folder is created first so the exists check below works on a first save;
                // mkdirs just returns false when the folder is already there.
                dir.mkdirs();
                String fileName = txtImageName.getText().toString() + ".jpg";
                File outFile = new File(dir, fileName);

                // Existing files are never overwritten from here; the user must choose another
                // name.
                if (outFile.exists()) {
                    Toast.makeText(context, "Image with this name already exists.", Toast.LENGTH_SHORT).show();
                    return;
                }

                progressDialog = ProgressDialog.show(context, "Please Wait...", "Saving Image", true);

                new Thread() {
                    public void run() {
                        Integer i = Integer.parseInt(btnSave.getTag().toString());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The bitmap and filter are read on the worker thread, so they reflect the
                        // state at the moment Save is pressed.
                        Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

                        Bitmap bitmap1 = ApplyFilter(bitmap, cMatrix2);

                        String file_path = Environment.getExternalStorageDirectory().toString();
                        File dir = new File(file_path + "/" + "Catholic_images");
                        dir.mkdirs();
                        String fileName = txtImageName.getText().toString() + ".jpg";

                        Integer bFav = 0;

                        // Open The Database
                        db = openOrCreateDatabase("CatholicWall", MODE_PRIVATE, null);

                        // Inserts a row for the new file with Value 0. The update below then sets
                        // Value to 0 on every row whose Path is non-empty, so after a save all
                        // saved rows carry 0.
                        ContentValues values = new ContentValues();
                        values.put("Path", file_path + "/" + "Catholic_images" + "/" + fileName);
                        values.put("Value", bFav);
                        db.insert("SavedWall", null, values);
                        db.close();

                        values = new ContentValues();
                        values.put("Value", bFav);
                        db = openOrCreateDatabase("CatholicWall", MODE_PRIVATE, null);
                        db.update("SavedWall", values, "Path<>''", null);
                        db.close();

                        // Any existing file is deleted so the compressed output replaces it rather
                        // than merging with it.
                        File outFile = new File(dir, fileName);
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(outFile);
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            progressDialog.dismiss();
                            dData.dismiss();
                            // The toast is posted to the UI thread because Toast needs a looper
                            // thread, and this worker thread has none.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), "Wallpaper saved successfully!!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while writing the file takes this branch; the database
                            // row inserted above is kept.
                            progressDialog.dismiss();
                            dData.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), "Error saving wallpaper.", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                }.start();
            }
        });
        dData.show();
    }

    /**
     * Creates one delegate on first use with no callback; onCreate uses it for the action bar.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Walks the tree depth first. It changes only views whose class is exactly TextView, so
     * subclasses such as Button and EditText keep their own fonts.
     */
    void applyFontRecursively(ViewGroup parent, Typeface font) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup)
                applyFontRecursively((ViewGroup) v, font);
            else if (v != null && v.getClass() == TextView.class) {
                TextView textView = (TextView) v;
                textView.setTypeface(font);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only a successful result from the crop screen sets a wallpaper. Non-OK results return
        // early without calling super.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_CROP_IMAGE:
                        String path = imageReturnedIntent.getStringExtra("image-path");
                        // A result without a path is ignored, and mFileTemp is left in place.
                        if (path == null) {
                            return;
                        }

                        progressDialog = ProgressDialog.show(context, "Please Wait...", "Setting Wallpaper", true);
                        new Thread() {
                            public void run() {
                                try {
                                    wallManager = WallpaperManager.getInstance(getApplicationContext());
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    // Decodes mFileTemp, the same file handed to the crop screen
                                    // as image-path.
                                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                                    Display display = getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);

                                    // Stretched to exactly the screen size without keeping the
                                    // aspect ratio. For example, a 900x600 crop on a 1080x1920
                                    // screen is stretched to 1080x1920.
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);

                                    // The suggested size equals the scaled bitmap's size, so the
                                    // wallpaper matches one screen rather than a scrolling width.
                                    wallManager.suggestDesiredDimensions(scaledBitmap.getWidth(), scaledBitmap.getHeight());
                                    wallManager.setBitmap(scaledBitmap);

                                    // The temp file is removed only after setBitmap succeeds; on
                                    // an IOException it remains on storage.
                                    if (mFileTemp.exists()) {
                                        mFileTemp.delete();
                                    }
                                    progressDialog.dismiss();
                                    bSet = true;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // mark the wallpaper save date and time
                                            Date dt = new Date(System.currentTimeMillis());
                                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context
                                                    .getApplicationContext());
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            // Stores the set time in epoch milliseconds under this
                                            // preference key; the Date wraps that same millisecond
                                            // value.
                                            editor.putLong("SaveWallCatholic", dt.getTime());
                                            editor.commit();

                                            Toast.makeText(context, "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } catch (IOException e1) {
                                    progressDialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "Setting Wallpaper Failed!!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }.start();

                        if (bSet == true) {
                            bSet = false;
                        }

                        break;
                }
                break;
            default:
                return;
        }
        // Reached only for RESULT_OK, whether or not the request code matched.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    SeekBar.OnSeekBarChangeListener brightnessBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each move rebuilds the whole grayscale matrix from the bar's current progress.
            setBlackAndWhite(imgDisplay);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Builds a grayscale matrix: each RGB output is 0.33 times (R+G+B) plus (progress − 255), and
     * alpha is unchanged. For example, at progress 255 the offset is 0, giving plain grey, while
     * at progress 155 every channel drops by 100.
     */
    private void setBlackAndWhite(TouchImageView imv) {
        float max = 255;
        float increment = brightnessBar.getProgress() - max;
        float[] mat = new float[]{0.33f, 0.33f, 0.33f, 0, increment, 0.33f,
                0.33f, 0.33f, 0, increment, 0.33f, 0.33f,
                0.33f, 0, increment, 0f, 0f, 0, 1f, 0,};
        ColorMatrix cm = new ColorMatrix();
        cm.set(mat);
        // The display uses mat directly; cm holds the same values so the export paths can bake
        // them in.
        imv.setColorFilter(new ColorMatrixColorFilter(mat));
        cMatrix2 = cm;
    }

    /**
     * Sends the temp file path, scaling and a 3:2 aspect ratio to the crop screen; the result
     * returns to onActivityResult under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        Intent intent = new Intent(FullScreenViewActivity.this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    SeekBar.OnSeekBarChangeListener SaturationBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ColorMatrix matrixSaturation = new ColorMatrix();
            // Progress is divided by 100: 0 gives full grey, 100 leaves colours unchanged, and
            // values above 100 oversaturate.
            matrixSaturation.setSaturation((float) (progress / 100.0));

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixSaturation);
            cMatrix2 = matrixSaturation;
            imgDisplay.setColorFilter(filter);
        }
    };

    SeekBar.OnSeekBarChangeListener BrightnessseekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ColorMatrix cmMatrixBrightness = new ColorMatrix();
            // Adds progress − 127 to each RGB channel. For example, 127 is neutral, 200 brightens
            // by 73, and 0 darkens by 127.
            cmMatrixBrightness.set(new float[]{1, 0, 0, 0, progress - 127, 0, 1, 0, 0, progress - 127, 0, 0, 1, 0, progress - 127, 0, 0, 0, 1, 0});

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cmMatrixBrightness);

            cMatrix2 = cmMatrixBrightness;
            imgDisplay.setColorFilter(filter);
        }
    };

    SeekBar.OnSeekBarChangeListener ContrastBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Scale factor (progress + 64) / 128. For example, progress 64 gives 1.0 (neutral), 0
            // gives 0.5, and 192 gives 2.0. It multiplies each RGB channel with no offset.
            float value = (float) ((progress + 64) / 128.0);

            ColorMatrix cmMatrixContrast = new ColorMatrix();
            cmMatrixContrast.set(new float[]{value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, 1, 0});

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cmMatrixContrast);

            cMatrix2 = cmMatrixContrast;
            imgDisplay.setColorFilter(filter);
        }
    };

    /**
     * Masks the screen-layout bits down to the size class and maps each known size to a label; any
     * other value gives "undefined".
     */
    private static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    /**
     * Copies the source into a mutable ARGB_8888 bitmap and draws that copy onto its own canvas
     * through the filter, so the source bitmap itself is left unchanged.
     */
    public Bitmap ApplyFilter(Bitmap source, ColorMatrix cMatrix) {
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cMatrix);

        Bitmap resultBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The items come from mnusetwallpaper; onContextItemSelected tells them apart by condensed
        // title.
        getMenuInflater().inflate(R.menu.mnusetwallpaper, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        CharSequence title = item.getTitleCondensed();
        // The item titled "pa1" sets the displayed image at once; any other item writes a temp
        // file and opens the crop screen.
        if (title.toString().equals("pa1")) {
            progressDialog = ProgressDialog.show(context, "Please Wait...", "Setting Wallpaper", true);
            new Thread() {
                public void run() {
                    try {
                        wallManager = WallpaperManager.getInstance(getBaseContext());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        // Scaled to the screen size first, so the filter pass below runs on the
                        // scaled copy.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);

                        wallManager.suggestDesiredDimensions(scaledBitmap.getWidth(), scaledBitmap.getHeight());

                        bitmap = ApplyFilter(scaledBitmap, cMatrix2);

                        wallManager.setBitmap(bitmap);
                        progressDialog.dismiss();
                        bSet = true;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mark the wallpaper save date and time
                                Date dt = new Date(System.currentTimeMillis());
                                SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context
                                        .getApplicationContext());
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putLong("SaveWallCatholic", dt.getTime());
                                editor.commit();

                                Toast.makeText(context, "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (IOException e1) {
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Setting Wallpaper Failed!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();

            if (bSet == true) {
                bSet = false;
            }

            this.closeOptionsMenu();
        } else {

            // The filtered image is saved so that the crop screen starts from the user's edits.
            Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

            bitmap = ApplyFilter(bitmap, cMatrix2);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Writes the filtered image to Catholic_images/temp.jpg for the crop screen, creating
            // the folder when nothing was saved yet. onActivityResult deletes the file after the
            // wallpaper is set.
            mFileTemp = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Catholic_images" + "/" + "temp" + ".jpg");
            mFileTemp.getParentFile().mkdirs();
            try {
                mFileTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(mFileTemp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // If the crop screen cannot start, the exception message is shown as a toast
                // instead of ending the activity.
                startCropImage();
            } catch (Exception ex) {
                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            this.closeOptionsMenu();
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
        // state right away and the ad can load without waiting for a change.
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);
        // Re-register the receiver
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    @Override
    protected void onPause() {
        // Unregister for broadcasts when we're paused
        super.onPause();
        // Unregistering here keeps the receiver active only while the activity is in the
        // foreground; it must stay paired with the registration in onResume.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }


    // Handle Runtime permission
    private boolean checkIfAlreadyhavePermission() {
        // Returns true only when write access to external storage is granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the only case onRequestPermissionsResult handles itself; other codes
        // go to super.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                int grantResultsLen = grantResults.length;
                // A cancelled request returns an empty array and nothing happens.
                if (grantResultsLen > 0) {
                    int grantResult = grantResults[0];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        if (strPermissionMode == "Share") {

                            // Repeats the share steps from the Share button, now that access has
                            // been granted.
                            Bitmap bitmap = ApplyFilter(((BitmapDrawable) imgDisplay.getDrawable()).getBitmap(), cMatrix2);

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Catholic-ShareImage.jpg");
                            try {
                                f.createNewFile();
                                FileOutputStream fo = new FileOutputStream(f);
                                fo.write(bytes.toByteArray());
                                fo.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Catholic-ShareImage.jpg"));
                            startActivity(Intent.createChooser(share, "Share Image"));
                        } else if (strPermissionMode == "Save") {
                            // Repeats the CallSave dialog and save thread, with the same name
                            // checks and database writes.
                            dData = new Dialog(FullScreenViewActivity.this);
                            dData.setContentView(R.layout.savewallname);
                            dData.setTitle("Save as");
                            Button btnSaveImage = (Button) dData.findViewById(R.id.btnSaveImage);
                            btnSaveImage.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    EditText txtImageName = (EditText) dData.findViewById(R.id.txtImageName);

                                    Context context = v.getContext();

                                    if (txtImageName.getText().length() == 0) {
                                        Toast.makeText(context, "Please mention a image name.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    String file_path = Environment.getExternalStorageDirectory().toString();
                                    File dir = new File(file_path + "/" + "Catholic_images");
                                    dir.mkdirs();
                                    String fileName = txtImageName.getText().toString() + ".jpg";
                                    File outFile = new File(dir, fileName);

                                    if (outFile.exists()) {
                                        Toast.makeText(context, "Image with this name already exists.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    progressDialog = ProgressDialog.show(context, "Please Wait...", "Saving Image", true);

                                    new Thread() {
                                        public void run() {
                                            Integer i = Integer.parseInt(btnSave.getTag().toString());

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                            Bitmap bitmap = ((BitmapDrawable) imgDisplay.getDrawable()).getBitmap();

                                            Bitmap bitmap1 = ApplyFilter(bitmap, cMatrix2);

                                            String file_path = Environment.getExternalStorageDirectory().toString();
                                            File dir = new File(file_path + "/" + "Catholic_images");
                                            dir.mkdirs();
                                            String fileName = txtImageName.getText().toString() + ".jpg";

                                            Integer bFav = 0;

                                            // Open The Database
                                            db = openOrCreateDatabase("CatholicWall", MODE_PRIVATE, null);

                                            ContentValues values = new ContentValues();
                                            values.put("Path", file_path + "/" + "Catholic_images" + "/" + fileName);
                                            values.put("Value", bFav);
                                            db.insert("SavedWall", null, values);
                                            db.close();

                                            values = new ContentValues();
                                            values.put("Value", bFav);
                                            db = openOrCreateDatabase("CatholicWall", MODE_PRIVATE, null);
                                            db.update("SavedWall", values, "Path<>''", null);
                                            db.close();

                                            File outFile = new File(dir, fileName);
                                            if (outFile.exists()) {
                                                outFile.delete();
                                            }
                                            try {
                                                FileOutputStream out = new FileOutputStream(outFile);
                                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                out.flush();
                                                out.close();
                                                progressDialog.dismiss();
                                                dData.dismiss();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getBaseContext(), "Wallpaper saved successfully!!", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                progressDialog.dismiss();
                                                dData.dismiss();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getBaseContext(), "Error saving wallpaper.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }
                                        }
                                    }.start();
                                }
                            });
                            dData.show();
                        }
                    } else {
                        // On denial, explains what the permission is for, depending on which
                        // action was pending.
                        if (strPermissionMode == "Share") {
                            ShowDialog("Dear User , Permission required only to download this image on your device. It will have the name Catholic-ShareImage.jpg on your device");
                        } else if (strPermissionMode == "Save") {
                            ShowDialog("Dear User , Permission required only to download this image on your device. You will be able to access this image in the Catholic_images folder and also to set this image as a wallpaper in offline mode.");
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows an explanation with a "Cancel" button and a "Request Again" button. Choosing Request
     * Again asks for the permission again, and a further denial brings this dialog back.
     */
    private void ShowDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "Request Again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestForSpecificPermission();
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }
}
