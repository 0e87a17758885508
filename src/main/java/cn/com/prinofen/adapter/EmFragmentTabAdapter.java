/*
 * Switches the fragments shown in one container as a RadioGroup changes, tying the i-th child of
 * the group to the i-th fragment in the list. The constructor checks the starting button, adds
 * only the starting fragment and then registers itself as listener. Later checks pause the current
 * fragment, add the target on first use or resume it, and show it while hiding the others.
 * currentTab records which fragment is showing, and an optional extra listener hears about each
 * switch.
 */
package cn.com.prinofen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.com.prinofen.R;

import java.util.List;

/**
 * 表情管理界面的Fragment adapter 用于界面切换
 */
public class EmFragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index into fragments of the tab now shown. It starts at 0, or 1 when checkTag is not null.
	 */
	private int currentTab;

	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private RadioGroup rgs; // 用于切换假tab
	private int fragmentContentId; // Activity 中所要被替换的区域的id
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * @param fragmentActivity
	 *            所在Activity
	 * @param fragments
	 *            各tab对应的Fragment
	 * @param fragmentContentId
	 *            切换layout view id
	 * @param rgs
	 *            tab 切换rgs
	 * @param checkTag
	 *            为null时选中第一个tab，否则选中第二个
	 */
	public EmFragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId,
			RadioGroup rgs, String checkTag) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		if(null==checkTag){
			rgs.check(R.id.normal_expression);
		}else{
			rgs.check(R.id.ecretion_expression);
		}
		// 根据checkTag添加默认显示的页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		
		if(null==checkTag){
			ft.add(fragmentContentId, fragments.get(0));
		}else{
			ft.add(fragmentContentId, fragments.get(1));
			currentTab = 1;
		}
		
		ft.commitAllowingStateLoss();

		// Registered last, so the rgs.check calls above do not run onCheckedChanged before the
		// first fragment is added.
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A button is matched by its index among the group's children, so fragments must be in the
		// same order as the buttons; a child index past the end of the list throws.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = fragmentActivity
						.getSupportFragmentManager().beginTransaction();
				// onPause and onResume are called directly on the fragments, not driven by the
				// fragment manager.
				getCurrentFragment().onPause(); // 暂停当前tab
				if (fragment.isAdded()) {
					fragment.onResume(); // 启动目标tab的onResume()
				} else {
					ft.add(fragmentContentId, fragment);
				}
				showTab(i); // 显示目标tab
				ft.commitAllowingStateLoss();

				// 如果设置了切换tab额外功能功能接口
				if (null!=onRgsExtraCheckedChangedListener) {
					onRgsExtraCheckedChangedListener
							.onExtraCheckedChanged(group, checkedId, i);
				}
			}
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Each fragment gets its own transaction, committed with state loss allowed so a
			// switch after the activity saved its state does not throw.
			FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取当前tab
	 * 
	 * @return
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 获取当前Fragment
	 * 
	 * @return
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
		return onRgsExtraCheckedChangedListener;
	}

	/**
	 * 额外功能接口
	 */
	public static class OnRgsExtraCheckedChangedListener {
		public void onExtraCheckedChanged(RadioGroup group, int checkedId,
				int index) {

		}
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

}
