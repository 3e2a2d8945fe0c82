package com.obrotix.videoshow.videoslide.activity;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.GridChoiceDialog;
import com.obrotix.videoshow.videoslide.tool.ShareTargetHandler;
import com.obrotix.videoshow.videoslide.tool.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every share target in a grid; the targets list backs both the icons and the handler, so
 * positions must line up.
 */
class ShareOthersClickListener implements View.OnClickListener
{
    final ShareActivity activity;

    ShareOthersClickListener(ShareActivity shareactivity)
    {
        activity = shareactivity;
    }

    public void onClick(View view)
    {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "SHARE_VIA_OTHERS");
        List<ResolveInfo> targets = activity.getShareTargets();
        ArrayList<TabItem> dataSource = new ArrayList<TabItem>();
        TabItem item;
        for (ResolveInfo package1 : targets)
        {
            item = new TabItem();
            // An index of -1 marks a plain share target with no fixed slot.
            item.index = -1;
            // Uses the static activeInstance rather than the listener's own activity, so that one
            // must still be live.
            item.icon = package1.loadIcon(ShareActivity.activeInstance.packageManager);
            item.label = package1.loadLabel(ShareActivity.activeInstance.packageManager);
            dataSource.add(item);
        }

        GridChoiceDialog dialog = new GridChoiceDialog(ShareActivity.activeInstance, dataSource, new ShareTargetHandler(ShareActivity.activeInstance, targets));
        dialog.show();
    }

}
