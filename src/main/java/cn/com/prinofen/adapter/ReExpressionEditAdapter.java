/*
 * Backs a ListView of expression packages where each row has a download or remove button and shows
 * download progress in the visible rows. getView binds each row from the shared status and
 * progress maps in EmotionDownloadManager, seeds the status when an id has none, and records the
 * idname-to-position mapping in ViewHodlers. resetDownloadHandler registers a listener that turns
 * start, update, success and failed callbacks into Messages for handler. handler uses ViewHodlers
 * and the list's first visible position to find the on-screen row and switch it between progress
 * bar and button. A button click deletes an installed package, or, depending on its pricing code,
 * starts a download or opens the detail screen.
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

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.activity.EmManagerFragment;
import cn.com.prinofen.activity.ReExpressionEditActivity;
import cn.com.prinofen.analytics.BehaviorTally;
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

public class ReExpressionEditAdapter extends BaseAdapter {
    /**
     * These message codes are set by the listener in resetDownloadHandler and read back as the
     * case labels of the switch in handler.
     */
    public static final int start = 0;
    public static final int update = 1;
    public static final int success = 2;
    public static final int failed = 3;
    private ArrayList<EmExpression> expressions;
    private ReExpressionEditActivity context;
    private File thumbDir;
    /**
     * Both flags are read once, at construction, and the pricing checks in the click handler use
     * these cached values.
     */
    private boolean isvip;
    private boolean isredd;
    private EmManagerFragment emFragment;
    ListView listview;

    public ReExpressionEditAdapter(ReExpressionEditActivity context, ArrayList<EmExpression> expressions, ListView listview, EmManagerFragment fragment) {
        this.context = context;
        this.expressions = expressions;
        this.emFragment = fragment;
        // Its absolute path becomes the key in the image options of every thumbnail bound in
        // getView.
        this.thumbDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir);
        this.listview = listview;
        this.isvip = Account2.hasServiceCode50();
        this.isredd = Account2.hasRedd();
    }

    // idname -> list position of the row that last showed it
    private ConcurrentHashMap<String, Integer> ViewHodlers = new ConcurrentHashMap<String, Integer>();

    /**
     * Accepts the stored position only when it lies inside the current list and the item there
     * still has this idname. A stale entry left after setData or a reorder is therefore ignored,
     * instead of updating the wrong row or indexing out of range.
     */
    private boolean isCurrentRow(String idname) {
        Integer pos = ViewHodlers.get(idname);
        return pos != null && pos >= 0 && pos < expressions.size() && TextUtils.equals(idname, expressions.get(pos).getIdname());
    }

    /**
     * Each callback copies pkgId, pos and, for update, the progress into a Bundle and sends it to
     * handler. The view changes then run on handler's thread, not on the thread that invoked the
     * callback.
     */
    public void resetDownloadHandler() {
        EmotionDownloadManager.setListener(new EmotionDownloadManager.EmotionStateListener() {

            @Override
            public void update(String pkgId, int pos, int progress) {
                Message msg = new Message();
                msg.what = ReExpressionEditAdapter.update;
                Bundle data = new Bundle();
                data.putString("idname", pkgId);
                // The manager's pos is stored under "id", but handleMessage finds rows through
                // ViewHodlers and never reads this value.
                data.putInt("id", pos);
                data.putInt("percent", progress);
                msg.setData(data);
                handler.sendMessage(msg);
            }

            @Override
            public void start(String pkgId, int pos) {
                Message msg = new Message();
                msg.what = ReExpressionEditAdapter.start;
                Bundle data = new Bundle();
                data.putString("idname", pkgId);
                data.putInt("id", pos);
                msg.setData(data);
                handler.sendMessage(msg);
            }

            @Override
            public void success(String pkgId, int pos, int size) {
                Message msg = new Message();
                msg.what = ReExpressionEditAdapter.success;
                Bundle data = new Bundle();
                data.putString("idname", pkgId);
                data.putInt("id", pos);
                msg.setData(data);
                handler.sendMessage(msg);
            }

            @Override
            public void failed(String pkgId, int pos) {
                Message msg = new Message();
                msg.what = ReExpressionEditAdapter.failed;
                Bundle data = new Bundle();
                data.putString("idname", pkgId);
                data.putInt("id", pos);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * adapter. The adapter therefore has to be created on the UI thread for these view updates to
     * be legal.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String idname = data.getString("idname");
            int what = msg.what;
            switch (what) {
                case start:
                    if (isCurrentRow(idname)) {
                        // ViewHodlers holds the adapter position, and subtracting the first
                        // visible position gives the child index: position 12 with first visible
                        // 10 is child 2. getChildAt returns null for an index outside the visible
                        // children, so off-screen rows are skipped and pick up their state from
                        // the maps when getView binds them.
                        int Realposition = ViewHodlers.get(idname) - listview.getFirstVisiblePosition();
                        if (listview.getChildAt(Realposition) != null) {
                            ExpressionHolder viewHolder = (ExpressionHolder) listview.getChildAt(Realposition).getTag();
                            viewHolder.button.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case update:
                    // This is the percentage from the update callback, and it is applied only when
                    // the row is visible.
                    int size = data.getInt("percent");
                    if (isCurrentRow(idname)) {
                        int Realposition = ViewHodlers.get(idname) - listview.getFirstVisiblePosition();
                        PrinofenLog.log("kami", "idname =" + idname + ",Realposition = " + ViewHodlers.get(idname) + ",firstVisible = " + listview.getFirstVisiblePosition() + ",ChildAt = "
                                + Realposition);
                        if (listview.getChildAt(Realposition) != null) {
                            ExpressionHolder viewHolder = (ExpressionHolder) listview.getChildAt(Realposition).getTag();
                            viewHolder.progressBar.setProgress(size);
                        }
                    }
                    break;
                case success:
                    if (isCurrentRow(idname)) {
                        int Realposition = ViewHodlers.get(idname) - listview.getFirstVisiblePosition();
                        if (listview.getChildAt(Realposition) != null) {
                            ExpressionHolder viewHolder = (ExpressionHolder) listview.getChildAt(Realposition).getTag();
                            viewHolder.progressBar.setVisibility(View.GONE);

                            viewHolder.button.setVisibility(View.VISIBLE);
                            viewHolder.button.setText("移除");
                        }
                    }
                    // The fragment's list is refreshed even when the row is off screen or stale,
                    // so the new install shows regardless of what is visible.
                    emFragment.refreshList();
                    break;
                case failed:
                    if (isCurrentRow(idname)) {
                        int Realposition = ViewHodlers.get(idname) - listview.getFirstVisiblePosition();
                        if (listview.getChildAt(Realposition) != null) {
                            ExpressionHolder viewHolder = (ExpressionHolder) listview.getChildAt(Realposition).getTag();
                            viewHolder.progressBar.setVisibility(View.GONE);

                            viewHolder.button.setVisibility(View.VISIBLE);
                            // A failed download puts the button back with the redownload label
                            // (重新下载), so the user can retry.
                            viewHolder.button.setText("重新下载");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only the reference is replaced and no change notification is sent here. ViewHodlers entries
     * that no longer match are screened out by isCurrentRow.
     */
    public void setData(ArrayList<EmExpression> expressions) {
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        PrinofenLog.log("chenjie", "expressions.size()=====" + expressions.size());
        return expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids do not stay with an item across setData.
        return position;
    }

    /**
     * Cached child views of one row, stored as the row view's tag. handler reads it back from the
     * ListView children.
     */
    private class ExpressionHolder {
        public int position;
        public ImageView icon;
        public ImageView sound;
        public ImageView image;
        public TextView title;
        public TextView content;
        public Button button;
        public ProgressBar progressBar;
        public ProgressBar buttonProgressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmExpression expression = expressions.get(position);
        String title = expression.getTitle();
        String icon = expression.getThumb();
        final String idname = expression.getIdname();
        String subTitle = expression.getSubtitle();
        final int pricingid = expression.getPricingid();
        expression.getInstall();
        int bundletype = expression.getBundletype();
        final ExpressionHolder holder;

        // A recycled row keeps its holder, so every visible field below is reset on each bind, or
        // the row would show the state of the package it held before.
        if (convertView != null) {
            holder = (ExpressionHolder) convertView.getTag();
            PrinofenLog.log("kami"," holder  no new  position = " + position);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_draglist, null);
            holder = new ExpressionHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_em_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_em_title);
            holder.sound = (ImageView) convertView.findViewById(R.id.iv_em_sound);
            holder.content = (TextView) convertView.findViewById(R.id.tv_em_content);
            holder.button = (Button) convertView.findViewById(R.id.btn_em);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_em);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.em_progressbar);
            holder.buttonProgressBar = (ProgressBar) convertView.findViewById(R.id.btn_em_progressbar);
            holder.position = position;
            convertView.setTag(holder);
        }
        // Records the latest position for this idname, and handler relies on it to find the row.
        ViewHodlers.put(idname, position);

        holder.image.setVisibility(View.GONE);

        // Codes in statusMap: 0 and 1 are written below for installed and not installed, and 2 is
        // written when a download is requested. 3 and 4 are grouped as the cases show.
        if (EmotionDownloadManager.statusMap.containsKey(idname)) {

            switch (EmotionDownloadManager.statusMap.get(idname)) {
                // Not downloading: the button is shown and labelled by the current install state,
                // not by the stored code.
                case 0:
                case 1:
                case 4:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.button.setVisibility(View.VISIBLE);

                    if (FeixinEmShop.getInstance().isInstalled(idname)) {
                        holder.button.setText("移除");
                    } else {
                        holder.button.setText("重新下载");
                    }
                    break;
                // Downloading: the progress bar shows the last known percent, or 0 when no update
                // has arrived yet.
                case 2:
                case 3:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.button.setVisibility(View.GONE);
                    int percent = 0;
                    if (EmotionDownloadManager.progressMap.get(idname) != null) {

                        percent = EmotionDownloadManager.progressMap.get(idname);
                        holder.progressBar.setProgress(percent);
                    } else {
                        holder.progressBar.setProgress(0);
                    }
                    PrinofenLog.log("kami", "idname = " + idname + ", percent = " + percent);
                    break;

            }

        } else {
            // When an id is seen for the first time, statusMap is seeded from the install state,
            // so later binds take the switch branch.
            if (FeixinEmShop.getInstance().isInstalled(idname)) {
                EmotionDownloadManager.statusMap.put(idname, 0);
                holder.button.setText("移除");

            } else {
                EmotionDownloadManager.statusMap.put(idname, 1);
                holder.button.setText("重新下载");

            }

            holder.progressBar.setVisibility(View.GONE);
            holder.button.setVisibility(View.VISIBLE);
        }
        final ExpressionHolder viewHolder = holder;
        // A fresh listener is set on every bind, so the captured idname, expression and pricingid
        // always match the row's current item.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int pricingType = pricingid;

                // Install state is checked at click time, not bind time. A row bound before an
                // install finished therefore still acts on the real state.
                if (FeixinEmShop.getInstance().isInstalled(idname)) {
                    BehaviorTally.recordTrace(160070148);
                    // If the delete throws, the method returns before any status, list or provider
                    // change, and the row stays as installed.
                    try {
                        FeixinEmShop.getInstance().deleteEmPackageByPkgId(idname);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    viewHolder.button.setText("重新下载");
                    ContentValues contentValues = new ContentValues();
                    EmotionDownloadManager.statusMap.put(idname, 1);
                    EmManagerFragment.SortChanged = true;
                    EmotionDownloadManager.moveToList(expression, false);
                    EmotionDownloadManager.requestInstallList();
                    emFragment.refreshList();
                    // After removal the provider row for this idname gets install 2, while
                    // download writes install 1.
                    contentValues.put("install", 2);
                    context.getContentResolver().update(ProviderUris.shopExpressionUri, contentValues, "idname=?", new String[] { idname });

                } else {

                    // Pricing codes 0 and 3 download directly. Code 2 needs isvip, 1 needs isredd
                    // and 4 needs the expression to be paid; otherwise the detail screen opens.
                    // Any other value does nothing.
                    switch (pricingType) {
                        case 0:
                        case 3:
                            download();
                            break;
                        case 2:
                            if (isvip) {
                                download();
                            } else {
                                intentoDetail();
                            }
                            break;
                        case 1:
                            if (isredd) {
                                download();
                            } else {
                                intentoDetail();
                            }
                            break;
                        case 4:
                            if (expression.isPayed()) {
                                download();
                            } else {
                                intentoDetail();
                            }
                            break;
                    }
                }
            }

            // Opens EmDetailActivity with the expression passed as the "expression" extra.
            private void intentoDetail() {
                Intent intent = new Intent();
                intent.setClass(context, EmDetailActivity.class);
                intent.putExtra("expression", expression);
                context.startActivity(intent);
            }

            // Shows the progress bar at any stored progress before the first callback arrives. It
            // marks the provider row installed without UI notification, then hands the expression
            // to the download action through the activity's sendAction.
            private void download() {
                BehaviorTally.recordTrace(160070149);
                if (EmotionDownloadManager.progressMap.get(idname) != null) {
                    viewHolder.progressBar.setProgress(EmotionDownloadManager.progressMap.get(idname));
                } else {
                    viewHolder.progressBar.setProgress(0);
                }
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.button.setVisibility(View.GONE);
                EmManagerFragment.SortChanged = true;
                context.getContentResolver().update(ProviderUris.shopExpressionUri, getExpContentValues(expression), "idname=?", new String[] { idname });

                Intent downIntent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_packdownload");
                // Status 2 is set before the action is sent, so a rebind in between already shows
                // the progress bar.
                EmotionDownloadManager.statusMap.put(idname, 2);
                downIntent.putExtra("expression", expression);
                context.sendAction(downIntent);
            }
        });

        holder.title.setText(title);
        holder.content.setText(subTitle);
        holder.sound.setVisibility(bundletype == 1 ? View.VISIBLE : View.GONE);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = thumbDir.getAbsolutePath();
        options.url = idname;
        options.tag = "Emshop";
        options.loadingResId = 0;
        options.animate = true;
        options.useCache = true;
        // An empty thumb URL is passed as null, with the default contact drawable as the fallback
        // image.
        if (TextUtils.isEmpty(icon)) {
            ImageDisplayer.displayImage(context, null, holder.icon, options, R.drawable.default_icon_contact);
        } else {
            ImageDisplayer.displayImage(context, icon, holder.icon, options, R.drawable.default_icon_contact);
        }

        return convertView;
    }

    /**
     * Builds the values for the provider update in download: install 1 and SHOULD_NOTIFY_UI false.
     */
    public ContentValues getExpContentValues(EmExpression expression) {
        ContentValues values = new ContentValues();
        values.put("SHOULD_NOTIFY_UI", false);
        values.put("install", 1);
        return values;
    }

}
