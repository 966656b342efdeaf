package cn.com.dalvanor.yueguangbaohe.mqtt;

import static cn.com.dalvanor.yueguangbaohe.ChatScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.dalvanor.yueguangbaohe.ChatScreen;
import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.WebBridge;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;
import cn.com.dalvanor.yueguangbaohe.manager.observer.Observer;
import cn.com.dalvanor.yueguangbaohe.utils.SharePreferenceUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login, unread counts and received messages against the mosquitto broker on loopback: the web
 * app's login ("aaa") connects MqttUtils through Paho's service, messages from another client
 * reach AllMsgListManage and the unread counts that GetNativeListUtil answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttChatTest {

    /**
     * Both the app's client and the publishing peer use this address, and the app's client is
     * looked up in ClientMap by a key that begins with it.
     */
    private static final String BROKER = "tcp://127.0.0.1:1883";

    /** A fresh number each test: the broker keeps sessions, as the client asks no clean session. */
    private final String mobile = "139" + System.nanoTime() % 100000000L;
    /**
     * Copy-on-write, because the observer adds from the MQTT callback thread while waitFor polls
     * from the test thread.
     */
    private final List<String> arrived = new CopyOnWriteArrayList<String>();
    private final Observer observer = new Observer() {
        @Override
        public void update(String entity, String topic) {
            // Each arrival is stored as "<topic> <payload>", e.g. "cgb/msg/<number> <json>".
            arrived.add(topic + " " + entity);
        }
    };
    private WebBridge web;

    @Before
    public void hostTheMqttServiceAndLogIn() throws Exception {
        // The host binds MqttAndroidClient to Paho's service; Robolectric binds nothing itself.
        ChatScreen.hostMqttService(1883);
        AllMsgListManage.getInstance().attach(observer);

        web = new WebBridge();
        // Arguments are the number, a value later read back as obligate1, and a third value; this
        // logs in and subscribes.
        web.exec("SharePreferenceUtil", "aaa", "[\"" + mobile + "\", \"user1\", \"secret1\"]");
        // Connected, then both subscriptions (own number and news) acknowledged by the broker.
        waitFor(() -> ShadowLog.getLogsForTag("MqttUtils").stream()
                .filter(item -> item.msg.equals("GeneralCallback-onSuccess")).count() == 2);
    }

    @After
    public void logOut() {
        AllMsgListManage.getInstance().detach(observer);
        MqttUtils.doUnSubsFromJS(mobile);
        // Drops the static MqttUtils reference after the unsubscribe above.
        SNSApplication.mqttUtils = null;
    }

    @Test
    public void loginConnectsToTheConfiguredBrokerAndUnsubscribeDisconnects() throws Exception {
        assertEquals(mobile, new SharePreferenceUtil().getMobileNumber());
        assertEquals("user1", new SharePreferenceUtil().getMessage("obligate1"));
        // The client's key is the broker URI, ':', the number and "cli".
        final MqttAndroidClient client = ClientMap.getInstance().get(BROKER + ":" + mobile + "cli");
        assertTrue(client.isConnected());

        // The bridge's unsubscribe action must leave the client disconnected, which the wait below
        // checks.
        web.exec("SharePreferenceUtil", "unsubcribe", "[\"" + mobile + "\"]");
        // Paho's service drops the client's handle as it disconnects it.
        waitFor(() -> {
            try {
                return !client.isConnected();
            } catch (IllegalArgumentException invalidClientHandle) {
                return true;
            }
        });
    }

    @Test
    public void messageFromAnotherClientReachesTheObservers() throws Exception {
        // Peer 13800000001 sends "hello" to this number's topic.
        String json = messageFrom("13800000001", "hello");
        publish("cgb/msg/" + mobile, json);
        waitFor(() -> arrived.size() == 1);
        // The payload reaches the observer unchanged, on the topic it was published to.
        assertEquals("cgb/msg/" + mobile + " " + json, arrived.get(0));

        // Handled messages are acknowledged: logging in again delivers only what came meanwhile.
        web.exec("SharePreferenceUtil", "unsubcribe", "[\"" + mobile + "\"]");
        // The number was logged out just above, so "later" can reach the app only through the
        // session the broker keeps for its client.
        String later = messageFrom("13800000001", "later");
        publish("cgb/msg/" + mobile, later);
        web.exec("SharePreferenceUtil", "aaa", "[\"" + mobile + "\", \"user1\", \"secret1\"]");
        waitFor(() -> arrived.size() >= 2);
        // A further 500 ms plus a drained main looper give a redelivered "hello" time to show up;
        // exactly 2 arrivals shows it was not sent again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, arrived.size());
        assertEquals("cgb/msg/" + mobile + " " + later, arrived.get(1));
    }

    @Test
    public void unreadCountsPerSenderAndSystemNotificationClearsTheNews() throws Exception {
        publish("cgb/msg/" + mobile, messageFrom("13800000001", "one"));
        publish("cgb/msg/" + mobile, messageFrom("13800000001", "two"));
        publish("cgb/msg/" + mobile, messageFrom("13800000002", "three"));
        // News arrives on the shared topic and is counted under sender "-1".
        publish("cgb/msg/news", "{\"content\":\"notice\"}");
        waitFor(() -> arrived.size() == 4);

        String counts = web.exec("GetNativeListUtil", "getUnreadCounts", "[]");
        // Counts come back as JSON whose key order is not checked, hence contains().
        assertTrue(counts, counts.contains("\"13800000001\":2") && counts.contains("\"13800000002\":1")
                && counts.contains("\"-1\":1"));

        // systemnotification clears only the "-1" entry; the per-peer counts stay.
        web.exec("GetNativeListUtil", "systemnotification", "[\"" + mobile + "\"]");
        counts = web.exec("GetNativeListUtil", "getUnreadCounts", "[]");
        assertTrue(counts, counts.contains("\"13800000001\":2") && counts.contains("\"13800000002\":1"));
        assertFalse(counts, counts.contains("\"-1\""));
    }

    /** The JSON that the peer's chat screen sends to this number. */
    private String messageFrom(String peer, String text) {
        // Chat key "<peer>#<mobile>", addressed to this number, with the text as the message body.
        ChatMsgEntity entity = new ChatMsgEntity(peer + "#" + mobile, mobile, "peer", 0L, text, "",
                1, peer, 1);
        // Gives every message its own u_id.
        entity.setU_id(String.valueOf(System.nanoTime()));
        return entity.toJsonStr();
    }

    private static void publish(String topic, String payload) throws Exception {
        MqttClient peer = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        peer.connect();
        // QoS 1, not retained: delivered at least once to current or session-holding subscribers,
        // and not replayed to later ones.
        peer.publish(topic, payload.getBytes("utf-8"), 1, false);
        peer.disconnect();
        // Each publish uses its own short-lived connection with a generated client id, closed here
        // after disconnecting.
        peer.close();
    }
}
