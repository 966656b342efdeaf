package cn.com.dalvanor.yueguangbaohe.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dalvanor.yueguangbaohe.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天记录的本地存储
 */
public class ChatRecordDAO {

	private DBHelper helper;

	public ChatRecordDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 保存一条聊天记录，返回是否保存成功
	 */
	public boolean addAnChatRecord(ChatMsgEntity entity) {
		ContentValues values = new ContentValues();
		values.put("u_id", entity.getU_id());
		values.put("sessionId", entity.getSessionId());
		values.put("mobileNumber", entity.getMobileNumber());
		values.put("name", entity.getName());
		values.put("date", entity.getDate());
		values.put("message", entity.getMessage());
		values.put("icon", entity.getIcon());
		values.put("type", entity.getType());
		values.put("fromMobileNumber", entity.getFromMobileNumber());
		values.put("isComMeg", entity.getIsComMeg());
		SQLiteDatabase db = helper.getWritableDatabase();
		long rowId = db.insert(DBHelper.TABLE_CHAT_RECORD, null, values);
		if (rowId != -1) {
			entity.setId((int) rowId);
		}
		return rowId != -1;
	}

	/**
	 * 分页查询会话记录。param 为 sessionId，或 "sessionId%%id" 表示查 id 之前的记录；
	 * 取最近的 count 条（跳过 offset 条），按时间先后返回，相隔一分钟以上的记录显示时间。
	 */
	public List<ChatMsgEntity> queryChatRecordByPage(String param, int offset, int count) {
		String selection = "sessionId = ?";
		String[] selectionArgs;
		int split = param.indexOf("%%");
		if (split >= 0) {
			selection += " AND id < ?";
			selectionArgs = new String[] {param.substring(0, split), param.substring(split + 2)};
		} else {
			selectionArgs = new String[] {param};
		}
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_CHAT_RECORD, null, selection, selectionArgs,
				null, null, "id DESC", offset + "," + count);
		try {
			while (cursor.moveToNext()) {
				ChatMsgEntity entity = new ChatMsgEntity(
						cursor.getString(cursor.getColumnIndexOrThrow("sessionId")),
						cursor.getString(cursor.getColumnIndexOrThrow("mobileNumber")),
						cursor.getString(cursor.getColumnIndexOrThrow("name")),
						cursor.getLong(cursor.getColumnIndexOrThrow("date")),
						cursor.getString(cursor.getColumnIndexOrThrow("message")),
						cursor.getString(cursor.getColumnIndexOrThrow("icon")),
						cursor.getInt(cursor.getColumnIndexOrThrow("type")),
						cursor.getString(cursor.getColumnIndexOrThrow("fromMobileNumber")),
						cursor.getInt(cursor.getColumnIndexOrThrow("isComMeg")));
				entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				entity.setU_id(cursor.getString(cursor.getColumnIndexOrThrow("u_id")));
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		Collections.reverse(list);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setShowTimeFlag(i == 0
					|| Math.abs(list.get(i).getDate() - list.get(i - 1).getDate()) > 60000);
		}
		return list;
	}
}
