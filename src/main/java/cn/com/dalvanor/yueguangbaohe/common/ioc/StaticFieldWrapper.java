package cn.com.dalvanor.yueguangbaohe.common.ioc;

import java.lang.reflect.Field;

/**
 * 描述类的静态字段。
 * 
 *
 */
public class StaticFieldWrapper {

	protected Class<?> clazz = null;

	protected Field field = null;

	/**
	 * 实例化类的静态字段对象。
	 * 
	 * @param expression
	 *            字段表达式
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 * @throws NoSuchFieldException
	 */
	public StaticFieldWrapper(String expression) throws SecurityException, NoSuchFieldException,
            ClassNotFoundException {

		// Splits at the last dot, so "java.lang.Integer.MAX_VALUE" gives class java.lang.Integer
		// and field MAX_VALUE. With no dot, pos is -1 and substring throws.
		int pos = expression.lastIndexOf(".");
		String className = expression.substring(0, pos);
		String fieldName = expression.substring(pos + 1);

		this.clazz = Class.forName(className);
		// getField finds only public fields, including inherited ones.
		this.field = this.clazz.getField(fieldName);
	}

	/**
	 * 获取字段值
	 * 
	 * @return
	 */
	public Object getValue() throws IllegalArgumentException, IllegalAccessException {

		this.field.setAccessible(true);
		// For a static field the object argument is ignored.
		return this.field.get(this.clazz);
	}

	/**
	 * 获取所在类型
	 * 
	 * @return the clazz
	 */
	public Class<?> getClazz() {

		return this.clazz;
	}

	/**
	 * 获取类型字段
	 * 
	 * @return the field
	 */
	public Field getField() {

		return this.field;
	}

}
