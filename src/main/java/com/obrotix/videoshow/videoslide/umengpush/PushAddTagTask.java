/*
 * Adds or removes push tags off the UI thread and reports the outcome to a Handler. The
 * constructor splits the comma-separated tag string. doInBackground calls the tag manager's add or
 * delete depending on addTags and returns the result as text. onPostExecute then forwards that
 * text on the UI thread as message 2000 for add or 2001 for delete.
 */
package com.obrotix.videoshow.videoslide.umengpush;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.umeng.message.PushAgent;

public class PushAddTagTask extends AsyncTask<Void, Void, String> {
    private PushAgent pushAgent;
    private String tags;
    private String[] tagArray;
    private Handler handler;
    private boolean addTags;

    public PushAddTagTask(Handler handler, PushAgent pushAgent, String tags, boolean addTags) {

        this.pushAgent = pushAgent;
        this.tags = tags;
        // Splits on commas without trimming, so "a, b" yields "a" and " b"; a null tags string
        // throws here.
        this.tagArray = tags.split(",");
        this.handler = handler;
        this.addTags = addTags;

    }

    protected String addTagsInBackground(Void... none) {
        String ret = null;
        try {
            com.umeng.message.c.b_2 result;
            if (addTags) {
                result = pushAgent.getTagManager().add(tagArray);
            } else {
                result = pushAgent.getTagManager().delete(tagArray);
            }

            Logger.logDebug("UMPushAddTagTask", result.toString());
            ret = result.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void handleResult(String result) {
        try {
            Logger.logError("UMPushAddTagTask", "" + result);
            // Without a handler the result is only logged.
            if (handler != null) {
                Message m = new Message();
                if (addTags) {
                    m.what = 2000;
                } else {
                    m.what = 2001;
                }
                m.obj = result;
                handler.sendMessage(m);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... none) {
        return addTagsInBackground(none);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);

    }
}
