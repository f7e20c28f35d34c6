/*
 * Rotates the wallpaper through the files of an image folder on a time interval. onStartCommand
 * compares the time since the last change, kept in shared preferences under SaveWallCatholic, with
 * the interval for ModeType, and starts SetWallpaperTask when it has passed. The task drops
 * SavedWall rows whose files are gone, uses each row's Value as a round mark to choose the next
 * image, raises that mark, saves the new time and sets the scaled image. A receiver registered in
 * onCreate and removed in onDestroy lets a broadcast stop the service.
 */
package com.quararen.catholicwallpapers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Changes the wallpaper on a timer by rotating through the images in the Catholic_images folder
 * on external storage. Rotation marks are kept in the SavedWall table.
 */
public class NotifyService extends Service {
	NotifyServiceReceiver notifyServiceReceiver;

	static final String ACTION = "NotifyServiceAction";
	static final String STOP_SERVICE_BROADCAST_KEY = "StopServiceBroadcastKey";
	static final int RQS_STOP_SERVICE = 1;
	private PendingIntent pendingIntent;
	/**
	 * Shared by every database step; each step opens CatholicWall, runs one statement and closes
	 * it, so the handle is only usable between those calls.
	 */
	public static SQLiteDatabase db;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is driven only by start commands and
		// the stop broadcast.
		return null;
	}

	Context context;

	@Override
	public void onCreate() {

		context = getApplicationContext();
		notifyServiceReceiver = new NotifyServiceReceiver();
		registerReceiver(notifyServiceReceiver, new IntentFilter(ACTION));

		super.onCreate();
	}

	private void RunSetWallpaperTask() {
		new SetWallpaperTask().execute();
	}

	/**
	 * Any exception is caught at the end of doInBackground and dropped. A failed step leaves the
	 * current wallpaper, and if it happens before the timestamp is saved, the next start tries
	 * again.
	 */
	private class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		Drawable wallpaperDrawable;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Pruning first keeps rows for deleted files out of the queries below.
				DeleteUnWantedFiles();
				ArrayList<app> oImages = new ArrayList<app>();
				ArrayList<SavedWall> listSavedWalls = new ArrayList<SavedWall>();
				String path = Environment.getExternalStorageDirectory()
						.toString();
				File f = new File(path + "/Catholic_images");
				f.mkdirs();
				File[] files = f.listFiles();
				// An empty folder ends the run here: no database read, no wallpaper and no new
				// timestamp.
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						oImages.add(new app(file.getPath(), file.getName()));
					}

					db = openOrCreateDatabase("CatholicWall",
							Context.MODE_PRIVATE, null);

					// Stays -999 when no row is read; a negative maximum matches neither branch
					// below, so nothing is set.
					int iMaxVal = -999;
					Cursor cursorMax = db
							.rawQuery(
									"Select MAX(Value) as Value  from SavedWall",
									null);
					if (cursorMax != null) {
						// Move to first row
						if (cursorMax.moveToFirst()) {
							do {
								iMaxVal = cursorMax.getInt(cursorMax
										.getColumnIndex("Value"));
							} while (cursorMax.moveToNext());
						}
						cursorMax.close();
					}
					db.close();
					String strSetImage = "";

					// A maximum of 0 means nothing is marked yet, so the first file as listFiles
					// returns it is shown and its row gets mark 1. The update matches on Path, so
					// a file without a row is shown but not marked.
					if (iMaxVal == 0) {
						if (oImages.size() > 0) {
							strSetImage = oImages.get(0).strFilePath;
							ContentValues cv = new ContentValues();
							cv.put("Value", 1);
							db = openOrCreateDatabase("CatholicWall",
									Context.MODE_PRIVATE, null);
							db.update("SavedWall", cv, "Path=?",
									new String[] { strSetImage });
							db.close();
						}
					} else if (iMaxVal > 0) {
						// Take the next wallpaper not yet marked with the current maximum value
						db = openOrCreateDatabase("CatholicWall",
								Context.MODE_PRIVATE, null);
						// Example: marks A=2, B=1, C=1 give a maximum of 2. B and C are read, the
						// first returned row is raised to 2 and shown, and the next run then finds
						// only the other.
						Cursor cursor = db
								.rawQuery(
										"Select SavedWallID,Path,Value from SavedWall where Value <>"
												+ iMaxVal, null);
						if (cursor != null) {
							// Move to first row
							if (cursor.moveToFirst()) {
								do {
									String strPath = cursor.getString(cursor
											.getColumnIndex("Path"));
									int iValue = cursor.getInt(cursor
											.getColumnIndex("Value"));
									int iSavedWallID = cursor.getInt(cursor
											.getColumnIndex("SavedWallID"));
									listSavedWalls.add(new SavedWall(
											iSavedWallID, strPath, iValue));
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
						db.close();
						if (listSavedWalls.size() > 0) {
							strSetImage = listSavedWalls.get(0).strFilePath;
							ContentValues cv = new ContentValues();
							cv.put("Value", iMaxVal);
							db = openOrCreateDatabase("CatholicWall",
									Context.MODE_PRIVATE, null);
							db.update("SavedWall", cv, "Path=?",
									new String[] { strSetImage });
							db.close();
						} else if (oImages.size() > 0) {
							// Every row already holds the maximum, so a new round starts by
							// raising the first file's row to maximum + 1. With all rows at 2,
							// that file gets 3 and the rest become candidates again.
							strSetImage = oImages.get(0).strFilePath;
							ContentValues cv = new ContentValues();
							cv.put("Value", iMaxVal + 1);
							db = openOrCreateDatabase("CatholicWall",
									Context.MODE_PRIVATE, null);
							db.update("SavedWall", cv, "Path=?",
									new String[] { strSetImage });
							db.close();
						}
					}

					if (!strSetImage.equals("")) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(getApplicationContext());
						Bitmap bitmap = BitmapFactory.decodeFile(strSetImage);
						try {
							java.util.Date utilDate = new java.util.Date();
							Date showDate = new Date(utilDate.getTime());
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(context
											.getApplicationContext());
							SharedPreferences.Editor editor = prefs.edit();
							// Saved before scaling and setBitmap, so onStartCommand counts this
							// run even if setting the wallpaper throws.
							editor.putLong("SaveWallCatholic",
									showDate.getTime());
							editor.commit();

							WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							Display display = windowManager.getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							// Stretched to the default display's exact pixel size, ignoring the
							// image's aspect ratio, and that same size is suggested to the
							// wallpaper manager.
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
									size.x, size.y, true);

							wallpaperManager
									.suggestDesiredDimensions(
											scaledBitmap.getWidth(),
											scaledBitmap.getHeight());
							wallpaperManager.setBitmap(scaledBitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Deletes each SavedWall row whose Path is not a file now in the folder. Paths are
	 * single-quoted with inner quotes doubled, and substring(1) drops the leading comma: /s/a.jpg
	 * and /s/b'c.jpg give '/s/a.jpg','/s/b''c.jpg'. An empty folder skips the delete and leaves
	 * its rows.
	 */
	private void DeleteUnWantedFiles() {
		String path = Environment.getExternalStorageDirectory().toString();
		File dir = new File(path + "/Catholic_images");

		dir.mkdirs();
		File[] files = dir.listFiles();
		if (files.length > 0) {
			String strPathList = "";
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				strPathList += ",'" + file.getPath().replace("'", "''") + "'";

			}
			strPathList = strPathList.substring(1);
			db = openOrCreateDatabase("CatholicWall", Context.MODE_PRIVATE,
					null);
			String strQuery = "Delete from SavedWall where Path not in ("
					+ strPathList + ")";
			db.execSQL(strQuery);
			db.close();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// ModeType defaults to 2 (30 minutes). Values 3 to 8 mean 1, 3, 6, 9, 12 and 24 hours, and
		// any other value never starts the task.
		String strModeType = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("ModeType", "2");
		Calendar cal = Calendar.getInstance();
		java.util.Date utilDate = new java.util.Date();
		Date showDate = new Date(utilDate.getTime());
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		// -1 means no change has been recorded, which starts the task at once in every mode.
		// Example: mode 3 with the last change 45 minutes ago gives 2,700,000, which is under
		// 3,600,000, so nothing runs.
		long iSaveTime = prefs.getLong("SaveWallCatholic", -1);
		// The difference and the thresholds are in milliseconds: 30 min is 1,800,000 and 24 h is
		// 86,400,000, both within int range.
		long iDiffMills = showDate.getTime() - iSaveTime;
		if (strModeType.equals("2")) {
			if (iDiffMills >= 30 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("3")) {
			if (iDiffMills >= 60 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("4")) {
			if (iDiffMills >= 180 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("5")) {
			if (iDiffMills >= 360 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("6")) {
			if (iDiffMills >= 540 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("7")) {
			if (iDiffMills >= 720 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		} else if (strModeType.equals("8")) {
			if (iDiffMills >= 24 * 60 * 60 * 1000 || iSaveTime == -1) {
				RunSetWallpaperTask();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate.
		unregisterReceiver(notifyServiceReceiver);

		super.onDestroy();
	}

	/**
	 * Stops the service and cancels all of this app's notifications when the
	 * StopServiceBroadcastKey extra equals RQS_STOP_SERVICE; a missing extra reads as 0 and is
	 * ignored.
	 */
	public class NotifyServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int rqs = intent.getIntExtra(STOP_SERVICE_BROADCAST_KEY, 0);

			if (rqs == RQS_STOP_SERVICE) {

				stopSelf();
				((NotificationManager) getSystemService(
						Context.NOTIFICATION_SERVICE)).cancelAll();
			}
		}
	}
}
