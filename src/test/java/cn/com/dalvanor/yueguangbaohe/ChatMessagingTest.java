/*
 * Sends and receives chat messages on the chat screen against an MQTT broker on loopback. Each
 * test logs in through the SharePreferenceUtil plugin, opens MainActivity with the extras from
 * ChatScreen, then checks the message list, the saved chat records and, where a broker runs, what
 * reaches the topics. Messages travel on "cgb/msg/" plus the receiver's number. A separate Paho
 * client, spy, listens on the peer's topic and publishes to this user's topic. Failed sends are
 * shown in two ways: a port with no listener, and a socket that accepts the connection and then
 * stays silent.
 */
package cn.com.dalvanor.yueguangbaohe;

import static cn.com.dalvanor.yueguangbaohe.ChatScreen.messages;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.open;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.row;
import static cn.com.dalvanor.yueguangbaohe.ChatScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.db.dao.ChatRecordDAO;
import cn.com.dalvanor.yueguangbaohe.db.dao.UnReadMsgDAO;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;
import cn.com.dalvanor.yueguangbaohe.mqtt.MqttUtils;
import cn.com.dalvanor.yueguangbaohe.utils.SharePreferenceUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sending and receiving on the chat screen, against the mosquitto broker on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {

    /**
     * logIn(1883) points the app at this same port, so the spy and the app share one broker.
     */
    private static final String BROKER = "tcp://127.0.0.1:1883";

    /**
     * A new ChatScreen per test gives fresh numbers; me and peer are copied from it.
     */
    private final ChatScreen screen = new ChatScreen();
    private final String me = screen.me;
    private final String peer = screen.peer;
    private MqttClient spy;
    /**
     * Paho's callback thread adds to this list while the test thread polls it, so it has to be a
     * thread-safe list.
     */
    private final List<String> onPeerTopic = new CopyOnWriteArrayList<String>();

    /** Hosts Paho's service and logs in as the web app does (plugin action "aaa"). */
    private void logIn(int brokerPort) throws Exception {
        ChatScreen.hostMqttService(brokerPort);
        // The array holds this user's number, then the user name and the password; no callback
        // context is passed.
        new SharePreferenceUtil().execute("aaa", new JSONArray().put(me).put("user1").put("secret1"), null);
    }

    private void logInAndListenOnThePeersTopic() throws Exception {
        logIn(1883);
        // Login counts as done once MqttUtils has logged two "GeneralCallback-onSuccess" lines;
        // the spy subscribes only after that.
        waitFor(() -> ShadowLog.getLogsForTag("MqttUtils").stream()
                .filter(item -> item.msg.equals("GeneralCallback-onSuccess")).count() == 2);
        spy = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        spy.connect();
        spy.subscribe("cgb/msg/" + peer, (topic, message) -> onPeerTopic.add(new String(message.getPayload(), "utf-8")));
    }

    @After
    public void logOut() throws Exception {
        // spy stays null in tests that never log in against the real broker.
        if (spy != null) {
            spy.disconnect();
            spy.close();
        }
        // The open-chat cache, this user's subscription and the static SNSApplication.mqttUtils
        // are reset so the next test logs in from scratch.
        AllMsgListManage.getInstance().cleanAllcache();
        MqttUtils.doUnSubsFromJS(me);
        SNSApplication.mqttUtils = null;
    }

    private List<ChatMsgEntity> saved() {
        // Records of this conversation are keyed "peer#me"; this reads page 0 with up to 40
        // records.
        return new ChatRecordDAO(RuntimeEnvironment.getApplication())
                .queryChatRecordByPage(peer + "#" + me, 0, 40);
    }

    @Test
    public void sendPublishesToThePeersTopicAndShowsAndSavesTheMessage() throws Exception {
        logInAndListenOnThePeersTopic();
        MainActivity activity = open(screen.chatIntent("0", null)).get();
        EditText field = activity.findViewById(R.id.edt_content);

        // An empty field sends nothing and only takes the focus.
        activity.findViewById(R.id.btn_send).performClick();
        // The empty send only takes the focus; no message is added.
        assertTrue(field.isFocused());
        assertEquals(0, messages(activity).getCount());

        // The second is sent before the first is acknowledged.
        field.setText("hello[02]");
        activity.findViewById(R.id.btn_send).performClick();
        field.setText("again");
        activity.findViewById(R.id.btn_send).performClick();
        // Both payloads must reach the peer's topic and both messages must show before the checks
        // run.
        waitFor(() -> onPeerTopic.size() == 2 && messages(activity).getCount() == 2);
        JSONObject sent = new JSONObject(onPeerTopic.get(0));
        assertEquals("hello[02]", sent.getString("content"));
        // The payload carries this user's number and the display name from the mUName extra.
        assertEquals(me, sent.getString("mobileNumber"));
        assertEquals("Me", sent.getString("name"));
        assertEquals("", field.getText().toString());

        ChatMsgEntity shown = messages(activity).getItem(0);
        // 1 marks a message this user sent; a received message has 0.
        assertEquals(1, shown.getIsComMeg());
        assertTrue(shown.isSendSuccessFlag());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.message_send_failure).getVisibility());
        assertTrue(messages(activity).getItem(1).isSendSuccessFlag());
        assertEquals(2, saved().size());
        String sentId = sent.getString("id");
        // One saved record carries the id that was published in the payload.
        assertTrue(saved().stream().anyMatch(record -> record.getU_id().equals(sentId)));
    }

    @Test
    public void sendWithoutABrokerShowsTheMessageAsFailedAndSavesNothing() throws Exception {
        int nothingListens;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there, so the app's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            nothingListens = socket.getLocalPort();
        }
        logIn(nothingListens);
        MainActivity activity = open(screen.chatIntent("0", null)).get();
        ((EditText) activity.findViewById(R.id.edt_content)).setText("lost");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> messages(activity).getCount() == 1);
        assertEquals("lost", messages(activity).getItem(0).getMessage());
        // The message still shows, marked as failed, with the failure icon visible, and no record
        // is saved.
        assertFalse(messages(activity).getItem(0).isSendSuccessFlag());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.message_send_failure).getVisibility());
        assertEquals(0, saved().size());
    }

    @Test
    public void sendThatTheBrokerNeverAcknowledgesShowsAsFailedAfterTwoAndAHalfSeconds()
            throws Exception {
        // A broker that accepts the connection and acknowledges nothing after it.
        final ServerSocket silent = new ServerSocket(0);
        // Answers the client's first read with a fixed four-byte reply, then reads and drops
        // everything until the client closes or the socket is closed.
        Thread broker = new Thread(() -> {
            try (Socket client = silent.accept()) {
                InputStream in = client.getInputStream();
                in.read(new byte[1024]);
                client.getOutputStream().write(new byte[] {0x20, 2, 0, 0});
                while (in.read(new byte[1024]) > 0) {
                    // drops the subscriptions and publications
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // As a daemon thread it cannot keep the JVM running if the test ends while it is blocked.
        broker.setDaemon(true);
        broker.start();
        try {
            logIn(silent.getLocalPort());
            // Waiting for the login callback first means the time measured below belongs to the
            // send alone.
            waitFor(() -> ShadowLog.getLogsForTag("MqttUtils").stream()
                    .anyMatch(item -> item.msg.equals("GeneralLoginCallback---onSuccess")));
            MainActivity activity = open(screen.chatIntent("0", null)).get();
            ((EditText) activity.findViewById(R.id.edt_content)).setText("unanswered");
            activity.findViewById(R.id.btn_send).performClick();
            // After 2400 ms on the main looper's clock nothing is shown yet; 100 ms more reaches
            // 2500 ms, and by then the message appears marked as failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
            assertEquals(0, messages(activity).getCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, messages(activity).getCount());
            assertFalse(messages(activity).getItem(0).isSendSuccessFlag());
            assertEquals(0, saved().size());
        } finally {
            // Closing the socket ends the broker thread's accept or read with an IOException.
            silent.close();
        }
    }

    @Test
    public void messageFromThePeerShowsAndIsSavedOthersAreLeftOut() throws Exception {
        logInAndListenOnThePeersTopic();
        MainActivity activity = open(screen.chatIntent("0", null)).get();
        // Three publications: from someone else to this user, from the peer to this user, and one
        // on the "news" topic.
        spy.publish("cgb/msg/" + me, message("someone", "not here"), 1, false);
        spy.publish("cgb/msg/" + me, message(peer, "hi there"), 1, false);
        spy.publish("cgb/msg/news", "{\"content\":\"notice\"}".getBytes("utf-8"), 1, false);
        // Done once the list shows one message, the other sender has one unread under its number,
        // and the news message one under "-1".
        waitFor(() -> messages(activity).getCount() == 1 && unreadCounts().contains("\"someone\":1")
                && unreadCounts().contains("\"-1\":1"));
        // Shown in the open chat, so only the other sender and the notification stay unread.
        assertFalse(unreadCounts(), unreadCounts().contains("\"" + peer + "\""));
        ChatMsgEntity shown = messages(activity).getItem(0);
        assertEquals("hi there", shown.getMessage());
        // 0 marks a received message.
        assertEquals(0, shown.getIsComMeg());
        assertEquals("hi there", ((TextView) row(activity, 0)
                .findViewById(R.id.message_send)).getText().toString());
        // Only the peer's message is saved in this conversation.
        assertEquals(1, saved().size());
        assertEquals("hi there", saved().get(0).getMessage());
    }

    /** What GetNativeListUtil answers the web app. */
    private static String unreadCounts() {
        return new UnReadMsgDAO(RuntimeEnvironment.getApplication()).queryUnreadChatCounts()
                .toJsonObject().toString();
    }

    private static byte[] message(String from, String text) throws Exception {
        // The nanoTime suffix gives each call its own id; the sender number fills both name and
        // mobileNumber.
        return new JSONObject().put("id", "u" + System.nanoTime()).put("name", from)
                .put("content", text).put("type", 1).put("icon", "").put("mobileNumber", from)
                .toString().getBytes("utf-8");
    }
}
