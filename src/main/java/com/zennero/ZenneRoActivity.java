/*
 * Runs a face liveness check and reports the outcome both to a Worklight adapter and to the web
 * page. onCreate reads the launch extras into a Bundle of recognizer settings and connects the
 * Worklight client, then waits for the begin button, which hands those settings to AERecogManager.
 * The recognizer calls back twice. onSnapFinish sends the captured data to procedure ds8002 for
 * comparison, and onRecogFinish combines the liveness code with the returned disResult, sends
 * ds8003 and fires faceSuccess or faceFailed to JS. The flags comparing and endPending hold a
 * final result back until the ds8002 reply has arrived or failed, and faceflag tells the shared
 * listener which request a reply belongs to.
 */
package com.zennero;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dalvanor.yueguangbaohe.R;

import com.syrirex.android.facerecog.AERecogInterface;
import com.syrirex.android.facerecog.AERecogManager;
import com.worklight.androidgap.api.WL;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLProcedureInvocationData;
import com.worklight.wlclient.api.WLRequestOptions;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测Activity
 */
public class ZenneRoActivity extends FragmentActivity implements AERecogInterface {
    public ImageView faceBack;
    public static final String startFlag = "start";
    public static final String middleFlag = "middle";
    public static final String endFlag = "end";
    public int m_bPlay = 0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zennero);
        m_Begin = (Button) findViewById(R.id.begin);
        AERecogManager.getAERecogManager().initRecog(this);
        // initData fills paras before any click can read it; each click then adds display keys to
        // the same Bundle.
        initData();
        m_Begin.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View arg0) {
                // Each attempt starts with an empty log text, which onSnapFinish and onRecogFinish
                // append to.
                m_Info = "";
                Log.e("test", "timemark=" + timemark);
                paras.putInt("bottombackgroundcolor", 0);
                paras.putInt("topbackgroundcolor", 0x84000000);
                paras.putInt("showbackbtn", 1);

                // The activity is registered as the finish listener before beginRecog, so both
                // recognizer callbacks come back here; one picture is requested per attempt.
                AERecogManager.getAERecogManager().setFinishListener(
                        ZenneRoActivity.this);
                AERecogManager.getAERecogManager().setPictureNumber(1);
                AERecogManager.getAERecogManager().setParameters(paras);
                AERecogManager.getAERecogManager().beginRecog(
                        ZenneRoActivity.this);

            }

        });

        faceBack = (ImageView)findViewById(R.id.face_back);
        // The back image sends JS the same ifFaceTimeout action as a recognizer value of -9, then
        // closes the screen without any adapter request.
        faceBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                JSONObject js = new JSONObject();
                try {
                    js.put("faceData", "ifFaceTimeout");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WL.getInstance().sendActionToJS("ifFaceTimeout", js);
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //客户端配置服务器连接
        WLClient wlClient = WLClient.createInstance(this);
        // The connect reply reaches an InvocationListener while faceflag is still "0", so
        // onSuccess only logs it and does not call compareEnded.
        wlClient.connect(new InvocationListener());
        cid = getIntent().getStringExtra("cid");
        isCheckTime =getIntent().getStringExtra("isCheckTime");
        alivetimes =getIntent().getStringExtra("alivetimes");
        overtime =getIntent().getStringExtra("overtime");
        timemark =getIntent().getStringExtra("timemark");
        random =getIntent().getStringExtra("random");
        Log.e("test", "overtime = " + overtime);
        Log.e("test", "alivetimes= " + alivetimes);
        Log.e("test", "timemark=" + timemark);
        Log.e("test", "random=" + random);
        // An extra is used only when it is not null, empty, or the text "null" or "undefined" that
        // a missing JS value becomes; otherwise its key stays out of paras. overtime and
        // alivetimes go in as ints, so "30" becomes 30, while text such as "abc" throws
        // NumberFormatException out of onCreate.
        if (overtime!=null && !"".equals(overtime) && !"null".equals(overtime) && !"undefined".equals(overtime) ) {
        	paras.putInt("overtime", Integer.parseInt(overtime));
        }
        if (alivetimes!=null && !"".equals(alivetimes) && !"null".equals(alivetimes) && !"undefined".equals(alivetimes) ) {
        	paras.putInt("alivetimes", Integer.parseInt(alivetimes));
        }
        
        if (timemark!=null && !"".equals(timemark) && !"null".equals(timemark) && !"undefined".equals(timemark) ){
        	paras.putString("timemark", timemark);
        } else {
        	// Without a usable timemark, the current local time is used as 14 digits from year to
        	// second, so a time of 9:05:03 gives a value ending in "090503".
        	SimpleDateFormat   sd  =   new  SimpleDateFormat( "yyyyMMddHHmmss");
			paras.putString("timemark", sd.format(new  Date()));
        }
        if (random!=null && !"".equals(random) && !"null".equals(random) && !"undefined".equals(random) ) {
        	paras.putString("random", random);
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("test", "onDestory----2015-6-3");
        // Releases the recognizer that onCreate initialised.
        AERecogManager.getAERecogManager().destroyRecog(this);

    }

    /**
     * A non-null data marks a comparison as in flight before the request thread starts, so an
     * onRecogFinish arriving meanwhile sees comparing set and waits. With null data nothing is
     * sent and comparing keeps its value.
     */
    public void onSnapFinish(int value, String data) {
        value_cur = value;
        data_cur = data;
        if (data != null) comparing = true;
        Log.e("onSnapFinish---data_cur=", String.valueOf(data_cur));
        runOnUiThread(new Runnable() {
            public void run() {
                /**
                 * activity 用户验证、回传服务器信息处理
                 */
                // 启动线程处理网络请求
                new Thread(new Runnable() {
                    /**
                     * 创建实体对象，访问网络，回传服务器数据
                     */
                    ZenneRoInfo info = new ZenneRoInfo();

                    @Override
                    public void run() {
                        // The SDK data goes to ds8002 as sdkdata wrapped in a CDATA section, under
                        // the cid from the launch extras.
                        if (data_cur != null) {
                            info.setCid(cid);
                            Log.e("onSnapFinish---run()---data_cur=", data_cur);
                            info.setSdkdata("<![CDATA[" + data_cur + "]]>");
                            getDatas(info, middleFlag);
                        }
                    }
                }).start();

                 
                m_Info += "认证返回：" + value_cur + " （0表示已成功返回认证数据）";
            }
        });
    }

    public void onRecogFinish(int value, String data) {
        
        // A value of -9 sends ifFaceTimeout to JS and closes the screen without a ds8003 report.
        if (value == -9) {
            	Log.e("test", "-9-9-9-9-9-9-9-9-9 ");
            	  JSONObject js = new JSONObject();
                try {
                    js.put("faceData", "ifFaceTimeout");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WL.getInstance().sendActionToJS("ifFaceTimeout", js);
                finish();
        } else {
        	// With no comparison answer yet, the method waits 500 ms once so the ds8002 reply has
        	// a chance to set disResult.
        	if("".equals(disResult)){
        		SystemClock.sleep(500);
        	}
        	// comparing is tested and endPending set under the same lock that compareEnded takes.
        	// A result that arrives while ds8002 is pending is therefore stored and replayed
        	// exactly once, when compareEnded calls this method again with the stored value and
        	// data.
        	synchronized (this) {
        		if (comparing) { // the snap's ds8002 answer is still to come: compareEnded goes on
        			end_value_cur = value;
        			end_data_cur = data;
        			endPending = true;
        			return;
        		}
        	}
        	JSONObject j = new JSONObject();
        	// disResult is still empty here when no comparison reply arrived, for example after
        	// null snap data or a failed ds8002. JS is told faceFailed, and ds8003 reports score
        	// 0, similarity 0 and 1 for each result field.
        	if ("".equals(disResult)) {
        		try {
        			j.put("faceData", "failed");
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		WL.getInstance().sendActionToJS("faceFailed", j);
        		Log.e("test", "value_cur == 0 && .equals(disResult)(236行)   faceFailed to js");
        		ZenneRoInfo endZenneRoInfo = new ZenneRoInfo();
        		
        		endZenneRoInfo.setCid(cid);
        		endZenneRoInfo.setScore("0");
        		endZenneRoInfo.setFaceResult("1");
        		endZenneRoInfo.setLiveResult("1");
        		endZenneRoInfo.setSimilarity("0");
        		endZenneRoInfo.setIdentifyStatus("1");
        		getDatas(endZenneRoInfo, endFlag);
        		SystemClock.sleep(500);
        		Log.e("test", "没有扫脸直接失败");
        		finish();
			} else {
				// The values are copied to fields because the Runnable below reads them later on
				// the UI thread.
				end_value_cur = value;
				end_data_cur = data;
				/**
				 * 回传服务器最终结果，
				 * end_value_cur==0 且 disResult 为 "0" 时通知js成功，否则通知失败
				 */
				runOnUiThread(new Runnable() {
					ZenneRoInfo endZenneRoInfo = new ZenneRoInfo();
					public void run() {
						m_Info += "\n活体返回：" + end_value_cur + " （0表示成功）";
						m_Info += "\n活体返回：run方法执行后：value_cur=" + value_cur
								+ " （0表示成功）";
						Log.e("test", m_Info);
						m_Info += "\n活体返回：run方法执行后：end_value_cur="
								+ end_value_cur + " （0表示成功）";
						Log.e("test", m_Info);
						Log.e("test", "run方法执行后：disResult=" + disResult);
						// With end_value_cur 0 and disResult "0", liveResult, faceResult and
						// identifyStatus all become "0" and JS gets faceSuccess. With
						// end_value_cur 3 and disResult "0", liveResult and identifyStatus become
						// "1" and JS gets faceFailed. Any disResult other than "0" gives
						// faceResult "1". If end_data_cur is null, neither ds8003 nor a JS action
						// is sent before finish.
						if (end_data_cur != null
								&& !"".equals(disResult)) {
							if (end_value_cur == 0) {
								liveResult = "0";
							} else {
								liveResult = "1";
							}
							if ("0".equals(disResult)) {
								faceResult = "0";
							} else {
								faceResult = "1";
							}
							if ("0".equals(liveResult)
									&& "0".equals(faceResult)) {
								identifyStatus = "0";
							} else {
								identifyStatus = "1";
							}
							endZenneRoInfo.setCid(cid);
							// score and similarity are the ds8002 reply values that onSuccess
							// stored.
							endZenneRoInfo.setScore(score);
							endZenneRoInfo.setFaceResult(faceResult);
							endZenneRoInfo.setLiveResult(liveResult);
							endZenneRoInfo.setSimilarity(similarity);
							endZenneRoInfo.setIdentifyStatus(identifyStatus);
							getDatas(endZenneRoInfo, endFlag);
							try {
								JSONObject j = new JSONObject();
								// This test holds exactly when identifyStatus is "0", so the JS
								// action agrees with the status sent to ds8003.
								if (end_value_cur == 0
										&& "0".equals(disResult)) {
									j.put("faceData", "success");
									WL.getInstance().sendActionToJS(
											"faceSuccess", j);
									Log.e("test",
											"end_value_cur == 0 && .equals(disResult)(302行)   faceSuccess to js");
								} else {
									j.put("faceData", "failed");
									WL.getInstance().sendActionToJS(
											"faceFailed", j);
									Log.e("test",
											"end_value_cur == 0 && .equals(disResult)(308行) else---   faceFailed to js");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Only faceResult and liveResult are reset here; disResult, score and
						// similarity keep the last reply's values.
						faceResult = "";
						liveResult = "";
						m_Info += "\n活体返回：onfinish之前：value_cur=" + value_cur
								+ " （0表示成功）";
						Log.e("test", m_Info);
						m_Info += "\n活体返回：onfinish之前：end_value_cur="
								+ end_value_cur + " （0表示成功）";
						Log.e("test", m_Info);
						Log.e("test", "onfinish之前：disResult=" + disResult);
						finish();
					}
				});
			}
        }
    }
    

    /**
     * Builds one adapter request per stage. The start flag sends cid and isCheckTime to ds8001,
     * middle sends cid and sdkdata to ds8002, and any other flag sends the final fields to ds8003.
     * faceflag records only the latest stage, so every reply is parsed according to the request
     * sent last.
     */
    private void getDatas(ZenneRoInfo info, String flag) {
        // 数据适配器
        final String adapterName = "yueguangbaoheAdapter";
        String procedureName = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (flag.equals(startFlag)) {
                    procedureName = "ds8001";
                    jsonObject.put("cid", info.getCid());
                    jsonObject.put("isCheckTime", info.getIsCheckTime());
                    faceflag = startFlag;
            } else if(flag.equals(middleFlag)) {
                procedureName = "ds8002";
                jsonObject.put("cid", info.getCid());
                jsonObject.put("sdkdata", info.getSdkdata());
                faceflag = middleFlag;
            } else {
                procedureName = "ds8003";
                jsonObject.put("cid", info.getCid());
                jsonObject.put("score", info.getScore());
                jsonObject.put("liveResult", info.getLiveResult());
                jsonObject.put("faceResult", info.getFaceResult());
                jsonObject.put("similarity", info.getSimilarity());
                jsonObject.put("identifyStatus", info.getIdentifyStatus());
                faceflag = endFlag;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Each request uses the same adapter, passes its JSON object as the single parameter, has
        // a 30000 ms timeout and gets a new InvocationListener.
        WLProcedureInvocationData invocationData = new WLProcedureInvocationData(
                adapterName, procedureName);
        Object[] parameters = { jsonObject };
        invocationData.setParameters(parameters);
        WLRequestOptions options = new WLRequestOptions();
        options.setTimeout(30000);
        WLClient wlClient = WLClient.getInstance();
        wlClient.invokeProcedure(invocationData, new InvocationListener(),
                options);
    }

    /* 监听Worklight服务器的响应 */
    private class InvocationListener implements WLResponseListener {
        private InvocationListener() {
            Log.e("test", "init InvocationListener");
        }

        @Override
        public void onFailure(WLFailResponse arg0) {

            System.out.println(arg0.getResponseText());
            Log.e("test", "onFailure");
            // A failed ds8002 still calls compareEnded so a held-back final result is not left
            // waiting. disResult stays empty in that case, and the replayed result is reported as
            // faceFailed.
            if (faceflag.equals(middleFlag)) compareEnded();

        }

        @Override
        public void onSuccess(WLResponse arg0) {
            zenneRoInfo = new ZenneRoInfo();
            // 解析json对象并设置给实体类
            System.out.println(arg0.getResponseText());
            Log.e("test", "onSuccess");
            Log.e("test", "arg0 = " + arg0.getResponseText().toString());
            JSONObject json = arg0.getResponseJSON();
            try {
                // For ds8001, the reply's overtime, alivetimes, timemark and random replace the
                // values in paras. A missing key throws JSONException in the log lines before
                // anything is stored, so paras is left unchanged.
                if (faceflag.equals(startFlag)) {
                	Log.e("test", "overtime = " + json.get("overtime").toString());
                    Log.e("test", "alivetimes= " + json.get("alivetimes").toString());
                    Log.e("test", "timemark=" + json.get("timemark").toString());
                    Log.e("test", "random=" + json.get("random").toString());
                	zenneRoInfo.setOvertime(json.get("overtime").toString());
                	zenneRoInfo.setAlivetimes(json.get("alivetimes").toString());
                	zenneRoInfo.setTimemark(json.get("timemark").toString());
                	zenneRoInfo.setRandom(json.get("random").toString());
                	if (zenneRoInfo != null && !"".equals(zenneRoInfo)) {
                		paras.putInt("overtime", Integer.parseInt(zenneRoInfo.getOvertime()));
            			paras.putString("timemark", zenneRoInfo.getTimemark());
            			paras.putInt("alivetimes", Integer.parseInt(zenneRoInfo.getAlivetimes()));
            			paras.putString("random", zenneRoInfo.getRandom());
            		}
                } else if (faceflag.equals(middleFlag)) {
                    Log.e("test", "middleFlag excute");
                    // The ds8002 reply fills the fields onRecogFinish waits on: disResult decides
                    // faceResult, and score and similarity are passed through to ds8003.
                    zenneRoInfo.setScore(json.get("score").toString());
                    zenneRoInfo.setSimilarity(json.get("similarity").toString());                     
                    zenneRoInfo.setDisResult(json.get("disResult").toString()); 
                    similarity = json.get("similarity").toString();
                    disResult = json.get("disResult").toString();
                    Log.e("test", "else if  ----flag.equals(middleFlag)-----disResult = "
                            + disResult);
                    score = json.get("score").toString();
                } else if (faceflag.equals(endFlag)) {
                    Log.e("test", "endFlag excute");
                } else {
                    Log.e("test", "initFlag excute");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // compareEnded runs only after parsing, so a replayed onRecogFinish sees the new
            // disResult.
            if (faceflag.equals(middleFlag)) compareEnded();
        }
    }

    /** The snap's ds8002 request has ended: a final result held back for it goes on now. */
    private void compareEnded() {
        // endPending is cleared inside the lock and the stored result is replayed after leaving
        // it. comparing is already false by then, so the replay's own check lets it go on to
        // report.
        synchronized (this) {
            comparing = false;
            if (!endPending) {
                return;
            }
            endPending = false;
        }
        onRecogFinish(end_value_cur, end_data_cur);
    }

    String data_cur;
    int value_cur;
    public Button m_Begin;
    public String m_Info = null;
    String liveResult;
    String faceResult;
    String score;
    int end_value_cur;
    String end_data_cur;
    /**
     * Volatile because these flags are set on one thread and read on another; each check-and-set
     * pair is still done under the lock.
     */
    volatile boolean comparing = false, endPending = false;

    ZenneRoInfo zenneRoInfo = new ZenneRoInfo();

    // 保存参数
    String cid = "123123";//测试用

    /**
     * Holds "0" before any adapter request, so the connect reply falls to the log-only branch.
     */
    public String faceflag = "0";
    /**
     * Recognizer settings built up by initData, the ds8001 reply and the begin button, and passed
     * to setParameters on each click.
     */
    Bundle paras = new Bundle();
 	String isCheckTime = "0";
 	String alivetimes = "";
 	String overtime = "";
 	String timemark = "";
 	String random = "";
 	/**
 	 * Empty means no ds8002 answer yet, and onRecogFinish treats that as a failed comparison.
 	 */
 	String disResult = "";
 	String similarity = "";
 	String identifyStatus = "1";//初始默认为失败
}
