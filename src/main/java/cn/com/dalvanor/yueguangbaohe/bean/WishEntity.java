/*
 * Serializable type with no fields or methods of its own.
 */
package cn.com.dalvanor.yueguangbaohe.bean;

import java.io.Serializable;

public class WishEntity implements Serializable {

}
