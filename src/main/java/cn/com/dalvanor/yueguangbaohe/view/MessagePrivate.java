package cn.com.dalvanor.yueguangbaohe.view;

public class MessagePrivate {
}
