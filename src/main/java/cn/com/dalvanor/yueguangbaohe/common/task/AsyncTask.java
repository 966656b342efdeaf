package cn.com.dalvanor.yueguangbaohe.common.task;

/**
 * 	对{@link AsyncTask async task} 抽象扩展
 */
public interface AsyncTask<Parameter, Progress, Result> extends StatefulTask {
	
	/**
	 * 	获得当前任务的参数
	 */
	Parameter[] getParameters();
	
}
