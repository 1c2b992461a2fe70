/*
 * Small square button that previews a text color and a background color. It draws the letter A in
 * the foreground color, with a thin bar in the background color beneath it. A click opens an
 * AlertDialog holding a ColorPickerDialogView preset with both colors. OK copies the two chosen
 * colors back through the setters, which store them and redraw. onLayout picks the largest text
 * size that fits the current size, and onDraw relies on the text bounds that onLayout leaves in
 * textBounds.
 */
package galneza.tonypeng.timetable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerButton extends View implements View.OnClickListener {
    private Paint paint = new Paint();
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private final int padding = 5;
    private final String label = "A";
    private Rect textBounds = new Rect();

    public ColorPickerButton(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        setOnClickListener(this);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        final ColorPickerDialogView cpdv = new ColorPickerDialogView(getContext());
        cpdv.setFColor(foregroundColor);
        cpdv.setBColor(backgroundColor);
        dialog.setView(cpdv);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both colors are taken on OK even if only one was changed; the negative button
                // leaves the fields as they were.
                setForegroundColor(cpdv.getFColor());
                setBackgroundColor(cpdv.getBColor());
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Filling with gray and then with white inset by 1 px leaves a 1 px gray border.
        canvas.drawColor(Color.GRAY);
        paint.setColor(Color.WHITE);
        canvas.drawRect(1, 1, width-1, height-1, paint);
        paint.setColor(foregroundColor);
        // The letter is centred horizontally. Putting the baseline at text height plus padding
        // places the glyph's top about padding pixels below the edge, since A has no descender.
        canvas.drawText(label, (width - textBounds.width()) / 2, textBounds.height() + padding, paint);
        paint.setColor(Color.BLACK);
        // A black outline, then a fill inset by 1 px. With padding 5 and height 60, the outline
        // spans y 50 to 55 and the color fills y 51 to 54.
        canvas.drawRect(padding, height - (padding * 2), width - padding, height - padding, paint);
        paint.setColor(backgroundColor);
        canvas.drawRect(padding+1, height - (padding * 2) + 1, width - padding - 1, height - padding - 1, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            // Text size grows by one from 10 until "A" no longer fits in width minus 2·padding and
            // height minus 4·padding, which leaves room for the bar, then steps back to the last size
            // that fit. Size 10 is kept even if it already does not fit.
            int availWidth = right - left - padding * 2;
            int availHeight = bottom - top - padding * 4;
            int textSize = 10;
            while (true) {
                paint.setTextSize(textSize);
                paint.getTextBounds(label, 0, label.length(), textBounds);
                if (textBounds.width() < availWidth && textBounds.height() < availHeight)
                    textSize++;
                else break;
            }
            paint.setTextSize(Math.max(10, textSize - 1));
            paint.getTextBounds(label, 0, label.length(), textBounds);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }
}
