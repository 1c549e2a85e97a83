package quarivex.app.crizerworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, which stands in for the device: the launcher as Android
 * starts it, then the MainActivity it hands on to. Not a test: mvn test -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(
                "quarivex.app.crizerworld", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent main = MainActivityTest.startedBy(splash);
        System.out.println("Started " + main.getComponent().getClassName() + " with token: " + main.hasExtra("token"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        System.out.println("Portal URL: " + shadowOf(activity.binding.webView).getLastLoadedUrl());
    }
}
