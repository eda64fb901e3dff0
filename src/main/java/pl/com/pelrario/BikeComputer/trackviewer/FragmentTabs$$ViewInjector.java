/*
 * Binds the view pager of FragmentTabs to its layout for ButterKnife.inject, and clears it again
 * in reset.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import pl.com.pelrario.BikeComputer.R;

public class FragmentTabs$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentTabs target, Object source) {
    View view;
    // The description names the field in the error raised when source has no view with this id.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  /**
   * Sets the field back to null, undoing inject.
   */
  public static void reset(FragmentTabs target) {
    target.mViewPager = null;
  }
}
