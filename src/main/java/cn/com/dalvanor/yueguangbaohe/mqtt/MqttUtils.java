package cn.com.dalvanor.yueguangbaohe.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.db.dao.UnReadMsgDAO;
import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.ParcelableMqttMessage;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义订阅,控制多Client订阅
 *
 */
public class MqttUtils {

    public static final String DOC = "cgb/msg"; //默认主题

    public static final String LAST_WILL_DOC = "cgb/msglistener";

    String clientHandle;
    private HashMap<IMqttDeliveryToken, JSONObject> sentMessageMap = new HashMap<IMqttDeliveryToken, JSONObject>();
    private final static String DESTINATION_NAME = "destinationName";
    private final static String PAYLOAD = "payload";
    private final static String QOS = "qos";
    private final static String RETAINED = "retained";
    private final static String DUPLICATE = "duplicate";
    private String host_test = "203.0.113.1";
    // mqtt
    private String host_main = "203.0.113.2";
    private int port = 1883;

    private int testPort = 3883;
    public String clientId = "";
    public String mobileNumber = "";
    private Context context = null;
    // 客户端对应的Map
    private HashMap<String, MqttAndroidClient> clientMap = ClientMap.getInstance();
    // 客户端回调对应的Map
    private HashMap<String, ClientCallbackHandler> handlerMap = new HashMap<String, ClientCallbackHandler>();
    public boolean isClientConnect = true;
    SharedPreferences preferences;
    public static final boolean isDebugTest = false;

    public MqttUtils(Context appContext, String mobileNumber) {
        this.context = appContext;
        this.mobileNumber = mobileNumber + "";
        this.clientId = mobileNumber + "cli";
        preferences = appContext.getSharedPreferences("saveUser", Context.MODE_PRIVATE);
        port = preferences.getInt("mqttPort", port);
        initClient(preferences.getString("mqttIp", host_main));
        initData(host_main);
    }

