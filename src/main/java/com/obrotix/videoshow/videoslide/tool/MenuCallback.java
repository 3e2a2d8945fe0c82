/*
 * Pair of callbacks fired by ListPopupMenu: onMenuShown right after the window is shown, and
 * onMenuDismissed from its dismiss listener.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface  MenuCallback {
    public abstract void onMenuDismissed();
    
    public abstract void onMenuShown();
}
