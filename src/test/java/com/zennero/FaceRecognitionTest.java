package com.zennero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.WebBridge;

import com.sun.net.httpserver.HttpServer;
import com.syrirex.android.facerecog.AERecogManager;
import com.syrirex.android.facerecog.camera.CameraManager;
import com.syrirex.android.facerecog.camera.DetectionResult;
import com.syrirex.android.facerecog.imageutil.ModelPaths;
import com.syrirex.android.facerecog.service.InitService;
import com.syrirex.android.facerecog.ui.RecognizeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Liveness face recognition as the web app starts it, with ds8002/ds8003 served here. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {
    private static HttpServer server;
    /** The parameters JSON last posted for each procedure. */
    private static final Map<String, String> posted = new ConcurrentHashMap<>();
    /** What the server answers as ds8002's disResult ("0": the same person). */
    private static volatile String disResult = "0";
    /** How long the server takes to answer ds8002, in ms. */
    private static volatile long compareDelay = 0;

    /**
     * Binds the fixed loopback port 10080 once for the class (backlog 0 means the system default);
     * if the port is taken, create throws and every test in the class fails.
     */
    @BeforeClass
    public static void startWorklightServer() throws Exception {
        // The server that src/main/assets/wlclient.properties names.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 10080), 0);
        // The context is a path prefix, so any request under /yueguangbaohe/ reaches this handler.
        // It runs on the server's own thread, which is why the fields it shares with the tests are
        // a ConcurrentHashMap and volatiles.
        server.createContext("/yueguangbaohe/", exchange -> {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A body without a procedure field is recorded under "init", and one without
            // parameters records "".
            String procedure = "init", parameters = "";
            for (String field : body.split("&")) {
                // The limit of 2 keeps any '=' inside the value, e.g. "parameters=a=b" gives
                // "a=b"; a field with no '=' gets the value "".
                String[] pair = field.split("=", 2);
                String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
                if (pair[0].equals("procedure")) procedure = value;
                if (pair[0].equals("parameters")) parameters = value;
            }
            // A later post of the same procedure overwrites the earlier one, so only the last
            // parameters are kept.
            posted.put(procedure, parameters);
            // Only ds8002 is delayed, so a test can make the compare answer arrive after the round
            // has ended.
            if (procedure.equals("ds8002")) {
                try {
                    Thread.sleep(compareDelay);
                } catch (InterruptedException e) {
                    // An interrupt restores the thread's flag and answers at once instead of
                    // finishing the delay.
                    Thread.currentThread().interrupt();
                }
            }
            // Every procedure but ds8002 gets an empty JSON object.
            String answer = procedure.equals("ds8002")
                    ? "{\"score\":\"88\",\"similarity\":\"0.93\",\"disResult\":\"" + disResult + "\"}"
                    : "{}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the answer, and the headers must go out before
            // the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopWorklightServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Clears what an earlier test left in the shared static state, so waitForPost cannot match
        // an old post.
        posted.clear();
        disResult = "0";
        compareDelay = 0;
        // Registers a back camera as id 0 and a front camera as id 1; the first test asserts that
        // id 1 is the one opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Gives the shadow media player a duration of 10 ms and no preparation delay for the raw
        // resource normal, so playing it on the camera screen has known media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://cn.com.dalvanor.yueguangbaohe/" + R.raw.normal)),
                new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    /** The web app's call; ZenneRoActivity opened with its intent, and the models copied. */
    private static ActivityController<ZenneRoActivity> openFromWeb(String args) throws Exception {
        // The call arrives as the web app sends it: plugin name, action and a JSON array of string
        // arguments.
        WebBridge web = new WebBridge();
        web.exec("FaceUtil", "startZenneRoActivity", args);
        Intent intent = shadowOf(web.activity).getNextStartedActivity();
        assertEquals(ZenneRoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ZenneRoActivity> zennero =
                Robolectric.buildActivity(ZenneRoActivity.class, intent).setup();
        // Robolectric does not run a started service by itself, so the test builds InitService
        // from the recorded intent and runs its start command, which copies the models before
        // Begin is pressed.
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
        return zennero;
    }

    /** Begin, then the camera screen with its surface created. */
    private static ActivityController<RecognizeActivity> begin(ZenneRoActivity zennero) {
        zennero.findViewById(R.id.begin).performClick();
        Intent intent = shadowOf(zennero).getNextStartedActivity();
        assertEquals(RecognizeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RecognizeActivity> recog =
                Robolectric.buildActivity(RecognizeActivity.class, intent).setup();
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is told of one here, as a real display would.
        SurfaceView preview = recog.get().findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return recog;
    }

    private static void close(ActivityController<?> controller) {
        // The controller must be resumed or started for pause, stop and destroy to run in this
        // order.
        controller.pause().stop().destroy();
    }

    private static String hint(RecognizeActivity recog) {
        return ((TextView) recog.findViewById(R.id.tvCheckHint)).getText().toString();
    }

    /** Runs the main looper until the procedure was posted and its answer handled. */
    private static JSONObject waitForPost(String procedure) throws Exception {
        // Each pass runs the main looper's pending messages, then sleeps so the server thread can
        // handle the request; after 10 s the assertion below fails with the procedure's name.
        long end = System.currentTimeMillis() + 10000;
        while (!posted.containsKey(procedure) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(procedure + " posted", posted.containsKey(procedure));
        // The parameters are posted as a JSON array whose first element holds the fields.
        return new JSONArray(posted.get(procedure)).getJSONObject(0);
    }

    /** What the engine hands on when a round ends on the blink: a front-facing face snap. */
    private static DetectionResult faceSnap() {
        DetectionResult face = new DetectionResult();
        face.faceBitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.RGB_565);
        // Left 60, top 70, right 180, bottom 200; the snap test expects these in the posted
        // location as l60r180t70b200.
        face.faceRect = new Rect(60, 70, 180, 200);
        face.frontFacing = true;
        return face;
    }

    private static void snap(RecognizeActivity recog, ZenneRoActivity zennero) throws Exception {
        // Message 6 carrying a face snap; the loop then waits until zennero.disResult is no longer
        // "", which happens once the ds8002 answer is handled, and checks it equals what the
        // server sent.
        Message.obtain(recog.cameraHandler, 6, faceSnap()).sendToTarget();
        long end = System.currentTimeMillis() + 10000;
        while ("".equals(zennero.disResult) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(disResult, zennero.disResult);
    }

    /** What the engine hands on when the liveness round passed (6) or failed (13). */
    private static void finishRound(RecognizeActivity recog, boolean passed) {
        // A passed round is message 6 with alivePassed set and no face bitmap; a failed round is
        // message 13 with no object.
        if (passed) {
            DetectionResult done = new DetectionResult();
            done.alivePassed = true;
            Message.obtain(recog.cameraHandler, 6, done).sendToTarget();
        } else {
            Message.obtain(recog.cameraHandler, 13).sendToTarget();
        }
        // One idle runs the handler on the main looper; the posts it causes are awaited with
        // waitForPost.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void webStartCopiesModelsAndTheCameraScreenCountsDownToTimeout() throws Exception {
        // The test checks that the first argument becomes cid, the third alive motions, the fourth
        // recognition time, the fifth the time mark and the sixth random.
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c42\", \"1\", \"3\", \"20\", \"tm1\", \"r9\"]");
        Intent intent = zennero.get().getIntent();
        assertEquals("c42", intent.getStringExtra("cid"));
        assertEquals("r9", intent.getStringExtra("random"));
        File model = new File(ModelPaths.facePoseModelPath);
        // The copied pose model must hold the raw resource's bytes, not just exist.
        assertTrue(new String(Files.readAllBytes(model.toPath())).startsWith("placeholder facepose_model"));
        assertTrue(new File(ModelPaths.landmarkModelPath).exists());
        assertTrue(new File(ModelPaths.faceDetectionModelPath).exists());

        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        AERecogManager manager = AERecogManager.getAERecogManager();
        assertEquals(20, manager.getRecogTime());
        assertEquals(3, manager.getAliveMotions());
        assertEquals("tm1", manager.getTimeMark());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("请正视摄像头！", hint(recog.get()));

        // One preview frame reaches the native detector, which finds no face.
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width×height luma bytes plus half as many chroma bytes; for a 640×480 preview
        // that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 in every byte gives a mid-grey Y plane with neutral chroma (128 - 128 = 0 for U and
        // V), an image with no face.
        Arrays.fill(frame, (byte) 0x80);
        shadowOf(camera).invokePreviewCallback(frame);
        // The hint changes only after the detection result comes back through the main looper, so
        // the loop keeps idling it until the text appears or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (!"未检测到人脸！".equals(hint(recog.get())) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("未检测到人脸！", hint(recog.get()));

        // Three virtual seconds into the 20 s limit, the countdown view's count must lie strictly
        // between 10 and 20.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Object count = ReflectionHelpers.getField(recog.get().findViewById(R.id.tvRecogTimeCountdown), "count");
        assertTrue("counting down: " + count, (Integer) count < 20 && (Integer) count > 10);

        // Twenty more seconds pass the 20 s recognition time, so the session times out: failure to
        // the web, a ds8003 with score 0 and liveResult 1, and no ds8002 since no snap was taken.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("认证超时", hint(recog.get()));
        assertTrue(WebBridge.sentToWeb().contains("faceFailed {\"faceData\":\"failed\"}"));
        JSONObject end8003 = waitForPost("ds8003");
        assertEquals("c42", end8003.getString("cid"));
        assertEquals("0", end8003.getString("score"));
        assertEquals("1", end8003.getString("liveResult"));
        assertEquals("1", end8003.getString("identifyStatus"));
        assertFalse(posted.containsKey("ds8002"));
        assertTrue(zennero.get().isFinishing());
        assertTrue(recog.get().isFinishing());
        close(recog);
    }

    @Test
    public void snapPostsSignedFaceDataAndSuccessSendsFaceSuccess() throws Exception {
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c7\", \"0\", \"2\", \"30\", \"tm7\", \"r1\"]");
        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        snap(recog.get(), zennero.get());

        JSONObject middle = waitForPost("ds8002");
        assertEquals("c7", middle.getString("cid"));
        String sdkdata = middle.getString("sdkdata");
        // The sdkdata is a CDATA block whose head holds a 40-digit lowercase hex digest and whose
        // body follows it.
        Matcher m = Pattern.compile("^<!\\[CDATA\\[<facedata><head><digest>([0-9a-f]{40})</digest></head>"
                + "(<body>.*</body>)</facedata>]]>$").matcher(sdkdata);
        assertTrue(sdkdata, m.matches());
        StringBuilder hex = new StringBuilder();
        // Recomputes SHA-1 over the body in the default charset and formats each byte as two hex
        // digits, which must equal the digest in the head.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(m.group(2).getBytes())) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), m.group(1));
        assertTrue(m.group(2).contains("<location>l60r180t70b200</location>"));
        assertTrue(m.group(2).contains("<token>tm7</token>"));

        finishRound(recog.get(), true);
        JSONObject end = waitForPost("ds8003");
        // Score and similarity in ds8003 are the values the server returned for ds8002.
        assertEquals("88", end.getString("score"));
        assertEquals("0.93", end.getString("similarity"));
        assertEquals("0", end.getString("liveResult"));
        assertEquals("0", end.getString("faceResult"));
        assertEquals("0", end.getString("identifyStatus"));
        assertTrue(WebBridge.sentToWeb().contains("faceSuccess {\"faceData\":\"success\"}"));
        assertTrue(zennero.get().isFinishing());
        assertTrue(recog.get().isFinishing());
        close(recog);
    }

    @Test
    public void theEndWaitsForACompareSlowerThanHalfASecond() throws Exception {
        // The ds8002 answer takes 1.5 s, and the snap is sent without waiting for disResult, so
        // the round ends while the compare is still running.
        compareDelay = 1500;
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c4\", \"0\", \"2\", \"30\", \"tm4\", \"r1\"]");
        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        Message.obtain(recog.get().cameraHandler, 6, faceSnap()).sendToTarget();
        waitForPost("ds8002");
        finishRound(recog.get(), true);
        JSONObject end = waitForPost("ds8003");
        // identifyStatus 0 and faceSuccess show the end used the compare answer instead of ending
        // without it.
        assertEquals("0", end.getString("identifyStatus"));
        assertTrue(WebBridge.sentToWeb().contains("faceSuccess {\"faceData\":\"success\"}"));
        assertTrue(zennero.get().isFinishing());
        close(recog);
    }

    @Test
    public void anotherPersonOrAFailedRoundSendsFaceFailed() throws Exception {
        // Live, but the server finds another person.
        disResult = "1";
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c8\", \"0\", \"2\", \"30\", \"tm8\", \"r1\"]");
        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        snap(recog.get(), zennero.get());
        waitForPost("ds8002");
        finishRound(recog.get(), true);
        JSONObject end = waitForPost("ds8003");
        assertEquals("0", end.getString("liveResult"));
        assertEquals("1", end.getString("faceResult"));
        assertEquals("1", end.getString("identifyStatus"));
        assertTrue(WebBridge.sentToWeb().contains("faceFailed {\"faceData\":\"failed\"}"));
        assertFalse(WebBridge.sentToWeb().contains("faceSuccess"));
        close(recog);

        // The same person, but the liveness round failed.
        posted.clear();
        disResult = "0";
        zennero = openFromWeb("[\"c9\", \"0\", \"2\", \"30\", \"tm9\", \"r1\"]");
        recog = begin(zennero.get());
        snap(recog.get(), zennero.get());
        waitForPost("ds8002");
        finishRound(recog.get(), false);
        end = waitForPost("ds8003");
        assertEquals("c9", end.getString("cid"));
        // A failed round gives liveResult 1 and identifyStatus 1 even though faceResult is 0.
        assertEquals("1", end.getString("liveResult"));
        assertEquals("0", end.getString("faceResult"));
        assertEquals("1", end.getString("identifyStatus"));
        assertFalse(WebBridge.sentToWeb().contains("faceSuccess"));
        assertTrue(recog.get().isFinishing());
        close(recog);
    }

    @Test
    public void cancelAndFaceBackSendIfFaceTimeout() throws Exception {
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c3\", \"0\", \"2\", \"30\", \"tm3\", \"r1\"]");
        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        // Pressing return on the camera screen sends ifFaceTimeout and finishes both screens
        // without posting ds8003, even after a further second of virtual time.
        recog.get().findViewById(R.id.ivReturn).performClick();
        assertTrue(WebBridge.sentToWeb().contains("ifFaceTimeout {\"faceData\":\"ifFaceTimeout\"}"));
        assertTrue(zennero.get().isFinishing());
        assertTrue(recog.get().isFinishing());
        close(recog);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(posted.containsKey("ds8003"));

        ActivityController<ZenneRoActivity> again =
                openFromWeb("[\"c3\", \"0\", \"2\", \"30\", \"tm3\", \"r1\"]");
        // Splitting on the marker yields one more piece than there are occurrences, so comparing
        // before and after proves exactly one more ifFaceTimeout was sent.
        int before = WebBridge.sentToWeb().split("ifFaceTimeout \\{").length;
        again.get().findViewById(R.id.face_back).performClick();
        assertEquals(before + 1, WebBridge.sentToWeb().split("ifFaceTimeout \\{").length);
        assertTrue(again.get().isFinishing());
    }

    /** A camera that another app holds: opening it fails as on Android. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatWillNotOpenEndsTheSessionAsAFailure() throws Exception {
        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c6\", \"0\", \"2\", \"30\", \"tm6\", \"r1\"]");
        ActivityController<RecognizeActivity> recog = begin(zennero.get());
        // Begin with a camera that will not open must finish the screen, tell the web faceFailed
        // and post ds8003 with liveResult 1.
        assertTrue(recog.get().isFinishing());
        assertTrue(WebBridge.sentToWeb().contains("faceFailed {\"faceData\":\"failed\"}"));
        assertEquals("1", waitForPost("ds8003").getString("liveResult"));
        close(recog);
    }

    /** InitService whose raw resources break off after their first bytes, as a failing read does. */
    public static class BrokenReadInitService extends InitService {
        @Override
        public Resources getResources() {
            Resources real = super.getResources();
            return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new InputStream() {
                        // The stream yields 10 bytes of 'x', then throws on every later read.
                        private int left = 10;
                        @Override
                        public int read() throws IOException {
                            // The post-decrement returns 'x' while left counts 10 down to 1; at 0
                            // the read throws.
                            if (left-- > 0) return 'x';
                            throw new IOException("read error");
                        }
                    };
                }
            };
        }
    }

    @Test
    public void aModelCopyThatFailsMidwayIsCopiedAgainOnTheNextStart() throws Exception {
        File model = new File(ModelPaths.facePoseModelPath);
        // The model is deleted first so its existence afterwards reflects only this test's starts.
        model.delete();
        Robolectric.buildService(BrokenReadInitService.class).create().startCommand(0, 1);
        // A copy that breaks midway must leave no model file, so the next start copies it again in
        // full.
        assertFalse(model.exists());
        Robolectric.buildService(InitService.class).create().startCommand(0, 2);
        assertTrue(new String(Files.readAllBytes(model.toPath())).startsWith("placeholder facepose_model"));
    }

    @Test
    public void beginRecogNeedsATimemarkAndTheModels() throws Exception {
        // Clears the singleton so the manager starts fresh; without a time mark, beginRecog
        // answers 1.
        ReflectionHelpers.setStaticField(AERecogManager.class, "instance", null);
        AERecogManager manager = AERecogManager.getAERecogManager();
        assertEquals(1, manager.beginRecog(RuntimeEnvironment.getApplication()));

        ActivityController<ZenneRoActivity> zennero =
                openFromWeb("[\"c5\", \"0\", \"2\", \"30\", \"\", \"\"]");
        // With the landmark model gone, beginRecog answers -6 and Begin starts no camera screen.
        new File(ModelPaths.landmarkModelPath).delete();
        zennero.get().findViewById(R.id.begin).performClick();
        // Without a timemark from the web the activity makes one of the time.
        assertTrue(manager.getTimeMark().matches("\\d{14}"));
        assertEquals(-6, manager.beginRecog(zennero.get()));
        assertNull(shadowOf(zennero.get()).getNextStartedActivity());
    }

    @Test
    public void parametersOutOfRangeKeepThePreviousValues() {
        ReflectionHelpers.setStaticField(AERecogManager.class, "instance", null);
        AERecogManager manager = AERecogManager.getAERecogManager();
        // Each pair is {value set, value expected}; out-of-range values keep the previous one, so
        // the order matters: 0 keeps the default 2, 10 keeps the 9 set before, giving an accepted
        // range of 1 to 9.
        int[][] aliveTimes = {{0, 2}, {1, 1}, {9, 9}, {10, 9}};
        // Overtime accepts 4 to 299; 3 keeps the default 30 and 300 keeps 299.
        int[][] overtimes = {{3, 30}, {4, 4}, {299, 299}, {300, 299}};
        // showbackbtn accepts 1 and 0; 2 leaves the button on from the previous 1.
        int[][] backButton = {{1, 1}, {2, 1}, {0, 0}};
        for (int[] c : aliveTimes) {
            manager.setParameters(bundle("alivetimes", c[0]));
            assertEquals("alivetimes " + c[0], c[1], manager.getAliveMotions());
        }
        for (int[] c : overtimes) {
            manager.setParameters(bundle("overtime", c[0]));
            assertEquals("overtime " + c[0], c[1], manager.getRecogTime());
        }
        for (int[] c : backButton) {
            manager.setParameters(bundle("showbackbtn", c[0]));
            assertEquals("showbackbtn " + c[0], c[1] == 1, manager.isOpenReturnButton());
        }
        // A negative picture number keeps the default 1, while 0 is accepted.
        manager.setPictureNumber(-3);
        assertEquals(1, manager.getPictureNumber());
        manager.setPictureNumber(0);
        assertEquals(0, manager.getPictureNumber());
        assertNull(manager.getTimeMark());
    }

    /**
     * Each call sets one int parameter, so setParameters sees only that key.
     */
    private static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
