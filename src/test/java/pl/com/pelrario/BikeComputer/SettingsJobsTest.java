/*
 * Robolectric tests of the settings screen and of how its stored values take effect. One test
 * opens Settings from the main screen's menu, checks that each control reflects the stored
 * preferences, and checks that changes are written only on pause. Another test checks that the
 * odometer dialog converts between the chosen unit and stored metres. The main-screen test checks
 * that the backlight and orientation preferences are applied on resume. The two SD card tests set
 * dbmode to 1 and start a fresh process. They check that the database is copied to external
 * storage and used from then on, or that the internal database is kept when the copy cannot be
 * made.
 */
package pl.com.pelrario.BikeComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.clickInDialog;
import static pl.com.pelrario.BikeComputer.TestSupport.idle;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * Counts rows by opening the database file read-only, apart from the app's own connection, so
     * internal and copied files can be compared.
     */
    private static int count(String database, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor rows = db.rawQuery("select count(*) from " + table, null);
        rows.moveToFirst();
        int count = rows.getInt(0);
        rows.close();
        db.close();
        return count;
    }

    @Test
    public void settingsFromTheMenuShowStoredValuesAndWriteChangesOnPause() {
        // The odometer is stored in metres: 12345 / 1609.344 is about 7.67, which appears as 7.67
        // mil for units position 1.
        prefs().edit().putInt("units", 1).putInt("dbmode", 0).putInt("orientation", 2)
                .putBoolean("keepbacklight", true).putInt("backlightlock", 2)
                .putBoolean("auto_save", true).putInt("odometer", 12345).commit();
        SpeedometerMainScreen main = Robolectric.buildActivity(SpeedometerMainScreen.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());

        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
        Settings settings = controller.get();
        assertEquals(1, ((Spinner) settings.findViewById(R.id.Units)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) settings.findViewById(R.id.ScreenOrientation)).getSelectedItemPosition());
        assertTrue(((CheckBox) settings.findViewById(R.id.CheckBoxKeepBacklight)).isChecked());
        // A stored backlightlock of 2 selects the full-backlight radio button.
        assertTrue(((RadioButton) settings.findViewById(R.id.radioBacklightFull)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.CheckBoxAutosave)).isChecked());
        // filter_ex_path was never stored, so its checkbox starts unchecked.
        assertFalse(((CheckBox) settings.findViewById(R.id.CheckBoxExPathFilter)).isChecked());
        assertEquals("7.67 mil", ((TextView) settings.findViewById(R.id.textViewOdometer)).getText().toString());

        ((Spinner) settings.findViewById(R.id.Units)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.Storage)).setSelection(1);
        ((CheckBox) settings.findViewById(R.id.CheckBoxExPathFilter)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.radioBacklightOff)).setChecked(true);
        // Changes reach the preferences only when the activity pauses.
        controller.pause();
        assertEquals(2, prefs().getInt("units", 0));
        // Storage spinner position 1 is stored as dbmode 1.
        assertEquals(1, prefs().getInt("dbmode", 0));
        assertTrue(prefs().getBoolean("filter_ex_path", false));
        // The backlight-off radio button is stored as 0.
        assertEquals(0, prefs().getInt("backlightlock", -1));
    }

    private static void enterOdometer(Settings settings, String text) {
        settings.findViewById(R.id.odometerLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void odometerDialogStoresMetresOfTheChosenUnitAndIgnoresOtherText() {
        prefs().edit().putInt("units", 1).putInt("odometer", 12345).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.odometerLayout).performClick();
        // The dialog opens with the stored odometer already converted to the saved unit, 7.67.
        assertEquals("7.67", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
                .getText().toString().substring(0, 4));

        ((Spinner) settings.findViewById(R.id.Units)).setSelection(2);
        enterOdometer(settings, "10");
        // 10 × 1609.344 gives 16093.44, which is stored as 16093 metres, and position 2 is also
        // shown in miles.
        assertEquals(16093, prefs().getInt("odometer", 0));
        assertEquals("10.00 mil", ((TextView) settings.findViewById(R.id.textViewOdometer)).getText().toString());
        // the unsaved units choice stays on screen
        assertEquals(2, ((Spinner) settings.findViewById(R.id.Units)).getSelectedItemPosition());

        enterOdometer(settings, "ten");
        // Text that is not a number leaves the stored odometer unchanged.
        assertEquals(16093, prefs().getInt("odometer", 0));
    }

    @Test
    public void mainScreenAppliesBacklightAndOrientationOnResume() {
        prefs().edit().putInt("backlightlock", 2).putInt("orientation", 1).commit();
        SpeedometerMainScreen main = Robolectric.buildActivity(SpeedometerMainScreen.class).setup().get();
        // A backlightlock of 2 keeps the screen on, and an orientation of 1 requests portrait.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void sdCardModeCopiesTheDatabaseOutAndUsesTheCopyOnLaterStarts() throws Exception {
        File copy = new File(Environment.getExternalStorageDirectory(), "bikeComputer/database/bikecomp.db");
        // Two points go into the internal database before SD card mode is chosen.
        TestSupport.storeTrack(2, T0);
        assertFalse(copy.exists());

        prefs().edit().putInt("dbmode", 1).commit();
        // A new process is started after dbmode is set, so the database layer starts up in SD card
        // mode.
        TestSupport.newProcess();
        DatabaseAbstractionLayer.getInstance(app());
        // fixes that come before the copy task's result reaches the main thread
        TestSupport.storeTrack(3, T0 + 3600000);
        idle();
        assertTrue(copy.exists());
        // 5 = 2 copied points plus the 3 stored while the copy was pending, and the internal file
        // keeps only its 2.
        assertEquals(5, count(copy.getPath(), "track_points"));
        assertEquals(2, count(app().getDatabasePath("bikecomp.db").getPath(), "track_points"));

        TestSupport.newProcess();
        // In the next process the layer opens the copy directly. The new track gets id 3, and its
        // 4 points bring the copy to 9 while the internal file stays at 2.
        assertEquals(3, TestSupport.storeTrack(4, T0 + 7200000));
        assertEquals(9, count(copy.getPath(), "track_points"));
        assertEquals(2, count(app().getDatabasePath("bikecomp.db").getPath(), "track_points"));
    }

    @Test
    public void sdCardModeKeepsTheInternalDatabaseWhenTheCopyFails() throws Exception {
        TestSupport.storeTrack(2, T0);
        // a file where the copy's folder should be
        File folder = new File(Environment.getExternalStorageDirectory(), "bikeComputer/database");
        folder.getParentFile().mkdirs();
        // A plain file at this path stops the copy's folder from being created.
        assertTrue(folder.createNewFile());

        prefs().edit().putInt("dbmode", 1).commit();
        TestSupport.newProcess();
        DatabaseAbstractionLayer.getInstance(app());
        idle();
        TestSupport.storeTrack(3, T0 + 3600000);
        // The copy failed, so the 3 new points join the 2 in the internal database.
        assertEquals(5, count(app().getDatabasePath("bikecomp.db").getPath(), "track_points"));
    }
}
