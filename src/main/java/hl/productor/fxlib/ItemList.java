/*
 * Caches MediaPin objects so that clip entities describing the same source share one pin and its
 * FxFrame. getOrCreate looks a clip up by path, and for images by rotation settings too, refreshes
 * the trim range on a hit, or builds a new pin and adds it to both lists. itemList holds every pin
 * in insertion order for indexed access and lookup by frame; namedItems holds only pins made by
 * getOrCreate, the only ones findByKey can return.
 */
package hl.productor.fxlib;

import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;

import java.util.ArrayList;
import java.util.Vector;

public class ItemList {

	Vector<MediaPin> itemList=new Vector<MediaPin>();
	ArrayList<MediaPin> namedItems=new ArrayList<MediaPin>();
	
	private MediaPin findMatching(String path,MediaType type,boolean rchanged,int angle,float startTime,float endTime) {
		int num=namedItems.size();
		for(int i=0;i<num;i++)
		{
			MediaPin p=namedItems.get(i);
			// Paths match without regard to case; a video or unknown-type pin matches on path
			// alone, while an image must also have the same angle and lock flag, so rotated copies
			// of one image get separate pins.
			if(p.path.equalsIgnoreCase(path))
			{
				if(type==MediaType.Image)
				{
					if(p.rotateDegree==angle&&p.rotationLocked==rchanged)
	    				return p;
				}
				else
					return p;
			}
		}
		
		return null;
	}
	
	public int count()
	{
		return itemList.size();
	}
	
	public int addItem(MediaPin item)
	{
		itemList.add(item);
		return itemList.size();
	}
	
	public MediaPin getItem(int position)
	{
		return itemList.get(position);
	}

	public MediaPin findByKey(MediaClipEntity entry){
		return findMatching(entry.path,entry.type,entry.userChangeRotation,entry.userRotation,entry.trimStartTime,entry.trimEndTime);
	}
	
	public MediaPin findByTarget(FxFrame frame)
	{
		int num=itemList.size();
		for(int i=0;i<num;i++)
		{
			MediaPin p=itemList.get(i);
			// Compared by reference, so only the very FxFrame object held by a pin matches.
			if(p.getFrame()==frame)
			{
				return p;
			}
		}
		return null;
	}
	
	public MediaPin getOrCreate(MediaClipEntity entry)
	{
		MediaPin r=findByKey(entry);
		if(r!=null)
		{
			r.setTrimRange(entry);
		}
		else
		{
			String path=entry.path;
			MediaType type=entry.type;
			boolean rchanged=entry.userChangeRotation;
			int angle=entry.userRotation;
			
			r=new MediaPin();
			r.setPath(path);
			r.setMediaType(type);
			r.setTrimRange(entry);
			r.setFrame(new FxFrame());
			if(type==MediaType.Image)
				r.setRotation(rchanged,angle);
			addItem(r);
			namedItems.add(r);
		}
		return r;
	}
}
