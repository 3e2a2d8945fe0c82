/*
 * Hosts a screen with two tabs, recommended and recent, plus a back button. Each tab shows a
 * RecommendVideosFragment built for one request type, starting with
 * ConfigServer.REQUEST_TYPE_RECOMMENT. onCreate applies a stored login token through
 * InsLoginActivity. It then calls initViews, which wires the buttons to their listener classes and
 * shows the first fragment. Pause and resume are reported to the analytics agent.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.RecommendVideosFragment;

import org.dradelor.videoeditor.database.ConfigServer;

public class RecommendedVideosActivity extends FragmentActivity {
    private Activity activity;
    RecommendVideosFragment listFragment;
    Button recommendButton;
    Button recentButton;
    private Button titleBackButton;
    
    /**
     * The request type for the first fragment. initViews passes it to showFragment.
     */
    String requestType = ConfigServer.REQUEST_TYPE_RECOMMENT;
    
    /**
     * Knows only the two tab buttons. The chosen button gets the selected background and the other
     * one is reset. A null button does nothing, and any other id only highlights the given button.
     */
    void updateTabHighlight(Button highlightButton)
    {
        if (highlightButton == null)
        {
            return;
        }
        highlightButton.setBackgroundResource(R.drawable.tab_select_bg);
        switch (highlightButton.getId())
        {
            case R.id.bt_recent:
                recommendButton.setBackgroundResource(R.drawable.tab_normal_bg);
                break;
            case R.id.bt_recomment:
                recentButton.setBackgroundResource(R.drawable.tab_normal_bg);
                break;
        }
    }

    /**
     * The first call adds the fragment with the given request type; later calls swap in a new
     * fragment of the given type. The fragment is then made visible, as a pager does with its page,
     * which loads its first page.
     */
    final void showFragment(String requestType) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (listFragment == null)
        {
            listFragment = new RecommendVideosFragment();
            listFragment.setRequestType(requestType);
            ft.add(R.id.content, listFragment);
        }
        else
        {
            listFragment = new RecommendVideosFragment();
            listFragment.setRequestType(requestType);
            ft.replace(R.id.content, listFragment);
        }
        ft.commit();
        // Runs the committed transaction at once, so the fragment is attached before its visible
        // hint is set on the next line.
        getSupportFragmentManager().executePendingTransactions();
        listFragment.setUserVisibleHint(true);
    }

    public void initViews()
    {
        titleBackButton = (Button) findViewById(R.id.bt_title_back);
        titleBackButton.setOnClickListener(new RecommendedVideosBackListener(this));
        recommendButton = (Button) findViewById(R.id.bt_recomment);
        recommendButton.setOnClickListener(new RecommendedVideosRecommendListener(this));
        recentButton = (Button) findViewById(R.id.bt_recent);
        recentButton.setOnClickListener(new RecommendedVideosRecentListener(this));
        showFragment(requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.layout_social_video_recommended);
        // Runs before initViews, which creates and shows the first fragment.
        InsLoginActivity.applyStoredToken(this);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
