/*
 * Shows a gift message passed in through the launching Intent and lets the user post it to WeChat,
 * WeChat Moments, QQ, QZone, Sina Weibo or Tencent Weibo through the Umeng social controller.
 * onCreate reads the extras, fills the text view, and loads the text, the image and content for
 * each platform into mController. It then attaches one click listener per platform icon. Each
 * listener registers that platform's handler and calls postShare. On result code 200, backToWL
 * returns a two-digit platform code to the caller and closes. SSO logins return through
 * onActivityResult, which forwards them to the matching handler, and Back returns a cancel marker.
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

/**
 * 礼包分享
 */
public class GiftShareActivity extends Activity {
    private final static String TAG = "GiftShareActivity";
    private TextView share_edittext_content;
    private ImageView share_imageview_wechat;
    private ImageView share_imageview_wecircle;
    private ImageView share_imageview_qq;
    private ImageView share_imageview_qzone;
    private ImageView share_imageview_sina;
    private ImageView share_imageview_tx;

    private TextView share_textview_wechat;
    private TextView share_textview_wecircle;
    private TextView share_textview_qq;
    private TextView share_textview_qzone;
    private TextView share_textview_sina;
    private TextView share_textview_tx;

    /**
     * These four values come from Intent extras in onCreate and are read later by addQQPlatform
     * and addWXPlatform.
     */
    private String shareMessage = null;
    private String imageUrl = null;
    private String downloadLink = null;
    private String authorizeUrl = null;
    /**
     * Created lazily by showToast and then reused for every later message.
     */
    private Toast toast;
    /**
     * One controller for the whole activity; every listener posts through it, and onActivityResult
     * looks up SSO handlers in its config.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.share);
        share_edittext_content = (TextView) findViewById(R.id.share_edittext_content);
        share_imageview_wechat = (ImageView) findViewById(R.id.share_imageview_wechat);
        share_imageview_wecircle = (ImageView) findViewById(R.id.share_imageview_wecircle);
        share_imageview_qq = (ImageView) findViewById(R.id.share_imageview_qq);
        share_imageview_qzone = (ImageView) findViewById(R.id.share_imageview_qzone);
        share_imageview_sina = (ImageView) findViewById(R.id.share_imageview_sina);
        share_imageview_tx = (ImageView) findViewById(R.id.share_imageview_tx);

        share_textview_wechat = (TextView) findViewById(R.id.share_textview_wechat);
        share_textview_wecircle = (TextView) findViewById(R.id.share_textview_wecircle);
        share_textview_qq = (TextView) findViewById(R.id.share_textview_qq);
        share_textview_qzone = (TextView) findViewById(R.id.share_textview_qzone);
        share_textview_sina = (TextView) findViewById(R.id.share_textview_sina);
        share_textview_tx = (TextView) findViewById(R.id.share_textview_tx);
        share_edittext_content.setTextColor(Color.BLACK);
        share_textview_wechat.setTextColor(Color.BLACK);
        share_textview_wecircle.setTextColor(Color.BLACK);
        share_textview_qq.setTextColor(Color.BLACK);
        share_textview_qzone.setTextColor(Color.BLACK);
        share_textview_sina.setTextColor(Color.BLACK);
        share_textview_tx.setTextColor(Color.BLACK);

        shareMessage = getIntent().getStringExtra("shareMessage");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // A missing image, download or authorize extra becomes an empty string before it reaches
        // UMImage or setTargetUrl.
        if(imageUrl == null){
        	imageUrl = "";
        }
        downloadLink = getIntent().getStringExtra("downloadLink");
        if(downloadLink == null){
        	downloadLink = "";
        }
        authorizeUrl = getIntent().getStringExtra("authorizeUrl");
        if(authorizeUrl == null){
        	authorizeUrl = "";
        }
        
        share_edittext_content.setText(shareMessage);
        // The text and image are set here as general share content, before the platform-specific
        // content objects are added to the same controller below.
        mController.setShareContent(shareMessage);
        // 设置分享图片, 参数2为图片的url地址
        mController.setShareMedia(new UMImage(this, imageUrl));
        // Both builders read shareMessage, imageUrl, downloadLink and authorizeUrl, so they must
        // run after the extras are read above.
        addQQPlatform();
        addWXPlatform();
        // Only click handling is wired here; the platform handlers are not created until an icon
        // is tapped.
        initWechatListener();
        initWecircleListener();
        initQqListener();
        initQzoneListener();
        initSinaListener();
        initTxListener();

    }

    /*
     * 微信监听器
     */
    private void initWechatListener() {
        share_imageview_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加微信平台
                String appID = "YOUR_WEIXIN_APP_ID";
                // Each tap builds and registers a new WeChat handler before posting with
                // SHARE_MEDIA.WEIXIN.
                UMWXHandler wxHandler = new UMWXHandler(GiftShareActivity.this, appID);
                wxHandler.addToSocialSDK();
                wxHandler.setTitle("月光宝盒");// 分享微信的标题
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // 200 counts as success: a toast, then return code "03" and finish. Any
                        // other code is shown in the toast, with a not-authorized note only for
                        // -101. For example, -101 gives "分享失败[-101] 没有授权", while 500 gives
                        // "分享失败[500] " with nothing after it.
                        if (eCode == 200) {
                            showToast("分享成功.");
                            backToWL("03");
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

    /*
     * 弹出微信朋友圈监听器
     */
    private void initWecircleListener() {
        share_imageview_wecircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加微信平台
                String appID = "YOUR_WEIXIN_APP_ID";
                UMWXHandler wxCircleHandler = new UMWXHandler(GiftShareActivity.this, appID);
                // The same handler class is switched to Moments here, and the post below targets
                // WEIXIN_CIRCLE instead of WEIXIN.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                wxCircleHandler.setTitle("月光宝盒");// 分享微信朋友圈的标题
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
                            // Moments success reports platform code "04".
                            backToWL("04");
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

    /*
     * QQ监听器
     */
    private void initQqListener() {
        share_imageview_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加QQ平台
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(GiftShareActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                // The QQ handler is registered with the SDK on each tap; the post uses
                // SHARE_MEDIA.QQ.
                qqSsoHandler.addToSocialSDK();
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // QQ success closes at once with code "05" and shows no success toast,
                        // unlike WeChat and the Weibo platforms.
                        if (eCode == 200) {
                            backToWL("05");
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

    /*
     * 空间监听器
     */
    private void initQzoneListener() {
        share_imageview_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加QZone平台
                QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(GiftShareActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                // QZone uses its own handler class with the same id and key arguments as QQ.
                qZoneSsoHandler.addToSocialSDK();
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            // QZone success reports code "06", also without a success toast.
                            backToWL("06");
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

    /*
     * 新浪微博监听器
     */
    private void initSinaListener() {
        share_imageview_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新浪微博
                mController.getConfig().setSsoHandler(new SinaSsoHandler());
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
                            // Sina Weibo success reports code "01".
                            backToWL("01");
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

    /*
     * 腾讯微博监听器
     */
    private void initTxListener() {
        share_imageview_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 腾讯微博
                mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
                mController.postShare(GiftShareActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
                            // Tencent Weibo success reports code "02".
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

    /*
     * 返回分享方式并结束页面
     */
    private void backToWL(String shareWay) {
        // Both success and Back use result code 100, so the caller tells them apart by the extra:
        // "shareWay" on success and "backValue" on cancel. The codes are "01" Sina, "02" Tencent
        // Weibo, "03" WeChat, "04" Moments, "05" QQ and "06" QZone.
        Intent intent = new Intent();
        intent.putExtra("shareWay", shareWay);
        setResult(100, intent);
        finish();
    }

    private void showToast(CharSequence message) {
        // Keeping a single Toast means a later message, such as "分享成功." after "开始分享.", replaces
        // the text on screen instead of queuing a second toast.
        if (toast == null) {
            toast = Toast.makeText(GiftShareActivity.this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    private void addWXPlatform() {
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareMessage);
        // 设置跳转链接
        weixinContent.setTargetUrl(authorizeUrl);
        // 设置分享图片
        weixinContent.setShareImage(new UMImage(this, imageUrl));
        mController.setShareMedia(weixinContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareMessage);// 分享微信朋友圈的内容
        // 设置朋友圈标题
        circleMedia.setTitle(shareMessage);// 分享微信朋友圈的标题
        // Every content object gets its own UMImage built from the same imageUrl, so an empty URL
        // reaches each of them.
        circleMedia.setShareImage(new UMImage(this, imageUrl));
        circleMedia.setTargetUrl(authorizeUrl);// 分享微信朋友圈的跳转链接
        mController.setShareMedia(circleMedia);
    }

    private void addQQPlatform() {
        // QQ and QZone get the same text, image and downloadLink target, each in its own content
        // object added to mController.
        QQShareContent qqShareContent = new QQShareContent();
        // 设置分享文字
        qqShareContent.setShareContent(shareMessage);
        // 设置分享图片
        qqShareContent.setShareImage(new UMImage(this, imageUrl));
        // 点击分享内容跳转到预设的地址
        qqShareContent.setTargetUrl(downloadLink);
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        // 设置分享内容
        qzone.setShareContent(shareMessage);
        // 设置点击分享内容的跳转地址
        qzone.setTargetUrl(downloadLink);
        // 设置分享图片
        qzone.setShareImage(new UMImage(this, imageUrl));
        mController.setShareMedia(qzone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);

        // A null handler means the result did not come from an SSO login known to the controller,
        // so nothing is forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns result code 100 with backValue "cancel" and no shareWay, and finishes
        // directly without calling super.onBackPressed.
        Intent intent = new Intent();
        intent.putExtra("backValue", "cancel");
        setResult(100, intent);
        finish();
    }

}
