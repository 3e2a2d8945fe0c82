/*
 * Runnable that fetches update info from the configured server and reports either the raw JSON
 * response or a short message through MaterialCallback.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

class MaterialDownloadTask implements Runnable {
	
	private final Context context;
	private final MaterialCallback callback;
	
	MaterialDownloadTask(Context context ,  MaterialCallback callback){
		this.context = context;
		this.callback = callback;
	}

	/** Asks the app server for the newest version (name, code, download link) and hands the answer on. */
	@Override
	public void run() {
		String requestUpdateUrl = ConfigServer.getAdsUrl() + "getUpdateInfo";
		try {
			HttpClient client = new DefaultHttpClient();
			// Only the connect timeout is set, taken from MaterialDownloader.timeoutMillis (5000
			// ms unless changed).
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, MaterialDownloader.timeoutMillis);
			HttpResponse response = client.execute(new HttpGet(requestUpdateUrl));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
				String responseStr = EntityUtils.toString(entity);
				// A body that is not JSON or lacks "ret" throws, and the catch below reports it as
				// a connection failure.
				if (new JSONObject(responseStr).getInt("ret") == 1) {
					// The full response string, not a parsed object, is passed as the Object
					// argument; callbacks run on this worker thread.
					this.callback.onDataLoaded(responseStr);
				} else {
					this.callback.onMessage("no update info");
				}
			} else {
				this.callback.onMessage("connection failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.callback.onMessage("connection failed");
		}
	}

}
