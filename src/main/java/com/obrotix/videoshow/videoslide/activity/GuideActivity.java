/*
 * Sets up the guide pager and hands the dot indicator to GuidePageListener, so page changes reach
 * the dots; closing goes through the overridden finish, which adds the fade-out to every exit that
 * calls it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.GuidePagerAdapter;
import com.obrotix.videoshow.videoslide.guide.GuidePageListener;
import com.obrotix.videoshow.videoslide.transformer.DepthPageTransformer;
import com.obrotix.videoshow.videoslide.view.CustomIndicator;

/**
 * The help guide opened from Home's help icon: the six GuidePageFragment pages in a pager, with
 * page dots that follow the pager. Close leaves with a fade.
 */
public class GuideActivity extends FragmentActivity {
    /**
     * GuidePagerAdapter is given this count, so the pager shows exactly this many pages.
     */
    private static final int PAGE_COUNT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        CustomIndicator indicator = (CustomIndicator) findViewById(R.id.guide_indicator);
        pager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager(), PAGE_COUNT));
        // Passing true draws the pages in reverse order, so the outgoing page stays on top while
        // DepthPageTransformer animates the next one.
        pager.setPageTransformer(true, new DepthPageTransformer());
        pager.setOnPageChangeListener(new GuidePageListener(this, indicator));

        findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // This runs right after super.finish() so the transition applies to this exit; 0 gives the
        // returning screen no enter animation.
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }
}
