/*
 * Lists saved paint drafts in a grid that DraftLoadTask loads in the background while a progress
 * bar is shown. A normal tap returns the tapped draft to the caller with RESULT_OK. A long press
 * enters selection mode, where taps toggle items and the delete button opens a confirmation dialog
 * handled by two listener classes. deleteSelected removes each selected draft's record and picture
 * files and then drops them from the adapter, and back in selection mode leaves the mode instead
 * of closing the screen.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.PaintDraftAdapter;
import com.obrotix.videoshow.videoslide.adapter.PaintDraftViewHolder;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.PaintDraftEntity;

public class PaintDraftActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView backText;
	private GridView draftGrid;
	ProgressBar loadingBar;
	PaintDraftAdapter draftAdapter;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Read by grid position in the click handlers, so it must hold the drafts in the same order as
	 * the adapter shows them.
	 */
	List<PaintDraftEntity> drafts;

	/**
	 * Drafts picked in selection mode; the adapter keeps a parallel selection keyed by the
	 * position as a string, and the two are changed together.
	 */
	private List<PaintDraftEntity> selectedDrafts = new ArrayList<PaintDraftEntity>();
	List<PaintDraftEntity> cachedDrafts = new ArrayList<PaintDraftEntity>();
	List<PaintDraftEntity> pendingDrafts = new ArrayList<PaintDraftEntity>();
	private ImageButton deleteButton;

	private boolean inSelectionMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_paintdraft);

		drafts = new ArrayList<PaintDraftEntity>();
		// Screen size is measured before setUp because bindViews sizes the grid from screenWidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		setUp();

		draftAdapter = new PaintDraftAdapter(this, this.screenWidth, screenHeight);
		draftGrid.setAdapter(draftAdapter);
	}

	private void setUp() {
		this.bindViews();
		this.loadDrafts();
	}

	private void bindViews() {
		backText = (TextView) findViewById(R.id.tv_back_paintdraft);
		deleteButton = (ImageButton) findViewById(R.id.ib_delete_paintdraft);
		draftGrid = (GridView) findViewById(R.id.gv_paintdraft);
		loadingBar = (ProgressBar) findViewById(R.id.pb_load_paintdraft);

		// Columns are 4/9 of the screen width and rows are spaced by 1/30 of it; at 1080 pixels
		// that is 480 and 36.
		draftGrid.setColumnWidth(screenWidth * 4 / 9);
		draftGrid.setVerticalSpacing(screenWidth * 1 / 30);

		backText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		draftGrid.setOnItemClickListener(this);
		draftGrid.setOnItemLongClickListener(this);
	}

	private void loadDrafts() {
		loadingBar.setVisibility(View.VISIBLE);
		new DraftLoadTask(this).execute();
	}

	/**
	 * For each selected draft, deletes its database record by draft path, then each picture file
	 * that exists: foreground, background and thumbnail. The adapter then removes the same
	 * entries.
	 */
	final void deleteSelected() {
		for (PaintDraftEntity d : this.selectedDrafts) {
			FourVideoApplication.getInstance().getPaintDraftHandler().deletePaintDraftFullPath(d.getPaintDraftPath());
			if (DownloadUtils.fileExists(d.getFroegroundPciturePath()))
				FileUtils.deleteFile(d.getFroegroundPciturePath());
			// The literal value transparent is skipped rather than treated as a file path.
			if (!d.getBackgroundPicturePath().equals("transparent")
					&& DownloadUtils.fileExists(d.getBackgroundPicturePath()))
				FileUtils.deleteFile(d.getBackgroundPicturePath());
			if (DownloadUtils.fileExists(d.getThumbnailPciturePath()))
				FileUtils.deleteFile(d.getThumbnailPciturePath());

		}
		draftAdapter.removeDrafts(this.selectedDrafts);

	}

	@Override
	public void onClick(View v) {
		if (v == backText) {
			finish();
		} else if (v == deleteButton) {
			// With nothing selected a toast is shown instead of the confirmation dialog.
			if (this.selectedDrafts.isEmpty() || this.selectedDrafts.size() == 0) {
				ToastUtil.show(
						getResources().getString(com.obrotix.videoshow.videoslide.R.string.paintdraft_no_select),
						-1, 1);
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_paintpadstyle, null);

				final Dialog dialog = new Dialog(this, R.style.Transparent);

				dialog.setContentView(layout);
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title_paintpadstyle);
				tvTitle.setText(getResources().getString(R.string.editor_exit_title));
				TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content_paintpadstyle);
				tvContent.setText(getResources().getString(R.string.paintpad_draft_delete));
				ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btn_cancel_dialog_paintpadstyle);
				ImageButton btnExit = (ImageButton) dialog.findViewById(R.id.btn_ok_dialog_paintpadstyle);

				btnCancel.setOnClickListener(new PaintDraftDialogDismissListener(this, dialog));
				btnExit.setOnClickListener(new PaintDraftDialogExitListener(this, dialog));
				dialog.show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (draftAdapter != null)
			draftAdapter.clearCache();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PaintDraftEntity paintDraft = this.drafts.get(position);
		PaintDraftViewHolder vh = (PaintDraftViewHolder) view.getTag();
		// In selection mode a tap toggles the draft, and the check mark, the adapter selection and
		// selectedDrafts flip together; contains and remove rely on PaintDraftEntity equality.
		if (this.inSelectionMode) {
			if (this.selectedDrafts.contains(paintDraft)) {
				vh.selectMark.setVisibility(View.GONE);
				this.draftAdapter.removeSelection(position + "");
				this.selectedDrafts.remove(paintDraft);
			} else {
				vh.selectMark.setVisibility(View.VISIBLE);
				this.draftAdapter.addSelection(position + "");
				this.selectedDrafts.add(paintDraft);
			}
		} else {
			// Outside selection mode the draft goes back to the caller under the paintDraft extra.
			Intent intent = new Intent();
			intent.putExtra("paintDraft", paintDraft);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = false;

		PaintDraftEntity pd = this.drafts.get(position);
		PaintDraftViewHolder vh = (PaintDraftViewHolder) view.getTag();
		// Only the first long press enters selection mode and returns true to consume the event;
		// later long presses return false.
		if (!this.inSelectionMode) {
			this.inSelectionMode = true;
			this.deleteButton.setVisibility(View.VISIBLE);
			vh.selectMark.setVisibility(View.VISIBLE);
			this.draftAdapter.addSelection(position + "");
			this.selectedDrafts.add(pd);

			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in selection mode clears both selection stores and hides the delete button while
		// the activity stays open; any other key, or back outside the mode, goes to the default
		// handling.
		if (this.inSelectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
			this.inSelectionMode = false;
			this.deleteButton.setVisibility(View.GONE);
			this.selectedDrafts.clear();
			this.draftAdapter.clearSelection();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
