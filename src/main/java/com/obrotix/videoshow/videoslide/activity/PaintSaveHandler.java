package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.common.BitmapSaver;
import com.obrotix.videoshow.videoslide.common.FileCopier;
import com.obrotix.videoshow.videoslide.common.TimeUtils;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.File;

import org.dradelor.videoeditor.database.PaintDraftHandler;

/**
 * Saves the paint pad on the UI thread. Message 1 saves, adds a clip and opens the editor. Message
 * 2 saves, adds a clip and stays on the pad. Message 3 only saves a draft and closes.
 */
class PaintSaveHandler extends Handler
{
    private PaintDraftHandler draftHandler;
    private String           basePath;
    private String           foregroundPath;
    private String           pngPath;
    private long             timeMillis;
    private String           thumbnailPath;
    private String           timeTag;
    final PaintPadActivity activity;

    PaintSaveHandler(PaintPadActivity paintPadActivity)
    {
        super();
        activity = paintPadActivity;
        draftHandler = FourVideoApplication.getInstance().getPaintDraftHandler();
    }

    @Override
    public void handleMessage(Message message)
    {
    	// The erase colour is read before anything below swaps the background.
    	activity.draftLoaded = false;
    	activity.eraserColor = activity.paintView.getBackGroundColor();
        timeMillis = TimeUtils.currentTime();
        // One time tag names every file of this save, so the png, thumbnail, fg and bg files of a
        // draft share a stamp.
        timeTag = TimeUtils.formatTime(timeMillis, false);
        basePath = activity.getPaintPadDir();
        pngPath = (new StringBuilder(String.valueOf(basePath))).append(timeTag).append(".png").toString();
        thumbnailPath = (new StringBuilder(String.valueOf(PaintDraftHandler.getPaintDraftConstructDirPath()))).append("thumbnail").append(timeTag).append(".png").toString();
        foregroundPath = (new StringBuilder(String.valueOf(PaintDraftHandler.getPaintDraftConstructDirPath()))).append("fg").append(timeTag).append(".png").toString();
        switch(message.what)
        {
        // Unknown message codes return before any file is written.
        default:
            return;
            
        case 2: // '\002'
        {
            // The first snapshot includes the background. It becomes the exported png and, as a
            // copy, the thumbnail.
            Bitmap snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(pngPath, snapShoot);
            FileCopier.copy(pngPath, thumbnailPath);
            // With a transparent background the second snapshot holds only the strokes. That image
            // is stored as the draft foreground.
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.transparent));
            Bitmap temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(foregroundPath, snapShoot);
            draftHandler = FourVideoApplication.getInstance().getPaintDraftHandler();
            // Only a background picture of type 2 is copied into the draft folder, so the draft
            // keeps its own file. A "transparent" background has no file to copy.
            if(!activity.bgPath.equals("transparent") && activity.bgType == 2)
            {
                String newBgPath = (new StringBuilder(String.valueOf(PaintDraftHandler.getPaintDraftConstructDirPath()))).append("bg").append(timeTag).append(".png").toString();
                FileCopier.copy(activity.bgPath, newBgPath);
                activity.bgPath = newBgPath;
            }
            draftHandler.savePaintDraftData(timeTag, activity.eraserColor, activity.bgPath, foregroundPath, thumbnailPath);
            new MediaScanner(activity, new File(pngPath));
            // Resets the pad for the next drawing: no background, empty canvas and history, undo
            // and redo buttons updated.
            activity.bgPath = "transparent";
            activity.paintView.clearCanvas(true);
            activity.paintView.clearHistory();
            activity.updateUndoRedoButtons();
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.paintpad_view_bg));
            temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            // addClip result codes pick the outcome. 0 and unknown codes refresh the clip history.
            // 1 shows a size toast, 2 and 3 a format toast, 4 a clip limit toast.
            switch(activity.mediaDatabase.addClip(pngPath, activity.clipsNumber))
            {
            case 0: // '\0'
            default:
                // The draft view button and history list follow whether any clips exist.
                if(activity.mediaDatabase.getClipArray().size() == 0)
                {
                    activity.worksButton.setEnabled(false);
                    if(activity.historyList.getVisibility() == View.VISIBLE)
                        activity.historyList.setVisibility(View.INVISIBLE);
                } else
                {
                    activity.worksButton.setEnabled(true);
                    activity.worksButton.setChecked(true);
                    if(activity.historyList.getVisibility() == View.INVISIBLE)
                        activity.historyList.setVisibility(View.VISIBLE);
                }
                activity.historyAdapter.setClips(activity.mediaDatabase.getClipArray());
                return;

            case 1: // '\001'
                ToastUtil.show(activity.getResources().getString(R.string.too_big_video), -1, 1);
                return;

            case 2: // '\002'
            case 3: // '\003'
                ToastUtil.show(activity.getResources().getString(R.string.unregnizeformat), -1, 1);
                return;

            case 4: // '\004'
                ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                break;
            }
            return;
        }
        case 1: // '\001'
        {
            Bitmap snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(pngPath, snapShoot);
            FileCopier.copy(pngPath, thumbnailPath);
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.transparent));
            Bitmap temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(foregroundPath, snapShoot);
            if(!activity.bgPath.equals("transparent") && activity.bgType == 2)
            {
                String newBgPath = (new StringBuilder(String.valueOf(PaintDraftHandler.getPaintDraftConstructDirPath()))).append("bg").append(timeTag).append(".png").toString();
                FileCopier.copy(activity.bgPath, newBgPath);
                activity.bgPath = newBgPath;
            }
            draftHandler.savePaintDraftData(timeTag, activity.eraserColor, activity.bgPath, foregroundPath, thumbnailPath);
            new MediaScanner(activity, new File(pngPath));
            activity.bgPath = "transparent";
            activity.paintView.clearCanvas(true);
            activity.paintView.clearHistory();
            activity.updateUndoRedoButtons();
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.paintpad_view_bg));
            temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            switch(activity.mediaDatabase.addClip(pngPath, activity.clipsNumber))
            {
            case 0: // '\0'
            default:
            {
                // On success the whole media database is passed on to the editor as a Serializable
                // extra.
                Intent intent = new Intent(activity, EditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", activity.mediaDatabase);
                intent.putExtras(bundle);
                // When the pad was started for a result, the data goes back through setResult code
                // 5. Otherwise the editor is started directly.
                if(!activity.fromMainActivity)
                    activity.setResult(5, intent);
                else
                    activity.startActivity(intent);
                com.umeng.analytics.MobclickAgent.onEvent(activity, "SUCCESS_SAVE_DRAW_INTO_EDITOR");
                activity.finish();
                return;
            }

            case 1: // '\001'
                ToastUtil.show(activity.getResources().getString(R.string.too_big_video), -1, 1);
                return;

            case 2: // '\002'
            case 3: // '\003'
                ToastUtil.show(activity.getResources().getString(R.string.unregnizeformat), -1, 1);
                return;

            case 4: // '\004'
                ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                break;
            }
            return;
        }
        case 3: // '\003'
        {
            // Draft-only save writes no png and adds no clip. The snapshot with the background
            // becomes the thumbnail.
            Bitmap snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(thumbnailPath, snapShoot);
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.transparent));
            Bitmap temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            snapShoot = activity.paintView.getSnapShoot();
            BitmapSaver.save(foregroundPath, snapShoot);
            draftHandler = FourVideoApplication.getInstance().getPaintDraftHandler();
            if(!activity.bgPath.equals("transparent") && activity.bgType == 2)
            {
                String newBgPath = (new StringBuilder(String.valueOf(PaintDraftHandler.getPaintDraftConstructDirPath()))).append("bg").append(timeTag).append(".png").toString();
                FileCopier.copy(activity.bgPath, newBgPath);
                activity.bgPath = newBgPath;
            }
            draftHandler.savePaintDraftData(timeTag, activity.eraserColor, activity.bgPath, foregroundPath, thumbnailPath);
            activity.bgPath = "transparent";
            activity.paintView.clearCanvas(true);
            activity.paintView.clearHistory();
            activity.updateUndoRedoButtons();
            activity.paintView.setBackGroundColor(activity.getResources().getColor(R.color.paintpad_view_bg));
            temp_share_backGround = Bitmap.createScaledBitmap(((BitmapDrawable)activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap(), activity.screenWidth, activity.screenWidth, false);
            activity.paintView.setBackgroundBitmap(temp_share_backGround);
            activity.finish();
            break;
        }
        }
    }
}
