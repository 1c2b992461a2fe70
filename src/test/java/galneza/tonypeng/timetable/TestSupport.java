/*
 * Helpers that let the Robolectric tests act as a user and read what the app shows. They drain the
 * main looper, read the same preferences file the app writes, and find timetable cells by the
 * flags and indices each ClassBlock carries. They also synthesise finger taps on the colour
 * palette from its measured size, and tap preference rows by title, returning the dialog that
 * opened. Helpers that start activities or tap rows call idle before returning, so callers may
 * check results at once.
 */
package galneza.tonypeng.timetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the tests do as a user would: start the app, find cells, touch palettes, open settings rows. */
final class TestSupport {
    private TestSupport() {}

    static void idle() {
        // Runs every task queued on the main looper; clicks and dialogs can post work there, so
        // without this the checks would run before the work they check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name comes from TimetableConfig, so the tests open
        // the same file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(TimetableConfig.PREFS_NAME, 0);
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static TimetableLayout timetable(MainActivity activity) {
        return (TimetableLayout) activity.findViewById(R.id.timetableLayout);
    }

    static MenuItem menuItem(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    /** The class cell of that weekday and class. */
    static ClassBlock cell(TimetableLayout timetable, int weekIndex, int classIndex) {
        // Scans children in layout order; the isClass test skips headers, so a header with the
        // same indices is never returned.
        for (int i = 0; i < timetable.getChildCount(); i++) {
            View v = timetable.getChildAt(i);
            if (v instanceof ClassBlock && ((ClassBlock) v).isClass
                    && ((ClassBlock) v).weekIndex == weekIndex && ((ClassBlock) v).classIndex == classIndex) {
                return (ClassBlock) v;
            }
        }
        // Failing with the indices turns a missing cell into a clear test failure rather than a
        // null used later.
        throw new AssertionError("no cell " + weekIndex + "/" + classIndex);
    }

    /** The class-number cells, or the weekday headers, in order. */
    static List<ClassBlock> headers(TimetableLayout timetable, boolean classNo) {
        List<ClassBlock> headers = new ArrayList<>();
        for (int i = 0; i < timetable.getChildCount(); i++) {
            View v = timetable.getChildAt(i);
            // The chosen flag selects which kind is collected, and the list keeps the layout's
            // child order, so index 0 is the first such header.
            if (v instanceof ClassBlock && (classNo ? ((ClassBlock) v).isClassNo : ((ClassBlock) v).isWeek)) {
                headers.add((ClassBlock) v);
            }
        }
        return headers;
    }

    static String text(ClassBlock cell) {
        return cell.getText().toString();
    }

    /** Text colours, then background colours, of the cell's lines in order. */
    static int[] colours(ClassBlock cell) {
        // The cast fails for plain text, so this suits only cells whose lines carry colour spans.
        Spanned text = (Spanned) cell.getText();
        ForegroundColorSpan[] f = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        BackgroundColorSpan[] b = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // Pairs the i-th background span with the i-th foreground span; three lines give three
        // text colours, then three backgrounds, and text without spans gives an empty array.
        int[] colours = new int[f.length * 2];
        for (int i = 0; i < f.length; i++) {
            colours[i] = f[i].getForegroundColor();
            colours[f.length + i] = b[i].getBackgroundColor();
        }
        return colours;
    }

    /** Presses and releases the palette cell in row 0 or 1 and the given column, as a finger does. */
    static void touchCell(ColorPickerViewV1 picker, int row, int column) {
        // Rebuilds the palette grid from the measured size: for a width of 266 px, cellWidth is
        // (266 - 26) / 8 = 30, and column 1 gives x = 6 + 1 * 32 + 15 = 53, the centre of that
        // cell. Rows use the height the same way.
        int cellWidth = (picker.getWidth() - 26) / 8;
        int cellHeight = (picker.getHeight() - 34) / 9;
        float x = 6 + column * (cellWidth + 2) + cellWidth / 2f;
        float y = 6 + row * (cellHeight + 6) + cellHeight / 2f;
        // Both events go to the same point, so the picker sees a press and release on one cell.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int position(PreferenceActivity activity, int titleId) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by the resolved title string, so the position is found wherever the row sits
            // in the list.
            if (activity.getString(titleId).equals(((Preference) adapter.getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + activity.getString(titleId));
    }

    /** Taps the settings row with that title and returns the dialog it opened. */
    static Dialog openPreference(PreferenceActivity activity, int titleId) {
        ListView list = activity.getListView();
        int position = position(activity, titleId);
        // Builds the row view afresh and clicks it through the list, which is how a
        // PreferenceActivity hands a tap to the Preference at that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
        // This is the last dialog shown so far; if the row opens none, an earlier dialog may be
        // returned.
        return ShadowDialog.getLatestDialog();
    }
}
