package com.dalrozo.propertymanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts a fresh backend stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // a fresh EventBus, so screens left from earlier tests get no events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StubServer.start(0);
        App.host = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (network answers arrive on it). */
    protected static void idleUntil(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!cond.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for a moment, so answers already sent arrive. */
    protected static void settle() {
        final long end = System.currentTimeMillis() + 300;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Logs the seed user in through UserModel, as LoginActivity does. */
    protected static void login(String phone, String password) {
        final boolean[] done = {false};
        UserModel.getInstance().login(phone, password).subscribe(new MyDisposableSubscriber<LoginResult>(null) {
            @Override
            public void onSuccess(LoginResult loginResult) {
                done[0] = true;
            }

            @Override
            public void onServerFail(BaseResult result) {
                fail(result.des);
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Idles until the toast shows text. */
    protected static void awaitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Idles until the view shows text. */
    protected static void awaitText(final TextView view, final String text) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** The activity that activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
