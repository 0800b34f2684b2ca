package com.dalrozo.propertymanagement.view.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A home-screen entry (label and icon from the layout) with a red count badge at the top right
 * of its icon.
 */
public class DotView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badge = "";

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Same rule as HomeFragment.setDot: 0 hides the badge, 1 to 99 show the number and anything
     * above 99 shows "99+".
     */
    public void setNum(int num) {
        badge = num == 0 ? "" : num > 99 ? "99+" : String.valueOf(num);
        invalidate();
    }

    /**
     * The badge text now shown, or "" when hidden.
     */
    public String getBadgeText() {
        return badge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge.isEmpty()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * d);
        float r = Math.max(8 * d, paint.measureText(badge) / 2 + 4 * d);
        Drawable top = getCompoundDrawables()[1];
        // Beside the top icon when there is one, else at the view's top right corner.
        float cx = top != null ? getWidth() / 2f + top.getBounds().width() / 2f : getWidth() - r;
        cx = Math.min(cx, getWidth() - r);
        float cy = r + getPaddingTop() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(badge, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
