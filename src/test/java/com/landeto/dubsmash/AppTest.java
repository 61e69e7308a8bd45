/*
 * End-to-end Robolectric tests of the app. They cover the launcher path through the splash screen,
 * the grid's paging and footer, and sort orders chosen in the drawer. They also cover opening a
 * video or the store, the info screens with Up, recovery after a failed request, and the
 * interstitial timing rules. Ui starts activities and waits on the main looper for replies, while
 * the helpers here read the adapter and drive the drawer and intent resolution.
 */
package com.landeto.dubsmash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landeto.dubsmash.adapter.VideoAdapter;
import com.landeto.dubsmash.model.Video;
import com.landeto.util.Helper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import youtube.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @BeforeClass
    public static void server() throws Exception {
        SearchServer.start();
    }

    static List<String> videoIds(MainActivity main) {
        // Collects the Ids of ITEM entries only, in adapter order, skipping footers and any other
        // type.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < main.videoAdapter.getItemCount(); i++)
            if (main.videoAdapter.getVideo(i).Type == Video.ITEM)
                ids.add(main.videoAdapter.getVideo(i).Id);
        return ids;
    }

    static Video last(MainActivity main) {
        return main.videoAdapter.getVideo(main.videoAdapter.getItemCount() - 1);
    }

    static void scrollToEnd(MainActivity main) {
        // Tests rely on reaching the end of the grid to start the next page's request; the idle
        // lets the scroll settle.
        main.rVideos.scrollToPosition(main.videoAdapter.getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void clickNav(MainActivity main, int title) {
        main.DrawerLayout().openDrawer(GravityCompat.START);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView nav = main.findViewById(R.id.Navigation);
        // Only rows currently laid out are searched, and every row whose text equals the title is
        // clicked; rows without a text view are skipped.
        for (int i = 0; i < nav.getChildCount(); i++) {
            TextView text = nav.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getText().toString().equals(main.getString(title)))
                nav.getChildAt(i).performClick();
        }
    }

    /** The pages that act opens: with only a browser, then with an app for appScheme too. */
    static String[] opened(Runnable act, String appScheme) {
        // With checks on, startActivity fails unless a registered activity resolves the intent, so
        // the handlers added below decide what opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[] pages = new String[2];
        String[] schemes = {"http", appScheme};
        // Round 0 has only an http handler; round 1 adds one for appScheme while the first stays,
        // showing which intent wins when both resolve, e.g. the watch URL first, then the
        // vnd.youtube URI.
        for (int i = 0; i < 2; i++) {
            ComponentName handler = new ComponentName("handler" + i, "Handler");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(schemes[i]);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
            act.run();
            // getNextStartedActivity removes the intent it returns, so each round reads only its
            // own.
            pages[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        }
        return pages;
    }

    @Test
    public void launcherShowsSplashThenMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.landeto.dubsmash");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing starts until the splash delay passes; idling two seconds runs the posted task,
        // which starts MainActivity and finishes the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gridShowsFirstPageAndFooter() {
        MainActivity main = Ui.main();
        // The first page holds 20 videos and a trailing FOOTER, whose NextPageToken the grid keeps
        // as its tag for the next request.
        assertEquals(20, videoIds(main).size());
        assertEquals(Video.FOOTER, last(main).Type);
        assertEquals(last(main).NextPageToken, main.rVideos.getTag());
        TextView first = main.rVideos.getChildAt(0).findViewById(R.id.title);
        assertEquals("Dubsmash cat video", first.getText().toString());
        assertEquals(videoIds(main).get(0), first.getTag());
    }

    @Test
    public void pagingByScrollAndButtonStopsAtLastPage() {
        MainActivity main = Ui.main();
        scrollToEnd(main);
        // Reaching the end loads page two: 20 + 20 = 40.
        assertEquals(40, videoIds(Ui.loaded(main)).size());

        // Builds and binds a footer holder directly, to test the footer's click apart from
        // scrolling.
        VideoAdapter.ViewHolder footer = main.videoAdapter.onCreateViewHolder(main.rVideos, Video.FOOTER);
        main.videoAdapter.onBindViewHolder(footer, main.videoAdapter.getItemCount() - 1);
        footer.itemView.performClick();
        // The last page holds 10 videos after 5 channels and playlists, and no footer.
        assertEquals(50, videoIds(Ui.loaded(main)).size());
        assertEquals(Video.ITEM, last(main).Type);

        scrollToEnd(main);
        // At the last page, scrolling must start no request and add nothing; the set size shows
        // all 50 Ids are distinct.
        assertFalse(main.dialog.isShowing());
        assertEquals(50, new HashSet<>(videoIds(main)).size());
        assertEquals(50, videoIds(main).size());
    }

    @Test
    public void drawerOrdersReloadFromPageOne() {
        MainActivity main = Ui.main();
        scrollToEnd(main);
        Ui.loaded(main);
        // Each row holds the drawer item, the order MainActivity must adopt, and the first title
        // expected for it.
        Object[][] orders = {{R.string.best_rated, "rating", "Office team dubsmash: cat video"},
                {R.string.most_viewed, "viewCount", "Dubsmash talk show"},
                {R.string.recent, "date", "Lip sync rap verse"},
                {R.string.popular, "relevance", "Dubsmash cat video"}};
        for (Object[] order : orders) {
            clickNav(main, (int) order[0]);
            Ui.loaded(main);
            // An extra second lets the drawer finish closing before isDrawerOpen is checked.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(order[1], main.order);
            assertEquals(main.getString((int) order[0]), main.actionBar.getTitle());
            // Twenty videos means the list was replaced from page one, not appended to the earlier
            // 40.
            assertEquals(20, videoIds(main).size());
            assertEquals(order[2], main.videoAdapter.getVideo(0).Title);
            assertFalse(main.DrawerLayout().isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void tapOpensVideoOrItsWatchPage() {
        MainActivity main = Ui.main();
        View row = main.rVideos.getChildAt(1);
        // A down and an up 50 ms apart, 10 px inside row 1, which the grid takes as a tap.
        float x = row.getX() + 10, y = row.getY() + 10;
        String[] pages = opened(() -> {
            main.rVideos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            main.rVideos.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        }, "vnd.youtube");
        String id = videoIds(main).get(1);
        // With only a browser the watch URL opens; once an app handles vnd.youtube, that URI is
        // chosen.
        assertEquals("http://www.youtube.com/watch?v=" + id, pages[0]);
        assertEquals("vnd.youtube:" + id, pages[1]);
    }

    @Test
    public void infoItemsOpenGetitAndUpReturnsToList() {
        MainActivity main = Ui.main();
        // Each pair holds the drawer item and the text GetitActivity must show for it.
        int[][] screens = {{R.string.what_is_dubsmash, R.string.dubsmash_wiki}, {R.string.how_create_video, R.string.creating_dubsmash_video}};
        for (int[] screen : screens) {
            clickNav(main, screen[0]);
            Intent info = shadowOf(main).getNextStartedActivity();
            assertEquals(GetitActivity.class.getName(), info.getComponent().getClassName());
            // The recorded intent is fed into a new GetitActivity, since Robolectric only records
            // starts.
            GetitActivity getit = Robolectric.buildActivity(GetitActivity.class, info).setup().get();
            assertEquals(main.getString(screen[1]), ((TextView) getit.findViewById(R.id.instruction)).getText().toString());
            assertEquals(main.getString(screen[0]), getit.getSupportActionBar().getTitle());
            assertTrue((getit.actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // The home item reaches onSupportNavigateUp, which finishes the screen and leaves
            // MainActivity and its list as they were.
            shadowOf(getit).clickMenuItem(android.R.id.home);
            assertTrue(getit.isFinishing());
        }
        assertFalse(main.isFinishing());
        assertEquals(20, videoIds(main).size());
    }

    @Test
    public void getitButtonOpensStoreOrItsWebPage() {
        GetitActivity getit = Ui.getit(new Intent());
        String[] pages = opened(() -> getit.findViewById(R.id.getit).performClick(), "market");
        // As with videos, the market URI is preferred once a store app handles it; otherwise the
        // web page opens.
        assertEquals("http://play.google.com/store/apps/details?id=com.mobilemotion.dubsmash", pages[0]);
        assertEquals("market://details?id=com.mobilemotion.dubsmash", pages[1]);
    }

    @Test
    public void failedRequestHidesDialogAndAppStaysUsable() {
        MainActivity main = Ui.main();
        // The search answers 400 to an order it doesn't know.
        main.order = "unknown";
        // A null token asks for page one; the dialog shows while the request is out.
        main.loadVideos(null);
        assertTrue(main.dialog.isShowing());
        // After the failure the dialog closes and the earlier 20 videos remain.
        assertEquals(20, videoIds(Ui.loaded(main)).size());

        clickNav(main, R.string.recent);
        // A valid order afterwards still loads, so the failure left the screen usable.
        assertEquals("Lip sync rap verse", Ui.loaded(main).videoAdapter.getVideo(0).Title);
    }

    /**
     * Counts the interstitials shown, as lines logged under the Ads tag that start with
     * interstitial.
     */
    static int interstitials() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
            shown += item.msg.startsWith("interstitial") ? 1 : 0;
        return shown;
    }

    @Test
    public void bannerLoadsAndInterstitialsKeepTheirRules() throws Exception {
        Helper helper = Ui.main().helper();
        assertEquals("banner requested", ShadowLog.getLogsForTag("Ads").get(0).msg);
        // Past second 55 it waits, so the minute read next stays current through the calls that
        // follow.
        if (Calendar.getInstance().get(Calendar.SECOND) > 55)
            Thread.sleep(5000);
        int minute = Calendar.getInstance().get(Calendar.MINUTE), shown = interstitials();
        SharedPreferences pre = helper.pre();
        // iAd is set to the next minute and the last ad to 3 minutes back, so both rules allow one
        // ad; at minute 59, for example, iAd becomes 0.
        pre.edit().putInt("iAd", (minute + 1) % 60).putLong("InterstitialAd", System.currentTimeMillis() - 180000).commit();
        helper.autoInterstitialAd();
        assertEquals(shown + 1, interstitials());
        assertEquals(minute, pre.getInt("iAd", -1));

        // Less than 2 minutes later: none.
        Thread.sleep(5);
        helper.autoInterstitialAd();
        // 3 minutes later, but in a minute that already had one: none, and the time is kept.
        pre.edit().putLong("InterstitialAd", System.currentTimeMillis() - 180000).commit();
        helper.autoInterstitialAd();
        assertEquals(shown + 1, interstitials());
        assertTrue(System.currentTimeMillis() - pre.getLong("InterstitialAd", 0) < 60000);
    }
}
