/*
 * Drives the settings screen under Robolectric as a user would, and checks each change in two
 * places: the value stored in the shared preferences, and what the timetable shows once it is
 * built again. Each test taps a preferences row through TestSupport and works the dialog that
 * opens. It then presses OK or Cancel and runs the main looper so posted work finishes. Finally it
 * reads the preferences or starts MainActivity.
 */
package galneza.tonypeng.timetable;

import static galneza.tonypeng.timetable.TestSupport.cell;
import static galneza.tonypeng.timetable.TestSupport.colours;
import static galneza.tonypeng.timetable.TestSupport.headers;
import static galneza.tonypeng.timetable.TestSupport.idle;
import static galneza.tonypeng.timetable.TestSupport.openPreference;
import static galneza.tonypeng.timetable.TestSupport.position;
import static galneza.tonypeng.timetable.TestSupport.prefs;
import static galneza.tonypeng.timetable.TestSupport.startMain;
import static galneza.tonypeng.timetable.TestSupport.text;
import static galneza.tonypeng.timetable.TestSupport.timetable;
import static galneza.tonypeng.timetable.TestSupport.touchCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Takes the activity through the full create-start-resume cycle, then drains the main looper
     * so that rows and any work posted during setup exist before a test taps anything.
     */
    private static SettingsActivity startSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void weekdayTextColourIsStoredAndShownOnTheHeaders() {
        SettingsActivity settings = startSettings();

        AlertDialog dialog = (AlertDialog) openPreference(settings, R.string.str_week_fcolor);
        // Row 1, column 0 of the palette is the cell the test expects to store Color.RED once OK
        // is pressed.
        touchCell((ColorPickerViewV1) dialog.findViewById(R.id.colorPickerView), 1, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, prefs().getInt("week_fcolor", 0));

        // A row built again, as when the list redraws, shows the new colour.
        ListView list = settings.getListView();
        // Passing null as the recycled view makes the adapter build a new row, as it would for a
        // row first drawn.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position(settings, R.string.str_week_fcolor), null, list);
        int children = row.getChildCount();
        // Rebinding the recycled row keeps one swatch.
        row = (ViewGroup) list.getAdapter().getView(position(settings, R.string.str_week_fcolor), row, list);
        assertEquals(children, row.getChildCount());
        // The swatch is the row's last child, and its ColorDrawable background carries the stored
        // colour.
        assertEquals(Color.RED, ((ColorDrawable) row.getChildAt(row.getChildCount() - 1).getBackground()).getColor());

        // A first touch in the margin, on no cell, picks nothing.
        dialog = (AlertDialog) openPreference(settings, R.string.str_week_fcolor);
        View picker = dialog.findViewById(R.id.colorPickerView);
        // A down and up at (1, 1) lie left of and above the first cell, which touchCell places
        // from 6 px onward, so OK must keep red.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, prefs().getInt("week_fcolor", 0));

        dialog = (AlertDialog) openPreference(settings, R.string.str_week_fcolor);
        touchCell((ColorPickerViewV1) dialog.findViewById(R.id.colorPickerView), 1, 5);
        // Cancel after choosing another cell must leave the stored value untouched, so red is
        // still expected.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.RED, prefs().getInt("week_fcolor", 0));

        // A freshly started MainActivity reads the stored colour; index 0 of colours is the text
        // colour of the first line of the first weekday header.
        assertEquals(Color.RED, colours(headers(timetable(startMain()), false).get(0))[0]);
    }

    @Test
    public void classTimesAreStoredAndShownBesideTheClassNumbers() {
        SettingsActivity settings = startSettings();

        AlertDialog dialog = (AlertDialog) openPreference(settings, R.string.str_class_time);
        EditText startHour = (EditText) dialog.findViewById(R.id.editText_1_1);
        // Focus must start on the first field, since filling two digits is expected to move focus
        // onward; without it the focus check below has no starting point.
        startHour.requestFocus();
        startHour.setText("08");
        assertTrue(dialog.findViewById(R.id.editText_1_2).isFocused());
        ((EditText) dialog.findViewById(R.id.editText_1_2)).setText("00");
        ((EditText) dialog.findViewById(R.id.editText_1_3)).setText("08");
        ((EditText) dialog.findViewById(R.id.editText_1_4)).setText("50");
        // Once the fourth field of class 1 is filled, focus is expected to jump to the first field
        // of class 2.
        assertTrue(dialog.findViewById(R.id.editText_2_1).isFocused());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each field is stored under a key named like its view id, as a string that keeps the
        // leading zero.
        assertEquals("08", prefs().getString("editText_1_1", null));

        dialog = (AlertDialog) openPreference(settings, R.string.str_class_time);
        ((EditText) dialog.findViewById(R.id.editText_1_1)).setText("09");
        // Cancel discards the edit to 09, so the stored start hour stays 08.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("08", prefs().getString("editText_1_1", null));

        // The first class-number header shows the number, then the start and end times as
        // hour:minute, one per line.
        assertEquals("1\n08:00\n08:50", text(headers(timetable(startMain()), true).get(0)));
    }

    @Test
    public void classCountAndShownPartsApplyOnReturn() {
        // Seeds one saved class so the cell check at the end has content to show.
        prefs().edit().putString("ClassData", MainActivityTest.MATHS).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Opening settings from the real menu item checks that it starts SettingsActivity; the
        // same intent then starts the settings screen, as it would in the app.
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing main here and resuming it after settings finishes mimics a return from settings,
        // which is when the changes are expected to apply.
        main.pause();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) openPreference(settings, R.string.str_class_count);
        ListView choices = dialog.getListView();
        // Picks the second choice, index 1, which the final check expects to yield five
        // class-number rows.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, choices.getAdapter().getItemId(1));
        idle();
        // Tapping the teacher-name row toggles it; the returned dialog is not needed.
        openPreference(settings, R.string.str_show_teacher_name);
        settings.finish();
        main.resume();
        idle();

        assertEquals(5, headers(timetable(main.get()), true).size());
        // Cell 1/1 now lists the teacher line between the class name and the room.
        assertEquals("Maths\nLee\nA1", text(cell(timetable(main.get()), 1, 1)));
    }
}
