package cn.com.dalvanor.yueguangbaohe.manager.observer;

/**
 * 观察者┇消息订阅
 */
public interface Observer {
    /**
     * 观察之更新
     *
     * @param entity 消息内容
     * @param topic 当前消息到达的TOPIC
     */
    public void update(String entity,String topic);

}
