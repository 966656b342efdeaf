/*
 * Unchecked exception that wraps a checked reflection failure, as ObjectFieldWrapper does with
 * NoSuchFieldException, so callers need not declare it.
 */
package cn.com.dalvanor.yueguangbaohe.common.ioc;

/**
 * 对象容器异常
 * 
 *
 */
public class ObjectFactoryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 初始化解析工厂异常对象
	 * 
	 * @param e
	 *            需要代理的异常
	 */
	public ObjectFactoryException(Exception e) {

		super(e);
	}

}
