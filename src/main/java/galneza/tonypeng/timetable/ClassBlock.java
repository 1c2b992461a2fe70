package galneza.tonypeng.timetable;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * One cell of TimetableLayout. Shows the class name, teacher name and class room one a line, each
 * in its own text and background colour. A tap on a class cell selects it and clears the
 * selection of the other cells.
 */
public class ClassBlock extends Button implements View.OnClickListener {

    public interface ClassBlockLayoutListener
    {
        void onClassBlockChanged();
        void onTimetableChanged(boolean selectBlock);
    }

    private static final int SELECTED_COLOR = 0x6633b5e5;

    public boolean isClass = false;
    public boolean isWeek = false;
    public boolean isClassNo = false;
    public int weekIndex;
    public int classIndex;

    private String className;
    private String classRoom;
    private String teacherName;
    private int classNameFColor;
    private int classNameBColor;
    private int classRoomFColor;
    private int classRoomBColor;
    private int teacherNameFColor;
    private int teacherNameBColor;
    private boolean classRoomVisible = true;
    private boolean teacherNameVisible = true;
    private boolean blockSelected = false;
    private ClassBlockLayoutListener listener;

    public ClassBlock(Context context)
    {
        super(context);
        setAllCaps(false);
        setOnClickListener(this);
        resetStyle();
    }

    /**
     * Empty texts and default colours: black text on a transparent background.
     */
    public void resetStyle()
    {
        className = classRoom = teacherName = null;
        classNameFColor = classRoomFColor = teacherNameFColor = Color.BLACK;
        classNameBColor = classRoomBColor = teacherNameBColor = Color.TRANSPARENT;
        updateText();
    }

    private void appendLine(SpannableStringBuilder text, String line, int fColor, int bColor)
    {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        int start = text.length();
        text.append(line);
        text.setSpan(new ForegroundColorSpan(fColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(bColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void updateText()
    {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendLine(text, className, classNameFColor, classNameBColor);
        if (teacherNameVisible) {
            appendLine(text, teacherName, teacherNameFColor, teacherNameBColor);
        }
        if (classRoomVisible) {
            appendLine(text, classRoom, classRoomFColor, classRoomBColor);
        }
        setText(text);
    }

    private void setBlockSelected(boolean selected)
    {
        blockSelected = selected;
        setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v)
    {
        if (!isClass) {
            return;
        }
        boolean select = !blockSelected;
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ClassBlock) {
                ((ClassBlock) parent.getChildAt(i)).setBlockSelected(false);
            }
        }
        setBlockSelected(select);
        if (listener != null) {
            listener.onTimetableChanged(getBlockSelected());
        }
    }

    public boolean getBlockSelected()
    {
        return blockSelected;
    }

    public String getClassName()
    {
        return className;
    }

    public String getClassRoom()
    {
        return classRoom;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public int getClassNameFColor()
    {
        return classNameFColor;
    }

    public int getClassNameBColor()
    {
        return classNameBColor;
    }

    public int getClassRoomFColor()
    {
        return classRoomFColor;
    }

    public int getClassRoomBColor()
    {
        return classRoomBColor;
    }

    public int getTeacherNameFColor()
    {
        return teacherNameFColor;
    }

    public int getTeacherNameBColor()
    {
        return teacherNameBColor;
    }

    public void setClassInfo(String className, String classRoom, String teacherName)
    {
        this.className = className;
        this.classRoom = classRoom;
        this.teacherName = teacherName;
        updateText();
    }

    public void setClassRoomVisibility(boolean visibility)
    {
        classRoomVisible = visibility;
        updateText();
    }

    public void setTeacherNameVisibility(boolean visibility)
    {
        teacherNameVisible = visibility;
        updateText();
    }

    public void setClassNameFColor(int color)
    {
        classNameFColor = color;
        updateText();
    }

    public void setClassNameBColor(int color)
    {
        classNameBColor = color;
        updateText();
    }

    public void setClassRoomFColor(int color)
    {
        classRoomFColor = color;
        updateText();
    }

    public void setClassRoomBColor(int color)
    {
        classRoomBColor = color;
        updateText();
    }

    public void setTeacherNameFColor(int color)
    {
        teacherNameFColor = color;
        updateText();
    }

    public void setTeacherNameBColor(int color)
    {
        teacherNameBColor = color;
        updateText();
    }

    public void setIsClass(boolean isClass)
    {
        this.isClass = isClass;
    }

    public void setIsWeek(boolean isWeek)
    {
        this.isWeek = isWeek;
    }

    public void setIsClassNo(boolean isClassNo)
    {
        this.isClassNo = isClassNo;
    }

    public void setOnClassBlockLayoutListener(ClassBlockLayoutListener listener)
    {
        this.listener = listener;
    }
}
