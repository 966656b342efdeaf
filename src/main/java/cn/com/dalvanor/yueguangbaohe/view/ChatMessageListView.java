package cn.com.dalvanor.yueguangbaohe.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.adapter.ChatMsgViewAdapter;
import cn.com.dalvanor.yueguangbaohe.common.app.AsyncTaskActivityDelegate;
import cn.com.dalvanor.yueguangbaohe.common.app.DefaultDialogHandler;
import cn.com.dalvanor.yueguangbaohe.common.app.DefaultTaskListener;
import cn.com.dalvanor.yueguangbaohe.common.task.AsyncTask;
import cn.com.dalvanor.yueguangbaohe.common.widget.AbstractListView;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshBase;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshListView;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.proxy.GetChatMessageTaskProxy;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageListView extends AbstractListView implements View.OnTouchListener{

	private ChatMsgViewAdapter adapter;
	private PullToRefreshListView myListView = null;
	private String sessionId = null;

	public ChatMessageListView(AsyncTaskActivityDelegate delegate, PullToRefreshListView listView, String sessionId) {
		super(delegate, listView);
		myListView = listView;
		this.sessionId = sessionId;
		init();
	}

	private void init() {
		collection = new ArrayList<ChatMsgEntity>();

		listView.setSelector(new BitmapDrawable());

		ptrListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// 绑定下拉刷新事件，目前只支持下拉刷新
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromNative();

			}
		});


		adapter = new ChatMsgViewAdapter(this,collection);
		setAdapter(adapter);

		getChatMessageTaskProxy = new GetChatMessageTaskProxy(getTaskQueue(),pullToRefreshTaskCallback);
		getDataFromNative();

	}

	private GetChatMessageTaskProxy getChatMessageTaskProxy = null;
	private final class GetProcessDataTaskListener extends DefaultTaskListener<String, Void, List<ChatMsgEntity>> {

		@Override
		public void onCompleted(AsyncTask<String, Void, List<ChatMsgEntity>> task, List<ChatMsgEntity> result) {
			super.onCompleted(task, result);
			onUpdate(result);
		}

		@Override
		public void onInterrupted(AsyncTask<String, Void, List<ChatMsgEntity>> task, Exception exception) {
			super.onInterrupted(task, exception);
			((DefaultDialogHandler)(getDelegate().getDialogHandler())).showInformationDialog(R.string.message_incoming_error);
		}
	}

	public void getDataFromNative(){
		adapter.notifyDataSetChanged();
		int priority = -1;
		String param = null;
		if (collection.size()>0){
			 param = sessionId + "%%" + collection.get(0).getId();
		} else {
			 param = sessionId;
		}
		getChatMessageTaskProxy.getChatMessageData(new GetProcessDataTaskListener(), param, priority);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	}


	public void onUpdate(List<ChatMsgEntity> list) {
		setLoadingVisible(false);
		boolean isFirst = false;
		if (collection.size() == 0 ){
			isFirst = true;
			myListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		if (list != null && list.size() > 0) {

			if(collection.size()>0){
				if (Math.abs(list.get(list.size() - 1).getDate() - collection.get(0).getDate()) > 60000) {
					collection.get(0).setShowTimeFlag(true);
				}else {
					collection.get(0).setShowTimeFlag(false);
				}
			}

			collection.addAll(0, list);
			adapter.notifyDataSetChanged();

			if (isFirst) myListView.getRefreshableView().setSelection(collection.size());

		} else {
			adapter.notifyDataSetChanged();
		}

	}

	public void onUpdate(ChatMsgEntity entity) {
		myListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if (collection.size()==0 || Math.abs(collection.get(collection.size() - 1).getDate() - entity.getDate()) > 60000) {
			entity.setShowTimeFlag(true);
		}
		collection.add(entity);
		adapter.notifyDataSetChanged();
	}

	private List<ChatMsgEntity> collection;

	public List<ChatMsgEntity> getCollection() {
		return collection;
	}

	public void setCollection(List<ChatMsgEntity> collection) {
		this.collection = collection;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		DismissKeyboard.dismissKeyboard(this.getDelegate().getActivity());
		return false;
	}
	
}
