package cn.com.dalvanor.yueguangbaohe.entity;

/**
 * One wish of the wish tab. The adapter binds none of its data, so it has no fields.
 */
public class Wish {

}
