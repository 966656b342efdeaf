package cn.com.dalvanor.yueguangbaohe.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条聊天记录。mobileNumber 是会话对方的号码，fromMobileNumber 是本机用户的号码；
 * isComMeg 为 1 表示本机发出，0 表示收到。id 是本地数据库的行号，u_id 是消息的唯一标识。
 */
public class ChatMsgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String u_id;
	private String sessionId;
	private String mobileNumber;
	private String name;
	private long date;
	private String message;
	private String icon;
	private int type;
	private String fromMobileNumber;
	private int isComMeg;
	private boolean showTimeFlag = false;
	private boolean sendSuccessFlag = true;

	public ChatMsgEntity() {
	}

	public ChatMsgEntity(String sessionId, String mobileNumber, String name, long date,
			String message, String icon, int type, String fromMobileNumber, int isComMeg) {
		this.sessionId = sessionId;
		this.mobileNumber = mobileNumber;
		this.name = name;
		this.date = date;
		this.message = message;
		this.icon = icon;
		this.type = type;
		this.fromMobileNumber = fromMobileNumber;
		this.isComMeg = isComMeg;
	}

	/**
	 * 发送用的消息体：mobileNumber 写发送者自己的号码，接收方用它匹配会话对方。
	 */
	public String toJsonStr() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", u_id);
			object.put("name", name);
			object.put("content", message);
			object.put("type", type);
			object.put("icon", icon);
			object.put("mobileNumber", fromMobileNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFromMobileNumber() {
		return fromMobileNumber;
	}

	public void setFromMobileNumber(String fromMobileNumber) {
		this.fromMobileNumber = fromMobileNumber;
	}

	public int getIsComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(int isComMeg) {
		this.isComMeg = isComMeg;
	}

	public boolean isShowTimeFlag() {
		return showTimeFlag;
	}

	public void setShowTimeFlag(boolean showTimeFlag) {
		this.showTimeFlag = showTimeFlag;
	}

	public boolean isSendSuccessFlag() {
		return sendSuccessFlag;
	}

	public void setSendSuccessFlag(boolean sendSuccessFlag) {
		this.sendSuccessFlag = sendSuccessFlag;
	}
}
