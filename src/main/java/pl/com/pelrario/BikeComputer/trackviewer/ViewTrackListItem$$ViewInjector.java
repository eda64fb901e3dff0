/*
 * Binds six views of a track list row, three text views and three buttons, into ViewTrackListItem
 * fields for ButterKnife.inject, and clears them in reset.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.com.pelrario.BikeComputer.R;

public class ViewTrackListItem$$ViewInjector {
  /**
   * Each lookup searches source by id and fails with the field description when the view is
   * absent; the buttons are kept as plain views because they only need click listeners.
   */
  public static void inject(ButterKnife.Finder finder, final ViewTrackListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.TrackNumber, "field 'mTextViewTrackNumber'");
    target.mTextViewTrackNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.TextViewTrackTitle, "field 'mTextViewTrackName'");
    target.mTextViewTrackName = (TextView) view;
    view = finder.findRequiredView(source, R.id.TrackTime, "field 'mTextViewTrackTime'");
    target.mTextViewTrackTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.buttonDelete, "field 'mButtonDelete'");
    target.mButtonDelete = view;
    view = finder.findRequiredView(source, R.id.buttonRename, "field 'mButtonRename'");
    target.mButtonRename = view;
    view = finder.findRequiredView(source, R.id.buttonShare, "field 'mButtonExport'");
    target.mButtonExport = view;
  }

  /**
   * Sets all six fields back to null, undoing inject.
   */
  public static void reset(ViewTrackListItem target) {
    target.mTextViewTrackNumber = null;
    target.mTextViewTrackName = null;
    target.mTextViewTrackTime = null;
    target.mButtonDelete = null;
    target.mButtonRename = null;
    target.mButtonExport = null;
  }
}
