package com.landeto.dubsmash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's activities and runs the paused main looper until a condition holds: Volley
 * delivers there from its own threads.
 */
public class Ui {
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the request that MainActivity sent last has been answered. */
    public static MainActivity loaded(MainActivity main) {
        idleUntil(() -> !main.dialog.isShowing());
        shadowOf(getMainLooper()).idle();
        return main;
    }

    public static MainActivity main() {
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static GetitActivity getit(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GetitActivity.class).setAction(RuntimeEnvironment.getApplication().getString(R.string.what_is_dubsmash));
        return Robolectric.buildActivity(GetitActivity.class, intent).setup().get();
    }
}
