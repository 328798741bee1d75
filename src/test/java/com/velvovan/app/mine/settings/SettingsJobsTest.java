/*
 * Drives the settings screens end to end in Robolectric, from the real MainActivity, against a
 * backend started before each test and stopped after it. Each test opens a child screen with open,
 * acts on it, and then reads the result in one of two ways: it brings Settings to the front again
 * with comeBack and reads its labels, or it checks the stored favSet bean and the backend's own
 * answer. Logged-in tests get a token from logInNewUser so they can ask the backend directly as
 * that user. Logged-out tests go through openSettingsLoggedOut, which first waits for the default
 * settings to be stored.
 */
package com.velvovan.app.mine.settings;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.launchApp;
import static com.velvovan.app.AppTestSupport.logInNewUser;
import static com.velvovan.app.AppTestSupport.text;
import static com.velvovan.app.AppTestSupport.api;
import static com.velvovan.app.mine.settings.MineScreens.comeBack;
import static com.velvovan.app.mine.settings.MineScreens.data;
import static com.velvovan.app.mine.settings.MineScreens.fragment;
import static com.velvovan.app.mine.settings.MineScreens.open;
import static com.velvovan.app.mine.settings.MineScreens.openMine;
import static com.velvovan.app.mine.settings.MineScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.mine.MineNotLoginFragment;
import com.velvovan.app.mine.account.funds.FundsActivity;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.settings.help.HelpActivity;
import com.velvovan.app.mine.settings.language.LanguageActivity;
import com.velvovan.app.mine.settings.refresh.RefreshRateActivity;
import com.velvovan.app.mine.settings.valuation.ValuationActivity;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Language, pricing currency and refresh rate, help and log out; the chosen language's rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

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
    public void languageCurrencyAndRefreshRateAreSavedToTheStandInAndShown() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "gia.l@example.com");
        // Settings is kept as a controller, not just an activity, because comeBack later pauses
        // and resumes it through that controller.
        ActivityController<SettingsActivity> settingsScreen = open(main, openMine(main), R.id.ibtn_right, SettingsActivity.class);
        Activity settings = settingsScreen.get();
        // The test waits for the pricing label before reading the language label, so both are read
        // after the screen shows this user's settings.
        idleUntil(() -> "人民币".equals(text(settings, R.id.tv_pricing_method)));
        assertEquals("中文", text(settings, R.id.tv_language));

        // When logged in, picking English closes the language screen. In the logged-out test the
        // same pick leaves it open.
        Activity language = open(settings, R.id.ll_language, LanguageActivity.class).get();
        click(language, R.id.ll_english);
        idleUntil(language::isFinishing);
        Activity valuation = open(settings, R.id.ll_pricing_method, ValuationActivity.class).get();
        // The title is already in English, so the language change applies to a screen opened right
        // after the pick.
        assertEquals("Pricing Currency", text(valuation, R.id.tv_title));
        RecyclerView modes = valuation.findViewById(R.id.rlv_valua);
        // The list must hold three currency rows. Row 1 is checked by its label before it is
        // tapped, so a change in row order fails here rather than at the saved value.
        idleUntil(() -> modes.getChildCount() == 3);
        assertEquals("美元(USD)", ((TextView) modes.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        modes.getChildAt(1).performClick();
        idleUntil(valuation::isFinishing);
        Activity refresh = open(settings, R.id.ll_refresh_rate, RefreshRateActivity.class).get();
        click(refresh, R.id.ll_wifi);
        idleUntil(refresh::isFinishing);

        // Settings sat behind the three closed screens; pausing and resuming it stands for their
        // closing, and only then are its labels read.
        comeBack(settingsScreen);
        assertEquals("English", text(settings, R.id.tv_language));
        assertEquals("美元", text(settings, R.id.tv_pricing_method));
        // The label comes from the setting_refresh array at index 3, the same number the backend
        // stores as refresh below.
        assertEquals(settings.getResources().getTextArray(R.array.setting_refresh)[3], text(settings, R.id.tv_refresh_rate));
        // Reads the settings the backend holds for this token: lang 2 after English, mark USD, and
        // refresh 3 after the Wi-Fi choice.
        JsonObject favSet = data(backend, "api/user/favSet", token);
        assertEquals(2, favSet.get("lang").getAsInt());
        assertEquals("USD", favSet.get("mark").getAsString());
        assertEquals(3, favSet.get("refresh").getAsInt());
        // A screen outside Settings, the funds page, must also use the chosen currency in its
        // money text.
        Activity funds = open(main, openMine(main), R.id.ll_account_funds, FundsActivity.class).get();
        idleUntil(() -> text(funds, R.id.tv_money).endsWith(" USD"));
    }

    @Test
    public void languageChosenWhileLoggedOutIsKeptHereAndAppliesToScreensOpenedAfter() throws Exception {
        ActivityController<SettingsActivity> settingsScreen = openSettingsLoggedOut();
        Activity settings = settingsScreen.get();
        // Without a login there is no logout button.
        assertFalse(settings.findViewById(R.id.btn_logout).isShown());

        Activity language = open(settings, R.id.ll_language, LanguageActivity.class).get();
        // The tick on Chinese marks the current choice before anything is tapped.
        assertTrue(language.findViewById(R.id.iv_chinese).isShown());
        click(language, R.id.ll_english);
        // Logged out, the screen stays open after a pick, and the choice lands in the locally
        // stored favSet bean with lang 2.
        assertFalse(language.isFinishing());
        assertEquals(2, stored("favSet", FavSetBean.class).getLang());
        // Help is opened from Settings after each pick, showing that its title follows the latest
        // choice without a restart.
        assertEquals("Help Center", text(open(settings, R.id.ll_help, HelpActivity.class).get(), R.id.tv_title));
        click(language, R.id.ll_chinese);
        assertEquals("帮助中心", text(open(settings, R.id.ll_help, HelpActivity.class).get(), R.id.tv_title));
        // After switching back to Chinese, Settings shows the Chinese label once it is resumed.
        comeBack(settingsScreen);
        assertEquals("中文", text(settings, R.id.tv_language));
    }

    @Test
    public void helpArticlesOpenOnATap() throws Exception {
        // Help works without a login.
        Activity help = open(openSettingsLoggedOut().get(), R.id.ll_help, HelpActivity.class).get();
        RecyclerView articles = help.findViewById(R.id.rv_help);
        // The list must hold three articles; the first row's content starts hidden.
        idleUntil(() -> articles.getChildCount() == 3);
        TextView title = articles.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("如何注册？", title.getText().toString());
        assertFalse(articles.getChildAt(0).findViewById(R.id.tv_content).isShown());

        // Tapping the title expands the row. text(help, R.id.tv_content) reads the first
        // tv_content in the view tree, which is that row's.
        title.performClick();
        idleUntil(() -> articles.getChildAt(0).findViewById(R.id.tv_content).isShown());
        assertTrue(text(help, R.id.tv_content).startsWith("使用邮箱或手机号注册"));
    }

    @Test
    public void logOutShowsTheLoggedOutMinePage() throws Exception {
        MainActivity main = launchApp();
        String token = logInNewUser(backend, "hal.m@example.com");
        Activity settings = open(main, openMine(main), R.id.ibtn_right, SettingsActivity.class).get();

        click(settings, R.id.btn_logout);
        // The logged_out toast shows first, then the Mine tab swaps to its logged-out page.
        idleUntil(() -> settings.getString(R.string.logged_out).equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> fragment(main, MineNotLoginFragment.class) != null
                && fragment(main, MineNotLoginFragment.class).isVisible());
        assertFalse(OneApplication.getInstance().isLoggedIn());
        // The backend refuses the old token with 401 after the logout.
        assertEquals(401, api(backend, "GET", "api/user/info", token).get("ret").getAsInt());
    }

    /** Settings from the logged-out Mine page, once the home page has stored the default settings. */
    private ActivityController<SettingsActivity> openSettingsLoggedOut() throws Exception {
        // Launching the app stores the default favSet; the test waits for it so the logged-out
        // settings have something to show.
        MainActivity main = launchApp();
        idleUntil(() -> stored("favSet", FavSetBean.class) != null);
        main.findViewById(R.id.rb_mine).performClick();
        // A fixed pause, not a condition, gives the Mine tab time to put its logged-out fragment
        // in place before it is looked up.
        AppTestSupport.idle(100);
        return open(main, fragment(main, MineNotLoginFragment.class).getView(), R.id.ibtn_right, SettingsActivity.class);
    }
}
