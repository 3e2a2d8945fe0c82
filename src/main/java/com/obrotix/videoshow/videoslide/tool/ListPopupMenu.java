/*
 * Drop-down list menu held in a PopupWindow. addItems fills a shared string list that
 * MenuItemAdapter renders, and show anchors the window below a view. An optional MenuCallback is
 * told when the menu is shown and, through MenuDismissListener, when it is dismissed. Item clicks
 * go to whatever listener is set on the inner ListView.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrotix.videoshow.videoslide.R;

import java.util.ArrayList;

public class ListPopupMenu {
	MenuCallback callback = null;
    PopupWindow.OnDismissListener dismissListener = new MenuDismissListener(this);
    Context context;
    ArrayList<String> items;
    private ListView listView;
    private PopupWindow popupWindow;
    
    public ListPopupMenu(Context context1){
        context = context1;
        items = new ArrayList<>(5);
        View view = LayoutInflater.from(context1).inflate(R.layout.popmenu, null);
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setAdapter(new MenuItemAdapter(this));
        // The window is not focusable until it is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
    }
    
    /**
     * Appends in array order after any items already present; duplicates are kept.
     */
    public void addItems(String names[]){
        String array[] = names;
        int i = 0;
        do
        {
            if(i >= array.length)
                return;
            String s = array[i];
            items.add(s);
            i++;
        } while(true);
    }
    
    public void dismiss(){
        popupWindow.dismiss();
    }
    
    public boolean isShowing(){
        return popupWindow.isShowing();
    }
    
    public void setMenuCallback(MenuCallback menucallback){
        callback = menucallback;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener){
        listView.setOnItemClickListener(onitemclicklistener);
    }
    
    /**
     * Focus is turned on only after showing and applied with update(), so the open window receives
     * key events. The dismiss listener is attached here, so onMenuDismissed follows a show.
     */
    public void show(View view){
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if(callback != null)
            callback.onMenuShown();
        popupWindow.setOnDismissListener(dismissListener);
    }
}
