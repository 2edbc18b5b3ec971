/*
 * Tests the shop college screen and its classroom fragment, whose article pager is filled from the
 * server's articles list once the request returns. pagerFilled waits on the main looper until the
 * pager has an adapter, then idles once more so the pages exist before tests read child views.
 * Cards are clicked, and the started intents are built into their activities: an image page, and a
 * web page whose client either loads a link in place or hands it out by intent. With the server's
 * articles removed, the fragment shows one guide page instead.
 */
package com.dallevex.activity;

import static com.dallevex.activity.AccountSteps.text;
import static com.dallevex.activity.AccountSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingBounceTabStrip;
import com.dallevex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G3 the shop college (ShopCollege, ShopClassroomFragment): article tabs from knowledgeQuery, cards open their pages. */
@RunWith(RobolectricTestRunner.class)
public class ShopCollegeTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Every test first sets up WelcomeActivity, so the college screens run after the launch
        // screen's own setup.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /** Runs the main looper until the pager under root has its articles (the request ran). */
    private static ViewPager pagerFilled(View root) throws Exception {
        ViewPager pager = (ViewPager) root.findViewById(R.id.claim_equipment_page_pager);
        // The adapter is set only when the article request returns, so this polls for it rather
        // than reading it at once.
        waitUntil(() -> pager.getAdapter() != null);
        // One more idle runs the work queued after the adapter was set, so the pager's children
        // exist for the reads below.
        shadowOf(Looper.getMainLooper()).idle();
        // This fails here, with a clear cause, if waitUntil stopped before an adapter appeared.
        assertNotNull(pager.getAdapter());
        return pager;
    }

    @Test
    public void collegeShowsArticleTabsAndCardsOpenTheirPages() throws Exception {
        ShopCollege college = Robolectric.buildActivity(ShopCollege.class).setup().get();
        ViewPager pager = pagerFilled(college.getWindow().getDecorView());
        PagerSlidingBounceTabStrip tabs = (PagerSlidingBounceTabStrip) college.findViewById(R.id.claim_equipment_page_tabs);
        // The server's articles give 2 pages, and the second tab's label reads "2".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2", ((TextView) tabs.getTab(1)).getText().toString());

        View card = pager.getChildAt(0);
        assertEquals("麦店使用说明", text(card, R.id.title));
        // The first card opens ImageViewActivity. Building it from the intent shows that the title
        // carries over and img1 gets a drawable.
        card.findViewById(R.id.content_back).performClick();
        Intent image = shadowOf(college).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        ImageViewActivity page = Robolectric.buildActivity(ImageViewActivity.class, image).setup().get();
        assertEquals("麦店使用说明", text(page, R.id.bar_title_text));
        assertNotNull(((ImageView) page.findViewById(R.id.img1)).getDrawable());

        // After switching to page 1 and idling, that page's view is child 1 of the pager.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(1).findViewById(R.id.content_back).performClick();
        Intent web = shadowOf(college).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m1.shop.example/a/partner.html", web.getStringExtra("webUrl"));
        assertEquals("推广赚佣金", web.getStringExtra("webTitle"));
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) article.findViewById(R.id.webView);
        // The WebView client is called directly: the next.html link on the same site becomes the
        // view's last loaded URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m1.shop.example/a/next.html");
        assertEquals("http://m1.shop.example/a/next.html", shadowOf(view).getLastLoadedUrl());
        // The elsewhere.example link does not load in the view. The last URL stays next.html, and
        // an activity is started with this URL as its data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/x.html");
        assertEquals("http://m1.shop.example/a/next.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/x.html", shadowOf(article).getNextStartedActivity().getDataString());
    }

    @Test
    public void classroomFragmentWithoutArticlesShowsTheBuiltInGuide() throws Exception {
        // The articles are removed before the fragment is added, so its request gets an empty
        // list.
        rule.server.data.withArray("articles").removeAll();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit is asynchronous, so the looper is idled before pagerFilled looks for the pager.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopClassroomFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = pagerFilled(host.getWindow().getDecorView());
        // With no articles, the pager holds one page with the guide's title.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("麦购使用说明", text(pager.getChildAt(0), R.id.title));
    }
}
