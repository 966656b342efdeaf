/*
 * Base activity whose lifecycle callbacks log the concrete subclass name, so each screen's
 * transitions can be traced. On create it hides the title bar, logs the screen size in pixels and
 * adds itself to ActivityRegistry; on destroy it dismisses any dialog a subclass left in the
 * shared field and removes itself from the registry again.
 */
package com.syrirex.android.facerecog.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.syrirex.android.facerecog.ActivityRegistry;

public class BaseActivity extends Activity
{
	/**
	 * Subclasses may keep their current dialog here; onDestroy dismisses and clears it so the
	 * dialog does not outlive this activity's window.
	 */
	protected AlertDialog dialog;
	
	private int state = 0;
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onCreate() invoked!!");
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//判断屏幕的大小
		int[] size = new int[2];
		// Width and height are only logged; the size array is not read anywhere else.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		size[0] = screenWidth;
		size[1] = screenHeight;
		Log.e("BaseActivity 当前屏幕分辨率 ", "宽：" + size[0] + "----高" + size[1]);
		
		// 添加到stack中管理
		ActivityRegistry.getInstance();
		// Paired with the removal in onDestroy, so the registry is given each activity between its
		// creation and destruction.
		ActivityRegistry.add(this);
	}
	
	@Override
	public void onDestroy()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onDestroy() invoked!!");
		super.onDestroy();
		// The dialog field may never have been assigned, hence the null check.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		ActivityRegistry.getInstance();
		ActivityRegistry.remove(this);
	}
	
	@Override
	protected void onPause()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onPause() invoked!!");
		super.onPause();
	}
	
	@Override
	protected void onRestart()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onRestart() invoked!!");
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onResume() invoked!!");
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onStart() invoked!!");
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		Log.d("BaseActivity", getClass().getSimpleName() + " onStop() invoked!!");
		super.onStop();
	}
	
}
