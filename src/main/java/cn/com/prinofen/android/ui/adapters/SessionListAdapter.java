package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.data.model.Cluster;
import cn.com.prinofen.core.data.model.IMSession;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.ui.activities.SessionListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the session list: who the session is with, its last message and its unread count.
 * The portrait and the close button carry the session as their tag and report taps to the screen.
 */
public class SessionListAdapter extends BaseAdapter {

	private final SessionListActivity mActivity;
	private final ListView mListView;
	private final List<IMSession> mSessions = new ArrayList<IMSession>();

	public SessionListAdapter(SessionListActivity activity, ListView listView) {
		this.mActivity = activity;
		this.mListView = listView;
	}

	/** Shows these sessions in place of the ones before. */
	public void updateAdapter(List sessions) {
		synchronized (mSessions) {
			mSessions.clear();
			if (sessions != null) {
				mSessions.addAll(sessions);
			}
		}
	}

	/** Draws the rows again, e.g. when a contact's name has changed. */
	public void refreshList() {
		notifyDataSetChanged();
	}

	public int getIMStSize() {
		return getCount();
	}

	@Override
	public int getCount() {
		return mSessions.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return mSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ToastUtils.getLayoutInflater().inflate(R.layout.item_session_list, null);
		}
		IMSession session = (IMSession) getItem(position);
		if (session == null) {
			return view;
		}
		ImageView portrait = (ImageView) view.findViewById(R.id.imageview_session_portrait);
		View close = view.findViewById(R.id.closebtn);
		portrait.setTag(session);
		portrait.setOnClickListener(mActivity);
		close.setTag(session);
		close.setOnClickListener(mActivity);

		String name = null;
		switch (session.getType()) {
		case 2:
		case 5:
			Cluster cluster = ClusterManager.find(session.getTargetUri());
			if (cluster != null) {
				name = cluster.getName();
			}
			portrait.setImageResource(R.drawable.impggroup);
			break;
		case 6:
			portrait.setImageResource(R.drawable.immulti);
			break;
		default:
			ContactItem contact = ContactLookup.find(session.getTargetUri());
			if (contact != null) {
				name = contact.getName();
			}
			portrait.setImageResource(R.drawable.im1v1);
			break;
		}
		((TextView) view.findViewById(R.id.textview_session_name))
				.setText(name != null ? name : session.getTargetUri());
		String text = session.getLastMessageText();
		if (text == null && session.getLastMessage() != null && session.getLastMessage().getPayload() != null) {
			text = session.getLastMessage().getPayload().toString();
		}
		((TextView) view.findViewById(R.id.textview_session_message)).setText(text != null ? text : "");
		TextView unread = (TextView) view.findViewById(R.id.textview_session_unread);
		int count = session.getUnreadCount();
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		unread.setText(String.valueOf(count));
		return view;
	}
}
