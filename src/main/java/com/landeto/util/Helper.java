/*
 * Most getters read once through the wrapped activity and keep the result in a field, so later
 * calls reuse the first read: extras, display size, metrics and the user id do not refresh.
 * Preferences live in one private file named after the package; it holds the user id and the two
 * values that throttle interstitial ads. Ad requests mark the emulator as a test device when the
 * debug string resource parses as true. The dp-based Width and Height feed CalCellWidth for sizing
 * grid cells.
 */
package com.landeto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.landeto.activity.Landeto;
import com.landeto.library.R;
import com.landeto.net.AppController;
import com.landeto.net.Singleton;

import java.util.Calendar;

/**
 * Wraps one com.landeto.activity.Landeto activity and lazily caches resources, display data,
 * preferences and intent extras for it.
 */
public class Helper {

    Landeto context;

    public Helper(Landeto _Landeto) {
        context = _Landeto;
    }

    /**
     * Returns the client field held by the activity; me() and email() hand it to the Plus APIs, so
     * they depend on that client's state.
     */
    public GoogleApiClient gClient() {
        return context.gClient;
    }

    public void toast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public Person me() {
        return Plus.PeopleApi.getCurrentPerson(gClient());
    }

    public String email() {
        return Plus.AccountApi.getAccountName(gClient());
    }

    /**
     * The user sees only the generic long toast; the exception's own message goes solely to the
     * stack trace output.
     */
    public void Exception(Exception Ex) {
        Toast("Error. Please try again later.");
        Ex.printStackTrace();
    }

    public Drawable Drawable(int id) {
        return context.getResources().getDrawable(id);
    }

    public void Toast(String Message) {
        Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
    }

    public void ShortToast(String Message) {
        Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
    }

    AppController appController;

    public AppController AppController() {
        if (appController == null)
            appController = AppController.getInstance();
        return appController;
    }

    public ImageLoader mImageLoader;

    public ImageLoader ImageLoader() {
        if (mImageLoader == null)
            mImageLoader = Singleton.getInstance(context).getImageLoader();
        return mImageLoader;
    }


    /**
     * Static version gate, true on the given API level or any later one, e.g. API(16) is true on
     * 16 and above.
     */
    public static boolean API(int VERSION_CODE) {
        return android.os.Build.VERSION.SDK_INT >= VERSION_CODE;
    }

    @SuppressWarnings("deprecation")
    public void setBackground(View v, Drawable d) {
        // API 16 added setBackground; older levels fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(d);
        else
            v.setBackgroundDrawable(d);
    }

    Bundle ext;

    /**
     * When the intent has no extras this returns null, and since ext stays null the lookup is
     * repeated on the next call.
     */
    public Bundle extras() {
        if (ext == null)
            ext = context.getIntent().getExtras();
        return ext;
    }

