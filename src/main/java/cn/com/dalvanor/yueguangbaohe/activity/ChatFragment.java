/*
 * Runs a one-to-one chat screen between the m-prefixed and u-prefixed phone numbers passed in the
 * fragment arguments. Those two numbers joined together form the session id. onCreateView loads
 * the arguments, wires up the input, the send button and the expression panel, and restores any
 * saved draft. Outgoing messages are published over MQTT to the topic built from umobileNumber,
 * each with its own callback and a 2500 ms timeout. Incoming ones arrive through update while the
 * fragment is attached to AllMsgListManage, between onResume and onPause. Sent, failed and
 * received entities are added to chatMessageListView through handler.
 */
package cn.com.dalvanor.yueguangbaohe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.common.app.AsyncTaskFragment;
import cn.com.dalvanor.yueguangbaohe.common.widget.ptr.PullToRefreshListView;
import cn.com.dalvanor.yueguangbaohe.db.dao.ChatRecordDAO;
import cn.com.dalvanor.yueguangbaohe.db.dao.UnReadMsgDAO;
import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;
import cn.com.dalvanor.yueguangbaohe.manager.AllMsgListManage;
import cn.com.dalvanor.yueguangbaohe.manager.observer.Observer;
import cn.com.dalvanor.yueguangbaohe.utils.SharePreferenceUtil;
import cn.com.dalvanor.yueguangbaohe.view.ChatMessageListView;
import cn.com.dalvanor.yueguangbaohe.view.DismissKeyboard;
import cn.com.dalvanor.yueguangbaohe.view.ExpressionsView;

