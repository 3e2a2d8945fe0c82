/*
 * Opens a saved draft in the editor when its thumbnail or state icon is tapped. The position in
 * the tag is looked up in the shared adapter first and in this adapter's own list second. The
 * entity is reloaded from the draft database after a deletion, or when the same position has been
 * clicked before. The project is then marked as an unfinished draft, and its background music and
 * per-clip data are prepared. Finally the project and the entity are passed to EditorActivity in a
 * bundle.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.fxentity.FxFilterEntity;
import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxTransEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class DraftItemClickListener implements View.OnClickListener {
    final DraftListAdapter adapter;


    public DraftItemClickListener(DraftListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {

        int position = ((Integer) ((ImageView) v).getTag()).intValue();
        DraftBoxEntity entity = null;
        // After a reload, the static shared adapter can be a newer instance than this one, so it
        // is asked first. This adapter's list is used only when the position is beyond the shared
        // adapter's count.
        if (ShotsFragment.draftAdapter.getCount() > position) {
            entity = (DraftBoxEntity) ShotsFragment.draftAdapter.getItem(position);
        } else if (adapter.drafts.size() > position) {
            entity = adapter.drafts.get(position);
        }

        if (entity != null) {
            // After a deletion or on a repeated click, reload the draft from the database.
            if (ShotsFragment.loading || adapter.clickedPositions.containsKey(position)) {
                try {
                    // If the reload throws, entity keeps the value it had. If the reload returns
                    // null, the check below shows the draftbox_is_null toast instead.
                    entity = FourVideoApplication.getInstance().getDraftBoxHandler().getDraftBoxDataFullPath(entity.getPath());
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                // The first click on a position only records it, so every later click on that
                // position takes the reload branch above.
                adapter.clickedPositions.put(position, position);
            }
            MediaDatabase project;
            if ((entity != null) && (entity.getPreviewProjectDatabase() != null)) {
                project = entity.getPreviewProjectDatabase();

                // The project is marked as not complete and as a draft before it is handed to the
                // editor.
                project.isComplete = false;
                project.isDraft = true;

                SoundEntity backSound = project.getBGM();
                if (backSound != null) {
                    // The BGM path is replaced with its local_path and the sound is written back
                    // into the project.
                    backSound.path = backSound.local_path;
                    project.updateBGM(backSound);
                }


                FxTitleEntity title = project.titleEntity;
                ArrayList<MediaClip> clipArray = project.getClipArray();
                if (clipArray != null) {
                    int size = clipArray.size();
                    // A single FxTransEntity instance is shared by every clip that takes the
                    // branch below; no new one is made per clip.
                    FxTransEntity newFxTransEntity = new FxTransEntity();
                    for (int i = 0; i < size; i++) {
                        MediaClip clip = clipArray.get(i);
                        // Only projects without isDraftNewOpgl get this conversion: image sizes
                        // and rotation are re-read from file, the shared transition entity is set,
                        // and every text is marked isNotOpgl.
                        if (!project.isDraftNewOpgl) {
                            // Image clips have width, height and rotation read from the file at
                            // info[0], info[1] and info[2].
                            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                                int info[] = GraphicUtil.getImageInfo(clip.path);
                                clip.video_w_real = info[0];
                                clip.video_h_real = info[1];
                                clip.video_rotate = info[2];
                            }
                            clip.fxTransEntityNew = newFxTransEntity;

                            if (clip.getTextList() != null) {
                                for (TextEntity textEntity : clip.getTextList()) {
                                    textEntity.isNotOpgl = true;
                                }
                            }
                        }
                        // Every clip, whichever branch it took, leaves this loop with a non-null
                        // fxFilterEntity.
                        if (clip.fxFilterEntity == null) {
                            clip.fxFilterEntity = new FxFilterEntity();
                        }
                    }

                }
                Intent intent = new Intent(adapter.fragment.activity, EditorActivity.class);

                Bundle bundle = new Bundle();
                // Both the project and the entity it came from are put in the bundle as
                // Serializable under fixed keys.
                bundle.putSerializable("serializableImgData",
                        project);
                bundle.putSerializable("draftboxentity", entity);
                intent.putExtras(bundle);
                intent.putExtra("selected", 0);
                intent.putExtra("isone_clip", "false");

                adapter.fragment.activity.startActivity(intent);
            } else {

                ToastUtil.show(R.string.draftbox_is_null);
            }
        }
    }
}
