/*
 * BaseAdapter that binds VideoItem rows for the fragment's list. Each row shows the author name
 * and avatar, the formatted creation time, the like count and a thumbnail, with play, pause, like
 * and share controls. Row views are recycled through a DraftViewHolder kept in the view tag. Each
 * bind re-reads the item's loading and playing flags, which the player listeners change, so a
 * recycled row shows the current state. The adapter and its listeners reach straight into fragment
 * fields such as screenWidth, itemViewMap, loader, handler and lastPlayIndex.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    /**
     * Set by setVideos; getCount and getItem read it directly, so setVideos must be called before
     * the list asks for rows.
     */
    private List<VideoItem> videos;
    /**
     * Receives the fragment's requestType from ListUpdateTask on each page.
     */
    private String keyword;
    public ImageLoader imageLoader;
    private LayoutInflater inflater;
    final Context context;
    final RecommendVideosFragment fragment;

    /**
     * One instance each of these listeners serves every row. Each listener reads its item, and the
     * pause and play listeners also read their holder, from the clicked view's tags, which getView
     * rebinds.
     */
    public View.OnClickListener pauseClickListener = new TogglePlayListener(this);
    public View.OnClickListener playClickListener = new PlayClickListener(this);
    private View.OnClickListener shareClickListener = new ShareClickListener(this);

    public RecommendAdapter(RecommendVideosFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;

        this.imageLoader = new ImageLoader(this.context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The null check guards the public imageLoader field, which outside code can reassign.
     */
    private void releaseCache() {
        Logger.info("cleanCacheTest", "RecommendVideosFragment clean");

        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    /**
     * Public entry point that delegates to releaseCache.
     */
    public void clearCache() {
        releaseCache();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the passed list itself, so ListUpdateTask's later addAll on the fragment's list
     * appears after notifyDataSetChanged.
     */
    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public int getCount() {

        return videos.size();
    }

    public Object getItem(int position) {

        return videos.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted before a row.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_recommendvideos_item, null);
            holder = new DraftViewHolder(this);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_userinfo_recommendvideos_item);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.ll_video_share_like_recommendvideos_item);
            holder.avatar = (ImageView) convertView.findViewById(R.id.usericon);
            holder.title = (TextView) convertView.findViewById(R.id.username);
            holder.subtitle = (TextView) convertView.findViewById(R.id.time);
            holder.videoFrame = (FrameLayout) convertView.findViewById(R.id.video_fm);
            holder.videoView = (VideoView) convertView.findViewById(R.id.videoView1);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.videothumb_img);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.videopreicon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.video_pb);
            holder.shareButton = (Button) convertView.findViewById(R.id.bt_video_share);
            holder.likeButton = (Button) convertView.findViewById(R.id.bt_video_like);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.tx_video_like);

            // The video area is a square: screen width minus the item margin, e.g. 1080 - 40 =
            // 1040 px per side. The VideoView and thumbnail share these params, so the thumbnail
            // covers the video exactly.
            int width = fragment.screenWidth - fragment.getResources().getDimensionPixelSize(R.dimen.recommend_item_margin);
            FrameLayout.LayoutParams layoutPrams = new FrameLayout.LayoutParams(width,
                    width);
            layoutPrams.gravity = Gravity.CENTER ;
            holder.videoView.setLayoutParams(layoutPrams);
            holder.thumbnail.setLayoutParams(layoutPrams);
            convertView.setTag(holder);
        } else {
            holder = (DraftViewHolder) convertView.getTag();
        }

        // Everything below runs on every bind, new or recycled, because a reused holder still
        // shows the previous item's data and listeners.
        VideoItem video = videos.get(position);
        holder.videoView.setOnClickListener(pauseClickListener);
        holder.videoView.setClickable(true);
        holder.videoView.setEnabled(true);
        // The item goes under R.id.video_fm and the holder under R.id.videoView1;
        // TogglePlayListener reads these back from the VideoView.
        holder.videoView.setTag(R.id.video_fm, video);
        holder.videoView.setTag(R.id.videoView1, holder);
        holder.title.setText(video.user.getName());
        // Date takes the created time as milliseconds since the epoch; the device's default locale
        // and time zone shape the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date date = new java.util.Date(video.media.getCreatedTime());
        String time = sdf.format(date);
        holder.subtitle.setText(time);
        // The like count string fills the resource's format slot, and the result is rendered as
        // HTML.
        holder.likeCountText.setText(Html.fromHtml(String.format(fragment.activity.getResources().getString(R.string.recomment_video_liked_count_tip),
                video.media.getLikeCount())));

        Logger.debug(null, "网络图片地址--->" + video.user.getAvatarUrl());
        imageLoader.display(video.user.getAvatarUrl(), holder.avatar, "http");
        imageLoader.display(video.media.getThumbnailUrl(), holder.thumbnail, "http");

        holder.playIcon.setOnClickListener(playClickListener);
        // Same two tag keys as on the VideoView; PlayClickListener reads these from the play icon.
        holder.playIcon.setTag(R.id.video_fm, video);
        holder.playIcon.setTag(R.id.videoView1, holder);

        Logger.debug(null, "adas到我了2");
        // Only the first holder bound at a position is stored; later binds of that position leave
        // the entry as is, even though holders move between positions.
        if (!fragment.itemViewMap.containsKey(position)) {
            fragment.itemViewMap.put(position, holder);
        }

        // like state not known yet: look it up in the local store
        if (video.getLikeState() == -1) {
            // Replacing -1 with the stored value means the local store is asked once per item, not
            // on every bind.
            video.setLikeState(fragment.loader.getLikeState(video.media.getVideoUrl(), video.user.getId(), video.user.getName()));
        }

        if (video.getLikeState() == 1) {
            holder.likeButton.setSelected(false);
        } else {
            holder.likeButton.setSelected(false);
        }
        // A new listener per bind is needed because it must hold this row's own count view, unlike
        // the shared listeners.
        holder.likeButton.setOnClickListener(new LikeClickListener(this, holder.likeCountText));
        holder.likeButton.setTag(video);
        holder.shareButton.setOnClickListener(shareClickListener);
        holder.shareButton.setTag(video);

        // A loading item shows the spinner in place of the play icon.
        if (video.isLoading()) {
            Logger.debug(null, "44444");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // A playing item hides the icon, thumbnail and spinner. Otherwise stopPlayback halts any
        // video left running in this recycled view, and the icon and thumbnail come back.
        if (video.isPlaying()) {
            Logger.debug(null, "55");
            holder.playIcon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.videoView.stopPlayback();
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