import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class ChatFragment extends AsyncTaskFragment implements View.OnClickListener,Observer {

	ImageButton btn_face;

	Button btn_send;

	EditText chat_info;

	ChatMessageListView chatMessageListView = null;

	PullToRefreshListView mListView;

	Context context;

	SharePreferenceUtil util;

	/**
	 * True while the expression panel is hidden, so the next tap on btn_face shows it.
	 */
	boolean isShow = true;

	private ExpressionsView expressionsView;
	/**
	 * 表情布局
	 */
	private LinearLayout faceLayout;
	/**
	 * Latest text of chat_info, refreshed by setButtonChange on every text change; send reads this
	 * value rather than the field.
	 */
	private String contString;

	private String cid = "";
	private String username = "";
	private String userAvatarUrl = "";
	public String umobileNumber = "";

	private String mcid = "";
	private String musername = "";
	private String muserAvatarUrl = "";
	private String mmobileNumber = "";

	ChatRecordDAO chatDAO = null;
	UnReadMsgDAO unreadDAO = null;

	int currentPageNum = 0;
	int queryItemCount = 20;

	/**
	 * Set in initData as umobileNumber + "#" + mmobileNumber, so numbers A and B give "A#B".
	 */
	String sessionId = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("MqttService.callbackToActivity");
		getActivity().registerReceiver(mMsgSendReceiver, myIntentFilter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.chat_fragment,
				container, false);
		setView(contextView);

		return contextView;
	}

	@Override
	public void onStop() {
		// Saves only a non-empty draft under umobileNumber; an empty field leaves any stored draft
		// as it is, and send clears it when a message goes out.
		if (!chat_info.getText().toString().isEmpty())
			util.setMessage(umobileNumber, chat_info.getText().toString());
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(mMsgSendReceiver);
	}

	private void setView(View contactView) {
		// initData must run first: it sets sessionId, which ChatMessageListView receives, and
		// util, which is used below to restore the draft.
		initData();
		mListView = (PullToRefreshListView) contactView
				.findViewById(R.id.listView_chat);
		chatMessageListView = new ChatMessageListView(delegate, mListView,sessionId);
		
		btn_face = (ImageButton) contactView.findViewById(R.id.btn_face);
		btn_face.setOnClickListener(this);

		btn_send = (Button) contactView.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		chat_info = (EditText) contactView.findViewById(R.id.edt_content);
		// Colours the button for the initial text; btn_send and chat_info must already be found.
		setButtonChange();
		chat_info.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				setButtonChange();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				setButtonChange();

			}

			@Override
			public void afterTextChanged(Editable s) {

				setButtonChange();
			}
		});

		// The draft is restored after the watcher is added, so setText also refreshes contString
		// and the button colour.
		if (util.getMessage(umobileNumber) != null
				&& !util.getMessage(umobileNumber).isEmpty()) {
			chat_info.setText(util.getMessage(umobileNumber));
		}

		// 添加回车事件
		chat_info.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// The event action is not checked, so this runs for both key-down and key-up; when
				// the first call publishes and clears the field, contString becomes empty and the
				// second call only requests focus.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					send();
					DismissKeyboard.dismissKeyboard(getDelegate()
							.getActivity());
					flag = true;
				}
				return flag;
			}
		});
		faceLayout = (LinearLayout) contactView.findViewById(R.id.sns_send_face_layout);
		expressionsView = new ExpressionsView(getActivity(), chat_info);
		faceLayout.addView(expressionsView);
		faceLayout.setVisibility(View.GONE);
		chat_info.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mListView.getRefreshableView().setTranscriptMode(
						ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				faceLayout.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
		mListView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	@SuppressLint({"NewApi", "ResourceAsColor"})
	protected void setButtonChange() {
		contString = chat_info.getText().toString();
		if (TextUtils.isEmpty(contString))
			btn_send.setBackgroundColor(getResources().getColor(R.color.grey));
		else
			btn_send.setBackgroundColor(Color.parseColor("#ff4e00"));
	}

	// 初始化数据
	public void initData() {
		context = getActivity();
		cid = getArguments().getString("cid");
		username = getArguments().getString("username");
		userAvatarUrl = getArguments().getString("userAvatarUrl");
		umobileNumber = getArguments().getString("umobileNumber");
		Log.i("umobileNumber",umobileNumber);
		mcid = getArguments().getString("m_cid");
		musername = getArguments().getString("mUName");
		muserAvatarUrl = getArguments().getString("m_userAvatarUrl");
		mmobileNumber = getArguments().getString("m_mobileNumber");
		
		sessionId = umobileNumber + "#" + mmobileNumber;

		util = new SharePreferenceUtil();

		chatDAO = new ChatRecordDAO(getActivity());
		unreadDAO = new UnReadMsgDAO(getActivity());

		unreadDAO.deleteUnReadChat(umobileNumber, mmobileNumber);

	}

	// 发送消息方法
	private void send() {

		// The stored draft is cleared before anything else, even when nothing is sent.
		util.setMessage(umobileNumber, "");
		final ChatMsgEntity entity = new ChatMsgEntity();
		// An empty field means nothing is built or published.
		if (TextUtils.isEmpty(contString)) {

			chat_info.requestFocus();
		} else if (SNSApplication.mqttUtils != null) {

			// The id is milliseconds times 1000 plus a random 0 to 998, so at 5 ms it falls
			// between 5000 and 5998 and two sends in the same millisecond rarely collide.
			entity.setU_id(System.currentTimeMillis() * 1000 + new Random().nextInt(999)+"");

			entity.setSessionId(sessionId);
			// Falls back to mmobileNumber when musername is null or empty.
			if (musername != null && !musername.equals("")) {
				entity.setName(musername);
			} else {
				entity.setName(mmobileNumber);
			}

			entity.setDate(System.currentTimeMillis());
			entity.setMessage(contString);
			entity.setIcon(muserAvatarUrl);
			entity.setMobileNumber(umobileNumber);
			entity.setFromMobileNumber(mmobileNumber);
			entity.setIsComMeg(1);
			entity.setType(1);
			// A timestamp is shown for the first listed message or one sent more than 60000 ms
			// after the last; last at 10000 and this at 75000 gives 65000, so the time is shown.
			if(chatMessageListView.getCollection().size()==0||Math.abs(chatMessageListView.getCollection().get(chatMessageListView.getCollection().size()-1).getDate()-entity.getDate())>60000)
				entity.setShowTimeFlag(true);

			System.out.println("send--"+umobileNumber+"#"+mmobileNumber);

		
			// Each message has its own callback, flag and timeout, so an earlier message's answer
			// settles only that message.
			final SendMessageCallback sendCallback = new SendMessageCallback(entity);

			// Fires 2500 ms after posting if neither MQTT callback has run yet, marking the
			// message failed and showing it.
			sendCallback.timeout = new Runnable() {
				@Override
				public void run() {
					if (!sendCallback.callBackFlag) {
						sendCallback.callBackFlag = true;
						entity.setSendSuccessFlag(false);
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putSerializable("data", entity);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			};
			handler.postDelayed(sendCallback.timeout, 2500);

			// Publishes on the topic built from umobileNumber, while update accepts only the topic
			// built from mmobileNumber.
			SNSApplication.mqttUtils.doSend("cgb/msg/"+umobileNumber, entity.toJsonStr(), sendCallback);
			// Clearing the field fires the watcher, so contString becomes empty again.
			chat_info.setText(null);
		} else {
			Toast.makeText(getActivity(), "消息发送失败,请检查网络连接!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
        // The fragment receives update calls only while resumed; onPause detaches it again.
        AllMsgListManage.getInstance().attach(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        AllMsgListManage.getInstance().detach(this);
	}

	@Override
	public void onClick(View arg0) {
		mListView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		switch (arg0.getId()) {
		case R.id.btn_face:
			if (isShow) {
				DismissKeyboard
						.dismissKeyboard(getActivity());
				faceLayout.setVisibility(View.VISIBLE);
				isShow = false;
			} else {
				faceLayout.setVisibility(View.GONE);
				isShow = true;
			}
			break;

		case R.id.btn_send:
			send();

		default:
			break;
		}

	}
	
	
	/**
	 * Settles one sent message: callBackFlag lets only the first of onSuccess, onFailure and the
	 * timeout post the entity to handler.
	 */
	public class SendMessageCallback implements IMqttActionListener {
		
		private ChatMsgEntity entity;
		private boolean callBackFlag = false;
		private Runnable timeout = null;
		
		private SendMessageCallback(ChatMsgEntity entity) {
			this.entity = entity;
		}
		
		@Override
		public void onSuccess(IMqttToken asyncActionToken) {
			if (!callBackFlag) {
				callBackFlag = true;
				// Cancels the pending timeout so it cannot later mark this message failed.
				handler.removeCallbacks(timeout);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("data", entity);
				msg.setData(data);
				handler.sendMessage(msg);
				// Only delivered messages are saved; failures and timeouts leave no record unless
				// a late success arrives.
				chatDAO.addAnChatRecord(entity);
			} else if (!entity.isSendSuccessFlag()) {
				// Delivered after the timeout showed it as failed: shown as sent, and saved.
				entity.setSendSuccessFlag(true);
				chatMessageListView.getAdapter().notifyDataSetChanged();
				chatDAO.addAnChatRecord(entity);
			}
		}

		@Override
		public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
			// Ignored once the timeout or a success has already settled the message.
			if (!callBackFlag) {
				callBackFlag = true;
				handler.removeCallbacks(timeout);
				entity.setSendSuccessFlag(false);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("data", entity);
				msg.setData(data);
				handler.sendMessage(msg);

			}
		}
	}
	
	public BroadcastReceiver mMsgSendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("MqttService.callbackToActivity")) {
				Enum<?> status = (Enum<?>) intent
						.getSerializableExtra("MqttService.callbackStatus");
				switch (status.name()) {
				case "ERROR":
					break;
				}
			}
		}
	};
	

	@Override
	public void update(String entity, String topic) {
		System.out.println("ii--"+mmobileNumber+"---"+topic);
		// Accepts only the topic for mmobileNumber, then only payloads whose mobileNumber field
		// equals umobileNumber; JSON that fails to parse leaves f_mobileNumber empty.
		if(topic.equals("cgb/msg/"+mmobileNumber)){
			String f_mobileNumber = "";
			if (entity != null&&!entity.equals("")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(entity);
					f_mobileNumber = jsonObject.optString("mobileNumber");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(f_mobileNumber.equals(umobileNumber))
				showRecvMsg(entity);
		}
	}
	
	public void showRecvMsg(String message){
		if (message != null&&!message.equals("")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(message);
				String f_id = jsonObject.optString("id");
				String f_name = jsonObject.optString("name");
				String f_content = jsonObject.optString("content");
				int f_type = jsonObject.optInt("type");
				String f_icon = jsonObject.optString("icon");
				// Uses the local receive time, not a time from the payload.
				long f_time = System.currentTimeMillis();
				String f_mobileNumber = jsonObject.optString("mobileNumber");
				ChatMsgEntity recvEntity = new ChatMsgEntity(sessionId,f_mobileNumber,f_name,f_time,f_content,f_icon,f_type,mmobileNumber,0);
				// Keeps the id from the payload rather than making a new one.
				recvEntity.setU_id(f_id);
				// The message is shown whether or not the save succeeds.
				if(chatDAO.addAnChatRecord(recvEntity)){
					System.out.println("消息保存成功");
				} else {
					System.out.println("消息保存失败");
				}
				// The chat is open, so unread entries for this sender are cleared at once.
				unreadDAO.deleteUnReadChat(f_mobileNumber, mmobileNumber);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("data", recvEntity);
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
					
				}
	}
	
	/**
	 * Built with no Looper argument, so it runs on the thread that created the fragment; MQTT
	 * callbacks and the timeout hand entities here for chatMessageListView.onUpdate.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			chatMessageListView.onUpdate((ChatMsgEntity) msg.getData().get(
					"data"));
			super.handleMessage(msg);
		}
	};

}
