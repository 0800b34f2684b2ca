package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrozo.propertymanagement.activity.LoginActivity;
import com.dalrozo.propertymanagement.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and saves the screen it shows to target/launch.png.
 * With -Dapp.host=URL it runs against a backend stand-in started by hand.
 */
public class LaunchAppTest extends AppTestBase {

    @Test
    public void splashWithoutSavedLoginOpensLogin() throws Exception {
        if (System.getProperty("app.host") != null) {
            App.host = System.getProperty("app.host");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Activity shown = launch(nextStarted(splash));
        assertEquals(LoginActivity.class, shown.getClass());

        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
