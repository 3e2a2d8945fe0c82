/*
 * Pages the emoji panel, with one page per GridView in EmojiView.gridViews. Page 0 shows the
 * add-sticker layout and page 1 the recent layout, each wrapping its grid, while later pages show
 * the grid itself. instantiateItem returns the view it adds, so isViewFromObject compares by
 * identity, and destroyItem removes the same view by position.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obrotix.videoshow.videoslide.tool.Logger;

class EmojiPagerAdapter extends PagerAdapter implements PagerItemProvider {
    final EmojiView emojiView;

    EmojiPagerAdapter(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    // 分页数量
    @Override
    public int getCount() {

        return emojiView.gridViews.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the page's tab icon value from pageItems, either a drawable resource id or a
        // material icon file path; its index matches gridViews.
        return emojiView.pageItems.get(position);
    }

    // 判断页面视图是否对应该对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 创建分页视图
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;

        Logger.log("instantiateItem", "position为" + position);
        if (position == 0) {
            v = emojiView.addStickerLayout;
            ((ViewPager) container).addView((FrameLayout) v);
        } else if (position == 1) {
            v = emojiView.recentLayout;
            ((ViewPager) container).addView((FrameLayout) v);
        } else {
            // A View can have only one parent, so a grid still attached elsewhere is detached,
            // along with all its siblings, before being added; otherwise addView throws
            // IllegalStateException.
            v = (View) emojiView.gridViews.get(position);
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                Logger.log("instantiateItem", "parent不为空");
                parent.removeAllViews();
            }
            ((ViewPager) container).addView((GridView) v);
        }

        return v;
    }

    // 销毁分页视图
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.log("destroyItem", "paramInt为"+position);
        if (position == 0) {
            FrameLayout v = emojiView.addStickerLayout;
            ((ViewPager) container).removeView((FrameLayout) v);
        } else if (position == 1) {
            FrameLayout v = emojiView.recentLayout;
            ((ViewPager) container).removeView((FrameLayout) v);
        } else {
            // After a reload shrinks gridViews, the pager can still destroy a position past the
            // end, and that case only logs.
            if(position<emojiView.gridViews.size()){
                View v = (View)emojiView.gridViews.get(position);
                ((ViewPager) container).removeView((GridView) v);
            }else{
                Logger.log("destroyItem", "paramInt=mGridViews.size()为"+position);
                Logger.log("destroyItem", "mGridViews.size()为"+position);
            }

        }
    }

}
