/*
 * Drives FigurePasswordActivity under Robolectric with a fromCase extra and an optional stored
 * pattern, then checks the title, the latest toast, the finish state and the result. open builds
 * the activity from those extras. draw turns point numbers into a touch gesture, and assertResult
 * checks result code 100 with its backValue extra. storeLogin runs before each test and seeds the
 * login preferences that the login modes read. SNSApplication.mqttUtils is a static shared across
 * tests: recordMqtt swaps in a client that logs its calls into mqttCalls, and dropMqtt clears it
 * after every test.
 */
package cn.com.dalvanor.yueguangbaohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.mqtt.MqttUtils;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The gesture password screen as the web app opens it for a result. */
@RunWith(RobolectricTestRunner.class)
public class FigurePasswordActivityTest {
    /**
     * Stored as mobileNumber in the preferences; the login tests expect the MQTT client, or its
     * resubscribe call, to carry exactly this number.
     */
    private static final String MOBILE = "13800000000";
    /** What the recording MqttUtils was asked to do. */
    private final List<String> mqttCalls = new ArrayList<>();

    /**
     * Runs before the activity is built, so the activity reads these values at creation; commit()
     * writes them synchronously before any test body starts.
     */
    @Before
    public void storeLogin() {
        // The broker is the local mosquitto; the login data are what plugin "aaa" stores.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", Context.MODE_PRIVATE)
                .edit().putString("mobileNumber", MOBILE).putString("mqttIp", "127.0.0.1")
                .putInt("mqttPort", 1883).commit();
        // The screen's own work needs no connection: MqttService is not bound here.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class));
    }

    @After
    public void dropMqtt() {
        // The static would otherwise survive into the next test, and loginWithTheRightPattern
        // asserts it is still null before the right pattern is drawn.
        SNSApplication.mqttUtils = null;
    }

    /**
     * fromCase picks the mode ("init", "login" or "timeoutLogin"); password is the stored pattern
     * as digits of grid points, so "0125" means points 0, 1, 2 and 5.
     */
    private FigurePasswordActivity open(String fromCase, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FigurePasswordActivity.class)
                .putExtra("fromCase", fromCase);
        // Leaving the extra out makes "init" a first-time setup with no old-pattern step, as
        // initSetsAPatternDrawnTwice checks.
        if (password != null) {
            intent.putExtra("password", password);
        }
        FigurePasswordActivity activity =
                Robolectric.buildActivity(FigurePasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags a finger over the points (0..8, row by row) of the pattern view and lifts it. */
    private static void draw(FigurePasswordActivity activity, int... points) {
        View view = activity.findViewById(R.id.mLocusPassWordView);
        // Coordinates come from the laid-out size, so a zero width would put every touch at 0,0
        // and no point would be hit.
        assertTrue(view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < points.length; i++) {
            // Centre of the cell: column = p % 3, row = p / 3, x = width * (2 * column + 1) / 6.
            // For point 5, column 2 and row 1 give x = 5/6 of the width and y = 1/2 of the height.
            x = view.getWidth() * (2 * (points[i] % 3) + 1) / 6f;
            y = view.getHeight() * (2 * (points[i] / 3) + 1) / 6f;
            // The first point opens the gesture and each later one extends it, so the order of
            // points is the order of the pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // The gesture ends where the last point was touched; an empty points array would send a
        // lone UP at 0,0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // The screen's reaction to the finished pattern (title, toast, finish) is only asserted
        // after the looper has run it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(FigurePasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
    }

    private static void assertResult(FigurePasswordActivity activity, String backValue) {
        assertTrue(activity.isFinishing());
        // Every outcome tested here, whether success, failure, exit or forget, comes back with
        // result code 100, and only backValue tells them apart.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(backValue, shadowOf(activity).getResultIntent().getStringExtra("backValue"));
    }

    private static void confirmDialog() {
        // The latest dialog is the one opened by the last action (forget link or Back); its
        // positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the resubscribe and unsubscribe the screen asks of the app's MqttUtils. */
    private void recordMqtt() {
        // Only doSubs and doUnSubs are overridden, so those two calls are logged into mqttCalls
        // instead of running MqttUtils' own code.
        SNSApplication.mqttUtils = new MqttUtils(RuntimeEnvironment.getApplication(), MOBILE) {
            @Override
            public void doSubs(String mobileNumber) {
                mqttCalls.add("subscribe " + mobileNumber);
            }

            @Override
            public void doUnSubs(String mobileNumber) {
                mqttCalls.add("unsubscribe " + mobileNumber);
            }
        };
    }

    @Test
    public void initSetsAPatternDrawnTwice() {
        FigurePasswordActivity activity = open("init", null);
        assertEquals("请输入新密码", title(activity));
        assertEquals(View.INVISIBLE,
                activity.findViewById(R.id.textview_forgetFigurePassword).getVisibility());

        // Five points, drawn the same way twice, make the pattern "01258" that is returned.
        draw(activity, 0, 1, 2, 5, 8);
        assertEquals("请再次输入", title(activity));
        draw(activity, 0, 1, 2, 5, 8);
        assertEquals("密码设置成功,请记住密码。", ShadowToast.getTextOfLatestToast());
        assertResult(activity, "01258");
    }

    @Test
    public void initWithoutPasswordRefusesShortAndMismatchedPatterns() {
        FigurePasswordActivity activity = open("init", null);
        // Three points are below the minimum of four; the toast fires and the title stays at the
        // first entry.
        draw(activity, 0, 1, 2);
        assertEquals("最少4个连接点，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入新密码", title(activity));

        draw(activity, 0, 4, 8, 7);
        // Same as the first entry except the last point (6 instead of 7), which counts as a
        // mismatch.
        draw(activity, 0, 4, 8, 6);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Back at the first entry: the next pattern is a new first one.
        draw(activity, 2, 4, 6, 7);
        assertEquals("请再次输入", title(activity));
        draw(activity, 2, 4, 6, 7);
        assertResult(activity, "2467");
    }

    @Test
    public void changeAsksForTheOldPatternThenTheNewOneTwice() {
        // A stored pattern turns "init" into a change: the old pattern comes first, and the forget
        // link is visible.
        FigurePasswordActivity activity = open("init", "0125");
        assertEquals("请输入原密码", title(activity));
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.textview_forgetFigurePassword).getVisibility());

        // Differs from "0125" only in the last point, so it is refused and the old-pattern title
        // stays.
        draw(activity, 0, 1, 2, 4);
        assertEquals("原密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入原密码", title(activity));
        draw(activity, 0, 1, 2, 5);
        assertEquals("请输入新密码", title(activity));

        // A pattern that is too short at the new-pattern stage is refused without going back to
        // the old-pattern step.
        draw(activity, 3, 4);
        assertEquals("最少4个连接点，请重新输入", ShadowToast.getTextOfLatestToast());
        draw(activity, 3, 4, 5, 8);
        assertEquals("请再次输入", title(activity));
        draw(activity, 3, 4, 5, 7);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatch goes back to the new pattern, not to the old one.
        assertEquals("请输入新密码", title(activity));
        draw(activity, 6, 7, 8, 5);
        draw(activity, 6, 7, 8, 5);
        assertResult(activity, "6785");
    }

    @Test
    public void loginWithTheRightPatternConnectsTheStoredMobile() {
        // Login checks against "0125"; a wrong pattern keeps the screen open and leaves the static
        // client unset.
        FigurePasswordActivity activity = open("login", "0125");
        assertEquals("请输入密码", title(activity));

        draw(activity, 0, 1, 2, 4);
        assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SNSApplication.mqttUtils);

        draw(activity, 0, 1, 2, 5);
        // The right pattern creates the app's MQTT client for the number stored in the
        // preferences, not for one passed in the intent.
        assertEquals(MOBILE, SNSApplication.mqttUtils.mobileNumber);
        assertResult(activity, "success");
    }

