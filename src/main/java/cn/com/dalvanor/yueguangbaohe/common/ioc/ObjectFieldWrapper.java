/*
 * Binds an object to one of its fields by name and reads or writes that field through reflection.
 * The constructor resolves the field with ClassWrapper, searching superclasses too, and makes it
 * accessible. getValue and setValue then use the field directly, or fall back to getter or setter
 * methods when field is null. Every access failure is reported as NoSuchFieldException carrying
 * the field name.
 */
package cn.com.dalvanor.yueguangbaohe.common.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 工程中对象字段的访问类。
 * 
 *
 */
public class ObjectFieldWrapper {

	protected Object object = null;

	protected String name = null;

	protected Field field = null;

	/**
	 * 实例化对象字段访问对象
	 * 
	 * @param object
	 *            对象。
	 * @param name
	 *            字段名。
	 * @throws ObjectFactoryException
	 */
	public ObjectFieldWrapper(Object object, String name) throws ObjectFactoryException {

		this.object = object;
		this.name = name;

		// A missing field becomes an unchecked ObjectFactoryException; a null object throws
		// NullPointerException at getClass().
		try {
			ClassWrapper wrapper = new ClassWrapper(object.getClass());
			this.field = wrapper.getDeclaredField(name);
			this.field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ObjectFactoryException(e);
		}
	}

	/**
	 * 设置字段值将使用字段反射或访问字段setter/getter方法进行。
	 * 
	 * @param value
	 * @throws NoSuchFieldException
	 */
	public void setValue(Object value) throws NoSuchFieldException {

		try {
			// After the constructor returns, field is non-null, so the setter branch runs only
			// when field is null.
			if (this.field != null) {
				this.field.set(this.object, value);
			} else {
				ClassWrapper wrapper = new ClassWrapper(this.object.getClass());
				// The setter is matched against the runtime class of value. A null value throws
				// NullPointerException, which the catch below turns into NoSuchFieldException.
				Method setter = wrapper.getDeclaredMethod(this.getMethodName("set", this.name),
						new Class<?>[] { value.getClass() });
				setter.setAccessible(true);
				setter.invoke(this.object, value);
			}
		} catch (Exception e) {
			// Access, type-mismatch and lookup failures are all reported as NoSuchFieldException,
			// and the original exception is not kept.
			throw new NoSuchFieldException(this.name);
		}
	}

	/**
	 * 获取字段值将使用字段反射或访问字段setter/getter方法进行。
	 * 
	 * @throws NoSuchFieldException
	 */
	public Object getValue() throws NoSuchFieldException {

		Object value;

		try {
			if (this.field != null) {
				value = this.field.get(this.object);
			} else {
				ClassWrapper wrapper = new ClassWrapper(this.object.getClass());
				Method getter;
				try {
					// Tries the "get" form first, then the "is" form; e.g. name "active" tries
					// getActive() and then isActive().
					getter = wrapper.getDeclaredMethod(this.getMethodName("get", this.name));
				} catch (NoSuchMethodException e) {
					getter = wrapper.getDeclaredMethod(this.getMethodName("is", this.name));
				}

				getter.setAccessible(true);
				value = getter.invoke(this.object);
			}
		} catch (Exception e) {
			throw new NoSuchFieldException(this.name);
		}

		return value;
	}

	/**
	 * 获取字段setter或getter方法名
	 * 
	 * @return
	 */
	protected String getMethodName(String prefix, String name) {

		// Capitalises only the first character, e.g. ("set", "userName") gives "setUserName". An
		// empty name makes substring throw StringIndexOutOfBoundsException.
		StringBuilder methodName = new StringBuilder().append(prefix);
		methodName.append(name.substring(0, 1).toUpperCase());
		methodName.append(name.substring(1));

		return methodName.toString();
	}

	/**
	 * 获取字段所在对象
	 * 
	 * @return the object
	 */
	public Object getObject() {

		return this.object;
	}

	/**
	 * 获取字段类型
	 * 
	 * @return the field
	 */
	public Field getField() {

		return this.field;
	}

}
