/*
 * Robolectric tests drive the home tab of the home shell against the platform server that
 * ServerRule starts, and each test can change the server's data before the screens load. The first
 * test logs in through AccountSteps and reloads the product list with made-up touch gestures. It
 * then clicks each entry and reads the started intents from the activity's shadow, changing
 * session flags to reach each auth gate in turn. The other tests cover the logged-out state, the
 * tab's timer threads ending on destroy, the shake screen's chances spent by sensor events and
 * taps, and the swipe-row fragment hosted in a plain FragmentActivity.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.idle;
import static com.dallevex.activity.AccountSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallevex.R;
import com.dallevex.activity.fragment.HomePagerFragment1;
import com.dallevex.common.MyToast;
import com.dallevex.model.message.CommonModel;
import com.dallevex.model.message.CustomerInfo;
import com.dallevex.model.message.OperatorLogin;
import com.dallevex.common.utils.AndroidSessionUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** B1 the home tab HomePagerFragment1 and what it opens: B2 PanicBuying, B3 Shark_shark; B7 the swipe-menu list. */
@RunWith(RobolectricTestRunner.class)
public class PosJobsHomeTest {

    /**
     * Before each test the rule starts the server and clears the app session, so one test's login
     * never carries into the next. Its server field is how a test edits the data the app fetches.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so a MyToast dialog left
        // open by a click is dismissed before the next test starts.
        MyToast.dismissDialog();
    }

    /**
     * This is one long flow: reload, pull hint, order, the three menu entries, then the auth
     * gates. The gates come last and in this order because each one is reached by changing session
     * flags left by the step before it.
     */
    @Test
    public void productsReloadShowAndEntriesOpenTheirScreensPastTheAuthGates() throws Exception {
        // The logged-in home has already loaded the server's products, so the list has 3 rows and
        // the empty-state layout is hidden.
        HomePageFragmentActivity home = AccountSteps.loggedInHome();
        ListView products = (ListView) home.findViewById(R.id.shangpin_lv);
        assertEquals(3, products.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.no_product_layout).getVisibility());