    @Test
    public void timeoutLoginResubscribesTheStoredMobile() {
        // Installed before open so the activity finds the recording client already in place.
        recordMqtt();
        FigurePasswordActivity activity = open("timeoutLogin", "0125");
        draw(activity, 0, 1, 2, 4);
        assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(mqttCalls.isEmpty());

        draw(activity, 0, 1, 2, 5);
        // A timeout login reuses the existing client: exactly one subscribe, with the stored
        // number, and only after the right pattern.
        assertEquals("[subscribe " + MOBILE + "]", mqttCalls.toString());
        assertResult(activity, "success");
    }

    @Test
    public void forgetLinkUnsubscribesAndReturnsForget() {
        recordMqtt();
        FigurePasswordActivity activity = open("login", "0125");
        activity.findViewById(R.id.textview_forgetFigurePassword).performClick();
        confirmDialog();
        // The assertion fixes the exact argument the screen passes to doUnSubs, so a change to
        // that argument fails here.
        assertEquals("[unsubscribe ]", mqttCalls.toString());
        assertResult(activity, "forget");
    }

    @Test
    public void backAsksInLoginIsIgnoredInTimeoutLoginAndFailsOtherwise() {
        // In login mode Back does not finish; it opens a dialog, and confirming that dialog
        // returns "exit".
        FigurePasswordActivity login = open("login", "0125");
        login.onBackPressed();
        assertFalse(login.isFinishing());
        confirmDialog();
        assertResult(login, "exit");

        // In timeoutLogin mode Back is swallowed: no dialog result and no finish.
        FigurePasswordActivity timeout = open("timeoutLogin", "0125");
        timeout.onBackPressed();
        assertFalse(timeout.isFinishing());

        // Any other mode, here "init" with a stored pattern, finishes at once with "failure".
        FigurePasswordActivity init = open("init", "0125");
        init.onBackPressed();
        assertResult(init, "failure");
    }
}
