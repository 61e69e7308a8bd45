// The start command's host: Robolectric stands in for an Android device. It starts the search
// stand-in, launches the launcher activity as a device would, follows it to the activity that it
// starts, waits for the first page, prints what the screen shows and saves it as target/screen.png.
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeto.dubsmash.MainActivity;
import com.landeto.dubsmash.R;
import com.landeto.dubsmash.SplashActivity;
import com.landeto.dubsmash.Ui;
import com.landeto.dubsmash.model.Video;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import youtube.SearchServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SearchServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getText());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getShortClassName());

        MainActivity main = Ui.loaded(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        RecyclerView grid = main.findViewById(R.id.rVideos);
        // Thumbnails arrive after the page: wait until each row on screen shows its own.
        Ui.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = grid.getChildAt(i).findViewById(R.id.image);
                if (image != null && image.getDrawable().getIntrinsicWidth() != 160)
                    return false;
            }
            return true;
        });
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Grid, " + grid.getAdapter().getItemCount() + " rows; on screen:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            System.out.println("  " + (title != null ? title.getText() : "[" + ((TextView) row).getText() + "]"));
        }

        int last = grid.getAdapter().getItemCount() - 1;
        System.out.println("Row " + (last + 1) + ", below: " + (grid.getAdapter().getItemViewType(last) == Video.FOOTER ? "the \"Load more\" footer" : "a video"));

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
