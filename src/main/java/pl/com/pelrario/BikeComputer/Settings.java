/*
 * Shows and edits the app's stored preferences. onCreate inflates the layout, binds the widgets
 * and fills them from the default SharedPreferences, and onPause writes the widget states back
 * under the same keys. The odometer is the exception: its own dialog saves it at once, and onPause
 * never writes it. Spinner positions are stored as plain indexes, so the order of entries in the
 * units, storage and orientation arrays is part of the stored format.
 */
package pl.com.pelrario.BikeComputer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.Locale;

import pl.com.pelrario.BikeComputer.util.UnitConverter;

public class Settings extends Activity {

    /**
     * Each view field is filled by the injector during onCreate and must not be used before
     * ButterKnife.inject runs.
     */
    @InjectView(R.id.Units)
    Spinner units;
    @InjectView(R.id.Storage)
    Spinner dbLoc;
    @InjectView(R.id.ScreenOrientation)
    Spinner screenOrientation;
    @InjectView(R.id.CheckBoxKeepBacklight)
    CheckBox keepBacklightOn;
    @InjectView(R.id.CheckBoxAutosave)
    CheckBox autoSave;
    @InjectView(R.id.backlightRadioGroup)
    RadioGroup mRadioGroupBackLight;
    @InjectView(R.id.CheckBoxExPathFilter)
    CheckBox filterExPath;
    @InjectView(R.id.textViewOdometer)
    TextView odometerValue;

    @InjectView(R.id.radioBacklightOff)
    RadioButton lRadioOff;
    @InjectView(R.id.radioBacklightFull)
    RadioButton lRadioFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        // Must follow setContentView, since binding searches the inflated layout; readPreferences
        // then relies on every field being set.
        ButterKnife.inject(this);

        readPreferences();

    }

    private void readPreferences() {

        // The spinners get their entries before setSelection runs below, since each selection is
        // an index into these adapters.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this,
                R.array.units, android.R.layout.simple_spinner_item);
        ArrayAdapter adapterStorage = ArrayAdapter.createFromResource(this,
                R.array.storage, android.R.layout.simple_spinner_item);
        ArrayAdapter adapterOrientation = ArrayAdapter.createFromResource(this,
                R.array.ScreenOrientationPref, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterStorage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterOrientation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        units.setAdapter(adapter);
        dbLoc.setAdapter(adapterStorage);
        screenOrientation.setAdapter(adapterOrientation);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A missing key defaults to index 0, the first entry of each array.
        int unitsSet = sharedPreferences.getInt("units", 0);
        units.setSelection(unitsSet);
        int storageSet = sharedPreferences.getInt("dbmode", 0);
        dbLoc.setSelection(storageSet);
        int orientation = sharedPreferences.getInt("orientation", 0);
        screenOrientation.setSelection(orientation);
        boolean keepLight = sharedPreferences.getBoolean("keepbacklight",
                false);
        keepBacklightOn.setChecked(keepLight);
        int backlightlock = sharedPreferences.getInt("backlightlock", 0);
        // A stored 0 checks Off, and 1 or 2 check Full; any other value leaves both buttons as the
        // layout set them.
        switch (backlightlock) {
            case 0: {
                lRadioOff.setChecked(true);
                break;
            }
            case 1:
            case 2: {
                lRadioFull.setChecked(true);
                break;
            }
        }
        autoSave.setChecked(sharedPreferences
                .getBoolean("auto_save", false));
        filterExPath.setChecked(sharedPreferences.getBoolean("filter_ex_path", false));
        UnitConverter unitConverter = UnitConverter.defaultUnitConverter(this);
        // The odometer is kept as an integer in the stored unit and converted for display. It is
        // then printed with two decimals in the device locale, so 12.3456 shows as 12.35 or 12,35,
        // followed by the long-distance unit label.
        double localizedDistance = unitConverter.convertLongDistance(sharedPreferences.getInt("odometer", 0));
        odometerValue.setText(String.format(Locale.getDefault(), "%.2f %s",
                localizedDistance, unitConverter.getUnitDistanceLong()));
    }

    @OnClick(R.id.odometerLayout)
    public void onOdometerClicked() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final UnitConverter unitConverter = UnitConverter.defaultUnitConverter(this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Rounds to two decimals before filling the field, so 12.3456 becomes about 12.35. The
        // text uses Java's '.' separator whatever the locale, which is the form parseDouble reads
        // back.
        double odometerValue = unitConverter.convertLongDistance(preferences.getInt("odometer", 0));
        double localizedDistance = .01 * Math.round(100 * odometerValue);
        input.setText("" + localizedDistance);
        alert.setView(input);
        alert.setTitle(R.string.odometer_label);
        alert.setPositiveButton(R.string.save,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Text that parseDouble rejects, such as an empty field or a comma decimal
                        // like 12,5, throws NumberFormatException, which is swallowed: nothing is
                        // saved and the label keeps its old value.
                        try {
                            // The entry is converted back to the stored unit and rounded to the
                            // nearest integer, so any precision below one stored unit is lost.
                            double distance = unitConverter.convertFromLongDistance
                                    (Double.parseDouble(input.getText().toString()));
                            // apply updates the in-memory preferences at once, so the getInt just
                            // below already returns the new value while the disk write finishes
                            // later.
                            preferences.edit().putInt("odometer", (int)Math.round(distance)).apply();
                            // Only the odometer label shows the new value; the other widgets keep
                            // the changes that onPause saves.
                            Settings.this.odometerValue.setText(String.format(Locale.getDefault(), "%.2f %s",
                                    unitConverter.convertLongDistance(preferences.getInt("odometer", 0)), unitConverter.getUnitDistanceLong()));
                        } catch (NumberFormatException e) {
                        }

                    }
                });
        alert.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }


    @Override
    protected void onPause() {
        // Saving on every pause means that leaving the screen keeps the edits without a separate
        // save step.
        savePreferences();
        super.onPause();
    }

    private void savePreferences() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("units", units.getSelectedItemPosition());
        editor.putInt("dbmode", dbLoc.getSelectedItemPosition());
        editor.putInt("orientation", screenOrientation.getSelectedItemPosition());
        editor.putBoolean("keepbacklight", keepBacklightOn.isChecked());
        editor.putBoolean("auto_save", autoSave.isChecked());

        // Only the two known button ids are written; with no button checked the id is -1 and the
        // previous backlightlock value stays. Full is saved as 2, which readPreferences maps back
        // to Full.
        switch (mRadioGroupBackLight.getCheckedRadioButtonId()) {
            case R.id.radioBacklightOff: {
                editor.putInt("backlightlock", 0);
                break;
            }
            case R.id.radioBacklightFull: {
                editor.putInt("backlightlock", 2);
                break;
            }
        }

        editor.putBoolean("filter_ex_path", filterExPath.isChecked());
        // commit writes synchronously before onPause returns, unlike the apply used in the
        // odometer dialog.
        editor.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
