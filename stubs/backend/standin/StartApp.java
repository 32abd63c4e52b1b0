/*
 * The app's start under Robolectric (its host here): starts the backend stand-in, opens
 * SplashActivity, lets the app route itself from screen to screen, prints the activity it lands on
 * with the texts it shows, and saves a PNG of that screen as target/start.png.
 * Run by the README's start command (mvn test -Dtest=StartApp); not part of the test suite.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenbevex.gogym.window.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        int hop = 0;
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        for (Activity next = screen; next != null && hop++ < 10; next = Screens.follow(screen)) {
            screen = next;
            Screens.settle(2000);
        }
        System.out.println("Landed on: " + screen.getClass().getName());
        System.out.println("Texts: " + Screens.texts(screen));
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("stand-in.png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + System.getProperty("stand-in.png", "target/start.png"));
    }
}
