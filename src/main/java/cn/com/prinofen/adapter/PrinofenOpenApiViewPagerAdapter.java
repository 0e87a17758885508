/*
 * Builds the paged grid of conversation features for a ViewPager, eight items per page, and turns
 * taps on those items into actions. rebuildPages makes one flat list: first the preset ability
 * items chosen from the view pager's ability list, then the enabled open apps read from a content
 * provider, then a trailing add-app entry. It splits that list into pages, and instantiateItem
 * gives each page its own GridView and grid adapter. A tap is mapped back to a flat index using
 * currentPage, which the caller must keep in step through setCurrentPage. Preset items are
 * dispatched by their type to analytics, album, camera, recording, calls, map and pickers; other
 * items open a content picker. openCamera stores cameraFile, and openCameraPreview reads it later.
 */
package cn.com.prinofen.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.AudioChatActivity;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.activity.CameraPreviewActivity;
import cn.com.prinofen.activity.ImageActivity;
import cn.com.prinofen.activity.MapActivity;
import cn.com.prinofen.activity.OpenApiAppAddActivity;
import cn.com.prinofen.activity.SelectFileActivity;
import cn.com.prinofen.activity.SmsBibleActivity;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.activity.SystemAlbumActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.activity.VideoRecordActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.openapi.OpenApiHelper;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.videoengine.AVControlLogic;

public class PrinofenOpenApiViewPagerAdapter extends PagerAdapter {
    /**
     * Supplies the activity used to launch every screen and the userId and sid used for lookups
     * and intent extras.
     */
    private final ConversationInfo conversation;
    private final Context context;
    /**
     * Items per page; the click handler also uses it to turn currentPage and position into a flat
     * index.
     */
    private final int pageSize = 8;
    /**
     * Number of preset items added when ability -1 is present, giving types 0 up to columnCount -
     * 1.
     */
    private final int columnCount = 8;
    /**
     * Points only at the adapter of the most recently instantiated page, so rebuildPages notifies
     * just that one grid directly.
     */
    private PrinofenOpenApiGridViewAdapter gridAdapter;
    private OpenApiItemClickListener listener;
    /**
     * Open-app entries (flag 1) followed by the add-app entry (flag 2); these come after the
     * presets in the flat list.
     */
    private final ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem> appItems = new ArrayList();
    /**
     * One list per page; each inner list holds at most pageSize items in flat order.
     */
    private final ArrayList<ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem>> pages = new ArrayList();
    /**
     * Preset ability items (flag 0); these occupy flat indices 0 to presetCount - 1.
     */
    private final ArrayList<PrinofenOpenApiGridViewAdapter.OpenApiItem> defaultItems = new ArrayList();
    /**
     * Flat indices below this value are preset abilities, and the click handler routes them
     * through the type switch.
     */
    private int presetCount;
    /**
     * Size of the flat list; itemCount - 1 is the index of the trailing add-app entry when ability
     * 15 is present.
     */
    private int itemCount;
    /**
     * Output file of the last camera capture, set by openCamera and read by openCameraPreview; it
     * stays null until openCamera runs.
     */
    public File cameraFile;
    /**
     * Conversation kind; it picks the analytics codes, is passed to pickers, and type 6 makes
     * clicks wait for NetworkUtil.isConversationReady.
     */
    public int type;
    private PrinofenOpenApiViewPager viewPager;
    /**
     * Page index used to resolve clicks; instantiateItem clamps it to the last existing page.
     */
    private int currentPage;
    /**
     * Static, so it is shared by every adapter instance; item 14 stores its first entry and then
     * clears it.
     */
    public static String[] updateFlag;
    
    public PrinofenOpenApiViewPagerAdapter(Context context, ConversationInfo conversation, int type,PrinofenOpenApiViewPager viewPager) {
        this.conversation = conversation;
        this.context = context;
        this.type = type;
        this.viewPager = viewPager;
        rebuildPages();
    }
    
