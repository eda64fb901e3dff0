/*
 * Binds the Settings screen's widgets and its odometer click handler. inject looks up each view by
 * id in source, casts it to the field's widget type and stores it in target, and reset clears
 * those same fields again. Settings.onCreate reaches inject through ButterKnife.inject after
 * setContentView, so every id must already exist in the inflated layout.
 */
package pl.com.pelrario.BikeComputer;

import android.view.View;

import butterknife.ButterKnife;

  public class Settings$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final pl.com.pelrario.BikeComputer.Settings target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is absent, and the quoted text
    // names the field in that failure; a view of another type fails at the cast on the next line
    // instead.
    view = finder.findRequiredView(source, R.id.Units, "field 'units'");
    target.units = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.Storage, "field 'dbLoc'");
    target.dbLoc = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.ScreenOrientation, "field 'screenOrientation'");
    target.screenOrientation = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.CheckBoxKeepBacklight, "field 'keepBacklightOn'");
    target.keepBacklightOn = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.CheckBoxAutosave, "field 'autoSave'");
    target.autoSave = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.backlightRadioGroup, "field 'mRadioGroupBackLight'");
    target.mRadioGroupBackLight = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.CheckBoxExPathFilter, "field 'filterExPath'");
    target.filterExPath = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.textViewOdometer, "field 'odometerValue'");
    target.odometerValue = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.radioBacklightOff, "field 'lRadioOff'");
    target.lRadioOff = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.radioBacklightFull, "field 'lRadioFull'");
    target.lRadioFull = (android.widget.RadioButton) view;
    // The whole odometer row is clickable; the clicked view p0 is ignored and the call goes
    // straight to onOdometerClicked.
    view = finder.findRequiredView(source, R.id.odometerLayout, "method 'onOdometerClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onOdometerClicked();
        }
      });
  }
  /**
   * Nulls the ten view fields but leaves the click listener on the odometer row in place.
   */
  public static void reset(pl.com.pelrario.BikeComputer.Settings target) {
    target.units = null;
    target.dbLoc = null;
    target.screenOrientation = null;
    target.keepBacklightOn = null;
    target.autoSave = null;
    target.mRadioGroupBackLight = null;
    target.filterExPath = null;
    target.odometerValue = null;
    target.lRadioOff = null;
    target.lRadioFull = null;
  }
}
