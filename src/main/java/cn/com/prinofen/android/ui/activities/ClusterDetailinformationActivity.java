/*
 * Shows the details of one cluster passed in as serialized bytes and lets the user join it. doInit
 * decodes the cluster from the KEY_CLUSTER extra and fills the views, choosing between a bulletin
 * and a join button by member role and join mode. Joining goes through the shared cluster logic
 * directly, or through an input dialog first when the join mode is "3". The logic's events 1 and
 * -1002 refresh the shown cluster. Event -1003 leaves the screen when the cluster is no longer in
 * the delivered list.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.engine.data.model.Cluster;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;

import java.util.ArrayList;

public class ClusterDetailinformationActivity extends BaseActivity implements
		View.OnClickListener, InputDialogListener2 {

	ImageView mClusterHeadIcon;

	private Button mJoin2Cluster;// 加入该集团

	/**
	 * Fetched once in the constructor; onLogicEventUI accepts events only when their sender is
	 * this same instance.
	 */
	private final ClusterManager mClusterLogic;

	private TextView mClusterType;
	
	private ImageView mHotIcon;

	private TextView mClusterId;

	private TextView mClusterName;

	private TextView mClusterCategory;

	private TextView mClusterIntroduction;

	private TextView mClusterCapacity;

	private TextView mClusterPublicNotice;

	private View mClusterPublicNoticeName;

	public final static String KEY_CLUSTER = "key_cluster";

	private Cluster mCluster;

	public ClusterDetailinformationActivity() {
		mClusterLogic = PortraitManager.getClusterLogic();
	}

	@Override
	protected void addInterestedThing() {

		// Event codes 1, -1002 and -1003 match the cases in onLogicEventUI.
		mClusterLogic.addListener(
				this,
				new int[] { 1, -1002, -1003 });

	}

	@Override
	protected void deleteInterestedThing() {
		mClusterLogic.removeListener(this);
	}

	@Override
	public void doInit() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		try {
			// A decoding failure is logged, and the screen closes below.
			mCluster = Cluster.fromBytes(bundle.getByteArray(KEY_CLUSTER));

		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// A missing bundle or extra also ends up here, since that exception is caught too and
		// mCluster stays null.
		if (mCluster == null) {
			finish();
			return;
		}
		int resId = R.drawable.default_cluster;
		mClusterHeadIcon.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), resId));
		// 集团类型
		String type = PortraitManager.getClusterLogic().getClusterTypeName(
				mCluster.getType());
		mClusterType.setText(type);
		// The hot icon is looked up by name; for example, hot level 3 gives the drawable
		// cluster_hot_3.
		mHotIcon.setImageResource(ToastUtils.getDrawableId("cluster_hot_" + mCluster.getHotLevel()));
		mClusterId.setText(this.mCluster.getDisplayId());
		// 集团类别
		String category = this.getString(R.string.normal_cluster);
		// Level 2 is shown as the advanced category and every other level as normal.
		if (mCluster.getLevel() == 2) {
			category = this.getString(R.string.advance_cluster);
		}
		mClusterCategory.setText(category);
		mClusterName.setText(mCluster.getName());
		// Carriage returns become line breaks for the text view.
		mClusterIntroduction.setText(mCluster.getIntroduction().replace("\r", "\n"));
		mClusterCapacity.setText(mCluster.getCapacity() + "人");
		byte mm = mCluster.getMemberRole();
		// Members with role 1, 2 or 3 see the bulletin; others get the join button unless the join
		// mode is "2", in which case neither branch changes the views.
		if ((mm == 1)
				|| (mm == 2)
				|| (mm == 3)) {
			// 显示入群公告
			mClusterPublicNotice.setText(mCluster.getBulletin().replaceAll("\r", "\n"));
		} else if (!mCluster.getJoinMode().equals("2")) {
			// 显示入群按钮
			mClusterPublicNoticeName.setVisibility(View.GONE);
			mJoin2Cluster.setVisibility(View.VISIBLE);
			mJoin2Cluster.setOnClickListener(this);
		}
	}

	@Override
	public void doInitFindView() {
		mClusterHeadIcon = (ImageView) findViewById(R.id.imageview_cluster_head_icon);
		mHotIcon = (ImageView) findViewById(R.id.imageview_cluster_hot_icon);
		mClusterName = (TextView) findViewById(R.id.textview_cluster_name);
		mClusterName.setSelected(true);
		mClusterType = (TextView) findViewById(R.id.textview_cluster_type);
		mClusterId = (TextView) findViewById(R.id.textview_cluster_id);
		mClusterCategory = (TextView) findViewById(R.id.textview_cluster_category);
		mClusterIntroduction = (TextView) findViewById(R.id.textview_cluster_introduction);
		mClusterCapacity = (TextView) findViewById(R.id.textview_cluster_capacity);
		mClusterPublicNotice = (TextView) findViewById(R.id.textview_cluster_public_notice);
		mClusterPublicNoticeName = findViewById(R.id.linearlayout_cluster_public_notice);
		this.setTitle(R.string.cluster_info);
		mJoin2Cluster = (Button) findViewById(R.id.button_join_cluster);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cluster_detail_information;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.button_join_cluster: {
			if (mCluster != null) {
				// Join mode "3" first needs text from the user, collected by the dialog and sent
				// from onInputDialogOK; other modes join with no text.
				if ("3".equals(mCluster.getJoinMode())) {
					showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
				} else {
					mClusterLogic.joinCluster(mCluster, null);
				}
			}

		}
			break;

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION: {
			// Dialog id 107 ties this input dialog to the matching case in onInputDialogOK.
			dialog = DialogFactory.createInputDialog(
					this,
					107,
					getString(R.string.cluster_fixity_information), null, "",
					"", 64, this);
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onInputDialogCancel(int dialogId) {
	}

	@Override
	public boolean onInputDialogOK(int dialogId, String input, TextView editText) {
		switch (dialogId) {
		case 107: {
			// 固定信息确定
			if (mCluster != null) {
				mClusterLogic.joinCluster(mCluster, input);
			}
		}
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventCode,
			Object[] parameters) {
		if (sender == mClusterLogic) {
			switch (eventCode) {
			case -1003: {
				// 退出集团
				eventRemoveCluster(parameters);
			}
				break;
			// Events -1002 and 1 both carry a cluster list and are handled the same way.
			case -1002: {
				updateCluster(parameters);
			}
				break;
			case 1: {
				updateCluster(parameters);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Finds the shown cluster by URI in parameters[0] and adopts the new copy; only the type label
	 * and head icon are refreshed, and the other fields keep the values set in doInit.
	 */
	public void updateCluster(Object[] parameters) {
		if (parameters != null) {
			try {
				final ArrayList<ClusterItem> clusterlog = (ArrayList<ClusterItem>) parameters[0];
				final int size = clusterlog.size();
				for (int i = 0; i < size; i++) {
					Cluster cluster = clusterlog.get(i).cluster;
					if (cluster.getUri().equals(mCluster.getUri())) {

						mClusterType.setText(clusterlog.get(i).type);
						mCluster = cluster;
						// The portrait may come back at once; otherwise loading relies on the
						// callback given the head icon view.
						Bitmap bitmap = PortraitManager.getPortraitLogic()
								.loadPortrait(new ClusterItem(cluster),
										cluster.getUri(),
										new ClusterPortraitCallback(this, mClusterHeadIcon));
						if (bitmap != null) {
							mClusterHeadIcon.setImageBitmap(bitmap);
						}
						// Stops at the first matching URI.
						return;
					}
				}
			} catch (Exception ex) {
				// A wrong parameter type or a null entry ends the update here.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 删除集团
	 */
	private void eventRemoveCluster(Object[] parameters) {
		// Leaves for MainActivityGroup when the shown cluster's URI is absent from the delivered
		// list, so an empty list also leaves.
		if (parameters != null) {
			try {
				final ArrayList<ClusterItem> clusterlog = (ArrayList<ClusterItem>) parameters[0];
				final int size = clusterlog.size();
				boolean isExist = false;
				for (int i = 0; i < size; i++) {
					if (clusterlog.get(i).cluster.getUri()
							.equals(mCluster.getUri())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					Intent intent = new Intent(
							ClusterDetailinformationActivity.this,
							MainActivityGroup.class);
					startActivity(intent);
					this.finish();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
}