        // A product the platform adds shows after a pull-up on the page (YListView's footer reload).
        rule.server.data.withArray("posProducts").addObject().put("code", "NEW0001").put("name", "新品").put("price", "1.00");
        // Child 1 of the page is scrolled far down so that the drag that follows starts at the end
        // of the list, where a pull-up reaches the footer.
        ViewGroup page = (ViewGroup) home.findViewById(R.id.home_main_page_fragment_ylist);
        page.getChildAt(1).scrollTo(0, 100000);
        // Every event in both gestures uses the same timestamp t. Only the action and the y value
        // change.
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y}, all at x 100: down at 250, moves to 200 and then 20, up at 20.
        // That is a 230-pixel upward drag.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The action
            // is cast back to int from the float row.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // Once the call finishes, the list holds the server's original 3 products plus the one
        // just added, so 3 + 1 = 4 rows.
        AccountSteps.finishCall();
        assertEquals(4, products.getAdapter().getCount());

        // A pull past the threshold shows the release hint; dragged back, the header shows none.
        page.getChildAt(1).scrollTo(0, 0);
        // findViewsWithText appends to this list, so it is cleared after each event to count only
        // the header's current hint views.
        java.util.ArrayList<View> hint = new java.util.ArrayList<>();
        // The drag starts at y 20, moves to 80, then to 1500 (a pull of 1480 pixels), then back to
        // 80.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_MOVE, 80}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
            page.getChildAt(0).findViewsWithText(hint, "松开刷新", View.FIND_VIEWS_WITH_TEXT);
            // Only the 1500 row expects 1 hint view: the hint shows once the pull passes the
            // threshold and disappears when the finger comes back to 80.
            assertEquals(e[1] == 1500 ? 1 : 0, hint.size());
            hint.clear();
        }
        // The up event at y 80 closes the gesture where no hint was showing, so the clicks below
        // do not start in the middle of a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 80, 0));

        // Row 2 is built fresh from the adapter. Its product code MP30011 shows that the third
        // product travels, serialized as posProductDetail, to the order confirm screen.
        View row = products.getAdapter().getView(2, null, products);
        row.findViewById(R.id.product_imgbg).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue. So each
        // later read sees only what the latest click started.
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(PosOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("MP30011", ((CommonModel) order.getSerializableExtra("posProductDetail")).getCode());

        // The entry clicks below depend on customerInfo being in the session, so its presence is
        // checked first.
        assertNotNull(AndroidSessionUtils.get("customerInfo"));
        home.findViewById(R.id.middle_menu_1).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The intent from menu 1 is used to build PanicBuying for real, checking its title and
        // that its WebView loaded YYG_URL.
        PanicBuying panic = Robolectric.buildActivity(PanicBuying.class, web).setup().get();
        assertEquals("一元抢购", ((TextView) panic.findViewById(R.id.bar_title_text)).getText().toString());
        assertEquals(HomePageFragmentActivity.YYG_URL, shadowOf((WebView) panic.findViewById(R.id.content_buying)).getLastLoadedUrl());

        home.findViewById(R.id.middle_menu_2).performClick();
        assertEquals(Shark_shark.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.icon_home_main_page_scan).performClick();
        assertEquals(PosEquipmentOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The auth gates, checked before any entry opens.
        OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
        CustomerInfo info = AndroidSessionUtils.get("customerInfo");

        // With open-auth set to N, menu 1 goes to the shop-ID auth screen instead of its own page.
        ol.setIsOpenAuth("N");
        home.findViewById(R.id.middle_menu_1).performClick();
        assertEquals(AuthenticationShopIdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Open-auth is set back to Y so that the next gate, ID auth, decides where the click goes.
        ol.setIsOpenAuth("Y");
        info.setIsIdAuth("N");
        home.findViewById(R.id.middle_menu_2).performClick();
        assertEquals(AuthenticationDetailedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With ID auth WAIT_AUDIT, the click starts no activity. Instead one view is added to the
        // content frame, counted here before the click.
        info.setIsIdAuth("WAIT_AUDIT");
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        int shown = content.getChildCount();
        home.findViewById(R.id.middle_menu_2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(shown + 1, content.getChildCount());
    }

    /** The live threads that run the home tab's two timers. */
    private static long homeTimers() {
        // Counts live threads that have at least one stack frame in a class whose name starts with
        // HomePagerFragment1$ThreadShow. A thread counts once, however many such frames it has.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(HomePagerFragment1.class.getName() + "$ThreadShow"))).count();
    }

    @Test
    public void loggedOutHomeShowsTheEmptyStateAndTheGridAsksToLogIn() throws Exception {
        // The baseline is taken before the shell starts, because threads from earlier tests in the
        // same JVM may still be running.
        long timers = homeTimers();
        // The shell is built without AccountSteps, and the rule has cleared the session, so nobody
        // is logged in.
        ActivityController<HomePageFragmentActivity> shell = Robolectric.buildActivity(HomePageFragmentActivity.class).setup();
        HomePageFragmentActivity home = shell.get();
        // This drops the intent that home starts on launch, so the next read gets the intent from
        // the grid click.
        shadowOf(home).getNextStartedActivity();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_product_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shangpin_lv).getVisibility());
        GridView active = (GridView) home.findViewById(R.id.active_gv);
        // A click on grid position 0 with id 0. No item view is passed.
        active.performItemClick(null, 0, 0);
        assertEquals(LoginMGActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Leaving the home shell ends the home tab's timers.
        shell.pause().stop().destroy();
        waitUntil(() -> homeTimers() <= timers);
        // The count is asserted again after waitUntil, so the test fails outright if the threads
        // are still alive however waitUntil ends.
        assertTrue(homeTimers() <= timers);
    }

    /** Runs the main looper while the shake animation's timer runs, until a new prize popup shows (5 s at most). */
    private static PopupWindow nextPopup(PopupWindow previous) throws Exception {
        PopupWindow latest = null;
        // There are at most 100 rounds of 50 ms, so 5 s. The loop stops at the first popup that is
        // not null and is not the previous one. If no such popup comes, it returns null or the
        // previous popup.
        for (int i = 0; i < 100 && (latest == null || latest == previous); i++) {
            idle(50);
            latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        return latest;
    }

    @Test
    public void shakeAndTapsSpendTheChancesEachShowingItsPrize() throws Exception {
        // The accelerometer is added before the activity is built, so the screen finds a sensor to
        // listen to when it is set up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Shark_shark> screen = Robolectric.buildActivity(Shark_shark.class).setup();
        Shark_shark shark = screen.get();
        TextView chances = (TextView) shark.findViewById(R.id.shark_btn);
        // The screen starts with three chances.
        assertEquals("还剩3次机会", chances.getText().toString());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading at rest is followed by one with x raised from 0 to 20. The screen reacts to
        // this as a shake: a popup follows and one chance is spent.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        PopupWindow prize = nextPopup(null);
        assertTrue(prize.isShowing());
        // getCreatedFromResId gives the resource the popup's background was loaded from, which
        // tells which prize image is showing.
        assertEquals(R.drawable.shark_product1, shadowOf(prize.getContentView().findViewById(R.id.popu_bg).getBackground()).getCreatedFromResId());
        assertEquals("还剩2次机会", chances.getText().toString());

        // The popup's button closes the first prize. A tap on shark_iv then spends the second
        // chance, showing the product2 image.
        prize.getContentView().findViewById(R.id.popu_btn).performClick();
        shark.findViewById(R.id.shark_iv).performClick();
        // Passing the old popup makes nextPopup wait for a different window rather than return the
        // one already showing.
        prize = nextPopup(prize);
        assertEquals(R.drawable.shark_product2, shadowOf(prize.getContentView().findViewById(R.id.popu_bg).getBackground()).getCreatedFromResId());
        assertEquals("还剩1次机会", chances.getText().toString());

        // a tap, then back before the prize shows: no popup on the closed screen, the sensor stays off
        prize.getContentView().findViewById(R.id.popu_btn).performClick();
        // A tap starts the animation, then back and destroy close the screen before its timer can
        // show a prize.
        shark.findViewById(R.id.shark_iv).performClick();
        shark.findViewById(R.id.title_back).performClick();
        screen.pause().stop().destroy();
        // 2.5 s of looper time passes. The latest popup must still be the old one, and no sensor
        // listener may remain registered.
        idle(2500);
        assertSame(prize, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void productChampionListsTenSwipeRows() {
        // A plain FragmentActivity hosts the fragment on its own. commit is asynchronous, so the
        // main looper is idled to run it before the views are looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductChampionFragmentOne()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) host.findViewById(R.id.product_champion_fragment_listview);
        // The list has ten rows, and row 0 carries the swipe background view.
        assertEquals(10, list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.bank_card_list_back_ground));
    }
}
