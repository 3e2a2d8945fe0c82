/*
 * Runs a splash screen built entirely in code: a full-screen vertical layout with the img_splash
 * drawable as background and its children pushed to the bottom. On first use it adds a START
 * button and an underlined terms link. START stores agreement in the default shared preferences,
 * then opens MainActivity2 and closes the splash. Once agreement is stored, no controls are added
 * and a Handler moves on by itself after five seconds. InsideAppEvent.onCreateMainActivity runs
 * before any of this.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvato.android.InsideAppEvent;

public class SplashActivity extends FragmentActivity {

    /**
     * The default shared preferences; they hold the "is_agreed_policy" flag that decides which
     * path onCreate takes.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InsideAppEvent.onCreateMainActivity(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        LinearLayout.LayoutParams layoutParams;
        LinearLayout layout = new LinearLayout(this);
        // The background is looked up by name at run time; if no drawable has that name,
        // getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
        layout.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("img_splash", "drawable", getPackageName())));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity places the button and text near the lower edge, over the splash image.
        layout.setGravity(Gravity.BOTTOM);

        Button butstart = new Button(this);
        // LayoutParams sizes and margins are raw pixels, not dp, so the 400 by 120 button looks
        // smaller on denser screens.
        layoutParams = new LinearLayout.LayoutParams(400, 120);
        layoutParams.setMargins(15, 15, 15, 15);
        layoutParams.gravity = Gravity.CENTER;
        butstart.setLayoutParams(layoutParams);
        butstart.setTextSize(14);
        butstart.setText("START");
        butstart.setTextColor(Color.parseColor("#fb3087"));
        butstart.setGravity(Gravity.CENTER);
        // The selector gives the button a white background that turns light grey while pressed.
        StateListDrawable bg = makeSelector();
        butstart.setBackgroundDrawable(bg);

        TextView text = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 15, 15, 15);
        text.setLayoutParams(layoutParams);
        text.setPadding(0, 10, 0, 10);
        text.setTextColor(Color.parseColor("#304FFE"));
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        Spannable wordtoSpan = new SpannableString("By proceeding, you agree to the Terms of Service");
        // The underline spans the whole string, from 0 to its length, so the full line reads as a
        // link.
        wordtoSpan.setSpan(new UnderlineSpan(), 0, wordtoSpan.length(), 0);
        text.setText(wordtoSpan);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the URL to whatever app handles it; if none does,
                // startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"));
                startActivity(browserIntent);
            }
        });

        butstart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the private no-argument startActivity below, not
                // Activity.startActivity(Intent), so the agreement flag is saved as well.
                startActivity();
            }
        });

        // When the flag is already true, no button or text is added and the next screen opens
        // after 5000 ms; the Handler posts to the main thread's looper because it is created in
        // onCreate.
        if (sharedPreferences.getBoolean("is_agreed_policy", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity();
                }
            }, 5000);
        } else {
            // Indexes 0 and 1 place the button above the terms text.
            layout.addView(butstart, 0);
            layout.addView(text, 1);
        }

        setContentView(layout);
    }

    /**
     * Returns a new drawable on each call, so each view using it gets its own state.
     */
    public static StateListDrawable makeSelector() {
        StateListDrawable res = new StateListDrawable();
        // Fades over 400 ms when leaving a state, such as releasing the press.
        res.setExitFadeDuration(400);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#e7e7e7")));
        // The empty state set matches any state, and StateListDrawable uses the first match, so
        // this default must come after the pressed entry.
        res.addState(new int[]{}, new ColorDrawable(Color.parseColor("#ffffff")));
        return res;
    }

    /**
     * Stores agreement before leaving so that later launches take the timed path; apply writes in
     * the background, and finish removes the splash from the back stack.
     */
    private void startActivity() {
        sharedPreferences.edit().putBoolean("is_agreed_policy", true).apply();
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

}
