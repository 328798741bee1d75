package com.velvovan.app.mine.order;

import static com.velvovan.app.AppTestSupport.follow;
import static com.velvovan.app.AppTestSupport.idle;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.transaction.TransactionFragment;
import com.velvovan.app.mine.order.current.OrderCurrentFragment;
import com.velvovan.app.mine.order.details.OrderDetailsActivity;
import com.velvovan.app.mine.order.history.HistoryFragment;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.stub.StandInBackend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Open orders, order history, one order's fills and the jump to trading, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Replaced in every setUp, so each test starts with one fresh user and no orders.
     */
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopBackend(backend);
    }

    /** Calls the stand-in as another client would, and expects success. */
    public static JsonObject api(StandInBackend backend, String token, String method, String path, String... keyValues)
            throws Exception {
        // Passes the whole answer as the assertion message, so a refused setup call shows the
        // server's reply.
        JsonObject answer = AppTestSupport.api(backend, method, path, token, keyValues);
        assertEquals(answer.toString(), ApiConsts.SUCCESS, answer.get("ret").getAsInt());
        return answer;
    }

    /**
     * Goes through the checked api, so a refused order fails the test at the point where it is
     * placed.
     */
    private static void order(StandInBackend backend, String token, String relationId, String side, String type,
                              String price, String amount) throws Exception {
        api(backend, token, "POST", "addOrder", "relationId", relationId, "businessType", side, "txType", type,
                "price", price, "amount", amount);
    }

    /** The screen's fragments and their pages. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        // Takes top-level fragments first, then the children of each, one level deep; a page
        // nested any deeper is not found.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }

    /** The screen's fragment of the type, or one of its pages. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in that order, so a top-level fragment wins over a page of the
        // same type.
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at a position of a list, scrolled into view. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolls and idles first so that the layout creates a view holder for the position; for a
        // row never laid out, findViewHolderForAdapterPosition returns null. Scrolling to the last
        // row also shows the footer, which the tests use to load the next page.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String footer(RecyclerView list) throws InterruptedException {
        // The last adapter item is the footer row, whose tv_footer text says whether more pages
        // follow.
        return ((TextView) row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_footer)).getText().toString();
    }

    /** Picks an item of the drop-down list that is shown last (a ListPopupWindow). */
    public static void pickFromPopup(Activity activity, int position) {
        // The shadow window manager lists the added views in order; the last one is taken as the
        // newest popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = listIn(windows.get(windows.size() - 1));
        // Passing a null view still calls the list's item-click listener for the position; idling
        // the main looper runs whatever that listener posts.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView listIn(View view) {
        // Searches depth-first and returns the first ListView in child order, or null if the tree
        // has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** What a pull on the list ends in: the layout calls the refresh listener the screen gave it. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field, so reading it by reflection runs the screen's
        // refresh directly, with no touch gesture. The field name must match the support
        // library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static OrderActivity openOrders(MainActivity main) throws InterruptedException {
        // Switches to the Mine tab and lets it lay out before tapping the menu row.
        main.findViewById(R.id.rb_mine).performClick();
        idle(100);
        AppTestSupport.click(main, R.id.ll_my_order);
        return follow(main, OrderActivity.class);
    }

    private static RecyclerView historyList(OrderActivity orders) throws InterruptedException {
        ((TabLayout) orders.findViewById(R.id.tab_order)).getTabAt(1).select();
        // Selects the second tab, the history, and waits for its page to be created before finding
        // its list.
        idle(100);
        return fragment(orders, HistoryFragment.class).getView().findViewById(R.id.rv_order);
    }

    @Test
    public void openOrdersArePagedCancelledAndRefreshed() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        String token = AppTestSupport.logInNewUser(backend, "open@example.com");
        // 100000 USDT easily covers 22 buys of 0.01 at up to 30021, about 6,600 in all.
        backend.deposit("open@example.com", "USDT", 100000);
        // The first order on the Trade tab, 21 more through the API (newest first in the list).
        main.findViewById(R.id.rb_transaction).performClick();
        idle(100);
        View trade = fragment(main, TransactionFragment.class).getView();
        // The price and amount are typed only after the balance shows, that is, once the trade
        // screen has loaded its data.
        idleUntil(() -> ((TextView) trade.findViewById(R.id.tv_balance)).getText().length() > 0);
        ((EditText) trade.findViewById(R.id.et_price)).setText("30000");
        ((EditText) trade.findViewById(R.id.et_quantity)).setText("0.01");
        trade.findViewById(R.id.btn_trust).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confirm).performClick();
        // The dialog's confirm button places the order; the Trade tab's current list reaching one
        // row shows it was accepted.
        idleUntil(() -> ((RecyclerView) trade.findViewById(R.id.rlv_current)).getAdapter().getItemCount() == 1);
        // Prices 30001 to 30021 keep every order distinct, so rows can be told apart by price.
        for (int i = 1; i <= 21; i++) {
            order(backend, token, "1", "1", "1", String.valueOf(30000 + i), "0.01");
        }

        OrderActivity orders = openOrders(main);
        OrderCurrentFragment current = fragment(orders, OrderCurrentFragment.class);
        RecyclerView list = current.getView().findViewById(R.id.rv_order);
        // 21 items are the newest 20 of the 22 open orders plus the footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(shownTexts(row(list, 0)).contains("30021.00"));
        // The footer asks for page 2 once it shows; the order from the Trade tab is the last row.
        row(list, 20);
        // 23 items are all 22 orders plus the footer; row 21 is the oldest, the one placed on the
        // Trade tab.
        idleUntil(() -> list.getAdapter().getItemCount() == 23);
        assertTrue(shownTexts(row(list, 21)).contains("30000.00"));
        assertEquals(orders.getString(R.string.l_widget_no_more), footer(list));

        // Cancels the newest order, at 30021, from its row; the list drops to 21 orders plus the
        // footer.
        row(list, 0).findViewById(R.id.tv_withdrawal).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 22);
        assertEquals(orders.getString(R.string.revocation_success), ShadowToast.getTextOfLatestToast());

        // Cancelled elsewhere meanwhile: the server's message shows and the row stays until a refresh.
        api(backend, token, "POST", "undoOrder", "orderId", "21");
        row(list, 0).findViewById(R.id.tv_withdrawal).performClick();
        idleUntil(() -> "no such open order".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, list.getAdapter().getItemCount());
        pull(current.getRefreshLayout());
        // The server now has 20 open orders, so the reloaded first page holds all of them plus the
        // footer, with 30019 at the top.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(shownTexts(row(list, 0)).contains("30019.00"));
        // Both cancelled orders show in the history once it is pulled.
        RecyclerView history = historyList(orders);
        pull(fragment(orders, HistoryFragment.class).getRefreshLayout());
        // Two cancelled orders plus the footer. Row 0 is 30021, the later-placed of the two,
        // though it was cancelled first.
        idleUntil(() -> history.getAdapter().getItemCount() == 3);
        assertTrue(shownTexts(row(history, 0)).contains("30021.00"));
        // tv_already_withdrawal marks a row as cancelled.
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.tv_already_withdrawal).getVisibility());
    }

    @Test
    public void historyIsPagedFilteredAndRefreshed() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        String token = AppTestSupport.logInNewUser(backend, "history@example.com");
        backend.deposit("history@example.com", "USDT", 100000);
        backend.deposit("history@example.com", "ETH", 10);
        // Each buy is cancelled right after it is placed, so order i gets undoOrder i and all 20
        // end up in the history.
        for (int i = 1; i <= 20; i++) {
            order(backend, token, "1", "1", "1", String.valueOf(30000 + i), "0.01");
            api(backend, token, "POST", "undoOrder", "orderId", String.valueOf(i));
        }
        // These two are placed after the 20 buys; the newer one heads the history, shown as
        // LTC/USDT below.
        order(backend, token, "4", "2", "2", "0", "0.5");
        order(backend, token, "3", "1", "2", "0", "50");

        OrderActivity orders = openOrders(main);
        RecyclerView first = historyList(orders);
        // 22 orders are in the history: the first page shows 20 plus the footer.
        idleUntil(() -> first.getAdapter().getItemCount() == 21);
        assertTrue(shownTexts(row(first, 0)).contains("LTC/USDT"));
        row(first, 20);
        // Showing row 20, the footer, loads the other 2; row 21 is one of the cancelled buys.
        idleUntil(() -> first.getAdapter().getItemCount() == 23);
        assertEquals(View.VISIBLE, row(first, 21).findViewById(R.id.tv_already_withdrawal).getVisibility());
        assertEquals(orders.getString(R.string.l_widget_no_more), footer(first));

        // The screen's view is built again, as on a return from the back stack: the history
        // shows again in it, from page 1, each order once.
        Fragment screen = orders.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Detaching and then attaching the fragment that holds the tabs destroys its view and
        // builds it again.
        orders.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        orders.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView list = historyList(orders);
        assertTrue(list.isAttachedToWindow());
        // 21 again, not 41 or 43, shows that the history reloads page 1 without keeping the old
        // rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);

        // Sells paid in BTC of the trade currency typed in lower case.
        AppTestSupport.click(orders, R.id.tv_filter);
        AppTestSupport.click(orders, R.id.rb_sell);
        AppTestSupport.click(orders, R.id.tv_currency);
        pickFromPopup(orders, 1);
        ((EditText) orders.findViewById(R.id.et_currency)).setText("eth");
        AppTestSupport.click(orders, R.id.btn_determine);
        // Only one history order matches the filter, so the list holds it plus the footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shownTexts(row(list, 0)).contains("ETH/BTC"));

        // The new matching order shows only after a pull, which keeps the filter: 2 matches plus
        // the footer.
        order(backend, token, "4", "2", "2", "0", "0.3");
        pull(fragment(orders, HistoryFragment.class).getRefreshLayout());
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void filledOrderShowsItsFills() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        String token = AppTestSupport.logInNewUser(backend, "fills@example.com");
        backend.deposit("fills@example.com", "USDT", 1000);
        // The fill checked below shows price 43000.00, amount 0.010000 BTC and total 430.00 USDT,
        // since 0.01 × 43000 = 430.
        order(backend, token, "1", "1", "2", "0", "430");
        order(backend, token, "1", "1", "1", "30000", "0.01");
        // Cancels the limit buy, order 2, so the history holds one filled order and one cancelled
        // one.
        api(backend, token, "POST", "undoOrder", "orderId", "2");

        OrderActivity orders = openOrders(main);
        RecyclerView list = historyList(orders);
        // 2 orders plus the footer; the cancelled one is newer and sits at row 0.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // A cancelled order has no fills to open.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_complete).getVisibility());
        // Tapping the filled row's link opens its details, with one fill.
        row(list, 1).findViewById(R.id.ll_complete).performClick();
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        RecyclerView fills = details.findViewById(R.id.rv_details);
        idleUntil(() -> fills.getAdapter().getItemCount() == 1);
        String fill = shownTexts(row(fills, 0));
        assertTrue(fill, fill.contains("43000.00 USDT") && fill.contains("0.010000 BTC") && fill.contains("430.00 USDT"));
    }

    @Test
    public void orderJumpsToTradingItsPair() throws Exception {
        MainActivity main = AppTestSupport.launchApp();
        String token = AppTestSupport.logInNewUser(backend, "jump@example.com");
        backend.deposit("jump@example.com", "BTC", 1);
        backend.deposit("jump@example.com", "USDT", 1000);
        // The BTC deposit backs this open sell of 0.1; the USDT deposit backs the buy of 1 at 60,
        // which is cancelled as order 2.
        order(backend, token, "1", "2", "1", "50000", "0.1");
        order(backend, token, "3", "1", "1", "60", "1");
        api(backend, token, "POST", "undoOrder", "orderId", "2");

        // The Trade tab already shows BTC/USDT (after the login): the open sell only turns it to selling.
        OrderActivity orders = openOrders(main);
        RecyclerView list = fragment(orders, OrderCurrentFragment.class).getView().findViewById(R.id.rv_order);
        // Only the sell is open: one row plus the footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Tapping the pair name closes the order screen and switches main to the Trade tab; the
        // idle lets that switch finish.
        row(list, 0).findViewById(R.id.tv_name).performClick();
        assertTrue(orders.isFinishing());
        idle(300);
        View trade = fragment(main, TransactionFragment.class).getView();
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_transaction)).isChecked());
        assertEquals("BTC/USDT", ((TextView) trade.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((CompoundButton) trade.findViewById(R.id.rbtn_sell)).isChecked());

        // From the history, reached from the Trade tab: the cancelled LTC/USDT buy.
        trade.findViewById(R.id.tv_all_records).performClick();
        // The order screen is started from main, through the Trade tab's all-records link.
        orders = follow(main, OrderActivity.class);
        RecyclerView history = historyList(orders);
        // The history holds only the cancelled buy, plus the footer.
        idleUntil(() -> history.getAdapter().getItemCount() == 2);
        // Its fund request fails (signed out at the server), so no balance of the old pair may show.
        api(backend, token, "POST", "api/auth/singout");
        // Tapping the order's business cell switches the Trade tab to that order's pair.
        row(history, 0).findViewById(R.id.tv_business).performClick();
        idleUntil(() -> "LTC/USDT".equals(((TextView) trade.findViewById(R.id.tv_title)).getText().toString()));
        // Gives the failing funds request time to come back before the test checks that the
        // balance stayed empty and that the side follows the order, buy.
        idle(500);
        assertEquals("", ((TextView) trade.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(((CompoundButton) trade.findViewById(R.id.rbtn_buy)).isChecked());
    }
}
