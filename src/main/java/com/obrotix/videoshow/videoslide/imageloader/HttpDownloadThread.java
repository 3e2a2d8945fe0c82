/*
 * Downloads one url with a plain HTTP GET on its own thread and hands the status code and body
 * bytes to a ResponseCallback; each failure path instead reports code 0 with a fixed message body.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.obrotix.videoshow.videoslide.tool.Logger;

class HttpDownloadThread extends Thread {
	private final String url;
	private final ResponseCallback listener;

	HttpDownloadThread(String url, ResponseCallback listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			if (url.startsWith("http://")) {
				response = client.execute(request);
			} else {

				throw new RuntimeException("公共资源下载失败，uri: " + url);
			}

			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();

			byte[] data = EntityUtils.toByteArray(entity);

			// The callback runs on this download thread, not on the thread that started it.
			listener.onResponse(code, data);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			listener.onResponse(0, "网络异常".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			listener.onResponse(0, "网络异常".getBytes());
		} catch (Exception ex) {
			Logger.log("OFHttpProxy", ex.getMessage());
			ex.printStackTrace();
			listener.onResponse(0, "网络异常".getBytes());
		}

	}
}
