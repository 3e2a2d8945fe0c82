/*
 * Lets the user pick any share target. It logs an analytics event, turns each ResolveInfo from
 * getShareTargets into a grid item with the target's icon and label, and shows a grid dialog whose
 * ShareTargetHandler receives the same targets list.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.GridChoiceDialog;
import com.obrotix.videoshow.videoslide.tool.ShareTargetHandler;
import com.obrotix.videoshow.videoslide.tool.TabItem;

import java.util.ArrayList;
import java.util.List;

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
            // A resourceId of -1 makes the grid show the target's own icon drawable.
            item.resourceId = -1;
            // Icons and labels are loaded through the package manager of the static
            // activeInstance, not through the activity field of this listener.
            item.drawable = package1.loadIcon(ShareActivity.activeInstance.packageManager);
            item.text = package1.loadLabel(ShareActivity.activeInstance.packageManager);
            dataSource.add(item);
        }

        // The handler gets the same list the grid items were built from, in the same order.
        GridChoiceDialog dialog = new GridChoiceDialog(ShareActivity.activeInstance, dataSource, new ShareTargetHandler(ShareActivity.activeInstance, targets));
        dialog.show();
    }

}
