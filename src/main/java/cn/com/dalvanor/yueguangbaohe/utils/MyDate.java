package cn.com.dalvanor.yueguangbaohe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDate {

	/**
	 * The time of a message as shown above it, in the pattern that TimeParser reads: for example
	 * "05/01 10:00".
	 */
	public static String getDate(long time) {
		return new SimpleDateFormat("MM/dd HH:mm").format(new Date(time));
	}
}
