/*
 * Decorates a click listener: the wrapped handler runs, then the PopupHelper popup is removed at
 * once if its window manager, view and activity are set and the activity is not finishing.
 */
package com.obrotix.videoshow.videoslide.util;

import android.view.View;

class DismissClickWrapperB implements View.OnClickListener
{
    private final View.OnClickListener listener;

    DismissClickWrapperB( final View.OnClickListener listener )
    {
      this.listener = listener;
    }


    @Override
    public void onClick( final View view )
    {
      this.listener.onClick( view );
      if ( PopupHelper.windowManager != null && PopupHelper.popupView != null
          && PopupHelper.activity != null && !PopupHelper.activity.isFinishing() )
      {
        PopupHelper.windowManager.removeViewImmediate( PopupHelper.popupView );
        PopupHelper.popupShowing = false;
      }
    }
  }
