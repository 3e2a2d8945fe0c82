/*
 * Shows the draft box. The first time the tab becomes visible while loaded is false, loadDrafts
 * starts a DraftLoadTask on a new thread with a DraftLoadCallback, and onAttach resets loaded so a
 * re-attached fragment loads again. The adapter and the loading flag are static, so every instance
 * shares them.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;

public class ShotsFragment extends Fragment {
    boolean refreshing = false;

    /**
     * Static, so destroying any instance recycles the adapter shared by all of them.
     */
    static DraftListAdapter draftAdapter;

    Activity activity;

    ProgressBar loadingBar;

    ListView draftList;

    /**
     * Cleared by DraftLoadTask as soon as it starts running.
     */
    static boolean loading = false;

    boolean loaded;

    Handler handler;

    /**
     * Static and needs only a Context; OK hands the dialog, recPath and index to
     * DeleteDraftClickListener, and Cancel only dismisses.
     */
    public static void showDeleteDialog(Context ctx, int index, String recPath) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view_dialog = inflater.inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(ctx, R.style.Transparent);
        dialog.setContentView(view_dialog);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView1);
        TextView dialogMeg = (TextView) dialog.findViewById(R.id.textView2);
        dialogTitle.setText(R.string.sure_delete);
        dialogMeg.setText(R.string.sure_delete_file);
        ImageButton okButton = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        ImageButton cancelButton = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        okButton.setOnClickListener(new DeleteDraftClickListener(dialog,
                recPath, index));
        cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Each call starts a new thread; context is not used, and the task receives this fragment and
     * the callback instead.
     */
    public void loadDrafts(Activity context, MaterialCallback callback) {
        new Thread(new DraftLoadTask(this, callback)).start();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // The Handler binds to the looper of the thread calling onAttach, which is the main thread
        // for fragment callbacks.
        this.handler = new Handler();
        this.loaded = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shots, null);
        this.draftList = (ListView) rootView
                .findViewById(R.id.draftbox_listview);
        this.loadingBar = (ProgressBar) rootView
                .findViewById(R.id.pb_load_videos);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (draftAdapter != null) {
            draftAdapter.recycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loading happens only on becoming visible with loaded false; hiding the tab does nothing
        // but pass the hint on.
        if (isVisibleToUser && !loaded) {
            loadDrafts(activity, new DraftLoadCallback(this));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
