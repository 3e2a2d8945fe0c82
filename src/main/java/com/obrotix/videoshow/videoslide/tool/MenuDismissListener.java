/*
 * Forwards a PopupWindow dismissal to the owning ListPopupMenu's callback. The callback field is
 * read at dismiss time, so a callback set after show still gets the event; with a null callback
 * nothing happens.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener
{

	final ListPopupMenu menu;
    MenuDismissListener(ListPopupMenu menu1)
    {
        menu = menu1;
    }

    public void onDismiss()
    {
        if(menu.callback != null)
        {
            menu.callback.onMenuDismissed();
            return;
        }
        else
        {
            return;
        }
    }
}
