package galneza.tonypeng.timetable;

import static galneza.tonypeng.timetable.TestSupport.cell;
import static galneza.tonypeng.timetable.TestSupport.colours;
import static galneza.tonypeng.timetable.TestSupport.idle;
import static galneza.tonypeng.timetable.TestSupport.menuItem;
import static galneza.tonypeng.timetable.TestSupport.prefs;
import static galneza.tonypeng.timetable.TestSupport.startMain;
import static galneza.tonypeng.timetable.TestSupport.text;
import static galneza.tonypeng.timetable.TestSupport.timetable;
import static galneza.tonypeng.timetable.TestSupport.touchCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String MATHS = "[{\"week_index\":1,\"class_index\":1,\"class_name\":\"Maths\","
            + "\"teacher_name\":\"Lee\",\"class_room\":\"A1\"}]";

    /** Clicks the colour button, touches a palette cell in each picker and presses OK or Cancel. */
    private static void pickColours(ColorPickerButton button, int column, int which) {
        button.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerDialogView pickers = (ColorPickerDialogView) shadowOf(dialog).getView();
        touchCell((ColorPickerViewV1) pickers.getChildAt(1), 1, column);
        touchCell((ColorPickerViewV1) pickers.getChildAt(3), 0, column);
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void storedClassShowsInItsCell() {
        prefs().edit().putString("ClassData", MATHS).commit();

        // The teacher is hidden and the room shown by default.
        assertEquals("Maths\nA1", text(cell(timetable(startMain()), 1, 1)));
    }

    @Test
    public void editSavesTheTypedTextsAndPickedColours() {
        MainActivity activity = startMain();
        ClassBlock cell = cell(timetable(activity), 2, 3);
        assertFalse(menuItem(activity, R.id.action_edit).isVisible());

        cell.performClick();
        idle();
        assertTrue(menuItem(activity, R.id.action_edit).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.editTextClassName)).setText("Art");
        ((EditText) edit.findViewById(R.id.editTextTeacherName)).setText("Kim");
        ((EditText) edit.findViewById(R.id.editTextClassRoom)).setText("B2");
        ColorPickerButton nameColour = (ColorPickerButton) edit.findViewById(R.id.colorButtonClassName);
        ColorPickerButton roomColour = (ColorPickerButton) edit.findViewById(R.id.colorButtonClassRoom);
        pickColours(nameColour, 0, DialogInterface.BUTTON_POSITIVE);
        pickColours(roomColour, 5, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.RED, nameColour.getForegroundColor());
        assertEquals(Color.BLACK, nameColour.getBackgroundColor());
        assertEquals(Color.BLACK, roomColour.getForegroundColor());
        assertEquals(Color.TRANSPARENT, roomColour.getBackgroundColor());
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Art\nB2", text(cell));
        assertArrayEquals(new int[]{Color.RED, Color.BLACK, Color.BLACK, Color.TRANSPARENT}, colours(cell));
        assertTrue(prefs().getString("ClassData", "").contains("\"teacher_name\":\"Kim\""));
        assertEquals("Art\nB2", text(cell(timetable(startMain()), 2, 3)));
    }

    @Test
    public void copyPasteAndDeleteAClass() {
        prefs().edit().putString("ClassData", MATHS).commit();
        MainActivity activity = startMain();

        cell(timetable(activity), 1, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_copy);
        cell(timetable(activity), 4, 6).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_paste);
        assertEquals("Maths\nA1", text(cell(timetable(activity), 4, 6)));

        // The pasted entry stores its indexes as strings; it still shows after a restart.
        MainActivity restarted = startMain();
        assertEquals("Maths\nA1", text(cell(timetable(restarted), 4, 6)));
        cell(timetable(restarted), 4, 6).performClick();
        shadowOf(restarted).clickMenuItem(R.id.action_delete);
        assertEquals("", text(cell(timetable(restarted), 4, 6)));
        assertEquals("Maths\nA1", text(cell(timetable(restarted), 1, 1)));
        assertEquals("Maths\nA1", text(cell(timetable(startMain()), 1, 1)));
        assertEquals("", text(cell(timetable(startMain()), 4, 6)));
    }

    @Test
    public void storedFontSizeReachesTheCellsAfterTheFirstLayout() {
        prefs().edit().putString("font_size", "20").commit();
        MainActivity activity = startMain();

        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * density, cell(timetable(activity), 1, 1).getTextSize(), 0.01);
    }
}
