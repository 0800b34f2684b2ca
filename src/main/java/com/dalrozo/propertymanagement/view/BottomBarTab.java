/*
 * Builds a tab view in code: a 24 dp square icon above a 12 sp title, stacked vertically and
 * centred. The overridden setSelected recolours both children. The constructor calls it with
 * false, so a new tab starts grey until BottomBar sets its state.
 */
package com.dalrozo.propertymanagement.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;

/**
 * One tab of {@link BottomBar}: an icon over a title, both tinted with colorPrimary while
 * selected and grey otherwise.
 */
public class BottomBarTab extends LinearLayout {

    private static final int GREY = 0xFF999999;

    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, @DrawableRes int iconRes, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px, and the int cast truncates
        // any fraction.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setSelected(false);
    }

    /**
     * Reads both icon and title, so the constructor must assign them before its own setSelected
     * call.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // setColorFilter with one colour tints every opaque pixel of the icon, so the icon's own
        // colours are replaced, not mixed.
        int color = selected ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : GREY;
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
