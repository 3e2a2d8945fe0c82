/*
 * Installs loaded emoji materials in the settings screen. It dismisses the progress dialog if it
 * is showing and stores the list as the activity's materials. It then builds a new
 * EmojiSettingAdapter over that list and wires the sortable list view to the new adapter.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.EmojiSettingAdapter;

import java.util.List;

class EmojiLoadedRunnable
    implements Runnable
{

    final EmojiLoadCallback callback;
    private final Object result;

    EmojiLoadedRunnable(EmojiLoadCallback loadCallback, Object data)
    {
        callback = loadCallback;
        result = data;
    }

    @Override
    public void run()
    {
        if(callback.activity.context != null && !callback.activity.isFinishing() && callback.activity.progressDialog != null && callback.activity.progressDialog.isShowing())
        {
            callback.activity.progressDialog.dismiss();
        }
        callback.activity.materials = (List)result;
        callback.activity.emojiAdapter = new EmojiSettingAdapter(callback.activity.context, callback.activity.materials);
        callback.activity.listView.setAdapter(callback.activity.emojiAdapter);
        // setAdapterListener takes the callback of the adapter just built, so it must follow
        // adapter creation; each load replaces both.
        callback.activity.listView.setAdapterListener(callback.activity.emojiAdapter.callback);
        callback.activity.listView.setSortView(R.id.bt_item_sort);
        callback.activity.listView.setOnItemClickListener(callback.activity);
    }
}
