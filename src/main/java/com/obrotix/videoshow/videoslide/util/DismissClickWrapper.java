/*
 * Wraps a click listener so that, after it runs, the popup held in PopupHelper's static fields is
 * taken off the window and marked as no longer showing.
 */
package com.obrotix.videoshow.videoslide.util;

import android.view.View;

class DismissClickWrapper implements View.OnClickListener
{
    private final View.OnClickListener listener;


    DismissClickWrapper( final View.OnClickListener listener )
    {
      this.listener = listener;
    }


    @Override
    public void onClick( final View view )
    {
      // Runs first, even when the removal below is skipped.
      this.listener.onClick( view );
      if ( PopupHelper.windowManager != null && PopupHelper.popupView != null
          && PopupHelper.activity != null && !PopupHelper.activity.isFinishing() )
      {
        PopupHelper.windowManager.removeViewImmediate( PopupHelper.popupView );
        PopupHelper.popupShowing = false;
      }
    }
  }
