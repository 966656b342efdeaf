package cn.com.dalvanor.yueguangbaohe.mqtt;

/**
 * Description: 接收GCM推送通知的服务，继承Mobilefirst的GCMIntentService
 *
 */
public class GCMIntentService extends com.worklight.androidgap.push.GCMIntentService {

}
