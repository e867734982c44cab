// Host for the app on this machine: Robolectric stands in for the Android device. It starts the
// stand-in servers, opens the manifest's launcher activity, follows each activity the app starts and
// saves a PNG screenshot of every screen it shows, until the app rests on the login screen.
// Run: mvn -B -q test -Dtest=AppHost (screens land in target/screens).
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppHost {
    private static final String REST_ON = System.getProperty("host.until", "LoginView");

    @Test
    public void run() throws Exception {
        standin.StandIns.start();
        File dir = new File(System.getProperty("host.screens", "target/screens"));
        dir.mkdirs();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        int shot = 0;
        long deadline = System.currentTimeMillis() + 60000;
        while (intent != null && System.currentTimeMillis() < deadline) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            for (int tick = 0; tick < 100 && intent == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(100);
                }
            }
            save(activity, new File(dir, String.format("%02d-%s.png", ++shot, cls.getSimpleName())));
            System.out.println("host: showed " + cls.getSimpleName());
            if (cls.getSimpleName().equals(REST_ON)) {
                break;
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
