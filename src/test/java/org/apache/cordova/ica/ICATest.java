/*
 * Robolectric tests that start MainActivity and call the ICA plugin through the web view's prompt
 * bridge, the way page script would, then check what comes back to the page. Each test starts from
 * startApp, then calls scan(), then answers the camera request or the scanner's result through
 * ShadowActivity.receiveResult. After each step it drains the main looper so Cordova's posted
 * callbacks run. The outcome is read as the last JavaScript the web view evaluated, under callback
 * id ICA1: success is true with Cordova status 1 (OK), and failure is false with status 9 (ERROR).
 */
package org.apache.cordova.ica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.garvivex.zmpapp.MainActivity;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.ui.card.TRCardScan;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumMap;

/**
 * Starts the app and calls the plugin as the page's cordova.exec(win, fail, "ICA", "scan", []) does.
 */
@RunWith(RobolectricTestRunner.class)
public class ICATest {

    /**
     * Expected launch URL, and also the origin URL passed with every prompt.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    private Activity activity;
    private ShadowActivity shadowActivity;
    private WebView webView;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        webView = activity.findViewById(100); // the id CordovaActivity gives its web view
        // Drains the work posted while the page loads, so each test starts after the bridge and
        // the plugins are ready.
        idle();
    }

    @Test
    public void appStartsWithIcaOnTheLaunchPage() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(((SystemWebView) webView).getCordovaWebView().getPluginManager().getPlugin("ICA") instanceof ICA);
    }

    @Test
    public void scannedCardReachesThePageOnceAsJson() throws Exception {
        // With CAMERA already granted, scan() opens the scanner directly and no permission request
        // comes first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan();
        Intent scanner = openedScanner();
        assertTrue(scanner.getSerializableExtra("engine") instanceof TRECAPIImpl);
        // Each field's value is its own enum name, so the expected JSON shows which field went to
        // which key; for example, NUM appears under "number".
        EnumMap<TFieldID, String> fields = new EnumMap<>(TFieldID.class);
        for (TFieldID id : TFieldID.values()) {
            fields.put(id, id.name());
        }
        // Returns the card as the scanner activity's result, under the "cardinfo" extra.
        shadowActivity.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("cardinfo", new CardInfo(fields)));
        idle();

        // one callback only: Cordova drops ICA's second success after the JSON one
        String card = "{\"name\":\"NAME\",\"sex\":\"SEX\",\"folk\":\"FOLK\",\"birthday\":\"BIRTHDAY\","
                + "\"address\":\"ADDRESS\",\"number\":\"NUM\",\"issue\":\"ISSUE\",\"period\":\"PERIOD\"}";
        // JSONObject.quote makes the whole card one string argument, so the page receives JSON
        // text, not an object.
        assertEquals("cordova.callbackFromNative('ICA1',true,1,[" + JSONObject.quote(card) + "],false);",
                shadowOf(webView).getLastEvaluatedJavascript());
        // The number field's value must never reach the IcaScan log.
        assertFalse(ShadowLog.getLogsForTag("IcaScan").toString().contains("NUM"));
    }

    @Test
    public void deniedCameraShowsToastFailsAndOpensNoScanner() {
        // CAMERA is not granted here, so the plugin must ask Android for it before anything else.
        scan();
        answerCameraRequest(PackageManager.PERMISSION_DENIED);
        assertEquals("无法打开识别,请允许打开相机", ShadowToast.getTextOfLatestToast());
        // answerCameraRequest already took the permission intent, so null here means the denial
        // started no scanner.
        assertNull(shadowActivity.getNextStartedActivity());
        assertFailed("无法打开识别,请允许打开相机");
    }

    @Test
    public void allowedCameraOpensTheScanner() {
        scan();
        answerCameraRequest(PackageManager.PERMISSION_GRANTED);
        openedScanner();
    }

    @Test
    public void cancelledScanFails() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan();
        // A cancelled scan comes back with no data intent.
        shadowActivity.receiveResult(openedScanner(), Activity.RESULT_CANCELED, null);
        idle();
        assertFailed("已取消识别");
    }

    private void assertFailed(String error) {
        // The error is placed between quotes as is, so this comparison only holds for messages
        // without quotes or backslashes.
        assertEquals("cordova.callbackFromNative('ICA1',false,9,[\"" + error + "\"],false);",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Answers the camera request that Android started, and checks that no scanner opened before it. */
    private void answerCameraRequest(int grant) {
        Intent request = shadowActivity.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // peek leaves the queue as it is, so this only checks that nothing was started after the
        // request.
        assertNull(shadowActivity.peekNextStartedActivity());
        // Imitates the system permission screen's reply, which carries the asked-for names and
        // their grant codes in matching arrays.
        shadowActivity.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant}));
        idle();
    }

    private Intent openedScanner() {
        Intent scanner = shadowActivity.getNextStartedActivity();
        assertEquals(TRCardScan.class.getName(), scanner.getComponent().getClassName());
        return scanner;
    }

    /** The page's side of the bridge: gap_init gives the secret, then exec runs in bridge mode 3. */
    private void scan() {
        // The "gap_init:" prompt returns the bridge secret, and every later exec prompt must carry
        // it.
        String secret = prompt("", "gap_init:3");
        // The message holds the JSON arguments, and the default value holds the secret, service,
        // action and callback id.
        prompt("[]", "gap:[" + secret + ",\"ICA\",\"scan\",\"ICA1\"]");
        idle();
    }

    private String prompt(String message, String defaultValue) {
        // The listener does nothing; the test only reads the string that onJsPrompt sets as the
        // answer.
        JsPromptResult result = new JsPromptResult(r -> { });
        ((SystemWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView, PAGE, message, defaultValue, result);
        return result.getStringResult();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where Cordova delivers plugin
        // results and evaluates JavaScript.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
