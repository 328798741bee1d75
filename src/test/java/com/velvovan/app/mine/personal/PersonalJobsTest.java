package com.velvovan.app.mine.personal;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.launchApp;
import static com.velvovan.app.AppTestSupport.logInNewUser;
import static com.velvovan.app.AppTestSupport.text;
import static com.velvovan.app.mine.settings.MineScreens.data;
import static com.velvovan.app.mine.settings.MineScreens.open;
import static com.velvovan.app.mine.settings.MineScreens.openMine;
import static com.velvovan.app.mine.settings.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.personal.verified.VerifiedActivity;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal details from the user's info, and identity verification shown back there. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Replaced in every setUp, so each test starts with a fresh, unverified user.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws IOException {
        AppTestSupport.stopBackend(backend);
    }

    @Test
    public void personalDetailsShowTheMaskedAccountAndUid() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "erin.k@example.com");
        Activity personal = open(main, openMine(main), R.id.ll_personal_center, PersonalActivity.class).get();

        assertEquals("er****@example.com", text(personal, R.id.tv_phone));
        int id = data(backend, "api/user/info", token).get("id").getAsInt();
        // The UID text is the uid string followed by the id the server assigned.
        assertEquals(personal.getString(R.string.uid) + id, text(personal, R.id.tv_uid));
        // An unverified user sees the verification button, with no verified panel and no loading
        // view.
        assertTrue(personal.findViewById(R.id.btn_verification).isShown());
        assertFalse(personal.findViewById(R.id.ll_verified).isShown());
        assertFalse(personal.findViewById(R.id.ll_load).isShown());
    }

    @Test
    public void identityVerificationWithACountryFromTheListIsShownBack() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "finn.o@example.com");
        Activity personal = open(main, openMine(main), R.id.ll_personal_center, PersonalActivity.class).get();
        Activity verified = open(personal, R.id.btn_verification, VerifiedActivity.class).get();

        type(verified, R.id.et_name, "Finn O");
        type(verified, R.id.et_passport, "P7654321");
        click(verified, R.id.btn_submit);
        // A submission with a name and passport but no country is refused with a toast, read right
        // after the click.
        assertEquals(verified.getString(R.string.choose_country), ShadowToast.getTextOfLatestToast());
        // Keeps tapping the region field until a popup exists, since the list can only open once
        // it is ready; each poll taps again.
        idleUntil(() -> {
            click(verified, R.id.et_region);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        ListView countries = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The list holds five countries; picking position 1 fills the field with "United States".
        assertEquals(5, countries.getAdapter().getCount());
        countries.performItemClick(null, 1, 1);
        assertEquals("United States", text(verified, R.id.et_region));
        click(verified, R.id.btn_submit);
        idleUntil(verified::isFinishing);

        // Robolectric does not deliver the result by itself; once it is handed over, the personal
        // screen swaps the button for the verified panel.
        shadowOf(personal).receiveResult(verified.getIntent(), shadowOf(verified).getResultCode(),
                shadowOf(verified).getResultIntent());
        assertTrue(personal.findViewById(R.id.ll_verified).isShown());
        assertFalse(personal.findViewById(R.id.btn_verification).isShown());
        assertEquals("Finn O", text(personal, R.id.tv_name));
        // The region view shows "2" for the picked country, not its name.
        assertEquals("2", text(personal, R.id.tv_region));
        JsonObject auth = data(backend, "api/user/info", token).getAsJsonObject("user_auth");
        // The server has recorded the verification with status 1 and the passport number typed in.
        assertEquals(1, auth.get("status").getAsInt());
        assertEquals("P7654321", auth.get("certificate_num").getAsString());
    }

    private static ListView listIn(PopupWindow popup) {
        View content = popup.getContentView();
        // Walks down through first children from the popup's content until it reaches a ListView.
        while (!(content instanceof ListView)) {
            content = ((ViewGroup) content).getChildAt(0);
        }
        return (ListView) content;
    }
}
