/*
 * Stand-in for Fragmentation's swipe-back module (me.yokeyword:fragmentation-swipeback): only the
 * switch is kept; edge-swipe gestures are not provided.
 */
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportActivity;

public class SwipeBackActivity extends SupportActivity {
    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
