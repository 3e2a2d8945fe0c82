/*
 * Builds the app's file dialogs on a Dialog with the Transparent style: a delete confirmation, a
 * rename input, a detail view, and option lists for video, audio and picture files. Each method
 * inflates a layout, fills its texts from string resources and passes the dialog, file or path,
 * list position and Handler to a separate click listener class. That class acts once the user
 * picks a button or row. The methods return nothing, so any outcome reaches the caller through
 * those listeners and the Handler.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

import java.io.File;

public class DialogHelper {
	 
	/**
	 * Static field holding the rename dialog's text box. Each showRenameDialog call replaces it,
	 * so it refers to the latest dialog's box.
	 */
	static EditText nameInput = null;
	
 

 
	public static void showDeleteDialog(String path, Context context, int position,Handler handler) {
		
		File f = new File(path);
		// The dialog opens only when the file is writable; otherwise a toast with the no_write
		// message appears and nothing else happens.
		if (f.canWrite()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_exit_btn, null);

			final Dialog dialog = new Dialog(context, R.style.Transparent);
			dialog.setContentView(view);
			TextView title = (TextView) dialog.findViewById(R.id.textView1);
			TextView content = (TextView) dialog.findViewById(R.id.textView2);
			title.setText(R.string.sure_delete);
			content.setText(R.string.sure_delete_file);

			Button ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
			ok.setText(R.string.sure);
			// The listener receives the dialog, file, list position and Handler, so the confirm
			// step has what it needs without looking anything up.
			ok.setOnClickListener(new DeleteFileClickListener(dialog, f,position,handler));

			Button cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
			cancel.setText(R.string.cancel);
			cancel.setOnClickListener(new CancelClickListener(dialog));
			dialog.show();
		} else {

			ToastUtil.show(context.getResources().getString(
					R.string.no_write), -1, 1);
		}
	}

 

	
	 
	
	
	 
	
	
	
	public static void showVideoOptionsDialog(final Context context, final String path,final Handler handler, final int position,final Activity act) {
		 
 
		// show() comes before window.setContentView here, so the content is set on a window that
		// is already showing. The three option dialogs share this pattern and the
		// export_share_dialog layout.
		Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.export_share_dialog);
		ListView listView = (ListView) window
				.findViewById(R.id.export_share_listview);
		String[] items = context.getResources().getStringArray(
				R.array.video_dialog_message);
		// Rows come from the video_dialog_message string array. Unlike the audio and picture
		// variants, this listener is also given the Activity.
		listView.setAdapter(new ShareItemAdapter(items, context));
		 
		listView.setOnItemClickListener(new VideoFileClickListener(path, context, act, position ,
				handler, dialog));
	}
	
	public static void showAudioOptionsDialog(final Context context,
			final String path,final Handler handler, final int position) {
		 
 
		Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.export_share_dialog);
		ListView listView = (ListView) window
				.findViewById(R.id.export_share_listview);
		String[] items = context.getResources().getStringArray(
				R.array.audio_dialog_message);
		listView.setAdapter(new ShareItemAdapter(items, context));
		 
		// Same layout as the video dialog, but the rows come from audio_dialog_message and no
		// Activity is passed.
		listView.setOnItemClickListener(new AudioFileClickListener(path, context, position,
				handler, dialog));
	}

		 

	public static void showPictureOptionsDialog(final Context context, final String path,final Handler handler, final int position) {
	 
		Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.export_share_dialog);
		ListView listView = (ListView) window
				.findViewById(R.id.export_share_listview);
		String[] items = context.getResources().getStringArray(
				R.array.picture_dialog_message);
		listView.setAdapter(new ShareItemAdapter(items, context));
		 
		// Picture variant, with rows from picture_dialog_message.
		listView.setOnItemClickListener(new ImageFileClickListener(path, context ,position,handler, dialog));

	}

	// Shows an input dialog for renaming the file at the given path
	static void showRenameDialog(Context context, String path, int position, Handler handler) {
		File f = new File(path);
		// A path that no longer exists opens nothing and shows no message, unlike
		// showDeleteDialog, which shows a toast.
		if (f.exists()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_common_input_btn, null);
			final Dialog dialog = new Dialog(context, R.style.Transparent);
			dialog.setContentView(view);

			TextView title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView content = (TextView) dialog.findViewById(R.id.tv_content);
			title.setText(R.string.rename);

			// Hides the body text so the layout shows only the title and the input box.
			content.setVisibility(View.GONE);
			nameInput = (EditText) dialog.findViewById(R.id.et_input);

			// Pre-fills the box with VideoEditUtils.getFileName(path) so the user edits the
			// current name.
			nameInput.setText(VideoEditUtils.getFileName(path));

			Button ok = (Button) dialog
					.findViewById(R.id.bt_dialog_ok);
			ok.setText(R.string.sure);
			ok.setOnClickListener(new RenameFileClickListener(dialog, f, path, position, handler, context));

			Button cancel = (Button) dialog
					.findViewById(R.id.bt_dialog_cancel);
			cancel.setText(R.string.cancel);
			cancel.setOnClickListener(new CloseClickListener(dialog));
			dialog.show();
		}
	}
	
	
	public static void showFileDetailDialog(Context context, String path) {
		// The message has two lines: the file_name label with the name, then the file_path label
		// with the full path, each ending in "\n". String.valueOf turns a null name or path into
		// the text "null".
		StringBuffer message = new StringBuffer();
		message.append(context.getString(R.string.file_name)).append(
				(new StringBuilder(String.valueOf(VideoEditUtils.getFileName(path))))
						.append("\n").toString());
		
		message.append(context.getString(R.string.file_path)).append(
				(new StringBuilder(String.valueOf(path))).append("\n")
						.toString());
		

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_exit_btn, null);

		final Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.setContentView(view);
		TextView title = (TextView) dialog.findViewById(R.id.textView1);
		TextView content = (TextView) dialog.findViewById(R.id.textView2);
		title.setText(R.string.detail);
		content.setText(message);

		Button ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
		ok.setText(R.string.sure);
		ok.setOnClickListener(new DismissClickListener(dialog));

		Button cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
		// Cancel is hidden, so the detail view has one button, and its listener is given only the
		// dialog.
		cancel.setVisibility(View.GONE);
		dialog.show();
	}

}
