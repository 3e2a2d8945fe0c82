/*
 * Screen for picking a media file. It reads a numeric type from the "type" extra and builds a
 * VideoFileAdapter over the external storage path for that type. The adapter handles item clicks,
 * long clicks and the first look at key presses. The back button gets a FinishClickListener, the
 * choose button a MusicPathClickListener, and a VisibilityHandler is published in a static field.
 * Any playback held by the adapter is stopped in both onStop and onDestroy.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.VideoFileAdapter;

import java.util.List;

/**
 * This class helps to select a file.
 */
public class TrimFileManager extends Activity implements PathCallback {

	private List<String> fileNames = null;
	private List<String> filePaths = null;
	private String currentDir = "/";
	
	private ListView fileListView;
	
	private VideoFileAdapter fileAdapter;
	
	public static Handler updateHandler;
	
	private Button backButton;
	Button chooseButton;

	public static String selectedPath;
	public static String returnPath;
	
	@Override
	public void onPathsReady(String currentDir, String selectedPath) {
		// Nothing to do.
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.fileselect);
    	
    	// getExtras returns null when no extras were sent, and Integer.valueOf throws
    	// NumberFormatException on a missing or non-numeric type, so callers must pass a numeric
    	// string under "type".
    	Bundle bundle = getIntent().getExtras();
    	String typeName = bundle.getString("type");
    	
    	int type = Integer.valueOf(typeName);
    	
        fileAdapter = new VideoFileAdapter(this, VideoEditUtils.getExternalStoragePath(), type, this);
        	    	
        fileListView = (ListView) findViewById(R.id.media_list);
        fileListView.setAdapter(fileAdapter);

        fileListView.setOnItemClickListener(fileAdapter);
        fileListView.setOnItemLongClickListener(fileAdapter);

        // The database check runs only when the shared scaleFactor is exactly 1.
        int scaleFactor = VideoEditUtils.scaleFactor;
        if (1 == scaleFactor) {
        	VideoEditUtils.isDatabaseUnavailable(this);
        }
        
        backButton = (Button) findViewById(R.id.bt_back);
        backButton.setOnClickListener(new FinishClickListener(this));
        
        chooseButton = (Button) findViewById(R.id.bt_choose);
        chooseButton.setOnClickListener(new MusicPathClickListener(this));
        
        // Stored statically so code outside this instance can post to it; each onCreate replaces
        // the previous handler.
        updateHandler = new VisibilityHandler(this);
    }

    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
    	if (fileAdapter != null)
    		fileAdapter.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The adapter sees each key first, and a true result consumes the key before the default
    	// handling.
    	if (fileAdapter.onKey(null, keyCode, event))
    		return true;
    	
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onStop(){
    	
    	super.onStop();
    	
    	if (fileAdapter != null)
    		fileAdapter.stopPlayback();
    }
}
