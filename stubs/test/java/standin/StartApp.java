// The start command (a stand-in for a device's launcher): serves a sample web folder through
// WebStandIn, launches MainActivity2 under Robolectric as Android would (deep-link extras from
// -Dbl= -Dvd= -Dtt=), answers the player's ready through IFrameStandIn, waits until the feed or an
// error shows, prints what the screen shows and writes target/start.png. Run it with
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dsample=FOLDER]
// Its name matches none of surefire's default test patterns, so the test suite never runs it.
package standin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.PreviewItem;
import app.feed.RecItemAdapter;

import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String base = System.getProperty("basedir", ".");
        String sample = prop("sample");
        File folder = new File(sample.isEmpty() ? base + "/stubs/sample" : sample);
        System.out.println("serving " + folder);
        WebStandIn.start(folder);
        try {
            // The intent names the activity but carries no ACTION_MAIN or CATEGORY_LAUNCHER,
            // unlike a launcher's, so getAction() in the activity gives null.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class);
            for (String extra : new String[] {"bl", "vd", "tt"}) {
                if (!prop(extra).isEmpty()) {
                    intent.putExtra(extra, prop(extra));
                }
            }
            MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
            IFrameStandIn player = IFrameStandIn.ready(activity);

            RecyclerView rec = activity.findViewById(R.id.rec);
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && !feedShown(activity, rec) && !errorShown(activity)) {
                step();
            }
            if (!player.videoId().isEmpty() && activity.playerVisible) {
                player.play(60f); // a deep-linked video plays
            }
            for (int i = 0; i < 40; i++) { // thumbnails arrive
                step();
            }

            print(activity, rec);
            write(activity.getWindow().getDecorView(), new File(base, "target/start.png"));
        } finally {
            WebStandIn.stop();
        }
    }

    private static String prop(String name) {
        String value = System.getProperty(name);
        return value == null || value.startsWith("${") ? "" : value.trim();
    }

    private static void step() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(30);
    }

    private static boolean feedShown(MainActivity2 activity, RecyclerView rec) {
        return (rec.getAdapter() != null && rec.getAdapter().getItemCount() > 0)
                || activity.findViewById(R.id.listIsEmpty).getVisibility() == View.VISIBLE;
    }

    private static boolean errorShown(MainActivity2 activity) {
        return activity.findViewById(R.id.loadingGlobal).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.errorGlobalFrame).getVisibility() == View.VISIBLE;
    }

    private static void print(MainActivity2 activity, RecyclerView rec) {
        boolean loading = activity.findViewById(R.id.loadingGlobal).getVisibility() == View.VISIBLE;
        System.out.println("loading screen: " + (loading ? "shown" : "hidden"));
        if (errorShown(activity)) {
            System.out.println("error: " + ((TextView) activity.findViewById(R.id.errorGlobalMessage)).getText());
        }
        if (activity.findViewById(R.id.versionNew).getVisibility() == View.VISIBLE) {
            System.out.println("new version prompt shown");
        }
        if (activity.findViewById(R.id.listIsEmpty).getVisibility() == View.VISIBLE) {
            System.out.println("feed: empty");
        }
        if (activity.playerVisible) {
            System.out.println("player: " + activity.videoId + " " + ((TextView) activity.findViewById(R.id.videoDesc)).getText());
        }
        if (rec.getAdapter() instanceof RecItemAdapter) {
            RecItemAdapter adapter = (RecItemAdapter) rec.getAdapter();
            System.out.println("feed: " + adapter.items.size() + " cards, " + rec.getChildCount() + " on screen");
            for (PreviewItem item : adapter.items) {
                System.out.println("  card: " + item.title + " | " + item.date + " | " + item.videoId);
            }
        }
    }

    private static void write(View decor, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
