/*
 * Shows paint drafts as thumbnail cells and tracks which positions are selected, keeping positions
 * as strings. Callers set the draft list, add or remove selections, and remove drafts, after which
 * the selection is reset. getView recycles cells through a holder tag, loads each thumbnail
 * through the image loader and shows the mark only for selected positions.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.PaintDraftEntity;

public class PaintDraftAdapter
  extends BaseAdapter
{
  public ImageLoader imageCache;
  private LayoutInflater inflater;
  private List<PaintDraftEntity> paintDrafts;
  /**
   * Positions are held as decimal strings such as "3", and getView matches them with ""+position.
   */
  private List<String> selectedPositions = new ArrayList();
  private int thumbnailSize;
  private int gridSpacing;
  
  public PaintDraftAdapter(Context context, int thumbnailSize, int gridSpacing)
  {
    this.inflater = LayoutInflater.from(context);
    this.imageCache = new ImageLoader(context);
    this.thumbnailSize = thumbnailSize;
    this.gridSpacing = gridSpacing;
  }
  
  private void releaseImageCache()
  {
    if (this.imageCache != null) {
      this.imageCache.clearCache();
    }
  }
  
  public void clearSelection()
  {
    this.selectedPositions.clear();
    notifyDataSetChanged();
  }
  
  /**
   * This does not refresh the grid. The same string may be added twice, and removeSelection drops
   * only the first equal entry.
   */
  public void addSelection(String position)
  {
    this.selectedPositions.add(position);
  }
  
  public void setPaintDrafts(List<PaintDraftEntity> drafts)
  {
    // The given list itself is kept, so removeDrafts later changes the caller's list too.
    this.paintDrafts = drafts;
    notifyDataSetChanged();
  }
  
  public void clearCache()
  {
    releaseImageCache();
  }
  
  public void removeSelection(String position)
  {
    this.selectedPositions.remove(position);
  }
  
  public void removeDrafts(List<PaintDraftEntity> drafts)
  {
    for (PaintDraftEntity draft : drafts) {
      if (this.paintDrafts.contains(draft)) {
        this.paintDrafts.remove(draft);
      }
    }
    // The selection is cleared because the remaining drafts shift to new positions, so old
    // position strings would mark other drafts.
    this.selectedPositions.clear();
    notifyDataSetChanged();
  }
  
  @Override
  public int getCount()
  {
    return this.paintDrafts != null ? this.paintDrafts.size() : 0;
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.paintDrafts.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
	  final PaintDraftViewHolder holder;
	  if(convertView == null){
		  convertView = inflater.inflate(R.layout.paintdraft_item, null);
		  holder = new PaintDraftViewHolder();
		  holder.thumbnail = ((ImageView)convertView.findViewById(R.id.iv_paintdraft_item));
		  // The cell side is 4/9 of thumbnailSize with integer division; for example, 100 gives
		  // 400/9 = 44.
		  RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(4 * this.thumbnailSize / 9 , 4 * this.thumbnailSize / 9);    
          holder.thumbnail.setLayoutParams(localLayoutParams);  
		  holder.selectMark = ((ImageView)convertView.findViewById(R.id.iv_select_paintdraft_item));
		  convertView.setTag(holder);
	  }else{
		  holder = (PaintDraftViewHolder)convertView.getTag();
	  }
	  PaintDraftEntity localDraft = this.paintDrafts.get(position);
      String thumbnailPath = localDraft.getThumbnailPciturePath();
      this.imageCache.displayImage(thumbnailPath, holder.thumbnail, "hsview_big");
      if (this.selectedPositions.contains(""+position))
          {
          	holder.selectMark.setVisibility(View.VISIBLE);
          	}
      else{
          	holder.selectMark.setVisibility(View.GONE);
          }
	return convertView;
  }
  
}
