/*
 * Runs a camera screen that reads a bank card number and returns it to the caller. On creation it
 * copies a recognition dictionary from assets into app storage and hands its path to the native
 * engine. The camera opens once the preview surface exists, and a CaptureActivityHandler does the
 * decoding. Results arrive through handleDecode, which stops the preview, strips non-digits and
 * splits the number into four-digit groups across up to five edit fields. Confirming returns the
 * joined fields under "bankCardNum" with result code 100. The hasSurface flag links onResume to
 * the surface callbacks, and onPause stops the handler before closing the camera driver.
 */
package com.tallefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvanor.yueguangbaohe.R;

import com.tallefen.camera.CameraManager;
import com.tallefen.decoding.CaptureActivityHandler;
import com.tallefen.decoding.InactivityTimer;
import com.tallefen.view.ViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	
	/**
	 * Created by initCamera only when null and set back to null in onPause, so each resume builds
	 * a new handler and getHandler returns null while paused.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume opens the camera directly only
	 * when it is already true.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	/**
	 * Set false in onCreate, and while false playBeepSoundAndVibrate starts no sound.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private static final String TAG = CaptureActivity.class.getSimpleName();
	private InactivityTimer inactivityTimer;
	private int time;
	private Button backBtn; //返回按钮
	private Button imFlash; //闪光灯按钮
	/**
	 * Tracks the flashlight state for OnFlashBtnClick's toggle; handleDecode sets it false when it
	 * turns the light off.
	 */
	private boolean bLight;//用于状态
	private TextView title;
	/**
	 * The four-digit groups of the last recognised number, filled by handleDecode; num5 holds any
	 * digits past the sixteenth.
	 */
	private String num1 = "";
	private String num2 = "";
	private String num3 = "";
	private String num4 = "";
	private String num5 = "";
	private Button ifok;
	private Bitmap logo = null;
	
	private EditText txtResult1;
	private EditText txtResult2;
	private EditText txtResult3;
	private EditText txtResult4;
	private EditText txtResult5;
	
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 130L;
	/**
	 * Played once, since vibrate gets repeat index -1: wait 0 ms, vibrate 70 ms, pause 10 ms,
	 * vibrate 40 ms.
	 */
	private static final long VIBRATE_PATTERN[] = {0, 70, 10, 40 };
	
	/**
	 * The comparison baseline used by CheckIsEqual.
	 */
	private DALRAVEXResult cardlast = null; // 上次识别结果
	private DALRAVEXResult cardcurt = null; // 当前最终识别结果
	/**
	 * Counts the times CheckIsEqual saw a number that differs from the stored one; surfaceCreated
	 * resets it to 0.
	 */
	private int recoEpoch;
	
	@Override
	public void onCreate(Bundle icicle) {
		int sdkversion = android.os.Build.VERSION.SDK_INT;

		super.onCreate(icicle);
		setContentView(R.layout.bank_main);
		// CameraManager must be initialised here, before onResume and initCamera call
		// CameraManager.get().
		CameraManager.init(getApplication());
		// The dictionary is prepared before any camera work; if this fails a dialog is shown, but
		// the activity keeps running.
		InitDict(getFilesDir().getAbsolutePath());
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		
		txtResult1 = (EditText) findViewById(R.id.txtResult1);
		// The result fields stay hidden until handleDecode has digits to show.
		txtResult1.setVisibility(View.GONE);
		txtResult2 = (EditText) findViewById(R.id.txtResult2);
		txtResult2.setVisibility(View.GONE);
		txtResult3 = (EditText) findViewById(R.id.txtResult3);
		txtResult3.setVisibility(View.GONE);
		txtResult4 = (EditText) findViewById(R.id.txtResult4);
		txtResult4.setVisibility(View.GONE);
		txtResult5 = (EditText) findViewById(R.id.txtResult5);
		txtResult5.setVisibility(View.GONE);
		
		title = (TextView) findViewById(R.id.title1);
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		title.setText("请将银行卡正面置于此区域，尝试对齐边缘。");
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		time = 0;
		recoEpoch = 0;
		bLight = false;
		playBeep = false;
	    vibrate = true;
	    
		
		backBtn = (Button)findViewById(R.id.backBtn); //返回按钮
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View button) {
				CaptureActivity.this.finish();
			}
		});
		
		ifok = (Button)findViewById(R.id.ifok);
		ifok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View button) {
				Intent intent =new Intent();  
				// Joins the text in the five fields, so any digits the user corrected by hand are
				// returned rather than the raw recognised number.
				intent.putExtra("bankCardNum",txtResult1.getText().toString()+txtResult2.getText().toString()+txtResult3.getText().toString()+txtResult4.getText().toString()+txtResult5.getText().toString());   
				setResult(100,intent);    
				CaptureActivity.this.finish();     
			}
		});
		
		// The confirm button stays hidden until a number has been recognised.
		ifok.setVisibility(View.GONE);
		viewfinderView.setLogo(logo);
		
		// sdk version 大于等于19时使用半透明导航栏
		if(sdkversion >= Build.VERSION_CODES.KITKAT) getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	
	// Native: Data Path
	private byte[] dbpath = null;
	
	/**
	 * Copies zocr0.lib from assets into dictpath unless it is already there, then passes the
	 * directory path to nativeInit as zero-terminated bytes. Returns true only when nativeInit
	 * returns zero or more; a failed copy or a negative init code shows a dialog and returns
	 * false.
	 */
	public boolean InitDict(String dictpath) {
		boolean bResult = false;
		String filepath = "";
		// A fixed 256-byte buffer that holds the path characters plus one terminating zero.
		dbpath = new byte[256];
		
		String strlibfile = dictpath+"/zocr0.lib";
		if(! CheckExist(strlibfile) ){
			File dir = new File(dictpath);
			if(!dir.exists()) dir.mkdirs();
			boolean bcret = copyFile("zocr0.lib", dictpath+"/zocr0.lib");
			if(! bcret){
				AlertDialog.Builder bdr = new AlertDialog.Builder(this);
				bdr.setTitle("EXTrans dict Copy ERROR!\n");
				bdr.setMessage(dictpath+" can not be found!");
				bdr.setCancelable(true);
				bdr.create().show();
				return bResult;
			}
		}

		filepath = dictpath;
		// Each char is narrowed to a single byte, so an ASCII path passes through unchanged.
		for(int i=0; i<filepath.length(); i++)dbpath[i] = (byte)filepath.charAt(i);
		dbpath[filepath.length()] = '\0';

		// A negative return from the native engine means initialisation failed.
		int nres = DALRAVEXReco.nativeInit(dbpath);

		// Check Error
		if(nres < 0) {
			Log.d("ExTranslator.nativeExInit", "Init Error = " + nres);
			AlertDialog.Builder bdr = new AlertDialog.Builder(this);
			bdr.setTitle("EXTrans dict Init ERROR!\n");
			bdr.setMessage(filepath+" can not be found!");
			bdr.setCancelable(true);
			bdr.create().show();
		}
		else bResult = true;

		return bResult;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		imFlash = (Button) findViewById(R.id.imFlash);
		// Shown again on every resume, because handleDecode hides it after a result.
		imFlash.setVisibility(View.VISIBLE);
		
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When the surface survived the pause, the camera reopens at once; otherwise
		// surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Camera preview needs push buffers on old API levels; newer platforms ignore this
			// setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the driver is closed, and clearing it lets initCamera
		// create a fresh one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface, then creates the decode handler if none exists. If
	 * opening throws, it shows a dialog and returns with no handler, so no decoding runs.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			AlertDialog.Builder bdr = new AlertDialog.Builder(this);
			bdr.setTitle("Camera open ERROR!\n");
			bdr.setMessage("The camera can not be opened!");
			bdr.setCancelable(true);
			bdr.create().show();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
	
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height){}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
		// A non-empty newNum means a number was already on screen. In that case the view is reset
		// to scanning: fields and confirm hidden, text cleared through handleDecode(null),
		// recognition state dropped and autofocus restarted.
		if(newNum != null && !"".equals(newNum)){
			txtResult1.setVisibility(View.GONE);
			txtResult2.setVisibility(View.GONE);
			txtResult3.setVisibility(View.GONE);
			txtResult4.setVisibility(View.GONE);
			txtResult5.setVisibility(View.GONE);
			ifok.setVisibility(View.GONE);
			TextPaint tp = title.getPaint();
	        tp.setFakeBoldText(true);
			title.setText("请将银行卡正面置于此区域，尝试对齐边缘。");
			handleDecode(null);
			cardlast = null;
			cardcurt = null;
			recoEpoch = 0;
			if (handler != null) handler.restartAutoFocus();
		}
	}
	/**
	 * The digits-only form of the last recognised number; it stays empty until handleDecode gets a
	 * non-empty result.
	 */
	private String newNum = ""; //银行卡号
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * With null it records activity and clears the fields. With a result it stops the preview,
	 * draws the card image, changes the title and shows the digit groups with the confirm button.
	 * Any result, even one with an empty number, sets cardcurt and triggers the vibration.
	 */
	public void handleDecode(DALRAVEXReco result) {
		inactivityTimer.onActivity();
		if(result == null) {
			txtResult1.setText("");
			txtResult2.setText("");
			txtResult3.setText("");
			txtResult4.setText("");
			txtResult5.setText("");
		} else {
			// The preview stops so the image stays frozen while the user checks the number.
			CameraManager.get().stopPreview();
			
			viewfinderView.drawResultBitmap(result.cardcode);
			title.setTextSize(17f);
			// Pads the title by 100 dp on the left and 3 dp on top, converted to pixels for this
			// screen's density.
			int p0 = dipToPx(CaptureActivity.this, 100); // 左px
    		int p1 = dipToPx(CaptureActivity.this, 3); // 上px
    		int p2 = dipToPx(CaptureActivity.this, 0); // 右px
    		int p3 = dipToPx(CaptureActivity.this, 0); // 下px
    		title.setPadding(p0,p1,p2,p3); // 参数px,传入转换好的p0，p1，p2，p3;
			title.setText("请核对银行卡信息后进行确认，如银行卡号有误，请返回重拍。");
	
			if (!"".equals(result.cardcode.strNumbers)) { // 结果不为空。
				Pattern pattern = Pattern.compile("[^0-9]"); // 只提取数字 其他过滤掉不要
				// Removes every non-digit. "6222 0212-3" becomes "622202123".
				newNum = pattern.matcher(result.cardcode.strNumbers).replaceAll("");
				// The Math.min bounds keep the substrings in range for short numbers. Example: 13
				// digits "6222021234567" gives 6222 / 0212 / 3456 / 7, and 16 digits fill all four
				// groups.
				if(newNum.length() <= 16){ // 不超过16位
					int len = newNum.length();
					num1 = newNum.substring(0, Math.min(4, len));
					num2 = newNum.substring(Math.min(4, len), Math.min(8, len));
					num3 = newNum.substring(Math.min(8, len), Math.min(12, len));
					num4 = newNum.substring(Math.min(12, len), len);
					txtResult1.setText(num1);
					txtResult2.setText(num2);
					txtResult3.setText(num3);
					txtResult4.setText(num4);
					txtResult1.setVisibility(View.VISIBLE);
					txtResult2.setVisibility(View.VISIBLE);
					txtResult3.setVisibility(View.VISIBLE);
					txtResult4.setVisibility(View.VISIBLE);
					ifok.setVisibility(View.VISIBLE);
				}else { // 超过16位
					num1 = newNum.substring(0, 4);
					num2 = newNum.substring(4, 8);
					num3 = newNum.substring(8, 12);
					num4 = newNum.substring(12, 16);
					num5 = newNum.substring(16); 
					txtResult1.setText(num1);
					txtResult2.setText(num2);
					txtResult3.setText(num3);
					txtResult4.setText(num4);
					txtResult5.setText(num5);
					txtResult1.setVisibility(View.VISIBLE);
					txtResult2.setVisibility(View.VISIBLE);
					txtResult3.setVisibility(View.VISIBLE);
					txtResult4.setVisibility(View.VISIBLE);
					txtResult5.setVisibility(View.VISIBLE);
					ifok.setVisibility(View.VISIBLE);
				}
				
				// Once a number is shown the flashlight is turned off and its button is hidden;
				// onResume shows the button again.
				CameraManager.get().disableFlashlight();
				bLight = false;
				imFlash = (Button) findViewById(R.id.imFlash);
				imFlash.setVisibility(View.GONE);
				
			} else {
				txtResult1.setText("");
				txtResult2.setText("");
				txtResult3.setText("");
				txtResult4.setText("");
				txtResult5.setText("");
			}
			playBeepSoundAndVibrate();
			cardcurt = result.cardcode;
		}
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null)
			mediaPlayer.start();
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_PATTERN, -1);
		}
	}

	/**
	 * Rewinds the player after each play, so the next start plays from the beginning.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false means the activity does not consume touch events.
		return false;
	}

	// 从assets复制文件
	public boolean copyFile(String fromFile, String toFile)   
	 {   
	  // Streams the asset to toFile in 1 KB chunks, overwriting any existing file, and returns
	  // true when done. On any exception it closes whichever streams were opened, deletes the
	  // target and returns false.
	  InputStream is = null;
	  FileOutputStream fs = null;
	  try{   
	   int bytesum = 0;   
	   int byteread = 0;
		  
	   is = getResources().getAssets().open(fromFile);
	   File newfile = new File(toFile);   
	   fs = new FileOutputStream(newfile);
	   byte[] buffer = new byte[1024];
	   
	   while ((byteread = is.read(buffer)) != -1)   
	   {   
	    bytesum += byteread; //字节数 文件大小    
	    fs.write(buffer, 0, byteread);   
	   }   
	   is.close();
	   fs.close();
	   return true;
		  
	  }   
	  catch(Exception e)   
	  {   
	   try { if(is != null) is.close(); if(fs != null) fs.close(); } catch(IOException ce) {}
	   // A copy that failed midway leaves no partial dictionary for the next start to take.
	   new File(toFile).delete();
	   return false;   
	  }   
	 }
	
	public boolean CheckExist(String filepath) {
		boolean result = false;
		
		// Returns true for any existing path, whether file or directory.
		File f=new File(filepath);
       if(f.exists()){//判断文件是否存在
    	   result = true;
       }
       
		return result;
	}
	
	// 连贯两次相同识别结果
	public boolean CheckIsEqual(DALRAVEXResult cardcur) {
		// The first call stores the number and returns false. Later calls return true when the
		// digits match the stored ones. Otherwise the new number is stored and recoEpoch grows,
		// which forces true once it passes 5. A match does not reset recoEpoch, so the sequence A,
		// B, C, D, E, F, G returns true at G, the sixth change.
		boolean bEqual = false;
		
		if(cardlast == null){
			cardlast = cardcur;
			recoEpoch = 0;
		}
		else if(cardlast.strNumbers.equals(cardcur.strNumbers)){
			bEqual = true;
		}
		else{
			cardlast = cardcur; // 全新的号码
			recoEpoch ++;
			if(recoEpoch > 5) bEqual = true;
		}
		
		return bEqual;
	}
	
	public void OnShotBtnClick(View view) {
		// 设置图片保存标志
		CameraManager.get().SetSaveFlag(true);
	}
	
	public void TimeOutMessage() {
		// Forwards the timeout to the viewfinder view.
		viewfinderView.settimeout();
	}
	
	// 闪光灯开关
	public void OnFlashBtnClick(View view) {
		if (bLight) {
			CameraManager.get().disableFlashlight();
			bLight = false;
		}else{
			CameraManager.get().enableFlashlight();
			bLight = true;
		}
	}
	
	/**
	 * 是否有识别结果
	 */
	public boolean IsHaveResult(){
		// Becomes true once handleDecode receives any non-null result, and only surfaceCreated
		// clears it.
		return cardcurt != null;
	}
	public String sdkVersion(){
		return "1.0";
	}
	public String sdkBuildDate(){
		return "2015.02.01";
	}
	
	/**
	 * 取得当前识别结果的文本。
	 * 如果当前无识别结果，则返回null。
	 */
	public String getResultText(){
		// Returns the result's text, which holds the card number and the elapsed recognition time.
		String num = null;

		if(cardcurt != null)
			num = cardcurt.getText();
		
		return num;
	}
	
	/**
	  * Convert pixels to dp
	  */
    public static int pxToDip(Context context, int pxValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
    	// Divides by the display density and rounds half away from zero. At density 2.0, 25 px
    	// gives 12.5 + 0.5, which is 13, and -25 px gives -13.
    	return (int) (pxValue / scale + (pxValue >= 0 ? 0.5f : -0.5f));
    }
    
	/**
	  * Covert dp to pixels
	  */
    public static int dipToPx(Context context, int dipValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
    	// Multiplies by the display density and rounds half away from zero. At density 1.5, 3 dp
    	// gives 4.5 + 0.5, which is 5, and 0 dp stays 0.
    	return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
    }
}
