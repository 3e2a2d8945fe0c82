/*
 * Supplies the pages of an advert flipper on the home fragment. Each position shows one image: it
 * is loaded through the application-wide displayImage call when the item has a mimeType, and set
 * to a bundled default drawable otherwise. The adapter keeps the list it is given by reference, so
 * count and items follow later changes to that list. It also owns an ImageLoader, whose cache
 * recycle clears.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.advert.MediaItem;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;

import java.util.List;

class AdvFlipperAdapter extends BaseAdapter {
    int[] ids = null;

    private Context context;

    private ImageLoader imageLoader;

    private List<MediaItem> items;
    final HomeFragment fragment;


    public AdvFlipperAdapter(HomeFragment fragment, Context context, List items) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.items = items;

        this.imageLoader = new ImageLoader(context);
    }

    private void releaseLoader() {
        if (imageLoader != null)
            imageLoader.clearCache();
    }

    /**
     * Public entry for clearing the loader's cache; releaseLoader skips the call when the loader
     * is null.
     */
    public void recycle() {
        releaseLoader();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new layout is inflated on every call and convertView is not reused. Inflating with a
        // null root drops the layout params of the root element.
        View outerView = LayoutInflater.from(context).inflate(
                R.layout.fragment_home_adv_flipper, null);
        ImageView imageView = (ImageView) outerView.findViewById(R.id.adv_image);
        MediaItem item = items.get(position);
        // The mimeType value is what gets passed as the image source, together with the fragment's
        // display options.
        if (item.mimeType != null) {
            FourVideoApplication.getInstance().displayImage(item.mimeType, imageView, fragment.displayOptions);
        } else {
            imageView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.home_adv_default));
        }
        return outerView;
    }

}
