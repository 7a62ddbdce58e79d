/*
 * Checks that the app starts the way a device would start it, then prints what its first screen
 * shows. The stub API server and the manifest's content providers are set up first. The
 * Application that Robolectric built from the manifest is then checked, and the activity the
 * package manager names as launcher is started through its full lifecycle. The print helper walks
 * the launched window's view tree depth-first and writes one line per visible view. The test then
 * asserts that the splash pager holds one page and that the sign-in image shows.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quatalia.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the Application from the manifest, then the launcher
 * activity the package manager names, with the stub server up; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsApplicationThenLauncherScreen() throws Exception {
        // Both the server and the providers must be in place before the launcher activity is built
        // below, because setup() runs its lifecycle at once.
        Support.startServer();
        Support.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app, MyApplication.instance);
        // The API client must target localhost, where the stub server listens, so no request
        // leaves the machine.
        assertTrue(WebClient.apiBaseUrl.startsWith("http://localhost"));

        // The launcher comes from the manifest instead of a named class; a package with no
        // launcher gives null, and the next line then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the printed tree is the
        // one a user first sees.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + app.getClass().getName() + ", then " + screen.getClass().getName() + ":");
        print(screen.getWindow().getDecorView(), "  ");

        // The cast holds only while the manifest's launcher is SplashActivity; any other launcher
        // throws ClassCastException.
        SplashActivity splash = (SplashActivity) screen;
        ViewPager pager = splash.findViewById(R.id.pager_images);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_Splash_SignIn).getVisibility());
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with an id prints its resource entry name, e.g. " #pager_images"; a view without
        // one prints no id.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // A TextView shows its text and any other view its content description; null prints
        // nothing.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + id + (text == null ? "" : " \"" + text + "\""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
