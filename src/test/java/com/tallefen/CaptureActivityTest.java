/*
 * Drives CaptureActivity, the bank-card number scan screen, on Robolectric's shadow camera. Setup
 * registers a back camera, starts the activity and fires the preview surface's callbacks by hand,
 * which starts the preview. Tests either feed raw preview frames and wait for the decode thread to
 * post back to the main looper, or build results with reco() and hand them in as decode_succeeded
 * messages. A number is taken once two readings agree or at the seventh reading. It is shown in
 * groups of four digits, the preview stops, and OK returns it with result code 100.
 */
package com.tallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.R;

import com.tallefen.camera.CameraManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The bank-card scan screen on Robolectric's camera and the recogniser stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Result fields in display order: four-digit groups, the fifth holding any digits past
     * sixteen.
     */
    private static final int[] FIELDS = {R.id.txtResult1, R.id.txtResult2, R.id.txtResult3,
            R.id.txtResult4, R.id.txtResult5};

    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;

    @Before
    public void openScreen() {
        // Robolectric lists no camera until one is added; BusyCamera also opens id 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
        // Robolectric creates no real surface, so surfaceCreated is fired by hand, after which the
        // preview is running.
        surfaceCreated();
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void opensWithThePreviewAndDecodesFrameAfterFrame() throws Exception {
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertSame(preview.getHolder(), shadowOf(camera()).getPreviewDisplay());
        // The dictionary asset is copied into the files directory at startup.
        assertTrue(new File(activity.getFilesDir(), "zocr0.lib").isFile());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.txtResult1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ifok).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imFlash).getVisibility());

        // A nearly flat frame fails the contrast check and never reaches the recogniser.
        Camera.Size size = camera().getParameters().getPreviewSize();
        // YUV 4:2:0 size: a width×height luma plane followed by half as many chroma bytes; only
        // luma is filled.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Luma alternates between 127 and 128 in runs of four pixels, a difference of one
            // step.
            frame[i] = (byte) ((i / 4) % 2 == 0 ? 127 : 128);
        }
        shadowOf(camera()).invokePreviewCallback(frame);
        // Decoding happens on its own thread; this waits until that thread posts to the main
        // looper, then handles the message.
        awaitMainThreadMessage();
        // No DecodeHandler log means the recogniser was never reached.
        assertTrue(ShadowLog.getLogsForTag("DecodeHandler").isEmpty());

        // A striped frame passes the check and reaches the recogniser, which reads nothing; the
        // screen then asks for the next frame, which reaches the decoder again.
        for (int i = 0; i < size.width * size.height; i++) {
            // Runs of four at 20 and 230 give strong contrast.
            frame[i] = (byte) ((i / 4) % 2 == 0 ? 20 : 230);
        }
        for (int round = 0; round < 2; round++) {
            shadowOf(camera()).invokePreviewCallback(frame);
            awaitMainThreadMessage();
        }
        // One log per round: after a reading with no result, the screen asked for another frame,
        // and that frame was decoded too.
        assertEquals(2, ShadowLog.getLogsForTag("DecodeHandler").size());
        assertEquals(View.GONE, activity.findViewById(R.id.txtResult1).getVisibility());
    }

    @Test
    public void aNumberReadTwiceShowsInFourGroupsAndOkReturnsIt() {
        // A single reading alone shows nothing.
        hand(reco("6222021234567890"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtResult1).getVisibility());

        hand(reco("6222021234567890"));
        // The second identical reading is taken: 16 digits in four groups, with the fifth field
        // hidden.
        assertFields("6222", "0212", "3456", "7890", null);
        assertFalse(shadowOf(camera()).isPreviewing());
        assertEquals(View.GONE, activity.findViewById(R.id.imFlash).getVisibility());
        // Once a number is taken, the flash is turned off along with the stopped preview.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        activity.findViewById(R.id.ifok).performClick();
        // 100 is the result code this screen uses for a returned number.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("6222021234567890",
                shadowOf(activity).getResultIntent().getStringExtra("bankCardNum"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nineteenDigitsFillTheFifthFieldAndOtherCharactersAreDropped() {
        // The spaces in the reading reach neither the fields nor the returned number.
        hand(reco("6228 4801 2345 6789 012"));
        hand(reco("6228 4801 2345 6789 012"));
        assertFields("6228", "4801", "2345", "6789", "012");

        activity.findViewById(R.id.ifok).performClick();
        assertEquals("6228480123456789012",
                shadowOf(activity).getResultIntent().getStringExtra("bankCardNum"));
    }

    @Test
    public void readingsThatKeepChangingAreTakenAtTheSeventh() {
        // Six readings that each differ from the one before leave the fields hidden.
        for (int i = 0; i < 6; i++) {
            hand(reco("621700123456789" + i));
            assertEquals(View.GONE, activity.findViewById(R.id.txtResult1).getVisibility());
        }
        // The seventh reading is taken even though it matches none of the earlier six.
        hand(reco("6217001234567896"));
        assertFields("6217", "0012", "3456", "7896", null);
    }

    @Test
    public void returningToTheScreenClearsTheNumberAndScansAgain() {
        hand(reco("6222021234567890"));
        hand(reco("6222021234567890"));
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Destroying and re-creating the surface is how returning to the screen is simulated here.
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        surfaceCreated();

        assertTrue(shadowOf(camera()).isPreviewing());
        for (int field : FIELDS) {
            TextView text = activity.findViewById(field);
            assertEquals(View.GONE, text.getVisibility());
            assertEquals("", text.getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ifok).getVisibility());
        // The count of readings restarts, so one reading is again not enough.
        hand(reco("6222021234567890"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtResult1).getVisibility());
    }

    @Test
    public void flashButtonTogglesTheLight() {
        activity.findViewById(R.id.imFlash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        activity.findViewById(R.id.imFlash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void backClosesWithoutANumber() {
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void recordsGiveCharactersBoxesAndTheBank() {
        DALRAVEXReco card = reco("6222021234567890");
        assertEquals(16, card.cardcode.charCount);
        assertEquals("6222021234567890", card.cardcode.strNumbers);
        // x 300 (0x01 0x2C), y 40, w 18, h 30
        assertEquals(new Rect(300, 40, 318, 70), card.cardcode.rects[0]);
        // Each character's x is 20 further on, so the second box starts at 320; a Rect's right and
        // bottom are x + w and y + h.
        assertEquals(new Rect(320, 40, 338, 70), card.cardcode.rects[1]);
        // The bank name is found from the leading digits; spaces in the input do not stop the
        // lookup, and an unknown prefix gives null.
        assertEquals("中国工商银行", card.cardcode.strBankName);
        assertEquals("招商银行", reco("6225 8812 3456 7890").cardcode.strBankName);
        assertNull(reco("9999881234567890").cardcode.strBankName);

        // ok needs between 14 and 24 characters: 13 and 25 fail.
        assertFalse(reco("1234567890123").ok);
        assertTrue(reco("12345678901234").ok);
        assertTrue(reco("123456789012345678901234").ok);
        assertFalse(reco("1234567890123456789012345").ok);
    }

    @Test
    public void aDictionaryThatCannotBeCopiedIsReported() throws Exception {
        // A regular file, so no path beneath it can be created.
        File blocker = new File(activity.getFilesDir(), "blocker");
        assertTrue(blocker.createNewFile());

        // InitDict fails and reports it in an alert dialog whose title carries the message.
        assertFalse(activity.InitDict(new File(blocker, "dict").getPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("EXTrans dict Copy ERROR!\n", shadowOf(dialog).getTitle().toString());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatCannotOpenIsReportedAndScanningResumesOnceItIsFree() {
        // A number is taken first, so the preview is already stopped before the camera is
        // released.
        hand(reco("6222021234567890"));
        hand(reco("6222021234567890"));
        controller.pause();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        // From here on, every Camera.open() throws, as when another app holds the camera.
        BusyCamera.busy = true;
        controller.resume();
        // Re-creating the surface tries to open the busy camera, and the error dialog appears.
        surfaceCreated();
        assertEquals("Camera open ERROR!\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        BusyCamera.busy = false;
        // With the camera free, a pause and resume alone, with no new surface callback, bring the
        // preview back.
        controller.pause().resume();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void aCopyThatFailsMidwayLeavesNoDictionaryBehind() throws Exception {
        File lib = new File(activity.getFilesDir(), "full.lib");
        // The storage fills up while the dictionary is written.
        Files.createSymbolicLink(lib.toPath(), Paths.get("/dev/full"));
        // /dev/full accepts an open but fails every write for lack of space; the test needs a host
        // that has it, such as Linux.
        assertFalse(activity.copyFile("zocr0.lib", lib.getPath()));
        // exists() follows the link, and /dev/full exists, so false here means the link itself was
        // removed.
        assertFalse(lib.exists());
    }

    /** A camera that another app holds while busy is set: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Static because the shadowed open() is static; a test that sets it must set it back to
         * false.
         */
        static boolean busy;

        @Implementation
        protected static Camera open() {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // When not busy, opens the camera registered in openScreen.
            return ShadowCamera.open(0);
        }
    }

    /** The recogniser's records for chars (code, x, y, w, h; 2 bytes each, big-endian). */
    private static DALRAVEXReco reco(String chars) {
        // Ten bytes per character; ByteBuffer writes big-endian by default.
        ByteBuffer records = ByteBuffer.allocate(chars.length() * 10);
        for (int i = 0; i < chars.length(); i++) {
            // Character i sits at x = 300 + 20·i, y 40, size 18×30; e.g. i = 1 gives x 320.
            records.putShort((short) chars.charAt(i)).putShort((short) (300 + 20 * i))
                    .putShort((short) 40).putShort((short) 18).putShort((short) 30);
        }
        DALRAVEXReco excard = new DALRAVEXReco();
        // Copies only the bytes written into the recogniser's own buffer and sets nResultLen to
        // match, before DecodeResult parses them into cardcode and ok.
        System.arraycopy(records.array(), 0, excard.bResultBuf, 0, records.position());
        excard.nResultLen = records.position();
        excard.DecodeResult(excard.bResultBuf, excard.nResultLen);
        return excard;
    }

    /** Hands a result to the screen as the decode thread does. */
    private void hand(DALRAVEXReco excard) {
        // what is R.id.decode_succeeded and obj is the result; idling the main looper runs the
        // screen's handler at once.
        Message.obtain(activity.getHandler(), R.id.decode_succeeded, excard).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFields(String... groups) {
        for (int i = 0; i < FIELDS.length; i++) {
            TextView field = activity.findViewById(FIELDS[i]);
            // null marks a field that must be hidden; any other value must be shown with exactly
            // that text, and the OK button must be visible either way.
            if (groups[i] == null) {
                assertEquals(View.GONE, field.getVisibility());
            } else {
                assertEquals(View.VISIBLE, field.getVisibility());
                assertEquals(groups[i], field.getText().toString());
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ifok).getVisibility());
    }

    private void awaitMainThreadMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, for up to 10 s, while the main looper has nothing queued.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Fails if the decode thread posted nothing in time; otherwise runs what it posted.
        assertFalse("the decode thread answered", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Camera camera() {
        // CameraManager keeps the open Camera in a private field, so this always reads whichever
        // camera is open now.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    private ArrayList<SurfaceHolder.Callback> callbacks() {
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // A copy, so callbacks that add or remove callbacks while being called do not disturb the
        // loops over it.
        return new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks());
    }

    private void surfaceCreated() {
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Calls every registered callback, as happens when the surface appears.
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }
}
