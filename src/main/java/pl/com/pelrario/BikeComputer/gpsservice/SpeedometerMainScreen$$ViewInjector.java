/*
 * Binds the speedometer screen's views to its fields and click handlers. inject looks up each view
 * by id in the given source and casts it into the matching field of the target. It also attaches
 * listeners that forward clicks to the target's methods. reset clears the stored references again.
 * inject must run after the layout holding these ids has been set.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import android.view.View;

import butterknife.ButterKnife;

import pl.com.pelrario.BikeComputer.R;

// Generated code from Butter Knife. Do not modify!
public class SpeedometerMainScreen$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen target, Object source) {
    View view;
    // The description string only names the field and method for the error raised when the id is
    // missing. The checkbox both fills a field and gets a click listener.
    view = finder.findRequiredView(source, R.id.checkboxRecord, "field 'mCheckBoxRecord' and method 'togleSaveTrack'");
    target.mCheckBoxRecord = (android.widget.CheckBox) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.togleSaveTrack();
        }
      });
    target.mPlusOneButton = (com.google.android.gms.plus.PlusOneButton) finder.findRequiredView(source, R.id.plusOneButton, "field 'mPlusOneButton'");
    view = finder.findRequiredView(source, R.id.imageViewRedDot, "field 'imageViewRedDot'");
    target.imageViewRedDot = (android.widget.ImageView) view;
    // The reset, tracks and exit views are click targets only, so nothing is stored on the target
    // for them.
    view = finder.findRequiredView(source, R.id.textViewReset, "method 'reset'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.reset();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewTracks, "method 'openTracks'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.openTracks();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewExit, "method 'closeApp'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.closeApp();
        }
      });
  }

  /**
   * Only the three stored fields are cleared; the click listeners stay on their views.
   */
  public static void reset(pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen target) {
    target.mCheckBoxRecord = null;
    target.mPlusOneButton = null;
    target.imageViewRedDot = null;
  }
}
