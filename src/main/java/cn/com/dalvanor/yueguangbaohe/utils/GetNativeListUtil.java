package cn.com.dalvanor.yueguangbaohe.utils;

import cn.com.dalvanor.yueguangbaohe.SNSApplication;
import cn.com.dalvanor.yueguangbaohe.db.dao.UnReadMsgDAO;
import cn.com.dalvanor.yueguangbaohe.entity.UnreadCountsEntity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetNativeListUtil extends CordovaPlugin {
    private UnReadMsgDAO dao = new UnReadMsgDAO(SNSApplication.mContext);
    @Override
    public boolean execute(String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        if(action.equals("systemnotification")){
            dao.deleteUnReadChat("-1",args.getString(0));
        }else{
           UnreadCountsEntity countsEntity =  dao.queryUnreadChatCounts();
            callbackContext.success(countsEntity.toJsonObject().toString());
        }
        return true;
    }
}
