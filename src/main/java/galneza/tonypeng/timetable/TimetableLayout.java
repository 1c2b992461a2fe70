/*
 * Draws a weekly timetable as a grid of ClassBlock cells and keeps the class entries in a JSON
 * array saved to shared preferences. When the view's bounds change, onLayout rebuilds the grid
 * lines, a header row of weekday names, a header column of period numbers and one class cell per
 * weekday and period. refreshBlocks then copies colors, visibility flags and entry text onto the
 * cells. saveClass, deleteSelectedClass and pasteClass edit classData, refresh the cells and write
 * the array back. Copy and delete fill copiedClass, which paste reads, and the target cell is
 * whichever block reports itself selected.
 */
package galneza.tonypeng.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableLayout extends RelativeLayout implements ClassBlock.ClassBlockLayoutListener {

    /**
     * Lets the owner hear about timetable changes; this layout passes its own onTimetableChanged
     * calls on to the registered listener.
     */
    public interface OnTimetableLayoutListener
    {
        void onTimetableChanged(boolean selectBlock);
    }

    private final boolean enabled = true;
    /**
     * Keys for the fields of each class entry in classData. saveClass writes them and findClass
     * and refreshBlocks read them, so renaming one stops stored entries from being found or shown.
     */
    final private String weekIndexKey = "week_index";
    final private String classIndexKey = "class_index";
    final private String classNameKey = "class_name";
    final private String classNameFColorKey = "class_name_fcolor";
    final private String classNameBColorKey = "class_name_bcolor";
    final private String teacherNameKey = "teacher_name";
    final private String teacherNameFColorKey = "teacher_name_fcolor";
    final private String teacherNameBColorKey = "teacher_name_bcolor";
    final private String classRoomKey = "class_room";
    final private String classRoomFColorKey = "class_room_fcolor";
    final private String classRoomBColorKey = "class_room_bcolor";

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    /**
     * Period numbers 1 to classCount, refilled on each grid build; each value gets one grid row.
     */
    private ArrayList<Integer> classNumbers = new ArrayList<>();
    /**
     * Weekday indices shown as columns, 0 for Sunday through 6 for Saturday, refilled from
     * startDay and endDay on each grid build.
     */
    private ArrayList<Integer> weekDays = new ArrayList<>();
    private Context context;
    private int classCount = 9;
    /**
     * Last laid-out size in pixels, set by onLayout and reused when a setter rebuilds the grid;
     * both are 0 until the first layout.
     */
    private int width;
    private int height;
    /**
     * The default range 1 to 5 shows Monday through Friday.
     */
    private int startDay = 1;
    private int endDay = 5;
    private int gridLineSize = 1;
    private int gridLineColor = Color.BLACK;
    /**
     * Saved class entries, each an object holding its week and class index. saveClass updates a
     * matching entry and pasteClass removes one before adding, so neither adds a second entry for
     * a cell.
     */
    private JSONArray classData = new JSONArray();
    /**
     * Period-number header cells in row order; refreshBlocks writes period times into them by
     * position.
     */
    private ArrayList<ClassBlock> classBlocks = new ArrayList<ClassBlock>();
    /**
     * Filled by the copy methods and by deleteSelectedClass, and read by pasteClass; null until
     * the first copy.
     */
    private JSONObject copiedClass;
    private float fontSize = 12.0F;
    private boolean classRoomVisible = true;
    private boolean teacherNameVisible = false;
    private OnTimetableLayoutListener listener = null;


    public TimetableLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Every constructor loads the saved entries, so classData is ready before the first
        // layout.
        this.init(context);
    }

    public TimetableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context);
    }

    public TimetableLayout(Context context)
    {
        super(context);
        this.init(context);
    }

    /**
     * Keeps only the entries that are JSON objects, so the returned list can be shorter than the
     * array.
     */
    public static List<JSONObject> toObjectList(JSONArray array){
        int len = array.length();
        List<JSONObject> objects = new ArrayList<>(len);
        for(int i = 0; i < len; i++){
            JSONObject json = array.optJSONObject(i);
            if(json != null)objects.add(json);
        }
        return objects;
    }

    /**
     * Builds a new array without the object at index in the object-only list, leaving the input
     * array as it was; an index outside that list throws IndexOutOfBoundsException.
     */
    public static JSONArray removeClassAt(int index, JSONArray array){
        List<JSONObject> objects = toObjectList(array);
        objects.remove(index);
        JSONArray removed = new JSONArray();

        for (JSONObject jobj : objects) {
            removed.put(jobj);
        }
        return removed;
    }

    /**
     * Recreates every child for the given size. The first column and the first row are headers, so
     * the space is split among count + 1 cells with count + 2 lines between and around them.
     */
    private void buildGrid(int width, int height)
    {
        this.removeAllViews();
        classBlocks.clear();
        fillClassNumbers();
        fillWeekDays();

        int blockWidth, blockHeight;

        // With width 600, five weekdays and 1-pixel lines, each column is (600 - 7) / 6 = 98
        // pixels. The dropped remainder goes to the last column below.
        blockWidth = (width - gridLineSize * (weekDays.size() + 2)) / (weekDays.size() + 1);
        blockHeight = (height - gridLineSize * (classNumbers.size() + 2)) / (classNumbers.size() + 1);

        for (int x = 0; x <= weekDays.size() + 1; x++)
        {
            LayoutParams lineLayout = new LayoutParams(gridLineSize, height);

            // The closing line sits at the right edge so the rounding in blockWidth leaves no gap.
            // In the example it is at 599, while the other lines fall at 0, 99, ..., 495.
            if (x == weekDays.size() + 1)
            {
                lineLayout.setMargins(width - gridLineSize, 0, 0, 0);
            }
            else
            {
                lineLayout.setMargins(x * (gridLineSize + blockWidth), 0, 0, 0);
            }

            View gridLine = new View(context);
            gridLine.setBackgroundColor(gridLineColor);
            this.addView(gridLine, lineLayout);
        }
        // Horizontal lines follow the same rule as the vertical ones, with the last line pinned to
        // the bottom edge.
        for (int y = 0; y <= classNumbers.size() + 1; y++)
        {
            LayoutParams lineLayout = new LayoutParams(width, gridLineSize);
            lineLayout.setMargins(0, 0, 0, 0);

            if (y == classNumbers.size() + 1)
            {
                lineLayout.setMargins(0, height - gridLineSize, 0, 0);
            }
            else
            {
                lineLayout.setMargins(0, y * (gridLineSize + blockHeight), 0, 0);
            }

            View gridLine = new View(context);
            gridLine.setBackgroundColor(gridLineColor);
            this.addView(gridLine, lineLayout);
        }

        // Short names are indexed 1 for Sunday to 7 for Saturday, as in java.util.Calendar, hence
        // the +1 on the 0-based weekday index below; the names follow the default locale.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int x = 0; x <= weekDays.size(); x++)
        {
            for (int y = 0; y <= this.classNumbers.size(); y++)
            {
                LayoutParams lp = new LayoutParams(blockWidth, blockHeight);
                // Each cell starts one line width past its grid line; in the example, column 2
                // starts at 1 + 2 * 99 = 199.
                lp.setMargins(gridLineSize + (x * (gridLineSize + blockWidth)), gridLineSize + (y * (gridLineSize + blockHeight)), 0, 0);

                // The last column and row stretch to the far edge. In the example the last column
                // is 600 - (1 + 5 * 99) - 1 = 103 pixels wide, which absorbs the remainder.
                if (x == weekDays.size())
                {
                    lp.width = width - lp.leftMargin - gridLineSize;
                }
                if (y == classNumbers.size())
                {
                    lp.height = height - lp.topMargin - gridLineSize;
                }
                ClassBlock cb = new ClassBlock(this.context);
                cb.setOnClassBlockLayoutListener(this);
                cb.setBackgroundColor(Color.TRANSPARENT);
                cb.setTextSize(fontSize);

                // The corner cell stays blank and is not kept in classBlocks.
                if (x == 0 && y == 0)
                {
                    cb.setIsClass(false);
                }
                else if (x == 0)
                {
                    // Period header cell: it shows the period number now, and refreshBlocks later
                    // rewrites its text with that period's times. Only these cells are added to
                    // classBlocks.
                    cb.setIsClass(false);
                    cb.setIsWeek(false);
                    cb.setIsClassNo(true);
                    cb.setTeacherNameVisibility(true);
                    cb.setClassRoomVisibility(true);
                    cb.setClassInfo(String.valueOf(classNumbers.get(y - 1)), null, null);
                    classBlocks.add(cb);
                } else if (y == 0) {
                    // Weekday header cell, labelled with the locale's short day name.
                    cb.setIsClass(false);
                    cb.setIsWeek(true);
                    cb.setIsClassNo(false);
                    cb.setTeacherNameVisibility(false);
                    cb.setClassRoomVisibility(false);
                    cb.setClassInfo(weekdays[weekDays.get(x - 1) + 1], null, null);
                } else {
                    // Class cell: its week and class index are what findClass uses to link it to
                    // its entry in classData.
                    cb.classIndex = this.classNumbers.get(y - 1);
                    cb.weekIndex = this.weekDays.get(x - 1);
                    cb.setIsClass(true);
                }
                cb.setLayoutParams(lp);
                this.addView(cb);
            }
        }
    }

    private void init(Context context)
    {
        this.context = context;

        loadClassData();
    }

    /**
     * Linear scan that returns the first entry for the cell, or null. An entry that is missing
     * either index key is logged and skipped.
     */
    private JSONObject findClass(int weekIndex, int classIndex)
    {
        for (int i = 0; i < classData.length(); i++)
        {
            try
            {
                JSONObject jobj = (JSONObject) classData.get(i);

                int currWeekNo = jobj.getInt(weekIndexKey);
                int currClassNo = jobj.getInt(classIndexKey);

                if (currWeekNo == weekIndex && currClassNo == classIndex)
                {
                    return jobj;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same scan as findClass, but it returns the array position, or -1 if none, for use with
     * removeClassAt.
     */
    private int indexOfClass(int weekIndex, int classIndex)
    {
        for (int i = 0; i < classData.length(); i++)
        {
            try
            {
                JSONObject jobj = (JSONObject) classData.get(i);

                int currWeekNo = jobj.getInt(weekIndexKey);
                int currClassNo = jobj.getInt(classIndexKey);

                if (currWeekNo == weekIndex && currClassNo == classIndex)
                {
                    return i;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Reapplies styling and text to every cell. Cells hold only their indices, so this must run
     * after buildGrid and after any change to classData.
     */
    private void refreshBlocks()
    {
        // Header colors are read from the shared settings on every refresh, defaulting to black
        // text on a transparent background.
        int defWeekFColor = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt("week_fcolor", Color.BLACK);
        int defWeekBColor = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt("week_bcolor", Color.TRANSPARENT);
        int defClassNoFColor = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt("classno_fcolor", Color.BLACK);
        int defClassNoBColor = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE).getInt("classno_bcolor", Color.TRANSPARENT);

        for (int x = 0; x < this.getChildCount(); x++)
        {
            if (this.getChildAt(x) instanceof ClassBlock)
            {
                ClassBlock cb = (ClassBlock) this.getChildAt(x);

                // Class cells get the current visibility flags and resetStyle before the entry's
                // values are applied over them.
                if (cb.isClass)
                {
                    cb.setClassRoomVisibility(classRoomVisible);
                    cb.setTeacherNameVisibility(teacherNameVisible);
                    cb.resetStyle();
                }
                else if (cb.isWeek)
                {
                    cb.setClassNameFColor(defWeekFColor);
                    cb.setClassNameBColor(defWeekBColor);
                }
                else if (cb.isClassNo)
                {
                    cb.setClassNameFColor(defClassNoFColor);
                    cb.setClassNameBColor(defClassNoBColor);
                }

                JSONObject jobj = findClass(cb.weekIndex, cb.classIndex);

                if (jobj != null)
                {

                    try
                    {
                        // If any of the three text keys is missing, getString throws and none of
                        // this entry's text is set, but the color steps below still run.
                        cb.setClassInfo(jobj.getString(classNameKey), jobj.getString(classRoomKey), jobj.getString(teacherNameKey));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Each color is applied in its own try, so a missing or malformed color key
                    // skips only that one color.
                    try {
                        cb.setClassNameFColor(jobj.getInt(classNameFColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        cb.setClassNameBColor(jobj.getInt(classNameBColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        cb.setClassRoomFColor(jobj.getInt(classRoomFColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        cb.setClassRoomBColor(jobj.getInt(classRoomBColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        cb.setTeacherNameFColor(jobj.getInt(teacherNameFColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        cb.setTeacherNameBColor(jobj.getInt(teacherNameBColorKey));
                    } catch (NumberFormatException e) {

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Period headers are filled by position: classBlocks entry i shows period i + 1. Its start
        // time joins settings editText_<i+1>_1 and _2 with a colon, and its end time joins _3 and
        // _4.
        for (int i = 0; i < classBlocks.size(); i++)
        {
            SharedPreferences sp = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE);

            String startTimeText = String.format(Locale.US, "%s:%s", sp.getString(String.format(Locale.US, "editText_%d_1", i + 1), ""), sp.getString(String.format(Locale.US, "editText_%d_2", i + 1), ""));
            String endTimeText = String.format(Locale.US, "%s:%s", sp.getString(String.format(Locale.US, "editText_%d_3", i + 1), ""), sp.getString(String.format(Locale.US, "editText_%d_4", i + 1), ""));

            // When both parts are unset the text is just ":", which is blanked so an unconfigured
            // period shows no time.
            startTimeText = (startTimeText.equalsIgnoreCase(":") ? "" : startTimeText);
            endTimeText = (endTimeText.equalsIgnoreCase(":") ? "" : endTimeText);

            // The times go in the argument positions that class cells use for room and teacher,
            // with the end time first.
            classBlocks.get(i).setClassInfo(String.valueOf(i + 1), endTimeText, startTimeText);
        }
    }

    /**
     * A classCount of 0 or less leaves only the header row.
     */
    private void fillClassNumbers()
    {
        classNumbers.clear();

        for (int i = 1; i <= classCount; i++)
        {
            classNumbers.add(i);
        }
    }

    /**
     * A range that crosses the end of the week wraps through Saturday (6) to Sunday (0). For
     * example, startDay 5 and endDay 1 give Friday, Saturday, Sunday and Monday.
     */
    private void fillWeekDays()
    {
        weekDays.clear();

        if (startDay <= endDay)
        {
            for (int i = startDay; i <= endDay; i++)
            {
                weekDays.add(i);
            }
        }
        else
        {
            for (int i = startDay; i <= 6; i++)
            {
                weekDays.add(i);
            }

            for (int i = 0; i <= endDay; i++)
            {
                weekDays.add(i);
            }
        }
    }

    @Override
    public void onClassBlockChanged()
    {
        // Any cell change triggers a full refresh of all cells.
        refreshBlocks();
    }

    /**
     * Writes every field for one cell, then refreshes the cells and saves the whole array. Colors
     * are stored as ints so refreshBlocks can read them back with getInt.
     */
    public void saveClass(int classIndex, int weekIndex,
                          String className, int classNameFColor, int classNameBColor,
                          String teacherName, int teacherFColor, int teacherBColor,
                          String classRoom, int classRoomFColor, int classRoomBColor)
    {
        JSONObject currentClass = findClass(weekIndex, classIndex);
        // an existing entry is updated in place and must not be appended a second time
        boolean isNewClass = currentClass == null;

        if (isNewClass) {
            currentClass = new JSONObject();
        }

        try
        {
            currentClass.put(weekIndexKey, weekIndex);
            currentClass.put(classIndexKey, classIndex);

            currentClass.put(classNameKey, className);

            currentClass.put(teacherNameKey, teacherName);
            currentClass.put(classRoomKey, classRoom);

            currentClass.put(classNameFColorKey, classNameFColor);
            currentClass.put(classNameBColorKey, classNameBColor);

            currentClass.put(teacherNameFColorKey, teacherFColor);
            currentClass.put(teacherNameBColorKey, teacherBColor);

            currentClass.put(classRoomFColorKey, classRoomFColor);
            currentClass.put(classRoomBColorKey, classRoomBColor);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (isNewClass) {
            classData.put(currentClass);
        }

        refreshBlocks();
        saveClassData();
    }

    /**
     * Copies by serializing and reparsing, so later edits to the cell's entry do not change the
     * copy; an empty cell copies as an empty object.
     */
    public void copyClass(ClassBlock cb) {
        if (cb != null) {
            int weekIndex = cb.weekIndex, classIndex = cb.classIndex;

            JSONObject currentClass = this.findClass(weekIndex, classIndex);
            if (currentClass == null) {
                copiedClass = new JSONObject();
            }
            else {
                try {
                    copiedClass = new JSONObject(currentClass.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTimetableChanged(boolean selectBlock)
    {
        // Passes cell-level change notices to the registered listener, if any, with selectBlock
        // unchanged.
        if (this.listener != null)
        {
            this.listener.onTimetableChanged(selectBlock);
        }
    }

    public void loadClassData()
    {
        // A missing or empty stored string gives an empty array. An unparsable one is logged and
        // the current classData is kept, which at construction is the field's initial empty array.
        String jsonStr = this.getContext().getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE).getString("ClassData", "");

        if (jsonStr.equals(""))
        {
            classData = new JSONArray();
        }
        else
        {
            try
            {
                classData = new JSONArray(jsonStr);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    public void saveClassData()
    {
        // Stores the whole array as one string. apply() writes asynchronously, so the in-memory
        // classData holds the current state.
        SharedPreferences sp = this.getContext().getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("ClassData", this.classData.toString());
        spe.apply();
    }

    public void deleteSelectedClass()
    {
        ClassBlock cb = getSelectedClassBlock();

        if (cb != null)
        {
            // Copying before removing makes delete act as cut, so pasteClass can put the entry
            // back. An empty cell copies as an empty object and nothing is removed.
            copyClass(cb);

            int index = indexOfClass(cb.weekIndex, cb.classIndex);

            if (index >= 0)
            {
                classData = removeClassAt(index, classData);
            }

            refreshBlocks();
            saveClassData();
        }
    }

    public void copySelectedClass()
    {
        // Same copy logic as copyClass, applied to the selected cell; without a selection it does
        // nothing.
        ClassBlock cb = getSelectedClassBlock();

        if (cb != null)
        {
            int weekIndex = cb.weekIndex, classIndex = cb.classIndex;

            JSONObject currentClass = this.findClass(weekIndex, classIndex);

            if (currentClass == null)
            {
                copiedClass = new JSONObject();
            }
            else
            {
                try
                {
                    copiedClass = new JSONObject(currentClass.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pasteClass()
    {
        // Replaces the selected cell's entry with a copy of copiedClass moved to this cell.
        // Pasting with nothing copied stores an entry holding only the two indices.
        ClassBlock cb = getSelectedClassBlock();

        if (cb != null)
        {
            JSONObject currentClass = this.findClass(cb.weekIndex, cb.classIndex);

            try {
                if (currentClass != null)
                {
                    int index = indexOfClass(cb.weekIndex, cb.classIndex);

                    if (index >= 0)
                    {
                        classData = removeClassAt(index, classData);
                    }
                }

                if(copiedClass == null)
                {
                    copiedClass = new JSONObject();
                }
                // Reparsed on each paste, so one copy can go into several cells without them
                // sharing an object.
                JSONObject newClass = new JSONObject(copiedClass.toString());

                // The indices are stored here as strings, unlike in saveClass; findClass and
                // indexOfClass read them with getInt, which in org.json accepts numeric strings.
                newClass.put(weekIndexKey, String.valueOf(cb.weekIndex));
                newClass.put(classIndexKey, String.valueOf(cb.classIndex));

                classData.put(newClass);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            refreshBlocks();
            saveClassData();
        }
    }

    public int getGridLineColor()
    {
        return this.gridLineColor;
    }

    public int getGridLineSize()
    {
        return this.gridLineSize;
    }

    /**
     * Returns the first selected cell in child order, or null. Children that are not ClassBlocks,
     * such as grid lines, are skipped.
     */
    public ClassBlock getSelectedClassBlock()
    {
        for (int x = 0; x < this.getChildCount(); x++) {

            View v = this.getChildAt(x);

            if (!(v instanceof ClassBlock)) {
                continue;
            }

            ClassBlock cb = (ClassBlock) v;

            if (cb.getBlockSelected()) {

                return cb;
            }
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // The grid is rebuilt only when the bounds change, so ordinary layout passes keep the
        // existing cells and their state.
        if (changed)
        {
            width = right - left;
            height = bottom - top;

            buildGrid(width, height);
            refreshBlocks();
            // The new blocks came after this pass's measure, so they are measured before placing.
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Rebuilds with the last laid-out size; before the first layout, width and height are 0.
     */
    public void setClassCount(int classCount)
    {
        this.classCount = classCount;
        removeAllViews();
        buildGrid(width, height);
        refreshBlocks();
    }

    /**
     * Updates the class cells in place without a rebuild; the stored flag lets refreshBlocks
     * reapply it after later rebuilds.
     */
    public void setClassRoomVisibility(boolean visibility)
    {
        this.classRoomVisible = visibility;

        for (int i = 0; i < this.getChildCount(); i++)
        {
            if (this.getChildAt(i) instanceof ClassBlock)
            {
                ClassBlock cb = (ClassBlock) this.getChildAt(i);

                if (cb.isClass)
                {
                    cb.setClassRoomVisibility(visibility);
                }
            }
        }
    }

    /**
     * The stored size applies to cells that buildGrid creates later; here only children that are
     * Buttons are resized in place.
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
        for (int i = 0; i < this.getChildCount(); i++)
        {
            View v = this.getChildAt(i);

            if (v instanceof Button)
            {
                Button btn = (Button) v;
                btn.setTextSize(this.fontSize);
            }
        }
    }

    /**
     * Grid lines get their color when they are created, so the whole grid is rebuilt and
     * refreshed.
     */
    public void setGridLineColor(int color)
    {
        this.gridLineColor = color;
        buildGrid(width, height);
        refreshBlocks();
    }

    /**
     * Line size changes every cell's offset and size, so the grid is rebuilt and refreshed.
     */
    public void setGridLineSize(int lineSize)
    {
        this.gridLineSize = lineSize;
        buildGrid(width, height);
        refreshBlocks();
    }

    public void setOnTimetableLayoutListener(OnTimetableLayoutListener listener)
    {
        this.listener = listener;
    }

    /**
     * Works like setClassRoomVisibility: class cells update in place and the flag is kept for
     * later refreshes.
     */
    public void setTeacherNameVisibility(boolean visibility)
    {
        this.teacherNameVisible = visibility;

        for (int i = 0; i < this.getChildCount(); i++)
        {
            if (this.getChildAt(i) instanceof ClassBlock)
            {
                ClassBlock cb = (ClassBlock) this.getChildAt(i);

                if (cb.isClass)
                {
                    cb.setTeacherNameVisibility(visibility);
                }
            }
        }
    }
}
