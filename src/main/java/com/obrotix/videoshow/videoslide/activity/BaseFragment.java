/*
 * Abstract support-library Fragment base that adds no members or behavior of its own.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {


}
