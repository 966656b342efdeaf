package cn.com.dalvanor.yueguangbaohe.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地聊天数据库：聊天记录表和未读消息表。
 */
class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "chat.db";
	private static final int DB_VERSION = 1;

	static final String TABLE_CHAT_RECORD = "chat_record";
	static final String TABLE_UNREAD_MSG = "unread_msg";

	private static DBHelper instance = null;

	private Context context;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * 同一个应用的各 DAO 共用一个数据库连接
	 */
	static synchronized DBHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DBHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CHAT_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " u_id TEXT, sessionId TEXT, mobileNumber TEXT, name TEXT, date INTEGER,"
				+ " message TEXT, icon TEXT, type INTEGER, fromMobileNumber TEXT, isComMeg INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_UNREAD_MSG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " mobileNumber TEXT, fromMobileNumber TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
