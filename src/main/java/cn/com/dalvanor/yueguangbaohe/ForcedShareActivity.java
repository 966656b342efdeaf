/*
 * Share screen built on the Umeng social SDK: it shows the message passed in and prepares share
 * content from the "shareMessage", "imageUrl" and "downloadLink" extras. Four icons each post to
 * one platform: WeChat Moments, QZone, Sina Weibo or Tencent Weibo. Each click first registers
 * that platform's handler, then posts through the shared controller. A post with code 200 finishes
 * the activity with a "shareWay" code and result 100, while a failure shows the code and leaves
 * the screen open. onActivityResult passes SSO authorisation results back to the SDK, and back
 * returns "cancel" under "backValue".
 */
package cn.com.dalvanor.yueguangbaohe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

public class ForcedShareActivity extends Activity {
	private final static String TAG = "ForcedShareActivity";
	private ImageView forced_share_imageview_wecircle;
	private ImageView forced_share_imageview_qzone;
	private ImageView forced_share_imageview_sina;
	private ImageView forced_share_imageview_tx;
	private TextView forced_share_edittext_content;
    private TextView forced_share_textview_wecircle;
	private TextView forced_share_textview_qzone;
	private TextView forced_share_textview_sina;
	private TextView forced_share_textview_tx;
    private Toast toast;
    private String shareMessage = null;
    private String imageUrl = null;
    private String downloadLink = null;
	/**
	 * Shared by all four click listeners, the content setup and onActivityResult, so all of them
	 * work on the same share state and SSO configuration.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        setContentView(R.layout.forced_share);
        
        forced_share_edittext_content = (TextView) findViewById(R.id.forced_share_edittext_content);
        forced_share_imageview_wecircle = (ImageView) findViewById(R.id.forced_share_imageview_wecircle);
        forced_share_imageview_qzone = (ImageView) findViewById(R.id.forced_share_imageview_qzone);
        forced_share_imageview_sina = (ImageView) findViewById(R.id.forced_share_imageview_sina);
        forced_share_imageview_tx = (ImageView) findViewById(R.id.forced_share_imageview_tx);
        forced_share_textview_wecircle = (TextView) findViewById(R.id.forced_share_textview_wecircle);
        forced_share_textview_qzone = (TextView) findViewById(R.id.forced_share_textview_qzone);
        forced_share_textview_sina = (TextView) findViewById(R.id.forced_share_textview_sina);
        forced_share_textview_tx = (TextView) findViewById(R.id.forced_share_textview_tx);
        
        forced_share_edittext_content.setTextColor(Color.BLACK);
        forced_share_textview_wecircle.setTextColor(Color.BLACK);
        forced_share_textview_qzone.setTextColor(Color.BLACK);
        forced_share_textview_sina.setTextColor(Color.BLACK);
        forced_share_textview_tx.setTextColor(Color.BLACK);
        
        // Null extras are not checked and pass straight into the share text, image and target URL.
        shareMessage = getIntent().getStringExtra("shareMessage");
        imageUrl  = getIntent().getStringExtra("imageUrl");
        downloadLink  = getIntent().getStringExtra("downloadLink");
        forced_share_edittext_content.setText(shareMessage);
        // The generic text and image are set here. addQQPlatform and addWXPlatform then each pass
        // their own platform content to setShareMedia in turn.
        mController.setShareContent(shareMessage);
        mController.setShareMedia(new UMImage(this, imageUrl));
	    /*添加分享到QQ平台*/
	    addQQPlatform();
	    /*添加分享到微信平台*/
	    addWXPlatform();
        // Listeners are attached only after the content is configured, so a click posts content
        // that is already prepared.
        initWecircleListener();
        initQzoneListener();
        initSinaListener();
        initTxListener();
	}
	
	private void initWecircleListener() {
		forced_share_imageview_wecircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The WeChat handler is built and added to the SDK again on every click.
				// setToCircle(true) sends the post to Moments instead of a chat.
				String appID = "YOUR_WEIXIN_APP_ID";
		        UMWXHandler wxCircleHandler = new UMWXHandler(ForcedShareActivity.this, appID);
		        wxCircleHandler.setToCircle(true);
		        wxCircleHandler.addToSocialSDK();
		        wxCircleHandler.setTitle("月光宝盒");
				mController.postShare(ForcedShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
		            @Override
		            public void onStart() {
		                showToast("开始分享.");
		            }
		            @Override
		            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						// 200 counts as success; -101 adds the not-authorised label. Any other
						// code is shown only as a number, for example "分享失败[40000] ". The screen
						// stays open so another platform can be tried.
						if(eCode == 200){
							showToast("分享成功.");
			    			backToWL("04");
						}else{
							String eMsg = "";
							if(eCode ==-101){
								eMsg = "没有授权";
							}
							showToast("分享失败[" + eCode + "] " + 
									eMsg);
						}
		            }
		        });
			}
		});
	}
	private void initQzoneListener() {
		forced_share_imageview_qzone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String appID = "YOUR_QQ_APP_ID";
				String appKey = "YOUR_QQ_APP_KEY";
				QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ForcedShareActivity.this, appID, appKey);
				qZoneSsoHandler.addToSocialSDK(); 
				mController.postShare(ForcedShareActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
		            @Override
		            public void onStart() {
		                showToast("开始分享.");
		            }
		            @Override
		            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						// A QZone success finishes at once with "06" and shows no success toast,
						// unlike the other three platforms.
						if(eCode == 200){ 
							backToWL("06");
						}else{
							String eMsg = "";
							if(eCode ==-101){
								eMsg = "没有授权"; 
							}
							showToast("分享失败[" + eCode + "] " + 
									eMsg);
						}
		            }
		        });
			}
		});
	}
	private void initSinaListener() {
		forced_share_imageview_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sina and Tencent set an SSO handler on the controller config. onActivityResult
				// looks that handler up again by request code.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.postShare(ForcedShareActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
		            @Override
		            public void onStart() {
		                showToast("开始分享.");
		            }
		            @Override
		            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						if(eCode == 200){
							showToast("分享成功.");
            		    	backToWL("01");
						}else{
							String eMsg = "";
							if(eCode ==-101){
								eMsg = "没有授权";
							}
							showToast("分享失败[" + eCode + "] " + 
									eMsg);
						}
		            }
		        });
			}
		});
	}
	private void initTxListener() {
		forced_share_imageview_tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
				mController.postShare(ForcedShareActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
		            @Override
		            public void onStart() {
		                showToast("开始分享.");
		            }
		            @Override
		            public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						if(eCode == 200){
							showToast("分享成功.");
							backToWL("02");
						}else{
							String eMsg = "";
							if(eCode ==-101){
								eMsg = "没有授权";
							}
							showToast("分享失败[" + eCode + "] " + 
									eMsg);
						}
		            }
		        });
			}
		});
	}
	/**
	 * The "shareWay" codes are 01 Sina, 02 Tencent, 04 Moments and 06 QZone. The caller can tell
	 * these results from the "backValue" cancel by which key is present.
	 */
	private void backToWL(String value){
		Intent i = new Intent();
       	i.putExtra("shareWay", value);
       	this.setResult(100, i);
       	finish();
	}
	/**
	 * Reuses one Toast, so "开始分享." is replaced by the result message instead of queueing.
	 */
	private void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
    /**
     * 添加微信平台分享
     */
    private void addWXPlatform() {
        // The share message serves as both the Moments text and its title, and the download link
        // is the page the post opens.
        CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareMessage);
		//设置朋友圈标题
		circleMedia.setTitle(shareMessage);
		circleMedia.setShareImage(new UMImage(this, imageUrl));
		circleMedia.setTargetUrl(downloadLink);
		mController.setShareMedia(circleMedia);
    }
    /**
     * 添加QQ平台分享
     */
    private void addQQPlatform() {
        // 添加QQ支持, 并且设置QQ分享内容的target url
        // 设置分享内容
        QZoneShareContent qzone = new QZoneShareContent();
		// QZone gets the same text, image and download link as Moments, packed in its own content
		// type.
		qzone.setShareContent(shareMessage);
		qzone.setTargetUrl(downloadLink);
		qzone.setShareImage(new UMImage(this, imageUrl));
		mController.setShareMedia(qzone);
    }
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed(){
    	// Back always finishes with "cancel", even while a share is in progress.
    	Intent i = new Intent();
       	i.putExtra("backValue", "cancel");
       	this.setResult(100, i);
       	finish();
	}
}
