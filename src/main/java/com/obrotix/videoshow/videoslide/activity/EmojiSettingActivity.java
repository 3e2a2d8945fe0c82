/*
 * Shows a draggable list of emoji materials that load on a background thread while a progress
 * dialog is up. initViews wires the close and sort labels and starts the load with a callback
 * owned by this activity; a handler bound to the activity is made with each instance. A click on a
 * listview_emoji row within the adapter's range opens MaterialDetailActivity with that Material;
 * onAction only logs the event id.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.event.ActionEvent;
import com.obrotix.videoshow.videoslide.event.ActionListener;
import com.obrotix.videoshow.videoslide.adapter.EmojiSettingAdapter;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.DragListView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.umengpush.PushMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingActivity extends Activity implements AdapterView.OnItemClickListener,ActionListener {
	EmojiSettingAdapter emojiAdapter;
	DragListView listView;
	private TextView backText;
	private TextView sortText;
	Context context;
	/**
	 * Built as the field initializes, bound to this activity instance.
	 */
	Handler handler = new EmojiSettingHandler(this);
	ProgressDialog progressDialog = null;
	List<Material> materials = new ArrayList<Material>();

	private void initViews() {
		backText = (TextView) findViewById(R.id.tv_back_emoji_setting);
		backText.setOnClickListener(new EmojiSettingCloseListener(this));
		sortText = (TextView) findViewById(R.id.tv_sort);
		sortText.setOnClickListener(new EmojiSettingNoopListener(this));
		listView = (DragListView) findViewById(R.id.listview_emoji);
		// Created with context, so onCreate must assign context before calling initViews.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(this.getResources().getString(
				R.string.loading));
		progressDialog.show();
		loadMaterials(new EmojiLoadCallback(this));
	}
	private void loadMaterials(MaterialCallback callback) {
		// Each call starts a new thread; the task and callback receive this activity.
		new Thread(new EmojiLoadTask(this,callback)).start();
	}
	@Override
	public void onAction(ActionEvent msg) {
		Logger.debug("EmojiSettingActivity", "handleMsg:" + msg.getActionId());
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.emoji_setting_activity);
		context = this;
		initViews();
		// Records the push message click, if any, from the launching intent.
		PushMessageUtil.trackMessageClick(context, getIntent());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (emojiAdapter != null) {
			emojiAdapter.clearCache();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		switch (parent.getId()) {
		case R.id.listview_emoji:
			// The bounds check covers stale positions; emojiAdapter must already be set when a
			// click arrives.
			if (i >= 0 && emojiAdapter.getCount() > i) {
				Material m = (Material) emojiAdapter.getItem(i);
				Intent intent = new Intent(context, MaterialDetailActivity.class);
				intent.putExtra("material", m);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
