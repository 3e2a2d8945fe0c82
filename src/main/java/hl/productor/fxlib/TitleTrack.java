/*
 * Manages a title track of effect nodes held in three lists: main clips, queued clips and active
 * clips. It renders them through three off-screen render targets. For each frame, renderFrame
 * clears the targets and lets the first main clip active at that time draw into them and choose
 * the target that holds the result. It then applies every active queued clip on that target and
 * records it as the output. renderFrame, reset, and the add and clear methods other than
 * addQueuedClip lock on the track itself.
 */
package hl.productor.fxlib;

import android.opengl.GLES20;

import java.util.Collections;
import java.util.Vector;

import org.dradelor.videoeditor.database.FxTitleEntity;

import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.tool.Logger;

public class TitleTrack implements Initializable {

	 Vector<FxNode> activeClips;
	 Vector<FxNode> queuedClips;
	 Vector<FxNode> clips;
	 RenderTarget currentOutput;
	 /**
	  * Exactly three targets, created in the constructor; renderFrame uses indices 0 to 2, and
	  * clip.render returns which one holds the result.
	  */
	 RenderTarget[] buffers;
	 RenderTarget selectedBuffer;
	 /**
	  * Targets matched against buffer ids through their rotation field and re-sorted by
	  * indexComparator after each addition.
	  */
	 Vector<RenderTarget> boundBuffers;
	 FxFrame helper;
	 QuadMesh canvasQuad;
	  int width;
	  int height;

	  /**
	   * These start at 10000 and 0 so that the first addClip replaces both; reset restores the
	   * same values.
	   */
	  float minStartTime;
	  float maxEndTime;
	 ShaderProgram shaderHelper;
	 QuadMesh previewQuad;
	 ClipIndexComparator indexComparator;

	 FxTitleEntity titleEntity;

	boolean initialized = false;

	/**
	 * Returns the queued count after appending; duplicates are kept.
	 */
	public int addQueuedClip(FxNode clip) {
		queuedClips.add(clip);
		return queuedClips.size();
	}

	/**
	 * If a target with rotation 3 already exists, a second call with id 3 adds no target but still
	 * sets the clip's layer index to 3.
	 */
	public int addActiveClip(FxNode clip, int bufferId) {
		synchronized (this) {
			if (containsBufferId(bufferId) == false) {
				boundBuffers.add(new RenderTarget(bufferId));
				Collections.sort(boundBuffers, indexComparator); // keep buffers sorted by id
			}

			clip.setLayerIndex(bufferId);
			activeClips.add(clip);
			return activeClips.size();
		}

	}

	public void clearActiveKindFour() {
		synchronized (this) {
			if(activeClips != null) {
				int size = activeClips.size();
				int kind = FxManager.mapEffectKind(4);
				// Walks backwards so that removing index i does not shift entries still to be
				// checked.
				for(int i = size -1;i >= 0;i--) {
					FxNode clip = activeClips.get(i);
					// Active lists match on extraCount while queued lists match on getLayerIndex; the
					// two must be kept apart when changing either.
					if(clip.extraCount == kind) {
						activeClips.remove(i);
					}
				}
			}
		}
	}

	public void clearQueuedKindFour() {
		synchronized (this) {
			if(queuedClips != null) {
				int size = queuedClips.size();
				int kind = FxManager.mapEffectKind(4);
				for(int i = size -1;i >= 0;i--) {
					FxNode clip = queuedClips.get(i);
					if(clip.getLayerIndex() == kind) {
						queuedClips.remove(i);
					}
				}
			}
		}
	}

	public void clearActiveKindFive() {
		synchronized (this) {
			if(activeClips != null) {
				int size = activeClips.size();
				int kind = FxManager.mapEffectKind(5);
				for(int i = size -1;i >= 0;i--) {
					FxNode clip = activeClips.get(i);
					if(clip.extraCount == kind) {
						activeClips.remove(i);
					}
				}
			}
		}
	}

