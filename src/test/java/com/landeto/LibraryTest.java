/*
 * Robolectric tests of the library's activity, fragment, Helper, NetworkImageView and networking
 * classes, run through the app's own activities. SearchServer is started once before all tests
 * because several of them make network requests. Replies arrive on the main looper, so each check
 * is preceded by idling it or by Ui.idleUntil.
 */
package com.landeto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.landeto.dubsmash.GetitActivity;
import com.landeto.dubsmash.MainActivity;
import com.landeto.dubsmash.R;
import com.landeto.dubsmash.Ui;
import com.landeto.model.NavItem;
import com.landeto.net.AppController;
import com.landeto.net.Singleton;
import com.landeto.util.Helper;
import com.landeto.view.NetworkImageView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import youtube.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Serves as cover and avatar of the test header and as the image NetworkImageView loads.
     */
    static final String THUMBNAIL = "https://i.ytimg.com/vi/gjmUhBel31i/hqdefault.jpg";

    @BeforeClass
    public static void server() throws Exception {
        SearchServer.start();
    }

    /** MainActivity with every NavItem type in its drawer. */
    public static class AllNavs extends MainActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, which reaches setSupportActionBar in Drawable; AppCompat
            // throws there if the theme already gives the window an action bar.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void prepareNav(ArrayList<NavItem> navs) {
            navs.add(NavItem.Header("Ann", "ann@example.com", THUMBNAIL, THUMBNAIL));
            navs.add(NavItem.SubHeader("Sort by"));
            // MainActivity's own rows land between the header pair and the footer, from position 2
            // on.
            super.prepareNav(navs);
            navs.add(NavItem.Footer());
        }
    }

    /**
     * Throws NullPointerException if the row has no view with this id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsEveryRowTypeAndHandsOnClicks() {
        AllNavs activity = Robolectric.buildActivity(AllNavs.class).setup().get();
        // Drawable must have replaced the action bar Landeto read with the toolbar's one.
        assertSame(activity.getSupportActionBar(), activity.actionBar);
        // A navigation icon shows the drawer toggle was synced onto the toolbar.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Opening animates, so the looper runs a second before rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView nav = activity.findViewById(R.id.Navigation);
        // Header, subheader, four sort items, divider, two info items, footer.
        assertEquals(10, nav.getAdapter().getItemCount());
        assertEquals("Ann", text(nav.getChildAt(0), R.id.name));
        assertEquals("ann@example.com", text(nav.getChildAt(0), R.id.email));
        assertEquals("Sort by", text(nav.getChildAt(1), R.id.text));
        assertEquals("Popular", text(nav.getChildAt(2), R.id.text));
        // Position 2 is the first ITEM row, whose icon onBindViewHolder sets.
        assertNotNull(((ImageView) nav.getChildAt(2).findViewById(R.id.icon)).getDrawable());
        // Position 6 follows the four rows at 2 to 5, and its layout has no text view.
        assertNull(nav.getChildAt(6).findViewById(R.id.text));

        // MainActivity doesn't know the subheader's title, so the base class closes the drawer.
        nav.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closing animates too, hence the second idle before this check.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void fragmentReachesItsActivityAndHelper() {
        GetitActivity activity = Ui.getit(new Intent());
        com.landeto.fragment.Landeto fragment = new com.landeto.fragment.Landeto();
        // Added without a container; commitNow attaches it at once so the checks can follow
        // directly.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertSame(activity, fragment.landeto());
        assertSame(activity.helper(), fragment.helper());
    }

    @Test
    public void helperKeepsPreferencesAndShowsToasts() {
        Helper helper = Ui.getit(new Intent()).helper();
        // userId is 0 until set; a new GetitActivity with its own Helper then reads 7, so the
        // value is kept outside the Helper instance.
        assertEquals(0, (int) helper.userId());
        helper.setUserId(7);
        assertEquals(7, (int) Ui.getit(new Intent()).helper().userId());

        helper.ShortToast("short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Exception shows a fixed message rather than the exception's text, as a long toast.
        helper.Exception(new RuntimeException("details"));
        assertEquals("Error. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void helperMeasuresScreenAndDrawablesAndReadsExtras() {
        GetitActivity activity = Ui.getit(new Intent().putExtra("id", "v1"));
        Helper helper = activity.helper();
        // Width is in dp and must equal 320, Robolectric's default screen width; DPtoPX of it must
        // give WidthPX.
        assertEquals(320, helper.Width(), 0);
        assertEquals(helper.WidthPX(), helper.DPtoPX(helper.Width()));
        assertEquals(148, helper.CalCellWidth(2, 150, 8));
        assertEquals(96, helper.CalCellWidth(2, 100, 8));

        View view = new View(activity);
        helper.setBackground(view, helper.Drawable(R.drawable.getit));
        // drawableToBitmap must return a BitmapDrawable's own bitmap and reject a ColorDrawable
        // with IllegalArgumentException.
        assertSame(((BitmapDrawable) view.getBackground()).getBitmap(), Helper.drawableToBitmap(view.getBackground()));
        assertThrows(IllegalArgumentException.class, () -> Helper.drawableToBitmap(new ColorDrawable()));

        assertEquals("v1", helper.str("id"));
        // str gives an empty string, not null, for a missing extra, whether or not the intent has
        // other extras.
        assertEquals("", helper.str("other"));
        assertEquals("", Ui.getit(new Intent()).helper().str("id"));
        // With a resource id, str reads that string resource.
        assertEquals("dubsmash", helper.str(R.string.keyword));
        assertFalse(helper.debug());
        assertTrue(helper.sdk(35) && !Helper.API(36));
        assertNull(helper.me());
        assertNull(helper.email());
    }

    @Test
    public void networkImageViewShowsDefaultThenLoadsAndReportsStates() {
        GetitActivity activity = Ui.getit(new Intent());
        NetworkImageView image = new NetworkImageView(activity);
        int[] states = {0};
        // A one-element array lets the lambda count calls.
        image.setNetworkImageListener(d -> states[0]++);
        activity.setContentView(image);
        image.setImageUrl(THUMBNAIL);
        shadowOf(getMainLooper()).idle();
        // After one idle the default app icon is showing; the loaded image is then awaited as a
        // drawable width of 160.
        assertEquals(activity.getDrawable(android.R.drawable.sym_def_app_icon).getIntrinsicWidth(), image.getDrawable().getIntrinsicWidth());
        Ui.idleUntil(() -> image.getDrawable().getIntrinsicWidth() == 160);

        image.setPressed(true);
        // Pressing changes the drawable state, which must reach the listener at least once.
        assertTrue(states[0] > 0);
    }

    @Test
    public void appControllerAndSingletonServeTheApp() {
        AppController app = AppController.getInstance();
        // The Application Robolectric built must be the one AppController recorded in onCreate.
        assertSame(RuntimeEnvironment.getApplication(), app);
        String[] answer = {null};
        // Success and failure both fill answer, so polling ends either way and a failure's text
        // becomes the assertion message.
        app.addToRequestQueue(new StringRequest("https://www.googleapis.com/youtube/v3/search?q=duet&key=k", r -> answer[0] = r, e -> answer[0] = e.toString()));
        Ui.idleUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("{\"items\""));

        Singleton images = Singleton.getInstance(app);
        // Helper's ImageLoader must be the same process-wide loader.
        assertSame(images.getImageLoader(), Ui.getit(new Intent()).helper().ImageLoader());
    }
}
