/*
 * Relays a position change to ShareActivity: it looks up the ResolveInfo at that position and asks
 * the activity to share to it. Position selection does nothing.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.obrotix.videoshow.videoslide.activity.ShareActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetHandler implements PositionListener {

    private ArrayList<ResolveInfo> resolveInfos;
    private Context context;
    public ShareTargetHandler(ShareActivity shareActivity, List list) {
        context = shareActivity;
        // The list must be an ArrayList; any other List fails this cast with ClassCastException.
        resolveInfos = (ArrayList<ResolveInfo>) list;
    }

    @Override
    public void onPositionChanged(int position) {
        ResolveInfo resolveInfo = resolveInfos.get(position);
        ((ShareActivity)context).shareToTarget(resolveInfo);
    }

    @Override
    public void onPositionSelected(int position) {

    }

}
