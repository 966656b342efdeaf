/*
 * Reflection lookups on a wrapped class that walk up the superclass chain. Fields are found by
 * name, and constructors and methods by parameter types that are compatible with the types given.
 * The Object... overloads first turn the arguments into their runtime classes with
 * getParameterTypes and then match those. Matching relies on isCompatible: reference parameters
 * accept subclasses, and primitive parameters accept the matching wrapper class.
 */
package cn.com.dalvanor.yueguangbaohe.common.ioc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 反射类封装辅助类
 * 
 *
 */
public class ClassWrapper {

	/**
	 * The class every instance lookup starts from.
	 */
	private Class<?> clazz = null;

	/**
	 * 实例化反射类封装
	 * 
	 * @param clazz
	 *            需要封装的类型
	 */
	public ClassWrapper(Class<?> clazz) {

		this.clazz = clazz;
	}

	/**
	 * 获取目标类型所有字段类型。
	 * 
	 * @return 目标类型所有字段类型。
	 */
	public Field[] getDeclaredFields() {

		Map<String, Object> fields = ClassWrapper.getDeclaredFieldMap(this.clazz);
		return fields.values().toArray(new Field[fields.size()]);
	}

	/**
	 * 获取目标类型所有字段类型。
	 * 
	 * @param clazz
	 * @return 目标类型所有字段类型。
	 */
	protected static Map<String, Object> getDeclaredFieldMap(Class<?> clazz) {

		// Superclass fields are added first, then this class's own. Because keys are field names
		// in a LinkedHashMap, a subclass field with the same name as a parent field replaces it
		// but keeps the parent's position. For example, parent {a, b} and child {b, c} give a, b
		// (child's), c.
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		// Recursion stops at a class whose superclass is null, such as Object.
		if (clazz.getSuperclass() != null) {
			fields.putAll(ClassWrapper.getDeclaredFieldMap(clazz.getSuperclass()));
		}

		for (Field field : clazz.getDeclaredFields()) {
			fields.put(field.getName(), field);
		}

		return fields;
	}

	/**
	 * 获取目标类型的字段类型。
	 * 
	 * @param name
	 * @return
	 */
	public Field getDeclaredField(String name) throws NoSuchFieldException {

		return ClassWrapper.getDeclaredField(this.clazz, name);
	}

	/**
	 * 获取目标类型的字段类型。
	 * 
	 * @param clazz
	 * @param name
	 * @return
	 */
	protected static Field getDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {

		// A null class means the superclass chain is used up without a match.
		if (clazz == null) {
			throw new NoSuchFieldException(name);
		}

		Field field;
		try {
			// getDeclaredField also finds private fields, but only on this exact class, hence the
			// fallback to the superclass.
			field = clazz.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			field = ClassWrapper.getDeclaredField(clazz.getSuperclass(), name);
		}

		return field;
	}

	/**
	 * 根据方法参数类型获取目标类型构造方法。
	 * 
	 * @param parameters
	 * @return
	 */
	public Constructor<?> getDeclaredConstructor(Object... parameters) throws NoSuchMethodException {

		return ClassWrapper.getDeclaredConstructor(this.clazz, ClassWrapper.getParameterTypes(parameters));
	}

	/**
	 * 根据方法参数类型获取目标类型构造方法。
	 * 
	 * @param parameterTypes
	 * @return
	 */
	public Constructor<?> getDeclaredConstructor(Class<?>... parameterTypes) throws NoSuchMethodException {

		return ClassWrapper.getDeclaredConstructor(this.clazz, parameterTypes);
	}

	/**
	 * 根据方法参数类型获取目标类型构造方法。
	 * 
	 * @param clazz
	 * @param parameterTypes
	 * @return
	 */
	protected static Constructor<?> getDeclaredConstructor(Class<?> clazz, Class<?>... parameterTypes)
            throws NoSuchMethodException {

		if (clazz != null) {
			// Only this class is searched because constructors are not inherited. The first
			// compatible constructor in reflection order is returned, and that order is not
			// specified when several overloads match.
			Constructor<?>[] constructors = clazz.getDeclaredConstructors();
			for (Constructor<?> constructor : constructors) {
				if (ClassWrapper.isCompatible(constructor.getParameterTypes(), parameterTypes)) {
					return constructor;
				}
			}
		}

		// Thrown without a message both for a null class and when no constructor matched.
		throw new NoSuchMethodException();
	}

