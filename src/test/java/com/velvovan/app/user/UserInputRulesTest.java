/*
 * Checks the input rules behind the account screens without launching the whole app. AppUtils'
 * e-mail checks and masks are called directly, while the login form and the new-device check form
 * are filled in and tapped, and the latest toast is read. Only the login test starts a backend; it
 * provides a captcha to type and shows, by the captcha left unchanged, that no sign-in was sent.
 */
package com.velvovan.app.user;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.user.checklogin.CheckLoginActivity;
import com.velvovan.app.user.login.LoginActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.stub.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The input rules the account jobs rest on: e-mail check, masks, and the checks made before a request. */
@RunWith(RobolectricTestRunner.class)
public class UserInputRulesTest {

    @Test
    public void emailCheckAndMasks() {
        Context context = RuntimeEnvironment.getApplication();
        // validateEmail also shows a toast: an empty value gives input_eamil_please and a value
        // that is not an address gives input_eamil_error.
        assertFalse(AppUtils.validateEmail(context, ""));
        assertEquals(context.getString(R.string.input_eamil_please), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.validateEmail(context, "13800138000"));
        assertEquals(context.getString(R.string.input_eamil_error), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.validateEmail(context, "ab@cde.com"));
        // isValidEmail refuses both of these: an address whose local part is one letter, and one
        // whose domain has no dot.
        assertFalse(AppUtils.isValidEmail("a@example.com"));
        assertFalse(AppUtils.isValidEmail("ann@example"));

        // The first three letters of the local part stay and the rest becomes ****. A two-letter
        // local part is hidden completely, as in the next line.
        assertEquals("ann****@example.com", AppUtils.maskEmail("ann.lee@example.com"));
        assertEquals("****@cde.com", AppUtils.maskEmail("ab@cde.com"));
        assertEquals("138****8000", AppUtils.maskPhone("13800138000"));
        // maskAccount picks the phone or e-mail mask by the account's form, giving the same
        // results as the two masks above.
        assertEquals("138****8000", AppUtils.maskAccount("13800138000"));
        assertEquals("ann****@example.com", AppUtils.maskAccount("ann.lee@example.com"));
    }

    @Test
    public void loginChecksStopAtTheFirstBadFieldAndSendNothing() throws Exception {
        StandInBackend backend = AppTestSupport.startBackend();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            ImageView captcha = login.findViewById(R.id.iv_code);
            // Once the captcha image shows, lastCaptchaText is the text on it.
            idleUntil(() -> captcha.getDrawable() != null);
            String shown = backend.lastCaptchaText();

            // Each step makes one more field valid, so each toast names the first bad field. A
            // seven-character password is too short, eight passes, and shown.substring(1) is the
            // captcha without its first character.
            expect(login, R.string.input_phone_email, "", "", "");
            expect(login, R.string.input_pwd_please, "kai@example.com", "", shown);
            expect(login, R.string.pwd_lenght_error, "kai@example.com", "1234567", shown);
            expect(login, R.string.input_code_please, "kai@example.com", "12345678", "");
            expect(login, R.string.code_error, "kai@example.com", "12345678", shown.substring(1));
            // a sign-in would have used the captcha up
            assertEquals(shown, backend.lastCaptchaText());
        } finally {
            AppTestSupport.stopBackend(backend);
        }
    }

    @Test
    public void newDeviceCodesAreCheckedTrimmedAndByLength() {
        // Both safety flags set to 1 make the screen ask for an e-mail code and a Google code; no
        // backend runs here, so each refusal happens before a request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckLoginActivity.class)
                .putExtra("emailSafety", 1).putExtra("googleSafety", 1)
                .putExtra("email", "kai@example.com").putExtra("account", "kai@example.com").putExtra("pwd", "12345678");
        CheckLoginActivity check = Robolectric.buildActivity(CheckLoginActivity.class, intent).setup().visible().get();
        assertTrue(check.findViewById(R.id.cl_google).isShown());

        // The spaces are trimmed, leaving four characters, which is refused as code_error. Five
        // characters pass the e-mail check and lead on to the empty Google code. A five-character
        // Google code is then refused as code_error.
        codes(check, " 1234 ", "");
        assertEquals(check.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        codes(check, "12345", "");
        assertEquals(check.getString(R.string.input_google_code), ShadowToast.getTextOfLatestToast());
        codes(check, "12345", "12345");
        assertEquals(check.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills all three fields, taps log in, and expects exactly this message. assertNotNull fails
     * clearly when no toast showed at all.
     */
    private static void expect(LoginActivity login, int message, String account, String password, String code) {
        ((EditText) login.findViewById(R.id.et_id)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        click(login, R.id.btn_login);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills both code fields and taps confirm; the caller reads the toast.
     */
    private static void codes(Activity check, String emailCode, String googleCode) {
        ((EditText) check.findViewById(R.id.et_email_code)).setText(emailCode);
        ((EditText) check.findViewById(R.id.et_google_code)).setText(googleCode);
        click(check, R.id.btn_confirm);
    }
}
