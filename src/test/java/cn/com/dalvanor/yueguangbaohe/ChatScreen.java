/*
 * Helpers shared by the chat tests. An instance holds two phone-like numbers, builds the intent
 * extras the chat screen opens with, and saves chat records for that pair. The static methods open
 * MainActivity and idle the main looper, read the screen's result, unwrap the chat adapter and its
 * rows from the pull-to-refresh list, host Paho's MqttService for the app, and poll a condition
 * while running the main looper.
 */
package cn.com.dalvanor.yueguangbaohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.com.dalvanor.yueguangbaohe.adapter.ChatMsgViewAdapter;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshListView;
import cn.com.dalvanor.yueguangbaohe.db.dao.ChatRecordDAO;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.utils.SharePreferenceUtil;

import org.eclipse.paho.android.service.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Test helper: a fresh pair of numbers (the broker keeps sessions across runs), the extras the web
 * app opens the chat screen with, and what the screen's message list shows.
 */
public class ChatScreen {

    /**
     * The remainder has at most eight digits; for example, nanoTime 1234567890123 gives 67890123
     * and so "13967890123".
     */
    public final String me = "139" + System.nanoTime() % 100000000L;
    public final String peer = "138" + System.nanoTime() % 100000000L;

    /** The extras the web app starts MainActivity with. */
    public Intent chatIntent(String messageCount, String showWishFlag) {
        Intent intent = new Intent();
        // Extras without the "m" prefix describe the peer; those with it describe this user.
        intent.putExtra("cid", "c1");
        intent.putExtra("username", "Peer");
        intent.putExtra("userAvatarUrl", "");
        intent.putExtra("mobileNumber", peer);
        intent.putExtra("mcid", "c2");
        intent.putExtra("mUName", "Me");
        intent.putExtra("mAvatarUrl", "");
        intent.putExtra("mmobileNumber", me);
        // Either value may be null; the tests pass null to leave that option out.
        intent.putExtra("messageCount", messageCount);
        intent.putExtra("showWishFlag", showWishFlag);
        return intent;
    }

    public static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs what the activity posted during setup before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static String backType(MainActivity activity) {
        // The result code must be 100 before the backType extra is read.
        assertEquals(100, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("backType");
    }

    public static ListView chatList(MainActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.listView_chat)).getRefreshableView();
    }

    public static ChatMsgViewAdapter messages(MainActivity activity) {
        // The list has a header, so its adapter is a HeaderViewListAdapter, and the
        // ChatMsgViewAdapter is the one it wraps.
        return (ChatMsgViewAdapter) ((HeaderViewListAdapter) chatList(activity).getAdapter())
                .getWrappedAdapter();
    }

    public static View row(MainActivity activity, int position) {
        // Passing no recycled view builds a fresh row, so row checks do not depend on what is on
        // screen.
        return messages(activity).getView(position, null, chatList(activity));
    }

    /**
     * Does the host's part for Paho (Robolectric binds no service: MqttAndroidClient gets the
     * binder of Paho's MqttService) and points MqttUtils at the broker on loopback.
     */
    public static void hostMqttService(int brokerPort) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created here, and its binder is returned to any bindService call for the
        // MqttService component.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        SharePreferenceUtil settings = new SharePreferenceUtil();
        // MqttUtils reads the broker address from these settings, so this must run before login.
        settings.setMqttIp("127.0.0.1");
        settings.setMqttPort(brokerPort);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 seconds in 20 ms steps and fails with "timed out"; each step idles
        // the main looper so results posted from other threads get handled.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores a record of this session as the chat screen stores a received one. */
    public ChatMsgEntity record(String text, long date) {
        // The record is in the "peer#me" conversation, with the peer as sender under the name
        // Peer.
        ChatMsgEntity entity = new ChatMsgEntity(peer + "#" + me, peer, "Peer", date, text, "", 1,
                me, 0);
        // The text doubles as the record's id.
        entity.setU_id(text);
        // The test fails here if the DAO does not store the record.
        assertTrue(new ChatRecordDAO(RuntimeEnvironment.getApplication()).addAnChatRecord(entity));
        return entity;
    }
}
