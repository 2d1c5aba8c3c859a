/*
 * Drives one app start in Robolectric with native graphics. It resolves the launcher intent from
 * the package manager and builds that activity, then waits for the splash container to gain a
 * child. It advances the main looper past the splash countdown and builds the intent the splash
 * started. For each screen, show walks the decor view tree and prints it, then renders the decor
 * view into a PNG. The ad server has to be running before the application is created, because the
 * application reads fn.api.host when it starts.
 */
package com.torvolio.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, against the stand-in ad server: the application class, then
 * the manifest's launcher activity, then whatever it hands over to. Prints what each screen shows
 * and saves a screenshot of it under target/. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Runs once before the test body, so the server's base URL is already in fn.api.host when the
     * application is created, as AppTestSupport.server requires.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void run() throws Exception {
        // Asking the package manager for the launch intent means the manifest decides the first
        // activity, not a hard-coded class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", ad server " + System.getProperty("fn.api.host"));
        Activity splash = start(launch);
        final ViewGroup container = splash.findViewById(R.id.splash_container);
        // Idles the main looper for up to 10 s of wall time, until the splash ad's view has been
        // added to the container.
        AppTestSupport.idleUntil(() -> container.getChildCount() > 0, 10000);
        show(splash, "1-splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the splash ad's countdown
        // The next started intent is read only after the splash reports finishing, so it is the
        // hand-over intent and not an earlier one.
        AppTestSupport.idleUntil(splash::isFinishing, 5000);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // The condition never holds, so this just idles the main looper for about one second,
        // letting the main screen's queued work run; the false result is ignored.
        AppTestSupport.idleUntil(() -> false, 1000);
        show(main, "2-main");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component. Loading its class by name lets any activity
        // the splash hands over to be built.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("\n== " + activity.getClass().getSimpleName() + " shows:");
        print(root, "  ");
        // The decor view must already be laid out by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File file = new File("target", "screen-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        line.append(" ").append(view.getWidth()).append("x").append(view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView's children are not walked; its content is reported only by the last loaded URL
        // above.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
