package cn.com.dalvanor.yueguangbaohe.common.util;

import cn.com.dalvanor.yueguangbaohe.common.ioc.ClassWrapper;

import java.lang.reflect.Field;

public class CommonUtils {

	/**
	 * 获取类型及其父类型声明的所有字段（包括私有字段）
	 */
	public static Field[] getDeclaredFields(Class<?> clazz) {
		return new ClassWrapper(clazz).getDeclaredFields();
	}
	
}
