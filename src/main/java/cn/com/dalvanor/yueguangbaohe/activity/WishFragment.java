package cn.com.dalvanor.yueguangbaohe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.dalvanor.yueguangbaohe.R;
import cn.com.dalvanor.yueguangbaohe.adapter.WishViewAdapter;
import cn.com.dalvanor.yueguangbaohe.entity.Wish;

import java.util.ArrayList;
import java.util.List;

/**
 * The wish tab: lists the wishes through WishViewAdapter.
 */
public class WishFragment extends Fragment {

	private ListView listView;

	private List<Wish> wishes = new ArrayList<Wish>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.wish_fragment, container, false);
		listView = (ListView) contextView.findViewById(R.id.wish_fm);
		listView.setAdapter(new WishViewAdapter(getActivity(), wishes));
		return contextView;
	}
}