    // 初始化数据
    public void initData(String brokerAddress) {
        try {
            doConnect();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // 初始化客户端
    private void initClient(String brokerAddress) {
        boolean useSSL = false;
        String uri = null;
        if (useSSL) {
            uri = "ssl://" + brokerAddress + ":" + port;
        } else {
            uri = "tcp://" + brokerAddress + ":" + port;
        }
        clientHandle = uri + ":" + clientId;
        Log.e("clientHandle", clientHandle);
        MqttAndroidClient client = getClient(clientHandle);
        if (client == null) {
            Log.e("client", " new   client");
            client = new MqttAndroidClient(context, uri, clientId, MqttAndroidClient.Ack.MANUAL_ACK);
            ClientCallbackHandler handler = new ClientCallbackHandler();
            client.setCallback(handler);
            client.setTraceEnabled(true);
            clientMap.put(clientHandle, client);
            handlerMap.put(clientHandle, handler);
        }
        Log.e("client", "client" + client.hashCode());
    }

    /**
     * 主题订阅，主题为空时订阅全部
     *
     * @param subsMobileNumber
     */
    public void doSubs(String subsMobileNumber) {
        if (subsMobileNumber == null || subsMobileNumber.equals("")) {
            subsMobileNumber = "#";
        }
        try {
            MqttAndroidClient client = getClient(clientHandle);
            doSubscribe(DOC + "/" + subsMobileNumber, 1, client);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }


    /**
     * 主题取消，释放资源，已连接时断开连接
     *
     * @param doUnSubsMobileNumber
     */
    public void doUnSubs(String doUnSubsMobileNumber) {
        MqttAndroidClient client = clientMap.get(clientHandle);
        try {

            if (client != null) {
                client.unregisterResources();
                if (client != null && client.isConnected()) {
                    client.disconnect();

                }
                clientMap.remove(clientHandle);
            } else {

                Log.e("doUnSubs", "=======");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param topic
     * @param msg
     * @param listener
     */
    public void doSend(String topic, String msg, IMqttActionListener listener) {
        byte[] bytemsg = null;
        try {
            bytemsg = msg.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject object = new JSONObject();
            JSONArray jarray = new JSONArray();
            for (byte bb : bytemsg) {
                jarray.put(bb & 0xff);
            }
            object.put(PAYLOAD, jarray);
            object.put(DESTINATION_NAME, topic);
            object.put(QOS, 1);
            object.put(RETAINED, false);
            object.put(DUPLICATE, false);
            MqttAndroidClient client = getClient(clientHandle);
            doSend(object, client, listener);
        } catch (Exception e) {
            // 发送异常后重新连接
            try {
                doConnect();
            } catch (JSONException e1) {

                e1.printStackTrace();
            }
            Log.e("doSend", e.getMessage());

        }
    }

    // 根据Client中进行主题订阅
    private void doSubscribe(String topic_filter, final int QoS, MqttAndroidClient client) throws JSONException {
        Log.i("MqttUtils", "doSend");
        try {
            MqttAndroidClient subscribeClient = getClient(clientHandle);
            subscribeClient.subscribe(topic_filter, QoS, null, new GeneralCallback(null));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 将JSON格式的消息转换为MqttMessage
     *
     * @param jsMsg
     * @return
     */
    private MqttMessage messageFromJSON(JSONObject jsMsg) {
        MqttMessage ret = null;
        try {
            JSONArray jsPayload = jsMsg.getJSONArray("payload");
            byte[] payload = new byte[jsPayload.length()];
            for (int i = 0; i < jsPayload.length(); i++) {
                payload[i] = (byte) jsPayload.getInt(i);
            }
            ret = new MqttMessage(payload);
            ret.setQos(jsMsg.optInt("qos", 1));
            ret.setRetained(jsMsg.optBoolean("retained", false));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return ret;
    }


    // 根据Client进行发送
    private void doSend(JSONObject jsMsg, MqttAndroidClient client, IMqttActionListener listener) throws JSONException {
        MqttMessage message = messageFromJSON(jsMsg);
        String topicName = jsMsg.getString(DESTINATION_NAME);
        try {
            IMqttDeliveryToken deliveryToken = getClient(clientHandle).publish(topicName, message, null, listener);
            sentMessageMap.put(deliveryToken, jsMsg);
        } catch (MqttException e) {
            // 发送异常后重新连接
            try {
                doConnect();
            } catch (JSONException e1) {

                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    // 根据Client进行连接
    private void doConnect() throws JSONException {
        String userId;
        String password;
        int timeout = 60;
        int keepalive = 60;
        userId = preferences.getString("obligate1", "");
        password = preferences.getString("obligate2", "");
        boolean useSSL = false;
        boolean cleanSession = false;
        JSONObject jsSSLProperties = null;
        try {
            MqttConnectOptions conOpt = new MqttConnectOptions();
            conOpt.setCleanSession(cleanSession);
            conOpt.setConnectionTimeout(timeout);
            conOpt.setKeepAliveInterval(keepalive);
            if (userId.length() > 0)
                conOpt.setUserName(userId);
            if (password.length() > 0)
                conOpt.setPassword(password.toCharArray());

            MqttAndroidClient client = getClient(clientHandle);
            if (useSSL) {
                String keyStorePath = jsSSLProperties.getString("keyStorePath").trim();
                String keyStorePassword = jsSSLProperties.getString("keyStorePassword");
                InputStream jksInputStream = context.getAssets().open(keyStorePath);
                byte[] buffer = new byte[100];
                jksInputStream.read(buffer);
                String ta = new String(buffer);
                Log.e("sslstore", ta);
                SSLSocketFactory sf = client.getSSLSocketFactory(jksInputStream, keyStorePassword);
                conOpt.setSocketFactory(sf);
                Log.e("sslkeypath", keyStorePath);
            }
            Log.e("doConnect", "doConnect =======");
            client.connect(conOpt, null, new GeneralLoginCallback(null));

        } catch (Exception e) {
            Log.e("exception", e.getMessage());
            e.printStackTrace();
        }
    }

    public static void doSubsFromJS(String mobileNumber) {
        try {
            Log.e("test", "doSubsFromJS == 主题订阅" + SNSApplication.mqttUtils.hashCode());
            SNSApplication.mqttUtils.doSubs(mobileNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doUnSubsFromJS(String mobileNumber) {
        if (SNSApplication.mqttUtils != null) {
            SNSApplication.mqttUtils.doUnSubs(mobileNumber);
            Log.e("test", "doUnSubsFromJS == 主题取消" + SNSApplication.mqttUtils.hashCode());
        }
    }

    // 根据clientHandle从clientMap中获取
    public MqttAndroidClient getClient(String clientHandle) {
        return clientMap.get(clientHandle);
    }

    private class GeneralCallback implements IMqttActionListener {
        private final JSONObject invocationContext;

        private GeneralCallback(JSONObject invocationContext) {
            this.invocationContext = invocationContext;
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.i("MqttUtils", "GeneralCallback-onSuccess");
            JSONObject jo = new JSONObject();
            isClientConnect = true;
            System.out.println("");

        }

        // 失败回调
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.i("MqttUtils", "GeneralCallback-onFailure");
            try {
                doConnect();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    // 用于连接的回调
    private class GeneralLoginCallback implements IMqttActionListener {
        private final JSONObject invocationContext;

        private GeneralLoginCallback(JSONObject invocationContext) {
            this.invocationContext = invocationContext;
        }

        public void onSuccess(IMqttToken asyncActionToken) {
            try {
                isClientConnect = true;
                Log.i("MqttUtils", "GeneralLoginCallback---onSuccess");
                doSubs(MqttUtils.this.mobileNumber);
                System.out.println(DOC + "/" + MqttUtils.this.mobileNumber + "主题订阅成功---------");
                doSubs("news");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.i("MqttUtils", "GeneralLoginCallback---onFailure" + ":" + mobileNumber);
        }
    }
    private class ClientCallbackHandler implements MqttCallback {

        @Override
        public void connectionLost(Throwable arg0) {
            // 失去连接后重新连接
            Log.e("connectionLost", "connectionLost " );
            try {
                doConnect();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Log.e("MqttUtils", "messageArrived被调用了");
            String payload = new String(message.getPayload(), "utf-8");
            getClient(clientHandle).acknowledgeMessage(((ParcelableMqttMessage) message).getMessageId());
            // 记为发送者的未读消息，打开该会话或在已打开的会话中显示时删除；系统通知的发送者为 "-1"
            String sender = "-1";
            if (!topic.equals(DOC + "/news")) {
                sender = new JSONObject(payload).optString("mobileNumber");
            }
            new UnReadMsgDAO(context).addUnReadChat(sender, mobileNumber);
            AllMsgListManage.getInstance().setManageMsg(payload, topic);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken arg0) {
            isClientConnect = true;
            sentMessageMap.remove(arg0);
            Log.e("MqttUtils", "deliveryComplete被调用了");
        }
    }

}
