/*
 * A RecyclerView that draws a hint string centred in grey while the hint is set and the adapter is
 * missing or empty. showEmpty, showError and showContent only change that string and ask for a
 * redraw; whether it shows is decided on each onDraw.
 */
package com.dalrozo.propertymanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of RecycleFragment: while it has no items it can show a centred hint for "no data"
 * or "loading failed".
 */
public class EmptyRecyclerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hint;

    public EmptyRecyclerView(Context context) {
        this(context, null);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity rather than density, so the 14 sp hint follows the user's font size
        // setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void showEmpty() {
        setHint("暂无数据");
    }

    public void showError() {
        setHint("加载失败，下拉重试");
    }

    public void showContent() {
        setHint(null);
    }

    private void setHint(String text) {
        hint = text;
        // RecyclerView can skip onDraw while its will-not-draw flag is set; clearing it here makes
        // sure onDraw runs and the hint gets painted.
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // A hint left set stays hidden once the adapter has items. The text baseline sits at half
        // height, so the text appears slightly above the centre.
        if (hint != null && (getAdapter() == null || getAdapter().getItemCount() == 0)) {
            c.drawText(hint, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
