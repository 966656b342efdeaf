/*
 * Activity-side delegate that routes dialog creation and key events to optional handlers and fills
 * View fields by reflection. With no handler set, onCreateDialog returns null and each key method
 * returns false. The setContentView variants set the activity's content and then inject into the
 * activity's own View fields. inflateLayout inflates a layout, tags it with a holder object and
 * injects into that holder. A field is filled only when its name, joined to rLayoutClazz's name,
 * resolves to an Integer id.
 */
package cn.com.dalvanor.yueguangbaohe.common.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalvanor.yueguangbaohe.common.ioc.ClassWrapper;
import cn.com.dalvanor.yueguangbaohe.common.ioc.ObjectFieldWrapper;
import cn.com.dalvanor.yueguangbaohe.common.ioc.StaticFieldWrapper;

import java.lang.reflect.Field;

public class AsyncTaskActivityDelegate extends AsyncTaskContextDelegate {
    public static final String TAG = "AsyncTaskActivityDelegate";

    protected DialogHandler dialogHandler = null;
    protected KeyEvent.Callback keyHandler = null;

    public AsyncTaskActivityDelegate(Activity activity) {
        super(activity);
    }

    protected Dialog onCreateDialog(int id) {
        return dialogHandler != null ? dialogHandler.onCreateDialog(id) : null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyHandler != null ? keyHandler.onKeyDown(keyCode, event) : false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return keyHandler != null ? keyHandler.onKeyLongPress(keyCode, event) : false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return keyHandler != null ? keyHandler.onKeyMultiple(keyCode, repeatCount, event) : false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyHandler != null ? keyHandler.onKeyUp(keyCode, event) : false;
    }

    public Activity getActivity() {
        // The cast holds because the only constructor takes an Activity.
        return (Activity) context;
    }

    public DialogHandler getDialogHandler() {
        return dialogHandler;
    }

    public KeyEvent.Callback getKeyHandler() {
        return keyHandler;
    }

    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public void setKeyHandler(KeyEvent.Callback keyHandler) {
        this.keyHandler = keyHandler;
    }

    public void setContentView(int layoutResID, Class<?> rLayoutClazz) {
        getActivity().setContentView(layoutResID);

        // 注入控件对象
        injectWidgets(getActivity(), rLayoutClazz, getActivity());
    }

    public void setContentView(View view, ViewGroup.LayoutParams params, Class<?> rLayoutClazz) {
        getActivity().setContentView(view, params);

        // 注入控件对象
        injectWidgets(getActivity(), rLayoutClazz, getActivity());
    }

    public void setContentView(View view, Class<?> rLayoutClazz) {
        getActivity().setContentView(view);

        // 注入控件对象
        injectWidgets(getActivity(), rLayoutClazz, getActivity());
    }

    /**
     * holderClazz needs a no-argument constructor that newInstance can reach; any failure there or
     * during inflation is printed, and null is returned instead of a view.
     */
    public View inflateLayout(int resource, Class<?> rLayoutClazz, ViewGroup root, Class<?> holderClazz) {
        View view;

        try {
            Object holderObject = holderClazz.newInstance();

            view = inflateLayout(resource, rLayoutClazz, root, holderObject);
        } catch (Exception e) {
            e.printStackTrace();

            view = null;
        }

        return view;
    }

    public View inflateLayout(int resource, Class<?> rLayoutClazz, ViewGroup root, Object holderObject) {
        // With a non-null root, LayoutInflater attaches the layout to root and returns root
        // itself, so the tag and the widget lookups then apply to root.
        View containerObject = getActivity().getLayoutInflater().inflate(resource, root);

        containerObject.setTag(holderObject);

        // 注入控件对象
        injectWidgets(containerObject, rLayoutClazz, holderObject);

        return containerObject;
    }

    private void injectWidgets(Object containerObject, Class<?> rLayoutClazz, Object holderObject) {
        // Fields come from ClassWrapper.getDeclaredFields for the holder's runtime class.
        ClassWrapper cw = new ClassWrapper(holderObject.getClass());
        Field[] fields = cw.getDeclaredFields();

        for (Field field : fields) {
            try {
                if (View.class.isAssignableFrom(field.getType())) {
                    // The lookup key is the class name, a dot and the field name; a field named
                    // title with rLayoutClazz named a.R$id gives "a.R$id.title".
                    String widgetId = new StringBuilder(rLayoutClazz.getName()).append(".").append(field.getName())
                            .toString();
                    StaticFieldWrapper sfw = new StaticFieldWrapper(widgetId);

                    // Only an Integer value is used as a view id; any other value leaves the field
                    // untouched.
                    if (sfw.getValue() instanceof Integer) {
                        int i = (Integer) sfw.getValue();
                        View widgetView = null;

                        // If the container is neither a View nor an Activity, widgetView stays
                        // null and null is written into the field.
                        if (containerObject instanceof View) {
                            widgetView = ((View) containerObject).findViewById(i);
                        } else if (containerObject instanceof Activity) {
                            widgetView = ((Activity) containerObject).findViewById(i);
                        }

                        ObjectFieldWrapper ofw = new ObjectFieldWrapper(holderObject, field.getName());

                        ofw.setValue(widgetView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
