package com.solletor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.user.activity.RegisterActivity;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stub server for each test, the app pointed at it, and helpers that
 * let the app's OkHttp calls finish and their main-thread callbacks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = new StubServer(0).start();
        System.setProperty("api.base.url", server.baseUrl());
    }

    /**
     * xUtils keeps the first Application it is given and one DbManager per database name for the
     * life of the JVM; each test has a new Application, so it gets a fresh database as a new install.
     */
    @Before
    public void freshDatabase() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field managers = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    @After
    public void closeActivities() {
        server.stop();
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Starts an activity the way the system does (one that finishes in onCreate goes no further) and
     * lets its first requests finish.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        controllers.add(c);
        settle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Starts the activity that {@code from} asked for last, its intent marshalled on the way as on a device. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started by " + from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, parcelled(next));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The intent as the receiving screen gets it on a device: marshalled, so the screens do not
     * share the objects in its extras (Robolectric hands over the same objects).
     */
    protected static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Hands what the picker screen answered back to the screen that asked. */
    protected static void returnTo(Activity caller, Activity picker) {
        if (!picker.isFinishing()) throw new AssertionError(picker + " did not finish");
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                parcelled(shadowOf(picker).getResultIntent()));
        settle();
    }

    /** Runs the main looper until no HTTP call is in flight and nothing is left to run now. */
    protected static void settle() {
        OkHttpClient client = client();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("HTTP calls still running");
    }

    private static OkHttpClient client() {
        for (Field f : HttpManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == OkHttpClient.class) {
                try {
                    f.setAccessible(true);
                    return (OkHttpClient) f.get(null);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("HttpManager holds no OkHttpClient");
    }

    /** Lets {@code ms} of main-thread time pass (delayed messages run), then settles. */
    protected static void waitFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registers {@code mobile} on the register screen (the SMS code the server sent), pressing the
     * button {@code submitId}; returns the screen that registering opens.
     */
    protected Activity register(Activity registerScreen, String mobile, String password, int submitId) {
        type(registerScreen, R.id.act_register_edittext_username, mobile);
        click(registerScreen, R.id.act_register_getcode);
        type(registerScreen, R.id.act_register_edittext_code, server.lastSmsCode(mobile));
        type(registerScreen, R.id.act_register_edittext_password, password);
        click(registerScreen, submitId);
        return follow(registerScreen);
    }

    /** Registers through a new register screen; returns the home screen it opens, logged in. */
    protected Activity register(String mobile, String password) {
        return register(start(RegisterActivity.class), mobile, password, R.id.act_register_submit);
    }

    /** The personal centre, the home grid's last entry. */
    protected Activity mine(Activity home) {
        GridView grid = home.findViewById(R.id.act_main_gridview);
        grid.performItemClick(null, 7, 7);
        return follow(home);
    }

    /** Taps a row of the personal centre's menu and opens what it asks for. */
    protected Activity mineRow(Activity mine, int position) {
        ListView list = mine.findViewById(R.id.act_mine_listiview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(mine);
    }

    /** The user comes back to {@code a} from a screen it opened: it pauses and resumes, then settles. */
    protected void backTo(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().resume();
                settle();
                return;
            }
        }
        throw new AssertionError(a + " was not started by start()");
    }

    /** Posts a form straight to the stub server (for state a test needs first); returns the reply text. */
    protected String serverPost(String path, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = client().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Pulls the list down from its top and lets go, which reloads its first page. */
    protected static void pullToRefresh(MyListView list) {
        list.setSelection(0);
        waitFor(50);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 300, 0));
        settle();
    }

    /** Scrolls the list to its last row, which brings the footer in and loads the next page. */
    protected static void scrollToEnd(MyListView list) {
        list.setSelection(list.getCount() - 2);
        waitFor(50);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Every text the window shows, for assertions on what a user sees. */
    protected static String screen(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) b.append(shown).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }
}
