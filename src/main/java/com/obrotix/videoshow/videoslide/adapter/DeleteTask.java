package com.obrotix.videoshow.videoslide.adapter;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.message.EventBus;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.File;

/**
 * Deletes a material from the store, from the application's id and site info maps and from the
 * material folder.
 */
class DeleteTask implements Runnable{
	final ConfirmDeleteClickListener owner;
	private final int materialId;
	private final int position;
	DeleteTask(ConfirmDeleteClickListener host,int id,int position){
		this.owner = host;
		this.materialId = id;
		this.position = position;
	}
	@Override
	public void run() {
		try {
		FourVideoApplication.getInstance().materialDownloadManager.storage.deleteDownloadInfo(materialId);
			FourVideoApplication.getInstance().getIdMap().remove(Integer.valueOf(materialId));
			FourVideoApplication.getInstance().siteInfoMap.remove(Integer.valueOf(materialId));
			// The stickers unzipped for the material go with it.
			FileUtils.deleteFile(MediaPaths.getMaterialDirPath() + File.separator + materialId + "material");
			// Posts the original list position after the material is removed, so listeners can
			// match the deleted row.
			EventBus.getInstance().post("ACTION_ID_EMOJI_DELETE", Integer.valueOf(position));
		} catch (Exception e) {
			// A failure is only printed; the row is already gone from the list.
			e.printStackTrace();
		}
	}

}