    /**
     * A new request is built on every call; in debug mode the emulator is registered as a test
     * device.
     */
    public AdRequest adRequest() {
        AdRequest adRequest;
        if (debug()) {
            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    public void loadBannerAd(AdView av) {
        av.loadAd(adRequest());
    }

    public void loadInterstitialAd(InterstitialAd interstitial) {
        interstitial.loadAd(adRequest());
    }

    public void displayInterstitialAd() {
        // Only the minute of the hour is stored and compared, so a load is started at most once
        // per distinct minute value, e.g. a stored 15 skips any call made at minute 15.
        int lastMinute = preInt("iAd", 0);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (lastMinute != minute) {
            final InterstitialAd iAd = new InterstitialAd(context);
            iAd.setAdUnitId(str(R.string.admob_interstitial_id));
            // The ad is shown as soon as it finishes loading, so display happens asynchronously
            // after loadInterstitialAd returns.
            iAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    iAd.show();
                }
            });
            loadInterstitialAd(iAd);
            // The minute is saved when the load starts, not when the ad shows, so a failed load
            // still blocks that minute.
            SharedPreferences.Editor e = pre().edit();
            e.putInt("iAd", minute);
            e.commit();
        }
    }

    public String screen_name = "";
    public Boolean track_view = true;
    /**
     * A density of 0 marks that no value has been read yet.
     */
    float density = 0;
    Resources _res;
    DisplayMetrics dm;
    Display display;
    Point size;

    public Resources res() {
        if (_res == null)
            _res = context.getResources();
        return _res;
    }

    public Display Display() {
        if (display == null)
            display = context.getWindowManager().getDefaultDisplay();
        return display;
    }

    /**
     * Display size in pixels, read once into a Point that WidthPX and HeightPX reuse.
     */
    Point Size() {
        if (size == null) {
            size = new Point();
            Display().getSize(size);
        }
        return size;
    }

    DisplayMetrics DisplayMetrics() {
        if (dm == null) {
            dm = new DisplayMetrics();
            Display().getMetrics(dm);
        }
        return dm;
    }

    /**
     * Reads the density from the resources' metrics, while Width and Height divide pixels taken
     * from the Display's metrics.
     */
    public float Density() {
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public int WidthPX() {
        return Size().x;
    }

    public int HeightPX() {
        return Size().y;
    }

    /**
     * Screen width in dp, e.g. 1080 pixels at density 3.0 gives 360.
     */
    public float Width() {
        return (DisplayMetrics().widthPixels / Density());
    }

    public float Height() {
        return (DisplayMetrics().heightPixels / Density());
    }

    /**
     * The result is truncated to int, e.g. 10 dp at density 1.5 gives 15 px.
     */
    public int DPtoPX(float DP) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, DisplayMetrics());
    }

    /**
     * Starts from colsMin columns; colsMin must be above 0. If cells would reach widthMax, it
     * counts how many widthMax+space cells fit, and adds one more column if cells are still too
     * wide. Example: width 360, colsMin 2, widthMax 150, space 8 gives mWidth 352 and cells of
     * 168; 352/158 is 2 columns, still 168; 3 columns give (352-24)/3 = 109.
     */
    public int CalCellWidth(int colsMin, int widthMax, int space) {
        int mWidth = (int) Width() - space;
        int tSpace = space * colsMin;
        int aWidth = mWidth - tSpace;
        int cWidth = aWidth / colsMin;

        if (cWidth >= widthMax) {
            int colsA = mWidth / (widthMax + space);
            tSpace = space * colsA;
            cWidth = (mWidth - tSpace) / colsA;
            if (cWidth > widthMax) {
                tSpace = space * (colsA + 1);
                cWidth = (mWidth - tSpace) / (colsA + 1);
            }
        }
        return cWidth;
    }

    Integer userid;

    /**
     * 0 means no user id has been stored.
     */
    public Integer userId() {
        if (userid == null)
            userid = preInt("userId", 0);
        return userid;
    }

    public void setUserId(int id) {
        // Writes only when no id is stored yet (0) or the id changes, keeping the cache and the
        // preferences in step.
        if (userId() == 0 || userId() != id) {
            userid = id;
            SharedPreferences.Editor ed = pre().edit();
            ed.putInt("userId", id);
            ed.commit();
        }
    }

    public int preInt(String key, int defValue) {
        return pre().getInt(key, defValue);
    }

    public String preStr(String key, String defValue) {
        return pre().getString(key, defValue);
    }

    SharedPreferences sharedPref;

    /**
     * The file is named as the package name plus ".PREFERENCE" and opened in private mode, and is
     * reused after the first call.
     */
    public SharedPreferences pre() {
        if (sharedPref == null) {
            String key = context.getPackageName() + ".PREFERENCE";
            sharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        }
        return sharedPref;
    }

    String debug = "";

    /**
     * The resource string is cached, and Boolean.valueOf gives true only for "true" in any letter
     * case; any other text means false.
     */
    public Boolean debug() {
        if (debug == "")
            debug = str(R.string.debug);
        return Boolean.valueOf(debug);
    }

    /**
     * Defaulting to now makes diff 0 on the first call, so the first call goes through. After
     * that, at least 2 whole minutes must pass; 90 seconds gives 1 and is skipped. The timestamp
     * is updated even when displayInterstitialAd skips because of its own minute check.
     */
    public void autoInterstitialAd() {
        long now = System.currentTimeMillis();
        long lastAd = pre().getLong("InterstitialAd", now);
        long diff = now - lastAd;
        if (diff / 1000 / 60 >= 2 || diff == 0) {
            displayInterstitialAd();
            SharedPreferences.Editor editor = pre().edit();
            editor.putLong("InterstitialAd", now);
            editor.commit();
        }
    }

    public int visit_count = 0;

    public int sdk() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Same check as the static API method, reached through an instance.
     */
    public Boolean sdk(int version) {
        return sdk() >= version;
    }

    public String str(int res) {
        return res().getString(res);
    }

    public String str(String key) {
        // Returns "" when the key or all extras are absent.
        return extras() == null ? "" : extras().getString(key, "");
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Handle other types

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds span the whole canvas, so the drawable fills the bitmap it is drawn into.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
