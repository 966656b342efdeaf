/*
 * Shows a share message passed in by the caller and lets the user post it, with an image and a
 * download link, to one of six social platforms through the Umeng social SDK. onCreate reads the
 * intent extras, loads them into the shared mController as default content and as separate WeChat,
 * WeChat Moments, QQ and QZone content objects, then attaches one click listener per platform
 * icon. Each listener sets up that platform's handler only when clicked, then calls postShare. A
 * result code of 200 ends the activity through backToWL. onActivityResult passes SSO authorization
 * results back to the handler registered for the request code.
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

public class ShareActivity extends Activity {

    private static final String TAG = "ShareActivity";
    /**
     * Platform icons that start a share when tapped. Each one gets its listener from one of the
     * init methods called at the end of onCreate.
     */
    private ImageView share_imageview_wechat, share_imageview_wecircle,
            share_imageview_qq, share_imageview_qzone, share_imageview_sina,
            share_imageview_tx;
    /**
     * Labels under the icons. share_edittext_content is cast to TextView and only displays
     * shareMessage.
     */
    private TextView share_textview_wechat, share_textview_wecircle,
            share_textview_qq, share_textview_qzone, share_textview_sina,
            share_textview_tx, share_edittext_content;
    /**
     * Filled from the launching Intent's extras in onCreate, and null when an extra is absent. The
     * content objects built in addWXPlatform and addQQPlatform read these fields.
     */
    private String shareMessage = null;
    private String imageUrl = null;
    private String downloadLink = null;
    /**
     * A single Toast reused by showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast;

    /**
     * 定义分享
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
        // The extras must be read before the content setup below, because addQQPlatform and
        // addWXPlatform read these fields when they run; calling them earlier would give every
        // content object null text, image and link.
        shareMessage = getIntent().getStringExtra("shareMessage");
        imageUrl = getIntent().getStringExtra("imageUrl");
        downloadLink = getIntent().getStringExtra("downloadLink");

        // 设置分享页面字体颜色
        share_edittext_content.setTextColor(Color.BLACK);
        share_textview_wechat.setTextColor(Color.BLACK);
        share_textview_wecircle.setTextColor(Color.BLACK);
        share_textview_qq.setTextColor(Color.BLACK);
        share_textview_qzone.setTextColor(Color.BLACK);
        share_textview_sina.setTextColor(Color.BLACK);
        share_textview_tx.setTextColor(Color.BLACK);


        // The same message and image also become mController's default content. Sina and Tencent
        // Weibo get no platform-specific content object in this class, so they use only these
        // defaults.
        share_edittext_content.setText(shareMessage);
        // 设置分享的内容
        mController.setShareContent(shareMessage);
        // 设置分享图片, 参数2为图片的url连接
        mController.setShareMedia(new UMImage(ShareActivity.this, imageUrl));

        // Builds the per-platform content objects only; the platform handlers themselves are
        // created later, inside the click listeners.
        addQQPlatform();
        addWXPlatform();

        // Only attaches listeners; no share or authorization happens until an icon is tapped.
        initWechatListener();
        initWecircleListener();
        initQqListener();
        initQzoneListener();
        initSinaListener();
        initTxListener();
    }

    private void initWechatListener() {
        share_imageview_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new WeChat handler is created and registered on every tap, and its title is
                // set before postShare runs.
                String appID = "YOUR_WEIXIN_APP_ID";
                // 添加微信平台
                UMWXHandler wxHandler = new UMWXHandler(ShareActivity.this, appID);
                wxHandler.addToSocialSDK();

                // 设置分享标题
                wxHandler.setTitle("月光宝盒");

                // In onComplete, 200 means success: a toast is shown, then backToWL("03") finishes
                // the activity. Any other code keeps the activity open with a failure toast. Code
                // -101 adds a not-authorized note, so the text is "分享失败[-101] 没有授权". Any other
                // code, e.g. 500, gives "分享失败[500] " with nothing after the number.
                mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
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

    private void initWecircleListener() {
        share_imageview_wecircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String appID = "YOUR_WEIXIN_APP_ID";
                // 支持微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(ShareActivity.this, appID);
                // setToCircle(true) comes before addToSocialSDK so that this handler is registered
                // as the Moments target rather than the one-to-one chat target.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();

                // 设置朋友圈title
                wxCircleHandler.setTitle("月光宝盒");

                // Same result handling as the WeChat listener, but success reports way code "04".
                mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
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

    private void initQqListener() {
        share_imageview_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appID = "YOUR_QQ_APP_ID";
                String appSecret = "YOUR_QQ_APP_KEY";
                // 添加QQ平台
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareActivity.this, appID, appSecret);
                qqSsoHandler.addToSocialSDK();

                // On success this listener shows no success toast; it goes straight to
                // backToWL("05"). Failures are reported the same way as for WeChat.
                mController.postShare(ShareActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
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

    private void initQzoneListener() {
        share_imageview_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appID = "YOUR_QQ_APP_ID";
                String appSecret = "YOUR_QQ_APP_KEY";
                // 添加QZONE平台
                QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ShareActivity.this, appID, appSecret);
                qZoneSsoHandler.addToSocialSDK();

                // QZone result handling matches QQ: no success toast, and way code "06" on
                // success.
                mController.postShare(ShareActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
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

    private void initSinaListener() {
        share_imageview_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在activity中添加平台支持
                mController.getConfig().setSsoHandler(new SinaSsoHandler());

                // Here the Sina handler is set on the controller config instead of through
                // addToSocialSDK. onActivityResult later looks it up by request code to finish SSO
                // login. Success reports "01".
                mController.postShare(ShareActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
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


    private void initTxListener() {
        share_imageview_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在activity中添加平台支持
                mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

                // The config now holds a Tencent Weibo SSO handler, and success reports "02".
                // Failures use the same -101 handling as the other platforms.
                mController.postShare(ShareActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        showToast("开始分享.");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToast("分享成功.");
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
     * Hands the platform code back to the caller and closes the activity. onBackPressed also
     * returns result code 100, so only the extra key tells the two apart: "shareWay" after a
     * share, "backValue" after Back.
     */
    private void backToWL(String shareWay) {
        Intent intent = new Intent();
        intent.putExtra("shareWay", shareWay);
        setResult(100, intent);
        finish();
    }

    /**
     * The first call creates the Toast; later calls only change its text. A toast already on
     * screen is updated in place rather than queued behind.
     */
    private void showToast(CharSequence message) {
        if (null == this.toast) {
            this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(message);
        }

        this.toast.show();
    }


    /**
     * 添加微信、微信朋友圈平台
     *
     */
    private void addWXPlatform() {


        // 添加微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // WeChat chat content: the message, a link that opens downloadLink, and the image loaded
        // from imageUrl.
        weixinContent.setShareContent(shareMessage);
        weixinContent.setTargetUrl(downloadLink);
        weixinContent.setShareImage(new UMImage(ShareActivity.this, imageUrl));
        mController.setShareMedia(weixinContent);

        // 添加微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        // Moments content uses shareMessage as both body and title. The WeChat chat content sets
        // no title here; its handler's title is set in the click listener instead.
        circleMedia.setShareContent(shareMessage);
        // 设置朋友圈title
        circleMedia.setTitle(shareMessage);
        circleMedia.setShareImage(new UMImage(ShareActivity.this, imageUrl));
        circleMedia.setTargetUrl(downloadLink);
        mController.setShareMedia(circleMedia);
    }

    /**
     * 添加QQ平台
     *
     */
    private void addQQPlatform() {
        // 添加QQ支持
        QQShareContent qqShareContent = new QQShareContent();
        // QQ content carries the same message, image and link as the WeChat content.
        qqShareContent.setShareContent(shareMessage);
        qqShareContent.setShareImage(new UMImage(ShareActivity.this, imageUrl));
        qqShareContent.setTargetUrl(downloadLink);
        mController.setShareMedia(qqShareContent);

        // 添加QZone支持
        QZoneShareContent qzone = new QZoneShareContent();
        // 设置分享内容
        qzone.setShareContent(shareMessage);
        // 设置点击消息的跳转URL
        qzone.setTargetUrl(downloadLink);
        // 设置分享图片
        qzone.setShareImage(new UMImage(ShareActivity.this, imageUrl));
        // mController now holds the QZone content too, so a QZONE post uses it without any further
        // setup in the listener.
        mController.setShareMedia(qzone);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The super call comes first, so the activity's default handling runs before the SSO
        // forwarding below.
        super.onActivityResult(requestCode, resultCode, data);

        /** SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour so the caller always gets result code 100 with
        // "backValue" set to "cancel" before the activity closes.
        Intent intent = new Intent();
        intent.putExtra("backValue", "cancel");
        setResult(100, intent);
        finish();
    }

}
