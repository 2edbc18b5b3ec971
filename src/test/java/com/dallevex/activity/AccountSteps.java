package com.dallevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallevex.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Steps the job tests share: let a server call finish, follow the next screen, log in through the app's own screens. */
final class AccountSteps {

    /** Points the app's requests at a port that refuses them: the network is down. */
    static void networkDown() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    /** Points the app's requests at a gateway that answers each with its own page, not JSON; stop it when done. */
    static HttpServer gatewayAnswering(String page) throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] body = page.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
        return gateway;
    }

    /** Runs the main looper until the loading dialog the call opened is gone (its AsyncTask runs on a real thread). */
    static void finishCall() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Dialog d;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            d = ShadowDialog.getLatestDialog();
        } while (d != null && d.isShowing() && System.currentTimeMillis() < end);
    }

    /** The login chooser's 商户登录: the merchant login page. */
    static LoginNormalActivity openLogin() {
        LoginMGActivity chooser = Robolectric.buildActivity(LoginMGActivity.class).setup().get();
        chooser.findViewById(R.id.login_page_activity_main_btn).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        return Robolectric.buildActivity(LoginNormalActivity.class, next).setup().get();
    }

    /** Name + password and 登录 on the merchant login page. */
    static LoginNormalActivity login(String name, String password) throws InterruptedException {
        LoginNormalActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_passwd)).setText(password);
        login.findViewById(R.id.tableRow8).performClick();
        finishCall();
        return login;
    }

    /** Runs the main looper for a while, as background work goes on. */
    static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds or 10 s pass. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the calls queued on AsyncTask's serial executor have run, then runs their results on the main looper. */
    static void queuedCallsDone() throws InterruptedException {
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the app's server calls (AsyncTask's serial executor) until the returned latch counts down. */
    static CountDownLatch holdCalls() {
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** Hosts the lists with their first calls held, leaves the host, then lets the replies come to the left lists. */
    static void leaveBeforeTheReplies(Fragment... lists) throws Exception {
        CountDownLatch held = holdCalls();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentTransaction adding = host.get().getSupportFragmentManager().beginTransaction();
        for (Fragment list : lists) {
            adding.add(android.R.id.content, list);
        }
        adding.commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // their first loads wait behind the held calls
        host.pause().stop().destroy();
        held.countDown();
        queuedCallsDone();
    }

    /** Runs the main looper while background work goes on, until the activity starts another or 10 s pass. */
    static Intent nextStarted(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the view shows the text (the screen's call finished) or 10 s pass. */
    static void waitText(Activity a, int id, String expected) throws Exception {
        waitUntil(() -> expected.equals(text(a, id)));
        assertEquals(expected, text(a, id));
    }

    /** Clicks the view showing this text (an AlertView button or sheet item) on the screen. */
    static void clickText(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in and opens the profile, which keeps the merchant's customerInfo in the session. */
    static void loginWithProfile(String phone) throws Exception {
        login(phone, "abc123");
        Robolectric.buildActivity(CustomerInfoPageActivity.class).setup();
        finishCall();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The merchant logged in through the app's own login page, on the home shell it opens. */
    static HomePageFragmentActivity loggedInHome() throws Exception {
        LoginNormalActivity login = login("13800000001", "abc123");
        HomePageFragmentActivity home = Robolectric.buildActivity(HomePageFragmentActivity.class, nextStarted(login)).setup().get();
        idle(500);
        return home;
    }
}
