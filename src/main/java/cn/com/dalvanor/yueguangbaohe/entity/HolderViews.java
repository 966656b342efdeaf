package cn.com.dalvanor.yueguangbaohe.entity;

import android.widget.ImageView;

/**
 * Views of one smiley cell of a page (msg_smiley_item_grid_item).
 */
public class HolderViews {
	public ImageView img_face;
}
