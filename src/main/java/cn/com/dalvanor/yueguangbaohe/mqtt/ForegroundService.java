package cn.com.dalvanor.yueguangbaohe.mqtt;

import com.worklight.androidgap.WLForegroundService;

/**
 * 继承Mobilefirst预先配置的前台服务
 *
 */
public class ForegroundService extends WLForegroundService {

}