    /**
     * Appends to the item and page lists without clearing them, so a second call has to go through
     * refresh, which empties them first.
     */
    private void rebuildPages() {
        addAbilityItems();
        loadOpenApps();
        ArrayList allItems = new ArrayList();
        this.presetCount = this.defaultItems.size();
        allItems.addAll(this.defaultItems);
        allItems.addAll(this.appItems);
        this.itemCount = allItems.size();
        // Page count is the ceiling of itemCount / pageSize: for 11 items, 11 % 8 = 3 and 11 / 8 =
        // 1, so there are 2 pages. With zero items there are no pages and getCount returns 0.
        int i = this.itemCount % this.pageSize;
        int j = this.itemCount / this.pageSize;
        if (i > 0) {
            j += 1;
        }

        // First adds j empty pages; once k reaches j, the inner loop fills them in flat order and
        // then returns.
        for (int k = 0;; k++) {
            if (k >= j) {
                int m = 1;
                for (int n = 0;; n++) {
                    if (n >= this.itemCount) {
                        // Together with getItemPosition returning POSITION_NONE, this makes the
                        // ViewPager recreate every page from the new lists.
                        notifyDataSetChanged();
                        if (this.gridAdapter != null) {
                            this.gridAdapter.notifyDataSetChanged();
                        }
                        // Clears only the local merged list; the items live on inside pages.
                        allItems.clear();
                        return;
                    }
                    // m is the 1-based page number and moves up once n passes the last index of
                    // the current page. With 8 per page, n = 8 gives 8 > 7, so m becomes 2 and
                    // item 8 starts the second page.
                    if (n > m * this.pageSize - 1) {
                        m += 1;
                    }
                    ((ArrayList) this.pages.get(m - 1)).add(allItems.get(n));
                }
            }

            this.pages.add(new ArrayList());
        }
    }
    
    /**
     * Clears first because rebuildPages only appends; without clearing, items would be duplicated
     * into new pages.
     */
    public void refresh() {
        clearItems();
        rebuildPages();
    }
    
    private void clearItems() {
        this.appItems.clear();
        this.pages.clear();
        this.defaultItems.clear();
    }
    
    /**
     * Reporting every page as gone forces the ViewPager to destroy and re-instantiate all pages
     * after notifyDataSetChanged, so refreshed pages show the rebuilt lists.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    /**
     * With ability -1, the fixed types 0 to 7 are added whatever else the list holds. Otherwise
     * the abilities are walked in their list order and each one present becomes a flag 0 item,
     * stopping at 15, so abilities listed after 15 get no preset item.
     */
    private void addAbilityItems() {
        if (!hasAbility(-1)) {
            Iterator<Integer> iterator = getAbilities().iterator();
            while (iterator.hasNext()) {
                int i = iterator.next();
                if (hasAbility(i)) {
                    if (i == 15) {
                        break;
                    }
                    PrinofenOpenApiGridViewAdapter.OpenApiItem item = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
                    item.type = i;
                    item.flag = 0;
                    this.defaultItems.add(item);
                }
            }
        } else {
            for (int j = 0; j < this.columnCount; j++) {
                PrinofenOpenApiGridViewAdapter.OpenApiItem item = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
                item.type = j;
                item.flag = 0;
                this.defaultItems.add(item);
            }
        }
    }
    
    /**
     * Reads the ability list from the view pager; because the constructor calls rebuildPages, a
     * null view pager makes construction throw.
     */
    private List<Integer> getAbilities() {
        if (viewPager == null) {
            throw new NullPointerException("mOpenApiViewPager 还未初始化");
        }
        return viewPager.getAbilities();
    }
    
    /**
     * Asks the view pager whether the given ability, including the special values -1 and 15, is in
     * its list.
     */
    private boolean hasAbility(int abilities) {
        if (viewPager == null) {
            throw new NullPointerException("mOpenApiViewPager 还未初始化");
        }
        return viewPager.containsAbility(abilities);
    }

