package cn.com.dalvanor.yueguangbaohe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dalvanor.yueguangbaohe.entity.UnreadCountsEntity;

/**
 * 未读消息：每收到一条消息记一行（发送者 mobileNumber，接收者 fromMobileNumber），
 * 打开与该发送者的会话或在已打开的会话中显示时删除。系统通知的发送者为 "-1"。
 */
public class UnReadMsgDAO {

	private DBHelper helper;

	public UnReadMsgDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 记录一条 mobileNumber 发给 fromMobileNumber 的未读消息
	 */
	public boolean addUnReadChat(String mobileNumber, String fromMobileNumber) {
		ContentValues values = new ContentValues();
		values.put("mobileNumber", mobileNumber);
		values.put("fromMobileNumber", fromMobileNumber);
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.insert(DBHelper.TABLE_UNREAD_MSG, null, values) != -1;
	}

	/**
	 * 删除 mobileNumber 发给 fromMobileNumber 的全部未读消息
	 */
	public void deleteUnReadChat(String mobileNumber, String fromMobileNumber) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DBHelper.TABLE_UNREAD_MSG, "mobileNumber = ? AND fromMobileNumber = ?",
				new String[] {mobileNumber, fromMobileNumber});
	}

	/**
	 * 按发送者统计未读消息数
	 */
	public UnreadCountsEntity queryUnreadChatCounts() {
		UnreadCountsEntity countsEntity = new UnreadCountsEntity();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT mobileNumber, COUNT(*) FROM " + DBHelper.TABLE_UNREAD_MSG
				+ " GROUP BY mobileNumber", null);
		try {
			while (cursor.moveToNext()) {
				countsEntity.putCount(cursor.getString(0), cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		return countsEntity;
	}
}
