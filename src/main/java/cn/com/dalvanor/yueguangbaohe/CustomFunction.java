/*
 * Cordova plugin that copies the first JavaScript argument to the system clipboard when the action
 * is "copyURL" and reports the result back through the callback context.
 */
package cn.com.dalvanor.yueguangbaohe;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class CustomFunction extends CordovaPlugin{
	
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		 boolean result = false;
		 if ("copyURL".equals(action)){
			 // 得到剪贴板管理器  
			 ClipboardManager clipboardService = (ClipboardManager) cordova.getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		     // An empty args array sends no callback at all; a null or empty first string reports
		     // "copy empty!" without touching the clipboard.
		     if(args!=null&&args.length()>0){
		    	 if(args.getString(0)==null||args.getString(0).isEmpty()){
		    		 callbackContext.success("copy empty!");
		        	} else {
		    	 ClipData clip = ClipData.newPlainText("copy text", args.getString(0));
		    	 clipboardService.setPrimaryClip(clip);
		    	 callbackContext.success("success!");
		    	 }
		     }
		     // Returns true for "copyURL" even when no callback was sent; any other action returns
		     // false, which Cordova treats as an unrecognised action.
		     result = true;
		 }
	return result;
	}

}