    /**
     * Must be called when the visible page changes, because click handling computes the flat index
     * from this value.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
    }
    
    /**
     * Runs only when ability 15 is present. Enabled rows (open_status "1") are read in ascending
     * last_operate_time order, and each row becomes a flag 1 item carrying its icon, name, package
     * key and app id.
     */
    private void loadOpenApps() {
        if(hasAbility(15)) {
            Cursor cursor = null;
            try {
                cursor = this.context.getContentResolver().query(ProviderUris.openapiUri, null,
                        "open_status = ?", new String[] { "1" }, "last_operate_time");
                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        PrinofenOpenApiGridViewAdapter.OpenApiItem openApiItem = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
                        openApiItem.icon = cursor.getString(cursor.getColumnIndex("mainIcon"));
                        openApiItem.title = cursor.getString(cursor.getColumnIndex("open_name"));
                        openApiItem.key = cursor.getString(cursor.getColumnIndex("open_package"));
                        openApiItem.appId = cursor.getString(cursor.getColumnIndex("open_app_id"));
                        openApiItem.flag = 1;
                        appItems.add(openApiItem);
                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failed query or row read is only printed; the rows already read stay in
                // appItems and the add-app entry is still appended.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // This flag 2 entry is always appended last whenever ability 15 is present. Click
            // handling finds it at flat index itemCount - 1. Its icon and name are stored as digit
            // strings.
            PrinofenOpenApiGridViewAdapter.OpenApiItem mOpenApiItem = new PrinofenOpenApiGridViewAdapter.OpenApiItem();
            mOpenApiItem.icon = "2130837511";
            mOpenApiItem.title = "2131231179";
            mOpenApiItem.flag = 2;
            appItems.add(mOpenApiItem);
        }
    }
    
    /**
     * The object is the page view returned by instantiateItem, so it can be removed from the pager
     * directly.
     */
    public void destroyItem(View viewPager, int position, Object itemObject) {
        ((ViewPager) viewPager).removeView((View) itemObject);
    }
    
    /**
     * Number of pages, which is the item count rounded up to whole pages of pageSize.
     */
    public int getCount() {
        return this.pages.size();
    }
    
    /**
     * Inflates a fresh page with a new grid adapter on every call; gridAdapter is overwritten, so
     * only the latest page's adapter is reachable from the field.
     */
    public Object instantiateItem(View viewPager, int position) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.item_openapi_bottom, null);
        GridView gridView = (GridView) pageView.findViewById(R.id.conversation_openapi_gridview);
        gridAdapter = new PrinofenOpenApiGridViewAdapter(context, type);
        // Hands the static update flag to the new grid adapter; pages created earlier keep the
        // value they were given.
        gridAdapter.setUpdateFlag(updateFlag);
        gridAdapter.setData((ArrayList)pages.get(position));
        gridView.setAdapter(gridAdapter);
        // Keeps currentPage in range after a refresh shrinks the list: with currentPage 2 and only
        // 2 pages left, it becomes 1.
        if (currentPage > getCount() - 1) {
            currentPage = getCount() - 1;
        }
        // Each page gets its own listener, but every listener resolves items through currentPage
        // rather than through the page it was attached to.
        gridView.setOnItemClickListener(new OpenItemClickListener());
        ((ViewPager) viewPager).addView(pageView, 0);
        return pageView;
    }

    /**
     * Writes the static field, so the value is seen by every instance and by every page
     * instantiated afterwards.
     */
    public void setUpdateFlag(String[] updateFlag2) {
        updateFlag = updateFlag2;
    }
    
    /**
     * Matches the page view against the object returned by instantiateItem, which is that same
     * view.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    /**
     * Returns no state, so nothing is restored when the pager is recreated; pages are rebuilt from
     * the lists.
     */
    public Parcelable saveState() {
        return null;
    }
    
    /**
     * Conversation data handed in by the caller; activity must be set, because clicks launch
     * screens through it.
     */
    public static class ConversationInfo {
        public String userId;
        public String sid;
        public BaseActivity activity;
    }
    
    /**
     * Told the type of each preset item that is clicked, before the built-in handling for that
     * type runs.
     */
    public static abstract interface OpenApiItemClickListener {
        public abstract void onOpenApiItemClick(int ability);
    }
    
    /**
     * Turns a grid tap into an action, using the adapter's currentPage, presetCount and itemCount
     * to tell preset items from app items.
     */
    public class OpenItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // Flat index: page 1, position 3 gives 1 * 8 + 3 = 11, which is then compared with
            // presetCount and itemCount.
            int i = PrinofenOpenApiViewPagerAdapter.this.currentPage * PrinofenOpenApiViewPagerAdapter.this.pageSize + position;
            // For conversation type 6 a click does nothing unless the conversation is ready; other
            // types go straight on.
            if ((PrinofenOpenApiViewPagerAdapter.this.type != 6)
                    || (NetworkUtil.isConversationReady(PrinofenOpenApiViewPagerAdapter.this.conversation.activity))) {
                // The item itself is taken from pages.get(currentPage).get(position), so a stale
                // currentPage resolves to an item on another page.
                if (i < PrinofenOpenApiViewPagerAdapter.this.presetCount) {
                    if (PrinofenOpenApiViewPagerAdapter.this.listener != null) {
                        PrinofenOpenApiViewPagerAdapter.this.listener.onOpenApiItemClick(((PrinofenOpenApiGridViewAdapter.OpenApiItem) ((ArrayList) PrinofenOpenApiViewPagerAdapter.this.pages.get(currentPage))
                                .get(position)).type);
                    }

                    switch (((PrinofenOpenApiGridViewAdapter.OpenApiItem) ((ArrayList) PrinofenOpenApiViewPagerAdapter.this.pages.get(currentPage))
                            .get(position)).type) {
                    // Type 0 only records an analytics event, chosen by conversation type; types
                    // 2, 3 and 4 each have their own code.
                    case 0:
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030010);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030061);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030039);
                            break;

                        default:
                            break;
                        }
                        break;
                    case 1:
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030011);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030062);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030040);
                            break;

                        default:
                            break;
                        }
                        // The album needs mounted external storage with enough free space;
                        // otherwise a toast explains which of the two checks failed.
                        if (NetworkUtil.isSdcardMounted()) {
                            if (NetworkUtil.hasEnoughSdcardSpace()) {
                                openAlbum();
                            } else {
                                DialogToasts.makeToastFromResource(conversation.activity,
                                        R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DialogToasts.makeToastFromResource(conversation.activity, R.string.toast_nosdcard_alert,
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030012);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030063);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030041);
                            break;

                        default:
                            break;
                        }
                        // The camera has the same storage checks as the album, because the capture
                        // is written to a file in a public directory.
                        if (NetworkUtil.isSdcardMounted()) {
                            if (NetworkUtil.hasEnoughSdcardSpace()) {
                                openCamera();
                            } else {
                                DialogToasts.makeToastFromResource(conversation.activity,
                                        R.string.toast_space_not_enough, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            DialogToasts.makeToastFromResource(conversation.activity, R.string.toast_nosdcard_alert,
                                    Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 16:
                        if (PrinofenOpenApiViewPagerAdapter.this.listener != null) {
                            PrinofenOpenApiViewPagerAdapter.this.listener
                                    .onOpenApiItemClick(16);
                        }
                        BehaviorTally.recordTrace(160030006);
                        break;
                    case 3: {
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030013);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030064);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030042);
                            break;

                        default:
                            break;
                        }
                        // Video recording returns through request code 112. In an SmsSendActivity
                        // a file limit stops the launch; otherwise limit extras are added to the
                        // intent.
                        BehaviorTally.recordTrace(160030016);
                        Intent intent = new Intent(conversation.activity, VideoRecordActivity.class);
                        if ((conversation.activity instanceof SmsSendActivity)) {
                            SmsSendActivity smsSendActivity = (SmsSendActivity) conversation.activity;
                            if (smsSendActivity.isFileLimited()) {
                                break;
                            }
                            intent = smsSendActivity.addIntentLimitExtra(intent);
                        }
                        conversation.activity.startActivityForResult(intent, 112);
                        break;
                    }
                    // Type 4 only records an analytics event.
                    case 4:
                        BehaviorTally.recordTrace(160030014);
                        break;
                    case 5: {
                        // 音频
                        switch (type) {
                        // Audio calls are handled only in type 2 conversations; other types do
                        // nothing for this item.
                        case 2: {
                            BehaviorTally.recordTrace(160030015);
                            
                            Cursor cursor = context.getContentResolver().query(ProviderUris.contactUri,
                                    null, "user_id = ? ", new String[] { conversation.userId }, null);
                            try {

                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        cursor.getInt(cursor
                                                .getColumnIndex("contact_status"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            
                            // With no network a toast is shown; on a non-Wi-Fi network the user
                            // must confirm first; on Wi-Fi the call starts at once.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                if (!NetworkUtil.isWifiConnected(context)) {
                                    showNoWifiDialog("audio").show();
                                } else {
                                    startAudio();
                                }
                            } else {
                                DialogToasts.makeToastFromResource(context,
                                        R.string.common_call_network_error, Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                        default:
                            break;
                        }
                        break;
                    }
                    // Video calls are not limited by conversation type and use the same network
                    // and Wi-Fi checks as audio calls.
                    case 6: {
                        BehaviorTally.recordTrace(160030016);
                        
                        Cursor cursor = context.getContentResolver().query(ProviderUris.contactUri,
                                null, "user_id = ? ", new String[] { conversation.userId }, null);
                        try {

                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    cursor.getInt(cursor
                                            .getColumnIndex("contact_status"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                            
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (!NetworkUtil.isWifiConnected(context)) {
                                showNoWifiDialog("video").show();
                            } else {
                                startVideo();
                            }
                        } else {
                            DialogToasts.makeToastFromResource(context,
                                    R.string.common_call_network_error, Toast.LENGTH_LONG).show();
                        }
                        
                        break;
                    }
                    // Type 9 only records an analytics event, chosen by conversation type.
                    case 9: {
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030019);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030067);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030045);
                            break;

                        default:
                            break;
                        }
                        break;
                    }
                    case 10: {
                        switch (type) {
                        case 2:
                            BehaviorTally.recordTrace(160030020);
                            break;
                        case 3:
                            BehaviorTally.recordTrace(160030046);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030046);
                            break;

                        default:
                            break;
                        }
                        // The map picker returns through request code 103, with the same
                        // file-limit check and extras as video recording.
                        Intent mapIntent = new Intent(conversation.activity, MapActivity.class);
                        if ((conversation.activity instanceof SmsSendActivity)) {
                            SmsSendActivity smsSendActivity = (SmsSendActivity) conversation.activity;
                            if (smsSendActivity.isFileLimited()) {
                                break;
                            }
                            mapIntent = smsSendActivity.addIntentLimitExtra(mapIntent);
                        }
                        conversation.activity.startActivityForResult(mapIntent, 103);
                        break;
                    }
                    case 11: {
                        switch (type) {
                        case 3:
                            BehaviorTally.recordTrace(160030077);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160030055);
                            break;

                        default:
                            break;
                        }

                        // Passes the conversation's target, sid, type and title, and returns
                        // through request code 109.
                        Intent caiyunIntent = new Intent(conversation.activity,
                                CaiyunFavoriteListActivity.class);
                        caiyunIntent.putExtra("EXTRA_CAIYUN_REPOST_TARGET",
                                conversation.userId);
                        caiyunIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", conversation.sid);
                        caiyunIntent.putExtra("EXTRA_CAIYUN_REPOST_TYPE", type);
                        caiyunIntent.putExtra("EXTRA_CAIYUN_REPOST_NAME",
                                conversation.activity.getTitle());
                        conversation.activity.startActivityForResult(caiyunIntent, 109);
                        break;
                    }
                    case 14:
                        switch (type) {

                        default:
                            // The first entry of the static flag is stored as the seen version
                            // only when the array has at least two entries. Both static flag
                            // copies are then cleared, so grids built afterwards get no flag.
                            if (PrinofenOpenApiViewPagerAdapter.updateFlag != null
                                    && PrinofenOpenApiViewPagerAdapter.updateFlag.length >= 2) {
                                PrinofenConfig.UserShareStore.putString(
                                        "SMSBIBLE_UPDATE_VERSION",
                                        PrinofenOpenApiViewPagerAdapter.updateFlag[0]);
                            }
                            PrinofenOpenApiGridViewAdapter.mUpdateFlag = null;
                            PrinofenOpenApiViewPagerAdapter.updateFlag = null;
                            Intent smsBibleIntent = new Intent(conversation.activity,
                                    SmsBibleActivity.class);
                            smsBibleIntent.putExtra(SmsBibleActivity.EXTRA_FROM_ACTIVITY,
                                    SmsSendActivity.class.toString());
                            conversation.activity.startActivityForResult(smsBibleIntent, 105);
                        }
                        break;
                    case 19: {
                        // Skipped when a listener is set inside SmsSendActivity; otherwise the
                        // file picker returns through request code 113.
                        if ((listener != null) && ((conversation.activity instanceof SmsSendActivity))) {
                            break;
                        }
                        Intent fileIntent = new Intent(conversation.activity,
                                SelectFileActivity.class);
                        fileIntent.putExtra("select_file_act_title", "本地文件");
                        fileIntent.putExtra("SELECT_FILE_CONVERSATION_TYPE", type);
                        // Type 4 casts the adapter's context to BaseConversationUiActivity to read
                        // mTarget, so for this type the context must be that kind of activity.
                        if (type == 4) {
                            fileIntent.putExtra("CONVERSATION_TARGET_URI",
                                    ((BaseConversationUiActivity) context).mTarget);
                        }
                        fileIntent.putExtra("is_from_file", true);
                        conversation.activity.startActivityForResult(fileIntent, 113);
                        BehaviorTally.recordTrace(160030091);
                    }
                        break;
                    }
                } else {
                    Intent addAppIntent;
                    // The last flat index, when ability 15 is present, is the trailing flag 2
                    // entry. It opens the add-app screen instead of an app.
                    if ((i == PrinofenOpenApiViewPagerAdapter.this.itemCount - 1)
                            && hasAbility(15)) {
                        addAppIntent = new Intent(conversation.activity,
                                OpenApiAppAddActivity.class);
                        conversation.activity.startActivity(addAppIntent);
                        return;
                    }
                    // Open-app items pass their package key and app id to the content picker,
                    // which returns through request code 104.
                    String str = ((PrinofenOpenApiGridViewAdapter.OpenApiItem) ((ArrayList) PrinofenOpenApiViewPagerAdapter.this.pages
                            .get(PrinofenOpenApiViewPagerAdapter.this.currentPage))
                            .get(position)).key;
                    String sid = ((PrinofenOpenApiGridViewAdapter.OpenApiItem) ((ArrayList) PrinofenOpenApiViewPagerAdapter.this.pages
                            .get(PrinofenOpenApiViewPagerAdapter.this.currentPage))
                            .get(position)).appId;
                    OpenApiHelper.startContentPicker(conversation.activity, str, sid, 104);
                }
            }
        }
        
        /**
         * Does nothing when the userId starts with "sip:". Otherwise the address is looked up in
         * the blacklist table and then in the contact table; a contact row replaces the blacklist
         * value, and if neither table has a row the address stays null. The session is then
         * started as audio-only, marked as caller, and the audio chat screen is opened with the
         * sid extracted from that address.
         */
        private void startAudio() {
            Cursor cursor = null;
            String uri = null;
            if (!conversation.userId
                    .startsWith("sip:")) {
                try {
                    cursor = conversation.activity.getContentResolver().query(
                            ProviderUris.blacklistUri, new String[] { "uri" }, "user_id=?",
                            new String[] { conversation.userId }, null);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            uri = cursor.getString(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                
                Cursor mCursor = null;
                try {
                    mCursor = conversation.activity.getContentResolver().query(ProviderUris.contactUri,
                            new String[] { "uri" }, "user_id=?",
                            new String[] { conversation.userId }, null);
                    if (mCursor != null) {
                        if (mCursor.moveToNext()) {
                            uri = mCursor.getString(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                    
                AVControlLogic.getInstance(conversation.activity).startAVSession(uri, false);
                AVControlLogic.getInstance(conversation.activity).setmIsCaller(true);
                Intent intent = new Intent(conversation.activity,
                        AudioChatActivity.class);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", conversation.userId);
                intent.putExtra("ComeFormConversation", true);
                intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.extractSid(uri));
                conversation.activity.startActivity(intent);
            }
        }
        
        /**
         * Builds the dialog but leaves showing it to the caller. Continue starts the call named by
         * type ("audio", anything else means video); cancel only dismisses the dialog.
         */
        private Dialog showNoWifiDialog(final String type) {
            Dialog dialog = new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.tips_title)
                    .setMessage(R.string.tips_media_not_in_wifi)
                    .setPositiveButton(R.string.dialog_continue,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (type.equals("audio")) {
                                        startAudio();
                                    } else {
                                        startVideo();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.dialog_cantel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface,
                                                int which) {
                                                dialogInterface.dismiss();
                                                if (type.equals("audio")) {
                                                }
                                                }
                                    }).create();
            if (dialog != null) {
                // Tapping outside does not close the dialog, so the user has to pick a button.
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
        
    }
    
    /**
     * Looks up the address and sid first in the blacklist table and then in the contact table,
     * where a contact row replaces both values. It starts a video session (true), marks this side
     * as caller, and opens the video chat screen with the sid and the activity title as nickname.
     */
    private void startVideo() {
        Cursor cursor = null;
        String str = null;
        String sid = null;
        try {
            cursor = context.getContentResolver().query(ProviderUris.blacklistUri, new String[] {
                "uri","sid"}, "user_id=?", new String[] {
                conversation.userId}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    str = cursor.getString(0);
                    sid = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(ProviderUris.contactUri,
                    new String[] { "uri", "sid" }, "user_id=?",
                    new String[] { conversation.userId }, null);
            if (mCursor != null) {
                if (mCursor.moveToNext()) {
                    str = mCursor.getString(0);
                    sid = mCursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        
        AVControlLogic.getInstance(context).startAVSession(str, true);
        AVControlLogic.getInstance(context).setmIsCaller(true);
        Intent intent = new Intent(context,
                VideoChatActivity.class);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", conversation.userId);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", conversation.activity.getTitle());
        intent.putExtra("ComeFormConversation", true);
        conversation.activity.startActivity(intent);
    }
    
    /**
     * An SmsSendActivity with a file limit returns without doing anything. Otherwise the capture
     * target is named from the current millisecond time plus the jpg extension, created with
     * prepareFile, and passed as EXTRA_OUTPUT; the result comes back through request code 101.
     */
    public void openCamera() {
        try {
            if ((conversation.activity instanceof SmsSendActivity)) {
                SmsSendActivity smsSendActivity = (SmsSendActivity) conversation.activity;
                if (smsSendActivity.isFileLimited()) {
                    return;
                }
            }
            System.gc();
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String str = String.valueOf(System.currentTimeMillis()) + PrinofenConfig.jpgExt;
            // The file is kept in cameraFile so that openCameraPreview can show it after the
            // camera returns.
            cameraFile = new File(
                    PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                    str);
            FileUtils2.prepareFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            conversation.activity.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            PrinofenLog.error(getClass().getCanonicalName(), "ActivityNotFoundException",
                    e);
            DialogToasts.makeToastFromResource(conversation.activity,
                    R.string.toast_conversation_setting_open_camera_fail, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Opens the album with startActivity, not for a result. In an SmsSendActivity a file limit
     * stops the launch before it happens; otherwise limit extras are added.
     */
    private void openAlbum() {
        try {
            System.gc();
            Intent intent = new Intent(conversation.activity,
                    SystemAlbumActivity.class);
            intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, false);
            if ((conversation.activity instanceof SmsSendActivity)) {
                SmsSendActivity smsSendActivity = (SmsSendActivity) conversation.activity;
                if (smsSendActivity.isFileLimited()) {
                    return;
                }
                smsSendActivity.addIntentLimitExtra(intent);
            }
            conversation.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PrinofenLog.error(getClass().getCanonicalName(), "ActivityNotFoundException",
                    e);
            DialogToasts.makeToastFromResource(conversation.activity,
                    R.string.toast_conversation_setting_open_galary_fail, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Resolves the picked image's path and sends JPEG or PNG files to the editor with request code
     * 102. Other formats get a format toast, and a path that cannot be resolved gets a failure
     * toast.
     */
    public void handlePickedPicture(Intent data) {
        String imagePath = ImageUtil.getPathFromIntent(context, data);
        if (!TextUtils.isEmpty(imagePath)) {
            if ((ImageUtil.isJpeg(imagePath)) || (ImageUtil.isPng(imagePath))) {
                Intent intent = new Intent(conversation.activity,
                        ImageActivity.class);
                intent.setAction("ACTION_EDIT");
                intent.putExtra("EXTRA_URI", imagePath);
                conversation.activity.startActivityForResult(intent, 102);
            } else {
                DialogToasts.makeToastFromResource(conversation.activity,
                        R.string.toast_conversation_send_picture_format, Toast.LENGTH_LONG).show();
            }
        } else {
            DialogToasts.makeToast(context, "选择照片失败，格式不支持",Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shows the last capture for editing with request code 102, the same code the picture editor
     * uses. EXTRA_URI is null if openCamera has not run.
     */
    public void openCameraPreview(boolean fromSmsCenter) {
        Intent intent = new Intent(conversation.activity,
                CameraPreviewActivity.class);
        intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, fromSmsCenter);
        intent.setAction("ACTION_EDIT");
        String str = this.cameraFile == null ? null : this.cameraFile.getPath();
        intent.putExtra("EXTRA_URI", str);
        conversation.activity.startActivityForResult(intent, 102);
    }
    
    /**
     * Reopens the preview of cameraFile with the SMS-center flag set to false.
     */
    public void retakePhoto() {
        openCameraPreview(false);
    }
    
    /**
     * Set this before clicks happen: preset clicks and the file item (type 19) both check it.
     */
    public void setListener(OpenApiItemClickListener listener) {
        this.listener = listener;
    }
    
}
