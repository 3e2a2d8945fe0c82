/*
 * Job that learns the download size of a material's zip before the download starts. It builds the
 * zip URL from the activity's download URL, the language, the OS type, the material id, and the
 * old and new version codes. It then opens a connection and reads the Content-Length. The size is
 * stored on the material, and a message with what 1 and the old version code is sent to the
 * activity's handler, which is the form MaterialDetailMessageHandler's case 1 uses to call
 * startDownload. On any exception the stack trace is printed and no message is sent, so the
 * download never begins.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.net.URL;
import java.net.URLConnection;

 class MaterialSizeFetchTask implements Runnable{
	 MaterialSizeFetchTask(MaterialDetailActivity activity2,int oldVerCode2){
		 activity = activity2;
		 oldVerCode = oldVerCode2;
	 }
	 
	 private final int oldVerCode;
	 
             @Override
             public void run() {
                 try {
                     StringBuilder sBuilder = new StringBuilder();
                     sBuilder.append(activity.downloadUrl).append("&lang=")
                             .append(FourVideoApplication.languageCode);
                     sBuilder.append("&osType=1")
                             .append("&materialId=")
                             .append(activity.material.getId());
                     // verCode is the locally held version and newVerCode is the server material's
                     // version, so the server can tell which pair of versions is meant.
                     sBuilder.append("&verCode=").append(oldVerCode);
                     sBuilder.append("&newVerCode=").append(
                             activity.material.getVer_code());
                     String zipUrl = sBuilder.toString();
                     Logger.info("MaterialDetailActivity", "zipUrl" + zipUrl);
                     Logger.info("MaterialDetailActivity",
                             "oldVerCode_trans" + oldVerCode);
                     URL url = new URL(zipUrl);

                     URLConnection conn = url.openConnection();
                     conn.connect();
                     // getContentLength returns -1 when the server sends no length, and that -1 is
                     // then stored as the file size.
                     int fileSize = conn.getContentLength();
                     activity.material.setFile_size(fileSize);
                     Logger.info("MaterialDetailActivity", "fileSize" + fileSize);
                     Message message = Message.obtain();
                     message.what = 1;
                     Bundle bundle = new Bundle();
                     bundle.putInt("oldVerCode", oldVerCode);
                     message.setData(bundle);
                     activity.handler.sendMessage(message);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 
             }
             
             final MaterialDetailActivity activity;
         };
