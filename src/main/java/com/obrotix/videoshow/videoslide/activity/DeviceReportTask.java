/*
 * Background job that gathers device and app facts into a JSON object and sends them as a device
 * report. The facts are the OS version, model, app version name and code, Android id, IMEI, device
 * id, locale, a fixed OS type and the client time. The request is handed to ApiClient with a
 * DeviceReportCallback, which only logs the reply. Any exception, whether from collecting values
 * or from sending, is printed, and the report is then dropped.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.obrotix.videoshow.videoslide.imageloader.ApiClient;
import com.obrotix.videoshow.videoslide.util.DeviceIdManager;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

class DeviceReportTask implements Runnable{
		DeviceReportTask(MainActivity2 activity2){
			activity = activity2;
		}
		
		@Override
		public void run() {
			try {
				JSONObject param = new JSONObject();
				param.put("osVersion",DeviceInfo.getSdkVersion());
				param.put("phoneModel",DeviceInfo.getModel());
				param.put("appVersion",DeviceInfo.getVersionName(activity.appContext));
				param.put("appVerCode",DeviceInfo.getVersionCode(activity.appContext));
				param.put("osId",DeviceInfo.getAndroidId(activity.appContext));
				param.put("imei", DeviceInfo.getImei(activity.appContext));
				param.put("uuId", DeviceIdManager.getDeviceId(activity.appContext));
				param.put("osLang", DeviceInfo.getLocaleName(activity.appContext));
				// Type 1 is the same OS type code that the material list and download URLs send.
				param.put("osType", 1);
				// The pattern gives a 17-digit local-time stamp running from year to milliseconds,
				// with no separators.
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String currTime = df.format(new Date());
				param.put("clientTime", currTime);
				ApiClient.reportDevice(param.toString(), new DeviceReportCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		final MainActivity2 activity;
}
