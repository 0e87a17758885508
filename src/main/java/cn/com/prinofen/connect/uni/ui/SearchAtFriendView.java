/*
 * A frame layout that shows a search box above a list of friends and filters that list as the user
 * types. Each text change is passed to the adapter as its search string, and tapping a row hands
 * the matching Friend to the registered OnPublishListener. Hiding the view with GONE clears the
 * text and the filter, and showing it hides the soft keyboard. Detaching from the window calls the
 * adapter's onLeave.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.EmptyViewHelper;
import cn.com.prinofen.connect.uni.adapter.SearchFriendAdapter;
import cn.com.prinofen.connect.uni.control.MentionsEditText;
import cn.com.prinofen.connect.uni.model.Friend;

public class SearchAtFriendView extends FrameLayout implements TextWatcher,
		AdapterView.OnItemClickListener {

	private MentionsEditText editText;
	private ListView listView;
	private SearchFriendAdapter adapter;
	private OnPublishListener listener;
	private EmptyViewHelper emptyView;

	public SearchAtFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first, because initData attaches the watcher and the adapter to the
		// edit text and list that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		adapter = new SearchFriendAdapter(getContext());
		editText.addTextChangedListener(this);
		listView.setAdapter(adapter);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is inflated with attachToRoot false and then added with explicit MATCH_PARENT
		// params, so the child fills this frame.
		View layout = inflater.inflate(R.layout.uni_serach_at_friend_view,
				this, false);
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		editText = (MentionsEditText) layout
				.findViewById(R.id.uni_serach_at_friend_view_edittext);
		emptyView = new EmptyViewHelper(getContext());
		listView = (ListView) layout
				.findViewById(R.id.uni_serach_at_friend_listview);
		ViewGroup parent = (ViewGroup) listView.getParent();
		// The empty view is added next to the list, in the list's own parent, because setEmptyView
		// only switches visibility and does not add the view to the hierarchy.
		parent.addView(emptyView.getView(), EmptyViewHelper.createLayoutParams());
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyView.getView());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the whole current text rather than the changed slice, so each edit sends the
		// complete query.
		adapter.setSearchStr(editText.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onDetachedFromWindow() {
		removeObserver();
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listener.onSearchItemOnclik((Friend) adapter.getItem(position));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void removeObserver() {
		if (adapter != null) {
			adapter.onLeave();
		}

	}

	public void setOnItemOnclickListener(OnPublishListener listener) {
		this.listener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == GONE) {
			// The setText call below fires afterTextChanged, which calls setSearchStr again with
			// the cleared text, so the null set here is replaced at once.
			adapter.setSearchStr(null);
			editText.setText("");
		} else if (visibility == VISIBLE) {
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
