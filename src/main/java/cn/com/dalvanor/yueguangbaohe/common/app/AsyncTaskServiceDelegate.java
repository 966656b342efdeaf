/*
 * Context delegate bound to a Service; getService casts the stored context back, which holds
 * because the only constructor takes a Service.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.Service;

public class AsyncTaskServiceDelegate extends AsyncTaskContextDelegate {
    public static final String TAG = "AsyncTaskServiceDelegate";

    public AsyncTaskServiceDelegate(Service service) {
        super(service);
    }

    public Service getService() {
        return (Service) context;
    }
}
