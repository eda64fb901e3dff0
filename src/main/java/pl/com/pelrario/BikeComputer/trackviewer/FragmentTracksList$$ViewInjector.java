/*
 * Binds the list view of FragmentTracksList for ButterKnife.inject, and clears it in reset.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import pl.com.pelrario.BikeComputer.R;

public class FragmentTracksList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentTracksList target, Object source) {
    View view;
    // Fails with this field description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(FragmentTracksList target) {
    target.mListView = null;
  }
}
