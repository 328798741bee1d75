package com.velvovan.app.mine.multiple;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.idle;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.launchApp;
import static com.velvovan.app.AppTestSupport.logInNewUser;
import static com.velvovan.app.AppTestSupport.text;
import static com.velvovan.app.AppTestSupport.api;
import static com.velvovan.app.mine.settings.MineScreens.comeBack;
import static com.velvovan.app.mine.settings.MineScreens.data;
import static com.velvovan.app.mine.settings.MineScreens.open;
import static com.velvovan.app.mine.settings.MineScreens.openMine;
import static com.velvovan.app.mine.settings.MineScreens.stored;
import static com.velvovan.app.mine.settings.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.mine.multiple.email.EmailMultipleActivity;
import com.velvovan.app.mine.multiple.email.bind.EmailBindActivity;
import com.velvovan.app.mine.multiple.google.GoogleMultipleActivity;
import com.velvovan.app.mine.multiple.phone.PhoneMultipleActivity;
import com.velvovan.app.mine.multiple.phone.bind.PhoneBindActivity;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.user.safety.SafetyActivity;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The second factors, each bound or set up and turned off again through the safety check. */
@RunWith(RobolectricTestRunner.class)
public class MultipleJobsTest {

    /**
     * Replaced in every setUp, so no user, code or order carries over from one test to the next.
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
    public void theListShowsWhichFactorsAreOn() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "ada.f@example.com");
        // Switches a factor on at the server before the list opens, so the list has to learn it
        // from its status request. The assertions below expect email to read as turned on and the
        // others as unopened, and this call fails the test at once unless ret equals
        // ApiConsts.SUCCESS.
        assertEquals(ApiConsts.SUCCESS, api(backend, "PUT", "api/user/setSecrityMethod", token, "type", "2", "on", "1").get("ret").getAsInt());
        Activity list = open(main, openMine(main), R.id.ll_multiple_verification, MultipleActivity.class).get();

        // The email row is filled in only when the status answer arrives, so the test polls for
        // it. The phone and Google rows are read afterwards, once that answer is known to have
        // landed.
        idleUntil(() -> list.getString(R.string.turned_on).equals(text(list, R.id.tv_email)));
        assertEquals(list.getString(R.string.unopened), text(list, R.id.tv_phone));
        assertEquals(list.getString(R.string.unopened), text(list, R.id.tv_google));
        // The screen also stores the status locally, and the stored bean must agree with what the
        // server said.
        assertEquals(1, stored("multiple", MultipleBean.class).getEmail());

        // Left again before the status arrives: the late answer leaves the closed screen alone.
        synchronized (backend) {
            // The whole open-to-destroy lifecycle runs inside the block held on the backend's
            // monitor, so the destroy is done before the block lets go.
            open(main, openMine(main), R.id.ll_multiple_verification, MultipleActivity.class).pause().stop().destroy();
        }
        // Gives the pending answer time to be handled after the destroy. There is no assertion, so
        // the test fails only if handling it on the closed screen throws.
        idle(500);
    }

    @Test
    public void bindAnEmailThenTurnItOffThroughTheSafetyCheck() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "bo.e@example.com");
        Activity list = open(main, openMine(main), R.id.ll_multiple_verification, MultipleActivity.class).get();
        // The controller is kept, not only the activity, because comeBack needs it to bring the
        // email screen back after the bind screen finishes.
        ActivityController<EmailMultipleActivity> emailScreen = open(list, R.id.ll_email, EmailMultipleActivity.class);
        Activity email = emailScreen.get();
        // A new user has no email bound, so tapping the unchecked box leads to binding rather than
        // to the safety check.
        assertEquals(email.getString(R.string.unbound), text(email, R.id.tv_content));

        Activity bind = open(email, R.id.cb_verified, EmailBindActivity.class).get();
        type(bind, R.id.et_email, "bo.e@example.com");
        click(bind, R.id.tv_send_email);
        idleUntil(() -> backend.lastCode("bo.e@example.com", 9) != null);
        // A wrong code goes first: the server refuses it with the toast below and the bind screen
        // stays open, so the right code can be typed into the same field.
        type(bind, R.id.et_email_code, "00000");
        click(bind, R.id.btn_confirm);
        idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_email_code, backend.lastCode("bo.e@example.com", 9));
        click(bind, R.id.btn_confirm);
        // Success shows as the bind screen finishing.
        idleUntil(bind::isFinishing);
        comeBack(emailScreen);
        assertTrue(((CheckBox) email.findViewById(R.id.cb_verified)).isChecked());
        assertEquals("bo.e@example.com", text(email, R.id.tv_content));
        assertEquals(1, stored("multiple", MultipleBean.class).getEmail());

        // Turning the factor off goes through the safety check; with only email on, that screen
        // shows no phone or Google row.
        SafetyActivity safety = passSafetyCheck(email, R.id.cb_verified, "email");
        assertFalse(safety.findViewById(R.id.cl_phone).isShown());
        assertFalse(safety.findViewById(R.id.cl_google).isShown());
        // The email screen updates asynchronously after it gets the safety result, so the test
        // waits for the unbound text before checking the box, the stored bean and the server.
        idleUntil(() -> email.getString(R.string.unbound).equals(text(email, R.id.tv_content)));
        assertFalse(((CheckBox) email.findViewById(R.id.cb_verified)).isChecked());
        assertEquals(0, stored("multiple", MultipleBean.class).getEmail());
        assertEquals(0, data(backend, "api/user/userSecurityInfo", token).get("email").getAsInt());
    }

    @Test
    public void bindAPhoneThenTurnItOffThroughTheSafetyCheck() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "cy.p@example.com");
        Activity list = open(main, openMine(main), R.id.ll_multiple_verification, MultipleActivity.class).get();
        ActivityController<PhoneMultipleActivity> phoneScreen = open(list, R.id.ll_phone, PhoneMultipleActivity.class);
        Activity phone = phoneScreen.get();

        Activity bind = open(phone, R.id.cb_verified, PhoneBindActivity.class).get();
        // Ten digits are refused on the spot: the toast is read right after the click without
        // idling, so the check runs before any request.
        type(bind, R.id.et_phone, "1391234567");
        click(bind, R.id.tv_send_phone);
        assertEquals(bind.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());
        // Eleven digits pass the local check and a code is sent.
        type(bind, R.id.et_phone, "13912345678");
        click(bind, R.id.tv_send_phone);
        idleUntil(() -> backend.lastCode("13912345678", 8) != null);
        // Unlike the email test, no wrong code is tried here.
        type(bind, R.id.et_phone_code, backend.lastCode("13912345678", 8));
        click(bind, R.id.btn_confirm);
        idleUntil(bind::isFinishing);
        comeBack(phoneScreen);
        assertEquals("13912345678", text(phone, R.id.tv_content));
        assertEquals(1, stored("multiple", MultipleBean.class).getMobile());

        SafetyActivity safety = passSafetyCheck(phone, R.id.cb_verified, "phone");
        // Only the phone row is shown, since phone is the only factor this user has on.
        assertFalse(safety.findViewById(R.id.cl_email).isShown());
        idleUntil(() -> phone.getString(R.string.unbound).equals(text(phone, R.id.tv_content)));
        assertEquals(0, stored("multiple", MultipleBean.class).getMobile());
        assertEquals(0, data(backend, "api/user/userSecurityInfo", token).get("mobile").getAsInt());
    }

    @Test
    public void setUpTheAuthenticatorThenTurnItOffThroughTheSafetyCheck() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "di.g@example.com");
        Activity list = open(main, openMine(main), R.id.ll_multiple_verification, MultipleActivity.class).get();
        Activity google = open(list, R.id.ll_google, GoogleMultipleActivity.class).get();
        // The setup panel shows only after the screen's request for the key returns.
        idleUntil(() -> google.findViewById(R.id.ll_google_setup).isShown());
        // The key shown for setting up an authenticator must be exactly 16 characters long.
        assertEquals(16, text(google, R.id.tv_google_key).length());

        type(google, R.id.et_google_code, "000000");
        click(google, R.id.btn_google_enable);
        idleUntil(() -> "wrong Google code".equals(ShadowToast.getTextOfLatestToast()));
        type(google, R.id.et_google_code, backend.googleCode("di.g@example.com"));
        click(google, R.id.btn_google_enable);
        // Enabling ends with the box checked, the setup panel hidden and the stored bean marking
        // Google on.
        idleUntil(() -> ((CheckBox) google.findViewById(R.id.cb_google)).isChecked());
        assertFalse(google.findViewById(R.id.ll_google_setup).isShown());
        assertEquals(1, stored("multiple", MultipleBean.class).getGoogle());

        // The Google screen uses its own box, cb_google, rather than cb_verified.
        SafetyActivity safety = passSafetyCheck(google, R.id.cb_google, "google");
        assertFalse(safety.findViewById(R.id.cl_email).isShown());
        // Waits for the state text to read off before it checks the box, the stored bean and the
        // server.
        idleUntil(() -> google.getString(R.string.l_widget_google_off).equals(text(google, R.id.tv_google_state)));
        assertFalse(((CheckBox) google.findViewById(R.id.cb_google)).isChecked());
        assertEquals(0, stored("multiple", MultipleBean.class).getGoogle());
        assertEquals(0, data(backend, "api/user/userSecurityInfo", token).get("google").getAsInt());
    }

    @Test
    public void bindScreensCheckTheAddressAndTheCodeBeforeAskingTheStandIn() {
        // The bind screens are built on their own, with no login and no backend, so every toast
        // here comes from checks the screens make before any request.
        Activity email = Robolectric.buildActivity(EmailBindActivity.class).setup().get();
        // An address without "@" fails the format check when a code is asked for.
        type(email, R.id.et_email, "bo.example.com");
        click(email, R.id.tv_send_email);
        assertEquals(email.getString(R.string.input_eamil_error), ShadowToast.getTextOfLatestToast());
        type(email, R.id.et_email, "bo@example.com");
        // A valid address with an empty code asks for the code. Then a code of four digits with
        // spaces around them is refused with code_error.
        click(email, R.id.btn_confirm);
        assertEquals(email.getString(R.string.input_email_code), ShadowToast.getTextOfLatestToast());
        type(email, R.id.et_email_code, " 1234 ");
        click(email, R.id.btn_confirm);
        assertEquals(email.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());

        Activity phone = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        // On the phone screen, an empty number is caught first, then a number with no code.
        click(phone, R.id.btn_confirm);
        assertEquals(phone.getString(R.string.input_phone_please), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phone, "13912345678");
        click(phone, R.id.btn_confirm);
        assertEquals(phone.getString(R.string.input_phone_code), ShadowToast.getTextOfLatestToast());
        // The email screen's send button is still enabled after the refused send.
        assertTrue(email.findViewById(R.id.tv_send_email).isEnabled());
    }

    /**
     * Taps the checked box of a factor, passes the safety check with the code of that factor (the
     * only row the check shows) and hands its result back to the factor's screen.
     */
    private SafetyActivity passSafetyCheck(Activity screen, int box, String factor) throws Exception {
        // Tapping a checked box opens the safety screen instead of a bind screen.
        SafetyActivity safety = open(screen, box, SafetyActivity.class).get();
        // The stored bean holds the bound address and number that the codes are sent to.
        MultipleBean bean = stored("multiple", MultipleBean.class);
        // Only the factor being turned off has a row on the safety screen. Each branch asserts
        // that the row shows and fills in its code.
        if ("email".equals(factor)) {
            assertTrue(safety.findViewById(R.id.cl_email).isShown());
            click(safety, R.id.tv_send_email);
            idleUntil(() -> backend.lastCode(bean.getU_email(), 10) != null);
            type(safety, R.id.et_email_code, backend.lastCode(bean.getU_email(), 10));
        } else if ("phone".equals(factor)) {
            assertTrue(safety.findViewById(R.id.cl_phone).isShown());
            click(safety, R.id.tv_send_sms);
            idleUntil(() -> backend.lastCode(bean.getU_mobile(), 10) != null);
            type(safety, R.id.et_phone_code, backend.lastCode(bean.getU_mobile(), 10));
        } else {
            assertTrue(safety.findViewById(R.id.cl_google).isShown());
            type(safety, R.id.et_google_code, backend.googleCode(bean.getU_email()));
        }
        click(safety, R.id.btn_confirm);
        idleUntil(safety::isFinishing);
        // On success the safety screen finishes with result code 200.
        assertEquals(200, shadowOf(safety).getResultCode());
        // Robolectric does not deliver a finished screen's result by itself, so the shadow hands
        // it to the factor screen, which then turns the factor off.
        shadowOf(screen).receiveResult(safety.getIntent(), shadowOf(safety).getResultCode(), shadowOf(safety).getResultIntent());
        return safety;
    }
}
