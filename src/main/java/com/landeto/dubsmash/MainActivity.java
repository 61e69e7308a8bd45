/*
 * Lists YouTube Data API search results for a keyword in a two-column grid, pages through them
 * with the API's next-page token, and opens a tapped video in the YouTube app or the browser.
 * loadVideos builds the request URL from the current sort order, shows a progress dialog and
 * queues a Volley request. onResponse turns the reply into rows and then either creates the
 * adapter or appends to it. The drawer changes the sort order and restarts from page one. The
 * loading flag, the grid's tag holding the last token and the footer row together decide when the
 * next page is fetched, either by scrolling to the end or by the footer button.
 */
package com.landeto.dubsmash;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdView;
import com.landeto.activity.Drawable;
import com.landeto.dubsmash.adapter.VideoAdapter;
import com.landeto.dubsmash.model.Video;
import com.landeto.model.NavItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Drawable implements Response.Listener<JSONObject>, Response.ErrorListener {
    RecyclerView rVideos;
    GridLayoutManager gl;
    /**
     * These hold the grid's layout state, refreshed on every scroll event to detect when the last
     * row is reached.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True lets scrolling request the next page. It is cleared when that request fires and set
     * again after a page arrives that has a next one, or after a request for the current list
     * fails.
     */
    private boolean loading = true;
    ProgressDialog dialog;
    VideoAdapter videoAdapter;
    /**
     * Drawer labels are read from string resources in onCreate, and navigation clicks are matched
     * against them by text.
     */
    String api_url, popular, rating, views, recent, whatdubs, createown;
    /**
     * The sort value is passed to the search URL; relevance matches the popular entry, which is
     * the first list shown.
     */
    String order = "relevance";

    @Override
    public void onErrorResponse(VolleyError error) {
         error.printStackTrace();
        // A failed page leaves its footer and token in place, so scrolling may ask for it again.
        loading = videoAdapter != null;
        dialog.dismiss();
    }

    public void watchYoutubeVideo(String id){
        try{
            // The vnd.youtube scheme opens the YouTube app; when no app handles it, the web watch
            // page opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+id));
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+id));
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        helper().autoInterstitialAd();
        List<Video> videos = new ArrayList<>();

        try {
            // A JSONException anywhere in this loop, such as an item without a high thumbnail,
            // drops that item and every later one in the page but keeps those already added.
            JSONArray jvs = response.getJSONArray("items");
            for (int i=0; i<jvs.length(); i++){
                JSONObject jv = jvs.getJSONObject(i),
                        vs = jv.getJSONObject("snippet"),
                        jId = jv.getJSONObject("id");
                // Only results whose id has a videoId become rows; all other results are skipped.
                if(jId.has("videoId")) {
                    String url = vs.getJSONObject("thumbnails").getJSONObject("high").getString("url");
                    videos.add(new Video(jId.getString("videoId"), vs.getString("title"), vs.getString("description"), url));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            // getString throws when the reply has no token, so the last page gets no footer row
            // and the grid tag keeps the previous token.
            String nextpageToken = response.getString("nextPageToken");
            videos.add(new Video(nextpageToken));
            rVideos.setTag(nextpageToken);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // A null adapter means a fresh list, from the first load or a new sort order, so a new
        // adapter replaces the one shown; otherwise add drops the old footer and appends this
        // page.
        if(videoAdapter==null) {
            videoAdapter = new VideoAdapter(this, videos);

            videoAdapter.setNextPageListener(new VideoAdapter.NextPageListener() {
                @Override
                public void onNextPageLoad(String nextPageToken) {
                    loadVideos(nextPageToken);
                }
            });

            rVideos.setAdapter(videoAdapter);
        }
        else{
            videoAdapter.add(videos);
        }
        // Re-arms scroll paging only after the new rows are in, and only while a next page exists.
        loading = response.has("nextPageToken");
        dialog.dismiss();
    }

    @Override
    protected DrawerLayout DrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    @Override
    protected View NavigationView() {
        return findViewById(R.id.Navigation);
    }

    @Override
    protected View ToolbarView() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public void onNavigationItemClick(RecyclerView parent, View view, String title, int position) {
        // ac stays null only for labels not matched below, and those fall through to the base
        // class handler.
        String ac = null;
        if(title.equals(popular)){
            order = "relevance";
            ac = popular;
        }
        else if(title.equals(rating)){
            order = "rating";
            ac = rating;
        }
        else if(title.equals(views)){
            order = "viewCount";
            ac = views;
        }
        else if(title.equals(recent)){
            order = "date";
            ac = recent;
        }
        else if(title.equals(whatdubs)){
            // The label itself is sent as the action, and GetitActivity compares it with the same
            // strings to choose its text.
            Intent i = new Intent(this, GetitActivity.class);
            i.setAction(whatdubs);
            startActivity(i);
            return;
        }
        else if(title.equals(createown)){
            Intent i = new Intent(this, GetitActivity.class);
            i.setAction(createown);
            startActivity(i);
            return;
        }

        if(ac!=null){
            actionBar.setTitle(ac);
            // Clearing the adapter makes the next onResponse build a new list instead of
            // appending; the old rows stay visible until that reply arrives.
            videoAdapter = null;
            loadVideos(null);
            DrawerLayout().closeDrawers();
        }
        else{
            super.onNavigationItemClick(parent, view, title, position);
        }
    }

    @Override
    public void prepareNav(ArrayList<NavItem> navs) {
        navs.add(new NavItem(R.drawable.ic_trending_up_grey600_24dp, popular));
        navs.add(new NavItem(R.drawable.ic_stars_grey600_24dp, rating));
        navs.add(new NavItem(R.drawable.ic_visibility_grey600_24dp, views));
        navs.add(new NavItem(R.drawable.ic_access_time_grey600_24dp, recent));

        navs.add(NavItem.Divider());
        navs.add(new NavItem(R.drawable.ic_info_grey600_24dp, whatdubs));
        navs.add(new NavItem(R.drawable.ic_videocam_grey600_24dp, createown));
    }

    public String getApiUrl(@Nullable String pageToken) {
        // Asks for up to 20 snippet results, with only items and nextPageToken in the reply,
        // sorted by order and searched for the keyword resource; the URL is also kept in api_url.
        api_url = "https://www.googleapis.com/youtube/v3/search?order=" + order + "&part=snippet&maxResults=20&fields=items%2CnextPageToken&q=" + helper().str(R.string.keyword) + "&key=" + helper().str(R.string.GOOGLE_PUBLIC_API_KEY);
        if (pageToken != null)
            api_url += "&pageToken=" + pageToken;
        return api_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutId and the labels are assigned before super.onCreate, so they already hold values
        // while the base class sets itself up.
        layoutId = R.layout.activity_main;
        popular = helper().str(R.string.popular);
        rating = helper().str(R.string.best_rated);
        views = helper().str(R.string.most_viewed);
        recent = helper().str(R.string.recent);
        whatdubs = helper().str(R.string.what_is_dubsmash);
        createown = helper().str(R.string.how_create_video);
        super.onCreate(savedInstanceState);

        rVideos = findViewById(R.id.rVideos);

        gl = new GridLayoutManager(this, 2);
        rVideos.setLayoutManager(gl);

        AdView adView = findViewById(R.id.adView);
        helper().loadBannerAd(adView);

        rVideos.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = gl.getChildCount();
                totalItemCount = gl.getItemCount();
                pastVisiblesItems = gl.findFirstVisibleItemPosition();

                if (loading) {
                    // With 6 rows shown starting at position 14 of 20 items, 14 + 6 >= 20, so the
                    // end counts as reached and the next page is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        // The token comes from the grid's tag, set by the last page that had one.
                        loadVideos(rVideos.getTag().toString());
                    }
                }
            }
        });

        // The detector returns true only on a single tap-up, so a scroll does not open a video.
        final GestureDetector mGestureDetector = new GestureDetector(
                this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        rVideos.addOnItemTouchListener(new RecyclerView.OnItemTouchListener(){
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                // The row under the touch point is found; its title view's tag holds the video id
                // set by VideoAdapter, and rows without a title view do nothing.
                View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if(child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    TextView tv = child.findViewById(R.id.title);
                    if(tv != null) {
                        String vId = tv.getTag().toString();
                        watchYoutubeVideo(vId);
                    }
                }
                // Returning false never claims the gesture, so the grid still scrolls and the
                // footer's button still receives its click.
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });

        loadVideos(null);
    }

    public void loadVideos(@Nullable String pageToken){
        // Each call shows a new dialog in place of any earlier one; onResponse or onErrorResponse
        // dismisses it.
        if(dialog != null)
            dialog.dismiss();
        dialog = ProgressDialog.show(MainActivity.this, "", "Loading videos. Please wait...", true);
        // The activity is both the success and the error listener, and the request goes to the
        // queue held by the helper's AppController.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, getApiUrl(pageToken), null, this, this);
        helper().AppController().addToRequestQueue(jor);
    }
}
