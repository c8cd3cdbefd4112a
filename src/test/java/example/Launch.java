/*
 * Starts one app screen under Robolectric for a manual look, after starting RestorationServer and
 * WeatherServer and pointing the app's tvl system properties at them. The activity class and the
 * intent extras come from system properties. After three seconds of app time, the texts of shown
 * views and of showing dialogs are printed, and the decor view is drawn into a PNG under target.
 * Both servers are stopped in finally, whether or not the screen comes up.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.RestorationServer;
import standin.WeatherServer;

/**
 * Not a test: starts one screen of the app under Robolectric, prints the texts on screen and saves a
 * screenshot under target/. Run it with
 * mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=CLASS] [-Dextras=k=v,...]
 * CLASS is a full class name or one of package com.vr9.cv62.tvl (default MainActivity); extras that
 * look like integers or true/false are put as such, others as strings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        // The stand-in services, and the app's settings pointing at them (unless given).
        RestorationServer restoration = RestorationServer.start();
        // weatherData names the directory the weather server reads from; without it, a path
        // relative to the working directory is used.
        WeatherServer weather = WeatherServer.start(new File(System.getProperty("weatherData", "stubs/standin/weather")));
        // setDefault leaves any value already given with -D in place, so these values are only
        // fallbacks.
        setDefault("tvl.restoreUrl", restoration.url());
        setDefault("tvl.weatherUrl", weather.getBaseUrl());
        setDefault("tvl.locationCity", "北京");
        try {
            String name = System.getProperty("activity", "MainActivity");
            // A name with no dot is taken as a class in com.vr9.cv62.tvl, so MainActivity becomes
            // com.vr9.cv62.tvl.MainActivity. asSubclass throws for a class that isn't an Activity.
            Class<? extends Activity> screen = Class.forName(name.contains(".") ? name : "com.vr9.cv62.tvl." + name)
                    .asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // Extras are split on commas, then each at its first '=', so a value may itself
            // contain '='. For count=3,full=true,city=abc the intent gets int 3, boolean true and
            // the string abc. Values such as 1.5 or TRUE stay strings, and an entry without '=' is
            // skipped.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (!extra.contains("=")) continue;
                String key = extra.substring(0, extra.indexOf('='));
                String value = extra.substring(extra.indexOf('=') + 1);
                if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
                else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Let timers, network answers and image loading run for 3 s of app time.
            for (int i = 0; i < 30; i++) {
                // Each 50 ms of real sleep gives other threads time to post back before the next
                // 100 ms of looper time runs.
                Thread.sleep(50);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            System.out.println("=== " + screen.getName() + " ===");
            printTexts(activity.getWindow().getDecorView());
            // Dialogs that have been dismissed can still be on the shown list, so only those still
            // showing are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("--- dialog ---");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            File png = new File("target", "screenshot-" + screen.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows from the qualifiers:
            // 360x760 dp at xhdpi, two pixels per dp.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            restoration.stop();
            weather.stop();
        }
    }

    static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    /**
     * Walks the view tree depth-first in child order and returns at any view that isn't shown,
     * skipping its whole subtree. TextView subclasses such as buttons print too, while empty texts
     * are left out.
     */
    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
