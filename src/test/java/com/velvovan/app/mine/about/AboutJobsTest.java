package com.velvovan.app.mine.about;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.launchApp;
import static com.velvovan.app.AppTestSupport.logInNewUser;
import static com.velvovan.app.AppTestSupport.text;
import static com.velvovan.app.mine.settings.MineScreens.open;
import static com.velvovan.app.mine.settings.MineScreens.openMine;
import static com.velvovan.app.mine.settings.MineScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.about.feedback.FeedbackActivity;
import com.velvovan.app.mine.about.notes.NotesActivity;
import com.velvovan.stub.StandInBackend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About with the update check and download, feedback, and the release notes. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws IOException {
        AppTestSupport.stopBackend(backend);
    }

    private Activity openAbout(String email) throws Exception {
        MainActivity main = launchApp();
        logInNewUser(backend, email);
        // open taps the About entry on the Mine screen and yields the AboutActivity that the tap
        // starts.
        return open(main, openMine(main), R.id.ll_about_us, AboutActivity.class).get();
    }

    @Test
    public void aboutShowsContactsAndVersionAndDownloadsTheUpdate() throws Exception {
        Activity about = openAbout("ivy.a@example.com");
        idleUntil(() -> "400-000-0000".equals(text(about, R.id.tv_phone)));
        assertEquals("support@exchange.example", text(about, R.id.tv_email));
        assertEquals("V 1.0.0", text(about, R.id.tv_version));

        click(about, R.id.btn_complete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.0.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "app.apk").build())
                .execute().body().bytes();
        File saved = new File(about.getExternalFilesDir(null), "app.apk");
        // The download runs in the background. It counts as done once the saved file reaches the
        // served length, and it must then match byte for byte.
        idleUntil(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void feedbackReachesTheStandIn() throws Exception {
        Activity feedback = open(openAbout("jon.b@example.com"), R.id.ll_feedback, FeedbackActivity.class).get();
        click(feedback, R.id.btn_submit);
        // Submitting the empty form stops at the missing title.
        assertEquals(feedback.getString(R.string.input_feedback_title), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_title, "Chart");
        type(feedback, R.id.et_content, "The K-line page loads slowly.");
        type(feedback, R.id.et_phone, "13700000000");
        click(feedback, R.id.btn_submit);
        idleUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void releaseNotesListTheVersions() throws Exception {
        Activity notes = open(openAbout("kim.c@example.com"), R.id.ll_notes, NotesActivity.class).get();
        RecyclerView rows = notes.findViewById(R.id.rv_notes);
        // Three rows are laid out once the notes load; rows 1 and 2 hold the two versions checked
        // by position.
        idleUntil(() -> rows.getChildCount() == 3);
        // The loading view is hidden once the notes are in.
        assertFalse(notes.findViewById(R.id.ll_load).isShown());
        assertEquals("V1.0.1", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_version)).getText().toString());
        assertEquals("2024-02-01", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("V1.0.0", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_version)).getText().toString());
    }
}
