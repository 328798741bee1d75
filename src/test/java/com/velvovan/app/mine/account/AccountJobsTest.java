package com.velvovan.app.mine.account;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.follow;
import static com.velvovan.app.AppTestSupport.idle;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.shownTexts;
import static com.velvovan.app.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.transaction.TransactionFragment;
import com.velvovan.app.mine.account.charg.ChargActivity;
import com.velvovan.app.mine.account.coin.CoinActivity;
import com.velvovan.app.mine.account.coin.confirm.ConfirmActivity;
import com.velvovan.app.mine.account.funds.FundsActivity;
import com.velvovan.app.mine.account.record.RecordActivity;
import com.velvovan.app.mine.address.list.AddressListActivity;
import com.velvovan.app.mine.order.OrderJobsTest;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.qrcode.QrCodeActivity;
import com.velvovan.app.qrcode.encoder.QrCodeEncoder;
import com.velvovan.app.user.safety.SafetyActivity;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.app.utils.StoragePathUtils;
import com.velvovan.stub.StandInBackend;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Funds, a currency's records, deposit, withdraw and "trade", from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class AccountJobsTest {

    /**
     * The one account that setUp logs in for every test.
     */
    private static final String EMAIL = "funds@example.com";

    private StandInBackend backend;
    private MainActivity main;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.startBackend();
        main = AppTestSupport.launchApp();
        token = AppTestSupport.logInNewUser(backend, EMAIL);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopBackend(backend);
    }

    /** What the user does outside these screens, told to the stand-in as the user's own client would. */
    private void call(String method, String path, String... params) throws Exception {
        // A "ret" other than ApiConsts.SUCCESS fails the test at the seeding step instead of later
        // on a screen.
        assertEquals(ApiConsts.SUCCESS, AppTestSupport.api(backend, method, path, token, params).get("ret").getAsInt());
    }

    private FundsActivity openFunds() throws Exception {
        return openFundsController().get();
    }

    private ActivityController<FundsActivity> openFundsController() throws Exception {
        // Funds is reached the way a user reaches it, through the Mine tab and its account row.
        main.findViewById(R.id.rb_mine).performClick();
        idle(200);
        click(main, R.id.ll_account_funds);
        ActivityController<FundsActivity> funds = Robolectric.buildActivity(FundsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        idleUntil(() -> rows(funds.get(), R.id.rv_record, R.id.tv_name).size() > 0);
        // Returned as the controller so that a test can pause and resume the screen.
        return funds;
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> rows(Activity activity, int list, int id) {
        return rows((RecyclerView) activity.findViewById(list), id);
    }

    private static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only the children that are laid out are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(id);
            // Children without a view of that id are skipped.
            if (row != null) {
                out.add(((TextView) row).getText().toString());
            }
        }
        return out;
    }

    private static void clickRow(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // A name with no row fails the test, naming what was sought.
        throw new AssertionError("no row " + name);
    }

    private RecordActivity openRecord(FundsActivity funds, String mark) {
        clickRow((RecyclerView) funds.findViewById(R.id.rv_record), R.id.tv_name, mark);
        return follow(funds, RecordActivity.class);
    }

    /** The record list of the tab whose title is the given one. */
    private static RecyclerView recordList(RecordActivity record, String tab) {
        for (Fragment f : OrderJobsTest.fragments(record)) {
            // Record tabs are matched by the "type" argument their fragment carries, which the
            // tests pass as the tab's title.
            if (f.getArguments() != null && tab.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.rv_record);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fundsShowTotalsWalletsMaskSearchAndSmall() throws Exception {
        backend.deposit(EMAIL, "BTC", 0.5);
        backend.deposit(EMAIL, "ETH", 2);
        ActivityController<FundsActivity> controller = openFundsController();
        FundsActivity funds = controller.get();
        // 0.5 BTC at 43000 and 2 ETH at 2300 USDT: 26100 USDT, at 7.2 CNY each
        assertEquals("0.60697674 BTC", text(funds, R.id.tv_btc));
        // 26100 ÷ 43000 = 0.60697674 to eight decimals, and 26100 × 7.2 = 187920.00.
        assertEquals(" ≈ 187920.00 CNY", text(funds, R.id.tv_money));
        // Every currency has a row, even at zero, with USDT first. Balances show four decimals for
        // USDT and eight for the coins.
        assertEquals(Arrays.asList("USDT", "BTC", "ETH", "LTC"), rows(funds, R.id.rv_record, R.id.tv_name));
        assertEquals(Arrays.asList("0.0000", "0.50000000", "2.00000000", "0.00000000"),
                rows(funds, R.id.rv_record, R.id.tv_balance));

        click(funds, R.id.cb_status);
        // The mask checkbox hides both totals.
        assertEquals("******** " + funds.getString(R.string.btc), text(funds, R.id.tv_btc));
        assertEquals("≈ **** CNY", text(funds, R.id.tv_money));

        EditText search = funds.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with empty text only toasts the search prompt.
        assertEquals(funds.getString(R.string.input_search), toast());
        search.setText("ltc");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search ignores case: "ltc" matches LTC.
        idleUntil(() -> rows(funds, R.id.rv_record, R.id.tv_name).equals(Arrays.asList("LTC")));
        search.setText("");
        // Clearing the text restores all four rows without a new search action.
        idleUntil(() -> rows(funds, R.id.rv_record, R.id.tv_name).size() == 4);
        click(funds, R.id.cb_small);
        // The small-balance checkbox hides USDT and LTC, which are both at zero here.
        idleUntil(() -> rows(funds, R.id.rv_record, R.id.tv_name).equals(Arrays.asList("BTC", "ETH")));
        search.setText("tc");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search and the small-balance filter combine: "tc" matches BTC and LTC, and LTC is
        // already hidden.
        idleUntil(() -> rows(funds, R.id.rv_record, R.id.tv_name).equals(Arrays.asList("BTC")));
        // back from another screen: the account reloads, the figures stay masked, the list filtered
        controller.pause().resume();
        // The resume reloads the account; the wait lets that answer arrive before the list and the
        // mask are checked.
        idle(1000);
        assertEquals(Arrays.asList("BTC"), rows(funds, R.id.rv_record, R.id.tv_name));
        assertEquals("******** " + funds.getString(R.string.btc), text(funds, R.id.tv_btc));
        click(funds, R.id.cb_status);
        // Unmasking shows the same total as before the reload.
        assertEquals("0.60697674 BTC", text(funds, R.id.tv_btc));

        click(funds, R.id.iv_hint);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.btn_ok).performClick();
        // OK closes the hint dialog.
        assertFalse(hint.isShowing());
    }

    @Test
    public void recordShowsBalanceAndHistoryPagedAtTheFooter() throws Exception {
        // 22 deposits of 0.01 give 0.22 BTC across 22 records, enough for a second page below.
        for (int i = 0; i < 22; i++) {
            backend.deposit(EMAIL, "BTC", 0.01);
        }
        // The pending 0.1 withdrawal shows up below as the frozen amount.
        call("POST", "api/withdraw/drawMoney", "currency_id", "2", "amount", "0.1", "address", "1OutAddr");
        RecordActivity record = openRecord(openFunds(), "BTC");
        // The balance shown stays 0.22 while 0.1 of it is frozen.
        assertEquals("0.22000000", text(record, R.id.tv_balance));
        assertEquals("0.10000000", text(record, R.id.tv_freeze));

        RecyclerView deposits = recordList(record, record.getString(R.string.charging_record));
        // The withdrawal tab is found by its literal title.
        RecyclerView withdrawals = recordList(record, "提币记录");
        // 21 items are 20 records of the first page plus the footer row; both lists must load
        // before the checks.
        idleUntil(() -> rows(withdrawals, R.id.tv_quotes).size() == 1 && deposits.getAdapter().getItemCount() == 21);
        assertEquals(Arrays.asList(record.getString(R.string.confirming)), rows(withdrawals, R.id.tv_status));
        assertEquals("0.10000000", rows(withdrawals, R.id.tv_quotes).get(0));
        assertEquals(record.getString(R.string.charg_completed), rows(deposits, R.id.tv_status).get(0));

        // Scrolling to the footer loads the next page: 22 records plus the footer make 23.
        deposits.scrollToPosition(20);
        idleUntil(() -> deposits.getAdapter().getItemCount() == 23);
        deposits.scrollToPosition(22);
        idle(200);
        // With every record loaded, the footer shows the no-more text.
        assertTrue(shownTexts(deposits).contains(record.getString(R.string.l_widget_no_more)));

        // The screen's view is built again, as on a return from the back stack: the pages show
        // again in it, reloaded from page 1, each record once.
        Fragment screen = record.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // commitNow runs the detach and the attach immediately, so the view is destroyed and
        // rebuilt before the next line.
        record.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        record.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView again = recordList(record, record.getString(R.string.charging_record));
        idle(1000);
        assertTrue(again.isAttachedToWindow());
        // 23 is the same 22 records plus footer as before the rebuild.
        assertEquals(23, again.getAdapter().getItemCount());

        // The screen comes back after its process was gone: the restored pages load too.
        ActivityController<RecordActivity> gone = Robolectric.buildActivity(RecordActivity.class, record.getIntent()).setup();
        Bundle state = new Bundle();
        // The saved Bundle is all that outlives the destroyed activity, as after the process dies.
        gone.saveInstanceState(state).pause().stop().destroy();
        // A new activity is built with the same intent and restored from that state.
        RecordActivity back = Robolectric.buildActivity(RecordActivity.class, record.getIntent()).setup(state).visible().get();
        RecyclerView restored = recordList(back, back.getString(R.string.charging_record));
        // More than one item means a record has loaded beside the footer.
        idleUntil(() -> restored.getAdapter().getItemCount() > 1);
    }

    @Test
    public void depositAddressAsTextAndQrCopiedAndSaved() throws Exception {
        backend.deposit(EMAIL, "ETH", 1);
        RecordActivity record = openRecord(openFunds(), "ETH");
        click(record, R.id.ll_charging);
        ChargActivity charg;
        ClipboardManager clipboard;
        // The stand-in holds its answer while Copy is tapped: the empty address shown is copied.
        synchronized (backend) {
            charg = follow(record, ChargActivity.class);
            click(charg, R.id.tv_copy);
            clipboard = (ClipboardManager) charg.getSystemService(Context.CLIPBOARD_SERVICE);
            // The address text is still empty at this point, so Copy puts an empty string on the
            // clipboard.
            assertEquals("", clipboard.getText().toString());
        }
        idleUntil(() -> text(charg, R.id.tv_address).length() > 0);
        String address = text(charg, R.id.tv_address);
        assertTrue(address, address.startsWith("eth"));
        ImageView qr = charg.findViewById(R.id.iv_qrcode);
        // The QR is checked by encoding the same address again and comparing pixels, which relies
        // on the native graphics mode set on the class.
        assertTrue(QrCodeEncoder.createQrCode(address).sameAs(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        click(charg, R.id.tv_copy);
        assertEquals(address, clipboard.getText().toString());
        // Copying after the load puts the real address on the clipboard.
        assertEquals(charg.getString(R.string.copy_ready), toast());

        click(charg, R.id.btn_save);
        // Saving runs in the background; the toast marks it done.
        idleUntil(() -> charg.getString(R.string.qr_code_save_img).equals(toast()));
        File[] saved = new File(StoragePathUtils.getStoragePath(charg, "SaveImagePath")).listFiles();
        // Exactly one file lands in that directory, and it is a non-empty PNG.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void withdrawToAPickedAddressWithTheEmailFactor() throws Exception {
        backend.deposit(EMAIL, "BTC", 1);
        // Saves an address marked "cold", which the address list shows below.
        call("PUT", "api/withdraw/modAddress", "currency_id", "2", "address", "1SavedColdWallet", "mark", "cold");
        call("PUT", "api/user/setSecrityMethod", "type", "2", "on", "1");
        Intent login = new Intent("main").putExtra("main", "login");
        // Sent on the local "main" action with the "login" extra; the idle lets receivers act
        // before Funds opens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(login);
        idle(500);

        RecordActivity record = openRecord(openFunds(), "BTC");
        click(record, R.id.ll_coin);
        CoinActivity coin = follow(record, CoinActivity.class);
        idleUntil(() -> "1.00000000".equals(text(coin, R.id.tv_available)));
        // The fee shown for this withdrawal is 0.0005.
        assertEquals("0.0005", text(coin, R.id.tv_fees));
        ShadowActivity coinShadow = shadowOf(coin);

        EditText address = coin.findViewById(R.id.et_address);
        address.setText("1TypedAddress");
        click(coin, R.id.iv_scan);
        Intent scan = coinShadow.getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result, request code 100 with the qrCodeResult extra, replaces the typed
        // address.
        coinShadow.receiveResult(scan, 100, new Intent().putExtra("qrCodeResult", "1ScannedAddress"));
        assertEquals("1ScannedAddress", address.getText().toString());

        click(coin, R.id.iv_copy);
        AddressListActivity pick = follow(coin, AddressListActivity.class);
        idleUntil(() -> rows(pick, R.id.rv_address, R.id.tv_address).size() == 1);
        assertEquals(Arrays.asList("cold"), rows(pick, R.id.rv_address, R.id.tv_name));
        ((RecyclerView) pick.findViewById(R.id.rv_address)).getChildAt(0).performClick();
        // Tapping an address finishes the list with it as the result, which is then handed to the
        // withdraw form by hand.
        assertTrue(pick.isFinishing());
        coinShadow.receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("1SavedColdWallet", address.getText().toString());

        ((EditText) coin.findViewById(R.id.et_quantity)).setText("0.3");
        // 0.3 − 0.0005 fee = 0.2995 arrives.
        assertEquals("0.2995", text(coin, R.id.tv_arrivals));
        click(coin, R.id.btn_coin);
        ConfirmActivity confirm = follow(coin, ConfirmActivity.class);
        assertEquals("1SavedColdWallet", text(confirm, R.id.tv_address));
        assertEquals("0.3", text(confirm, R.id.tv_quantity));
        click(confirm, R.id.btn_confirm);
        SafetyActivity safety = follow(confirm, SafetyActivity.class);
        click(safety, R.id.tv_send_email);
        idleUntil(() -> backend.lastCode(EMAIL, 10) != null);
        ((EditText) safety.findViewById(R.id.et_email_code)).setText(backend.lastCode(EMAIL, 10));
        click(safety, R.id.btn_confirm);
        // The safety screen's result is handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(safety.getIntent(), shadowOf(safety).getResultCode(),
                shadowOf(safety).getResultIntent());
        // With the code accepted, confirm submits and closes.
        idleUntil(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.success_operation), toast());
        // The confirm screen's result, handed to the withdraw form, closes that form too.
        coinShadow.receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertTrue(coin.isFinishing());

        backend.finishWithdrawal(2, true);
        RecordActivity after = openRecord(openFunds(), "BTC");
        // 1 − 0.3 = 0.7 BTC remains.
        assertEquals("0.70000000", text(after, R.id.tv_balance));
        RecyclerView withdrawals = recordList(after, "提币记录");
        idleUntil(() -> rows(withdrawals, R.id.tv_quotes).size() == 1);
        assertEquals("0.30000000", rows(withdrawals, R.id.tv_quotes).get(0));
        assertEquals(after.getString(R.string.completed), rows(withdrawals, R.id.tv_status).get(0));
    }

    @Test
    public void tradeFromARecordOpensTheTradeTabOnThatPair() throws Exception {
        backend.deposit(EMAIL, "ETH", 1);
        FundsActivity funds = openFunds();
        RecordActivity record = openRecord(funds, "ETH");
        click(record, R.id.ll_transaction);
        // Trade closes the record screen with a result; handing that to Funds closes Funds too,
        // back to the main screen.
        assertTrue(record.isFinishing());
        shadowOf(funds).receiveResult(record.getIntent(), shadowOf(record).getResultCode(), null);
        assertTrue(funds.isFinishing());

        assertEquals(3, main.getSelectedTab());
        TransactionFragment trade = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransactionFragment) {
                trade = (TransactionFragment) f;
            }
        }
        View tradeView = trade.getView();
        // The pair switches to the record's currency against USDT once the tab reloads.
        idleUntil(() -> "ETH/USDT".equals(((TextView) tradeView.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void withdrawFormChecksAddressQuantityMinimumAndBalance() throws Exception {
        backend.deposit(EMAIL, "ETH", 0.5);
        RecordActivity record = openRecord(openFunds(), "ETH");
        click(record, R.id.ll_coin);
        CoinActivity coin;
        EditText address;
        EditText quantity;
        // The stand-in holds the coin data: a zero, the limits link and Withdraw wait for it.
        synchronized (backend) {
            coin = follow(record, CoinActivity.class);
            address = coin.findViewById(R.id.et_address);
            quantity = coin.findViewById(R.id.et_quantity);
            quantity.setText("0");
            address.setText("0xTypedAddress");
            click(coin, R.id.btn_coin);
            click(coin, R.id.tv_limitm);
            // Before the coin data arrives, neither Withdraw nor the limits link starts a screen,
            // even with an address and an amount typed.
            assertTrue(shadowOf(coin).peekNextStartedActivity() == null);
            // Cleared so that the first check after loading hits the missing address.
            address.setText("");
        }
        idleUntil(() -> "0.50000000".equals(text(coin, R.id.tv_available)));

        quantity.setText("0.2");
        click(coin, R.id.btn_coin);
        // With no address, the form stops at the address prompt.
        assertEquals(coin.getString(R.string.input_address_hint), toast());
        address.setText("0xTypedAddress");
        quantity.setText("");
        click(coin, R.id.btn_coin);
        assertEquals(coin.getString(R.string.input_coin_quantity_hint), toast());
        quantity.setText(".");
        click(coin, R.id.btn_coin);
        // "." counts as no amount.
        assertEquals(coin.getString(R.string.input_coin_quantity_hint), toast());
        quantity.setText("0.005");
        click(coin, R.id.btn_coin);
        // 0.005 is below the 0.01 minimum that the toast appends.
        assertEquals(coin.getString(R.string.min_quantity_hint) + "0.01", toast());
        // more than the available balance: the previous amount is put back
        quantity.setText("0.6");
        assertEquals("0.005", quantity.getText().toString());
        click(coin, R.id.tv_all);
        assertEquals("0.50000000", quantity.getText().toString());
        // All fills in the whole 0.5; 0.5 − 0.495 = 0.005 is deducted.
        assertEquals("0.495", text(coin, R.id.tv_arrivals));
        // None of the refused attempts opened the confirm screen.
        assertTrue(shadowOf(coin).peekNextStartedActivity() == null);

        click(coin, R.id.tv_limitm);
        TextActivity limits = follow(coin, TextActivity.class);
        idle(200);
        // The limits page shows the same 0.01 ETH minimum.
        assertTrue(shownTexts(limits.getWindow().getDecorView()).contains("单笔最少 0.01 ETH"));
    }

    @Test
    public void confirmWithoutFactorsSubmitsAtOnceAndShowsTheServersRefusal() throws Exception {
        backend.deposit(EMAIL, "LTC", 3);
        // Extras set directly as ConfirmActivity reads them, without going through the withdraw
        // form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmActivity.class)
                .putExtra("currency_id", "4").putExtra("address", "LTypedAddress").putExtra("unit", "LTC")
                .putExtra("quantity", "2").putExtra("fees", "0.01").putExtra("arrivals", "1.99");
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().visible().get();
        click(confirm, R.id.btn_confirm);
        idleUntil(confirm::isFinishing);
        // Without security factors, confirm submits at once and finishes with result code 501,
        // starting no safety screen.
        assertEquals(501, shadowOf(confirm).getResultCode());
        assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);

        // only 1 LTC is left available
        confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().visible().get();
        click(confirm, R.id.btn_confirm);
        idleUntil(() -> "insufficient balance".equals(toast()));
        assertFalse(confirm.isFinishing());
    }
}
