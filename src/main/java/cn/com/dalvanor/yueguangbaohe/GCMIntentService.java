/*
 * Subclasses the Worklight GCM push intent service unchanged, in this package.
 */
package cn.com.dalvanor.yueguangbaohe;

public class GCMIntentService extends com.worklight.androidgap.push.GCMIntentService {

}
