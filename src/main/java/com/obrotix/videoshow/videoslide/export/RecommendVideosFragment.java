/*
 * Shows a paged, pull-to-refresh list of recommended or recent videos and tracks which row should
 * play as the user scrolls. init, called from onAttach, creates the handler, database helper and
 * empty videoList and sets the request type. setUserVisibleHint then loads the first page if the
 * current tab has not loaded yet, or defers that until attach. loadVideos is guarded by the
 * loading flag and hands results through VideoLoadCallback, LoadResultRunnable and appendVideos,
 * all posted to the handler. VideoListScrollListener and PullRefreshListener share lastPlayIndex,
 * itemViewMap, currentPage and loading with this class.
 */
package com.obrotix.videoshow.videoslide.export;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.AppDatabaseHelper;
import com.obrotix.videoshow.videoslide.activity.BaseFragment;
import com.obrotix.videoshow.videoslide.activity.InsLoginActivity;
import com.obrotix.videoshow.videoslide.imageloader.ApiClient;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.PullToRefreshListView;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dradelor.videoeditor.database.ConfigServer;

@SuppressLint("ValidFragment")
public class RecommendVideosFragment extends BaseFragment {
	/**
	 * Host activity set in init; used for the network check, the clipboard and the stored token.
	 */
	Activity activity;
	int screenWidth;
	PullToRefreshListView listView;
	RecommendAdapter adapter;

	/**
	 * True while a page request is outstanding. loadVideos drops calls while it is set, and
	 * LoadResultRunnable or VideoLoadCallback.onMessage clears it.
	 */
	boolean loading;
	
	private boolean noMore;
	/**
	 * 当前请求的视频类型
	 */
	String requestType = ConfigServer.REQUEST_TYPE_RECOMMENT;
	
	/**
	 * Last page applied by LoadResultRunnable; a scroll to the footer requests currentPage + 1.
	 */
	int currentPage;
	
	/**
	 * Per-tab flags cleared by loadTab and set by LoadResultRunnable; setUserVisibleHint loads
	 * page 1 only while the current tab's flag is false.
	 */
	boolean recommendLoaded;
	boolean recentLoaded;

	/**
	 * Created in init and emptied by loadVideos for page 1; the scroll listener skips paging while
	 * it is empty.
	 */
	List<VideoItem> videoList;
	
	//当前ListView的第一个item索引
	int firstVisibleItem = -1;
	AppDatabaseHelper loader = null;
	
	private boolean firstLoad = true;
	/**
	 * Set when the fragment is made visible before it is attached, so page 1 loads on attach.
	 */
	private boolean pendingVisibleLoad;
	/**
	 * 当前正在播放的视频索引
	 */
	int playVideoIndex = 1;
	/**
	 * 上次播放的视频索引
	 * 如果为-2,表示正在下拉刷新
	 * -2 is set by a pull refresh; LoadResultRunnable resets it to -1 and clears the holder cache.
	 */
	public int lastPlayIndex = -1;
	/**
	 * 当前播放的视频文件路径
	 */
	public String videoPath;
	/**
	 * 缓存屏幕上出现过的视图holder
	 */
	HashMap<Integer, DraftViewHolder> itemViewMap = new HashMap<Integer, DraftViewHolder>();

	private int screenHeight;

	/**
	 * Footer row that holds the load-more text and progress bar; appendVideos removes it at the
	 * end of the data and adds it again when a non-empty page arrives.
	 */
	View footerView;
	TextView footerMoreText;
	ProgressBar footerProgress;
	ProgressBar loadingProgress;
	
	/**
	 * Created in init on the thread that calls onAttach, so every posted task (progress, results,
	 * messages, list updates) runs on that thread.
	 */
	public Handler handler;
	
	ImageView previewIcon;
	
	public RecommendVideosFragment(){
		super();
		previewIcon = findPreviewView(R.id.videoView1);
	}
	
	private ImageView findPreviewView(int id) {
		return null;
	}

