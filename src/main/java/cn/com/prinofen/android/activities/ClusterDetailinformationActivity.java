/*
 * Shows the details of one cluster, which arrives as serialized bytes in the launching intent, and
 * lets the user apply to join it. The cluster is decoded in onCreate and the views are found and
 * filled through doInitFindView and doInit. Two registered data keys feed the screen: key 12
 * delivers portraits, and a matching one is decoded and fed back into doInit, while key 11
 * delivers the category tree that gives the type label. The join button, and sometimes an input
 * dialog, send a join request, and onRequestFinshed turns its response code into a toast.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.Vector;

public class ClusterDetailinformationActivity extends AbstractBaseActivity implements View.OnClickListener{

	/**
	 * Decoded from the "obj" extra in onCreate; every view fill, the portrait request and the join
	 * request read it.
	 */
	private Cluster m_cluster;

	/**
	 * Copied from the cluster in doInit and matched against category item ids in handleMessage;
	 * while it is null, nothing matches.
	 */
	private String m_category;

	private ImageView m_clusterHeadIcon;

	private ImageView m_hotIcon;

	private TextView m_clusterName;

	private TextView m_clusterType;

	private TextView m_clusterId;

	private TextView m_clusterCategory;

	private TextView m_clusterIntroduction;

	private TextView m_clusterCapacity;

	private TextView m_clusterPublicNotice;

	private TextView m_clusterPublicNoticeName;

	private Button m_clusterJoin;
	/**
	 * Read from the "isForResult" extra; it decides whether the back key returns result 201 or
	 * switches to view 6.
	 */
	private boolean isForResult = false;

	/**
	 * Set by either back-key path so that dofinish leaves the search list activity open.
	 */
	private boolean isPressBack = false;

	/**
	 * Null until a matching portrait arrives in doProcessor; while it is null, doInit shows the
	 * default drawable and may request the portrait again.
	 */
	private Bitmap bitHeadIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate; if they are missing or the bytes fail to
		// decode, the exception is caught, printed, and the fallback layout is set.
		final Bundle extras = getIntent().getExtras();
		try {
			this.m_cluster = Cluster.internalize(extras.getByteArray("obj"));
			isForResult = extras.getBoolean("isForResult");
		} catch (final Exception e) {
			e.printStackTrace();
    		setContentView(R.layout.fetiondefault);
		}
		setFeatureOnTitle();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cluster_detailin_formation;
	}

	@Override
	public void doInitFindView() {
		m_clusterHeadIcon = (ImageView) findViewById(R.id.cluster_head_icon);
		m_hotIcon = (ImageView) findViewById(R.id.cluster_hot_icon);
		m_clusterName = (TextView) findViewById(R.id.cluster_name);
		m_clusterType = (TextView) findViewById(R.id.cluster_type);
		m_clusterId = (TextView) findViewById(R.id.cluster_id);
		m_clusterCategory = (TextView) findViewById(R.id.cluster_category);
		m_clusterIntroduction = (TextView) findViewById(R.id.cluster_introduction);
		m_clusterCapacity = (TextView) findViewById(R.id.cluster_capacity);
		m_clusterPublicNotice = (TextView) findViewById(R.id.cluster_public_notice);
		m_clusterPublicNoticeName = (TextView) findViewById(R.id.cluster_public_notice_name);
		m_clusterJoin = (Button) findViewById(R.id.join_cluster);
	}

	@Override
	public void doInit() {
		// The portrait is requested only when none has been decoded and the cluster's portrait CRC
		// is neither null nor "-1". After doProcessor stores a bitmap and calls doInit again, this
		// test is false, so the request is not repeated.
		if(bitHeadIcon == null && m_cluster.getPortraitCrc() != null && !m_cluster.getPortraitCrc().equals("-1")){
			// request the cluster's portrait
			final Request request = new Request(Constants.REQ_GET_CLUSTER_PORTRAIT,null);
			request.addParameter("uri", m_cluster.getId());
			request.addParameter("p_file_type", "image/jpeg,image/gif,image/bmp,image/png");
			request.addParameter("p_size", "64");
			getAgent().handleRequest(request);
		}
		
		if (bitHeadIcon != null) {
			m_clusterHeadIcon.setImageBitmap(bitHeadIcon);
		} else {
			m_clusterHeadIcon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.prinofen_default));
		}

		final byte rank = m_cluster.getActiveRank();
		// rank icons are consecutive drawable resources
		m_hotIcon.setImageResource(2130837565 + rank + 1);
		m_clusterId.setText(m_cluster.getClusterId());
		String clusterType = "普通群";
		// Only type 2 selects the second label; every other value keeps the first.
		if (m_cluster.getClusterType() == 2) {
			clusterType = "高级群";
		}
		m_clusterCategory.setText(clusterType);
		m_clusterName.setText(m_cluster.getClusterName());
		m_category = m_cluster.getCategory();
		// Carriage returns become newlines for display; the notice below does the same with
		// replaceAll.
		m_clusterIntroduction.setText(m_cluster.getClusterIntro().replace(
				"\r", "\n"));
		m_clusterCapacity.setText(m_cluster.getMemberCount() + "人");
		final byte identity = m_cluster.getIdentity();
		// Identities 1, 2 and 3 see the notice. Other identities get the join button in place of
		// the notice, but only when the valid type is not "2"; with "2", neither branch changes
		// the views.
		if (identity == 1 || identity == 2 || identity == 3) {
			m_clusterPublicNotice.setText(m_cluster.getClusterCallBoard()
					.replaceAll("\r", "\n"));
		} else {
			if (!m_cluster.getValidType().equals("2")) {
				m_clusterPublicNoticeName.setVisibility(View.INVISIBLE);
				m_clusterPublicNotice.setVisibility(View.INVISIBLE);
				m_clusterJoin.setVisibility(View.VISIBLE);
				m_clusterJoin.setOnClickListener(this);
			}
		}
	}

	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
		// Only key 12 with action 0 or 1 is handled, and datas is then cast to BaseDataElement[],
		// with the matching entry taken to be a Portrait.
		switch (datakey) {
		case 12:
			switch (dataAction) {
			case 0:
			case 1: {
				String id = null;
				if (this.m_cluster != null) {
					id = this.m_cluster.getId();
				}
				if (id == null) {
					break;
				}
				BaseDataElement[] baseDataElements = null;
				baseDataElements = (BaseDataElement[]) datas;
				for (int i = 0; i < baseDataElements.length; i++) {
					// Each element whose id equals the cluster id is decoded here. The bitmap is
					// assigned, and doInit is rerun inside a Runnable posted to mHandler, so the
					// view updates happen on the handler's thread.
					if (baseDataElements[i].getId().equals(id)) {

						final Portrait portrait = (Portrait) baseDataElements[i];
						final Bitmap bitmap = BitmapFactory
								.decodeByteArray(portrait.getData(), 0,
										portrait.getData().length);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								bitHeadIcon = bitmap;
								doInit();
							}
						});
					}
				}
				break;
			}
			}
			break;
		}
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
		switch (datakey) {
		// 群分类数据
		case 11: {
			// sb is created only when datas is non-null, so a null delivery leaves the type label
			// unchanged.
			StringBuffer sb = null;
			if (datas != null) {
				sb = new StringBuffer();
				BaseDataElement[] bdes = null;
				bdes = (BaseDataElement[]) datas;
				for (int k = 0; k < bdes.length; k++) {
					ClusterCategoryItem cci = (ClusterCategoryItem) bdes[k];
					// A top-level match with a non-empty name appends that name and stops the
					// scan. Otherwise the children are searched, and a child match appends
					// "Parent-Child"; for example, parent "A" with child "B" gives "A-B". The
					// inner break exits only the child loop, so the outer scan continues.
					if(null != m_category && m_category.equals(cci.getId())){
						final String name = cci.getName();
						if(null != name && !name.equals("")){
							sb.append(cci.getName());
							break;
						}
					} else if (cci.getChildren() != null
							&& cci.getChildren().size() > 0) {
						Vector vec = cci.getChildren();
						int vSize = cci.getChildren().size();
						for (int c = 0; c < vSize; c++) {
							ClusterCategoryItem chilCci = (ClusterCategoryItem) vec
									.elementAt(c);
							if (null != m_category && m_category.equals(chilCci.getId())) {
								sb.append(cci.getName());
								sb.append("-");
								sb.append(chilCci.getName());
								break;
							}
						}
					}
				}
				// sb is never null inside this block, so an unmatched category sets empty text.
				if(null != sb){
					m_clusterType.setText(sb);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void doSwitchLayout(int nextLayout) {
	}

	@Override
	public void dofinish() {
		// When the screen closes other than by the back key, an existing search list instance is
		// also finished.
		if (!isPressBack && ClusterSearchListActivity.instance != null) {
			ClusterSearchListActivity.instance.autoFinish();
		}
		finish();
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// These keys match the ones handled in handleMessage (11) and doProcessor (12).
		return new int[] { 11, 12 };
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both back-key paths consume the event. With isForResult the activity returns 201 and
		// finishes; otherwise it switches to view 6.
		if (keyCode == KeyEvent.KEYCODE_BACK && isForResult) {
			isPressBack = true;
			setResult(201);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPressBack = true;
			switchViews(6, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_cluster:
			// Valid type "3" first asks for text through a dialog. Any other type joins at once
			// with no description, unless a reconnect is in progress.
			if (m_cluster.getValidType().equals("3"))
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
			else {
				if (!Utility.isReconnecting())
					joinCluster(m_cluster, null);
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION:
			// This activity is passed as the listener, so the dialog's OK action arrives in
			// onInputDialogOK.
			return createInputDialog(ClusterDetailinformationActivity.this, id,
					ClusterDetailinformationActivity.this
							.getString(R.string.cluster_fixity_information),
					"", "", false, this, 64);
		default:
			;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onInputDialogOK(int id, String input) {
		switch (id) {
		// Only id 107 is handled, and the typed text becomes the join description.
		case 107:
			if (!Utility.isReconnecting() && m_cluster != null)
				joinCluster(m_cluster, input);
			break;
		}
	}

	@Override
	public void onRequestFinshed(Request req) {
		switch (req.getType()) {
		case Constants.REQ_APPLY_JOIN_CLUSTER:
			// Codes 200 and 201 share one message; any code not listed here produces no toast.
			switch (req.getResponseCode()) {
			case 200:
			case 201:
				makeToast(getString(R.string.cluster_join_201));
				break;
			case 401:
				makeToast(getString(R.string.cluster_join_401));
				break;
			case 403:
				makeToast(getString(R.string.cluster_join_403));
				break;
			case 404:
				makeToast(getString(R.string.cluster_join_404));
				break;
			case 406:
				makeToast(getString(R.string.cluster_join_406));
				break;
			case 409:
				makeToast(getString(R.string.cluster_join_409));
				break;
			case 461:
				makeToast(getString(R.string.cluster_join_461));
				break;
			case 520:
				makeToast(getString(R.string.cluster_join_520));
				break;
			case 521:
				makeToast(getString(R.string.cluster_join_521));
				break;
			case 522:
				makeToast(getString(R.string.cluster_join_522));
				break;
			}
			break;
		}
	}

	private void makeToast(final String message) {
		// The toast is shown from a Runnable posted to mHandler and uses the context from Utility
		// rather than this activity.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(Utility.getContext(), message,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void joinCluster(Cluster cluster, String description) {
		Request request = new Request(Constants.REQ_APPLY_JOIN_CLUSTER,
				ClusterDetailinformationActivity.this);
		request.addParameter("cluster_uri", cluster.getId());
		// The description is added only when it is non-null and non-empty, so blank dialog input
		// joins without one.
		if (description != null && !description.equals(""))
			request.addParameter("description", description);
		getAgent().handleRequest(request);
	}
}
