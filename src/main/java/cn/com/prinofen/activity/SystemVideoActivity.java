/*
 * Lists the device's videos grouped by folder and opens a chosen folder's videos in
 * PlayVideoActivity. onCreate reads the intent and starts a background MediaStore scan that fills
 * mGruopMap, then sets up the grid. When the scan ends, the thread posts SCAN_OK to mHandler. On
 * the main thread, the handler turns the map into ImageBean covers sorted newest folder first and
 * binds them to the grid. A tap looks the group up again in mGruopMap by the cover's parent folder
 * and forwards its paths and durations. A child result reporting full upload success is passed
 * back to this activity's caller, and destroying the activity ends the whole process.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.VideoGroupAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.ImageBean;
import cn.com.prinofen.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemVideoActivity extends BaseActivity {
    /**
     * Maps folder path to that folder's video paths and durations. The scan thread fills it, and
     * the main thread reads it only after SCAN_OK.
     */
    private final HashMap<String, Value<List<String>>> mGruopMap = new HashMap<String, Value<List<String>>>();
    /**
     * Folder covers in display order. onItemClick reads this list by grid position, so it must
     * stay the same list the adapter shows.
     */
    private List<ImageBean> list = new ArrayList<ImageBean>();
    private GridView mGroupGridView;
    private VideoGroupAdapter adapter;
    private ProgressDialogF mProgressDialog;
    private final static int SCAN_OK = 1;
    private final static int SCAN_FIAL = 2;
    private List<String> pathList;
    /**
     * Limit taken from the "max_pic_size" extra, 9 when absent, and passed unchanged to
     * PlayVideoActivity.
     */
    private int maxNum = 0;
    /**
     * The handler is created during construction on the main thread and runs there, so the map is
     * read and the views touched only on that thread, after the scan thread has posted its
     * message.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case SCAN_OK:
                mProgressDialog.dismiss();
                // subGroupOfImage returns null only for an empty map, which is also the state left
                // when the MediaStore query gives no cursor, so the no-video toast covers both
                // cases.
                list = subGroupOfImage(mGruopMap);
                if (list == null)
                {
                    DialogToasts.makeToast(
                            getApplicationContext(),
                            getString(R.string.preview_no_image),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    adapter = new VideoGroupAdapter(SystemVideoActivity.this, list, mGroupGridView);
                    mGroupGridView.setAdapter(adapter);
                    // The adapter also serves as the grid's scroll listener.
                    mGroupGridView.setOnScrollListener(adapter);
                }
                break;

            case SCAN_FIAL:
                DialogToasts.makeToast(getApplicationContext(),
                        getString(R.string.preview_no_image), Toast.LENGTH_SHORT)
                        .show();
                break;

            default:
                break;
            }

        };

    };
    /**
     * Used both as the request code when starting PlayVideoActivity and as the result code checked
     * and sent back in onActivityResult.
     */
    public static final int DESTORYACTIVITY = 2;
    /**
     * Extra key that, set to true, tells the caller to finish as well.
     */
    public static final String ISDESTORYACTIVITY = "isFinish";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG)
        {
            DebugLog.log("SystemAlbumActivity-->onCreate");
        }
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_album_select);
        // The scan starts here, before initView finds the grid. This works because the SCAN_OK
        // handling can only run on the main thread after onCreate returns, and by then
        // mGroupGridView is assigned.
        initData();
        initView();
        setTitle(R.string.textview_groups_upload_video);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (DebugLog.DEBUG)
        {
            DebugLog.log("SystemAlbumActivity-->onResume");
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (adapter != null)
        {
            adapter.destroy();
        }

        if (DebugLog.DEBUG)
        {
            DebugLog.log("SystemAlbumActivity-->onDestroy");
        }

        // Killing the own process after releasing the adapter discards everything held in this
        // process, including mGruopMap and any scan thread still running.
        int pid = Process.myPid();
        PrinofenLog.log("SystemAlbumActivity", "onDestroy.myPid = " + pid);
        Process.killProcess(pid);

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        maxNum = getIntent().getIntExtra("max_pic_size", 9);
        getImages();
    }

    /**
     * 开始加载控件
     */
    private void initView()
    {
        mGroupGridView = (GridView) findViewById(R.id.gv_sys_album);
        mGroupGridView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position indexes the sorted list, and the parent path of the cover video
                // then selects the matching group in the map.
                String folderPath = new File(list.get(position).getTopImagePath()).getParent();
                // Each group's path list and duration list share one order, so index i in both
                // refers to the same video.
                List<String> videosPath = mGruopMap.get(folderPath).list;
                List<String> videosTime = mGruopMap.get(folderPath).listDuration;
                Intent mIntent = new Intent(SystemVideoActivity.this,PlayVideoActivity.class);
                // The caller's flags and conversation target URI are copied from this activity's
                // intent so the player sees the same launch context.
                mIntent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false));
                mIntent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY,getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, false));
                mIntent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
                // The casts hold because the scan builds every group list as an ArrayList.
                mIntent.putStringArrayListExtra("data", (ArrayList<String>) videosPath);
                mIntent.putStringArrayListExtra("duration", (ArrayList<String>) videosTime);
                mIntent.putExtra("max_pic_size", maxNum);
                startActivityForResult(mIntent,DESTORYACTIVITY);

            }
        });
    }

    /**
     * 利用ContentProvider扫描手机中的所有视频
     */
    private void getImages()
    {
        // Without mounted external storage, no dialog is shown, no scan runs and the grid stays
        // empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            DialogToasts.makeToast(this,
                    getString(R.string.preview_no_sdcard), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setMessage(R.string.activity_dg_getmember);
        mProgressDialog.show();

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                Uri mImageUri = Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = SystemVideoActivity.this
                        .getContentResolver();

                // A null projection returns every column, and the rows come back ordered by the
                // DATE_MODIFIED column, ascending by default.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null,
                        null, Images.Media.DATE_MODIFIED);

                if (mCursor == null)
                {
                    mHandler.sendEmptyMessage(SCAN_OK);
                    return;
                }
                // A folder's first video is appended and later ones are inserted at index 0, so
                // each list ends newest first. For example, rows A (10), B (20) and C (30) in one
                // folder give [C, B, A], and C becomes the cover.
                while (mCursor.moveToNext())
                {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(Video.Media.DATA));
                    // The duration is stored as its decimal string; for example, 5000 becomes
                    // "5000".
                    long duration = mCursor.getLong(mCursor.getColumnIndex(Video.Media.DURATION));
                    PrinofenLog.log("slx","duration--->"+duration);
                    File parentFile = new File(path).getParentFile();
                    String folderName = null;
                    if (parentFile != null)
                    {
                        folderName = parentFile.getPath();
                    }
                    if (!mGruopMap.containsKey(folderName))
                    {
                        List<String> tmp0 = new ArrayList<String>();
                        List<String> tmp1 = new ArrayList<String>();
                        tmp0.add(path);
                        tmp1.add(duration+"");
                        // The group's timestamp comes from the folder's own last-modified time,
                        // not from any video, and it is the value subGroupOfImage sorts by.
                        Value<List<String>> value = new Value<List<String>>(parentFile.lastModified(), tmp0, tmp1);
                        mGruopMap.put(folderName, value);
                    }

                    else
                    {
                        mGruopMap.get(folderName).list.add(0, path);
                        mGruopMap.get(folderName).listDuration.add(0, duration+"");
                    }
                }
                mCursor.close();

                // 通知Handler扫描视频完成
                mHandler.sendEmptyMessage(SCAN_OK);

            }
        }).start();

    }

    /**
     * 组装分组好的视频信息
     */
    private List<ImageBean> subGroupOfImage(
            HashMap<String, Value<List<String>>> mGruopMap) {
        // An empty map yields null rather than an empty list, which the handler treats as no
        // videos.
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<ImageBean> list = new ArrayList<ImageBean>();

        Iterator<Map.Entry<String, Value<List<String>>>> it = mGruopMap.entrySet()
                .iterator();
        while (it.hasNext()) {
            ImageBean mImageBean = new ImageBean();
            Map.Entry<String, Value<List<String>>> entry = it.next();
            String key = entry.getKey();
            List<String> value = entry.getValue().list;

            // Each bean takes the folder's last path segment as its name, the group size as its
            // count and the first (newest) path as its cover.
            mImageBean.setFolderName(new File(key).getName());
            mImageBean.setImageCounts(value.size());
            mImageBean.setTopImagePath(value.get(0));
            mImageBean.setLastModify(entry.getValue().lastModify);

            list.add(mImageBean);

        }
        // Sorts newest folder first: for timestamps 200 and 100 the comparator returns -1, putting
        // 200 ahead, and equal values return 0.
        Collections.sort(list, new Comparator<ImageBean>() {
            @Override
            public int compare(ImageBean lhs, ImageBean rhs) {
                return lhs.getLastModify() > rhs.getLastModify() ? -1 : lhs.getLastModify() == rhs.getLastModify() ? 0 : 1;
            }
        });
        return list;
    }

    /**
     * Holds one folder's timestamp and two parallel lists, one of video paths and one of duration
     * strings.
     */
    private class Value<T> {
        public Value(long modify, T list,T duration) {
            lastModify = modify;
            this.list = list;
            this.listDuration = duration;
        }
        private long lastModify;
        private T list;
        private T listDuration;
    }

    /**
     * The overrides from here through getNetworkStatusTitleBar each only call the BaseActivity
     * version and add no behaviour of their own.
     */
    @Override
    public boolean isWhetherUnregisterBaseReceiver() {
    	return super.isWhetherUnregisterBaseReceiver();
    }

    @Override
    public void setWhetherUnregisterBaseReceiver(
    		boolean whetherUnregisterBaseReceiver) {
    	super.setWhetherUnregisterBaseReceiver(whetherUnregisterBaseReceiver);
    }

    @Override
    protected void registerFinishActivityReceiver(String activity) {
    	super.registerFinishActivityReceiver(activity);
    }

    @Override
    protected void onCreateNewConversation() {
    	super.onCreateNewConversation();
    }

    @Override
    protected void registerForwardFinishActivityReceiver() {
    	super.registerForwardFinishActivityReceiver();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    public void finish() {
    	super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(layoutResID);
    }

    @Override
    public void setTitle(CharSequence title) {
    	super.setTitle(title);
    }

    @Override
    public TextView getTitleTextView() {
    	return super.getTitleTextView();
    }

    @Override
    protected void setTitleViewLeftButtonDrawable(int rId) {
    	super.setTitleViewLeftButtonDrawable(rId);
    }

    @Override
    protected void setTitleBarBackground(int resid) {
    	super.setTitleBarBackground(resid);
    }

    @Override
    public void setTitleDrawable(Drawable left) {
    	super.setTitleDrawable(left);
    }

    @Override
    public void setTitle(int titleId) {
    	super.setTitle(titleId);
    }

    @Override
    public void setTitleColor(int textColor) {
    	super.setTitleColor(textColor);
    }

    @Override
    protected void requestWindowNoTitle(boolean noTitleBar) {
    	super.requestWindowNoTitle(noTitleBar);
    }

    @Override
    protected void requestWindowTitle(boolean leftButton,
    		View... mRightcontainer) {
    	super.requestWindowTitle(leftButton, mRightcontainer);
    }

    @Override
    public void setLeftTitleEnable(boolean leftEnable) {
    	super.setLeftTitleEnable(leftEnable);
    }

    @Override
    protected void setWindowTitleMiddle(View middle) {
    	super.setWindowTitleMiddle(middle);
    }

    @Override
	protected void onPause() {
        super.onPause();
	}

    @Override
    protected void moveTaskToBack(Activity moveTask) {
    	super.moveTaskToBack(moveTask);
    }

    @Override
    public void sendAction(Intent intent) {
    	super.sendAction(intent);
    }

    @Override
    public void sendAction(Intent intent, ActionCallback actionCallback) {
    	super.sendAction(intent, actionCallback);
    }

    @Override
    public int getUserId(int userId) {
    	return super.getUserId(userId);
    }

    @Override
    protected void onTitleBackPressed() {
    	super.onTitleBackPressed();
    }

    @Override
    protected void onTitlRightPressed() {
    	super.onTitlRightPressed();
    }

    @Override
    protected void doException(int errorCode) {
    	super.doException(errorCode);
    }

    @Override
    protected void showExceptionMessage(String message) {
        super.showExceptionMessage(message);
    }

    @Override
    protected NetworkStatusTitleBar getNetworkStatusTitleBar() {
    	return super.getNetworkStatusTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child result with code DESTORYACTIVITY and alluploadsuccess true is forwarded. In
        // that case this activity returns the same code with isFinish true and alluploadsuccess
        // set, then finishes; any other result leaves it open.
        if(resultCode==DESTORYACTIVITY)
        {
            if(data!=null)
            {
                boolean alluploadsuccess = data.getBooleanExtra("alluploadsuccess",false);
                if(alluploadsuccess)
                {
                    boolean iskill = data.getBooleanExtra(ISDESTORYACTIVITY,false);
                    if(iskill||alluploadsuccess)
                    {
                        Intent intent = new Intent();
                        intent.putExtra(ISDESTORYACTIVITY, true);
                        intent.putExtra("alluploadsuccess", alluploadsuccess);
                        setResult(DESTORYACTIVITY, intent);
                        finish();
                    }
                }

            }
        }
        // The superclass still receives every result, including the forwarded ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
