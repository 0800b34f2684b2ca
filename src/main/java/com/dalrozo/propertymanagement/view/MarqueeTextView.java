package com.dalrozo.propertymanagement.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls from right to left, one step every 30 ms. After each full pass it
 * calls {@link Callbalk#onFinish()} and starts again unless stopped.
 */
public class MarqueeTextView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int stepPx;
    private Callbalk callbalk;
    private boolean stop;
    private int x;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            x += stepPx;
            if (x > getPaint().measureText(getText().toString())) {
                if (callbalk != null) {
                    callbalk.onFinish();
                }
                if (stop) {
                    return;
                }
                x = -getWidth();
            }
            scrollTo(x, 0);
            handler.postDelayed(this, 30);
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        stepPx = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
    }

    public void setCallbalk(Callbalk callbalk) {
        this.callbalk = callbalk;
    }

    /**
     * true stops scrolling after the current pass; false lets it go on.
     */
    public void setStopMarquee(boolean stop) {
        this.stop = stop;
    }

    /**
     * Starts a pass with the text entering from the right edge.
     */
    public void Start() {
        handler.removeCallbacks(step);
        x = -getWidth();
        scrollTo(x, 0);
        handler.postDelayed(step, 30);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    /**
     * Told after every full scroll pass.
     */
    public interface Callbalk {
        void onFinish();
    }
}