	/**
	 * Clears the loaded flag of the given tab so the next visible hint reloads it, applies the
	 * stored login token to the activity, then makes type the current request type. Any other type
	 * only changes requestType.
	 */
	private void loadTab(String type) {
		if (type.equals(ConfigServer.REQUEST_TYPE_RECOMMENT)) {
			recommendLoaded = false;	
		}else if (type.equals(ConfigServer.REQUEST_TYPE_RECENT)) {
			recentLoaded = false;
		}
		InsLoginActivity.applyStoredToken(activity);

		setCurrentType(type);
	}

	 
	/**
	 * 加载视频列表
	 * @param page 页码
	 * @param dataType 视频类型
	 * @param showProgress 加载第一页时是否显示加载进度
	 */
	public void loadVideos(int page, String dataType, boolean showProgress){
		// A call made while a request is in flight is dropped, not queued, so that page is fetched
		// only if it is asked for again later.
		if (loading) {
			return;
		}
	        loading = true;
		 
			// Page 1 replaces the data: the list is emptied before the request is sent, so old
			// items are gone even if the request only returns a message.
			if(page == 1){
				videoList.clear();
				//第一页加载时显示加载图像
				if(showProgress){
					// Posted rather than set directly, so the spinner change runs on the handler's
					// thread.
					handler.post(new ShowProgressRunnable(this));
				}
			}
			ApiClient.loadMediaPage(page, dataType, new VideoLoadCallback(this, page, dataType));
	        
	}
	
