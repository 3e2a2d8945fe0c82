/*
 * Exercises the featured-videos feed against the local HTTP server, which is started once for the
 * class. Each test gets a connected Wi-Fi network and no ConfigServer token, builds
 * RecommendedVideosActivity, and polls with waitFor until rows loaded in the background reach the
 * list. Rows are read through the adapter wrapped inside the list's HeaderViewListAdapter. Like
 * requests are checked both on the server, through LocalServer's records, and in
 * AppDatabaseHelper. Login is simulated by fetching the redirect the server answers a form with
 * and passing its address to the login WebView's client.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.server.LocalServer;

import org.dradelor.videoeditor.database.ConfigServer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Featured videos: the feed lists the local server's first page and scrolling to the end
 * loads the next; a like without a token opens the login page, whose last address gives the token,
 * and the like is then posted and kept in the app's uniplayer database.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturedVideosJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    @Before
    public void device() {
        // The shadow builds a connected Wi-Fi NetworkInfo. Its type and subtype names are set by
        // reflection, so code that reads them gets "WIFI" and an empty string.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Clearing the static token keeps a token from an earlier test from carrying over.
        ConfigServer.token = null;
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times with 50 ms sleeps, about 15 s in all, idling the main looper each
        // time so results posted from background loading reach the list; the final assert fails
        // with the given message if the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static ListAdapter videos(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The list's adapter is a HeaderViewListAdapter when it has headers or footers, and the
        // video adapter inside it is returned. Otherwise the result is null, which ids treats as
        // no rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : null;
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; videos(list) != null && i < videos(list).getCount(); i++) {
            // Media ids are collected in list order, so the page order from the server can be
            // compared directly.
            ids.add(((VideoItem) videos(list).getItem(i)).media.getMediaId());
        }
        return ids;
    }

    /** The row of a video in the list, bound by the list's own adapter. */
    static View row(ListView list, int position) {
        // Passing null as the view to recycle makes getView build a row for that position.
        return videos(list).getView(position, null, list);
    }

    @Test
    public void feedPagesLikeNeedsLoginThenIsStored() throws Exception {
        RecommendedVideosActivity screen = Robolectric.buildActivity(RecommendedVideosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendedVideosActivity.class)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.recommendvideo_listview);
        // Recommended: most liked first, two a page.
        waitFor("first page", () -> ids(list).size() == 2);
        // Two videos per page: 103 and 101 come first.
        assertEquals(Arrays.asList("103", "101"), ids(list));

        // Scrolled to the end: the footer is the last row when the list stops.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Calling the list's scroll listener with SCROLL_STATE_IDLE while the footer is selected
        // requests the next page, which appends 102.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> ids(list).size() == 3);
        assertEquals(Arrays.asList("103", "101", "102"), ids(list));

        // Share: the chooser gets the video's link, which is also on the clipboard.
        row(list, 0).findViewById(R.id.bt_video_share).performClick();
        // The share button starts a chooser; the ACTION_SEND wrapped inside it carries the video's
        // local-server URL as its text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(LocalServer.baseUrl() + "/res/videos/103/video.mp4", send.getStringExtra(Intent.EXTRA_TEXT));

        // Like without a token: the login page of the host opens.
        View like = row(list, 0).findViewById(R.id.bt_video_like);
        like.performClick();
        // With no token, the like opens InsLoginActivity and puts the server's login page address
        // in the "url" extra.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(InsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LocalServer.baseUrl() + LocalServer.LOGIN_PATH, login.getStringExtra("url"));

        // The user sends the page's form; its answer moves the WebView on to the token's address.
        InsLoginActivity loginScreen = Robolectric.buildActivity(InsLoginActivity.class, login).setup().get();
        // The form is sent here with redirects turned off, so the Location header holds the
        // address the WebView would be sent to next.
        HttpURLConnection form = (HttpURLConnection) new URL(LocalServer.baseUrl() + LocalServer.LOGIN_PATH
                + "/token?username=tester").openConnection();
        form.setInstanceFollowRedirects(false);
        String done = form.getHeaderField("Location");
        WebView web = (WebView) loginScreen.findViewById(R.id.webview);
        // The WebView client must claim that address. The login screen then finishes, and the
        // token it stored equals ConfigServer.token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done));
        assertTrue(loginScreen.isFinishing());
        assertEquals(ConfigServer.token, InsLoginActivity.getAccessToken(screen));

        // Back on the feed, the like is posted and kept.
        like.performClick();
        // A second tap on the same row view now posts the like. The server must record "tester"
        // for video 103, the item's like state must become 1, and the database must keep 1 for
        // that URL and user.
        waitFor("like posted", () -> LocalServer.likes("103").contains("tester"));
        VideoItem first = (VideoItem) videos(list).getItem(0);
        waitFor("like stored", () -> first.getLikeState() == 1);
        assertEquals(1, new AppDatabaseHelper(screen).getLikeState(first.media.getVideoUrl(), first.user.getId(),
                first.user.getName()));
    }

    /** The recent tab lists the newest videos; a like the host refuses is not kept. */
    @Test
    public void recentTabAndRefusedLike() throws Exception {
        // With a token already stored as "expired", the like is sent at once instead of opening
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences("instagram", Context.MODE_PRIVATE).edit()
                .putString("access_token", "expired").commit();
        RecommendedVideosActivity screen = Robolectric.buildActivity(RecommendedVideosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendedVideosActivity.class)).setup().get();
        waitFor("first page", () -> ids((ListView) screen.findViewById(R.id.recommendvideo_listview)).size() == 2);
        // The recent tab reloads the same list view, newest first: 104, then 103.
        screen.findViewById(R.id.bt_recent).performClick();
        ListView list = (ListView) screen.findViewById(R.id.recommendvideo_listview);
        waitFor("recent page", () -> ids(list).equals(Arrays.asList("104", "103")));

        // The number of like requests the server has already seen is the index at which the
        // request from this tap will appear.
        int sent = LocalServer.received("like_media").size();
        row(list, 0).findViewById(R.id.bt_video_like).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        waitFor("refused", () -> screen.getString(R.string.recomment_video_like_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The refused like shows the failure toast, its request carried the stored token, and the
        // database keeps state 0.
        assertEquals("expired", LocalServer.received("like_media").get(sent).params.get("access_token"));
        VideoItem first = (VideoItem) videos(list).getItem(0);
        assertEquals(0, new AppDatabaseHelper(screen).getLikeState(first.media.getVideoUrl(), first.user.getId(),
                first.user.getName()));
    }
}