	public void clearQueuedKindFive() {
		synchronized (this) {
			if(queuedClips != null) {
				int size = queuedClips.size();
				int kind = FxManager.mapEffectKind(5);
				for(int i = size -1;i >= 0;i--) {
					FxNode clip = queuedClips.get(i);
					if(clip.getLayerIndex() == kind) {
						queuedClips.remove(i);
					}
				}
			}
		}
	}
	public void renderFrame(float time) {

		synchronized (this) {
			// clear buffers
			buffers[0].activate(false);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			buffers[0].unbind();

			buffers[1].activate(false);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			buffers[1].unbind();

			buffers[2].activate(false);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			buffers[2].unbind();

			int outputIdx = -1;
			// Only the first active clip in insertion order renders, and later overlapping clips
			// are skipped.
			for (int i = 0; i < clips.size(); i++) {
				FxNode clip = clips.get(i);
				if (clip.isActiveAt(time)) {
					outputIdx = clip.render(time, buffers[0], buffers[1], buffers[2]);
					break;
				}
			}

			// A negative index, or no active clip, leaves currentOutput at its previous target.
			if (outputIdx >= 0) {
				buffers[outputIdx].activate(false);
				// Queued clips are applied while the chosen target is bound, on top of the main
				// clip's result.
				for (int i = 0; i < queuedClips.size(); i++) {
					FxNode clip = queuedClips.get(i);
					if (clip.isActiveAt(time)) {
						clip.applyParams(time);
					}
				}
				buffers[outputIdx].unbind();
				currentOutput = buffers[outputIdx];
			}
		}
	}
	/**
	 * The parameters shadow the fields: the two vectors here are the caller's outputs, and only
	 * this.queuedClips is read. Entries are appended without clearing first.
	 */
	public void splitQueuedByTime(float time,Vector<FxNode> activeClips,Vector<FxNode> queuedClips){
		try {
			for (int i = 0; i < this.queuedClips.size(); i++) {
				FxNode clip = this.queuedClips.get(i);
				if (clip.isActiveAt(time)) {
					activeClips.add(clip);
				} else {
					queuedClips.add(clip);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("xxw3", "java.lang.ArrayIndexOutOfBoundsException: 挂掉了");
		}

	}
	
	/**
	 * Same partition, over the main clip list.
	 */
	public void splitClipsByTime(float time,Vector<FxNode> activeClips,Vector<FxNode> queuedClips){
		try {
			for (int i = 0; i < clips.size(); i++) {
				FxNode clip = clips.get(i);
				if (clip.isActiveAt(time)) {
					activeClips.add(clip);
				} else {
					queuedClips.add(clip);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("xxw3", "java.lang.ArrayIndexOutOfBoundsException: 挂掉了");
		}

	}
	/**
	 * Partitions this.activeClips; unlike the two methods above, it lets exceptions propagate to
	 * the caller.
	 */
	public void splitActiveByTime(float time,Vector<FxNode> activeClips,Vector<FxNode> queuedClips){
		for (int i = 0; i < this.activeClips.size(); i++) {
			FxNode clip = this.activeClips.get(i);
			if (clip.isActiveAt(time)) {
				activeClips.add(clip);
			} else {
				queuedClips.add(clip);
			}
		}
	}
	public void setCanvasSize(int width, int height) {

		this.width = width;
		this.height = height;
		for (int i = 0; i < buffers.length; i++) {
			buffers[i].resize(width, height);
		}

	}

	public FxTitleEntity getTitleEntity() {
		return titleEntity;
	}

	public void setTitleEntity(FxTitleEntity titleEntity) {
		this.titleEntity = titleEntity;
	}

	/**
	 * Linear scan comparing the id to each target's rotation; returns false for a null or empty
	 * list.
	 */
	public boolean containsBufferId(int id) {
		if (boundBuffers == null) {
			return false;
		} else {
			int len = boundBuffers.size();
			for (int i = 0; i < len; i++) {

				if (id == boundBuffers.get(i).rotation) {
					return true;
				}
			}
		}
		return false;
	}

	public int addClip(FxNode clip) {
		synchronized (this) {
			clips.add(clip);
			int len = clips.size();
			// For example, clips spanning 2 to 5 then 4 to 9 give minStartTime 2 and maxEndTime 9.
			minStartTime = Math.min(clip.getStartTime(), minStartTime);
			maxEndTime = Math.max(clip.getEndTime(), maxEndTime);
			return len;
		}

	}

	public void applyTrackIndex(int trackIndex) {
		int len = clips.size();
		for (int i = 0; i < len; i++) {

			clips.get(i).setVariant(trackIndex);

		}
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
	 */
	public FxNode getClip(int index) {
		return clips.get(index);
	}

	public float getMaxEndTime() {
		return maxEndTime;
	}

	public int getClipCount() {
		synchronized (this) {
			return clips.size();
		}
	}

	/**
	 * currentOutput stays null until renderFrame gets a non-negative output index.
	 */
	public FxFrame getOutputFrame() {
		return currentOutput.getTexture();
	}

	public TitleTrack() {

		activeClips = new Vector<FxNode>();
		queuedClips = new Vector<FxNode>();
		clips = new Vector<FxNode>();

		currentOutput = null;
		buffers = new RenderTarget[3];

		buffers[0] = new RenderTarget();
		buffers[1] = new RenderTarget();
		buffers[2] = new RenderTarget();

		selectedBuffer = null;
		boundBuffers = new Vector<RenderTarget>();
		helper = new FxFrame();
		canvasQuad = new QuadMesh(2.0f, 2.0f);
		width = 0;
		height = 0;

		minStartTime = 10000.0f;
		maxEndTime = 0.0f;

		shaderHelper = new ShaderProgram();
		previewQuad = new QuadMesh(2.0f, 2.0f);

		indexComparator = new ClipIndexComparator(this);

	}

	@Override
	public void initialize() {
		// initialize sets the flag and nothing here clears it.
		initialized = true;
	}

	/**
	 * boundBuffers, currentOutput and initialized are left unchanged.
	 */
	public void reset() {
		synchronized (this) {
			activeClips.clear();
			clips.clear();
			queuedClips.clear();
			minStartTime = 10000.0f;
			maxEndTime = 0.0f;
		}
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

}
