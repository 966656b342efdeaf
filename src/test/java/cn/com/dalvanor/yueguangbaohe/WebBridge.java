package cn.com.dalvanor.yueguangbaohe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Test helper: starts the launcher and calls its Cordova plugins the way the web app's bridge
 * does (prompt "gap_init:" for the secret, then exec), returning the encoded answers.
 */
public final class WebBridge {
    public final yueguangbaohe activity;
    private final CordovaBridge bridge;
    private final int secret;

    public WebBridge() throws Exception {
        activity = Robolectric.buildActivity(yueguangbaohe.class).setup().get();
        // Robolectric's WebView never reports the page loaded, as a device's does. Without that,
        // Cordova's 20-second load timeout shows its "Application Error" dialog in a later test.
        WebView page = webView(activity);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        SystemWebViewEngine engine = (SystemWebViewEngine)
                ((SystemWebView) page).getCordovaWebView().getEngine();
        Field field = SystemWebViewEngine.class.getDeclaredField("bridge");
        field.setAccessible(true);
        bridge = (CordovaBridge) field.get(engine);
        secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/default/index.html",
                "", "gap_init:0"));
    }

    /** Calls service.action with the JSON array args; answers the messages queued for the page. */
    public String exec(String service, String action, String args) throws Exception {
        String answer = bridge.jsExec(secret, service, action, service + action, args);
        String more = bridge.jsRetrieveJsMessages(secret, false);
        return String.valueOf(answer) + (more == null ? "" : more);
    }

    /** The first WebView under the activity's content. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What WL.sendActionToJS handed to the web layer, one "action data" line each. */
    public static String sentToWeb() {
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WL")) {
            sent.append(item.msg).append('\n');
        }
        return sent.toString();
    }
}
