/*
 * Checks TimetableLayout on its own, without an activity. A layout measured and placed at 600 by
 * 500 px fills itself with ClassBlock cells, and the tests read their positions, sizes, text,
 * colour spans and selection. Tapping a class cell selects it and tapping another moves the
 * selection. Tapping the selected cell clears it, and each change is reported to the layout's
 * listener.
 */
package galneza.tonypeng.timetable;

import static galneza.tonypeng.timetable.TestSupport.cell;
import static galneza.tonypeng.timetable.TestSupport.colours;
import static galneza.tonypeng.timetable.TestSupport.headers;
import static galneza.tonypeng.timetable.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableLayoutTest {

    /**
     * Exact measure specs fix the size so the cell geometry is predictable; layout must follow
     * measure before getLeft and getWidth hold real values.
     */
    private TimetableLayout layOut() {
        TimetableLayout timetable = new TimetableLayout(RuntimeEnvironment.getApplication());
        timetable.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        timetable.layout(0, 0, 600, 500);
        return timetable;
    }

    @Test
    public void savedClassShowsInItsCellWithItsColours() {
        TimetableLayout timetable = layOut();
        timetable.setTeacherNameVisibility(true);

        // saveClass takes the class index first: class 2 on weekday 3.
        timetable.saveClass(2, 3, "Maths", Color.RED, Color.YELLOW, "Lee", Color.GREEN, Color.WHITE,
                "A1", Color.BLUE, Color.CYAN);

        ClassBlock maths = cell(timetable, 3, 2);
        // Six columns and ten rows inside 1 px lines: (600 - 7) / 6 = 98 by (500 - 11) / 10 = 48.
        assertEquals(1 + 3 * 99, maths.getLeft());
        assertEquals(1 + 2 * 49, maths.getTop());
        assertEquals(98, maths.getWidth());
        assertEquals(48, maths.getHeight());
        assertEquals("Maths\nLee\nA1", text(maths));
        // In saveClass each line's text colour follows its text and its background comes next, so
        // the text colours read RED, GREEN, BLUE and the backgrounds YELLOW, WHITE, CYAN.
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.CYAN},
                colours(maths));
        // The swapped indices give an empty cell, showing that the weekday and class indices are
        // not mixed up.
        assertEquals("", text(cell(timetable, 2, 3)));

        timetable.setClassRoomVisibility(false);
        assertEquals("Maths\nLee", text(maths));
    }

    @Test
    public void aTapSelectsOneClassCellAtATime() {
        TimetableLayout timetable = layOut();
        final List<Boolean> heard = new ArrayList<>();
        // Each boolean the listener reports is appended, so the order of events can be checked at
        // the end.
        timetable.setOnTimetableLayoutListener(heard::add);
        ClassBlock first = cell(timetable, 1, 1);
        // Weekday 5, class 9 is the last column and row of the six-by-ten grid.
        ClassBlock second = cell(timetable, 5, 9);

        first.performClick();
        assertSame(first, timetable.getSelectedClassBlock());
        second.performClick();
        assertSame(second, timetable.getSelectedClassBlock());
        assertFalse(first.getBlockSelected());
        // Header taps must change neither the selection nor the listener events.
        headers(timetable, false).get(0).performClick();
        headers(timetable, true).get(0).performClick();
        assertSame(second, timetable.getSelectedClassBlock());
        second.performClick();
        assertNull(timetable.getSelectedClassBlock());

        // Two selections report true; tapping the selected cell clears it and reports false.
        assertEquals(Arrays.asList(true, true, false), heard);
    }
}
