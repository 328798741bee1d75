/*
 * Drives the app from its launcher through the main screen with Robolectric, against a backend
 * started fresh for each test. Tests find fragments through the activity's fragment manager
 * (shown, quotesPage). They wait for lists with row, which runs the main looper until a child
 * shows a given text. They follow started activities by building them from the recorded intents.
 * Accounts are registered and logged in through AppTestSupport. Backend calls such as setPrice,
 * deposit and order then change data, and the tests check that the open screens show the change
 * without being reopened.
 */
package com.velvovan.app.main;

import static com.velvovan.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.home.HomeFragment;
import com.velvovan.app.main.mine.MineFragment;
import com.velvovan.app.main.mine.MineNotLoginFragment;
import com.velvovan.app.main.quptes.QuptesFragment;
import com.velvovan.app.main.quptes.details.QuptesDetailsActivity;
import com.velvovan.app.main.quptes.search.SearchActivity;
import com.velvovan.app.main.transaction.TransactionFragment;
import com.velvovan.app.mine.about.AboutActivity;
import com.velvovan.app.mine.account.funds.FundsActivity;
import com.velvovan.app.mine.address.AddressActivity;
import com.velvovan.app.mine.invite.InviteActivity;
import com.velvovan.app.mine.multiple.MultipleActivity;
import com.velvovan.app.mine.order.OrderActivity;
import com.velvovan.app.mine.personal.PersonalActivity;
import com.velvovan.app.mine.settings.SettingsActivity;
import com.velvovan.app.user.login.LoginActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.web.WebActivity;
import com.velvovan.stub.StandInBackend;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shell, home, quotes, details, search and the Mine page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * setUp creates a new backend for each test. tearDown stops it and also logs out, so no
     * account or price carries over into the next test.
     */
    private StandInBackend backend;
    /**
     * Set by each test that opens the main screen; the lambdas passed to idleUntil read this
     * field.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() throws Exception {
        stopBackend(backend);
    }

    /**
     * Returns the root view of the first visible fragment of that type, or null. The visibility
     * check tells the current tab apart from tabs that are hidden but still attached.
     */
    static View shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row (list child) that shows this text, once the list has laid it out. */
    static View row(ViewGroup list, String text) throws InterruptedException {
        // idleUntil fails after 15 seconds. Once it succeeds, find is run again to return the row
        // that satisfied it.
        idleUntil(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // shownTexts ends every text with a newline, so this matches a shown line ending in
            // text. "0.005000" therefore does not match "0.0050001". Only direct children of the
            // list are searched.
            if (shownTexts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void tab(MainActivity main, int id) throws InterruptedException {
        // The click is made even on an already selected tab, followed by 200 ms of looper time.
        main.findViewById(id).performClick();
        idle(200);
        // The quotes list lives in child fragments that appear later, so the quotes tab also waits
        // until one of its pages is visible.
        if (id == R.id.rb_quotes) {
            idleUntil(() -> quotesPage(main) != null);
        }
    }

    /** Another trader's order, straight to the stand-in (the app's own orders go through the Trade screen). */
    static void order(StandInBackend backend, String token, String relationId, String side, String type,
                      String price, String amount) throws IOException {
        // The JSON is assembled by concatenation, so each argument is inserted as a quoted string
        // exactly as given.
        String json = "{\"relationId\":\"" + relationId + "\",\"businessType\":\"" + side + "\",\"txType\":\"" + type
                + "\",\"price\":\"" + price + "\",\"amount\":\"" + amount + "\"}";
        // The response is closed without its body being read.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "addOrder").header("token", token)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    @Test
    public void splashLogsOutAsksForStorageAndOpensMain() throws Exception {
        // A token saved before launch; the assertion below requires the splash to have cleared it.
        AppUtils.saveToken("left-over");
        Application app = RuntimeEnvironment.getApplication();
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertFalse(OneApplication.getInstance().isLoggedIn());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(load).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action; the
        // loop further down drains such entries.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(load).getNextStartedActivity().getAction());
        // A denial asks again; a denial for good closes the splash instead of asking without end.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // While a rationale is to be shown, a denial counts as one that may be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        Object asked = shadowOf(load).getLastRequestedPermission();
        load.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // A different request object means the splash asked again.
        assertFalse(asked == shadowOf(load).getLastRequestedPermission());
        // Without a rationale the denial counts as final. A fresh splash must then finish and
        // leave its last request unchanged.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        Activity refused = Robolectric.buildActivity(LoadActivity.class).setup().get();
        asked = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertTrue(asked == shadowOf(refused).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first splash, now granted, finishes and starts MainActivity.
        load.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(load.isFinishing());
        main = follow(load, MainActivity.class);
        idleUntil(() -> shown(main, HomeFragment.class) != null);

        // Backing out during the wait opens nothing.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the requests made above
        }
        // The loop above emptied the application's start queue. A third splash is then backed out
        // of, torn down and given 2 seconds of looper time, so a delayed start would have been
        // recorded.
        ActivityController<LoadActivity> left = Robolectric.buildActivity(LoadActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(2000);
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void tabsBroadcastsAndBackTwice() throws Exception {
        main = launchApp();
        tab(main, R.id.rb_mine);
        assertTrue(shown(main, MineNotLoginFragment.class) != null);
        // logInNewUser sends the login broadcast, and the Mine tab must switch to the logged-in
        // fragment without a tab click.
        logInNewUser(backend, "tabs@example.com");
        idleUntil(() -> shown(main, MineFragment.class) != null);
        AppUtils.logout();
        // The logout broadcast uses the same "main" action as the login one, with "logout" as the
        // extra.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("main").putExtra("main", "logout"));
        idle(200);
        assertTrue(shown(main, MineNotLoginFragment.class) != null);
        tab(main, R.id.rb_quotes);
        assertTrue(shown(main, QuptesFragment.class) != null);
        tab(main, R.id.rb_transaction);
        assertTrue(shown(main, TransactionFragment.class) != null);
        // The first back press shows the back_again toast and keeps the activity. A second one
        // right after it finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getApplicationContext().getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersTurnAndOpenTheirPage() throws Exception {
        main = launchApp();
        final ViewPager pager = shown(main, HomeFragment.class).findViewById(R.id.vp_banner);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        int first = pager.getCurrentItem();
        // Waits for the pager to move on its own, which shows that the banners turn without a
        // touch.
        idleUntil(() -> pager.getCurrentItem() != first);
        // Which child is the current page is not known, so every laid-out page is clicked. follow
        // then checks the first activity started.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Activity web = follow(main, WebActivity.class);
        assertEquals("Welcome to the exchange", text(web, R.id.tv_title));
        assertEquals("https://exchange.example/notice/welcome", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void rankingAndTickerAreLive() throws Exception {
        main = launchApp();
        View home = shown(main, HomeFragment.class);
        RecyclerView ranking = home.findViewById(R.id.rlv_up_down);
        RecyclerView ticker = home.findViewById(R.id.rv_home);
        // The row found by its change figure must list LTC/USDT as its first text.
        assertTrue(shownTexts(row(ranking, "+2.19%")).startsWith("LTC/USDT\n"));
        ((TabLayout) home.findViewById(R.id.tab_home)).getTabAt(1).select();
        // Selecting the second ranking tab must reorder the list so that ETH/USDT comes first.
        idleUntil(() -> shownTexts(ranking).startsWith("ETH/USDT\n"));
        // Relation 1 is BTC/USDT, as the details intent checks below. Its new price must reach
        // both the ticker and the ranking.
        backend.setPrice(1, 45000);
        row(ticker, "45000.00");
        row(ranking, "45000.00").findViewById(R.id.ll_quptes).performClick();
        Activity details = follow(main, QuptesDetailsActivity.class);
        assertEquals("BTC/USDT", text(details, R.id.tv_title));
        assertEquals(1, details.getIntent().getIntExtra("relationId", 0));
    }

    @Test
    public void totalAssetsAndTheHideToggle() throws Exception {
        main = launchApp();
        View home = shown(main, HomeFragment.class);
        // While logged out, the home screen shows the login block, and its button opens
        // LoginActivity.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_logout).getVisibility());
        home.findViewById(R.id.btn_login).performClick();
        follow(main, LoginActivity.class);
        logInNewUser(backend, "assets@example.com");
        backend.deposit("assets@example.com", "USDT", 500);
        // The deposit lands after login, so the test leaves the home tab and returns to it before
        // expecting the new total.
        tab(main, R.id.rb_quotes);
        tab(main, R.id.rb_home);
        TextView assets = home.findViewById(R.id.tv_assets);
        idleUntil(() -> assets.getText().toString().contains("3600.00"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
        home.findViewById(R.id.cb_open).performClick();
        // With the toggle checked, both amounts become asterisks while their currency labels stay.
        assertEquals("********BTC ≈ ****CNY", assets.getText().toString());
    }

    @Test
    public void quotesPerCurrencyAreLive() throws Exception {
        main = launchApp();
        tab(main, R.id.rb_quotes);
        row(shownList(main), "ETH/USDT");
        // The quotes screen must offer exactly three currency tabs.
        assertEquals(3, ((TabLayout) shown(main, QuptesFragment.class).findViewById(R.id.tab_quptes)).getTabCount());
        backend.setPrice(2, 2400);
        row(shownList(main), "2400.00");
        // The second currency tab must list LTC/BTC with the price 0.001630.
        quotesTab(main, 1);
        assertTrue(shownTexts(row(shownList(main), "LTC/BTC")).contains("0.001630"));
    }

    /** The list on the page that the quotes pager shows. */
    private static ViewGroup shownList(MainActivity main) {
        // Throws instead of returning null, so a missing page fails with a clear message.
        ViewGroup list = quotesPage(main);
        if (list == null) {
            throw new AssertionError("no quotes page shown");
        }
        return list;
    }

    private static ViewGroup quotesPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuptesFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    // The pager keeps neighbouring pages with views, so the user-visible hint is
                    // what picks the page actually shown.
                    if (page.getUserVisibleHint() && page.getView() != null) {
                        return page.getView().findViewById(R.id.rlv_quptes);
                    }
                }
            }
        }
        return null;
    }

    private static void quotesTab(MainActivity main, int index) throws InterruptedException {
        ((TabLayout) shown(main, QuptesFragment.class).findViewById(R.id.tab_quptes)).getTabAt(index).select();
        // Gives the pager 300 ms to settle on the selected page.
        idle(300);
    }

    @Test
    public void favouriteFromQuotesShowsInFavouritesAndOnTrade() throws Exception {
        main = launchApp();
        logInNewUser(backend, "fav@example.com");
        tab(main, R.id.rb_transaction);
        View trade = shown(main, TransactionFragment.class);
        // Waits until the trade tab has loaded BTC/USDT, its first pair.
        idleUntil(() -> ((TextView) trade.findViewById(R.id.tv_title)).getText().toString().equals("BTC/USDT"));
        CheckBox star = trade.findViewById(R.id.cb_optional);
        assertFalse(star.isChecked());
        tab(main, R.id.rb_quotes);
        // Starring BTC/USDT in quotes must check the star on the trade tab, which shows the same
        // pair.
        row(shownList(main), "BTC/USDT").findViewById(R.id.cb_optional).performClick();
        idleUntil(star::isChecked);
        // Tab index 2 holds the favourites, where the starred pair must appear already checked.
        quotesTab(main, 2);
        assertTrue(((CheckBox) row(shownList(main), "BTC/USDT").findViewById(R.id.cb_optional)).isChecked());
        tab(main, R.id.rb_transaction);
        // Unstarring on the trade tab must leave the favourites list empty when it is shown again.
        star.performClick();
        idle(500);
        tab(main, R.id.rb_quotes);
        idleUntil(() -> shownList(main).getChildCount() == 0);
    }

    @Test
    public void detailsAreLiveAndSellJumpsToTrade() throws Exception {
        // Another account funds itself and places an order before the app starts, so the deal list
        // has a row to show.
        String maker = register(backend, "maker@example.com", "secret123");
        backend.deposit("maker@example.com", "USDT", 1000);
        order(backend, maker, "1", "1", "2", "0", "215");
        main = launchApp();
        logInNewUser(backend, "details@example.com");
        tab(main, R.id.rb_quotes);
        row(shownList(main), "BTC/USDT").findViewById(R.id.ll_quptes).performClick();
        // Built with its controller kept, unlike with follow, so the test can pause, stop, restart
        // and resume the screen.
        ActivityController<QuptesDetailsActivity> screen = Robolectric.buildActivity(QuptesDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        Activity details = screen.get();
        RecyclerView trades = details.findViewById(R.id.rlv_deal);
        row(trades, "0.005000");
        assertEquals("43000.00", text(details, R.id.tv_price));
        assertTrue(text(details, R.id.tv_price_list).contains("USDT"));
        WebView chart = details.findViewById(R.id.wv_details);
        // The chart page is loaded with the pair's name as a query parameter.
        assertEquals("https://mobiletv.quotes.example?currencyRelation=BTC/USDT", shadowOf(chart).getLastLoadedUrl());
        backend.setPrice(1, 44000);
        idleUntil(() -> text(details, R.id.tv_price).equals("44000.00"));
        // Away, the feed stops, even when the screen leaves while it is connecting again, and the
        // chart's scripts stop; back, both run again.
        screen.pause().stop();
        assertFalse(chart.getSettings().getJavaScriptEnabled());
        // The screen is paused again right after restarting. A price set during that pause must
        // not reach the screen.
        screen.restart().resume().pause();
        backend.setPrice(1, 45000);
        idle(1000);
        assertEquals("44000.00", text(details, R.id.tv_price));
        // On resume, scripts come back on and the feed delivers the price that was set while the
        // screen was away.
        screen.resume();
        assertTrue(chart.getSettings().getJavaScriptEnabled());
        idleUntil(() -> text(details, R.id.tv_price).equals("45000.00"));
        // Starring on details changes the checkbox label to the added text.
        details.findViewById(R.id.cb_optional).performClick();
        assertEquals(details.getString(R.string.added), text(details, R.id.cb_optional));
        idle(500);
        // Sell must close details and show the trade tab on this pair. The star is checked from
        // the step above, and the sell side is chosen.
        details.findViewById(R.id.btn_sell).performClick();
        assertTrue(details.isFinishing());
        idleUntil(() -> shown(main, TransactionFragment.class) != null);
        View trade = shown(main, TransactionFragment.class);
        idleUntil(() -> ((CheckBox) trade.findViewById(R.id.cb_optional)).isChecked());
        assertTrue(((RadioButton) trade.findViewById(R.id.rbtn_sell)).isChecked());
        assertEquals(main.getString(R.string.sell) + " BTC", text(main, R.id.btn_trust));

        // Buy on the same pair turns the whole form to the buy side.
        tab(main, R.id.rb_quotes);
        row(shownList(main), "BTC/USDT").findViewById(R.id.ll_quptes).performClick();
        // Opened through follow, since this screen's lifecycle is not driven any further.
        follow(main, QuptesDetailsActivity.class).findViewById(R.id.btn_buy).performClick();
        idleUntil(() -> shown(main, TransactionFragment.class) != null);
        // The trade view captured before the sell step is checked again.
        assertTrue(((RadioButton) trade.findViewById(R.id.rbtn_buy)).isChecked());
        assertEquals(main.getString(R.string.buy) + " BTC", text(main, R.id.btn_trust));
    }

    @Test
    public void searchOpensDetailsAndFavourites() throws Exception {
        main = launchApp();
        logInNewUser(backend, "search@example.com");
        tab(main, R.id.rb_quotes);
        shown(main, QuptesFragment.class).findViewById(R.id.iv_search).performClick();
        Activity search = follow(main, SearchActivity.class);
        idle(500);
        ((EditText) search.findViewById(R.id.et_search)).setText("eth");
        idle(300);
        // Search results appear in a popup, found as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) popup.getContentView();
        // The "eth" filter must drop BTC/USDT.
        assertFalse(shownTexts(list).contains("BTC/USDT"));
        // The pair is starred from the popup first; opening ETH/USDT then closes search and opens
        // its details.
        row(list, "ETH/BTC").findViewById(R.id.cb_optional).performClick();
        idle(500);
        row(list, "ETH/USDT").performClick();
        assertTrue(search.isFinishing());
        Activity details = follow(search, QuptesDetailsActivity.class);
        assertEquals("ETH/USDT", text(details, R.id.tv_title));
        // The pair starred in the search popup must show in the favourites tab (index 2).
        tab(main, R.id.rb_quotes);
        quotesTab(main, 2);
        row(shownList(main), "ETH/BTC");
    }

    @Test
    public void minePageAndItsEntries() throws Exception {
        main = launchApp();
        tab(main, R.id.rb_mine);
        View out = shown(main, MineNotLoginFragment.class);
        out.findViewById(R.id.btn_login).performClick();
        // follow consumes each start, so the later checks in the loop see only the starts that
        // loop causes.
        follow(main, LoginActivity.class);
        out.findViewById(R.id.ibtn_right).performClick();
        follow(main, SettingsActivity.class);
        logInNewUser(backend, "member@example.com");
        View mine = shown(main, MineFragment.class);
        // Once logged in, the phone field shows the account's email with its name part masked.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString().equals("me****@example.com"));
        assertTrue(((TextView) mine.findViewById(R.id.tv_uid)).getText().toString().endsWith("10002"));
        int[] entries = {R.id.ibtn_right, R.id.ll_account_funds, R.id.ll_coin_address, R.id.ll_my_order,
            R.id.ll_personal_center, R.id.ll_multiple_verification, R.id.ll_about_us, R.id.ll_my_invitation};
        Class<?>[] screens = {SettingsActivity.class, FundsActivity.class, AddressActivity.class, OrderActivity.class,
            PersonalActivity.class, MultipleActivity.class, AboutActivity.class, InviteActivity.class};
        // entries and screens are parallel arrays. Each click must start the matching activity,
        // taken from the start queue in order.
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
