/*
 * Tests follow the app from launch: WelcomeActivity's update check, then the home shell, either
 * logged out or after logging in through AccountSteps. startApp and startAppAndLogIn chain
 * activities the way a device would, taking each started intent and building the next activity
 * from it. PgyUpdateManager.offerUpdate sets whether the check finds an update, and tearDown
 * withdraws it. Other tests check tab switching by fragment visibility, menu rows, cache clearing,
 * log-out, the back-press confirm, and the headline showing once newsTxt is set while downloads
 * stay pending.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.assertOpens;
import static com.dallevex.activity.AccountSteps.idle;
import static com.dallevex.activity.AccountSteps.nextStarted;
import static com.dallevex.activity.AccountSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.activity.fragment.HomePagerFragment1;
import com.dallevex.activity.fragment.OrderQueryFragment;
import com.dallevex.activity.fragment.PayFragment;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/** A1 the start (WelcomeActivity, MainActivity) and A2 the home shell (HomePageFragmentActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @After
    public void tearDown() {
        // Passing null withdraws any offered update, so the next test's Welcome takes the
        // no-update path unless that test offers one again.
        PgyUpdateManager.offerUpdate(null);
    }

    /** The launcher as a phone starts it: Welcome's update check answers, then home opens. */
    private static HomePageFragmentActivity startApp() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome starts home only after a delay: in the launcher test nothing is queued straight
        // after idle. So the intent is read with nextStarted.
        Intent home = nextStarted(welcome);
        assertOpens(HomePageFragmentActivity.class, home);
        return Robolectric.buildActivity(HomePageFragmentActivity.class, home).setup().get();
    }

    /** Logged out, home sends the user to the login chooser; the merchant logs in there. */
    private static HomePageFragmentActivity startAppAndLogIn() throws Exception {
        // Logged out, home at once starts LoginMGActivity. The activity that login returns then
        // starts home again.
        assertOpens(LoginMGActivity.class, nextStarted(startApp()));
        Intent home = nextStarted(AccountSteps.login("13800000001", "abc123"));
        assertOpens(HomePageFragmentActivity.class, home);
        HomePageFragmentActivity activity = Robolectric.buildActivity(HomePageFragmentActivity.class, home).setup().get();
        // This gives the freshly logged-in home 500 ms of looper time before callers read its
        // views.
        idle(500);
        return activity;
    }

    @Test
    public void launcherToastsNoUpdateThenOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After one idle the toast has shown but home has not started. nextStarted later yields
        // home, and Welcome is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertOpens(HomePageFragmentActivity.class, nextStarted(welcome));
        assertTrue(welcome.isFinishing());

        // A new process that starts at the second entry: the loader is set up by the application alone.
        ImageLoader.getInstance().destroy();
        MyApplication.getInstance().onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertOpens(HomePageFragmentActivity.class, home);
        assertOpens(LoginMGActivity.class, nextStarted(Robolectric.buildActivity(HomePageFragmentActivity.class, home).setup().get()));
    }

    @Test
    public void offeredUpdateAsksAndCancelOpensHome() throws Exception {
        // Offering an update URL makes Welcome show the update dialog and hold back home.
        PgyUpdateManager.offerUpdate("http://www.pgyer.example/app/merchant.apk");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", shadowOf(dialog).getTitle());
        assertNull(shadowOf(welcome).peekNextStartedActivity());

        // The negative button turns the update down. After an idle, Welcome starts home and
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(HomePageFragmentActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loggedInTabsSwitchAndMenuRowsOpenTheirScreens() throws Exception {
        // A 4096-byte file in the cache directory makes sure the size shown is not "0K" before the
        // cache is cleared.
        File cached = new File(MyApplication.getInstance().getCacheDir(), "page.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        HomePageFragmentActivity home = startAppAndLogIn();
        // accountid is "1" after the merchant logs in.
        assertEquals("1", MyApplication.accountid);

        // The three arrays run in parallel: index t gives the tab, its fragment frame, and the
        // fragment class expected there.
        int[] tabs = {R.id.home_main_page_tab_one, R.id.home_main_page_tab_two, R.id.home_main_page_tab_three, R.id.home_main_page_tab_four};
        int[] frames = {R.id.HomePageFragment, R.id.ProductChampionFragment, R.id.EShopFragment, R.id.UserSettingFragment};
        Class<?>[] fragments = {HomePagerFragment1.class, PartnerActivity.class, PayFragment.class, OrderQueryFragment.class};
        // Tab 0 shows first, so the order 1, 2, 3, 0 visits the others and then returns to 0,
        // checking tab 0 again after it was hidden.
        for (int t : new int[]{1, 2, 3, 0}) {
            home.findViewById(tabs[t]).performClick();
            idle(300);
            for (int f = 0; f < 4; f++) {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(frames[f]);
                if (f == t) {
                    assertTrue(fragments[f].isInstance(shown) && shown.isVisible());
                } else {
                    // Every other frame either has no fragment yet or holds one that is not
                    // visible.
                    assertTrue(shown == null || !shown.isVisible());
                }
            }
        }
        // Switching tabs starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.iv_head_icon).performClick();
        assertOpens(CustomerInfoPageActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tableRow2).performClick();
        assertOpens(ModifyPasswordActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tableRow4).performClick();
        assertOpens(ShopCollege.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.tableRow7).performClick();
        assertOpens(About_Us.class, shadowOf(home).getNextStartedActivity());

        TextView cacheSize = (TextView) home.findViewById(R.id.cache_size_tv);
        assertNotEquals("0K", cacheSize.getText().toString());
        home.findViewById(R.id.tableRow5).performClick();
        // The confirm button in the latest dialog clears the cache. The label then reads "0K" and
        // the file is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("0K", cacheSize.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logOutClearsTheSessionAndBackAsksFirst() throws Exception {
        HomePageFragmentActivity home = startAppAndLogIn();
        assertEquals("M10000000001", MyApplication.getInstance().customerno);

        // Back does not finish home at once: it shows a confirm dialog, and its negative button
        // keeps home open.
        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确认退出吗？\n", ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());
        ask.findViewById(R.id.btn_neg).performClick();
        assertFalse(home.isFinishing());

        // The exit item clears customerno and starts the login chooser.
        home.findViewById(R.id.main_page_login_menu_exit).performClick();
        assertNull(MyApplication.getInstance().customerno);
        assertOpens(LoginMGActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loggedOutTabsAndProfileOpenTheLoginChooser() throws Exception {
        HomePageFragmentActivity home = startApp();
        assertOpens(LoginMGActivity.class, nextStarted(home));
        // Logged out, tab three and the top-left name each start the login chooser.
        home.findViewById(R.id.home_main_page_tab_three).performClick();
        assertOpens(LoginMGActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.login_user_name_lefttop).performClick();
        assertOpens(LoginMGActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeOpensBeforeTheHeadlinesArriveAndShowsThemWhenTheyDo() throws Exception {
        // A proxy that takes connections and never answers: the downloads stay pending.
        ServerSocket silent = new ServerSocket(0);
        // Port 0 lets the system pick a free port, which is then put in http.proxyPort.
        // Connections there get no answer.
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            // newsTxt is static, so it is cleared so that no headline from an earlier test shows.
            HomePageFragmentActivity.newsTxt = null;
            HomePageFragmentActivity home = startApp();
            TextView headline = (TextView) home.findViewById(R.id.huodong_title);
            // Home is already open, with an empty headline, while its downloads hang.
            assertEquals("", headline.getText().toString());

            // Once newsTxt is set, the headline shows the part before the first '|': "新款上市".
            HomePageFragmentActivity.newsTxt = "新款上市|邀请有礼";
            waitUntil(() -> headline.getText().length() > 0);
            assertEquals("新款上市", headline.getText().toString());
        } finally {
            // The socket is closed in finally, so it is released even when an assert fails.
            silent.close();
        }
    }
}
