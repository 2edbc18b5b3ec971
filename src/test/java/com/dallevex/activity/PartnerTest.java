/*
 * Drives the home screen's partner tab and the referral QR screen through Robolectric, against the
 * fake platform server that ServerRule holds. Each test logs in first, can seed or override server
 * data, then opens HomePageFragmentActivity and switches to its second tab. It reads the
 * commission totals and the three list frames by walking each view tree down to its first
 * ListView. Other checks cover a category chosen from a popup before its list opens, silence when
 * replies fail after the lists are left, and the QR image with its WeChat share round trip.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.idle;
import static com.dallevex.activity.AccountSteps.text;
import static com.dallevex.activity.AccountSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.view.pullrefresh.PullToRefreshListView;
import com.dallevex.wxapi.WXEntryActivity;
import com.lx.helper.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import platform.PlatformServer;

/** G1 the partner tab (PartnerActivity and its three lists) and G2 the referral QR screen (Qr_code). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartnerTest {

    /**
     * The rule exposes rule.server, whose data tree and on(...) handlers the tests change before
     * the screens make their calls.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Every test starts from the welcome screen and a logged-in session for 13800000001.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AccountSteps.login("13800000001", "abc123");
    }

    /** The rows of the list shown in the frame, once its call has answered (up to 10 s). */
    private static String rows(View root, int frame) throws Exception {
        // Polls up to 100 times at 100 ms each, finding the ListView again on every pass because
        // the frame may not hold it yet. The loop stops once the adapter has more entries than
        // footer views, which means data rows have arrived.
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() == list.getFooterViewsCount()); i++) {
            idle(100);
            list = (ListView) findList((ViewGroup) root.findViewById(frame));
        }
        StringBuilder sb = new StringBuilder();
        // The adapter's count includes footer views, so subtracting getFooterViewsCount leaves
        // only the data rows. Each item is a String[] printed with Arrays.toString and appended
        // with no separator, so two rows read as "[a, b][c, d]".
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(java.util.Arrays.toString((String[]) list.getAdapter().getItem(i)));
        }
        return sb.toString();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, searching a nested
     * group before that group's later siblings, or null when the subtree has none.
     */
    private static View findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            View found = c instanceof ListView ? c : c instanceof ViewGroup ? findList((ViewGroup) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void partnerTabShowsCommissionsListsAndOpensWithdrawAndQr() throws Exception {
        // transTime is stamped with the current time in the format the order list shows, so the
        // expected order rows can embed the same string.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Seeds one RECEIPT_COMM order of 200.0 paying 0.6 to M10000000001, the customer number
        // the login yields.
        rule.server.data.withArray("recommendOrders").addObject().put("customerNo", "M10000000002").put("shortName", "便民超市")
                .put("watchId", "wx0002").put("payAmount", 200.0).put("transTime", now).put("commType", "RECEIPT_COMM")
                .put("recommendNo", "M10000000001").put("parentRecommendNo", "").put("recommendCommission", 0.6)
                .put("precommendCommission", 0.0);
        Intent intent = new Intent(MyApplication.getInstance(), HomePageFragmentActivity.class);
        HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class, intent).setup().get();
        idle(500);
        // Opening the second tab builds the partner fragment, and the customer frame showing up
        // means its view exists.
        home.findViewById(R.id.home_main_page_tab_two).performClick();
        waitUntil(() -> home.findViewById(R.id.customer_frame_layout) != null);
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.ProductChampionFragment).getView();
        // text_five reads "0.00" until the summary reply lands, so the asserts wait for it to
        // change rather than read the placeholder.
        waitUntil(() -> !"0.00".equals(text(tab, R.id.text_five)));

        assertEquals("￥68.0", text(tab, R.id.total));
        assertEquals("68.0", text(tab, R.id.text_five));
        assertEquals("[wx0002, 便民超市, 2130837647, 便民超市连锁有限公司, 2024-03-15, 示例小店]", rows(tab, R.id.customer_frame_layout));
        ListView customers = (ListView) findList((ViewGroup) tab.findViewById(R.id.customer_frame_layout));
        // Up to 20 steps of 100 ms let layout settle until the last child, the load-more footer,
        // fits inside the list's height. The next asserts then check that the footer is visible
        // and not clipped.
        for (int i = 0; i < 20 && customers.getHeight() < customers.getChildAt(customers.getChildCount() - 1).getBottom(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View more = customers.getChildAt(customers.getChildCount() - 1);
        assertEquals("上拉加载更多", text(more, R.id.pull_to_load_footer_hint_textview));
        assertTrue(more.getBottom() <= customers.getHeight());

        tab.findViewById(R.id.btnTab002).performClick();
        assertEquals("[wx0002, 便民超市, 便民超市连锁有限公司, 2024-03-15 10:20:00, 0.0, 0.5]", rows(tab, R.id.list_frame_layout));

        // Opening the order frame this way also leaves btnTab003 selected, as asserted below.
        tab.findViewById(R.id.spinner3_button).performClick();
        assertEquals("[wx0002, 便民超市, M10000000001, 200.0, " + now + ", 0.6]", rows(tab, R.id.indent_frame_layout));
        assertTrue(((Button) tab.findViewById(R.id.btnTab003)).isSelected());
        tab.findViewById(R.id.btnTab003).performClick();
        // Clicking btnTab003 pops a category chooser. Choosing position 1 gives the withdrawal
        // category, shown in the button text and in refreshType WITHDRAW_COMM.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("佣金订单(提现类)", text(tab, R.id.btnTab003));
        PartnerIndentFragment indent = (PartnerIndentFragment) home.getSupportFragmentManager().findFragmentById(R.id.indent_frame_layout);
        assertEquals("WITHDRAW_COMM", indent.refreshType);
        // The WITHDRAW_COMM order is added only after the category change, so it can appear only
        // through a fresh fetch.
        rule.server.data.withArray("recommendOrders").addObject().put("customerNo", "M10000000002").put("shortName", "便民超市")
                .put("watchId", "wx0002").put("payAmount", 50.0).put("transTime", now).put("commType", "WITHDRAW_COMM")
                .put("recommendNo", "M10000000001").put("parentRecommendNo", "").put("recommendCommission", 0.1)
                .put("precommendCommission", 0.0);
        // Climbs from the inner ListView to its PullToRefreshListView wrapper, because the refresh
        // is started on the wrapper.
        View pull = findList((ViewGroup) tab.findViewById(R.id.indent_frame_layout));
        while (!(pull instanceof PullToRefreshListView)) {
            pull = (View) pull.getParent();
        }
        String withdrawRow = "[wx0002, 便民超市, M10000000001, 50.0, " + now + ", 0.1]";
        // Two pulls in a row must each end with exactly the one withdrawal row. The RECEIPT_COMM
        // order stays out, and the second refresh must not append a copy.
        for (int pulls = 0; pulls < 2; pulls++) {
            ((PullToRefreshListView) pull).doPullRefreshing(false, 0);
            waitUntil(() -> withdrawRow.equals(rows(tab, R.id.indent_frame_layout)));
            assertEquals(withdrawRow, rows(tab, R.id.indent_frame_layout));
        }

        tab.findViewById(R.id.withdraw_money).performClick();
        // The shadow records started activities without launching them, so the intent can be
        // checked directly.
        Intent withdraw = shadowOf(home).getNextStartedActivity();
        assertEquals(WithdrawDepositPageActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("佣金", withdraw.getStringExtra("withdrawtype"));

        tab.findViewById(R.id.icon_home_main_page_scan).performClick();
        assertEquals(Qr_code.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommissionCategoryPickedBeforeItsTabOpensIsTheOneListed() throws Exception {
        // Unlike the first test, the activity gets no explicit intent, and no orders are seeded.
        HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class).setup().get();
        idle(500);
        home.findViewById(R.id.home_main_page_tab_two).performClick();
        waitUntil(() -> home.findViewById(R.id.customer_frame_layout) != null);
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.ProductChampionFragment).getView();
        // The category is picked before the order frame has ever been opened. After idle(300), the
        // fragment must hold POS_COMM, the choice at position 2.
        tab.findViewById(R.id.btnTab003).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        idle(300);
        PartnerIndentFragment indent = (PartnerIndentFragment) home.getSupportFragmentManager().findFragmentById(R.id.indent_frame_layout);
        assertEquals("POS_COMM", indent.refreshType);
    }

    @Test
    public void listsLeftBeforeTheirRepliesComeShowNothing() throws Exception {
        // All three list calls are refused with code 96 and 系统繁忙. leaveBeforeTheReplies leaves
        // each fragment before its reply, and no toast with that message may appear afterwards.
        for (String call : new String[] {"recommendCustQuery", "recommendBpQuery", "recommendOrderQuery"}) {
            rule.server.on(call, req -> {
                throw new PlatformServer.Refusal("96", "系统繁忙");
            });
        }
        AccountSteps.leaveBeforeTheReplies(new PartnerCustomerFragment(), new PartnerListFragment(), new PartnerIndentFragment());
        assertFalse(ShadowToast.showedToast("系统繁忙"));
    }

    @Test
    public void qrScreenShowsTheReferralCodeAndShares() throws Exception {
        // Checks that setUp's login stored operatorLogin in the session before the QR screen
        // opens.
        assertNotNull(AndroidSessionUtils.get("operatorLogin"));
        Qr_code qr = Robolectric.buildActivity(Qr_code.class).setup().get();
        ImageView code = (ImageView) qr.findViewById(R.id.qr_code_img);
        // The QR image is set after setup, so the test waits for a drawable.
        waitUntil(() -> code.getDrawable() != null);
        assertNotNull(code.getDrawable());
        assertEquals("我为商户收款代言", text(qr, R.id.xuanchuan_tv));

        qr.findViewById(R.id.share_friend_iv).performClick();
        // The intent started by the share click is fed to WXEntryActivity to play back the share
        // result. That activity must toast success and finish itself.
        Intent answer = shadowOf(qr).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
