package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	监听任务预定状态
 */
public interface QueuableTaskListener<Parameter, Progress, Result> extends StatefulTaskListener<Parameter, Progress, Result> {

}
