package cn.com.dalvanor.yueguangbaohe.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows the fragment of the checked radio button in the container: the i-th button of the radio
 * group stands for the i-th fragment. The first fragment shows at once; a fragment is added on its
 * first showing, with the bundle as its arguments if it has none, and only hidden afterwards.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private Bundle bundle;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, Bundle bundle) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.bundle = bundle;

		showTab(0);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(index);
		if (!fragment.isAdded()) {
			if (fragment.getArguments() == null) {
				fragment.setArguments(bundle);
			}
			ft.add(fragmentContentId, fragment);
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (i != index && fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		ft.show(fragment);
		ft.commit();
	}
}
