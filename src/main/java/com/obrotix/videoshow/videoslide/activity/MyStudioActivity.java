/*
 * Shows the studio screen as two tabs, my videos and drafts, in a ViewPager kept in step with a
 * RadioGroup and a sliding indicator image. onCreate goes fullscreen only in release builds,
 * builds the views and then asks PushMessageUtil whether the launch came from a push message
 * click; onClick later uses that to decide whether to open MainActivity2 before finishing. onStart
 * checks the static sAutoStartPending flag and, when it is set, starts a fresh copy of this screen
 * with editor input extras and finishes the current one.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.umengpush.PushMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class MyStudioActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Button backButton;
    private TextView titleText;
    private Button rightButton;
    public int requestCode = 101;

    private Context context;
    /**
     * Static, so all instances share it; onStart reads it and clears it after relaunching.
     */
    public static boolean sAutoStartPending = false;
    /**
     * Holds what PushMessageUtil.trackMessageClick returned for the launch intent.
     */
    private boolean isLoggedCheckNeeded;

    String[] tabTitles;
    private RadioGroup navBar;
    private RadioButton myVideoTab;
    private RadioButton draftTab;
    private ImageView navIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Left edge of the tab the indicator last slid to, used as the start x of the next animation.
     */
    private int sliderOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FourVideoApplication.isReleaseBuild()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.act_mystudio);
        context = this;
        initViews();

        isLoggedCheckNeeded = PushMessageUtil.trackMessageClick(context, getIntent());
    }

    private void initViews(){
        tabTitles = getResources().getStringArray(R.array.studio_tab_title);

        // create the fragments we want to use for display content
        fragments = new ArrayList<Fragment>();

        // get the view pager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);

        // show navigation bar
        backButton = (Button) findViewById(R.id.actionbar_left);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        rightButton = (Button) findViewById(R.id.actionbar_right);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        titleText.setText(R.string.home_my_studio);

        // the tab indicator
        navIndicator = (ImageView) findViewById(R.id.studio_nav_indicator);
        navBar = (RadioGroup) findViewById(R.id.studio_nav_bar);
        myVideoTab = (RadioButton) findViewById(R.id.studio_nav_myvideo);
        draftTab = (RadioButton) findViewById(R.id.studio_nav_draft);

        // Array index 1 labels the my-video tab and index 0 the draft tab, so the order of
        // studio_tab_title matters.
        myVideoTab.setText(tabTitles[1]);
        draftTab.setText(tabTitles[0]);

        navBar.setOnCheckedChangeListener(this);

        // size the tab indicator from the screen metrics and the nav bar's children
        float width[] = VideoEditUtils.getScreenMetrics(this);

        // Sizing uses a literal tab count of 2. For two or three children the divisor is (children
        // / 2) + 1 = 2, so width[0] 720 with sliderWidth 6 gives (720 - 6) / 2 = 357 pixels.
        int sliderWidth = (int) (navBar.getChildCount() * width[2] / 2f);
        int sliderTabWidth = ((int) width[0] - sliderWidth) / ((navBar.getChildCount() / 2) + 1);
        ViewGroup.LayoutParams params = navIndicator.getLayoutParams();
        params.width = sliderTabWidth;

        navIndicator.setLayoutParams(params);

        MyStudioPagerAdapter pagerAdapter = new MyStudioPagerAdapter(this, getSupportFragmentManager());
        fragments = new ArrayList<Fragment>();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedTabIndex = 0;
        switch (checkedId) {
            case R.id.studio_nav_myvideo:
                checkedTabIndex = 0;
                break;
            case R.id.studio_nav_draft:
                // The draft tab maps to index 2 for both the pager and getChildAt, while page 1
                // maps back to the draft button in onPageSelected(int).
                checkedTabIndex = 2;
                break;
        }
        viewPager.setCurrentItem(checkedTabIndex, true);
        // Animates from the last tab's left edge to the checked child's left edge and keeps the
        // end position with fillAfter; sliderOffset then records that edge for the next move.
        TranslateAnimation animation = new TranslateAnimation(sliderOffset, navBar.getChildAt(checkedTabIndex).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        animation.setFillAfter(true);

        navIndicator.startAnimation(animation);
        sliderOffset = navBar.getChildAt(checkedTabIndex).getLeft();
    }

    @Override
    public void onStart() {
        // context is set in onCreate, so this only passes on a created activity. The flag is
        // cleared after finish(); the new instance starts later on the main thread, sees false and
        // does not relaunch again.
        if (sAutoStartPending && context != null) {
            // restart this screen with the editor input extras
            Intent intent = new Intent();
            intent.setClass(context, MyStudioActivity.class);

            intent.putExtra("type", "input");
            intent.putExtra("load_type", "image/video");
            intent.putExtra("bottom_show", "true");
            intent.putExtra("editortype", "editor");
            context.startActivity(intent);
            finish();
            sAutoStartPending = false;
        }
        super.onStart();
    }

    /**
     * Handles both the action bar back button and the title. When the launch was a push click and
     * the stored running flag is the string false, MainActivity2 is started first; in every case
     * the screen then finishes.
     */
    @Override
    public void onClick(View v) {
        if (isLoggedCheckNeeded) {
            // only when it's not running
            if (AppPreferences.getAppRunningFlag(context).equals("false")) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity2.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageSelected(int position) {
        // RadioGroup.check calls onCheckedChanged only when the selection changes, and that slides
        // the indicator to the matching tab.
        switch (position) {
            case 0:
                navBar.check(R.id.studio_nav_myvideo);
                break;
            case 1:
                navBar.check(R.id.studio_nav_draft);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
