/*
 * Cordova plugin that, for the action "chinapayh5", takes the page URL and the return URL from
 * arguments 0 and 1 and launches ValbedorH5Activity with them as extras. It returns true for every
 * action and never uses the callback.
 */
package com.valbedor;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ValbedorUtil extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("chinapayh5")) {
			System.out.println(args);
			String url_h5 = args.opt(0).toString();
			String bgRetUrl = args.opt(1).toString();
			Intent it = new Intent(cordova.getActivity(), ValbedorH5Activity.class);
			it.putExtra("url_h5", url_h5);
			it.putExtra("bgRetUrl", bgRetUrl);
			cordova.getActivity().startActivity(it);
		}
		return true;
	}
}
