/*
 * Checks under Robolectric that the launcher held by WebBridge loads the bundled web page, and
 * that config.xml registers the native plugins the web app calls. It then drives two of those
 * plugins through WebBridge.exec, which takes a service, an action and a JSON argument array and
 * returns the answer as a string. The pay-page test opens ValbedorH5Activity from the intent the
 * plugin started and reads what the page reported back through WebBridge.sentToWeb.
 */
package cn.com.dalvanor.yueguangbaohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;


import com.valbedor.ValbedorH5Activity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The launcher starts, and the web app's bridge reaches the native plugins. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLoadsTheWebMainPage() throws Exception {
        WebBridge web = new WebBridge();
        assertTrue(web.activity.getApplication() instanceof SNSApplication);
        String page = shadowOf(WebBridge.webView(web.activity)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/default/index.html", page);
        System.out.println("loaded " + page);

        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(web.activity);
        // Each entry is written as " service=class", so the check below matches a whole name: the
        // leading space stops "FaceUtil" matching the end of a longer name, and the "=" stops it
        // matching the start of one.
        StringBuilder plugins = new StringBuilder();
        for (PluginEntry entry : config.getPluginEntries()) {
            plugins.append(' ').append(entry.service).append('=').append(entry.pluginClass);
        }
        System.out.println("plugins" + plugins);
        for (String service : new String[] {"CustomFunction", "SharePreferenceUtil",
                "GetNativeListUtil", "ValbedorUtil", "FaceUtil"}) {
            // The service name is the failure message, so a failed run names the missing plugin.
            assertTrue(service, plugins.toString().contains(" " + service + "="));
        }
    }

    @Test
    public void copyUrlPutsTheTextOnTheClipboard() throws Exception {
        WebBridge web = new WebBridge();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        // copyURL takes the first element of the argument array; its answer contains "success!"
        // and the text lands on the clipboard.
        assertTrue(web.exec("CustomFunction", "copyURL", "[\"http://a.example/x\"]")
                .contains("success!"));
        assertEquals("http://a.example/x", clipboard.getPrimaryClip().getItemAt(0).getText());

        // An empty string is refused: the answer says "copy empty!" and not "success!".
        String empty = web.exec("CustomFunction", "copyURL", "[\"\"]");
        assertTrue(empty, empty.contains("copy empty!") && !empty.contains("success!"));
    }

    @Test
    public void payPageReportsItsReturnUrlAndTheBackButton() throws Exception {
        WebBridge web = new WebBridge();
        // The arguments are the pay URL and the return URL; the started intent is reused below to
        // open three separate pay pages.
        web.exec("ValbedorUtil", "chinapayh5", "[\"http://pay.example/h5\", \"http://pay.example/ret\"]");
        Intent intent = shadowOf(web.activity).getNextStartedActivity();
        assertEquals(ValbedorH5Activity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ValbedorH5Activity> pay =
                Robolectric.buildActivity(ValbedorH5Activity.class, intent).setup();
        WebView page = pay.get().findViewById(R.id.webview);
        assertEquals("http://pay.example/h5", shadowOf(page).getLastLoadedUrl());
        // A request for the return URL counts as a finished payment: the page reports ok with ifok
        // true and finishes.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "http://pay.example/ret");
        assertTrue(WebBridge.sentToWeb().contains("ok {\"ifok\":\"true\"}"));
        assertTrue(pay.get().isFinishing());

        ActivityController<ValbedorH5Activity> again =
                Robolectric.buildActivity(ValbedorH5Activity.class, intent).setup();
        // Button01 reports returnBack with ifok false and closes the page.
        again.get().findViewById(R.id.Button01).performClick();
        assertTrue(WebBridge.sentToWeb().contains("returnBack {\"ifok\":\"false\"}"));
        assertTrue(again.get().isFinishing());

        // Other keys leave the page alone; Back goes back in the page's history first.
        ShadowLog.clear();
        // With the log cleared just before, sentToWeb starts empty for this third page, so the
        // checks below see only what it sends.
        ValbedorH5Activity third = Robolectric.buildActivity(ValbedorH5Activity.class, intent).setup().get();
        WebView thirdPage = third.findViewById(R.id.webview);
        shadowOf(thirdPage).pushEntryToHistory("http://pay.example/h5");
        shadowOf(thirdPage).pushEntryToHistory("http://pay.example/h5/card");
        third.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // With two history entries, Back is used to go back one page: goBack runs once, the page
        // stays open and nothing is sent.
        assertTrue(third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(thirdPage).getGoBackInvocations());
        assertFalse(third.isFinishing());
        assertEquals("", WebBridge.sentToWeb());
        // The exact match shows returnBack was sent once, as a single line, before the page
        // finished.
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("returnBack {\"ifok\":\"false\"}\n", WebBridge.sentToWeb());
        assertTrue(third.isFinishing());
    }
}
