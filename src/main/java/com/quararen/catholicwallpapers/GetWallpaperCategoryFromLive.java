/*
 * Downloads the wallpaper category list and passes it to the category screen. The constructor
 * reads the base URL and the token from default shared preferences and at once starts an
 * AsyncTask, so constructing the object is what sends the request. doInBackground does an HTTP GET
 * and parses the JSON body with Gson into arrCategories. onPostExecute then runs on the main
 * thread: it dismisses the caller's progress dialog and either shows a toast or starts category
 * with the list. arrCategories is the only state the two steps share.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the wallpaper categories from the web service on a background task as soon as it is
 * constructed, then opens the category list with them.
 */
public class GetWallpaperCategoryFromLive {
    private Activity _activity;
    private ProgressDialog progressDialog;
    private SharedPreferences SPInApp;
    private String URL = "";
    private ArrayList<app> arrCategories;

    public GetWallpaperCategoryFromLive(Activity activity, ProgressDialog progressDialog) {
        _activity = activity;
        this.progressDialog = progressDialog;
        SPInApp = PreferenceManager.getDefaultSharedPreferences(activity);
        // The method name is appended as is, so the stored DomainUrl must end with a slash:
        // "host/api/AppMedia/" gives "host/api/AppMedia/GetCatholicWallpaperCategory".
        URL = SPInApp.getString("DomainUrl", "") + "GetCatholicWallpaperCategory";
        // The task starts inside the constructor, so every field it reads must be assigned above
        // this line.
        new AsyncCallWS().execute();
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            // 320000 ms is about five and a third minutes, and it limits only connecting, not
            // reading the response.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 320000);
            try {
                HttpGet get = new HttpGet(URL);
                get.setHeader("Accept", "application/json");
                get.setHeader("Content-Type", "application/json");
                // Sends the "SecureToken" preference, or an empty header value if it was never
                // stored.
                get.setHeader("securetoken", SPInApp.getString("SecureToken", ""));
                HttpResponse res = httpclient.execute(get);
                // The anonymous TypeToken subclass keeps the generic type ArrayList<app>, so Gson
                // builds app objects rather than maps.
                arrCategories = new Gson().fromJson(EntityUtils.toString(res.getEntity()),
                        new TypeToken<ArrayList<app>>() {
                        }.getType());
            } catch (Exception ex) {
                // Any network or parse failure leaves arrCategories null, which onPostExecute
                // reports as no response.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Null covers a failed request and size zero covers a body of "[]"; both show the same
            // toast and open nothing.
            if (arrCategories == null || arrCategories.size() == 0) {
                Toast.makeText(_activity.getBaseContext(), "No Response from server. Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(_activity, category.class);
            // The whole list travels in the intent under the "CategoryList" key.
            intent.putExtra("CategoryList", arrCategories);
            _activity.startActivity(intent);
        }
    }
}
