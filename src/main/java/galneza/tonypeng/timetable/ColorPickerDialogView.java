package galneza.tonypeng.timetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of ColorPickerButton's dialog: one palette for the text colour and one for the
 * background colour, each under its label.
 */
public class ColorPickerDialogView extends LinearLayout {
    private ColorPickerViewV1 fColorPicker;
    private ColorPickerViewV1 bColorPicker;

    public ColorPickerDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        fColorPicker = addPicker(context, R.string.str_text_color);
        bColorPicker = addPicker(context, R.string.str_background_color);
    }

    private ColorPickerViewV1 addPicker(Context context, int labelId) {
        TextView label = new TextView(context);
        label.setText(labelId);
        addView(label);

        ColorPickerViewV1 picker = new ColorPickerViewV1(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, context.getResources().getDisplayMetrics());
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return picker;
    }

    /**
     * A dot of color1 with a smaller dot of color2 inside, centred in bounds, so one of the two
     * shows on any cell colour.
     */
    public static void drawSelectionMark(Canvas canvas, Rect bounds, int color1, int color2) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        paint.setColor(color1);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        paint.setColor(color2);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius / 2, paint);
    }

    public int getFColor() {
        return fColorPicker.getColor();
    }

    public int getBColor() {
        return bColorPicker.getColor();
    }

    public void setFColor(int color) {
        fColorPicker.setColor(color);
    }

    public void setBColor(int color) {
        bColorPicker.setColor(color);
    }
}
