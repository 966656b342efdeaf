package cn.com.dalvanor.yueguangbaohe.mqtt;

import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * 存放客户端的单例
 *
 */
public class ClientMap {

    private static HashMap<String, MqttAndroidClient> clientMapSingle = null;

    private ClientMap() {

    }

    public static HashMap<String, MqttAndroidClient> getInstance() {
        if (clientMapSingle == null) {
            clientMapSingle = new HashMap<String, MqttAndroidClient>();
        }
        return clientMapSingle;
    }

}
