package com.velvovan.app.mine.settings;

import static com.velvovan.app.AppTestSupport.api;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.mine.MineFragment;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.utils.PreferenceHelper;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the Mine-area tests share: the Mine tab, screens opened with their controllers (so a
 * test can bring a screen back to the front), typing, the stored beans and the stand-in's view.
 */
public final class MineScreens {

    private MineScreens() {
    }

    /** The logged-in Mine page, once it shows the user's UID. */
    public static View openMine(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.rb_mine).performClick();
        idleUntil(() -> {
            MineFragment mine = fragment(main, MineFragment.class);
            return mine != null && mine.isVisible() && ((TextView) mine.getView().findViewById(R.id.tv_uid)).length() > 0;
        });
        return fragment(main, MineFragment.class).getView();
    }

    /** Taps the view {@code id} under {@code page} and builds the screen that the tap started. */
    public static <T extends Activity> ActivityController<T> open(Activity from, View page, int id, Class<T> type) {
        assertTrue(page.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    public static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type) {
        return open(from, from.findViewById(android.R.id.content), id, type);
    }

    /** The screen comes to the front again, as when the screen on top of it closes. */
    public static void comeBack(ActivityController<?> screen) {
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static <T> T stored(String key, Class<T> type) {
        return PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject(key, type);
    }

    /** The data of a successful call. */
    public static JsonObject data(StandInBackend backend, String path, String token) throws IOException {
        JsonObject answer = api(backend, "GET", path, token);
        assertEquals(answer.toString(), ApiConsts.SUCCESS, answer.get("ret").getAsInt());
        return answer.getAsJsonObject("data");
    }
}
