package cn.com.dalvanor.yueguangbaohe.util;

/**
 * Description: 字符串工具类
 */
public class StringUtil {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
