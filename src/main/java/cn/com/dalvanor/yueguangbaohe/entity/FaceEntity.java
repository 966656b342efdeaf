package cn.com.dalvanor.yueguangbaohe.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.SNSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One smiley of the smiley panel: its code (stName) and its image (bmIcon).
 */
public class FaceEntity {

	/** Smileys on one page of the panel: two rows of seven. */
	private static final int PAGE_SIZE = 14;

	public String stName;

	public Bitmap bmIcon;

	/**
	 * The smileys of default_smiley_texts with the images of default_smiley_icon_names, in pages
	 * of PAGE_SIZE.
	 */
	public List<List<FaceEntity>> getFaceData() {
		Context context = SNSApplication.mContext;
		Resources resources = context.getResources();
		String[] texts = resources.getStringArray(R.array.default_smiley_texts);
		String[] iconNames = resources.getStringArray(R.array.default_smiley_icon_names);
		List<List<FaceEntity>> pages = new ArrayList<List<FaceEntity>>();
		List<FaceEntity> page = null;
		for (int i = 0; i < texts.length; i++) {
			if (i % PAGE_SIZE == 0) {
				page = new ArrayList<FaceEntity>();
				pages.add(page);
			}
			FaceEntity face = new FaceEntity();
			face.stName = texts[i];
			face.bmIcon = BitmapFactory.decodeResource(resources,
					resources.getIdentifier(iconNames[i], "drawable", context.getPackageName()));
			page.add(face);
		}
		return pages;
	}

	/**
	 * Adds one dot a page to diceLayout, the first page's dark, and returns them.
	 */
	public ImageView[] getDiceViews(Context context, int count, LinearLayout diceLayout) {
		ImageView[] dice = new ImageView[count];
		for (int i = 0; i < count; i++) {
			dice[i] = new ImageView(context);
			dice[i].setPadding(4, 0, 4, 0);
			dice[i].setImageResource(i == 0 ? R.drawable.home_dot_black : R.drawable.home_dot_white);
			diceLayout.addView(dice[i]);
		}
		return dice;
	}
}
