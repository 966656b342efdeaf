/*
 * Gesture-pattern screen that either sets a new pattern or checks the pattern for a login, then
 * hands a string result back to the calling activity. The mode comes from the "fromCase" extra and
 * the stored pattern from the "password" extra, both read in onCreate before any pattern can be
 * drawn. Each completed pattern from the LocusPassWordView arrives in one callback, which branches
 * on the mode and on the step counter. Every outcome leaves through backToWL, which puts the value
 * under "backValue" with result code 100 and finishes.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvanor.yueguangbaohe.mqtt.MqttUtils;
import cn.com.dalvanor.yueguangbaohe.util.StringUtil;
import cn.com.dalvanor.yueguangbaohe.utils.SharePreferenceUtil;
import cn.com.dalvanor.yueguangbaohe.view.LocusPassWordView;

public class FigurePasswordActivity extends Activity {
	private static final String TAG = "FigurePasswordActivity";
	private LocusPassWordView lpwv;
	private String fromCase = null;
	private TextView tvTitle;
	private TextView tvPassword;
	private Toast toast;
	private String originalPassword = null; 
	private String firstPassword = null;
	private String secondPassword = null;
	/**
	 * Progress in "init" mode: with an original password, 0 means check the old pattern, 1 means
	 * first entry of the new one and 2 means confirm. Without one, 0 is the first entry and 1 is
	 * the confirm.
	 */
	private int step = 0;
	
	/**
	 * Keeps one Toast and swaps its text, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        setContentView(R.layout.figure_password);
        fromCase = getIntent().getStringExtra("fromCase");
        originalPassword = getIntent().getStringExtra("password");
        Log.i(TAG,"fromCase"+fromCase);
        tvTitle = (TextView)findViewById(R.id.textview_title);
        tvPassword = (TextView)findViewById(R.id.textview_forgetFigurePassword);
        tvPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(FigurePasswordActivity.this);
				b.setTitle("温馨提示");
				b.setMessage("忘记手势密码，需重新登录");
				b.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unsubscribes from MQTT before returning "forget", so the caller can
						// start a fresh login.
						MqttUtils.doUnSubsFromJS("");
						backToWL("forget");
					}
				});
				b.setNegativeButton("取消", null);
				b.create().show();
			}
		});
        // With no original password there is nothing to forget, so the forgot-pattern link is
        // hidden and the user goes straight to choosing a new pattern.
        if("init".equals(fromCase)){
        	if(StringUtil.isNotEmpty(originalPassword)){
        		tvTitle.setText("请输入原密码");
        	}else{
        		tvTitle.setText("请输入新密码");
        		tvPassword.setVisibility(View.INVISIBLE);
        	}
        }else if("login".equals(fromCase) || "timeoutLogin".equals(fromCase)){
        	tvTitle.setText("请输入密码");
        }
        lpwv = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                if("init".equals(fromCase)){
                	if(StringUtil.isNotEmpty(originalPassword)){
                		if(step == 0){
	                		if(originalPassword.equals(mPassword)){
	                			tvTitle.setText("请输入新密码");
	                			lpwv.clearPassword();
	                			step = 1;
	                		}else{
	                			showToast("原密码不正确，请重新输入");
	                			tvTitle.setText("请输入原密码");
	                			lpwv.clearPassword();
	                		}
                		}else if(step == 1){
                			// An empty pattern string is rejected with the at-least-4-points
                			// message, and the step stays where it is.
                			if(StringUtil.isEmpty(mPassword)){
		                    	lpwv.clearPassword();
		                    	showToast("最少4个连接点，请重新输入");
		                    }else{
		                    	firstPassword = mPassword;
			                    tvTitle.setText("请再次输入");
			                	lpwv.clearPassword();
			                	step = 2;
		                    }
                		}else if(step == 2){
		                	secondPassword = mPassword;
		                	// For example, a first entry of "1235" and a confirm of "1253" do not
		                	// match, so step drops back to 1. The next entry overwrites
		                	// firstPassword.
		                	if(firstPassword.equals(secondPassword)){
		                		showToast("密码设置成功,请记住密码。");
		                		backToWL(firstPassword);
		                	}else{
		                		showToast("两次密码不一致，请重新输入");
		                		tvTitle.setText("请输入新密码");
		                    	lpwv.clearPassword();
		                    	step = 1;
		                	}
                		}
                	}else{
                	if(step == 0){
                    if(StringUtil.isEmpty(mPassword)){
                    	lpwv.clearPassword();
                    	showToast("最少4个连接点，请重新输入");
                    }else{
	                    firstPassword = mPassword;
	                    tvTitle.setText("请再次输入");
	                	lpwv.clearPassword();
	                	step = 1;
                    }
                	}else if(step == 1){
                    	secondPassword = mPassword;
                    	if(firstPassword.equals(secondPassword)){
                    		showToast("密码设置成功,请记住密码。");
                    		backToWL(firstPassword);
                    	}else{
                    		showToast("两次密码不一致，请重新输入");
                    		tvTitle.setText("请输入新密码");
                        	lpwv.clearPassword();
                        	step = 0;
                    	}
                	}

                	
                	}
                }else if("login".equals(fromCase)){
                	// "login" and "timeoutLogin" call equals on originalPassword, so the
                	// "password" extra must be supplied in these modes. On a match, a new
                	// MqttUtils for the stored mobile number is kept in SNSApplication.mqttUtils
                	// before returning "success".
                	if(originalPassword.equals(mPassword)){
                		SharePreferenceUtil spu = new SharePreferenceUtil();
            			String mobileNumber = spu.getMobileNumber();
            			SNSApplication.mqttUtils = new MqttUtils(SNSApplication.mContext, mobileNumber);
                		backToWL("success");
                	}else{
                		lpwv.clearPassword();
                		showToast("密码不正确，请重新输入");
                	}
                }else if("timeoutLogin".equals(fromCase)){
                	if(originalPassword.equals(mPassword)){
            			SharePreferenceUtil spu = new SharePreferenceUtil();
            			String mobileNumber = spu.getMobileNumber();
            			// Unlike "login", a timeout login keeps the existing client and only
            			// subscribes again for the stored mobile number.
            			MqttUtils.doSubsFromJS(mobileNumber);
                		backToWL("success");
                	}else{
                		lpwv.clearPassword();
                		showToast("密码不正确，请重新输入");
                	}
                }
            }
        });
    }
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onBackPressed(){
		// Back asks for confirmation in "login" and returns "exit". It does nothing in
		// "timeoutLogin", so that screen can only be left with the right pattern. In any other
		// mode it returns "failure".
		if("login".equals(fromCase)){
			AlertDialog.Builder b = new AlertDialog.Builder(FigurePasswordActivity.this);
			b.setTitle("提示");
			b.setMessage("确认退出吗？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					backToWL("exit");
				}
			});
			b.setNegativeButton("取消", null);
			b.create().show();
		}else if("timeoutLogin".equals(fromCase)){
			
		}else{
			backToWL("failure");
		}
	}
	private void backToWL(String value){
		Intent i = new Intent();
       	i.putExtra("backValue", value);
       	this.setResult(100, i);
       	finish();
	}
}
