/*
 * Palette view for choosing one color: an 8 by 8 grid of fixed colors plus a full-width
 * transparent cell below it. onLayout sizes the cells through layoutCells. onDraw paints them,
 * highlighting the cell under the finger and marking the cell that matches the chosen color.
 * onTouchEvent tracks the finger and commits a color on release. The palette, cellBounds and the
 * index fields share one numbering, row times 8 plus column, with index 64 as the transparent
 * cell. setColor and getColor let a dialog preset and read the choice.
 */
package galneza.tonypeng.timetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public class ColorPickerViewV1 extends View {

    private int selectedColor = Color.BLACK;
    private Paint paint = new Paint();
    /**
     * 65 entries, one per cell in grid order; the last, 0, is a fully transparent ARGB value shown
     * as the labelled cell.
     */
    private final int[] palette = {
            Color.BLACK, Color.DKGRAY, 0xff666666, 0xff999999, Color.LTGRAY, 0xffeeeeee, 0xfff3f3f3,
            Color.WHITE, Color.RED, 0xffff9900, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xff9900ff,
            Color.MAGENTA, 0xfff4cccc, 0xfffce5cd, 0xfffff2cc, 0xffd9ead3, 0xffd0e0e3, 0xffcfe2f3, 0xffd9d2e9,
            0xffead1dc, 0xffea9999, 0xfff9cb9c, 0xffffe599, 0xffb6d7a8, 0xffa2c4c9, 0xff9fc5e8, 0xffb4a7d6,
            0xffd5a6bd, 0xffe06666, 0xfff6b26b, 0xffffd966, 0xff93c47d, 0xff76a5af, 0xff6fa8dc, 0xff8e7cc3,
            0xffc27ba0, 0xffcc0000, 0xffe69138, 0xfff1c232, 0xff6aa84f, 0xff45818e, 0xff3d85c6, 0xff674ea7,
            0xffa64d79, 0xff990000, 0xffb45f06, 0xffbf9000, 0xff38761d, 0xff134f5c, 0xff0b5394, 0xff351c75,
            0xff741b47, 0xff660000, 0xff783f04, 0xff7f6000, 0xff274e13, 0xff0c343d, 0xff073763, 0xff20124d,
            0xff4c1130, 0
    };
    /**
     * Cell under the finger during a touch; -1 before and after a touch.
     */
    private int selectedIndex = -1;
    private Point labelPosition = new Point();
    private Rect labelBounds = new Rect();
    private String transparentLabel;
    private final int gap = 2;
    private final int columns = 8;
    private final int rows = 8;
    /**
     * One extra slot after the 64 grid cells holds the transparent cell; the entries stay null
     * until the first layout.
     */
    private Rect[] cellBounds = new Rect[columns*rows+1];
    private int cellWidth;
    private int cellHeight;
    private Rect selectionBounds = new Rect();

    public ColorPickerViewV1(Context context) {
        super(context);
        loadLabel(context);
    }

    public ColorPickerViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLabel(context);
    }

    public ColorPickerViewV1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLabel(context);
    }

    private void layoutCells(int width, int height) {
        // 26 covers the 6 px margin on each side plus 7 gaps of 2 px. 34 covers the 6 px top
        // margin, 24 px of gaps below the rows and 4 px at the bottom, and that height is split
        // over 9 rows. A 282 by 322 view gives 32 by 32 cells.
        cellWidth = (width - 26) / columns;
        cellHeight = (height - 34) / (rows+1);

        // the grid starts 6 px from the top left corner
        int currentTop = 6;
        for(int i = 0; i < rows; i++){
            int currentLeft = 6;
            for(int j = 0; j < columns; j++){
                int currentIndex = i * columns + j;
                cellBounds[currentIndex] = new Rect();
                cellBounds[currentIndex].left = currentLeft;
                cellBounds[currentIndex].right = cellBounds[currentIndex].left + cellWidth;
                cellBounds[currentIndex].top = currentTop;
                cellBounds[currentIndex].bottom = cellBounds[currentIndex].top + cellHeight;
                currentLeft += cellWidth + gap;
            }
            // The first two rows are followed by 6 px gaps, the rest by 2 px.
            currentTop = currentTop + (cellHeight + (i < 2 ? gap*3 : gap));
        }
        cellBounds[columns*rows] = new Rect();
        cellBounds[columns*rows].left = 6;
        cellBounds[columns*rows].right = cellBounds[columns*rows].left + cellWidth * columns + gap * (columns-1);
        cellBounds[columns*rows].top = currentTop;
        cellBounds[columns*rows].bottom = cellBounds[columns*rows].top + cellHeight;

        // Integer division comes first: a cell height of 32 gives 32/5*4 = 24.
        paint.setTextSize(cellHeight/5*4);
        paint.getTextBounds(transparentLabel, 0, transparentLabel.length(), labelBounds);
        // labelBounds.top is negative (above the baseline), so subtracting it puts the text's top
        // at currentTop. Adding half the leftover height then centres the label vertically, and x
        // is centred the same way.
        labelPosition.set(cellBounds[columns*rows].left + (cellBounds[columns*rows].width() - labelBounds.width()) / 2, currentTop - labelBounds.top + (cellHeight - labelBounds.height()) / 2);
    }

    private void loadLabel(Context context) {
        transparentLabel = context.getResources().getString(R.string.str_transparent);
    }

    private int indexAt(int x, int y)
    {
        // Returns the first cell that contains the point, or -1 for gaps, margins and points
        // outside the grid.
        int res = -1;
        for(int i = 0; i < cellBounds.length; i++){
            if(cellBounds[i].contains(x, y)){
                res = i;
                break;
            }
        }
        return res;
    }

    public int getColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j < columns; j++) {
                int currentIndex = i * columns + j;
                if (selectedIndex == -1 || selectedIndex >= cellBounds.length || selectedIndex != currentIndex) {
                    if(currentIndex == columns*rows) {
                        paint.setColor(Color.LTGRAY);
                        canvas.drawRect(cellBounds[currentIndex], paint);
                        paint.setColor(Color.DKGRAY);
                        canvas.drawText(transparentLabel, labelPosition.x, labelPosition.y, paint);
                    } else {
                        paint.setColor(palette[currentIndex]);
                        canvas.drawRect(cellBounds[currentIndex], paint);
                    }
                } else {
                    if(currentIndex == columns*rows) {
                        paint.setColor(Color.LTGRAY);
                        canvas.drawRect(cellBounds[currentIndex], paint);
                        paint.setColor(Color.DKGRAY);
                        canvas.drawText(transparentLabel, labelPosition.x, labelPosition.y, paint);
                        paint.setColor(Color.BLACK);
                        // The touched transparent cell gets a black outline instead, and the style
                        // is then set back to fill for the cells drawn after it.
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(cellBounds[currentIndex], paint);
                        paint.setStyle(Paint.Style.FILL);
                    } else {
                        // The touched cell is drawn as a black square with its color inset by the
                        // gap, which leaves a 2 px black frame.
                        paint.setColor(Color.BLACK);
                        canvas.drawRect(cellBounds[currentIndex], paint);
                        selectionBounds.set(cellBounds[currentIndex]);
                        selectionBounds.left += gap;
                        selectionBounds.right -= gap;
                        selectionBounds.top += gap;
                        selectionBounds.bottom -= gap;
                        if(currentIndex == columns*rows)
                            paint.setColor(Color.WHITE);
                        else
                            paint.setColor(palette[currentIndex]);
                        canvas.drawRect(selectionBounds, paint);
                    }
                }
                // Every cell whose palette entry equals the chosen color gets the mark; a color
                // not in the palette gets none.
                if (palette[currentIndex] == selectedColor) {
                    if(currentIndex == columns*rows) {
                        paint.getTextBounds(transparentLabel, 0, transparentLabel.length(), labelBounds);
                        // On the wide transparent cell, the mark sits in a square as wide as the
                        // smaller cell side, just right of the label text.
                        selectionBounds.left = labelPosition.x + labelBounds.width();
                        selectionBounds.right = selectionBounds.left + (cellWidth < cellHeight ? cellWidth : cellHeight);
                        selectionBounds.top = cellBounds[currentIndex].top;
                        selectionBounds.bottom = cellBounds[currentIndex].bottom;
                        ColorPickerDialogView.drawSelectionMark(canvas, selectionBounds, Color.BLACK, Color.WHITE);
                    }else{
                        ColorPickerDialogView.drawSelectionMark(canvas, cellBounds[currentIndex], Color.BLACK, Color.WHITE);
                    }
                }
                // the last row holds only the transparent cell
                if (i == rows) {
                    break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
            layoutCells(right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                // While the finger is down, the highlight follows it and stays on the last cell
                // touched when the finger moves into a gap.
                case MotionEvent.ACTION_MOVE:
                    int index = indexAt((int)event.getX(), (int)event.getY());
                    if(index != -1) selectedIndex = index;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    index = indexAt((int)event.getX(), (int)event.getY());
                    if(index != -1) selectedIndex = index;
                    // On release, the cell under the finger, or else the last cell touched,
                    // becomes the chosen color; a touch that never hit a cell changes nothing.
                    if(selectedIndex != -1) selectedColor = palette[selectedIndex];
                    selectedIndex = -1;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel drops the highlight without changing the color.
                    selectedIndex = -1;
                    invalidate();
                    break;
            }
        } catch(IllegalArgumentException e) {
            // do nothing
        } catch(Exception e) {
            // do nothing
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public void setColor(int c) {
        // There is no invalidate here, so the new mark shows on the next draw.
        selectedColor = c;
    }
}
