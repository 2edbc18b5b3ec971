/*
 * Drives the credit, member-card, loan and settlement-card screens under Robolectric against the
 * server held by ServerRule. Most tests first log in with a profile through AccountSteps, so the
 * session holds the merchant's customerInfo before any screen is built. They then build a screen,
 * wait for its background call to land (finishCall, waitText, waitRows), click through, and check
 * the Intent that was started or the data the server stored. Where a test replaces a server answer
 * with rule.server.on, it does so before building the screen whose call should see it.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.assertOpens;
import static com.dallevex.activity.AccountSteps.clickText;
import static com.dallevex.activity.AccountSteps.idle;
import static com.dallevex.activity.AccountSteps.loginWithProfile;
import static com.dallevex.activity.AccountSteps.text;
import static com.dallevex.activity.AccountSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallevex.R;
import com.dallevex.activity.fragment.ShopCreditFragment;
import com.fasterxml.jackson.databind.JsonNode;
import com.lx.helper.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** F1 credit screens, F2 member cards, F3 the loan application, F4 the shop's settlement card. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardLoanTest {

    /**
     * The tests read the server's stored data through data and find, and replace the answer to a
     * single call with on(name, handler).
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /** Runs the main looper until the list shows this many rows (memberCardQuery finished) or 10 s pass. */
    private static void waitRows(ListView list, int rows) throws Exception {
        // Waits on both counts: the adapter can already hold the rows before the ListView has laid
        // them out as children, and the row text the tests read with findViewById exists only on
        // laid-out children.
        AccountSteps.waitUntil(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        // waitUntil gives up silently after its 200 polls of 50 ms, so this assert is what fails
        // the test when the rows never arrive.
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void creditScoreRingAndRise() throws Exception {
        loginWithProfile("13800000001");
        ShopCreditInfoActivity info = Robolectric.buildActivity(ShopCreditInfoActivity.class).setup().get();
        // Returns as soon as the score text reads 750, which shows that the screen's credit call
        // has finished.
        waitText(info, R.id.yuantextone, "750");
        // Once the score is in, the ring container holds exactly two child views.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.yuanhuan)).getChildCount());
        info.findViewById(R.id.tisheng).performClick();
        // getNextStartedActivity removes the Intent it returns, so a later call yields the next
        // started screen or null.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertOpens(ShopCreditRiseActivity.class, next);

        // Building the rise screen from the captured Intent gives it the same extras the info
        // screen sent.
        ShopCreditRiseActivity rise = Robolectric.buildActivity(ShopCreditRiseActivity.class, next).setup().get();
        waitText(rise, R.id.credit_dangqian, "750");
        // The card number shows its first six and last four digits with nine stars between, 19
        // characters in all.
        waitText(rise, R.id.bank_card_list_item_number, "622202*********3445");
        assertEquals("审核成功", text(rise, R.id.shenhe_status));
        assertEquals("审核成功", text(rise, R.id.shenhe_status2));
        rise.findViewById(R.id.bank_card_list_back_ground).performClick();
        assertOpens(AuthenticationShopBindAccountActivity.class, shadowOf(rise).getNextStartedActivity());
    }

    @Test
    public void creditRiseKeepsTheCustomerWhenTheAnswerHasNone() throws Exception {
        loginWithProfile("13800000001");
        // An empty handler result still makes a successful reply, just one with no customer in it.
        rule.server.on("customerInfo", req -> ""); // success, but no customer in it
        ShopCreditRiseActivity rise = Robolectric.buildActivity(ShopCreditRiseActivity.class).setup().get();
        waitText(rise, R.id.bank_card_list_item_number, "622202*********3445");
        rise.findViewById(R.id.bank_card_list_back_ground).performClick();
        // The ID number reaches the next screen even though the reply had no customer, so it comes
        // from the customerInfo that loginWithProfile left in the session.
        assertEquals("110101199001011234", shadowOf(rise).getNextStartedActivity().getStringExtra("useridentify"));
    }

    @Test
    public void creditFragmentCountsUpAndPromotes() throws Exception {
        // No login here; the fragment is hosted in a bare FragmentActivity, and
        // executePendingTransactions commits it at once so its views exist before the looper runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopCreditFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        idle(1500); // the count-up runs for about 1.2 s
        // Only a positive value is asserted, since how far the count-up has got depends on how
        // much looper time idle(1500) gave it.
        assertTrue(Integer.parseInt(text(host, R.id.money)) > 0);
        host.findViewById(R.id.promote_xy).performClick();
        assertOpens(ShopCreditRiseActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void bindMemberCardsMineAndOther() throws Exception {
        loginWithProfile("13800000001");
        MemberCardQueryActivity query = Robolectric.buildActivity(MemberCardQueryActivity.class).setup().get();
        ListView items = (ListView) query.findViewById(R.id.items);
        // With nothing bound yet, the list holds only the add row, at position 0.
        waitRows(items, 1); // only the add row
        items.performItemClick(null, 0, 0);
        Intent next = shadowOf(query).getNextStartedActivity();
        // Tapping the add row on the default tab opens the bind screen for the merchant's own
        // card.
        assertEquals("mine", next.getStringExtra("showType"));

        MemberCardBindActivity bind = Robolectric.buildActivity(MemberCardBindActivity.class, next).setup().get();
        // The bank sheet is empty until this call finishes, so clickText below would not find the
        // bank name before it.
        AccountSteps.finishCall(); // settleBankQuery fills the bank sheet
        bind.findViewById(R.id.icon_pic).performClick();
        // With no card number typed, the bind click stops at this toast and makes no call.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.bank_name).performClick();
        clickText(bind, "中国建设银行");
        ((EditText) bind.findViewById(R.id.card_number)).setText("6217000010001234567");
        ((EditText) bind.findViewById(R.id.phone_number)).setText("13800000001");
        bind.findViewById(R.id.icon_pic).performClick();
        // The back tap comes while the bind call is running; the result screen asserted next still
        // opens, so the tap does not end the flow.
        bind.findViewById(R.id.mer_detial_back).performClick(); // ignored while the bind runs (workflag)
        AccountSteps.finishCall();
        next = shadowOf(bind).getNextStartedActivity();
        assertOpens(MemberCardBindResultActivity.class, next);
        MemberCardBindResultActivity result = Robolectric.buildActivity(MemberCardBindResultActivity.class, next).setup().get();
        assertEquals("绑定成功", text(result, R.id.text_one));

        // another holder's card: name and ID are asked for, and it lists under the other tab
        next = new Intent().putExtra("showType", "other");
        // With showType "other" the same screen also asks for the holder's name and ID number.
        bind = Robolectric.buildActivity(MemberCardBindActivity.class, next).setup().get();
        AccountSteps.finishCall();
        bind.findViewById(R.id.bank_name).performClick();
        clickText(bind, "中国农业银行");
        ((EditText) bind.findViewById(R.id.card_number)).setText("6228480010009876543");
        ((EditText) bind.findViewById(R.id.phone_number)).setText("13900000009");
        bind.findViewById(R.id.icon_pic).performClick();
        // For another holder's card, the empty name field is what stops the first click.
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.person_name)).setText("王五");
        ((EditText) bind.findViewById(R.id.identity_no)).setText("110101199203034568");
        bind.findViewById(R.id.icon_pic).performClick();
        AccountSteps.finishCall();
        assertOpens(MemberCardBindResultActivity.class, shadowOf(bind).getNextStartedActivity());

        query = Robolectric.buildActivity(MemberCardQueryActivity.class).setup().get();
        items = (ListView) query.findViewById(R.id.items);
        // Two rows: the add row plus the card just bound to the merchant's own tab.
        waitRows(items, 2);
        // The 19-digit 6217000010001234567 shows its first six and last four digits with nine
        // stars, in groups of four: 6217 00** **** ***4 567.
        assertEquals("6217 00** **** ***4 567", text(query, R.id.bank_card_list_item_number));
        query.findViewById(R.id.otherCard_tv).performClick();
        waitRows(items, 2);
        // The other tab lists only the card bound with showType "other".
        assertEquals("6228 48** **** ***6 543", text(query, R.id.bank_card_list_item_number));

        // the other tab tapped while the first load is still queued: that load's reply fills the other tab
        CountDownLatch gate = AccountSteps.holdCalls();
        // holdCalls has blocked AsyncTask's serial executor, so the screen's first load sits in
        // the queue while the other tab is tapped.
        try {
            query = Robolectric.buildActivity(MemberCardQueryActivity.class).setup().get();
            query.findViewById(R.id.otherCard_tv).performClick();
        } finally {
            // Released in finally: the serial executor is shared by every AsyncTask, so a latch
            // left closed would stall every later call in the test run.
            gate.countDown();
        }
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so once this marker task counts down, every
        // load queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);
        ListView others = (ListView) query.findViewById(R.id.items);
        // Runs main-looper tasks one at a time, up to 100, until the adapter has its first row, so
        // the loop stops right after the reply is applied.
        for (int i = 0; i < 100 && others.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The row is built straight from the adapter, so the check does not depend on the list
        // having been laid out.
        android.view.View first = others.getAdapter().getView(0, null, others);
        // The queued load started under the default tab, yet its reply lands in the other tab,
        // whose card this is.
        assertEquals("6228 48** **** ***6 543", text(first, R.id.bank_card_list_item_number));
    }

    @Test
    public void loanApplicationIsKeptAndShown() throws Exception {
        loginWithProfile("13800000001");
        E_loan loan = Robolectric.buildActivity(E_loan.class).setup().get();
        loan.findViewById(R.id.shenqing).performClick();
        // With every field empty, the apply click stops at this toast.
        assertEquals("选项不能为空", ShadowToast.getTextOfLatestToast());
        // ids and values are parallel arrays: each value goes into the field at the same index.
        int[] ids = {R.id.company_no, R.id.location, R.id.real_name, R.id.phone_no, R.id.email_no, R.id.identity_no, R.id.message_no};
        String[] values = {"示例小店", "北京分部", "张三", "19900000001", "shop@example.com", "110101199001011234", "进货周转"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) loan.findViewById(ids[i])).setText(values[i]);
        }
        loan.findViewById(R.id.shenqing).performClick();
        // The first ID number is refused and the one below is accepted; they differ only in their
        // last digit, so the format check covers that digit.
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) loan.findViewById(R.id.identity_no)).setText("110101199001011237");
        loan.findViewById(R.id.shenqing).performClick();
        AccountSteps.finishCall();
        Intent next = shadowOf(loan).getNextStartedActivity();
        assertOpens(E_loan_Feedback.class, next);
        // Exactly one application reached the server, so the rejected clicks sent nothing.
        assertEquals(1, rule.server.data.withArray("creditApplications").size());

        E_loan_Feedback feedback = Robolectric.buildActivity(E_loan_Feedback.class, next).setup().get();
        // The feedback screen shows what was typed on the loan screen, including the corrected ID
        // number.
        assertEquals("示例小店", text(feedback, R.id.company_no));
        assertEquals("北京分部", text(feedback, R.id.location));
        assertEquals("张三", text(feedback, R.id.real_name));
        assertEquals("110101199001011237", text(feedback, R.id.identity_no));

        rule.server.on("applyCredit", req -> {
            throw new IllegalStateException("database down"); // the server's 系统错误 reply carries no responseData
        });
        // The loan screen still holds its filled fields, so this click submits again, now against
        // the failing handler.
        loan.findViewById(R.id.shenqing).performClick();
        AccountSteps.finishCall();
        // The app reports the reply as badly formed JSON rather than crashing.
        assertEquals("返回json数据格式错误~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopSettleRuleAndNewDebitCard() throws Exception {
        loginWithProfile("13800000001");
        // Without this account id the store screen has no account whose settlement types it could
        // read or change.
        MyApplication.getInstance().accountid = "1"; // as the home shell's accountInfo sets it
        FuStoreActivity store = Robolectric.buildActivity(FuStoreActivity.class).setup().get();
        waitText(store, R.id.bank_card_list_item_number, "6222020200112233445");
        store.findViewById(R.id.fustore_t1_automatic_billing_image).performClick();
        AccountSteps.finishCall();
        // getCreatedFromResId shows which drawable the checkbox image was last set from, here the
        // checked one after the first toggle.
        assertEquals(R.drawable.checke_d, shadowOf(((ImageView) store.findViewById(R.id.fustore_t1_automatic_billing_image)).getDrawable()).getCreatedFromResId());
        // Switching T1 on stores AUTO_PERIOD for that account on the server.
        assertEquals("AUTO_PERIOD", rule.server.find("accounts", "accountId", "1").path("settleTypes").path("T1").asText());
        store.findViewById(R.id.fustore_t0_automatic_billing_image).performClick();
        AccountSteps.finishCall();
        assertEquals("AUTO_PERIOD", rule.server.find("accounts", "accountId", "1").path("settleTypes").path("T0").asText());
        store.findViewById(R.id.fustore_t1_automatic_billing_image).performClick(); // and off again
        AccountSteps.finishCall();
        // A second click on T1 stores MANUAL again, while T0 keeps its AUTO_PERIOD.
        assertEquals("MANUAL", rule.server.find("accounts", "accountId", "1").path("settleTypes").path("T1").asText());
        assertEquals(R.drawable.checke_u, shadowOf(((ImageView) store.findViewById(R.id.fustore_t1_automatic_billing_image)).getDrawable()).getCreatedFromResId());
        store.findViewById(R.id.fustore_settle_Account_bind).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertOpens(DebitCardActivity.class, next);

        DebitCardActivity debit = Robolectric.buildActivity(DebitCardActivity.class, next).setup().get();
        AccountSteps.finishCall(); // settleBankQuery
        debit.findViewById(R.id.bank_code).performClick();
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the bank by its position in the dialog's item list; indexOf would give -1 if the
        // bank were not offered.
        shadowOf(banks).clickOnItem(Arrays.asList(shadowOf(banks).getItems()).indexOf("中国工商银行"));
        debit.findViewById(R.id.province_city).performClick();
        // The province wheel is not in the activity layout; it is looked up in the window's decor
        // view.
        ListView provinces = (ListView) debit.getWindow().getDecorView().findViewById(R.id.options1);
        assertEquals(3, provinces.getAdapter().getCount()); // the wheel is filled from s.json
        // Confirming without turning the wheel takes its first entry, 北京.
        clickText(debit, "确定");
        assertEquals("北京", text(debit, R.id.province_city));

        debit.findViewById(R.id.open_bank_name).performClick();
        Intent branchIntent = shadowOf(debit).getNextStartedActivity();
        // The chosen city's code travels to the branch list as the cityCode extra.
        assertEquals("1101", branchIntent.getStringExtra("cityCode"));
        BankListActivity branches = Robolectric.buildActivity(BankListActivity.class, branchIntent).setup().get();
        AccountSteps.finishCall();
        ((ListView) branches.findViewById(R.id.bank_list)).performItemClick(null, 1, 1);
        // The two activities were built separately, so the branch screen's result is delivered to
        // the debit screen by hand, as onActivityResult would deliver it.
        shadowOf(debit).receiveResult(branchIntent, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        // Position 1 in the branch list is the 朝阳 branch, whose name now fills the field.
        assertEquals("中国工商银行北京朝阳支行", text(debit, R.id.open_bank_name));

        ((EditText) debit.findViewById(R.id.bank_account_no)).setText("6222020200556677889");
        debit.findViewById(R.id.registration_btn).performClick();
        AccountSteps.finishCall();
        next = shadowOf(debit).getNextStartedActivity();
        assertOpens(DebitCardFeedbackActivity.class, next);
        DebitCardFeedbackActivity feedback = Robolectric.buildActivity(DebitCardFeedbackActivity.class, next).setup().get();
        AccountSteps.finishCall();
        assertEquals("6222020200556677889", text(feedback, R.id.bankAccountNo));
        // The account name is not typed anywhere on the debit screen; it carries the merchant's
        // shop name.
        assertEquals("示例小店", text(feedback, R.id.bankAccountName));
        assertEquals("1101", text(feedback, R.id.city));
        assertEquals("中国工商银行北京朝阳支行", text(feedback, R.id.openBankName));
        // The allied bank code matches the branch chosen at position 1; it was never typed.
        assertEquals("102100000999", text(feedback, R.id.alliedBankCode));
    }

    @Test
    public void memberCardQueryWithoutLoginShowsOnlyTheAddRow() throws Exception {
        // Built with no login, so the merchant query is answered with 商户不存在.
        MemberCardQueryActivity query = Robolectric.buildActivity(MemberCardQueryActivity.class).setup().get();
        idle(1000);
        assertEquals("商户不存在", ShadowToast.getTextOfLatestToast());
        // The failed query leaves only the add row, and no screen is opened.
        assertEquals(1, ((ListView) query.findViewById(R.id.items)).getAdapter().getCount());
        assertNull(shadowOf(query).getNextStartedActivity());
    }
}
