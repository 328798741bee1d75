package com.velvovan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvovan.app.main.LoadActivity;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the screen tests share: the stand-in backend the app is pointed at, idling the main looper
 * until an answer shows, following started activities, and an account to be logged in with.
 */
public final class AppTestSupport {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AppTestSupport() {
    }

    public static StandInBackend startBackend() throws IOException {
        StandInBackend backend = new StandInBackend().start(0);
        System.setProperty("exchange.host", backend.hostPort());
        return backend;
    }

    public static void stopBackend(StandInBackend backend) throws IOException {
        System.clearProperty("exchange.host");
        AppUtils.logout();
        backend.shutdown();
    }

    /** Runs the main looper (and its clock) for the given time, letting OkHttp's threads answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** The app's start: LoadActivity with the storage permission granted, followed into MainActivity. */
    public static MainActivity launchApp() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        idleUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
        MainActivity main = follow(load, MainActivity.class);
        idle(300);
        return main;
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, one per line. */
    public static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The stand-in's answer to a call made as another client of the account would make it. */
    public static JsonObject api(StandInBackend backend, String method, String path, String token, String... kv)
            throws IOException {
        HttpUrl.Builder url = HttpUrl.get(backend.url() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            if ("GET".equals(method)) {
                url.addQueryParameter(kv[i], kv[i + 1]);
            } else {
                form.add(kv[i], kv[i + 1]);
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (token != null) {
            request.header("token", token);
        }
        if (!"GET".equals(method)) {
            request.method(method, form.build());
        }
        return JsonParser.parseString(CLIENT.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    /** Registers an account by email with the code the stand-in sent; returns its token. */
    public static String register(StandInBackend backend, String email, String password) throws IOException {
        api(backend, "POST", "api/auth/sendYzm", null, "accept_device", email, "site", "1");
        JsonObject answer = api(backend, "POST", "api/auth/register", null, "login_name", email,
                "yzm", backend.lastCode(email, 1), "login_pwd", password, "reg_type", "1", "device", "2");
        assertEquals(answer.toString(), ApiConsts.SUCCESS, answer.get("ret").getAsInt());
        return answer.getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * A new account, logged in as LoginFragment leaves the app after a sign-in: the token saved
     * and the "main"/"login" broadcast sent, so the main screen reloads what it keeps for a user.
     */
    public static String logInNewUser(StandInBackend backend, String email) throws Exception {
        String token = register(backend, email, "secret123");
        AppUtils.saveToken(token);
        Intent intent = new Intent("main").putExtra("main", "login");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle(500);
        return token;
    }
}
