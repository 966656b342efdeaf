package cn.com.dalvanor.yueguangbaohe.common.widget.adapter;

import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import cn.com.dalvanor.yueguangbaohe.common.widget.AbstractExpandableListView;

import java.util.List;

/**
 * 二级列表适配器基类：groupList的第i项的子项为childList的第i个列表；子类只需生成视图
 *
 * @param <G> 分组类型
 * @param <C> 子项类型
 */
public abstract class AbstractExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

	protected AbstractExpandableListView listView = null;
	
	protected LayoutInflater inflater = null;
	
	protected List<G> groupList = null;
	
	protected List<List<C>> childList = null;
	
	public AbstractExpandableListAdapter(AbstractExpandableListView listView, List<G> groupList, List<List<C>> childList) {
		this.listView = listView;
		this.inflater = LayoutInflater.from(listView.getDelegate().getActivity());
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
