package cn.com.prinofen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;

/**
 * Screen of the public platform search: a header with the search box (given by the subclass in
 * setHeaderView), the entry that scans a platform's QR code, and the list of found platforms.
 */
public abstract class BasePublicPlatformActivity extends BaseActivity {

    /** Header with the search box, set by setHeaderView. */
    protected View mHeaderView;
    protected EditText mEditTextSearch;
    protected View mButtonClearSearch;
    /** Entry that opens the QR scanner; shown while there is nothing found. */
    protected LinearLayout mScanDecodeLinearLayout;
    protected ListView mPublicAccountListView;
    /** Shown when the user follows no public platform, when a search finds none, and when none is recommended. */
    protected View mNoPubFriend;
    protected View mNoResult;
    protected View mNoPubRecommendFriend;
    /** Shown while a search runs. */
    protected ProgressDialogF mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_public_platform);
        setHeaderView();
        ((LinearLayout) findViewById(R.id.layout_public_platform_header)).addView(mHeaderView);
        mEditTextSearch = (EditText) findViewById(R.id.edittext_public_platform_search);
        mButtonClearSearch = findViewById(R.id.button_clear_search);
        mButtonClearSearch.setVisibility(View.INVISIBLE);
        mScanDecodeLinearLayout = (LinearLayout) findViewById(R.id.item_scan_decode);
        mPublicAccountListView = (ListView) findViewById(R.id.listview_public_platform);
        mPublicAccountListView.setVisibility(View.GONE);
        mNoPubFriend = findViewById(R.id.textview_no_pub_friend);
        mNoResult = findViewById(R.id.textview_no_search_result);
        mNoPubRecommendFriend = findViewById(R.id.textview_no_pub_recommend_friend);
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
    }

    /** Inflates mHeaderView. */
    protected abstract void setHeaderView();

    /** The text of the search box has changed. */
    protected abstract void onEditTextChanged(CharSequence s, int start, int before, int count);

    /** Shows the list of found platforms, or the scan entry when nothing was found. */
    protected void updateUiAfterSearch(boolean isFind) {
        mPublicAccountListView.setVisibility(isFind ? View.VISIBLE : View.GONE);
        mScanDecodeLinearLayout.setVisibility(isFind ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