	/**
	 * Must run before any load, because loadVideos and setUserVisibleHint depend on handler and
	 * videoList. The loadTab call here only resets a flag, applies the token and sets requestType;
	 * it sends no request.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		handler = new Handler();
		Logger.debug("cxs","init RecommendVideosFragment");
		loader = new AppDatabaseHelper(this.activity);
		videoList = new ArrayList<VideoItem>();
		loadTab(requestType);
	}

	/**
	 * Chooses the row to play from the visible range. It does nothing while a refresh is running
	 * (lastPlayIndex -2), when no rows are visible, when no holders are cached, or when the
	 * network check fails.
	 */
	public void onVideoScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Logger.debug("videoHanler","firstVisibleItem="+firstVisibleItem);
		Logger.debug("videoHanler","visibleItemCount="+visibleItemCount);
		Logger.debug("videoHanler","totalItemCount="+totalItemCount);
		//不在下拉刷新状态
		if(lastPlayIndex != -2 && visibleItemCount>0 && itemViewMap !=null && itemViewMap.size()>0){
			//网络可用时才加载视频
			if(DeviceInfo.updateNetworkView(activity, true, R.string.network_connect_error, null)){
				Logger.debug("videoHanler","listItemViewMap.size()="+itemViewMap.size());
				// With one visible row, that row plays. With two rows starting at position 0,
				// position 1 is chosen.
				if(visibleItemCount == 1){
					playVideoIndex = firstVisibleItem;
				}else{
					if(visibleItemCount == 2){
						if(firstVisibleItem == 0){
							playVideoIndex = 1;
						}else{
							int visibleStart = firstVisibleItem;
							int visibleEnd = firstVisibleItem + 2-1;
							//visibleEnd位置对应的视图holder
							DraftViewHolder holder = itemViewMap.get(visibleEnd - 1);
							int listHeight = listView.getHeight();
							if(holder != null){
								int[] location = new int[2];
								holder.videoView.getLocationOnScreen(location);
								int x = location[0];
								int y = location[1];
								Logger.debug("videoHanler","positionY="+y);
								//说明在上半屏幕播放
								if(y<listHeight/2){
									playVideoIndex = visibleEnd;
								}else{
									playVideoIndex = visibleStart;
								}
							}
						}
					}else{
						// With three or more visible rows, the second visible position is chosen.
						playVideoIndex = firstVisibleItem + 1;
					}
				}
				
				// Every branch's result is shifted down by one before it is compared with
				// lastPlayIndex; for example, three rows from position 4 give 5, which is stored
				// as 4.
				playVideoIndex = playVideoIndex-1;
				Logger.debug("videoHanler","playVideoIndex="+playVideoIndex);
				Logger.debug("videoHanler","lastPlayVideoIndex="+lastPlayIndex);
				//当playVideoIndex对应的VideoView不是当前正在播放的VideoView时才重新开始加载视频
				if(playVideoIndex != lastPlayIndex){
					//首先停止上次正在播放的视频
					DraftViewHolder formerHolder = itemViewMap.get(lastPlayIndex);
					// Resets the row that was playing: playback stops, the spinner is hidden, the
					// play icon is shown and its VideoItem is marked not playing.
					if(formerHolder !=null){
						formerHolder.videoView.stopPlayback();
						formerHolder.progressBar.setVisibility(View.GONE);
						formerHolder.playIcon.setVisibility(View.VISIBLE);
						((VideoItem)adapter.getItem(lastPlayIndex)).setPlaying(false);
					}
					// Even indexes take 1.mp4 under the thumbnail path and odd ones take 2.mp4;
					// for example, index 4 gives the 1.mp4 path.
					if(playVideoIndex % 2 ==0){
						videoPath = FourVideoApplication.getThumbnailPath()+"1.mp4";
					}else{
						videoPath = FourVideoApplication.getThumbnailPath()+"2.mp4";
					}
				}
			}
		}
	
	}

	/**
	 * 设置视频请求类型
	 * @param requestType 视频类型
	 */
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	/**
	 * A null or empty page means the end of the data: noMore is set, a toast is shown and the
	 * footer is removed, and the current items stay. Otherwise ListUpdateTask merges the page on
	 * the handler.
	 */
	void appendVideos(List<VideoItem> morevideos, int page) {
		if (morevideos == null || morevideos.size() == 0) {
			noMore = true;
			Logger.debug("cxs","最后页了");
			ToastUtil.show(R.string.recomment_video_no_more_videos, -1, 0);	
			if(listView!= null){
				listView.removeFooterView(footerView);
			}
			return;
		}

		noMore = false;
		// Adds the footer again only when appendVideos has removed it, so the list never holds two
		// footers.
		if(listView.getFooterViewsCount() == 0){
			listView.addFooterView(footerView);
		}

		handler.post(new ListUpdateTask(this,page,morevideos));
		
	}
	
	/**
	 * Has the same effect as setRequestType: neither resets the loaded flags nor starts a load.
	 */
	public void setCurrentType(String videoType) {
		this.requestType = videoType;
	}
	
    /**
     * Opens a system chooser to send the text as plain text and also copies it to the clipboard
     * through the older android.text ClipboardManager.
     */
    public void shareVideo(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Share"); // 分享的标题
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share Videos"));
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
        cmb.setText(text);
    }

	
	
	@Override
	public void onAttach(Activity activity) {
		
		// Runs before super.onAttach, so handler and videoList already exist once attach
		// completes.
		init(activity);
		
		super.onAttach(activity);
		// A setUserVisibleHint(true) that arrived before init was deferred; it is replayed here
		// only if the fragment is still marked visible.
		if(pendingVisibleLoad && getUserVisibleHint()){
			pendingVisibleLoad = false;
			setUserVisibleHint(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		View view = inflater.inflate(R.layout.fragment_recommendvideos,
				null);
		
		getFragmentManager().findFragmentById(R.id.videopreicon);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.recommendvideo_listview);
		
		footerView = inflater.inflate(
				R.layout.listview_footer, null);
		footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
		// Added when the view is created; appendVideos decides later whether it stays.
		listView.addFooterView(footerView);
		

		loadingProgress = (ProgressBar)view.findViewById(R.id.pb_load_videos);
		
		// Both listeners share this fragment's state: the scroll listener picks the row to play
		// and pages, and the refresh listener restarts from page 1.
		listView.setOnScrollListener(new VideoListScrollListener(this));
		listView.setOnRefreshListener(new PullRefreshListener(this));
		return view;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Stops the video at playVideoIndex if its holder is still cached, then clears the adapter
		// cache when an adapter is set.
		DraftViewHolder holder = itemViewMap.get(playVideoIndex);
		if(holder != null){
			holder.videoView.stopPlayback();
		}
		if(adapter != null){
			adapter.clearCache();
		}
		Logger.debug("cxs", "onDestroy");
	}
	@Override
	public void onDestroyView() {
		Logger.debug("cxs", "onDestroyView");
		super.onDestroyView();
	}
		@Override
	public void onDetach() {
		Logger.debug("cxs", "onDetach");
		super.onDetach();
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// Stops playback when the fragment leaves the foreground and shows the play icon so the
		// row looks idle.
		DraftViewHolder holder = itemViewMap.get(playVideoIndex);
		if (holder != null) {
			holder.videoView.stopPlayback();
			holder.playIcon.setVisibility(View.VISIBLE);
			Logger.debug(null, "关灯暂停");
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// On return the row is reset to idle (stopped, spinner hidden, play icon shown); playback
		// does not restart here.
		DraftViewHolder holder = itemViewMap.get(playVideoIndex);
		if (holder != null) {
			holder.videoView.stopPlayback();
			holder.progressBar.setVisibility(View.GONE);
			holder.playIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStop() {
		Logger.debug(null, "暂停");
		super.onStop();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// Only a true hint does any work. Before init the load is deferred through
		// pendingVisibleLoad; after it, page 1 loads with the spinner if the current tab has not
		// loaded. A request type other than recommend or recent never loads here.
		if(isVisibleToUser == true){
			if(videoList == null || handler == null){
				pendingVisibleLoad = true;
			}
			else if(recommendLoaded == false && requestType.equals(ConfigServer.REQUEST_TYPE_RECOMMENT)){
				loadVideos(1, requestType, true);
			}
			else if(recentLoaded == false && requestType.equals(ConfigServer.REQUEST_TYPE_RECENT)){
				loadVideos(1, requestType, true);
			}
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}
}
