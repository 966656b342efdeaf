package cn.com.dalvanor.yueguangbaohe.common.widget.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.com.dalvanor.yueguangbaohe.common.widget.AbstractListView;

import java.util.List;

/**
 * Adapter over the item list of an {@link AbstractListView}, held by reference; subclasses
 * inflate their rows with the inflater of the list view's activity.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected AbstractListView listView = null;

	protected List<T> itemList = null;

	protected LayoutInflater inflater = null;

	public AbstractListAdapter(AbstractListView listView, List<T> itemList) {
		this.listView = listView;
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(listView.getDelegate().getActivity());
	}

	public AbstractListView getListView() {
		return listView;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
