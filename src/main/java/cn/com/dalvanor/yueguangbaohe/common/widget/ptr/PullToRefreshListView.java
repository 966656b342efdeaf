package cn.com.dalvanor.yueguangbaohe.common.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.com.dalvanor.yueguangbaohe.R;

/**
 * A ListView that loads more when pulled down from its top.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The list takes the layout's attributes, but not its id.
		listView.setId(R.id.listview);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			View first = refreshableView.getChildAt(0);
			return first == null || first.getTop() >= refreshableView.getPaddingTop();
		}
		return false;
	}
}
