/*
 * Opens each share screen from an Intent whose component names the screen and whose extras come as
 * key/value strings. Each screen is checked to show shareMessage in its content field.
 * assertEachPlatformAndBack builds a fresh activity per tap, because a tap finishes the screen. It
 * expects result code 100 with the platform's shareWay code, and then backValue "cancel" when Back
 * is pressed. The invite screen also sends an SMS through the messaging app and reports "07" once
 * that app returns. The forced screen offers four of the six platforms and keeps their codes.
 */
package cn.com.dalvanor.yueguangbaohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The share screens, started with their extras, on the Umeng stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Expected both in the content field and as the SMS body.
     */
    private static final String MESSAGE = "月光宝盒邀您一起来玩";

    /**
     * extras alternate key and value; an odd count would read past the end of the array and throw.
     */
    private static Intent start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static Activity open(Intent intent, int contentId) {
        // The class is recovered from the intent's component, so one Intent decides both which
        // screen is built and what extras it gets.
        Activity activity = Robolectric.buildActivity(screen(intent), intent).setup().get();
        String message = intent.getStringExtra("shareMessage");
        // A missing shareMessage must show as empty text, which the nothing-to-share test relies
        // on.
        assertEquals(message == null ? "" : message,
                ((TextView) activity.findViewById(contentId)).getText().toString());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Intent intent) {
        try {
            // The component is always set, because start builds the Intent with a class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so the helpers need no checked exception and a wrong
            // class fails the test.
            throw new AssertionError(e);
        }
    }

    private static void assertResult(Activity activity, String key, String value) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadow.getResultCode());
        assertEquals(value, shadow.getResultIntent().getStringExtra(key));
    }

    /** Taps each platform on a fresh screen (pairs of view id and shareWay), then presses Back. */
    private static void assertEachPlatformAndBack(Intent intent, int contentId, Object... platforms) {
        // platforms holds pairs of view id and expected shareWay; for example,
        // R.id.share_imageview_wechat paired with "03".
        for (int i = 0; i < platforms.length; i += 2) {
            Activity activity = open(intent, contentId);
            activity.findViewById((Integer) platforms[i]).performClick();
            assertResult(activity, "shareWay", (String) platforms[i + 1]);
        }
        // One more fresh screen after the platforms, since each tapped screen has already
        // finished.
        Activity activity = open(intent, contentId);
        activity.onBackPressed();
        assertResult(activity, "backValue", "cancel");
        // The Back result carries backValue but no shareWay.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("shareWay"));
    }

    @Test
    public void shareReturnsEachPlatformsWay() {
        assertEachPlatformAndBack(start(ShareActivity.class, "shareMessage", MESSAGE,
                        "imageUrl", "http://img.example/a.png", "downloadLink", "http://dl.example/app"),
                R.id.share_edittext_content,
                R.id.share_imageview_sina, "01", R.id.share_imageview_tx, "02",
                R.id.share_imageview_wechat, "03", R.id.share_imageview_wecircle, "04",
                R.id.share_imageview_qq, "05", R.id.share_imageview_qzone, "06");
    }

    @Test
    public void giftShareReturnsEachPlatformsWay() {
        assertEachPlatformAndBack(start(GiftShareActivity.class, "shareMessage", MESSAGE,
                        "imageUrl", "http://img.example/gift.png",
                        "authorizeUrl", "http://gift.example/authorize"),
                R.id.share_edittext_content,
                R.id.share_imageview_sina, "01", R.id.share_imageview_tx, "02",
                R.id.share_imageview_wechat, "03", R.id.share_imageview_wecircle, "04",
                R.id.share_imageview_qq, "05", R.id.share_imageview_qzone, "06");
    }

    @Test
    public void inviteSharesByEachPlatformAndBySms() {
        Intent intent = start(InviteAccountShareActivity.class, "shareMessage", MESSAGE,
                "shareUrl", "http://img.example/invite.png", "inviteUrl", "http://invite.example/1");
        // The invite screen uses its own share_gift_ view ids with the same platform codes.
        assertEachPlatformAndBack(intent, R.id.share_gift_edittext_content,
                R.id.share_gift_imageview_sina, "01", R.id.share_gift_imageview_tx, "02",
                R.id.share_gift_imageview_wechat, "03", R.id.share_gift_imageview_wecircle, "04",
                R.id.share_gift_imageview_qq, "05", R.id.share_gift_imageview_qzone, "06");

        Activity activity = open(intent, R.id.share_gift_edittext_content);
        activity.findViewById(R.id.share_gift_imageview_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" with no number leaves the choice of recipient to the messaging app.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(MESSAGE, sms.getStringExtra("sms_body"));
        // Starting the messaging app does not finish the screen; it waits for that activity's
        // result.
        assertFalse(activity.isFinishing());
        // The messaging app answers when the user comes back, sent or not.
        shadowOf(activity).receiveResult(sms, Activity.RESULT_CANCELED, null);
        // Even RESULT_CANCELED with no data yields "07", so any return from the messaging app
        // counts as shared.
        assertResult(activity, "shareWay", "07");
    }

    @Test
    public void forcedShareReturnsEachPlatformsWay() throws Exception {
        // Only four platforms are tapped here, and codes "03" and "05" are absent.
        assertEachPlatformAndBack(start(ForcedShareActivity.class, "shareMessage", MESSAGE,
                        "imageUrl", "http://img.example/a.png", "downloadLink", "http://dl.example/app"),
                R.id.forced_share_edittext_content,
                R.id.forced_share_imageview_sina, "01", R.id.forced_share_imageview_tx, "02",
                R.id.forced_share_imageview_wecircle, "04", R.id.forced_share_imageview_qzone, "06");

        // Flags 0; the check reads the manifest entry of the wxapi entry activity and requires it
        // to be exported.
        ActivityInfo weChatEntry = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(),
                        WXEntryActivity.class), 0);
        assertTrue(weChatEntry.exported);
    }

    @Test
    public void shareWithNothingToShareIsRefusedAndStaysOpen() {
        // No extras at all, so the content field must be empty.
        Activity activity = open(start(ShareActivity.class), R.id.share_edittext_content);
        activity.findViewById(R.id.share_imageview_wechat).performClick();
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A null result intent shows that the screen never set a result for the refused share.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
