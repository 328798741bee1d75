/*
 * Runs the account jobs through the real screens against a new backend in each test. The jobs are
 * log in with captcha, the new-device check, register by phone or e-mail, password reset by phone
 * or e-mail with the safety screen, and the user agreement. User-side helpers type and tap as a
 * user would. Backend-side helpers call the API directly with api and read sent codes with
 * backend.lastCode, as another client and the user's inbox would. Each started screen is built
 * separately with follow, so the test hands SafetyActivity's result to ResetActivity itself.
 * Outcomes are confirmed on screen and by signIn, whose ret is ApiConsts.SUCCESS for an accepted
 * password and 403 for a refused one.
 */
package com.velvovan.app.user;

import static com.velvovan.app.AppTestSupport.api;
import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.follow;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.launchApp;
import static com.velvovan.app.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.mine.MineFragment;
import com.velvovan.app.main.mine.MineNotLoginFragment;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.user.checklogin.CheckLoginActivity;
import com.velvovan.app.user.login.LoginActivity;
import com.velvovan.app.user.register.RegisterActivity;
import com.velvovan.app.user.register.RegisterEmailFragment;
import com.velvovan.app.user.register.RegisterPhoneFragment;
import com.velvovan.app.user.reset.ResetActivity;
import com.velvovan.app.user.reset.ResetEmailFragment;
import com.velvovan.app.user.reset.ResetPhoneFragment;
import com.velvovan.app.user.safety.SafetyActivity;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in, new-device check, register, reset, texts and the safety check, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * A new backend for every test, assigned in setUp and stopped in tearDown.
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
    public void logInWithCaptchaThenMineShowsTheUser() throws Exception {
        // The account is made through the API, so only the login itself happens on screen.
        AppTestSupport.register(backend, "lina.wu@example.com", "first-pass1");
        MainActivity main = launchApp();
        LoginActivity login = openLogin(main);
        ImageView captcha = login.findViewById(R.id.iv_code);
        // The first captcha image is kept so the test can see it replaced.
        Drawable used = captcha.getDrawable();

        logIn(login, "lina.wu@example.com", "wrong-pass1");
        // The toast carries the backend's message, and no login is recorded.
        idleUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(OneApplication.getInstance().isLoggedIn());

        // The failed sign-in used the captcha up; a new one shows without asking.
        idleUntil(() -> captcha.getDrawable() != used);
        // logIn types lastCaptchaText, which by now is the text of the new captcha.
        logIn(login, "lina.wu@example.com", "first-pass1");
        idleUntil(login::isFinishing);
        assertFalse(OneApplication.getInstance().getToken().isEmpty());
        // Mine shows the account masked: the first three letters of the local part, then ****.
        assertEquals("lin****@example.com", mineAccount(main));
    }

    @Test
    public void loginFromANewDeviceIsConfirmedWithTheEmailCode() throws Exception {
        String token = AppTestSupport.register(backend, "omar.k@example.com", "omar-pass1");
        // Turning this security method on through the API makes the next sign-in from the app go
        // through the check screen instead of finishing.
        assertEquals(ApiConsts.SUCCESS, api(backend, "PUT", "api/user/setSecrityMethod", token, "type", "2", "on", "1").get("ret").getAsInt());
        MainActivity main = launchApp();
        LoginActivity login = openLogin(main);
        logIn(login, "omar.k@example.com", "omar-pass1");
        // The login screen starts the check screen only after the backend answers, so the test
        // waits for a started activity before following it.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        CheckLoginActivity check = follow(login, CheckLoginActivity.class);
        assertEquals("om****@example.com", text(check, R.id.tv_email));
        assertFalse(check.findViewById(R.id.cl_phone).isShown());

        click(check, R.id.tv_send_email);
        // The code is read with the second argument 10, the same number used for codes from the
        // check screen and the safety screen.
        idleUntil(() -> backend.lastCode("omar.k@example.com", 10) != null);
        click(check, R.id.btn_confirm);
        // Confirming with the code field still empty is refused on screen with input_email_code.
        assertEquals(check.getString(R.string.input_email_code), ShadowToast.getTextOfLatestToast());
        type(check.findViewById(android.R.id.content), R.id.et_email_code, backend.lastCode("omar.k@example.com", 10));
        click(check, R.id.btn_confirm);
        idleUntil(check::isFinishing);
        // Passing the check also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertEquals("om****@example.com", mineAccount(main));
    }

    @Test
    public void registerByPhoneLogsTheNewAccountIn() throws Exception {
        MainActivity main = launchApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_create);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The phone page is the first tab and shows without selecting a tab.
        View page = fragment(register, RegisterPhoneFragment.class).getView();

        type(page, R.id.et_phone, "13812345678");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> backend.lastCode("13812345678", 1) != null);
        // Once a code has gone out, the send button is disabled.
        assertFalse(page.findViewById(R.id.tv_send).isEnabled());
        type(page, R.id.et_code, backend.lastCode("13812345678", 1));
        type(page, R.id.et_pwd, "phone-pass1");
        clickIn(page, R.id.btn_complete);
        // Without the agreement box ticked, the form is refused with selected_read_agree.
        assertEquals(register.getString(R.string.selected_read_agree), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.cb_agree).performClick();
        clickIn(page, R.id.btn_complete);
        idleUntil(register::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("138****5678", mineAccount(main));
        // A direct sign-in with the new password confirms the account exists on the backend.
        assertEquals(ApiConsts.SUCCESS, signIn("13812345678", "phone-pass1"));
    }

    @Test
    public void registerByEmailLogsTheNewAccountIn() throws Exception {
        MainActivity main = launchApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_create);
        RegisterActivity register = follow(login, RegisterActivity.class);
        ((TabLayout) register.findViewById(R.id.tab_reset)).getTabAt(1).select();
        View page = fragment(register, RegisterEmailFragment.class).getView();

        type(page, R.id.et_email, "13800001111");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> register.getString(R.string.input_eamil_error).equals(ShadowToast.getTextOfLatestToast()));
        // A phone number typed as the e-mail is refused on screen, and the send button stays
        // enabled because nothing was sent.
        assertTrue(page.findViewById(R.id.tv_send).isEnabled());
        type(page, R.id.et_email, "bo@ex.com");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> backend.lastCode("bo@ex.com", 1) != null);
        type(page, R.id.et_code, "00000");
        type(page, R.id.et_pwd, "email-pass1");
        page.findViewById(R.id.cb_agree).performClick();
        clickIn(page, R.id.btn_complete);
        // A wrong code is refused by the backend with its own message, and the register screen
        // stays open for another try.
        idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        type(page, R.id.et_code, backend.lastCode("bo@ex.com", 1));
        clickIn(page, R.id.btn_complete);
        idleUntil(register::isFinishing);
        assertTrue(login.isFinishing());
        // Here the local part has two letters, so it is hidden completely.
        assertEquals("****@ex.com", mineAccount(main));
        assertEquals(ApiConsts.SUCCESS, signIn("bo@ex.com", "email-pass1"));
    }

    @Test
    public void resetByPhonePassesTheSafetyCheckThenResets() throws Exception {
        // Binding an e-mail turns that check on, so this reset must pass through the safety
        // screen.
        String token = registerByPhone("13987654321", "old-pass11");
        bind(token, "zoe.p@example.com", "1");
        ResetActivity reset = openReset();
        View page = fragment(reset, ResetPhoneFragment.class).getView();

        // A ten-digit number is refused with input_phone_error before any code is sent.
        type(page, R.id.et_phone, "1398765432");
        clickIn(page, R.id.tv_send);
        assertEquals(reset.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_phone, "13987654321");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> backend.lastCode("13987654321", 3) != null);
        type(page, R.id.et_code, backend.lastCode("13987654321", 3));
        type(page, R.id.et_pwd, "new-pass22");
        clickIn(page, R.id.btn_complete);

        idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // The intent that started the safety screen is kept so the result can be handed back for
        // it later.
        Intent started = shadowOf(reset).peekNextStartedActivity();
        SafetyActivity safety = follow(reset, SafetyActivity.class);
        assertEquals("z****@example.com", text(safety, R.id.tv_email));
        // Only an e-mail is bound, so the safety screen shows the e-mail part and hides the phone
        // part.
        assertFalse(safety.findViewById(R.id.cl_phone).isShown());
        click(safety, R.id.tv_send_email);
        idleUntil(() -> backend.lastCode("zoe.p@example.com", 10) != null);
        type(safety.findViewById(android.R.id.content), R.id.et_email_code, backend.lastCode("zoe.p@example.com", 10));
        click(safety, R.id.btn_confirm);
        idleUntil(safety::isFinishing);
        // Each screen was built on its own, so the safety screen's result code and intent are
        // handed to the reset screen by hand, and the reset then goes ahead.
        shadowOf(reset).receiveResult(started, shadowOf(safety).getResultCode(), shadowOf(safety).getResultIntent());
        idleUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ApiConsts.SUCCESS, signIn("13987654321", "new-pass22"));
        // The old password no longer works, showing the reset replaced it.
        assertEquals(403, signIn("13987654321", "old-pass11"));
    }

    @Test
    public void resetByEmailWithTheEmailCode() throws Exception {
        // This account has nothing bound, so the e-mail reset finishes without a safety screen.
        AppTestSupport.register(backend, "ivan.r@example.com", "old-pass11");
        ResetActivity reset = openReset();
        ((TabLayout) reset.findViewById(R.id.tab_reset)).getTabAt(1).select();
        View page = fragment(reset, ResetEmailFragment.class).getView();

        type(page, R.id.et_email, "ivan.r@example.com");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> backend.lastCode("ivan.r@example.com", 3) != null);
        type(page, R.id.et_code, "00000");
        type(page, R.id.et_pwd, "new-pass22");
        clickIn(page, R.id.btn_complete);
        // A wrong code fails with the app's reset_pwd_error text, not with the backend's message.
        idleUntil(() -> reset.getString(R.string.reset_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        type(page, R.id.et_code, backend.lastCode("ivan.r@example.com", 3));
        clickIn(page, R.id.btn_complete);
        idleUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ApiConsts.SUCCESS, signIn("ivan.r@example.com", "new-pass22"));
        assertEquals(403, signIn("ivan.r@example.com", "old-pass11"));
    }

    @Test
    public void userAgreementShowsTheStandInsArticle() throws Exception {
        MainActivity main = launchApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_create);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The agreement link sits on the phone page of the register screen.
        clickIn(fragment(register, RegisterPhoneFragment.class).getView(), R.id.tv_agreement);
        TextActivity text = follow(register, TextActivity.class);
        assertEquals(text.getString(R.string.user_agreement), text(text, R.id.tv_title));
        // The article text comes from the backend, so the test waits until it appears.
        idleUntil(() -> text(text, R.id.textView).contains("使用本应用即表示您同意本协议"));
    }

    @Test
    public void safetyCheckRefusesAWrongSmsCodeAndPassesTheRightOne() throws Exception {
        String token = AppTestSupport.register(backend, "sara.n@example.com", "old-pass11");
        // A bound phone makes the safety screen ask for an SMS code instead of an e-mail code.
        bind(token, "13511112222", "2");
        ResetActivity reset = openReset();
        ((TabLayout) reset.findViewById(R.id.tab_reset)).getTabAt(1).select();
        View page = fragment(reset, ResetEmailFragment.class).getView();
        type(page, R.id.et_email, "sara.n@example.com");
        clickIn(page, R.id.tv_send);
        idleUntil(() -> backend.lastCode("sara.n@example.com", 3) != null);
        type(page, R.id.et_code, backend.lastCode("sara.n@example.com", 3));
        type(page, R.id.et_pwd, "new-pass22");
        clickIn(page, R.id.btn_complete);

        idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent started = shadowOf(reset).peekNextStartedActivity();
        SafetyActivity safety = follow(reset, SafetyActivity.class);
        assertEquals("135****2222", text(safety, R.id.tv_phone));
        assertFalse(safety.findViewById(R.id.cl_email).isShown());
        click(safety, R.id.tv_send_sms);
        idleUntil(() -> backend.lastCode("13511112222", 10) != null);
        type(safety.findViewById(android.R.id.content), R.id.et_phone_code, "00000");
        click(safety, R.id.btn_confirm);
        // A wrong SMS code is refused with the backend's message, and the safety screen stays
        // open.
        idleUntil(() -> "wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(safety.isFinishing());
        type(safety.findViewById(android.R.id.content), R.id.et_phone_code, backend.lastCode("13511112222", 10));
        click(safety, R.id.btn_confirm);
        idleUntil(safety::isFinishing);
        // The safety screen finishes with result code 200, which is then handed to the reset
        // screen.
        assertEquals(200, shadowOf(safety).getResultCode());

        shadowOf(reset).receiveResult(started, shadowOf(safety).getResultCode(), shadowOf(safety).getResultIntent());
        idleUntil(reset::isFinishing);
        assertEquals(ApiConsts.SUCCESS, signIn("sara.n@example.com", "new-pass22"));
    }

    // ---- what a user does ----

    /** Mine tab while logged out, its login button, and the login screen once its captcha shows. */
    private LoginActivity openLogin(MainActivity main) throws InterruptedException {
        // Idling the looper lets the Mine tab place its logged-out fragment before the test looks
        // it up.
        main.findViewById(R.id.rb_mine).performClick();
        ShadowLooper.idleMainLooper();
        clickIn(fragment(main, MineNotLoginFragment.class).getView(), R.id.btn_login);
        LoginActivity login = follow(main, LoginActivity.class);
        ImageView captcha = login.findViewById(R.id.iv_code);
        // The login screen is returned only once its captcha shows, so lastCaptchaText matches the
        // image.
        idleUntil(() -> captcha.getDrawable() != null);
        return login;
    }

    private ResetActivity openReset() throws InterruptedException {
        // Each call launches the app again and starts from its login screen.
        LoginActivity login = openLogin(launchApp());
        click(login, R.id.tv_forget_pwd);
        return follow(login, ResetActivity.class);
    }

    /** Types the account, the password and the captcha shown, and taps log in. */
    private void logIn(LoginActivity login, String account, String password) {
        // The fields are looked up under the content view of the login screen.
        View page = login.findViewById(android.R.id.content);
        type(page, R.id.et_id, account);
        type(page, R.id.et_pwd, password);
        type(page, R.id.et_code, backend.lastCaptchaText());
        click(login, R.id.btn_login);
    }

    /** The account the Mine tab shows once it is the shown page and has loaded the user. */
    private static String mineAccount(MainActivity main) throws InterruptedException {
        // Waits the same way as MineScreens.openMine, then reads tv_phone, which shows the masked
        // account whether it is a phone or an e-mail.
        idleUntil(() -> {
            MineFragment mine = fragment(main, MineFragment.class);
            return mine != null && mine.isVisible() && ((TextView) mine.getView().findViewById(R.id.tv_uid)).length() > 0;
        });
        return ((TextView) fragment(main, MineFragment.class).getView().findViewById(R.id.tv_phone)).getText().toString();
    }

    /**
     * Returns the first added fragment of the given type, or null when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void clickIn(View page, int id) {
        assertNotNull(page);
        // performClick returns false when the view has no click handler, so a missing handler
        // fails here. Idling afterwards runs any toasts and screen starts the tap posted.
        assertTrue(page.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    // ---- the stand-in, as other clients and the user's inbox see it ----

    private String registerByPhone(String phone, String password) throws IOException {
        // Sends a code with site 1 and then registers with that code. The token is taken from data
        // in the answer.
        api(backend, "POST", "api/auth/sendYzm", null, "accept_device", phone, "site", "1");
        return api(backend, "POST", "api/auth/register", null, "login_name", phone, "yzm", backend.lastCode(phone, 1),
                "login_pwd", password, "reg_type", "2", "device", "2").getAsJsonObject("data").get("token").getAsString();
    }

    /** Binds an email (verifyType "1") or phone ("2") to the account, which turns that check on. */
    private void bind(String token, String device, String verifyType) throws IOException {
        String site = "1".equals(verifyType) ? "9" : "8";
        api(backend, "POST", "api/auth/sendYzm", token, "accept_device", device, "site", site);
        JsonObject bound = api(backend, "PUT", "api/user/bindDevice", token, "verify_type", verifyType, "device", device,
                "yzm", backend.lastCode(device, Integer.parseInt(site)));
        assertEquals(bound.toString(), ApiConsts.SUCCESS, bound.get("ret").getAsInt());
    }

    /** The ret of a sign-in with this account and password (0 = accepted). */
    private int signIn(String account, String password) throws IOException {
        // Each sign-in takes a new captcha rand and answers it with the text the backend holds for
        // that rand.
        String rand = api(backend, "GET", "api/pub/catchCaptcha", null).getAsJsonObject("data").get("rand").getAsString();
        return api(backend, "POST", "api/auth/singin", null, "login_val", account, "login_pwd", password,
                "yzm", backend.captchaText(rand), "rand", rand, "reg_type", "2").get("ret").getAsInt();
    }
}
