/*
 * Builds JavaScript calls into a page's omidBridge object and runs them through WebView.loadUrl.
 * callMethod formats its arguments into a call that is skipped when the page has no omidBridge.
 * injectScript runs a raw script, and publishVideoEvent passes an event name with optional JSON
 * data. One shared instance is kept in the static field.
 */
package com.iab.omid.library.startapp.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

public final class OmidBridge {

    public static OmidBridge instance = new OmidBridge();

    // Calls omidBridge.<method>(args) in the page, on the WebView's own thread when needed
    public final void callMethod(WebView webView, String method, Object... args)
    {
        if (webView != null) {
            StringBuilder str = new StringBuilder(128);
            str.append("javascript: if(window.omidBridge!==undefined){omidBridge.");
            str.append(method);
            str.append("(");
            if (args.length > 0) {
                for (Object arg : args) {
                    // A null argument becomes an empty JavaScript string literal.
                    if (arg == null) {
                        str.append('\"');
                        str.append('\"');
                    } else if (arg instanceof String) {
                        String str2 = arg.toString();
                        // Strings starting with a brace are inserted raw as object literals; any
                        // other string is wrapped in double quotes as it is.
                        if (str2.startsWith("{")) {
                            str.append(str2);
                        } else {
                            str.append('\"');
                            str.append(str2);
                            str.append('\"');
                        }
                    } else {
                        // Other objects, a JSONObject included, are inserted through toString,
                        // which for a JSONObject yields JSON text.
                        str.append(arg);
                    }
                    str.append(",");
                }
                // Drops the trailing comma, so method m with arguments "a" and 5 gives m("a",5).
                str.setLength(str.length() - 1);
            }

            String script = str.append(")}").toString();
            Handler handler = webView.getHandler();
            // loadUrl is posted to the WebView's own looper when called from another thread; a
            // view with no handler is loaded directly on the caller's thread.
            if (handler != null && Looper.myLooper() != handler.getLooper()) {
                handler.post(new Runnable() {
                    public final void run() {
                        webView.loadUrl(script);
                    }
                });
            } else {
                webView.loadUrl(script);
            }
        }
    }

    public static boolean injectScript(WebView webView, String str) {
        // Returns false without loading anything when there is no view or the script is null or
        // empty.
        if (webView == null || TextUtils.isEmpty(str)) {
            return false;
        }
        webView.loadUrl("javascript: " + str);
        return true;
    }

    public final void publishVideoEvent(WebView webView, String str, JSONObject jSONObject) {
        // Without data, only the event name is passed to the page.
        if (jSONObject != null) {
            callMethod(webView, "publishVideoEvent", str, jSONObject);
        } else {
            callMethod(webView, "publishVideoEvent", str);
        }
    }
}
