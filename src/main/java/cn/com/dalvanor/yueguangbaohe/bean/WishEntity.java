package cn.com.dalvanor.yueguangbaohe.bean;

import java.io.Serializable;

/**
 * Has no fields, so a serialized instance carries no state.
 */
public class WishEntity extends Object implements Serializable {

}
