/*
 * Extends the broadcast list adapter so that each data refresh also toggles the owning fragment's
 * empty-state view. After the base refresh, an empty list picks a tip string by the fragment's
 * concrete subclass and passes it to showNoDataView. A non-empty list, or a fragment no longer
 * attached to an activity, hides that view instead.
 */
package com.obvalin.beside.ui.adapter;

import android.annotation.SuppressLint;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.activity.broadcast.AllBroadcastFragment;
import com.obvalin.beside.ui.activity.broadcast.AnonymousBroadcastFragment;
import com.obvalin.beside.ui.activity.broadcast.AttentionBroadcastFragment;
import com.obvalin.beside.ui.activity.broadcast.BroadcastFragment;
import com.obvalin.beside.ui.activity.broadcast.FriendBroadcastFragment;

import java.util.List;

@SuppressLint("NewApi")
public class TipsBroadcastAdapter extends BroadcastAdapter {
	/**
	 * Kept so each refresh can reach the fragment's activity resources and its no-data view.
	 */
	private BroadcastFragment fragment;

	public TipsBroadcastAdapter(BroadcastFragment fragment, List<Feed> list, BroadcastViewBuilder brocastViewBuilder) {
		super(fragment.getActivity(), list, brocastViewBuilder);

		this.fragment = fragment;
	}

	@Override
	public void notifyDataSetChanged() {
		// The base refresh runs first, so the list views are updated before the tip is shown or
		// hidden.
		super.notifyDataSetChanged();

		// Show a tip matching the fragment type when there is nothing to display
		if (mList.isEmpty() && fragment.getActivity() != null) {
			// A fragment that matches none of the four subclasses below gets this empty string as
			// its tip.
			String string = "";
			if (fragment instanceof AllBroadcastFragment) {
				string = fragment.getActivity().getResources().getString(R.string.beside_broadcast_fragment_tips_all);
			} else if (fragment instanceof AnonymousBroadcastFragment) {
				string = fragment.getActivity().getResources().getString(R.string.beside_broadcast_fragment_tips_anonymous);
			} else if (fragment instanceof AttentionBroadcastFragment) {
				string = fragment.getActivity().getResources().getString(R.string.beside_broadcast_fragment_tips_attention);
			} else if (fragment instanceof FriendBroadcastFragment) {
				string = fragment.getActivity().getResources().getString(R.string.beside_broadcast_fragment_tips_friend);
			}
			fragment.showNoDataView(string);
		} else {
			// Also reached when the list is empty but the fragment is detached, since no resources
			// can be loaded then.
			fragment.hideNoDataView();
		}
	}

}
