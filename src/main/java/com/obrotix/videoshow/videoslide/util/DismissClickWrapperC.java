/*
 * Forwards each click to the wrapped listener, then closes the PopupHelper popup through
 * removeViewImmediate and clears popupShowing, but only while the owning activity exists and is
 * not finishing.
 */
package com.obrotix.videoshow.videoslide.util;

import android.view.View;

class DismissClickWrapperC implements View.OnClickListener
{
    private final View.OnClickListener listener;

    DismissClickWrapperC( final View.OnClickListener listener )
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