	/**
	 * 根据方法名和方法参数类型获取目标类型方法。
	 * 
	 * @param name
	 * @param parameters
	 * @return
	 */
	public Method getDeclaredMethod(String name, Object... parameters) throws NoSuchMethodException {

		return ClassWrapper.getDeclaredMethod(this.clazz, name, ClassWrapper.getParameterTypes(parameters));
	}

	/**
	 * 根据方法名和方法参数类型获取目标类型方法。
	 * 
	 * @param name
	 * @param parameterTypes
	 * @return
	 */
	public Method getDeclaredMethod(String name, Class<?>... parameterTypes) throws NoSuchMethodException {

		return ClassWrapper.getDeclaredMethod(this.clazz, name, parameterTypes);
	}

	/**
	 * 根据方法名和方法参数类型获取目标类型方法。
	 * 
	 * @param clazz
	 * @param name
	 * @param parameterTypes
	 * @return
	 */
	protected static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {

		if (clazz == null) {
			throw new NoSuchMethodException(name);
		}

		// This class's methods are searched before the superclass's, so an overriding method is
		// found ahead of the one it overrides.
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			if (method.getName().equals(name)
					&& ClassWrapper.isCompatible(method.getParameterTypes(), parameterTypes)) {
				return method;
			}
		}

		return ClassWrapper.getDeclaredMethod(clazz.getSuperclass(), name, parameterTypes);
	}

	/**
	 * 判断源类型参数与目标类型参数是否兼容，即判断源类型是否为目标类型类型以及其子类。
	 * 
	 * @param targetTypes
	 * @param sourceTypes
	 * @return
	 */
	protected static boolean isCompatible(Class<?>[] targetTypes, Class<?>[] sourceTypes) {

		boolean compatible = false;
		// Different arity never matches; two empty arrays match, which selects a no-argument
		// member.
		if (sourceTypes.length == targetTypes.length) {
			for (int i = 0; i < targetTypes.length; i++) {
				if (!ClassWrapper.isCompatible(targetTypes[i], sourceTypes[i])) {
					return compatible;
				}
			}

			compatible = true;
		}

		return compatible;
	}

	/**
	 * 判断源类型与目标类型是否兼容，即目标类型必须是源类型以及其父类型或接口。
	 * 
	 * @param targetType
	 * @param sourceType
	 * @return
	 */
	protected static boolean isCompatible(Class<?> targetType, Class<?> sourceType) {

		boolean compatible = false;
		// Reference target: the source must be the same class or a subtype, e.g. target Number
		// with source Integer is compatible.
		if (!targetType.isPrimitive()) {
			if (!targetType.isAssignableFrom(sourceType)) {
				return compatible;
			}
		} else {
			try {
				// Primitive target: reads the public static TYPE field that wrapper classes carry,
				// so Integer.TYPE is int.class and Integer matches int. A source class without
				// that field throws, which is caught below and gives false.
				Class<?> primitiveType = (Class<?>) sourceType.getField("TYPE").get(sourceType);
				if (targetType != primitiveType) {
					return compatible;
				}
			} catch (Exception e) {
				return compatible;
			}
		}

		compatible = true;
		return compatible;
	}

	/**
	 * 获取参数信息的类型。
	 * 
	 * @param parameters
	 * @return
	 */
	public static Class<?>[] getParameterTypes(Object[] parameters) {

		List<Class<?>> parameterTypes = new ArrayList<Class<?>>();
		for (Object parameter : parameters) {
			// A null argument throws NullPointerException here. Boxed primitives give their
			// wrapper class, which is what the primitive branch of isCompatible expects.
			parameterTypes.add(parameter.getClass());
		}

		return parameterTypes.toArray(new Class<?>[parameters.length]);
	}

}
