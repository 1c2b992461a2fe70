/*
 * Setting that stores one color as an int and shows it as a square swatch beside the title. The
 * dialog inflates dialog_color_picker, and binding presets its ColorPickerViewV1 with the stored
 * color. On OK the picked color is saved with persistInt and copied to currentColor and to the
 * swatch. onSetInitialValue either restores the saved color or saves the default.
 */
package galneza.tonypeng.timetable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ColorPreference extends DialogPreference {
    private Context context;
    private View colorSwatch;
    private int currentColor = Color.BLACK;
    private ColorPickerViewV1 colorPickerView;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        setDialogLayoutResource(R.layout.dialog_color_picker);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View ret = super.getView(convertView,parent);
        if(ret instanceof LinearLayout){
            // A recycled row's old swatch is replaced.
            ((LinearLayout)ret).removeView(ret.findViewWithTag("colorSwatch"));
            colorSwatch = new View(context);
            colorSwatch.setTag("colorSwatch");
            // 25 dp converted to pixels for the current screen density.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            colorSwatch.setLayoutParams(params);
            colorSwatch.setBackgroundColor(currentColor);

            ((LinearLayout)ret).addView(colorSwatch);
        }
        return ret;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        LinearLayout dialog = (LinearLayout)view;

        colorPickerView = (ColorPickerViewV1) dialog.findViewById(R.id.colorPickerView);
        // Black is used when nothing has been saved yet.
        colorPickerView.setColor(getPersistedInt(Color.BLACK));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            currentColor = colorPickerView.getColor();
            persistInt(currentColor);
            // Relies on getView having built the swatch already, which happens once the setting
            // row has been shown.
            colorSwatch.setBackgroundColor(currentColor);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        Log.d("", "onGetDefaultValue" + a.getInteger(index, Color.BLACK));
        // Reads the preference's default value attribute as an integer, falling back to black.
        return a.getInteger(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if(restorePersistedValue)
            currentColor = getPersistedInt(Color.BLACK);
        else{
            // Without a saved value the default is stored at once, so later reads of the
            // preference find it.
            currentColor = (Integer) defaultValue;
            persistInt(currentColor);
        }
    }
}
