/*
 * Covers three help screens, with the local server started once for the class to serve pages and
 * the app list. Settings' help loads a bundled page, and its More button loads the server's page
 * behind a loading dialog. Home's help opens a six-page guide, and the recommended-apps screen
 * lists the server's apps and opens a download link. The static MainActivity2.guideReady is reset
 * after each test so it does not carry into the next.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.server.LocalServer;

import org.dradelor.videoeditor.database.ConfigServer;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help page, the help guide and the recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    @After
    public void freshProcess() {
        MainActivity2.guideReady = false;
    }

    @Test
    public void settingsHelpShowsTheBundledPageAndMoreLoadsTheServersPage() {
        SettingActivity settings = SettingsJobTest.settings(HomeJobTest.home());
        settings.findViewById(R.id.ln_setting_help).performClick();
        // The help screen is built from the intent that the settings screen started.
        SettingHelpActivity help = Robolectric.buildActivity(SettingHelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView web = help.findViewById(R.id.webview);
        ShadowLooper.idleMainLooper();
        // The first page shown is the bundled en-US page from the app's assets.
        assertEquals("file:///android_asset/help/setting_help_en-US.html", shadowOf(web).getLastLoadedUrl());

        help.findViewById(R.id.bt_help_more).performClick();
        // More shows a loading dialog before the remote page, and idling lets the load begin.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ShadowLooper.idleMainLooper();
        // The address is ConfigServer's ads URL followed by the getSettingHelp query, and it must
        // point at the local server.
        String url = ConfigServer.getAdsUrl() + "getSettingHelp&lang=en-US";
        assertTrue(url.startsWith(LocalServer.baseUrl()));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Reporting that the page has finished loading must dismiss the loading dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());

    }

    @Test
    public void homesHelpOpensTheGuidePagesWithTheirDots() {
        MainActivity2 home = HomeJobTest.home();
        home.findViewById(R.id.action_item_help).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, it).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        ViewGroup dots = guide.findViewById(R.id.guide_indicator);
        // The pager pages and indicator dots must match, six of each, with the welcome panel
        // visible.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ln_guide_welcome).getVisibility());

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // After moving to page 1, dot 1's background must differ from dot 0's, while dots 0 and 2
        // have equal backgrounds.
        assertNotSame(dots.getChildAt(0).getBackground(), dots.getChildAt(1).getBackground());
        assertEquals(dots.getChildAt(0).getBackground(), dots.getChildAt(2).getBackground());
        // instantiateItem gives the fragment for page 1, whose feature list must have nine rows.
        Fragment second = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        ListView features = second.getView().findViewById(R.id.guide_list_page_1);
        assertEquals(9, features.getAdapter().getCount());

        // The close button finishes the guide.
        guide.findViewById(R.id.guide_close).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void recommendedAppsListsThePlaylistAndOpensAnApp() throws Exception {
        RecommendAppActivity apps = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.recommend_listview);
        // Polls up to 100 times at 50 ms intervals for the adapter, which is only set once the app
        // list has loaded.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server lists one app, and its row shows the app's name and description.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Photo Collage", ((TextView) row.findViewById(R.id.itemSize)).getText().toString());
        assertEquals("Put your photos into one picture", ((TextView) row.findViewById(R.id.item_info)).getText().toString());

        // Tapping the row opens that app's download URL on the local server with ACTION_VIEW.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(LocalServer.baseUrl() + "/download/PhotoCollage.apk"), open.getData());
    }
}
