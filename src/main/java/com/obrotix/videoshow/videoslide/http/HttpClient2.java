package com.obrotix.videoshow.videoslide.http;

import com.obrotix.videoshow.videoslide.imageloader.ResponseCallback;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP POST helpers: a form post answered through a callback on its own thread, and a JSON post
 * that answers on the calling thread.
 */
public class HttpClient2 {

	/**
	 * Posts the parameters as a UTF-8 form on a new thread. The callback gets the status code and
	 * body, or code 0 with a fixed message body when the request fails.
	 */
	public static void post(final String url, final JsonParams params, final ResponseCallback callback) {
		// Each call starts its own thread, and the callback runs on that thread, not the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(url);
					request.setEntity(new UrlEncodedFormEntity(params.getParams(), "UTF-8"));
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					// A response with no body gives an empty array, never null.
					byte[] data = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
					callback.onResponse(response.getStatusLine().getStatusCode(), data);
				} catch (Exception e) {
					e.printStackTrace();
					// Code 0 tells a failed request apart from any HTTP status.
					callback.onResponse(0, "网络异常".getBytes());
				}
			}
		}).start();
	}

	/**
	 * Posts jsonBody as application/json. Returns the response body on a 2xx answer and null
	 * otherwise.
	 */
	public static InputStream post(String url, String jsonBody) {
		try {
			HttpPost request = new HttpPost(url);
			StringEntity entity = new StringEntity(jsonBody, "UTF-8");
			entity.setContentType("application/json");
			request.setEntity(entity);
			// This call blocks the calling thread; Android rejects network calls made on the main
			// thread.
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code >= 200 && code < 300 && response.getEntity() != null) {
				// The stream is returned unread. The caller must read and close it.
				return response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
