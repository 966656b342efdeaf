/*
 * Hosts a two-tab screen, chat and wish, built from strings passed in the launching intent.
 * onCreate copies those extras into fields and into the dataIntent Bundle and gives that Bundle to
 * both fragments as arguments. It then hands the fragments and the radio group to
 * FragmentTabAdapter, which switches them in container_fm. Next it connects a Worklight client,
 * and the first successful response triggers the ds4001 procedure with mcid. Leaving always goes
 * through backToWL, which returns result code 100 with a backType extra.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.activity.ChatFragment;
import cn.com.dalvanor.yueguangbaohe.activity.WishFragment;
import cn.com.dalvanor.yueguangbaohe.adapter.FragmentTabAdapter;
import cn.com.dalvanor.yueguangbaohe.view.DismissKeyboard;

import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLProcedureInvocationData;
import com.worklight.wlclient.api.WLRequestOptions;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private RadioButton btn_chat;
	private RadioButton btn_wish;
	private RadioGroup mRadioGroup;
	//FragmentTabHost 官方 选项卡视图
	FragmentTabHost ft;
	FrameLayout fl;
	private ImageButton btn_back, btn_information;
	private List<Fragment> list_fragment;

	private DismissKeyboard mDismissKeyboard;
	View view;
	private String cid = "", username = "";
	public String userAvatarUrl = "";
	private String umobileNumber = "";
	private String mcid = "", musername = "", mmobileNumber = "";
	public String muserAvatarUrl = "";
	private Button btn_red_packet;
	private String showWishFlag = "";
	private List<String> message;
	private TextView sys_msg_count;
	private String systemMsgCount = "";
	/**
	 * The same Bundle object is passed as arguments to both fragments.
	 */
	private Bundle dataIntent = new Bundle();
	private onDialogAlertData onDissDatas = null;
	int successCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 取数据
		getData();
		// Order matters: getData must fill dataIntent before the fragments take it, and initView
		// must set mRadioGroup before the adapter receives it.
		list_fragment = getFragment();
		initView();
		// 初始化fragment
		new FragmentTabAdapter(this, list_fragment, R.id.container_fm,
				mRadioGroup, dataIntent);
		initData();
	}

	private void getData() {

		cid = getIntent().getStringExtra("cid");
		username = getIntent().getStringExtra("username");
		userAvatarUrl = getIntent().getStringExtra("userAvatarUrl");
		umobileNumber = getIntent().getStringExtra("mobileNumber");
		mcid = getIntent().getStringExtra("mcid");
		musername = getIntent().getStringExtra("mUName");
		muserAvatarUrl = getIntent().getStringExtra("mAvatarUrl");
		mmobileNumber = getIntent().getStringExtra("mmobileNumber");
		systemMsgCount = getIntent().getStringExtra("messageCount");
		showWishFlag = getIntent().getStringExtra("showWishFlag");
		// 赋值到bundle
		dataIntent.putString("cid", cid);
		dataIntent.putString("username", username);
		dataIntent.putString("userAvatarUrl", userAvatarUrl);
		dataIntent.putString("umobileNumber", umobileNumber);
		dataIntent.putString("m_cid", mcid);
		dataIntent.putString("mUName", musername);
		dataIntent.putString("m_userAvatarUrl", muserAvatarUrl);
		dataIntent.putString("m_mobileNumber", mmobileNumber);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public interface onDialogAlertData {
		public void setData(String cid, String content);
	}

	private List<Fragment> getFragment() {
		// The list holds chat first and wish second, and the tab adapter receives them in that
		// order.
		List<Fragment> list = new ArrayList<Fragment>();
		ChatFragment cf = new ChatFragment();
		cf.setArguments(dataIntent);
		WishFragment wf = new WishFragment();
		wf.setArguments(dataIntent);
		list.add(cf);
		list.add(wf);
		return list;
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.chat_wish);
		btn_chat = (RadioButton) findViewById(R.id.chat);
		btn_wish = (RadioButton) findViewById(R.id.wish);
		btn_back = (ImageButton) findViewById(R.id.img1);
		sys_msg_count = (TextView) findViewById(R.id.imbt_red_packet);

		btn_back.setOnClickListener(this);
		btn_information = (ImageButton) findViewById(R.id.img2);
		btn_information.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.txt_name);
		title.setText(username);

		// The badge is hidden when the count is missing or exactly "0"; any other string, such as
		// "3" or even "00", is shown as is.
		if (systemMsgCount == null || systemMsgCount.equals("0")) {
			sys_msg_count.setVisibility(View.GONE);
		} else {
			sys_msg_count.setText(systemMsgCount);
		}
		// With showWishFlag set to "notShowWish", both tab buttons and their group are hidden, so
		// the user cannot switch tabs.
		if (showWishFlag != null && showWishFlag.equals("notShowWish")) {
			btn_wish.setVisibility(View.GONE);
			btn_chat.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// img1 acts as back and returns backType "0", while img2 returns "2"; backToWL finishes in
		// both cases, so both close the activity.
		case R.id.img1:
			backToWL("0");
			finish();
			break;
		case R.id.img2:
			backToWL("2");
			break;
		}
	}
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so default handling cannot finish without a
		// result; backType "0" matches the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果返回按键，直接返回到上一个页面
			MainActivity.this.backToWL("0");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToWL(String backType) {
		Intent intent = new Intent();
		intent.putExtra("backType", backType);
		setResult(100, intent);
		finish();
	}

	private void initData() {
		WLClient wlClient = WLClient.createInstance(this);
		wlClient.connect(new InvocationListener());

	}

	private class InvocationListener implements WLResponseListener {

		@Override
		public void onFailure(WLFailResponse failResponse) {
			// Responses are only printed to standard output; neither a failure nor the procedure's
			// data changes the UI here.
			System.out.println(failResponse.getResponseText());
		}

		@Override
		public void onSuccess(WLResponse response) {
			System.out.println(response.getResponseText());

			// successCount is shared by every listener instance. The first success (the connect)
			// triggers getDatas; that call's own success sees successCount == 1, so it does not loop.
			if (successCount == 0) {
				getDatas();
			}
			successCount++;
		}

	}

	private void getDatas() {
		String adapterName = "yueguangbaoheAdapter";
		String procedureName = "ds4001";
		WLProcedureInvocationData invocationData = new WLProcedureInvocationData(
				adapterName, procedureName);
		// The procedure receives one parameter, the JSON object {"cid": mcid}. With org.json, a
		// null mcid leaves the object without a cid key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", mcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Object[] parameters = { jsonObject };
		invocationData.setParameters(parameters);

		WLRequestOptions options = new WLRequestOptions();
		// 30 * 1000 ms gives a 30-second timeout.
		options.setTimeout(30 * 1000);
		// getInstance depends on createInstance in initData having run first.
		WLClient wlClient = WLClient.getInstance();
		wlClient.invokeProcedure(invocationData, new InvocationListener(),
				options);

	}

}
