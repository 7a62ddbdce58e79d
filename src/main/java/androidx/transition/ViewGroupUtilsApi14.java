/*
 * The app's own static helpers, kept under the class name the shrinker merged them into: the
 * Retrofit for the API, the font defaults and the one loading dialog that screens show and dismiss.
 * It takes the place of the library's package-private class of this name, which SDK 35 never calls.
 */
package androidx.transition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.quatalia.android.R;
import com.quatalia.android.WebClient;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

public class ViewGroupUtilsApi14 {
    private static ProgressDialog loadingDialog;

    /**
     * Retrofit on the configured API base URL, WebClient.apiBaseUrl.
     */
    public static Retrofit U0() {
        return new Retrofit.Builder().baseUrl(WebClient.apiBaseUrl).build();
    }

    /**
     * Puts the font asset in place of the Typeface default of that name, e.g. "DEFAULT". A platform
     * that refuses the change keeps its own default.
     */
    public static void U1(Context context, String typefaceName, String assetPath) {
        try {
            Field field = Typeface.class.getDeclaredField(typefaceName);
            field.setAccessible(true);
            field.set(null, Typeface.createFromAsset(context.getAssets(), assetPath));
        } catch (Exception e) {
            Log.w("ViewGroupUtilsApi14", "Font default " + typefaceName + " not replaced", e);
        }
    }

    /**
     * Shows the loading dialog over the activity, dismissing one still shown.
     */
    public static void X1(Activity activity) {
        i1();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.please_wait));
        loadingDialog.show();
    }

    /**
     * Dismisses the loading dialog; nothing happens when none is shown.
     */
    public static void i1() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
