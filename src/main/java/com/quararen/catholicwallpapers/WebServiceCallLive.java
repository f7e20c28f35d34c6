/*
 * Sends one request to a web service in the background and, for the version check, hands the reply
 * to the calling screen. Each constructor builds the endpoint from a base address in shared
 * preferences and starts AsyncCallWS at once. InsertData, run off the main thread, either posts a
 * JSON body or issues a GET with product, company and version in the path, and both carry the
 * stored SecureToken header. onPostExecute then passes a version reply to
 * Main2Activity.ShowUpdate. Errors are caught and dropped at each stage.
 */
package com.quararen.catholicwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WebServiceCallLive {
	private final String NAMESPACE = "http://tempuri.org/";
	private String URL = "";

	private String TAG = "PGGURU";
	private String strMethod = "";
	private String strSoapAction = "";
	private String strAppName = "";
	private String strIPAddress = "";
	private String strVersion = "";
	private String strMode = "";
	private String strLatestVersion = "";

	private Activity _activity;
	private String strIPAddressorVersion = "";
	public ProgressDialog progressDialog1;
	LatestVersion oLatestVersion;
	NewVersion oNewVersion;
	SharedPreferences SPInApp;

	/**
	 * The endpoint is CommonUrl plus the method name. A mode other than InsertIPAddress or
	 * CheckLatestVersion leaves the method empty, and InsertData then sends nothing.
	 */
	public WebServiceCallLive(String strMode, String strIPAddressorVersion,
			Activity activity, ProgressDialog progressDialog1) {
		_activity = activity;
		this.progressDialog1 = progressDialog1;
		this.strIPAddressorVersion = strIPAddressorVersion;
		this.strMode = strMode;
		try {
			SPInApp = PreferenceManager.getDefaultSharedPreferences(activity);

			if (this.strMode == "InsertIPAddress") {

				strMethod = "InsertAppUserIPAddress";
			} else if (this.strMode == "CheckLatestVersion") {

				strMethod = "CheckLatestVersion";
			}

			URL = SPInApp.getString("CommonUrl", "") + strMethod;
			new AsyncCallWS().execute();
		} catch (Exception ex) {
		}
	}

	/**
	 * Always targets InsertCatholicLikes under DomainUrl, but InsertData still branches on the
	 * caller's strMode, so the like is posted only in the InsertCatholicLikes mode.
	 */
	public WebServiceCallLive(String strMode, String strIPAddressorVersion,
			ProgressDialog progressDialog1, Context context) {
		this.progressDialog1 = progressDialog1;
		this.strIPAddressorVersion = strIPAddressorVersion;
		this.strMode = strMode;
		SPInApp = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			strMethod = "InsertCatholicLikes";
			strSoapAction = "http://tempuri.org/InsertCatholicLikes";

			URL = SPInApp.getString("DomainUrl", "") + strMethod;
			new AsyncCallWS().execute();
		} catch (Exception ex) {
		}
	}

	/**
	 * doInBackground ignores its parameters; every request value comes from fields set by the
	 * constructor.
	 */
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			InsertData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Only the version check updates the screen, and _activity must be a
				// Main2Activity, or the cast throws and is dropped.
				if (strMode == "CheckLatestVersion") {
					Main2Activity activity = (Main2Activity) _activity;
					

					// If the request failed, oNewVersion is null, so the exception is caught below
					// and ShowUpdate is skipped.
					if (oNewVersion.isAvailable) {
						if(getSizeName(_activity).equals("xlarge")){
							// The larger font, 11px replaced by 20px, is for extra-large screens
							// only. On other sizes strLatestVersion keeps the answer as it came.
							strLatestVersion = oNewVersion.ReleaseContent.replace("11px", "20px");
						}
					}

					activity.ShowUpdate(strLatestVersion);
					
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * ProductId and CompanyId default to 0 when absent; the third value is the version passed to
	 * the constructor.
	 */
	private CheckLatestVersion GetLatestVersion() {
		return new CheckLatestVersion(
				SPInApp.getInt("ProductId", 0),
				SPInApp.getInt("CompanyId", 0), strIPAddressorVersion);
	}

	/**
	 * Uses the same preference values as GetLatestVersion, with strIPAddressorVersion carrying the
	 * IP address.
	 */
	private InsertIPAddress InsertIPAddress() {
		return new InsertIPAddress(
				SPInApp.getInt("ProductId", 0),
				SPInApp.getInt("CompanyId", 0), strIPAddressorVersion);
	}

	private InsertILikes InsertCatholicLikes() {
		return new InsertILikes(strAppName, strIPAddressorVersion);
	}

	/**
	 * Masking keeps only the size bits, so long-screen or layout-direction flags in screenLayout
	 * do not change the result.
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
	
	public void InsertData() {
		Gson gson = new Gson();
		String json = "";
		if (strMode == "InsertIPAddress") {
			Type listType = new TypeToken<InsertIPAddress>() {
			}.getType();
			json = gson.toJson(InsertIPAddress(), listType);
		} else if (strMode == "CheckLatestVersion") {
			CheckLatestVersion oCheckLatestVersion = GetLatestVersion();
			// Example: ProductId 5, CompanyId 2 and version 1.3 turn <CommonUrl>CheckLatestVersion
			// into <CommonUrl>CheckLatestVersion/5/2/1.3. json stays empty because the GET has no
			// body.
			URL = URL + "/" + oCheckLatestVersion.ProductId + "/" + oCheckLatestVersion.CompanyId
					+ "/" + oCheckLatestVersion.Version;
		} else if (strMode == "InsertCatholicLikes") {
			Type listType = new TypeToken<InsertILikes>() {
			}.getType();
			json = gson.toJson(InsertCatholicLikes(), listType);
		}

		HttpClient httpclient = new DefaultHttpClient();
		// 320,000 ms is 5 min 20 s. Only connecting is bounded, because no read timeout is set.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
				320000); // Set the timeout in milliseconds until a
							// connection is established.
		try {
			HttpResponse res = null;
			if (this.strMode == "InsertIPAddress"
					|| this.strMode == "InsertCatholicLikes") {
				HttpPost post = new HttpPost(URL);
				StringEntity se = new StringEntity(json, "UTF-8");
				post.setHeader("Accept", "application/json");
				post.setHeader("Content-Type", "application/json");
				// A missing SecureToken preference sends an empty header value.
				post.setHeader("securetoken",
						SPInApp.getString("SecureToken", ""));
				post.setEntity(se);
				res = httpclient.execute(post);
			} else if (this.strMode == "CheckLatestVersion") {
				HttpGet get = new HttpGet(URL);
				get.setHeader("Accept", "application/json");
				get.setHeader("Content-Type", "application/json");
				get.setHeader("securetoken",
						SPInApp.getString("SecureToken", ""));
				res = httpclient.execute(get);
			}

			String strResponse = "";
			if (res != null) {
				// Only the latest-version reply is read: parsed into oLatestVersion, kept as text
				// for ShowUpdate, and oNewVersion says whether a newer version exists. Insert
				// replies are ignored.
				if (strMethod == "CheckLatestVersion") {
					strResponse = EntityUtils.toString(res.getEntity());
					oLatestVersion = gson.fromJson(strResponse,
							LatestVersion.class);
					strLatestVersion = strResponse;
					// The first argument is true only when strStatus is exactly "1"; a missing
					// status gives false.
					oNewVersion = new NewVersion("1".equals(oLatestVersion.strStatus), strResponse);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
