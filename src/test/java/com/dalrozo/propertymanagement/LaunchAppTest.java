/*
 * Starts the app at its splash screen as a launcher would, waits for the splash to finish, then
 * launches the activity it started and checks which screen that is. It then draws the screen's
 * window into a PNG file. Two optional system properties change the run: app.host replaces the
 * server host before anything starts, and app.login logs a user in first, which makes the expected
 * screen MainActivity instead of LoginActivity.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrozo.propertymanagement.activity.LoginActivity;
import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as the launcher does and saves the screen it shows to target/launch.png.
 * -Dapp.host=URL runs it against a backend stand-in started by hand; -Dapp.login=phone:password
 * logs that user in first, so the start opens the main screen.
 */
public class LaunchAppTest extends AppTestBase {

    @Test
    public void splashOpensLoginWithoutASavedLogin() throws Exception {
        // The host must be replaced before any activity is built, or the splash could already have
        // requested the old host.
        if (System.getProperty("app.host") != null) {
            App.host = System.getProperty("app.host");
        }
        String saved = System.getProperty("app.login");
        if (saved != null) {
            // The value is split at each colon, so part 0 is the phone and part 1 the password,
            // and a password that contains a colon is cut at that colon.
            login(saved.split(":")[0], saved.split(":")[1]);
        }
        // setup() takes the splash through create, start and resume, so it can decide where to go
        // and finish itself.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The intent the splash started is launched as a real activity, so the assertion checks
        // the screen a user would land on.
        Activity shown = launch(nextStarted(splash));
        assertEquals(saved == null ? LoginActivity.class : MainActivity.class, shown.getClass());
        settle();

        View decor = shown.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this step relies on the window having
        // been laid out by setup and settle.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file is the only check made on the saved image.
        assertTrue(png.length() > 0);
    }
}
