/*
 * Fetches the material version record for the app's current language and reports the raw JSON text
 * when its "ret" field is 1, or a short message otherwise.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import com.obrotix.videoshow.videoslide.tool.Logger;

class MaterialVersionTask implements Runnable {
	private final MaterialCallback callback;
	
	MaterialVersionTask( MaterialCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {	
		// The language comes from FourVideoApplication.languageCode at the moment the task runs.
		String requestVersionUrl = ConfigServer.getMaterialUrl() + "getMaterialVer&lang=" + FourVideoApplication.languageCode + "&osTpye=1&materialType=1";
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,MaterialUpdater.timeoutMillis);
			HttpGet getJsonFile = new HttpGet(requestVersionUrl);
			HttpResponse response = client.execute(getJsonFile);
			int code = response.getStatusLine().getStatusCode();
			// A non-200 status or a missing entity ends the task without calling the callback, so
			// callers get no answer in that case.
			if( code == 200){
				HttpEntity entity = response.getEntity();
				if(entity != null){
					String responseStr = EntityUtils.toString(entity);
					JSONObject json = new JSONObject(responseStr);
					int ret = json.getInt("ret");
					if (ret == 1) {
						this.callback.onDataLoaded(responseStr);
					}else{
						this.callback.onMessage("获取失败,没有更新......");
					}						
				}				
			}
		}  catch (Exception e) {
			Logger.log("cxs", "e"+e.getMessage());
			this.callback.onMessage("连接服务器失败......");
		}
	}
}
