/*
 * Job that fetches one page of the material list from the material server and reports the outcome
 * to MaterialActivity's message handler. It builds a GET URL from the page, item count, language,
 * OS type and material type, then requests it with a 15-second connection timeout. A 200 reply
 * whose JSON "ret" is 1 stores the raw body in activity.materialSource and sends message 1, and
 * MaterialMessageHandler re-parses that body. Every other outcome sends message 2: any other
 * status, an empty entity, any other ret value, or an exception from the network or from JSON
 * parsing.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

class MaterialListFetchTask implements Runnable{
	    MaterialListFetchTask(MaterialActivity activity2,int page2,int itemCount2,int materialType2){
	    	activity = activity2;
	    	page = page2;
	    	itemCount = itemCount2;
	    	materialType = materialType2;
	    }
	
		@Override
		public void run() {
			StringBuilder sBuilder = new StringBuilder();
			// Every parameter, including the first, is appended with "&", for example
			// "...getMaterialList&page=2&item=20&lang=...&osType=1&materialType=3".
			sBuilder.append(ConfigServer
					.getMaterialUrl()).append("getMaterialList");
			sBuilder.append("&page=").append(page);
			sBuilder.append("&item=").append(itemCount);
			sBuilder.append("&lang=").append(
					FourVideoApplication.languageCode);
			sBuilder.append("&osType=1").append(
					"&materialType=" + materialType);
			String url = sBuilder.toString();

			try {
				final HttpClient httpClient = new DefaultHttpClient();
				// Only the connection timeout is set; how long a slow response may take to read is
				// left at the client's default.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						15000);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient
						.execute(httpGet);
				StatusLine statusLine = response
						.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity apiEntity = response
							.getEntity();
					if (apiEntity != null) {
						// The body is saved on the activity before "ret" is checked. After a reply
						// whose ret is not 1, materialSource therefore holds that body, and
						// MaterialMessageHandler's failure case then does not show the empty view.
						activity.materialSource = EntityUtils
									.toString(apiEntity);
						JSONObject json = new JSONObject(
									activity.materialSource);
						// getInt throws when "ret" is missing, and the catch below turns that into
						// message 2.
						int ret = json.getInt("ret");


						if (ret == 1) {
							Logger.info("MaterialActivity","result"+ activity.materialSource);
							Message message = activity.messageHandler.obtainMessage(1);
							message.sendToTarget();

						} else {
							Logger.info("MaterialActivity",
									"获取失败,没有更新......");
							Message message = activity.messageHandler
									.obtainMessage(2);
							message.sendToTarget();
						}
					} else {
						activity.messageHandler.obtainMessage(2).sendToTarget();
					}
				} else {
					activity.messageHandler.obtainMessage(2).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("MaterialActivity",
						"连接服务器失败.....");
				Message message = activity.messageHandler.obtainMessage(2);
				message.sendToTarget();
			}
		}
		
		final MaterialActivity activity;
		
		private final int page;
		private final int itemCount;
		private final int materialType;
	}
