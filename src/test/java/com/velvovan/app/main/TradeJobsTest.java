package com.velvovan.app.main;

import static com.velvovan.app.AppTestSupport.*;
import static com.velvovan.app.main.MainJobsTest.order;
import static com.velvovan.app.main.MainJobsTest.row;
import static com.velvovan.app.mine.settings.MineScreens.open;
import static com.velvovan.app.mine.settings.MineScreens.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.optional.OptionalFragment;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.transaction.TransactionFragment;
import com.velvovan.app.main.transaction.TransactionPresenter;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.mine.settings.SettingsActivity;
import com.velvovan.stub.StandInBackend;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Trade tab, and the checks on price, amount, balance and turnover that orders rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    private StandInBackend backend;
    private MainActivity main;
    /**
     * Root view of the shown TransactionFragment, set by openTrade. Every view lookup in the
     * helpers goes through it, so they fail on null if openTrade has not run.
     */
    private View trade;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() throws Exception {
        stopBackend(backend);
    }

    /** Logs a new user in, funds the account, opens Trade and waits until the pair and the balance show. */
    private void openTrade(String email, double usdt, double btc) throws Exception {
        main = launchApp();
        logInNewUser(backend, email);
        backend.deposit(email, "USDT", usdt);
        backend.deposit(email, "BTC", btc);
        MainJobsTest.tab(main, R.id.rb_transaction);
        trade = MainJobsTest.shown(main, TransactionFragment.class);
        // The balance text gains "USDT" only once the account data has arrived, so waiting for it
        // makes later assertions read a loaded form.
        idleUntil(() -> shown(R.id.tv_balance).contains("USDT"));
    }

    private String shown(int id) {
        // The cast requires the id to name a TextView or a subclass such as EditText.
        return ((TextView) trade.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) throws InterruptedException {
        ((EditText) trade.findViewById(id)).setText(text);
        // Setting text fires the field's watchers; the short idle lets posted and background work
        // settle before the next read.
        idle(100);
    }

    private void click(int id) throws InterruptedException {
        trade.findViewById(id).performClick();
        idle(300);
    }

    /** Taps the order button: the confirm dialog, or null when a check stopped the order. */
    private Dialog trust() {
        trade.findViewById(R.id.btn_trust).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from an earlier tap stays the latest one after it closes, so only a dialog that
        // is showing counts. Otherwise an order stopped by a check would look like a confirm.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Switches limit to market through the price-type popup. */
    private void market() throws InterruptedException {
        click(R.id.tv_limitm);
        // Robolectric keeps the latest PopupWindow on the shadow application instead of drawing
        // it; its content view here is the list of price types.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 0, 0);
        idle(100);
    }

    private void assertStopped(int message, String suffix) {
        // A check that stops the order shows no dialog and leaves its reason as the latest toast.
        // suffix carries the number that some messages append, such as "10.0".
        assertNull(trust());
        assertEquals(main.getApplicationContext().getString(message) + suffix, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeShowsPairBookLatestPriceBalanceAndOrders() throws Exception {
        String maker = register(backend, "maker@example.com", "secret123");
        backend.deposit("maker@example.com", "BTC", 1);
        // The maker's order of 0.5 at 43100 is the row expected in the sell book below.
        order(backend, maker, "1", "2", "1", "43100", "0.5");
        openTrade("book@example.com", 1000, 0);
        assertEquals("BTC/USDT", shown(R.id.tv_title));
        assertTrue(shown(R.id.tv_balance).contains(" 1000 USDT"));
        assertTrue(shownTexts(row((RecyclerView) trade.findViewById(R.id.rlv_sell), "43100.00")).contains("0.500000"));
        // The price field starts at 43100.00, the price of that resting order.
        assertEquals("43100.00", shown(R.id.et_price));
        // The new user has no open orders yet, so the empty-list text shows.
        assertEquals(View.VISIBLE, trade.findViewById(R.id.tv_no_data).getVisibility());
        backend.setPrice(1, 43050);
        idleUntil(() -> shown(R.id.tv_latest_price).equals("43050.00"));
        // The figure beside the latest price is 43050 × 7.2 = 309960.00.
        assertTrue(shown(R.id.tv_latest_less).contains("309960.00"));

        // Logged out with an open order of its own, Trade shows neither the balance nor the order.
        type(R.id.et_price, "40000");
        type(R.id.et_quantity, "0.01");
        // 40000 × 0.01 = 400 USDT fits the 1000 USDT balance, so the confirm dialog appears and is
        // confirmed at once.
        trust().findViewById(R.id.btn_confirm).performClick();
        RecyclerView open = trade.findViewById(R.id.rlv_current);
        // The open order's row is found before logout, so its absence afterwards proves the list
        // was cleared.
        row(open, "40000.00");
        open(main, openMine(main), R.id.ibtn_right, SettingsActivity.class).get().findViewById(R.id.btn_logout).performClick();
        // Logout completes asynchronously; waiting keeps the tab switch from seeing the old login.
        idleUntil(() -> !OneApplication.getInstance().isLoggedIn());
        MainJobsTest.tab(main, R.id.rb_transaction);
        assertEquals("", shown(R.id.tv_balance));
        // The same RecyclerView instance is checked, now with no children.
        assertEquals(0, open.getChildCount());
    }

    @Test
    public void drawerSwitchesThePair() throws Exception {
        openTrade("drawer@example.com", 10, 0);
        // Besides the tap, the drawer is opened directly with animation off, so its lists lay out
        // without waiting on an animation.
        click(R.id.ibtn_left);
        ((DrawerLayout) main.findViewById(R.id.dl_main)).openDrawer(Gravity.START, false);
        ((TabLayout) main.findViewById(R.id.tab_menu)).getTabAt(1).select();
        idle(300);
        ViewGroup list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the OptionalFragment marked user-visible belongs to the selected tab; any other
            // instance holds a different list.
            if (f instanceof OptionalFragment && f.getUserVisibleHint()) {
                list = f.getView().findViewById(R.id.rlv_quptes);
            }
        }
        row(list, "LTC/USDT").findViewById(R.id.rl_menu).performClick();
        // Switching the pair reloads the tab, so the title is awaited before the unit label is
        // read.
        idleUntil(() -> shown(R.id.tv_title).equals("LTC/USDT"));
        assertEquals("LTC", shown(R.id.tv_unit));
    }

    @Test
    public void limitBuyRestsAmongOpenOrdersAndIsCancelled() throws Exception {
        openTrade("limit@example.com", 1000, 0);
        type(R.id.et_price, "400");
        type(R.id.et_quantity, "2");
        // The dialog states the turnover 400 × 2 = 800 USDT.
        Dialog confirm = trust();
        assertTrue(shownTexts(confirm.getWindow().getDecorView()).contains("800 USDT"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        RecyclerView open = trade.findViewById(R.id.rlv_current);
        View order = row(open, "400.00");
        assertEquals(trade.getContext().getString(R.string.add_orders_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shownTexts(order).contains("2\n"));
        assertEquals(0, order.findViewById(R.id.tv_name).getWidth());
        row((RecyclerView) trade.findViewById(R.id.rlv_buy), "400.00");
        // 1000 − 800 = 200 USDT stays free while the buy rests.
        idleUntil(() -> shown(R.id.tv_balance).contains(" 200 USDT"));
        order.findViewById(R.id.tv_withdrawal).performClick();
        // Cancelling releases the 800 frozen USDT, back to 1000.
        idleUntil(() -> shown(R.id.tv_balance).contains(" 1000 USDT"));
        assertEquals(main.getApplicationContext().getString(R.string.revocation_success), ShadowToast.getTextOfLatestToast());
        // The list refreshes after the cancel toast, so the test waits before checking that it is
        // empty.
        idle(500);
        assertEquals(0, open.getChildCount());
        assertEquals(View.VISIBLE, trade.findViewById(R.id.tv_no_data).getVisibility());
        assertFalse(shownTexts(trade.findViewById(R.id.rlv_buy)).contains("400.00"));
    }

    @Test
    public void marketSellFillsAndMovesTheBalance() throws Exception {
        openTrade("market@example.com", 0, 1);
        click(R.id.rbtn_sell);
        // With sell chosen, the balance shows the BTC held instead of USDT.
        assertTrue(shown(R.id.tv_balance).contains(" 1 BTC"));
        market();
        type(R.id.et_quantity, "0.1");
        Dialog confirm = trust();
        // For a market sell the dialog states the amount in BTC.
        assertTrue(shownTexts(confirm.getWindow().getDecorView()).contains("0.1 BTC"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> shown(R.id.tv_balance).contains(" 0.9 BTC"));
        click(R.id.rbtn_buy);
        // The buy side shows USDT again. 0.1 × 43000 = 4300, and the asserted 4295.7 is 4.3 below
        // that.
        idleUntil(() -> shown(R.id.tv_balance).contains(" 4295.7 USDT"));
    }

    @Test
    public void ordersStopOnAMissingOrWrongPriceOrAmount() throws Exception {
        openTrade("checks@example.com", 1000, 1);
        type(R.id.et_quantity, "2");
        // An amount without a price stops with the price prompt.
        assertStopped(R.string.input_price, "");
        type(R.id.et_price, "0");
        // A zero price is refused as incorrect.
        assertStopped(R.string.input_correct_price, "");
        type(R.id.et_quantity, "0.000001");
        type(R.id.et_price, "200000000");
        // 200000000 × 0.000001 = 200 USDT fits the balance, so the refusal comes from the price
        // alone.
        assertStopped(R.string.input_correct_price, "");
        type(R.id.et_quantity, "");
        // The huge price is still set; with the amount empty, the amount prompt shows.
        assertStopped(R.string.input_amount, "");
        market();
        // A market buy with an empty amount field stops with the turnover prompt.
        assertStopped(R.string.input_turnover, "");
        type(R.id.et_quantity, "5");
        // A market buy of 5 is below the 10.0 that the message appends.
        assertStopped(R.string.latest_purchases, "10.0");
        click(R.id.rbtn_sell);
        type(R.id.et_quantity, "0.00001");
        // On the sell side 0.00001 is below 0.0001, which Double.toString writes as "1.0E-4".
        assertStopped(R.string.latest_sales, "1.0E-4");

        // Text that is no whole number is refused like an empty field, not thrown on.
        TransactionFragment form = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last TransactionFragment found in the fragment list.
            form = f instanceof TransactionFragment ? (TransactionFragment) f : form;
        }
        // A second presenter over the same form lets validateOrder be called directly with text
        // that the tests do not type.
        TransactionPresenter rules = new TransactionPresenter(form, OkHttpUtils.getInstance());
        // The third argument is the amount. "." has no digits and is refused with the empty-amount
        // prompt rather than throwing a parse exception.
        assertFalse(rules.validateOrder(new MarketBean(), "400", ".", true, true));
        assertEquals(main.getString(R.string.input_amount), ShadowToast.getTextOfLatestToast());
        // In the price position, "." gets the incorrect-price message.
        assertFalse(rules.validateOrder(new MarketBean(), ".", "1", true, true));
        assertEquals(main.getString(R.string.input_correct_price), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderFormKeepsWithinTheBalanceAndShowsTheTurnover() throws Exception {
        openTrade("form@example.com", 1000, 1);
        type(R.id.et_price, "400");
        // 1000 USDT at 400 buys at most 2.5, shown to six decimals.
        assertEquals("2.500000", shown(R.id.tv_bsb_quantity));
        type(R.id.et_quantity, "3");
        // 3 exceeds that 2.5, so the field is emptied instead of keeping it.
        assertEquals("", shown(R.id.et_quantity));
        type(R.id.et_quantity, "2");
        // 400 × 2 = 800.00.
        assertTrue(shown(R.id.tv_turnover).endsWith(" 800.00 USDT"));
        type(R.id.et_price, "600");
        // 600 × 2 = 1200 would pass the 1000 USDT balance, so the last digit typed is dropped,
        // leaving 60.
        assertEquals("60", shown(R.id.et_price));
        type(R.id.et_price, "400.123");
        // Price keeps two decimals; the third is cut off.
        assertEquals("400.12", shown(R.id.et_price));
        // The + button steps by the last digit, also where the locale writes a decimal comma.
        Locale before = Locale.getDefault();
        // The finally block restores the default locale, so other tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            click(R.id.iv_add);
            click(R.id.iv_add);
        } finally {
            Locale.setDefault(before);
        }
        // Two taps of + at 0.01 each take 400.12 to 400.14.
        assertEquals("400.14", shown(R.id.et_price));
        click(R.id.iv_less);
        click(R.id.iv_less);
        // Two taps of − return to 400.12, and 400.12 × 2 = 800.24.
        assertTrue(shown(R.id.tv_turnover).endsWith(" 800.24 USDT"));
        click(R.id.rbtn_sell);
        type(R.id.et_quantity, "2");
        // Selling 2 exceeds the 1 BTC held, so the amount is cleared.
        assertEquals("", shown(R.id.et_quantity));
        type(R.id.et_price, "100");
        type(R.id.et_quantity, "0.5");
        // 100 × 0.5 = 50.00.
        assertTrue(shown(R.id.tv_turnover).endsWith(" 50.00 USDT"));
        type(R.id.et_price, "");
        click(R.id.rbtn_buy);
        // The buy form kept its own 400.12 and 2, so edits on the sell side leave its turnover
        // unchanged.
        assertTrue(shown(R.id.tv_turnover).endsWith(" 800.24 USDT"));
        click(R.id.rbtn_sell);
        // With the sell price now empty, the sell turnover is 0, shown without decimals.
        assertTrue(shown(R.id.tv_turnover).endsWith(" 0 USDT"));
    }
}
