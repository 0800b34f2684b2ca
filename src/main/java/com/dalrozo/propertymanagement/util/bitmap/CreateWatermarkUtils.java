package com.dalrozo.propertymanagement.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds the maintenance photo watermark: a badge with time, date, register code, address and a
 * line of text, drawn at the bottom left of the photo.
 */
public class CreateWatermarkUtils {

    public static Bitmap resizeImage(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    public static Bitmap resizeBitmap(Bitmap src, int w, int h) {
        return resizeImage(src, w, h);
    }

    /**
     * A copy of the badge with the time large, then the date, register code, address and line in
     * white; text sizes follow the badge width and long lines shrink to fit.
     */
    public static Bitmap createWatermark(Bitmap badge, String date, String time, String registerCode,
                                         String address, String line) {
        Bitmap out = badge.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float unit = out.getWidth() / 12f;
        float width = out.getWidth() - unit;
        float y = unit * 2.5f;
        paint.setTextSize(unit * 2.2f);
        canvas.drawText(time, unit / 2, y, paint);
        for (String text : new String[]{date, registerCode, address, line}) {
            if (text == null) {
                continue;
            }
            paint.setTextSize(unit);
            paint.setTextSize(Math.min(unit, unit * width / Math.max(1, paint.measureText(text))));
            y += unit * 1.5f;
            canvas.drawText(text, unit / 2, y, paint);
        }
        return out;
    }

    /**
     * A copy of src with mark at the bottom left and, if given, the title centred at the top.
     */
    public static Bitmap watermarkBitmap(Bitmap src, Bitmap mark, String title) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mark, 0, out.getHeight() - mark.getHeight(), null);
        if (title != null && !title.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(out.getWidth() / 20f);
            canvas.drawText(title, out.getWidth() / 2f, paint.getTextSize() * 1.5f, paint);
        }
        return out;
    }

    /**
     * Writes the bitmap to the file as JPEG (quality 90) and returns the file's absolute path.
     */
    public static String saveBitmap(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("图片保存失败");
            }
        }
        return file.getAbsolutePath();
    }
}
