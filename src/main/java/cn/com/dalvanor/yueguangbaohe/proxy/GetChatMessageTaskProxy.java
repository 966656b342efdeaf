package cn.com.dalvanor.yueguangbaohe.proxy;

import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableAsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTask;
import cn.com.dalvanor.yueguangbaohe.common.task.QueuableTaskListener;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTask;
import cn.com.dalvanor.yueguangbaohe.common.task.StatefulTaskCallback;
import cn.com.dalvanor.yueguangbaohe.common.task.proxy.AbstractAsyncTaskProxy;
import cn.com.dalvanor.yueguangbaohe.common.task.queue.QueuableTaskQueue;
import cn.com.dalvanor.yueguangbaohe.db.dao.ChatRecordDAO;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;

import java.util.List;

/**
 * <p>
 * Description: 获取会话信息Task
 */
public class GetChatMessageTaskProxy extends AbstractAsyncTaskProxy {

  public GetChatMessageTaskProxy(QueuableTaskQueue<QueuableTask> taskQueue, StatefulTaskCallback<StatefulTask> taskCallback) {
    super(taskQueue, taskCallback);
  }

  /**
   * 调用会话Task
   */
  public void getChatMessageData(final QueuableTaskListener<String, Void, List<ChatMsgEntity>> taskListener, String param, final int priority) {
    new QueuableAsyncTask<String, Void, List<ChatMsgEntity>>(taskListener, new String[]{param}) {
      @Override
      protected List<ChatMsgEntity> onExecute(String... parameters) throws Exception {
        ChatRecordDAO dao = new ChatRecordDAO(SNSApplication.mContext);
        return dao.queryChatRecordByPage(parameters[0], 0, 40);
      }
    }.queue(taskQueue, priority).callback(taskCallback).start();
  }

}
