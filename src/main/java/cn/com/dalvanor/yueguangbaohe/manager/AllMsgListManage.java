package cn.com.dalvanor.yueguangbaohe.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import cn.com.dalvanor.yueguangbaohe.manager.observer.Observer;
import cn.com.dalvanor.yueguangbaohe.manager.observer.Subject;

import java.util.Vector;

/**
 * Description:消息统一入口，观察者模式，
 * 该类收到消息后，会通知全部已注册的观察者
 *
 */
public class AllMsgListManage implements Subject {

    private static AllMsgListManage mInstance = null;
    private NotificationManager mNM;
    public Vector<Observer> observers = null;
    public Vector<Activity> activityVisi = null;
    public Activity homeActivity = null;
    private Context mContext = null;

    /**
     * Description:使用无参构造器初始化数据到内存
     *
     */
    public AllMsgListManage() {
        // 已注册的观察者
        observers = new Vector<Observer>();
        // 当前活跃的Activity
        activityVisi = new Vector<Activity>();
    }

    /**
     * Description:清理全部，观察者和activityVisi
     *
     */
    public void cleanAllcache() {
        observers.clear();
        activityVisi.clear();
    }

    public static synchronized AllMsgListManage getInstance() {
        if (mInstance == null) {
            mInstance = new AllMsgListManage();
        }
        return mInstance;
    }

    /**
     * Description:收到消息后，调用观察者模式的通知方法
     */
    public void setManageMsg(String entity, String topic) {
        notice(entity, topic);
    }

    @Override
    public void attach(Observer obs) {
        try {
            if (observers != null) {
                observers.add(obs);
            } else {
                observers = new Vector<Observer>();
                observers.add(obs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detach(Observer obs) {
        try {
            if (observers != null) {
                observers.remove(obs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: 调用每个Observer的update方法
     *
     * @param entity
     * @param topic
     */
    @Override
    public void notice(String entity, String topic) {
        try {
            if (observers != null) {
                for (int i = 0; i < observers.size(); i++) {
                    observers.get(i).update(entity, topic);
                    Log.d("hhh", "历史记录:" + observers.get(i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
