/*
 * Backs the emoji setting list, where each row shows a saved material's icon and name, a remove
 * area that opens a confirm dialog, and a sort handle. Rows are drawn from savedMaterials, while
 * the drag-sort callback works on a separate materials list. The callback also feeds back the hold
 * position, direction and distance that getView uses to hide the held row and slide its
 * neighbours. Deleting goes through showDeleteDialog to the confirm and dismiss listeners.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.tool.AdapterCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingAdapter extends BaseAdapter{
	private Context context;
	public AdapterCallback callback;
	private Material currentMaterial = null;
	/**
	 * One listener serves all rows and finds the row from the position tag set in getView.
	 */
	private View.OnClickListener removeClickListener = new RemoveClickListener(this);
	/**
	 * Working copy reordered while dragging; savedMaterials changes only on saveSort or on delete.
	 */
	List<Material> materials = new ArrayList<Material>();
	boolean dragEnabled = true;
	//当前页面表情列表  
	List<Material> savedMaterials;
	boolean animationEnabled;
	boolean dragging;
	//动画方向     -1=无动画
	int animDirection = -1;
	int holdPosition = -1;
	/**
	 * Distance given to createSlideAnimation as an absolute offset.
	 */
	int slideDistance;
	private int pendingPosition = -1;
	public ImageLoader imageCache;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	
	public EmojiSettingAdapter(Context context,List<Material> materials){
		this.callback = new EmojiSortCallback(this);
		this.animationEnabled = true;
		this.dragging = false;
		this.inflater = LayoutInflater.from(context);
		this.imageCache = new ImageLoader(context);
		this.savedMaterials= materials;
		this.context=context;
		this.animationEnabled=true;
		this.dragging=false;
		imageCache = new ImageLoader(this.context);
		displayOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true).build();
	}
	
	 final void showDeleteDialog(int position)
	  {
	    // The dialog is built anew on each call and reuses the exit dialog layout with new texts.
	    View dialogView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit, null);
	    final Dialog dialog = new Dialog(context, R.style.Transparent);
	    dialog.setContentView(dialogView);
	    ((TextView)dialog.findViewById(R.id.textView1)).setText(R.string.editor_exit_title);
	    ((TextView)dialog.findViewById(R.id.textView2)).setText(R.string.emoji_setting_remove_confirm);
	    ((ImageButton)dialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(new ConfirmDeleteClickListener(this, position, dialog));
	    ((ImageButton)dialog.findViewById(R.id.bt_dialog_cancel)).setOnClickListener(new DismissClickListener(this, dialog));
	    dialog.show();
	  }

	private void clearCacheWithLog()
	  {
	    Logger.info("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
	    if (imageCache != null)
	    	imageCache.clearCache();
	  }
	
	 public Animation createSlideAnimation(int deltaX, int deltaY)
	  {
	    // Moves from the view's own place by deltaX and deltaY in absolute units, and fillAfter
	    // keeps the row at its end point after the 100 ms run.
	    TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, deltaX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, deltaY);
	    localTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	    localTranslateAnimation.setFillAfter(true);
	    localTranslateAnimation.setDuration(100L);
	    // This second setInterpolator replaces the first, so the run only accelerates.
	    localTranslateAnimation.setInterpolator(new AccelerateInterpolator());
	    return localTranslateAnimation;
	  }	
	 
	public void clearCache()
	  {
	    clearCacheWithLog();
	  }
	 
	@Override
	public int getCount() {
		// An unset list counts as empty.
		return savedMaterials != null ? savedMaterials.size():0;
	}

	@Override
	public Object getItem(int position) {
		return savedMaterials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change when rows move.
		return position;
	}
	 
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on every call, so the passed view and its old visibility or
		// animation are never reused.
		final EmojiViewHolder holder = new EmojiViewHolder(this);
		view = inflater.inflate(R.layout.emoji_setting_item, null);
		holder.icon = (ImageView)view.findViewById(R.id.iv_material_icon);
		holder.removeLayout = (RelativeLayout)view.findViewById(R.id.rl_remove_emoji_setting_item);
		holder.sortButton = (ImageView)view.findViewById(R.id.bt_item_sort);		
		holder.nameLabel = (TextView)view.findViewById(R.id.tv_material_name);
		if(animationEnabled){
			Logger.debug("EmojiSettingAdapter", "position == "+position);
			Logger.debug("EmojiSettingAdapter", "holdPosition == "+holdPosition);
			// The held row stays as a blank gap while no drag is in progress.
			if(position == holdPosition && !dragging){
				  holder.icon.setVisibility(View.INVISIBLE);
				  holder.removeLayout.setVisibility(View.INVISIBLE);
				  holder.sortButton.setVisibility(View.INVISIBLE);
				  holder.nameLabel.setVisibility(View.INVISIBLE);
			}
			if(animDirection!=-1){
				// For example, with holdPosition 2 and direction 1, rows after 2 move up by
				// slideDistance and close the gap.
				if(animDirection==1 && position>holdPosition){
					Animation anim = createSlideAnimation(0, -slideDistance);
					view.startAnimation(anim);
				}else if(animDirection==0 && position<holdPosition){
					Animation anim = createSlideAnimation(0, slideDistance);
					view.startAnimation(anim);
				}
			}
		}
		// Rows past the list end come back as views with no content.
		if (savedMaterials ==null || savedMaterials.size() <= position){return view;}
		this.currentMaterial = savedMaterials.get(position);
		holder.nameLabel.setText(currentMaterial.getMaterial_name());
		
		// The tag lets the shared remove listener know which row was tapped.
		holder.removeLayout.setTag(position);
		holder.removeLayout.setOnClickListener(removeClickListener);
		FourVideoApplication.getInstance().displayImage(currentMaterial.getMaterial_icon(), holder.icon,
				displayOptions);
		return view;
	}

}
