package com.velvovan.app.mine.address;

import static com.velvovan.app.AppTestSupport.click;
import static com.velvovan.app.AppTestSupport.follow;
import static com.velvovan.app.AppTestSupport.idle;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.address.add.AddAddressActivity;
import com.velvovan.app.mine.address.list.AddressListActivity;
import com.velvovan.app.qrcode.QrCodeActivity;
import com.velvovan.stub.StandInBackend;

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
import org.robolectric.shadows.ShadowToast;

/** The withdrawal-address book from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    private static final String EMAIL = "book@example.com";

    private StandInBackend backend;
    private MainActivity main;
    /**
     * Session token from setUp, sent with every call() so backend-side changes belong to the same
     * user the app is logged in as.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.startBackend();
        main = AppTestSupport.launchApp();
        // The backend has to be running before the login, because logInNewUser registers the
        // account against it.
        token = AppTestSupport.logInNewUser(backend, EMAIL);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopBackend(backend);
    }

    /** Tells the stand-in what the user did elsewhere (another device); returns its answer. */
    private String call(String method, String path, String... params) throws Exception {
        // Returns the response as text, so callers check it with contains() or a regex rather than
        // parsing it.
        return AppTestSupport.api(backend, method, path, token, params).toString();
    }

    private AddressActivity openBook() throws Exception {
        main.findViewById(R.id.rb_mine).performClick();
        idle(200);
        // The short idle lets the Mine tab's views appear before its address entry is clicked.
        click(main, R.id.ll_coin_address);
        AddressActivity book = follow(main, AddressActivity.class);
        // Waits for four currency rows, so callers can read the list without waiting again.
        idleUntil(() -> rows(book, R.id.tv_name).size() == 4);
        return book;
    }

    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_address);
        List<String> out = new ArrayList<>();
        // Reads only the RecyclerView's attached children, so it returns what is laid out now, not
        // every adapter item; a short list is fully laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the row and builds the address list it opens, kept as a controller to come back to it. */
    private ActivityController<AddressListActivity> openList(AddressActivity book, String mark) {
        RecyclerView list = book.findViewById(R.id.rv_address);
        // Finds the row by the currency name shown in tv_name; indexOf returns -1 for an unknown
        // name, and getChildAt(-1) then yields no row to click.
        list.getChildAt(rows(book, R.id.tv_name).indexOf(mark)).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the click started, because Robolectric records
        // that intent but never launches it; keeping the controller lets a test pause and resume
        // the list later.
        return Robolectric.buildActivity(AddressListActivity.class, intent).setup().visible();
    }

    private static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if the row click opened no popup, or if the latest popup is already
        // dismissed.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bookListsAddressesPerCurrencyCopiesAndDeletes() throws Exception {
        call("PUT", "api/withdraw/modAddress", "currency_id", "2", "address", "1BtcHot", "mark", "hot");
        call("PUT", "api/withdraw/modAddress", "currency_id", "2", "address", "1BtcCold", "mark", "cold");
        call("PUT", "api/withdraw/modAddress", "currency_id", "3", "address", "0xEthMain", "mark", "main");
        AddressActivity book = openBook();
        assertEquals(Arrays.asList("USDT", "BTC", "ETH", "LTC"), rows(book, R.id.tv_name));
        // Counts follow the three calls above: two BTC addresses, one ETH, and none for USDT or
        // LTC.
        assertEquals(Arrays.asList("0", "2", "1", "0"), rows(book, R.id.tv_quantity));

        AddressListActivity eth = openList(book, "ETH").get();
        idleUntil(() -> rows(eth, R.id.tv_address).equals(Arrays.asList("0xEthMain")));
        // The title is the currency name followed by the localized "address" string.
        assertEquals("ETH" + eth.getString(R.string.address), ((TextView) eth.findViewById(R.id.tv_title)).getText());

        AddressListActivity btc = openList(book, "BTC").get();
        idleUntil(() -> rows(btc, R.id.tv_address).equals(Arrays.asList("1BtcHot", "1BtcCold")));
        assertEquals(Arrays.asList("hot", "cold"), rows(btc, R.id.tv_name));
        RecyclerView list = btc.findViewById(R.id.rv_address);
        // Row 1 is "1BtcCold", because the list keeps the order in which the addresses were added.
        list.getChildAt(1).performClick();
        popup(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) btc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1BtcCold", clipboard.getText().toString());
        assertEquals(btc.getString(R.string.copy_ready), toast());

        list.getChildAt(0).performClick();
        popup(R.id.tv_delete).performClick();
        idleUntil(() -> rows(btc, R.id.tv_address).equals(Arrays.asList("1BtcCold")));
        // Checks the backend as well as the screen, so a row that only vanished from the list
        // would fail here.
        assertFalse(call("GET", "api/currency/walletAddress?currency_id=2").contains("1BtcHot"));

        // the last one, already deleted elsewhere: the stand-in's refusal is shown and the row stays
        String id = call("GET", "api/currency/walletAddress?currency_id=2").replaceAll(".*\"id\":(\\d+).*", "$1");
        // Deletes the remaining address on the backend first, using the id the line above pulls
        // out of the list response, so the app's own delete then fails.
        call("DELETE", "api/withdraw/delWithdrawAddress?address_id=" + id);
        list.getChildAt(0).performClick();
        popup(R.id.tv_delete).performClick();
        idleUntil(() -> "address not found".equals(toast()));
        // A failed delete must leave the list as it was, not drop the row.
        assertEquals(Arrays.asList("1BtcCold"), rows(btc, R.id.tv_address));
    }

    @Test
    public void addATypedAndAScannedAddress() throws Exception {
        AddressActivity book = openBook();
        ActivityController<AddressListActivity> ltc = openList(book, "LTC");
        AddressListActivity list = ltc.get();
        // LTC has no address, so the list shows its empty view before anything is added.
        idleUntil(() -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        click(list, R.id.btn_add);
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        click(add, R.id.btn_determine);
        // The address is checked before the alias, so with both fields empty only the address
        // prompt appears.
        assertEquals(add.getString(R.string.input_address), toast());
        EditText address = add.findViewById(R.id.et_address);
        address.setText("LTypedLitecoin");
        click(add, R.id.btn_determine);
        assertEquals(add.getString(R.string.input_alias), toast());
        ((EditText) add.findViewById(R.id.et_alias)).setText("typed");
        click(add, R.id.btn_determine);
        // The add screen closes itself after a successful save, and the success toast appears only
        // after that.
        idleUntil(add::isFinishing);
        assertEquals(add.getString(R.string.add_success), toast());

        click(list, R.id.btn_add);
        AddAddressActivity scanned = follow(list, AddAddressActivity.class);
        click(scanned, R.id.iv_scan);
        Intent scan = shadowOf(scanned).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // Sends back the scanner's result under the "qrCodeResult" extra; the add screen puts it
        // into the address field.
        shadowOf(scanned).receiveResult(scan, 100, new Intent().putExtra("qrCodeResult", "LScannedLitecoin"));
        assertEquals("LScannedLitecoin", ((EditText) scanned.findViewById(R.id.et_address)).getText().toString());
        ((EditText) scanned.findViewById(R.id.et_alias)).setText("scanned");
        click(scanned, R.id.btn_determine);
        idleUntil(scanned::isFinishing);

        // The list only has to show the two new addresses after it is paused and resumed, so the
        // resume path is what loads them again.
        ltc.pause().resume();
        // Names come in the order added: typed, then scanned.
        idleUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("typed", "scanned")));
        assertEquals(Arrays.asList("LTypedLitecoin", "LScannedLitecoin"), rows(list, R.id.tv_address));
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());
    }
}
