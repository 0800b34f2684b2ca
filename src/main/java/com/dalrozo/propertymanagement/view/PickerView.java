package com.dalrozo.propertymanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * A vertical wheel of strings: the selected one large in the middle, its neighbours smaller and
 * paler above and below. Dragging moves the selection one item per item height.
 */
public class PickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float scaled;
    private String[] items = new String[0];
    private int selected;
    private float offset;
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = 40 * getResources().getDisplayMetrics().density;
        scaled = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows items with {@code selected} in the middle, or the first item if it is not among them.
     */
    public void setArray(String[] items, String selected) {
        this.items = items;
        this.selected = Math.max(0, Arrays.asList(items).indexOf(selected));
        offset = 0;
        invalidate();
    }

    /**
     * The item now in the middle ("" when there are none).
     */
    public String getPickerText() {
        return items.length == 0 ? "" : items[selected];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < items.length; i++) {
            float y = cy + (i - selected) * itemHeight + offset;
            float far = Math.min(1, Math.abs(y - cy) / (2 * itemHeight));
            paint.setTextSize((20 - 6 * far) * scaled);
            paint.setColor(0x333333 | ((int) (255 * (1 - 0.7f * far)) << 24));
            canvas.drawText(items[i], cx, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < items.length - 1) {
                    selected++;
                    offset += itemHeight;
                }
                break;
            default:
                offset = 0;
                break;
        }
        invalidate();
        return true;
    }
}
