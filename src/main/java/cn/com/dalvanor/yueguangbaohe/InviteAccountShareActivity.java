/*
 * Shows an invite message and image passed in the launching intent and lets the user share them by
 * WeChat, WeChat Moments, QQ, QZone, Sina Weibo, Tencent Weibo or SMS. onCreate fills the views
 * and registers the text, the image, the target link and the per-platform content objects on one
 * shared Umeng controller. Only after that does it attach the click listeners. Each icon's click
 * sets up that platform's handler and calls postShare, and a 200 result closes the activity
 * through backToWL with a two-digit way code. SSO logins come back through onActivityResult, which
 * forwards them to the controller's matching handler and reports the SMS screen's return as way
 * 07. Back press returns the same result code 100 but carries a cancel extra instead.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InviteAccountShareActivity extends Activity {
	// 视图组件
	private ImageView share_imageview_wechat, share_imageview_wecircle,
			share_imageview_qq, share_imageview_qzone, share_imageview_sina,
			share_imageview_tx, share_imageview_sms;
	private TextView share_gift_textview_wechat, share_gift_textview_wecircle,
			share_gift_textview_qq, share_gift_textview_qzone,
			share_gift_textview_sina, share_gift_textview_tx,
			share_gift_textview_sms, share_edittext_content;

	private String shareMessage = null;// 分享内容
	private String phoneNumbers = null;// 接收短信人号码列表
	private String imageUrl = null; // 图片路径
	private String downloadLink = null; // 链接

	private static final String TAG = "InviteAccountShareActivity";

	private Toast toast;
	private String authorizeUrl = null;
	/**
	 * One Umeng controller, obtained by the descriptor "com.umeng.share", handles every content
	 * setting, SSO handler config and postShare call in this class, so each click shares what
	 * onCreate registered on it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		// 加载布局
		setContentView(R.layout.gift_share);
		// 获取控件
		share_edittext_content = (TextView) findViewById(R.id.share_gift_edittext_content);
		share_imageview_wechat = (ImageView) findViewById(R.id.share_gift_imageview_wechat);
		share_imageview_wecircle = (ImageView) findViewById(R.id.share_gift_imageview_wecircle);
		share_imageview_qq = (ImageView) findViewById(R.id.share_gift_imageview_qq);
		share_imageview_qzone = (ImageView) findViewById(R.id.share_gift_imageview_qzone);
		share_imageview_sina = (ImageView) findViewById(R.id.share_gift_imageview_sina);
		share_imageview_tx = (ImageView) findViewById(R.id.share_gift_imageview_tx);
		share_imageview_sms = (ImageView) findViewById(R.id.share_gift_imageview_sms);

		share_gift_textview_wechat = (TextView) findViewById(R.id.share_gift_textview_wechat);
		share_gift_textview_wecircle = (TextView) findViewById(R.id.share_gift_textview_wecircle);
		share_gift_textview_qq = (TextView) findViewById(R.id.share_gift_textview_qq);
		share_gift_textview_qzone = (TextView) findViewById(R.id.share_gift_textview_qzone);
		share_gift_textview_sina = (TextView) findViewById(R.id.share_gift_textview_sina);
		share_gift_textview_tx = (TextView) findViewById(R.id.share_gift_textview_tx);
		share_gift_textview_sms = (TextView) findViewById(R.id.share_gift_textview_sms);

		// 获取传递的分享内容
		shareMessage = getIntent().getStringExtra("shareMessage");
		// Missing extras become empty strings, so the UMImage and setTargetUrl calls below receive
		// a non-null value; shareMessage gets no such default.
		imageUrl = getIntent().getStringExtra("shareUrl");
		if(imageUrl == null)
			imageUrl = "";
		
		downloadLink = getIntent().getStringExtra("inviteUrl");
		if(downloadLink == null)
			downloadLink = "";
		
		phoneNumbers = "";// 无法得到收件人手机号 发送短信时 收件人号码为空
		// Content and label colors are set in code here rather than left to the layout.
		share_edittext_content.setTextColor(Color.BLACK);
		share_gift_textview_wechat.setTextColor(Color.BLACK);
		share_gift_textview_wecircle.setTextColor(Color.BLACK);
		share_gift_textview_qq.setTextColor(Color.BLACK);
		share_gift_textview_qzone.setTextColor(Color.BLACK);
		share_gift_textview_sina.setTextColor(Color.BLACK);
		share_gift_textview_tx.setTextColor(Color.BLACK);
		share_gift_textview_sms.setTextColor(Color.BLACK);
		
		// 设置分享内容
		share_edittext_content.setText(shareMessage);
		// The plain text and image are registered first; only the platform-specific objects added
		// next carry downloadLink as a target URL.
		mController.setShareContent(shareMessage);
		// 设置分享图片
		mController.setShareMedia(new UMImage(this, imageUrl));
		// 各个分享途径的监听事件
		addQQPlatform();
		addWXPlatform();
		initWechatListener();
		initWecircleListener();
		initQqListener();
		initQzoneListener();
		initSinaListener();
		initTxListener();
		initSmsListener();
	}

	/**
	 * 微信分享
	 */
	private void initWechatListener() {
		// Each click builds a new WeChat handler, adds it to the SDK and sets its title before
		// postShare, so the platform is set up only when the user picks it.
		share_imageview_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WECHAT_APP_ID";
				UMWXHandler wxHandler = new UMWXHandler(InviteAccountShareActivity.this, appID);
				wxHandler.addToSocialSDK();
				wxHandler.setTitle("月光宝盒");
				mController.postShare(InviteAccountShareActivity.this,SHARE_MEDIA.WEIXIN,new SocializeListeners.SnsPostListener() {					
									@Override
									public void onStart() {
										showToast("开始分享.");
									}

									@Override
									public void onComplete(SHARE_MEDIA platform,int eCode, SocializeEntity entity) {
										// Only eCode 200 counts as success: it toasts and then
										// finishes with way 03. Any other code is shown in the
										// toast; for example, -101 gives "分享失败[-101] 没有授权", and
										// any code other than -101 gets an empty suffix.
										if (eCode == 200) {
											showToast("分享成功.");
											// 分享成功，返回分享方式
											// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
											backToWL("03");
											
										} 
										else {
											String eMsg = "";
											if (eCode == -101) {
												eMsg = "没有授权";
											}
											showToast("分享失败[" + eCode + "] " + eMsg);
										}
									}
								});
			}
		});
	}

	/**
	 * 微信朋友圈
	 */
	private void initWecircleListener() {
		share_imageview_wecircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WECHAT_APP_ID";
				UMWXHandler wxCircleHandler = new UMWXHandler(
						InviteAccountShareActivity.this, appID);
				// setToCircle(true) points this handler at Moments instead of a chat; otherwise it
				// is built like the WeChat handler and is registered anew on each click.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				wxCircleHandler.setTitle("月光宝盒");
				mController.postShare(InviteAccountShareActivity.this,
						SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
								showToast("开始分享.");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,int eCode,SocializeEntity entity) {
								if (eCode == 200) {
									showToast("分享成功.");
									// 分享成功，返回分享方式
									// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
									backToWL("04");
								} 
								else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									showToast("分享失败[" + eCode + "] "+ eMsg);
								}
							}
						});
			}
		});
	}
	
	/**
	 * qq
	 */
	private void initQqListener() {
		share_imageview_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// QQ uses an SSO handler built from an app id and key and added to the SDK on
				// every click, before postShare.
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(InviteAccountShareActivity.this, "YOUR_QQ_APP_ID",
						"YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				mController.postShare(InviteAccountShareActivity.this,SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
					
							@Override
							public void onStart() {
								showToast("开始分享.");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,int eCode, SocializeEntity entity) {
								// Unlike the WeChat and Weibo paths, success here finishes with
								// way 05 without a success toast, and the activity closes at once.
								if (eCode == 200) {
									// 分享成功，返回分享方式
									// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
									backToWL("05");
								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									showToast("分享失败[" + eCode + "] "+ eMsg);
								}
							}
				});
			}
		});
	}

	/**
	 * qq空间
	 */
	private void initQzoneListener() {
		share_imageview_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(InviteAccountShareActivity.this, "YOUR_QQ_APP_ID",
						"YOUR_QQ_APP_KEY");
				qZoneSsoHandler.addToSocialSDK();
				mController.postShare(InviteAccountShareActivity.this,SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
					
							@Override
							public void onStart() {
								showToast("开始分享.");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,int eCode, SocializeEntity entity) {
								// Success returns way 06 with no toast; failures follow the same
								// -101 message rule as the other platforms.
								if (eCode == 200) {							
									backToWL("06");
								} else {
									String eMsg = "";
									if (eCode == -101) {
											eMsg = "没有授权";
									}
									showToast("分享失败[" + eCode + "] "+ eMsg);
								}
							}
				});
			}
		});
	}
	
	/**
	 * 新浪微博
	 */
	private void initSinaListener() {
		share_imageview_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Sina SSO handler is stored in the controller's config and replaced on each
				// click, so onActivityResult can find it by request code and pass the login result
				// back.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.postShare(InviteAccountShareActivity.this,
						SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
								showToast("开始分享.");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								if (eCode == 200) {
									showToast("分享成功.");
									// 分享成功，返回分享方式
									// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
									backToWL("01");

								} else {
									String eMsg = "";
									if (eCode == -101) {
										eMsg = "没有授权";
									}
									showToast("分享失败[" + eCode + "] "+ eMsg);
								}
							}
						});
			}
		});
	}
	
	/**
	 * 腾讯微博
	 */
	private void initTxListener() {
		share_imageview_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Same pattern as Sina: the Tencent Weibo SSO handler goes into the config, and
			    // onActivityResult looks it up there after authorization.
			    mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
				mController.postShare(InviteAccountShareActivity.this,SHARE_MEDIA.TENCENT, new com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						showToast("开始分享.");
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						if (eCode == 200) {
							showToast("分享成功.");
							// 分享成功，返回分享方式
							// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
							backToWL("02");
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							showToast("分享失败[" + eCode + "] " + eMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * 发送短信
	 */
	private void initSmsListener() {
		// 点击跳转到系统发送短信界面
		share_imageview_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 使用Intent向系统短信应用发出发送短信的请求
			    Uri sendSmsTo = Uri.parse("smsto:" + phoneNumbers);
				// ACTION_SENDTO with a smsto: URI opens an SMS composer. With phoneNumbers empty
				// the URI is just "smsto:", and the message is prefilled through the sms_body
				// extra.
				Intent intent = new Intent(Intent.ACTION_SENDTO, sendSmsTo); 
				intent.putExtra("sms_body", shareMessage); // 短信内容
				// Request code 101 is what onActivityResult checks to report the SMS way; starting
				// the composer for a result is what makes that callback run.
				startActivityForResult(intent, 101); 
			}
		});
	}
	
	// 返回调用方，并带回分享方式
	// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
	private void backToWL(String shareWay) {
		// Every successful share ends here with result code 100, a shareWay extra such as "01" for
		// Sina, and finish so the caller receives it. The cancel path uses the same code 100, so
		// callers must tell the two apart by which extra is present.
		Intent intent = new Intent();
		intent.putExtra("shareWay", shareWay);
		setResult(100, intent);
		finish();
	}

	// 分享时弹出的提示框
	private void showToast(CharSequence message) {
		// A single Toast is created lazily and then reused. Later messages replace its text, so
		// "开始分享." followed quickly by a result does not queue two toasts.
		if (toast == null) {
			toast = Toast.makeText(InviteAccountShareActivity.this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform() {
		// 添加微信平台
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareMessage);
		weixinContent.setTargetUrl(downloadLink);
		weixinContent.setShareImage(new UMImage(InviteAccountShareActivity.this, imageUrl));
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareMessage);
		// Moments content uses the whole message as its title as well as its body.
		circleMedia.setTitle(shareMessage);
		circleMedia.setShareImage(new UMImage(InviteAccountShareActivity.this, imageUrl));
		circleMedia.setTargetUrl(downloadLink);
		mController.setShareMedia(circleMedia);
	}

	private void addQQPlatform() {
		// 添加QQ平台
		QQShareContent qqShareContent = new QQShareContent();
		// QQ and QZone each get their own content object with the same message, image and link,
		// registered on the shared controller.
		qqShareContent.setShareContent(shareMessage);
		qqShareContent.setShareImage(new UMImage(InviteAccountShareActivity.this, imageUrl));
		qqShareContent.setTargetUrl(downloadLink);
		mController.setShareMedia(qqShareContent);

		// 添加QZone平台
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareMessage);
		qzone.setTargetUrl(downloadLink);
		qzone.setShareImage(new UMImage(InviteAccountShareActivity.this, imageUrl));
		mController.setShareMedia(qzone);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the SMS screen, whatever resultCode is, is reported as way 07 and
		// finishes the activity.
		if(101 == requestCode){  // 短信
			// 01新浪 02腾讯 03微信 04朋友圈 05QQ 06QQ空间 07短信
			backToWL("07");
		}
		// Execution continues after backToWL. The controller returns the SSO handler registered
		// for this request code, or null, in which case nothing is forwarded; this forwarding is
		// what completes the Sina and Tencent Weibo logins.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// 返回前带回取消标记
		Intent intent = new Intent();
		// No shareWay extra is set here, so a caller that reads shareWay gets null for a cancel.
		intent.putExtra("backValue", "cancel");
		setResult(100, intent);
		finish();
	}
}
