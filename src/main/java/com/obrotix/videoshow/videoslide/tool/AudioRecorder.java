/*
 * Records microphone audio into a file named from the current time under the app's thumbnail path.
 * The single MediaRecorder, the target file and a recording flag are static fields shared by both
 * methods. startRecording must run before stopRecording; a clean stop returns the file's path and
 * clears outputFile, so the next start names a new file.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  AudioRecorder {
	private static final String recordDir = FourVideoApplication
			.getThumbnailPath();
 
	public static File outputFile;
 
	static MediaRecorder recorder;
 
	/**
	 * True between a successful start and a stop; it stops a second start from opening another
	 * recorder.
	 */
	static boolean recording;
 
	/** Returns whether a recording is running when it returns. */
	public static boolean startRecording(Context context){
		
	 
    	// A call made while already recording skips all setup and returns true.
    	if(!recording){
    		
    		if (!Environment.getExternalStorageState().equals(
    				Environment.MEDIA_MOUNTED)) {
    			ToastUtil.show(context.getResources().getString(R.string.unvailable_sd),
    					-1, 1);
    			return false;
    		}
    		 
    		try {
    			// A file kept from a failed start is reused instead of being named again.
    			if(outputFile==null){
    				String DATE_FORMAT_NOW = "yyyyMMdd_hhmmss";
    				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
    				String filename = sdf.format(new Date(System.currentTimeMillis()));
    				String path = recordDir;
	    				File dir = new File(path);
	    				if (!dir.exists()) {
	    					dir.mkdirs();
	    				}
    				  
    				outputFile  = new File(path,filename+".aac");
    			}
    			// MediaRecorder needs this order: source, then output format, then encoder
    			// settings, then output file, prepare and start. Here that means a THREE_GPP
    			// container with AAC at 128 kbps and 44.1 kHz.
    			recorder = new MediaRecorder();
    			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    			recorder.setAudioEncodingBitRate(128000);
    		 	recorder.setAudioSamplingRate(44100);
    		 	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    		 
    			recorder.setOutputFile(outputFile.getAbsolutePath());
    			recorder.prepare();
    			recorder.start();
    			 
    			// Set only after start succeeds; on failure the recorder is released, the
    			// recording flag stays false and the user is told.
    			recording = true;
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    			if (recorder != null) {
    				recorder.release();
    				recorder = null;
    			}
    			ToastUtil.show(context.getResources().getString(R.string.voice_record_failed),
    					-1, 1);
    		 
    		}
    		
    	}
    	return recording;
	}

	/**
	 * Returns null when not recording and the absolute path after a clean stop. If recording but
	 * the file is absent, it returns the empty string, nothing is stopped and the flag stays set.
	 */
	public static String stopRecording(Context context) {
		
		String path = null;
 
		if (recording) {
			
			path = "";
			try {
				
				// A stop failure also releases the recorder and clears the recording flag.
				if (outputFile!=null && outputFile.exists()) { 
					recorder.stop();
					recorder.release();
					recorder = null;
					 path = outputFile.getAbsolutePath();
					 outputFile = null;
					 recording = false;
					 
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				recording = false;
			}
			
		}
		return path;
	}

 
}
