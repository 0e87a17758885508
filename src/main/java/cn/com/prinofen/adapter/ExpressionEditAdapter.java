/*
 * Lists the user's emotion packages, each with a remove or re-download button and live download
 * progress. Static maps in EmotionDownloadManager hold each package's status code and percent,
 * keyed by idname, and getView rebuilds a row's button and progress bar from them. ViewHodlers
 * records the adapter position at which each idname was last bound. resetDownloadHandler registers
 * a listener that turns download callbacks into Messages for handler, which maps the idname back
 * to a visible child view and updates it in place. A click either deletes an installed package and
 * marks it install=2 in the shop table, or, by pricing and the user's flags, starts a download or
 * opens the detail screen.
 */
package cn.com.prinofen.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.activity.ExpressionEditActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressionEditAdapter extends BaseAdapter {
	private ExpressionEditActivity context;
	private ArrayList<EmModel.EmExpression> expressions;

	private File thumbDir;

	/**
	 * Message codes sent by the download listener and switched on in handler.
	 */
	public static final int start = 0;
	public static final int update = 1;
	public static final int success = 2;
	public static final int failed = 3;

	/**
	 * Read once from Account2 at construction, so account changes later in the adapter's life do
	 * not change which pricing tiers download directly.
	 */
	private boolean isvip;
	private boolean isredd;

	/**
	 * idname to the adapter position it was last bound at; each bind overwrites the entry.
	 */
	private ConcurrentHashMap<String, Integer> ViewHodlers = new ConcurrentHashMap<String, Integer>();
	ListView listview;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the adapter, and all view updates from download callbacks happen there. A package bound at
	 * position 12 while the first visible position is 9 updates child 3. getChildAt gives null for
	 * rows off screen, and those are skipped; getView rebuilds them from the manager's maps when
	 * they come back.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String idname = bundle.getString("idname");
			switch (msg.what) {
			case start:
				if (ViewHodlers.get(idname) != null) {
					int position = ViewHodlers.get(idname)
							- listview.getFirstVisiblePosition();
					if (listview.getChildAt(position) != null) {
						EmViewHolder viewHolder = (EmViewHolder) listview
								.getChildAt(position).getTag();
						viewHolder.actionButton.setVisibility(View.GONE);
						viewHolder.progressBar.setVisibility(View.VISIBLE);
					}
				}

				break;
			case update:
				int percent = bundle.getInt("percent");
				if (ViewHodlers.get(idname) != null) {
					int position = ViewHodlers.get(idname)
							- listview.getFirstVisiblePosition();
					PrinofenLog.debug("kami", "idname =" + idname + ",Realposition = "
							+ ViewHodlers.get(idname)
							+ ",firstVisible = "
							+ listview.getFirstVisiblePosition()
							+ ",ChildAt = " + position);
					if (listview.getChildAt(position) != null) {
						EmViewHolder viewHolder = (EmViewHolder) listview
								.getChildAt(position).getTag();
						viewHolder.progressBar.setProgress(percent);
						
					}
				}
				break;
			case success:
				if (ViewHodlers.get(idname) != null) {
					int position = ViewHodlers.get(idname)
							- listview.getFirstVisiblePosition();
					if (listview.getChildAt(position) != null) {
						EmViewHolder viewHolder = (EmViewHolder) listview
								.getChildAt(position).getTag();
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.actionButton.setVisibility(View.VISIBLE);
						viewHolder.actionButton.setText("移除");
					}
				}
				// The list is refreshed after a successful download even when the row is not
				// visible.
				context.refreshList();
				break;
			case failed:
				if (ViewHodlers.get(idname) != null) {
					int position = ViewHodlers.get(idname)
							- listview.getFirstVisiblePosition();
					if (listview.getChildAt(position) != null) {
						EmViewHolder viewHolder = (EmViewHolder) listview
								.getChildAt(position).getTag();
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.actionButton.setVisibility(View.VISIBLE);
						viewHolder.actionButton.setText("重新下载");
					}
				}
				break;
			}
		}

	};

	/**
	 * Hands EmotionDownloadManager a listener that packs each callback's key as "idname" and its
	 * type as "id" into a Message for handler. The handler reads only idname, plus percent for
	 * update, so the type and the percent given to success are not used.
	 */
	public void resetDownloadHandler() {
		EmotionDownloadManager
				.setListener(new EmotionDownloadManager.EmotionStateListener() {

					@Override
					public void update(String key, int type, int percent) {
						Message message = new Message();
						message.what = ExpressionEditAdapter.update;
						Bundle bundle = new Bundle();
						bundle.putString("idname", key);
						bundle.putInt("id", type);
						bundle.putInt("percent", percent);
						message.setData(bundle);
						handler.sendMessage(message);

					}

					@Override
					public void start(String key, int type) {
						Message message = new Message();
						message.what = ExpressionEditAdapter.start;
						Bundle bundle = new Bundle();
						bundle.putString("idname", key);
						bundle.putInt("id", type);
						message.setData(bundle);
						handler.sendMessage(message);
					}

					@Override
					public void success(String key, int type, int percent) {
						Message message = new Message();
						message.what = ExpressionEditAdapter.success;
						Bundle bundle = new Bundle();
						bundle.putString("idname", key);
						bundle.putInt("id", type);
						message.setData(bundle);
						handler.sendMessage(message);
					}

					@Override
					public void failed(String key, int type) {
						Message message = new Message();
						message.what = ExpressionEditAdapter.failed;
						Bundle bundle = new Bundle();
						bundle.putString("idname", key);
						bundle.putInt("id", type);
						message.setData(bundle);
						handler.sendMessage(message);
					}

				});

	}

	public ExpressionEditAdapter(ExpressionEditActivity context,
			ArrayList<EmExpression> expressions, ListView listview) {
		super();
		this.context = context;
		this.expressions = expressions;
		this.thumbDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir);
		this.listview = listview;
		isvip = Account2.hasServiceCode50();
		isredd = Account2.hasRedd();
	}

	/**
	 * Only swaps the list reference; the view shows it after the next notifyDataSetChanged.
	 */
	public void setData(ArrayList<EmExpression> expressions) {
		this.expressions = expressions;
	}

	@Override
	public int getCount() {
		return expressions.size();
	}

	@Override
	public Object getItem(int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final EmExpression expression = expressions.get(position);

		final String title = expression.getTitle();
		String thumb = expression.getThumb();
		final String idname = expression.getIdname();
		String subtitle = expression.getSubtitle();
		int pricingid = expression.getPricingid();
		expression.getInstall();
		int bundletype = expression.getBundletype(); // 用于区分声音表情
		EmViewHolder holder;

		// A recycled view keeps its holder; holder.position is set only when the view is first
		// created.
		if (view != null) {
			holder = (EmViewHolder) view.getTag();
			PrinofenLog.debug("kami", " holder  no new  position = " + position);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_shop_draglist, null);
			holder = new EmViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_em_icon);
			holder.title = (TextView) view.findViewById(R.id.tv_em_title);
			holder.soundIcon = (ImageView) view
					.findViewById(R.id.iv_em_sound);
			holder.content = (TextView) view.findViewById(R.id.tv_em_content);
			holder.actionButton = (Button) view.findViewById(R.id.btn_em);
			holder.image = (ImageView) view.findViewById(R.id.iv_em);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.em_progressbar);
			holder.buttonProgressBar = (ProgressBar) view
					.findViewById(R.id.btn_em_progressbar);
			holder.position = position;
			view.setTag(holder);
		}
		// Recorded on every bind so progress messages that arrive later find this row.
		ViewHodlers.put(idname, position);
		holder.image.setVisibility(View.GONE);
		// Codes 0, 1 and 4 show the button, labelled by whether the package is installed right
		// now. Codes 2 and 3 show the progress bar at the stored percent, or 0 when none is
		// stored. Any other code leaves the views as they were.
		if (EmotionDownloadManager.statusMap.containsKey(idname)) {
			switch (EmotionDownloadManager.statusMap.get(idname)) {
			case 0:
			case 1:
			case 4:
				holder.progressBar.setVisibility(View.GONE);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton
						.setText(FeixinEmShop.getInstance()
								.isInstalled(idname) ? "移除" : "重新下载");
				break;
			case 2:
			case 3:
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.actionButton.setVisibility(View.GONE);
				int percent = 0;
				if (EmotionDownloadManager.progressMap.get(idname) != null) {
					percent = EmotionDownloadManager.progressMap.get(idname);
					holder.progressBar.setProgress(percent);
				} else {
					holder.progressBar.setProgress(0);
				}

				PrinofenLog.debug("kami", "idname = " + idname + ", percent = "
						+ percent);
				break;
			default:
				break;
			}
		} else {

			// A package with no status yet is seeded as 0 when installed and 1 when not. The click
			// handler later writes 1 after a removal and 2 when a download starts.
			if (FeixinEmShop.getInstance().isInstalled(idname)) { // 已安装
				EmotionDownloadManager.statusMap.put(idname, 0);
				holder.actionButton.setText("移除");
			} else {
				EmotionDownloadManager.statusMap.put(idname, 1);
				holder.actionButton.setText("重新下载");
			}
			holder.progressBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);

		}

		// Copied to a final local for the listener. The listener is set again on every bind, so it
		// acts on this view's holder and current expression.
		final EmViewHolder holder2 = holder;

		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Removal: if deleting the package throws IOException, nothing else changes.
				// Otherwise the button label, status code 1, sort flag, manager lists and the shop
				// row (install=2) are all updated, and the list is refreshed.
				if (FeixinEmShop.getInstance().isInstalled(idname)) { // 已经安装则移除
					BehaviorTally.recordTrace(160070148);
					try {
						FeixinEmShop.getInstance().deleteEmPackageByPkgId(
								idname);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					holder2.actionButton.setText("重新下载");
					ContentValues values = new ContentValues();
					EmotionDownloadManager.statusMap.put(idname, 1);
					ExpressionEditActivity.SortChanged = true;
					EmotionDownloadManager.moveToList(expression, false);
					EmotionDownloadManager.requestInstallList();
					context.refreshList();
					values.put("install", 2);

					context.getContentResolver().update(
							ProviderUris.shopExpressionUri, values,
							"idname=?", new String[] { idname });
				} else {
					// 开启重新下载业务
					switch (pricingid) {
					// Pricing ids 0 and 3 always download, 1 needs isredd, 2 needs isvip and 4
					// needs the expression marked paid; otherwise the detail screen opens. Any
					// other pricing id does nothing.
					case 0:
						// 免费下载
						download();
						break;
					case 1:
						// 会员免费下载
						if (isredd)
							download();
						else
							intentoDetail();

						break;
					case 2:
						// VIP免费下载
						if (isvip)
							download();
						else
							intentoDetail();
						break;
					case 3:
						// 限免下载
						download();

						break;
					case 4:
						// 收费下载
						if (expression.isPayed()) {
							download();
						} else {
							intentoDetail();
						}
						break;
					}
				}
			}

			private void intentoDetail() {
				Intent intent = new Intent();
				intent.setClass(context, EmDetailActivity.class);
				intent.putExtra("expression", expression);
				context.startActivity(intent);
			}

			/**
			 * 开始下载
			 */
			private void download() {
				// Shows a zero progress bar before anything is sent and marks the shop row
				// install=1 with UI notification off. It sets status 2 so a rebind shows progress,
				// then passes the expression to the activity's sendAction in the pack download
				// action.
				BehaviorTally.recordTrace(160070149);
				holder2.progressBar.setProgress(0);
				holder2.progressBar.setVisibility(View.VISIBLE);
				holder2.actionButton.setVisibility(View.GONE);
				ExpressionEditActivity.SortChanged = true;
				// 更新安装状态
				context.getContentResolver().update(
						ProviderUris.shopExpressionUri,
						getExpContentValues(expression), "idname=?",
						new String[] { idname });
				Intent emotionIntent = new Intent(
						"cn.com.prinofen.logic.emojilogic.action_get_packdownload");
				EmotionDownloadManager.statusMap.put(idname, 2);
				emotionIntent.putExtra("expression", expression);
				context.sendAction(emotionIntent);
			}
		});
		holder.title.setText(title);
		holder.content.setText(subtitle);
		// The sound icon shows only for bundletype 1.
		holder.soundIcon.setVisibility(bundletype==1?View.VISIBLE:View.GONE);

		// The thumbnail cache uses the emotion directory, with the idname as the options url and
		// Emshop as the preference name; an empty thumb is passed as null.
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.cacheDir = thumbDir.getAbsolutePath();
		options.url = idname;
		options.preferenceName = "Emshop";
		options.imageSize = 0;
		options.isEmotion = true;
		options.cacheEnabled = true;

		if (TextUtils.isEmpty(thumb)) {
			ImageDisplayer.displayImage(context, null, holder.icon, options,
					R.drawable.default_icon_contact);
		} else {
			ImageDisplayer.displayImage(context, thumb, holder.icon, options,
					R.drawable.default_icon_contact);
		}

		return view;

	}

	private class EmViewHolder {
		public ImageView icon;
		public TextView title;
		public ImageView soundIcon;
		public TextView content;
		public Button actionButton;
		public ImageView image;
		public ProgressBar progressBar;
		public ProgressBar buttonProgressBar;
		public int position;
	}

	/**
	 * Values written when a download starts; the expression argument is not read.
	 */
	public ContentValues getExpContentValues(EmExpression expression) {

		ContentValues values = new ContentValues();
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("install", 1);
		return values;
	}
}
