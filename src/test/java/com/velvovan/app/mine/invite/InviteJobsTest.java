package com.velvovan.app.mine.invite;

import static com.velvovan.app.AppTestSupport.follow;
import static com.velvovan.app.AppTestSupport.idle;
import static com.velvovan.app.AppTestSupport.idleUntil;
import static com.velvovan.app.AppTestSupport.shownTexts;
import static com.velvovan.app.AppTestSupport.text;
import static com.velvovan.app.mine.order.OrderJobsTest.api;
import static com.velvovan.app.mine.order.OrderJobsTest.footer;
import static com.velvovan.app.mine.order.OrderJobsTest.fragment;
import static com.velvovan.app.mine.order.OrderJobsTest.pickFromPopup;
import static com.velvovan.app.mine.order.OrderJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvovan.app.AppTestSupport;
import com.velvovan.app.R;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.mine.invite.commission.CommissionFragment;
import com.velvovan.app.mine.invite.list.ListActivity;
import com.velvovan.app.mine.invite.record.RecordFragment;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.stub.StandInBackend;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the Mine tab. The user invites two people, an email and a phone account, who
 * trade; the email invitee invites a third, who trades too. Each trade's commission goes to the inviter.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    /**
     * The logged-in user who owns the invite code.
     */
    private static final String ME = "inviter@example.com";
    private static final String FRIEND = "friend@example.com";
    private static final String PHONE = "13800000001";

    private StandInBackend backend;
    private MainActivity main;
    /**
     * The logged-in user's invite code, read from inviteRecord; every direct invitee registers
     * with it.
     */
    private String code;
    /**
     * Kept so a test can act as the phone invitee later, for example to verify its identity.
     */
    private String phoneToken;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.startBackend();
        main = AppTestSupport.launchApp();
        String token = AppTestSupport.logInNewUser(backend, ME);
        // Reads the code from the backend rather than assuming it, so the summary test can compare
        // it with what the screen shows.
        code = api(backend, token, "GET", "api/activity/inviteRecord").getAsJsonObject("data")
                .get("invite_code").getAsString();
        String friend = invitee(FRIEND, code);
        backend.deposit(FRIEND, "USDT", 1000);
        trade(friend, "1", "430");       // market buy 0.01 BTC: fee 0.00001 BTC, 0.000002 BTC to me
        phoneToken = invitee(PHONE, code);
        backend.deposit(PHONE, "BTC", 1);
        trade(phoneToken, "2", "0.1");   // market sell: fee 4.3 USDT, 0.86 USDT to me
        // The third account registers with the friend's code, not the user's, so it is an indirect
        // invitee of the user.
        String third = invitee("third@example.com", api(backend, friend, "GET", "api/activity/inviteRecord")
                .getAsJsonObject("data").get("invite_code").getAsString());
        backend.deposit("third@example.com", "BTC", 1);
        trade(third, "2", "0.05");       // fee 2.15 USDT, 0.43 USDT to the friend
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopBackend(backend);
    }

    /** Registers an account with an invite code, as the register screens do; returns its token. */
    private String invitee(String account, String inviteCode) throws Exception {
        // Asks for a verification code first; register then reads it back from the backend with
        // lastCode.
        api(backend, "", "POST", "api/auth/sendYzm", "accept_device", account, "site", "1");
        // reg_type is picked from the account string: "1" if it contains "@", "2" for a phone
        // number.
        return api(backend, "", "POST", "api/auth/register", "login_name", account, "login_pwd", "secret123",
                "yzm", backend.lastCode(account, 1), "reg_type", account.contains("@") ? "1" : "2", "device", "2",
                "invite_code", inviteCode).getAsJsonObject("data").get("token").getAsString();
    }

    /** A market order on BTC/USDT. */
    private void trade(String token, String side, String amount) throws Exception {
        // txType "2" with price "0" makes a market order; side "1" buys and "2" sells, as the
        // setUp comments show.
        api(backend, token, "POST", "addOrder", "relationId", "1", "businessType", side, "txType", "2",
                "price", "0", "amount", amount);
    }

    private InviteActivity openInvite() throws InterruptedException {
        main.findViewById(R.id.rb_mine).performClick();
        // Lets the Mine tab lay out before its invitation entry is clicked.
        idle(100);
        AppTestSupport.click(main, R.id.ll_my_invitation);
        return follow(main, InviteActivity.class);
    }

    @Test
    public void summaryCodeBillboardTotalAndRules() throws Exception {
        InviteActivity invite = openInvite();
        // The total 0.860002 adds the user's two commissions, 0.86 USDT and 0.000002 BTC, as plain
        // numbers; the waits cover the asynchronous load of every field.
        idleUntil(() -> text(invite, R.id.tv_code).equals(code) && text(invite, R.id.tv_total).equals("0.860002")
                && text(invite, R.id.tv_three_unit).equals("BTC"));
        // Two direct invitees, the friend and the phone account; the third account is the only
        // indirect one.
        assertEquals("2", text(invite, R.id.tv_direct));
        assertEquals("1", text(invite, R.id.tv_indirect));
        // Billboard order is by amount: the user's 0.86 USDT, then the friend's 0.43 USDT, then
        // the user's 0.000002 BTC; emails show with their middle masked.
        assertEquals("inv****@example.com", text(invite, R.id.tv_one));
        assertEquals("0.86", text(invite, R.id.tv_one_price));
        assertEquals("USDT", text(invite, R.id.tv_one_unit));
        assertEquals("fr****@example.com", text(invite, R.id.tv_two));
        assertEquals("inv****@example.com", text(invite, R.id.tv_three));

        AppTestSupport.click(invite, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
        assertEquals(invite.getString(R.string.copy_ready), ShadowToast.getTextOfLatestToast());

        AppTestSupport.click(invite, R.id.tv_right);
        TextActivity rules = follow(invite, TextActivity.class);
        // The rules screen must contain the fee-share sentence.
        assertTrue(shownTexts(rules.getWindow().getDecorView()).contains("you receive 20% of the fees"));
    }

    @Test
    public void invitedPeopleAndCommissionsArePagedAndFiltered() throws Exception {
        // Nineteen more email invitees make 22 people under the user (21 direct and the indirect
        // third) and 21 commissions to the user, enough for a second page in both lists.
        for (int i = 1; i <= 19; i++) {
            String more = invitee("more" + i + "@example.com", code);
            backend.deposit("more" + i + "@example.com", "USDT", 1000);
            trade(more, "1", "430");     // 0.000002 BTC to me each: 21 commissions in all
        }
        // Verifies only the phone invitee's identity, so the verified filter below should match
        // exactly one person.
        api(backend, phoneToken, "PUT", "api/user/authRealname", "fullname", "Li Lei",
                "certificate_country_id", "1", "certificate_num", "110101199001011234");
        InviteActivity invite = openInvite();
        RecyclerView people = fragment(invite, RecordFragment.class).getView().findViewById(R.id.rv_invite);
        // The first page gives 21 items; once row 20 is reached, the count grows to 23 for all 22
        // people, so the extra item is the footer that footer() reads.
        idleUntil(() -> people.getAdapter().getItemCount() == 21);
        row(people, 20);
        idleUntil(() -> people.getAdapter().getItemCount() == 23);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            shown.append(shownTexts(row(people, i)));
        }
        assertTrue(shown.toString(), shown.toString().contains("138****0001") && shown.toString().contains("fr****@example.com")
                && shown.toString().contains("t****@example.com") && shown.toString().contains("mo****@example.com"));
        assertEquals(invite.getString(R.string.l_widget_no_more), footer(people));
        // Only the identity-verified people.
        AppTestSupport.click(invite, R.id.tv_status);
        // Popup entry 1 is the verified filter: one row plus the footer makes 2 items.
        pickFromPopup(invite, 1);
        idleUntil(() -> people.getAdapter().getItemCount() == 2);
        assertTrue(shownTexts(row(people, 0)).contains("138****0001"));

        ((TabLayout) invite.findViewById(R.id.tab_invite)).getTabAt(1).select();
        RecyclerView commissions = fragment(invite, CommissionFragment.class).getView().findViewById(R.id.rv_invite);
        // The commission tab opens unfiltered, 20 rows and the footer first, even though the
        // people tab still has its filter.
        idleUntil(() -> commissions.getAdapter().getItemCount() == 21);
        assertEquals(invite.getString(R.string.all), text(invite, R.id.tv_status));
        // The newest commission comes first: one of the 0.000002 BTC trades from the loop.
        assertTrue(shownTexts(row(commissions, 0)).contains("0.000002\n"));
        String phone = shownTexts(row(commissions, 19));
        // Row 19 is the phone invitee's 0.86 commission, and row 20 (reached on the second page)
        // is the friend's, the oldest.
        assertTrue(phone, phone.contains("138****0001") && phone.contains("0.86"));
        row(commissions, 20);
        idleUntil(() -> commissions.getAdapter().getItemCount() == 22);
        assertTrue(shownTexts(row(commissions, 20)).contains("fr****@example.com"));
        // Pending commissions: the stand-in pays every commission at once, so there are none.
        AppTestSupport.click(invite, R.id.tv_status);
        pickFromPopup(invite, 2);
        // Only the footer is left, and it reads "no data".
        idleUntil(() -> commissions.getAdapter().getItemCount() == 1);
        assertEquals(invite.getString(R.string.l_widget_no_data), footer(commissions));

        // The screen's view is built again, as on a return from the back stack: the pages show
        // again in it, with their filters.
        Fragment screen = invite.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Detaching and attaching the screen fragment destroys and rebuilds its view while the
        // fragment keeps its state, which is what the comment above stands for.
        invite.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        invite.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView again = fragment(invite, RecordFragment.class).getView().findViewById(R.id.rv_invite);
        assertTrue(again.isAttachedToWindow());
        // Still 2 items: the people page comes back with its verified filter kept.
        idleUntil(() -> again.getAdapter().getItemCount() == 2);
    }

    @Test
    public void monthlyLeaderboardWithMonthPicker() throws Exception {
        InviteActivity invite = openInvite();
        AppTestSupport.click(invite, R.id.tv_see);
        ListActivity board = follow(invite, ListActivity.class);
        RecyclerView list = board.findViewById(R.id.rv_invite);
        // Three leaderboard entries for this month, from the trades made in setUp.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 in the shown month.
        String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(month, text(board, R.id.tv_date));
        // Each row lists rank, masked account and amount with its currency, in the billboard's
        // order.
        assertEquals("1\ninv****@example.com\n0.86(USDT)\n", shownTexts(row(list, 0)));
        assertEquals("2\nfr****@example.com\n0.43(USDT)\n", shownTexts(row(list, 1)));
        assertEquals("3\ninv****@example.com\n0.000002(BTC)\n", shownTexts(row(list, 2)));

        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        pickMonth(board, before);
        // Every trade was made this month, so last month's board is empty and shows the no-data
        // view.
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, board.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(String.format("%d-%02d", before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1),
                text(board, R.id.tv_date));
        // A month still to come cannot be picked: the picker stops at this month.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 2);
        pickMonth(board, later);
        // Asking for two months ahead brings back this month's three entries.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(month, text(board, R.id.tv_date));
    }

    private static void pickMonth(ListActivity board, Calendar month) {
        AppTestSupport.click(board, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 1 is used because only the year and month matter to the board; the positive button
        // confirms the pick.
        picker.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
