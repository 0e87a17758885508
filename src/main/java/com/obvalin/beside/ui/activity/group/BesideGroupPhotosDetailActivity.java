/*
 * Shows one day's photos of a group in a pull-to-refresh grid, loading pages through GroupManager.
 * onCreate reads the group uri and day timestamp from the intent and binds a shared list to the
 * adapter. Pull-down requests from id 0 and replaces the list, while pull-up requests after lastId
 * and appends to it. mIsRefresh records which kind of pull was last started, so PhotoDataListener
 * knows whether to clear the list and which completion call to make. Tapping a thumbnail opens the
 * preview activity with the whole list and the tapped position.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.model.GroupOnedayPhotos;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.view.CustomGridView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class BesideGroupPhotosDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final String TAG = BesideGroupPhotosDetailActivity.class.getSimpleName();

    private String mGroupalbumUrl = Config.get_group_photoalbum_oneday();
    private int groupalbumCount = 10;

    private GridView mGridView;
    private CustomGridView mGroupPhotosGridView;
    private LinearLayout mNoDataLinearLayout;
    private TextView mNoDataTextView;
    private GroupManager mGroupManager;
    private BesideGroupPhotosDetailAdapter mGroupPhotosDetailAdapter;
    /**
     * The same list instance is handed to the adapter and to the preview intent, so
     * PhotoDataListener mutates it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<GroupOnedayPhotos> mGroupOnedayPhotosList = new ArrayList<GroupOnedayPhotos>();
    private String mGroupUri;
    private long mTime;
    /**
     * Attachment id of the last loaded item. It is sent with every pull-up request and is only
     * updated when a non-empty page arrives.
     */
    private long lastId;
    /**
     * Set just before each request and read when the reply arrives; with two pulls in flight it
     * reflects only the later one.
     */
    private boolean mIsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_beside_group_photos_detail);
        mContext = this;

        mGroupManager = mEngine.getManager(GroupManager.class);
        // A missing time extra defaults to 0, and that value is used both for the request and for
        // the title date.
        mGroupUri = getIntent().getStringExtra("group_photoalbum_groupuri");
        mTime = getIntent().getLongExtra("group_photoalbum_time", 0);

        mNoDataLinearLayout = (LinearLayout) findViewById(R.id.beside_group_photos_no_photos);
        mNoDataTextView = (TextView) findViewById(R.id.beside_group_photos_no_photos_tips);
        mGroupPhotosGridView = (CustomGridView) findViewById(R.id.beside_group_photos_detail_gridview_id);
        // The adapter goes on the inner GridView, while the click and refresh listeners are
        // registered on the pull-to-refresh wrapper.
        mGridView = mGroupPhotosGridView.getRefreshableView();

        mGroupPhotosDetailAdapter = new BesideGroupPhotosDetailAdapter(this, mGroupOnedayPhotosList);
        mGridView.setAdapter(mGroupPhotosDetailAdapter);
        mGroupPhotosGridView.setOnItemClickListener(this);
        mGroupPhotosGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                mIsRefresh = true;
                // Offset 0 asks for the first page; the listener then clears the old items before
                // adding the new ones.
                mGroupManager.loadGroupPhotoAlbumOnedayFromServer(mGroupUri, mTime, 0, new PhotoDataListener());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mIsRefresh = false;
                // lastId is 0 until a page has arrived, so a pull-up before any data sends the
                // same offset as a pull-down but appends instead of replacing.
                mGroupManager.loadGroupPhotoAlbumOnedayFromServer(mGroupUri, mTime, lastId, new PhotoDataListener());
            }
        });
        setTitle(UIUtils.formatMillisecondToDate(mTime, mContext).toString());
        requestWindowNoRightTitle();
        // onCreate sends no request itself; this simulated pull is the only call here that can
        // start the first load.
        mGroupPhotosGridView.simulateDropGridView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent groupPhotoPreviewIntent = new Intent(this, BroadcastImagePreviewActivity.class);
        // The position indexes into this same list, which lets the preview open at the tapped
        // photo.
        groupPhotoPreviewIntent.putExtra("group_oneday_photos_list", mGroupOnedayPhotosList);
        groupPhotoPreviewIntent.putExtra("group_photo_click_position", position);
        groupPhotoPreviewIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE",
                3);
        groupPhotoPreviewIntent.putExtra("from_group_photos", true);
        startActivity(groupPhotoPreviewIntent);
    }

    private class PhotoDataListener implements BaseManager.LoadDataListener<GroupOnedayPhotos> {
        @Override
        public void onFinish(List<GroupOnedayPhotos> data) {
            // An empty or null page keeps what is already shown and leaves lastId unchanged, so
            // the next pull-up repeats the same offset; the empty-state panel appears only when
            // nothing has been loaded at all.
            if (null == data || data.isEmpty()) {
                if (mGroupOnedayPhotosList.size() <= 0) {
                    mNoDataLinearLayout.setVisibility(View.VISIBLE);
                    mNoDataTextView.setText(R.string.beside_show_photo_image_faild);
                }
            } else {
                if (mIsRefresh) {
                    mGroupOnedayPhotosList.clear();
                }
                mGroupOnedayPhotosList.addAll(data);
                // Taken from the end of the combined list: if the list ends with attachment id 41
                // after a page, the next pull-up sends 41.
                lastId = mGroupOnedayPhotosList.get(mGroupOnedayPhotosList.size() - 1).getAttachmentid();
                mNoDataLinearLayout.setVisibility(View.GONE);
                mGroupPhotosDetailAdapter.notifyDataSetChanged();
            }
            // The matching completion call must run on every reply, including an empty one, or the
            // pull indicator stays active.
            if (mIsRefresh) {
                mGroupPhotosGridView.onRefreshComplete();
            } else {
                mGroupPhotosGridView.handEventComplete();
            }
        }

        @Override
        public void onFailed(String errorMessage) {
            // A failure keeps any photos already shown and only reveals the empty-state message
            // when the list is empty.
            if (mGroupOnedayPhotosList.size() <= 0) {
                mNoDataLinearLayout.setVisibility(View.VISIBLE);
                mNoDataTextView.setText(R.string.beside_show_photo_image_faild);
            }
            if (mIsRefresh) {
                mGroupPhotosGridView.onRefreshComplete();
            } else {
                mGroupPhotosGridView.handEventComplete();
            }

        }
    }

    /**
     * Caches the cell's ImageView in the view's tag so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView groupPhotosDetailImageView;
    }

    class BesideGroupPhotosDetailAdapter extends BaseAdapter {

        private Activity activity;
        private ImageFetcher mImageFetcher;
        private ArrayList<GroupOnedayPhotos> groupOnedayPhotosList;

        public BesideGroupPhotosDetailAdapter(Activity activity, ArrayList<GroupOnedayPhotos> groupOnedayPhotosList) {
            this.activity = activity;
            this.groupOnedayPhotosList = groupOnedayPhotosList;

            mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
        }

        @Override
        public int getCount() {
            return groupOnedayPhotosList.size() > 0 ? groupOnedayPhotosList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return groupOnedayPhotosList.size() > 0 ? groupOnedayPhotosList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return groupOnedayPhotosList.size() > 0 ? groupOnedayPhotosList.get(getCount() - 1).getAttachmentid() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new cell is inflated; a recycled convertView reuses the holder stored in its
            // tag.
            if (null == convertView) {
                holder = new ViewHolder();

                convertView = activity.getLayoutInflater().inflate(R.layout.beside_item_beside_group_photos_detail, null);
                holder.groupPhotosDetailImageView = (ImageView) convertView.findViewById(R.id.item_beside_group_photos_detail_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String thumburi_s = groupOnedayPhotosList.get(position).getThumburi_s();
            // Called on every bind, including recycled cells, so each cell is pointed at the
            // thumbnail for its current position, with a default icon shown meanwhile.
            mImageFetcher.loadImage(thumburi_s, holder.groupPhotosDetailImageView,
                    R.drawable.beside_send_image_default_icon);

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
