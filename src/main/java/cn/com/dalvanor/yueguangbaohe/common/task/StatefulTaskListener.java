package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	监听任务状态变化
 */
public interface StatefulTaskListener<Parameter, Progress, Result> extends AsyncTaskListener<Parameter, Progress, Result> {

}
