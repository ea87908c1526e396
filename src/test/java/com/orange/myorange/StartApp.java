/*
 * Drives the app from its launcher intent as far as it goes by itself. Each round either starts
 * the next screen the current one asked for, or taps a start or tutorial-next button, and the loop
 * ends when none of these happens. The screen reached is then laid out at 720 by 1280 pixels, its
 * texts are printed, and its image is written as a PNG. Native graphics mode is what lets draw
 * produce real pixels.
 */
package com.orange.myorange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command, not a test of the default run: starts the backend stand-in, runs the launcher
 * activity of the manifest, follows the screens it starts (and the tutorial it offers on a first
 * launch), then prints the visible texts of the screen reached and draws it to
 * target/start-screen.png.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        // The order of the checks matters. A started screen is taken first, and only after 5 s
        // with none is the start button tapped, then the tutorial's next button. A successful tap
        // returns true, so the loop waits again for the screen it may start.
        while ((next = waitForNextActivity()) != null || tap(screen, R.id.start_button) || tap(screen, R.id.id_tuto_next)) {
            if (next != null) {
                screen = run(next);
            }
        }
        View root = screen.getWindow().getDecorView();
        // 720 by 1280 pixels is 360 by 640 dp at the xhdpi factor of 2 set in the Config
        // qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server is stopped at the end rather than in a tearDown, so after a failure above the
        // next Backend.start stops it.
        Backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity run(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by the name in the intent, so any screen the app starts can
        // be built.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, which isShown needs in tap and printTexts.
        return Robolectric.buildActivity(activityClass, intent).setup().visible().get();
    }

    /** Idles the app for up to 5 s (its data calls run on real threads) until it starts a screen. */
    private static Intent waitForNextActivity() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Taps the view when the screen shows it, as a user following the tutorial would. */
    private static boolean tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A finishing screen is not tapped. performClick returns true only when a click listener
        // ran.
        return !screen.isFinishing() && view != null && view.isShown() && view.performClick();
    }

    private static void printTexts(View view) {
        // Only shown, non-empty texts are printed. A TextView is never searched for children, and
        // subclasses such as Button count as TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
