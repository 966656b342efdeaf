/*
 * Subclasses the Worklight foreground service unchanged, placing it in this package.
 */
package cn.com.dalvanor.yueguangbaohe;

import com.worklight.androidgap.WLForegroundService;

public class ForegroundService extends WLForegroundService {

}
