package cn.com.dalvanor.yueguangbaohe.entity;

import android.widget.GridView;

/**
 * Views of one page of the smiley panel (msg_smiley_item).
 */
public class HolderView {
	public GridView gdFace;
}
