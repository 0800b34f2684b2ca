/*
 * Lets the user sign on a PadView added to the layout and returns the signature as a file. The
 * caller chooses the EventTag for the reply. save renders the pad into a bitmap and writes it as a
 * PNG under files/signature, then posts that tag with the absolute path and pops the screen.
 * PadView records the finger's strokes in one Path and sets drawn once the finger has moved; save
 * requires drawn.
 */
package com.dalrozo.propertymanagement.fragment.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子签名: a pad to sign with the finger. 确定 saves the signature as a PNG in the app's files and
 * posts the reply tag with its path; 清除 starts again.
 */
public class SignatureFragment extends BaseFragment {
    /**
     * Argument key for the EventTag that the reply is posted under.
     */
    private static final String TAG = "tag";
    private PadView pad;

    public static SignatureFragment newInstance(EventTag tag) {
        Bundle args = new Bundle();
        args.putSerializable(TAG, tag);
        SignatureFragment fragment = new SignatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signature;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("电子签名");
        setPopOrFinish();
        pad = new PadView(getHostActivity());
        ((FrameLayout) findViewById(R.id.fl_pad)).addView(pad);
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (!pad.drawn) {
            toast("请先签名");
            return;
        }
        // The bitmap matches the pad's current size. View.draw paints the white background before
        // the strokes, so the PNG has no transparent areas.
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(bitmap));
        // A millisecond timestamp names each file, so a later save writes a new file instead of
        // overwriting the old one. mkdirs creates the signature folder on first use.
        File file = new File(getHostActivity().getFilesDir(), "signature/" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure nothing is posted and the screen stays open.
            toast("签名保存失败");
            return;
        }
        MyEvent event = new MyEvent((EventTag) getArguments().getSerializable(TAG));
        event.setObject(file.getAbsolutePath());
        postEvent(event);
        pop();
    }

    /** Draws the strokes of the finger in black on white. */
    static class PadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean drawn;

        PadView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // 4 dp converted to pixels: at density 2 the stroke is 8 px wide. The paint keeps
            // Paint's default black color.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        void clear() {
            // Resetting both the path and the drawn flag makes save refuse until the user signs
            // again.
            path.reset();
            drawn = false;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event starts a new subpath, so separate strokes are not joined. Only a move
            // counts as drawing, so a lone tap leaves drawn false.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                drawn = true;
            }
            invalidate();
            // Returning true consumes the down event, which keeps the following move events coming
            // to this view.
            return true;
        }
    }
}
