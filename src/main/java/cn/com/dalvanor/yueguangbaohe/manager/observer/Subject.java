package cn.com.dalvanor.yueguangbaohe.manager.observer;

/**
 * Description: 消息观察层
 *
 */
public interface Subject {
    /**
     * 注册观察者
     *
     * @param obs
     */
    public void attach(Observer obs);

    /**
     * 移除观察者
     *
     * @param obs
     */
    public void detach(Observer obs);

    /**
     * 通知观察者内容
     *
     * @param msg
     * @param topic
     */
    public void notice(String msg, String topic);
}
