/*
 * Builds a dialog from the about layout that shows a localized label followed by the app's version
 * name, a second localized text, and one button whose listener is given this dialog.
 * showVersionInfo reads this.context, so it runs only after setContentView and the context field
 * are set.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

public class AboutDialog extends Dialog {

	private Context context;
	
	public AboutDialog(Context context, int theme) {
		super(context, theme);
		
		setContentView(R.layout.about_activity);
		this.context = context;
        // Must follow the context assignment above, since showVersionInfo reads this.context.
        showVersionInfo();
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new CancelDialogClickListener(this));  
	}
	
	public void showVersionInfo() {
    	
        try {
        	PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

        	TextView infoText1 = (TextView)findViewById(R.id.about_tx1);
        	TextView infoText3 = (TextView)findViewById(R.id.about_tx3);
        	
        	infoText1.setText(context.getResources().getString(R.string.about_info1) + " " + info.versionName);
        	infoText3.setText(context.getResources().getString(R.string.about_info3));
        	
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, both texts keep the values from the layout.
            e.printStackTrace();
        }
    }
}
