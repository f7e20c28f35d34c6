/*
 * Lists the wallpaper images kept in a Catholic_images folder on external storage, each row
 * showing a thumbnail, the file name, a set-wallpaper button and a delete button. On a fresh start
 * the rows come from a serialized "WallList" extra. Later resumes, a picked image or a delete
 * rebuild them by listing the folder. The static arrList and arrWallList hold the rows in matching
 * order, and the adapter reads arrList by position. A SQLite database "CatholicWall" keeps saved
 * paths in table SavedWall. A connectivity receiver, registered in onResume and unregistered in
 * onPause, shows a banner ad while the network is available and hides it otherwise.
 */
package com.quararen.catholicwallpapers;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.Display;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class walllist extends ListActivity {
    /**
     * Static, so it outlives one activity instance; getView indexes it by row position, so it must
     * stay parallel to arrWallList, which fixes how many rows the adapter has. Every place that
     * sets one also rebuilds the other.
     */
    private static ArrayList<app> arrList;
    private static String[] arrWallList;
    /**
     * Request code that onActivityResult answers by copying the picked image into the folder.
     */
    private static final int SELECT_PICTURE = 1;
    private String strCurrentImagePath;
    /**
     * Opened with openOrCreateDatabase and closed again around each use rather than held open.
     */
    private static SQLiteDatabase db;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private static final String LOGTAG = "NetworkListenerActivity";
    WallpaperManager wallManager;
    Dialog dData;
    /**
     * True when the intent carries the "Go" extra, which onSaveInstanceState adds; then onCreate
     * reuses the static lists instead of reading the "WallList" extra.
     */
    private Boolean bReload = false;
    /**
     * Set in onCreate so the onResume that follows creation keeps the list onCreate built;
     * onResume clears it, so each later resume rescans the folder.
     */
    boolean flag = false;
    private IntentFilter mNetworkStateChangedFilter;
    private ProgressDialog progressDialog;
    /**
     * Written by the worker thread after setBitmap succeeds and read on the UI thread to decide on
     * the success toast; reset to false before each attempt and after the toast.
     */
    boolean bSet = false;
    /**
     * Last network type, subtype and availability from a connectivity broadcast; only mAvailable
     * changes what the screen does.
     */
    private String mTypeName = "Unknown";
    private String mSubtypeName = "Unknown";
    private boolean mAvailable = false;

    /**
     * Created on first use by getDelegate and reused afterwards.
     */
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any setup step throws, the rest is skipped and only the error toast appears; for
        // example, getExtras returns null when the intent has no extras, and containsKey then
        // throws.
        try {
            flag = true;
            setContentView(R.layout.walllist);
            setTitle("Saved Wallpapers");

            // ListActivity has no support action bar of its own, so one is taken from an
            // AppCompatDelegate.
            ActionBar supportActionBar = getDelegate().getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

            // The ad view and its container are final so the receiver below can reach them.
            final AdView adView = (AdView) this.findViewById(R.id.bannerAdView);
            final RelativeLayout reAdview = (RelativeLayout) this.findViewById(R.id.reAdview);

            Bundle extras = getIntent().getExtras();
            bReload = extras.containsKey("Go");

            MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

            mNetworkStateChangedFilter = new IntentFilter();
            mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // On each connectivity broadcast the network info is recorded; if it is available a
            // fresh ad request is loaded and the banner container shown, otherwise the container
            // is hidden, so the banner follows the latest state.
            mNetworkStateIntentReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        mTypeName = ni.getTypeName();
                        mSubtypeName = ni.getSubtypeName();
                        mAvailable = ni.isAvailable();

                        if (mAvailable) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            reAdview.setVisibility(View.VISIBLE);
                        } else {
                            reAdview.setVisibility(View.GONE);
                        }
                    }
                }
            };

            // On a fresh start the database is pruned to files still in the folder, then the names
            // from the extra list are copied in the same order, so index i names the same entry in
            // arrList and arrWallList.
            if (!bReload) {
                DeleteUnWantedFiles();
                arrList = (ArrayList) getIntent().getSerializableExtra("WallList");
                ArrayList<String> tempList = new ArrayList<String>();
                for (app arr : arrList) {
                    tempList.add(arr.strImageName);
                }
                arrWallList = new String[tempList.size()];
                arrWallList = tempList.toArray(arrWallList);
            }

            // The array gives the adapter its row count; getView builds each row's contents from
            // arrList. When bReload is true the static arrays left by an earlier instance are used
            // as they stand.
            MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1,
                    R.id.walltitle, arrWallList);
            setListAdapter(adapter);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
            // Walks the whole view tree from the root view down.
            applyFontRecursively((ViewGroup) findViewById(android.R.id.content).getRootView(), font);
        }
        catch(Exception ex)
        {
            Toast.makeText(getBaseContext(), "Error Showing Wallpaper List.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lazily creates one delegate for this activity, with no callback.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Depth-first over all children; the class checks are exact, so subclasses such as EditText
     * (whose class is not TextView.class) keep their typeface, and only plain TextView and Button
     * views change.
     */
    void applyFontRecursively(ViewGroup parent, Typeface font) {

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyFontRecursively((ViewGroup) child, font);
            } else if (child != null) {
                if (child.getClass() == TextView.class) {
                    ((TextView) child).setTypeface(font);
                } else if (child.getClass() == Button.class) {
                    ((Button) child).setTypeface(font);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Copies the bundle's "bReload" value into the field, then marks the activity's intent
        // with "Go", the key onCreate checks before reading the extra list.
        bReload = savedInstanceState.getBoolean("bReload");
        getIntent().putExtra("Go",true);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        try{
        super.onResume();
        // Registered before the list is rebuilt, so onPause finds it registered even when the
        // folder cannot be listed.
        this.registerReceiver(this.mNetworkStateIntentReceiver,this.mNetworkStateChangedFilter);
        unregisterReceiver(mNetworkStateIntentReceiver);
        this.registerReceiver(this.mNetworkStateIntentReceiver,this.mNetworkStateChangedFilter);
        // flag is still true only on the resume right after onCreate; on every other resume the
        // folder is listed again, the same steps BindListView takes, so files added or removed
        // meanwhile show up.
        if (!flag) {
            arrList = new ArrayList<app>();
            String strPath = Environment.getExternalStorageDirectory().toString();
            File mydir = new File(strPath + "/Catholic_images");

            mydir.mkdirs();
            // listFiles returns null when the folder cannot be listed; list.length then throws,
            // and the catch below shows the toast.
            File list[] = mydir.listFiles();
            for (int i = 0; i < list.length; i++) {
                File f = list[i];
                // Each file becomes an entry holding its full path and its file name.
                arrList.add(new app(f.getPath(), f.getName()));
            }

            ArrayList<String> tempList = new ArrayList<String>();

            for (app arr : arrList) {
                tempList.add(arr.strImageName);
            }
            arrWallList = new String[tempList.size()];
            arrWallList = tempList.toArray(arrWallList);
            MyAdapter myadp = new MyAdapter(this, android.R.layout.simple_list_item_1,
                    R.id.walltitle, arrWallList);
            setListAdapter(myadp);
        } else {
            flag = false;
        }

        }catch (Exception ex){
            Toast.makeText(getBaseContext(), "Error Showing Wallpaper List.", Toast.LENGTH_SHORT).show();
    }
    }

    @Override
    public void onPause(){
        super.onPause();
        // This pairs with the registration onResume makes before anything there can throw.
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    /**
     * On a successful pick, the content Uri is resolved to a file path through the MediaStore DATA
     * column, loaded through Picasso, and on success a JPEG copy is written into the folder under
     * the same file name, recorded in SavedWall, and the list is rebuilt.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnedIntent) {
        try {
            super.onActivityResult(requestCode, resultCode, returnedIntent);
            if (requestCode == SELECT_PICTURE) {
                if (requestCode == SELECT_PICTURE) {
                    // When an Image is picked
                    if (resultCode == RESULT_OK && null != returnedIntent) {
                        // Get the Image from data

                        Uri selectedImage = returnedIntent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            // Only the first row of the query is read; its DATA column holds the
                            // picked image's filesystem path.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        strCurrentImagePath = picturePath;

                        // The file name is the last path segment: "/x/y/a.jpg" splits into "",
                        // "x", "y", "a.jpg", giving "a.jpg".
                        String[] splitImageName = picturePath.split("/");
                        final String strName = splitImageName[splitImageName.length - 1];

                        File sd = new File(Environment.getExternalStorageDirectory().toString() + "/Catholic_images/" + strName);
                        final ImageView imgPic = (ImageView) findViewById(R.id.testimage);

                        final Uri image = Uri.fromFile(new File(picturePath));
                        // Picasso decodes the image resized to 1024x768 with a center crop into
                        // the testimage view; the saved copy is that cropped bitmap, not the
                        // original file's bytes. The callback runs on the main thread.
                        Picasso.with(this) // Context
                                .load(image)
                                .resize(1024, 768)
                                .centerCrop()
                                .into(imgPic, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The bitmap shown in the view is re-encoded as JPEG at
                                        // quality 100 and held in memory before the file is
                                        // opened.
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        ((BitmapDrawable) imgPic.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Catholic_images/" + strName);
                                        try {
                                            // createNewFile just returns false when the file
                                            // exists; the FileOutputStream below truncates it, so
                                            // a pick with a name already in the folder replaces
                                            // that copy.
                                            f.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }


                                        //write the bytes in file
                                        FileOutputStream fo = null;
                                        try {
                                            fo = new FileOutputStream(f);
                                        } catch (FileNotFoundException e) {
                                            // Nothing was copied, so nothing is recorded.
                                            e.printStackTrace();
                                            return;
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
                                        // Adds one SavedWall row for the new path with Value 0.
                                        db = openOrCreateDatabase("CatholicWall", android.content.Context.MODE_PRIVATE, null);
                                        ContentValues initialValues = new ContentValues();
                                        initialValues.put("Path", (Environment.getExternalStorageDirectory().toString() + "/Catholic_images/" + strName));
                                        initialValues.put("Value", 0);
                                        db.insert("SavedWall", null, initialValues);
                                        db.close();

                                        // Then resets Value to 0 on every row matched by the
                                        // Path<>'' condition.
                                        ContentValues initialValues1 = new ContentValues();
                                        initialValues1.put("Value", 0);
                                        db = openOrCreateDatabase("CatholicWall", android.content.Context.MODE_PRIVATE, null);
                                        db.update("SavedWall", initialValues1, "Path<>''", null);
                                        db.close();
                                        // Rescans the folder so the new copy appears in the list.
                                        BindListView();
                                    }

                                    @Override
                                    public void onError() {
                                        Toast.makeText(getBaseContext(), "Error Storing Image.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }catch(Exception ex){
            Toast.makeText(getBaseContext(), "Error Storing Image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds both static arrays from the folder listing, in the order listFiles returns, and
     * installs a new adapter; called after an image is saved and after a delete.
     */
    private void BindListView(){
        arrList = new ArrayList<app>();
        String strPath = Environment.getExternalStorageDirectory().toString();
        File mydir = new File(strPath + "/Catholic_images");

        mydir.mkdirs();
        File list[] = mydir.listFiles();
        for (int i = 0; i < list.length; i++) {
            File f = list[i];
            arrList.add(new app(f.getPath(), f.getName()));
        }

        ArrayList<String> tempList = new ArrayList<String>();

        for (app arr : arrList) {
            tempList.add(arr.strImageName);
        }

        arrWallList = new String[tempList.size()];
        arrWallList = tempList.toArray(arrWallList);
        MyAdapter myadp = new MyAdapter(this, android.R.layout.simple_list_item_1,
                R.id.walltitle, arrWallList);
        setListAdapter(myadp);
    }

    /**
     * Deletes SavedWall rows whose Path is not one of the files now in the folder. For files
     * /d/a.jpg and /d/b.jpg the loop builds ",'/d/a.jpg','/d/b.jpg'" and substring(1) drops the
     * leading comma.
     */
    private void DeleteUnWantedFiles(){
        String strPath = Environment.getExternalStorageDirectory().toString();
        File mydir = new File(strPath + "/Catholic_images");
        mydir.mkdirs();
        File list[] = mydir.listFiles();
        // With an empty folder no delete runs at all, which also avoids an empty IN list.
        if (list.length > 0) {
            String strNotThisFile = "";
            for (int i = 0; i < list.length; i++) {
                // sqlEscapeString wraps each path in single quotes and doubles any quote inside
                // it, so paths go into the SQL text as literals.
                strNotThisFile += "," + DatabaseUtils.sqlEscapeString(list[i].getPath());
            }
            strNotThisFile = strNotThisFile.substring(1);
            db = openOrCreateDatabase("CatholicWall", android.content.Context.MODE_PRIVATE, null);
            db.execSQL("Delete from SavedWall where Path not in (" + strNotThisFile + ")");
            db.close();
        }
    }

    /**
     * Copies the whole source file through file channels when the source exists, and does nothing
     * when it does not; any exception is shown as a toast instead of reaching the caller.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        try {
            if (sourceFile.exists()) {
                FileChannel src = new FileInputStream(sourceFile).getChannel();
                FileChannel dest = new FileOutputStream(destFile).getChannel();
                if (dest != null && src != null) {
                    dest.transferFrom(src, 0, src.size());
                }
                if (src != null) {
                    src.close();
                }
                if (dest != null) {
                    dest.close();
                }
            }
        }catch(Exception ex){
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds every row from arrList at the row's position; the array passed to the constructor
     * supplies only the row count.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Scales the bitmap to newHeight in dp, keeping its aspect ratio: with newHeight 100 and
         * density 2.0, h is 200, and a 400x300 photo gets w = 200*400/300.0 = 266 after
         * truncation.
         */
        public Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
            final float densityMultiplier = context.getResources().getDisplayMetrics().density;
            int h = (int) (newHeight * densityMultiplier);
            int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));
            photo = Bitmap.createScaledBitmap(photo, w, h, true);
            return photo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a fresh row is inflated on each call.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.savedwallpaper, parent, false);
            try{
            ImageView iconImageView = (ImageView) row.findViewById(R.id.wall_image);
            // This second ImageView carries the file path as its tag; the set-wallpaper button
            // holds this view as its own tag, and the full-size load goes into it.
            ImageView TagImageView = (ImageView) row.findViewById(R.id.wall_image1);
            TagImageView.setTag(arrList.get(position).strFilePath);
            if (arrList.get(position).strFilePath != null) {

                final Uri image = Uri.fromFile(new File(arrList.get(position).strFilePath));
                // Thumbnail is decoded at 350x350 with a center crop.
                Picasso.with(getContext()) // Context
                        .load(image)
                        .resize(350, 350)
                        .centerCrop()
                        .into(iconImageView);
            }
            TextView labelTextView = (TextView) row.findViewById(R.id.walltitle);
            labelTextView.setText(arrList.get(position).strImageName);

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/lucida.ttf");
            labelTextView.setTypeface(font);

            final Button btnSetWall = (Button) row.findViewById(R.id.btnSetWallPaper);
            btnSetWall.setTag(TagImageView);
            Button btnDelete = (Button) row.findViewById(R.id.btnDelete);
            // The delete button's tag is the path string, matched against the folder listing on
            // click.
            btnDelete.setTag(arrList.get(position).strFilePath);

            btnSetWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bSet = false;
                    // Kept in a field so the Picasso callbacks and the worker thread can dismiss
                    // it.
                    progressDialog = ProgressDialog.show(v.getContext(), "Please Wait...", "Setting Wallpaper", true);
                    // the button's tag is the hidden ImageView, whose own tag is the file path
                    final ImageView tagImage = (ImageView) v.getTag();
                    final Uri image = Uri.fromFile(new File(tagImage.getTag().toString()));
                    // Loading into tagImage replaces its drawable with the 1024x768 crop, which
                    // onSuccess then reads back as the wallpaper source.
                    Picasso.with(v.getContext()) // Context
                            .load(image)
                            .resize(1024, 768)
                            .centerCrop()
                            .into(tagImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // setBitmap runs on a separate thread; the toast is posted
                                    // back to the main thread through runOnUiThread.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                wallManager = WallpaperManager.getInstance(v.getContext());
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                                Bitmap tvBitmap = ((BitmapDrawable) tagImage.getDrawable()).getBitmap();
                                                Display display = getWindowManager().getDefaultDisplay();
                                                Point size = new Point();
                                                display.getSize(size);
                                                int width = size.x;
                                                int height = size.y;
                                                // Scaled to exactly the display's width and height
                                                // without keeping the aspect ratio: a 1024x768
                                                // bitmap on a 1080x1920 display becomes 1080x1920.
                                                Bitmap bitmap = Bitmap.createScaledBitmap(tvBitmap, width, height, true);
                                                // Asks for a wallpaper exactly the size of the
                                                // scaled bitmap before setting it.
                                                wallManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());
                                                wallManager.setBitmap(bitmap);
                                                progressDialog.dismiss();
                                                bSet = true;
                                            } catch (IOException e) {
                                                progressDialog.dismiss();
                                            }
                                            // Told on the main thread once this thread has set it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bSet) {
                                                        bSet = false;
                                                        Toast.makeText(v.getContext(), "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                }

                                @Override
                                public void onError() {
                                    // A failed load clears the flag, closes the progress dialog
                                    // and reports the error.
                                    bSet = false;
                                    progressDialog.dismiss();
                                    Toast.makeText(v.getContext(), "Error setting Wallpaper", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lists the folder and looks for the file whose path equals the button's tag;
                    // when found, the file is deleted, its SavedWall rows are removed with the
                    // path bound as a parameter, the list is rebuilt, and the search stops. When
                    // nothing matches, neither the folder nor the database changes.
                    String strPath = Environment.getExternalStorageDirectory().toString();
                    File mydir = new File(strPath + "/Catholic_images");
                    mydir.mkdirs();
                    File list[] = mydir.listFiles();
                    for (int i = 0; i < list.length; i++) {
                        File f = list[i];
                        if (v.getTag().toString().equals(f.getPath())) {
                            if (f.exists()) {
                                f.delete();
                            }
                            db = openOrCreateDatabase("CatholicWall", android.content.Context.MODE_PRIVATE, null);
                            db.execSQL("Delete from SavedWall where Path =?", new Object[]{v.getTag().toString()});
                            db.close();

                            BindListView();
                            break;
                        }
                    }

                }

            });
            }catch (Exception E){
                // If row setup throws, the toast is shown and the row is still returned with
                // whatever was filled in.
                Toast.makeText(getBaseContext(), "Error Showing Wallpaper List.", Toast.LENGTH_SHORT).show();
            }
            return row;
        }
    }

}
