/*
 * A LinearLayout that builds a paged emoji and sticker picker: an add-sticker page, a recent page,
 * built-in categories from string arrays, one page per downloaded material, and a final settings
 * page. For each page it keeps, at the same index, a data map in pageData, a tab icon in pageItems
 * and a GridView in gridViews, which EmojiGridAdapter and EmojiPagerAdapter read. Picks go through
 * the click listener classes to eventListener and to saveRecentEmoji, which keeps up to 32 recent
 * codes as one comma-joined string in SharedPreferences and refreshes the recent grid. reload
 * rebuilds all pages without inflating the layout again.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.ItemGList;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.MyViewPagerEmoji;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiView extends LinearLayout {

    /**
     * Indexed by page position for the first five pages, plus the last entry for settings. Entries
     * 0 and 1 are never read by initView, since those pages get an empty list and the saved
     * recents.
     */
    private static final int[] categoryArrayIds = new int[] {
            R.array.emoji_add_sticker,
            R.array.emoji_recent,
            R.array.emoji_face,
            R.array.emoji_decoration,
            R.array.emoji_text,
            R.array.emoji_setting
    };


    /**
     * One grid per page, index-aligned with pageItems and pageData; EmojiPagerAdapter.getCount is
     * its size.
     */
    ArrayList<GridView> gridViews;

    private MyViewPagerEmoji viewPager;
    
    private PagerSlidingTabStrip tabStrip;

    private EmojiPagerAdapter pagerAdapter;

    /**
     * Set only through setContext. MaterialEntranceClickListener uses it to start MaterialActivity
     * and log the click, and initView passes it to ImageLoader.
     */
    Context context;

    EmojiEventListener eventListener;

    LayoutInflater inflater;

    /**
     * The field initializer runs before the constructor body, so the first initView sees false and
     * inflates the layout; reload later reuses the inflated views.
     */
    private boolean initialized = false;
    private ImageView newEmojiBadge;

    FrameLayout recentLayout;
    private View noRecentView;
    
    FrameLayout addStickerLayout;
    private ImageButton takePictureButton;
    private ImageButton selectPhotoButton;
    ImageView takePictureBadge;
    ImageView selectPhotoBadge;
    ImageView drawPictureBadge;

    private RelativeLayout addEmojiLayout;

    ImageLoader imageLoader;

    /**
     * Keyed by page index from 0 with no gaps; each map holds "type" and "itemList", plus
     * "materialId" for material pages.
     */
    private Map<Integer, Map<String, Object>> pageData;
    ArrayList<Object> pageItems;

    SharedPreferences materialPrefs;
    SharedPreferences emojiPrefs;
    /**
     * Cell side is screenWidth/5, so this must be set before the grids draw their cells.
     */
    int screenWidth;

    private int[] navigationIcons;

    public EmojiView(Context context) {
        super(context);
        initView();
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * 保存最近使用的表情
     */
    final void saveRecentEmoji(String emojiText, int status) {
        // Moves the code to the newest end of the list. Status 0 codes get a "t0" prefix; status 1
        // and 2 codes are stored as given, since recent-page codes already carry the prefix.
        // Example: stored "t0a,p," and a status 1 pick of "p" removes "p" and appends it, giving
        // "t0a,p,"; a status 0 pick of "a" then gives "p,t0a,".
        String key = "recent_remoji";
        String recents = emojiPrefs.getString(key, null);
        if (!TextUtils.isEmpty(recents)) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before any removal.
            List<String> emojiList = Arrays.asList(recents.split(","));
            List<String> arr = new ArrayList<String>(emojiList);

            // 如果相同表情，删除相同
            for (int i = arr.size() - 1; i >= 0; i --) {
                if (status == 0) {
                    if (arr.get(i).equals("t0" + emojiText)) {
                        arr.remove(i);
                        break;
                    }
                } else {
                    if (arr.get(i).equals(emojiText)) {
                        arr.remove(i);
                        break;
                    }
                }

            }
            //没有相同的添加到队列，有相同则再次添加到队尾
            if (status == 0) {
                arr.add("t0" + emojiText);
            } else if(status == 1) {
                arr.add(emojiText);
            } else if (status == 2) {
                arr.add(emojiText);
            }

            // Each call adds at most one entry, so dropping the oldest entry (index 0) once keeps
            // the list at 32 or fewer.
            if (arr.size() > 32) {
                arr.remove(0);
            }
            // Every entry is followed by a comma, and split later drops the trailing empty piece.
            StringBuilder sb = new StringBuilder();
            for (String s : arr) {
                sb.append(s).append(",");
            }
            recents = sb.toString();
        } else {
            //没有使用过表情则直接保存
            if (status == 0) {
                recents = "t0" + emojiText + ",";
            } else if(status == 1){
                recents = emojiText + ","; //当点击的是贴纸的时候，不添加t0标识
            } else if (status == 2) {//当点击的最近使用的时候,还要判断是原生表情还是贴纸
                if (emojiText.substring(0, 2).equals("t0")) {
                    recents = "t0" + emojiText + ",";
                }else {
                    recents = emojiText + ",";
                }
            }
        }
        // commit writes synchronously, so loadRecentEmojis below reads the new value.
        emojiPrefs.edit().putString(key, recents).commit();

        // Passing false makes loadRecentEmojis push the new list into the recent grid.
        loadRecentEmojis(false);
    }

    /**
     * Reads the saved recents, drops entries whose first character is "4", and returns them newest
     * first. With initedPageData false it also hides the no-recent view and rebinds the recent
     * page's grid (gridViews index 1), so that form needs the grids and recentLayout built. With
     * nothing saved it returns an empty array and changes no view.
     */
    private String[] loadRecentEmojis(boolean initedPageData) {
        String key = "recent_remoji";
        String recents = emojiPrefs.getString(key, null);
        String[] data;
        if (!TextUtils.isEmpty(recents)) {
            String[] emojiList = recents.split(",");
            String emojiListWithoutSticker = "";
            for (int i = 0; i < emojiList.length; i ++) {
                String badge = emojiList[i].substring(0, 1);
                if(!"4".equals(badge)){
                    emojiListWithoutSticker += emojiList[i]+",";
                }
            }
            data = emojiListWithoutSticker.split(",");
            List<String> recentsList = Arrays.asList(data);

            // Arrays.asList is backed by data, so reversing the list reorders the returned array
            // itself: "t0a,b,t0c," gives {"t0c","b","t0a"}.
            Collections.reverse(recentsList);
            if(!initedPageData){
                noRecentView.setVisibility(View.GONE);

                Map<String, Object> recentPageData = new HashMap<String, Object>();
                recentPageData.put("itemList", data);
                recentPageData.put("type", 2);
                pageData.put(0, recentPageData);

                EmojiGridAdapter adapter = (EmojiGridAdapter) gridViews.get(1).getAdapter();
                adapter.setData(recentPageData);
                adapter.notifyDataSetChanged();
            }
        } else {
            data = new String[0];
        }

        return data;
    }

    /**
     * Builds every page. The layout inflation and badge setup run only on the first call, while
     * the lists, image loader, grids and pager adapter are rebuilt on every call.
     */
    private void initView() {

        if (!initialized) {
            emojiPrefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
            inflater = LayoutInflater.from(getContext());
            View layout = inflater.inflate(R.layout.emoji_layout, this);

            addEmojiLayout = (RelativeLayout)layout.findViewById(R.id.rl_add_emoji);
            addEmojiLayout.setOnClickListener(addEmojiClickListener);
            newEmojiBadge = (ImageView) layout.findViewById(R.id.iv_new_emoji_emoji_layout);

            materialPrefs = FourVideoApplication.getInstance().getSharedPreferences("material_update_info",Context.MODE_PRIVATE );
            // The new-material badge shows when an update is flagged, or when the entrance has
            // never been clicked (default true); MaterialEntranceClickListener clears both flags.
            if(materialPrefs.getBoolean("need_update", false)){
                showNewEmojiBadge();
            }else{//没有更新
                if(materialPrefs.getBoolean("is_never_click",true)){//用户从来都没有点击过
                    showNewEmojiBadge();
                }else{//用户点击过了
                    hideNewEmojiBadge();
                }
            }
            tabStrip = (PagerSlidingTabStrip)layout.findViewById(R.id.emojis_tab);
            viewPager = (MyViewPagerEmoji)layout.findViewById(R.id.emojis_pager);
        }
        gridViews = new ArrayList<GridView>();
        imageLoader = new ImageLoader(context);
        pageData = new HashMap<Integer, Map<String, Object>>();
        pageItems = new ArrayList<Object>();
        navigationIcons = new int[] {
                R.drawable.emoji_add_sticker_navigation,
                R.drawable.emoji_recent_navigation,
                R.drawable.emoji_face_navigation,
                R.drawable.emoji_decoration_navigation ,
               R.drawable.emoji_text_navigation ,
                R.drawable.emoji_setting_navigation
        };
        // Stops one short so the settings icon goes after the materials. i from 0 to 4 yields the
        // add-sticker page (type 3, empty list), the recent page (type 2) and three built-in
        // categories (type 0).
        for (int i = 0, pageIndex = 0; i < navigationIcons.length - 1; i++) {
            pageItems.add(navigationIcons[i]);
            String[] data;
            if (i == 0) {
                data = new String[0];
            } else if (i == 1) {
                // Passing true keeps it from touching the recent grid and noRecentView, which are
                // created later in this method.
                data = loadRecentEmojis(true);// 最近使用的表情加载没有异步所以直接加载数据
            } else {
                data = getResources().getStringArray(categoryArrayIds[i]);
            }
            Map<String, Object> itemPageData = new HashMap<String, Object>();
            itemPageData.put("itemList", data);
            if (i == 0) {
                itemPageData.put("type", 3);
            } else if (i == 1) {
                itemPageData.put("type", 2);
            } else {
                itemPageData.put("type", 0);
            }
            pageData.put(pageIndex, itemPageData);
            pageIndex++;
        }
        List<Material> materials = FourVideoApplication.getInstance().materialDownloadManager.storage.getDownloadedMaterialBriefs();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Material pages start at index 5. pageIndex grows only for kept materials, so skipped
        // ones leave no gap in pageData.
        for (int i = 0, pageIndex = navigationIcons.length - 1; i < materials.size(); i++) 
        {
            // 没有贴纸列表的素材直接删除
            if (materials.get(i).getItemlist_str() == null || materials.get(i).getItemlist_str().trim().length() <= 0) 
            {
                // Deletes the empty material from the store while iterating over its list; this
                // relies on getDownloadedMaterialBriefs returning a list that deletion does not change.
                FourVideoApplication.getInstance().materialDownloadManager.storage.deleteDownloadInfo(materials.get(i).getId());
                continue;
            }
            String iconUrl = materials.get(i).getMaterial_icon();
            int material_id = materials.get(i).getId();
            // The icon path uses the URL's last segment, slash included: id 7 and a URL ending
            // "/i.png" give the material dir + "/7material/i.png".
            String icon = MediaPaths.getMaterialDirPath() + File.separator + material_id
                    + "material" + iconUrl.substring(iconUrl.lastIndexOf("/"), iconUrl.length());
            pageItems.add(icon);
            //再封装itemList的分页数据
            Map<String, Object> itemPageData = new HashMap<String, Object>();
            // ItemListTypeToken supplies the generic List<ItemGList> type, which Gson needs to
            // build a typed list.
            List<ItemGList> itemGLists = gson.fromJson(materials.get(i).getItemlist_str(),
                    new ItemListTypeToken(this).getType());
            itemPageData.put("itemList", itemGLists);
            itemPageData.put("materialId", material_id);
            itemPageData.put("type", 1);
            pageData.put(pageIndex++, itemPageData);
        }
        //最后放置设置分页
        pageItems.add(navigationIcons[navigationIcons.length - 1]);
        String[] data = getResources().getStringArray(categoryArrayIds[categoryArrayIds.length - 1]);
        Map<String, Object> itemPageData = new HashMap<String, Object>();
        itemPageData.put("itemList", data);
        itemPageData.put("type", 0);
        // Keys so far run from 0 with no gaps, so size() is the next index, matching the settings
        // icon just added to pageItems.
        pageData.put(pageData.size(), itemPageData);
        
        // Relies on pageItems and pageData having equal size; otherwise pageData.get(i) returns
        // null and the adapter constructor fails on it.
        for (int i = 0; i < pageItems.size(); i++) 
        {
        	
            EmojiGridAdapter adapter = new EmojiGridAdapter(this,getContext(), pageData.get(i) );
            GridView gridView = (GridView)inflater.inflate(R.layout.emoji_gridview, null);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setAdapter(adapter);
            gridViews.add(gridView);

            // Page 0's grid is kept hidden inside the add-sticker layout, which shows the
            // take-picture and select-photo buttons instead. Each button's badge stays visible
            // until that button is first clicked.
            if (i == 0) {
                gridView.setOnItemClickListener(addStickerItemListener);
                addStickerLayout = (FrameLayout)inflater.inflate(R.layout.emoji_add_sticker, null);
                takePictureButton = (ImageButton)addStickerLayout.findViewById(R.id.btn_add_sticer_by_taking_picture);
                selectPhotoButton = (ImageButton)addStickerLayout.findViewById(R.id.btn_add_sticer_by_select_photo);
                takePictureBadge = (ImageView)addStickerLayout.findViewById(R.id.iv_new_taking_picture_emoji_add_sticker);
                selectPhotoBadge = (ImageView)addStickerLayout.findViewById(R.id.iv_new_select_photo_emoji_add_sticker);

                if(emojiPrefs.getBoolean("neverClickTakingPicture", true)){
                    takePictureBadge.setVisibility(View.VISIBLE);
                }else{
                    takePictureBadge.setVisibility(View.GONE);
                }
                if(emojiPrefs.getBoolean("neverClickSelectPhoto", true)){
                    selectPhotoBadge.setVisibility(View.VISIBLE);
                }else{
                    selectPhotoBadge.setVisibility(View.GONE);
                }
                takePictureButton.setOnClickListener(takePictureClickListener);
                selectPhotoButton.setOnClickListener(selectPhotoClickListener);
                gridView.setVisibility(View.GONE);
                addStickerLayout.addView(gridView);
            } else if (i == 1) {
                gridView.setOnItemClickListener(recentItemListener);
                recentLayout = (FrameLayout)inflater.inflate(R.layout.emoji_recent, null);
                noRecentView = recentLayout.findViewById(R.id.no_recent_emoji);
                recentLayout.addView(gridView);
            } else if (i == pageItems.size() - 1) {
                // 设置分页不响应表情点击
            } else {
                gridView.setOnItemClickListener(emojiItemListener);
            }
        }
        // Now that the recent grid and noRecentView exist, this fills the recent page with the
        // saved codes.
        loadRecentEmojis(false);

        if (viewPager != null) 
        {
            // On reload, clears the page views left from the previous adapter before a new one is
            // set.
            viewPager.removeAllViews();
        }

        pagerAdapter = new EmojiPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(viewPager);

        // On reload the saved tab is selected first and the pager then jumps to page 0 without
        // animation; on the first build the saved tab stays selected.
        if (initialized) 
        {
            viewPager.setCurrentItem(emojiPrefs.getInt("last_tab", 0));
            viewPager.setCurrentItem(0, false);
        }
        else
        {
            viewPager.setCurrentItem(emojiPrefs.getInt("last_tab", 0));
        }

        initialized = true;
    }

    private void releaseResources() {
        if (tabStrip != null) {
            tabStrip.release();
        }
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
    }

    /**
     * These field initializers also run before the constructor body, so the listeners exist when
     * initView attaches them.
     */
    private OnClickListener addEmojiClickListener = new MaterialEntranceClickListener(this);

    private OnClickListener takePictureClickListener = new TakePictureClickListener(this);

    private OnClickListener selectPhotoClickListener = new SelectPhotoClickListener(this);

    private OnClickListener drawPictureClickListener = new DrawPictureClickListener(this);

    private AdapterView.OnItemClickListener addStickerItemListener = new AddStickerItemClickListener(this);

    private AdapterView.OnItemClickListener emojiItemListener = new EmojiItemClickListener(this);

    private AdapterView.OnItemClickListener recentItemListener = new RecentItemClickListener(this);
        
    private ViewPager.OnPageChangeListener pageChangeListener = new EmojiPageChangeListener(this);

    /**
     * 清空分页数据并重新加载表情视图
     */
    public void reload(){
    	this.pageData.clear();
        this.pageItems.clear();
        // initialized is already true here, so the layout is not inflated again and the pager ends
        // on page 0.
        this.initView(); //重新加载
    }

    public void showNewEmojiBadge(){
        newEmojiBadge.setVisibility(View.VISIBLE);
    }

    public void hideNewEmojiBadge(){
        newEmojiBadge.setVisibility(View.GONE);
    }

    public void onDestroy(){
        // Releases the tab strip and cancels pending image loads through releaseResources, which
        // has no other caller.
        releaseResources();
    }

    public void setContext(Context context) {
    	
        this.context = context;
    }

    public void setEventListener(EmojiEventListener listener) {
        eventListener = listener;
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

}
