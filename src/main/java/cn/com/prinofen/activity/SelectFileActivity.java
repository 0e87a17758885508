/*
 * Shows a file picker that lists up to 20 recent group file transfers and then up to 20 recent
 * file messages, with entries for local files, cloud files and the phone album. onCreate fills the
 * shared list in two passes: initGroupFileData starts a fresh list and initData appends to it.
 * Tapping a row toggles its FileBean in the SelectedFileManager singleton, and both loaders clear
 * that selection first. The three source entries each open a child activity with request code 113.
 * onActivityResult reads the upload flag from the result and passes the result on.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SelectLocalFileAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.fetionmessage.MessageHelper;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.util.ArrayList;

/**
 * 选择文件的activity
 * 
 */
public class SelectFileActivity extends BaseSelectFileActivity  implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String SELECT_FILE_CONVERSATION_TYPE = "SELECT_FILE_CONVERSATION_TYPE";
	public static final String SELECT_FILE_ACT_TITLE = "select_file_act_title";
	public int conversationType;
	private ImageView icon;
	// 本地文件的view
	private View localFile;
	private TextView name;
	private SelectLocalFileAdapter adapter = null;
	// 最近传输文件列表
	private ListView lvRecentlyFile;
	// 列表的title
	private String title = "";
	private TextView tvDefauleTip = null;
	private ArrayList<FileBean> list;
	public static final String SELECT_FILE__TYPE = "SELECT_FILE__TYPE";
	/**
	 * 从本地文件浏览
	 */
	public static final int SELECT_LOCAL_FILE__TYPE = 1;
	/**
	 * 从彩云文件浏览
	 */
	public static final int SELECT_MCLOUD_FILE__TYPE = 2;
	/**
	 * 彩云文件view
	 */
	private View mCloudFile;
	private View mCloudFileView;
	private ImageView mCloudFileIcon;
	private TextView mCloudFileName;
	/**
	 * 手机相册
	 */
	private View photoAlbumFile;
	private ImageView photoAlbumFileIcon;
	private TextView photoAlbumFileName;
	public static final String ISFROMFILE = "is_from_file";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGroupFileData();
		initData();
		// Both loaders clear the selection, so the limit is set after them. It comes from the
		// caller's EXTRA_LIMIT_COUNT and is 9 when that extra is missing.
		SelectedFileManager.getInstance().setMaxCount(getIntent().getIntExtra(SmsSendActivity.EXTRA_LIMIT_COUNT, 9));
	}

	/**
	 * 查询最近的群文件传输记录
	 */
	private void initGroupFileData(){
		// The same title is read again in initData. onClick passes it on to the local directory
		// picker.
		title = getIntent().getStringExtra(SELECT_FILE_ACT_TITLE);
        SelectedFileManager.getInstance().clear();//清理一下已经选中的文件列表
        // Always starts a new list. initData reuses this list and appends to it, so group
        // transfers come before message files.
        list = new ArrayList<FileBean>();
        
		Cursor mConversationCursor = null;
        try
        {
            // SQL binds AND tighter than OR, so rows match either type 0 with status 5 or type 1
            // with status 2.
            String selection = "file_trans_type = 0 and file_trans_status = 5" +
            		" or " + 
            		"file_trans_type = 1 and file_trans_status = 2";
            
            // The "_id desc limit 0,20" order clause keeps the 20 rows with the highest _id.
            mConversationCursor = getContentResolver().query(ProviderUris.groupFileTransUri, null, selection,null, "_id desc limit 0,20");
            if (mConversationCursor != null && mConversationCursor.getCount() > 0)
            {
            	// lvRecentlyFile, tvDefauleTip and adapter are assigned only in initView. Any
            	// exception here, including a null view, is caught below and only printed.
            	lvRecentlyFile.setVisibility(View.VISIBLE);
                tvDefauleTip.setVisibility(View.GONE);
                
                while (mConversationCursor.moveToNext())
                {
                	long fileSize = mConversationCursor.getLong(mConversationCursor.getColumnIndex("file_size"));
                	// The file_name column is held as fileUrl and becomes the bean's name. The
                	// file_path column is held as fileName and becomes its path.
                	String fileUrl = mConversationCursor.getString(mConversationCursor.getColumnIndex("file_name"));
                	String fileName = mConversationCursor.getString(mConversationCursor.getColumnIndex("file_path"));
                	String messageTime = mConversationCursor.getString(mConversationCursor.getColumnIndex("update_time"));
                	
                	FileBean fBean = new FileBean();
                	fBean.setPath(fileName);
                	if(!TextUtils.isEmpty(fileUrl)){
                		// Undoes five escaped entities. &quot; becomes the curly quote “ and not a
                		// plain quote. &amp; is replaced after &gt;, &apos; and &lt;, so
                		// "&amp;lt;" ends as "<" in one pass.
                		fBean.setName(fileUrl.replaceAll("&quot;", "“").replaceAll("&gt;", ">").replaceAll("&apos;", "'")
                				.replaceAll("&amp;", "&").replaceAll("&lt;", "<"));
                	}
                    if (!TextUtils.isEmpty(messageTime)){
                    	fBean.setTime(messageTime);
                    }
                    fBean.setSize(fileSize);
                    list.add(fBean);
                }
                adapter.update(list);
            }else{
            	lvRecentlyFile.setVisibility(View.GONE);
            	tvDefauleTip.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	if (mConversationCursor != null)
        	{
        		mConversationCursor.close();
        	}
        }
	}
	
	private void initData()
	{
		title = getIntent().getStringExtra(SELECT_FILE_ACT_TITLE);
		SelectedFileManager.getInstance().clear();//清理一下已经选中的文件列表
		if (list == null)
		{
			list = new ArrayList<FileBean>();
		}
		Cursor mConversationCursor = null;
		try
		{
			// The two placeholders receive "25" and "26", the two message types that
			// parseOutLinkInfo handles below.
			String selection = "message_type = ?" + " or " + "message_type = ?";

			if(isFromSmsCenter)// 若是从sms页面进入,只查询content不为空的
			{
				selection = "(" + selection + ")" + " AND (" + "content" + " IS NOT NULL)";
			}
			// The 20 rows are ordered by the require column, descending.
			mConversationCursor = getContentResolver().query(ProviderUris.messageViewUri, null, selection, new String[]
			{ "25", "26" }, "require desc limit 0,20");
			if (mConversationCursor != null && mConversationCursor.getCount() > 0)
			{
				lvRecentlyFile.setVisibility(View.VISIBLE);
				tvDefauleTip.setVisibility(View.GONE);

				while (mConversationCursor.moveToNext())
				{
					String msgId = mConversationCursor.getString(mConversationCursor.getColumnIndex("_id"));
					String formatContent = mConversationCursor.getString(mConversationCursor.getColumnIndex("formated_content"));
					String originalContent = mConversationCursor.getString(mConversationCursor.getColumnIndex("content"));
					String messageType = mConversationCursor.getString(mConversationCursor.getColumnIndex("message_type"));
					String contentType = mConversationCursor.getString(mConversationCursor.getColumnIndex("content_type"));
					String messageTime = mConversationCursor.getString(mConversationCursor.getColumnIndex("create_date"));
					// These two column reads discard their values. getColumnIndex returns -1 for a
					// missing column, and the getString that follows can throw into the outer
					// catch.
					mConversationCursor.getString(mConversationCursor.getColumnIndex("size"));
					String receiveStatus = mConversationCursor.getString(mConversationCursor.getColumnIndex("receive_status"));
					mConversationCursor.getString(mConversationCursor.getColumnIndex("send_flag"));

					// Defaults used when formatted content is empty or parses to null. A size of
					// "0" parses to 0 below.
					String fileSize = "0";
					String outerFileName = "";
					OutLinkInfo outinfo = null;
					if(!TextUtils.isEmpty(messageType)){
						if (!TextUtils.isEmpty(formatContent))
						{
							// parseInt throws on a non-numeric type, which ends the loop in the
							// catch, and the adapter is never updated.
							if (25 == Integer.parseInt(messageType))
							{
								outinfo = MessageObjectUtil.parseOutLinkInfo(formatContent);
							}
							else
								if (26 == Integer.parseInt(messageType))
								{
									outinfo = MessageObjectUtil.parseOutLinkInfo(formatContent);
								}
							if(outinfo != null)
							{
								fileSize = outinfo.mFilesize;
								outerFileName = outinfo.mFilename;
							}
						}
						FileBean fBean = new FileBean();
						if("info/cysharefile".equals(contentType))
						{
							fBean.setFileType("application/cyfile");
						}else{
							fBean.setFileType(contentType);
						}

						// The formatted content is stored with the bean. MessageHelper.hasHttpUrl
						// uses it later, both when filtering here and when a row is tapped.
						fBean.setFormatContent(formatContent);
						fBean.setPath(originalContent);
						fBean.setMsgId(msgId);//设置msgId
						if (!TextUtils.isEmpty(messageTime) && messageTime.length() >= 16){
							// Keeps characters 5 to 15. For a "yyyy-MM-dd HH:mm:ss" value this
							// gives "MM-dd HH:mm". Values shorter than 16 characters are skipped.
							fBean.setTime(messageTime.substring(5, 16));
						}
						if (!TextUtils.isEmpty(outerFileName))
						{
							fBean.setName(outerFileName.replaceAll("&quot;", "“").replaceAll("&gt;", ">").replaceAll("&apos;", "'")
								.replaceAll("&amp;", "&").replaceAll("&lt;", "<"));
						}
						// A size from the link info that is not numeric is only logged, and the
						// bean keeps whatever size FileBean starts with.
						if (!TextUtils.isEmpty(fileSize))
						{
							try
							{
								long size = Long.parseLong(fileSize);
								fBean.setSize(size);
							}
							catch (NumberFormatException e)
							{
								PrinofenLog.warn("selectFileActivity", e.toString());
							}
						}
						// From the SMS page, rows whose path does not exist are dropped before the
						// general filter.
						if (isFromSmsCenter && !FileUtils2.fileExists(fBean.getPath())){// 来自sms页面，则要排除原文件不存在的文件
							continue;
						}
						// A row is kept if it has an HTTP URL for its type or its local file
						// exists, and its receive status is null or "2".
						if ((MessageHelper.hasHttpUrl(fBean.getFileType(),fBean.getFormatContent()) || FileUtils2.fileExists(fBean.getPath()))
								&&(receiveStatus == null || receiveStatus.equals("2"))){// 过滤掉不可用或未接收完成的文件
							list.add(fBean);
						}
					}
				}
				// The adapter receives the combined list, including the group entries added
				// earlier.
				adapter.update(list);
			}else if (list.isEmpty()){
				lvRecentlyFile.setVisibility(View.GONE);
				tvDefauleTip.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			PrinofenLog.warn("selectFileActivity", e.toString());
		}
		finally
		{
			// The isClosed check avoids closing a cursor twice.
			if (mConversationCursor != null && !mConversationCursor.isClosed())
			{
				mConversationCursor.close();
			}
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener()
	{
		localFile.setOnClickListener(this);
		mCloudFile.setOnClickListener(this);
		photoAlbumFile.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 * 
	 * @param v
	 */
	private void initView(View v)
	{
		// The value -1 is used when the caller sends no conversation type. startGalleryActivity
		// passes this value on.
		conversationType = getIntent().getIntExtra(SELECT_FILE_CONVERSATION_TYPE, -1);
		localFile = v.findViewById(R.id.local_file);
		name = (TextView) v.findViewById(R.id.name);
		icon = (ImageView) v.findViewById(R.id.icon);
		lvRecentlyFile = (ListView) v.findViewById(R.id.lvRecentlyFile);
		lvRecentlyFile.setOnItemClickListener(this);
		// The adapter starts with no data. The loaders called from onCreate fill it through
		// update.
		adapter = new SelectLocalFileAdapter(SelectFileActivity.this, null, 0);
		lvRecentlyFile.setAdapter(adapter);
		// setBackgroundDrawable and getResources().getDrawable are the older API forms of these
		// calls.
		icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_local_file));
		name.setText(getResources().getString(R.string.local_file));
		tvDefauleTip = (TextView) v.findViewById(R.id.tvDefauleTip);

		mCloudFile = v.findViewById(R.id.mcloud_file);
		mCloudFileView = v.findViewById(R.id.mcloud_file_view);
		mCloudFileName = (TextView) v.findViewById(R.id.mcloud_name);
		mCloudFileIcon = (ImageView) v.findViewById(R.id.mcloud_icon);
		mCloudFileIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.caiyun_icon));
		mCloudFileName.setText(getResources().getString(R.string.mcloud_file));

		photoAlbumFile = v.findViewById(R.id.mobile_phone_album_file);
		photoAlbumFileName = (TextView) v.findViewById(R.id.mobile_phone_album_name);
		photoAlbumFileIcon = (ImageView) v.findViewById(R.id.mobile_phone_album_icon);
		photoAlbumFileIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_file_pic));
		photoAlbumFileName.setText(getResources().getString(R.string.phone_album_file));
		
		// Both branches build the same params with a top margin of 14 pixels. They go to whichever
		// entry is shown first.
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Conversation type 4 and the group-file flag both hide the cloud entry and its view,
		// which makes the local entry the first one.
		if (conversationType == 4 || 
				isFromDGroupFile)// 隐藏彩云文件
		{
			firstParams.setMargins(0, 14, 0, 0);
			localFile.setLayoutParams(firstParams);
			mCloudFile.setVisibility(View.GONE);
			mCloudFileView.setVisibility(View.GONE);
		}
		else
		{
			firstParams.setMargins(0, 14, 0, 0);
			mCloudFile.setLayoutParams(firstParams);
			mCloudFile.setVisibility(View.VISIBLE);
			mCloudFileView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getContentView()
	{
		View v = LayoutInflater.from(SelectFileActivity.this).inflate(R.layout.activity_select_file, null);
		initView(v);
		initListener();
		return v;
	}

	/**
	 * view的监听事件
	 */
	@Override
	public void onClick(View v)
	{
		// The three branches compare ids, so the entries in the layout need distinct ids.
		if (v.getId() == localFile.getId())// 点击本地文件
		{
			Intent intent = new Intent(SelectFileActivity.this, SelectLocalDirActivity.class);
			intent.putExtra(SELECT_FILE__TYPE, SELECT_LOCAL_FILE__TYPE);
			intent.putExtra(SELECT_FILE_ACT_TITLE, title);
			intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, isFromSmsCenter);
			// The target URI is passed on without change. It is null if the caller did not send
			// it.
			intent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
			intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
			startActivityForResult(intent, 113);
		}
		else if (v.getId() == mCloudFile.getId())// 点击彩云文件
		{
			Intent intent = new Intent(SelectFileActivity.this, SelectMcloudFileActivity.class);
			intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, isFromSmsCenter);
			intent.putExtra(SELECT_FILE__TYPE, SELECT_MCLOUD_FILE__TYPE);
			startActivityForResult(intent, 113);
		}
		else if (v.getId() == photoAlbumFile.getId())
		{
			// The album opens only when hasSdcard and hasEnoughSpace both pass. Otherwise a long
			// toast explains which check failed.
			if (NetworkUtil.hasSdcard())
			{
				if (NetworkUtil.hasEnoughSpace())
				{
					startGalleryActivity();
				}
				else
				{
					DialogToasts.makeToastFromResource(SelectFileActivity.this, R.string.toast_space_not_enough,
                            Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				DialogToasts.makeToastFromResource(SelectFileActivity.this, R.string.toast_nosdcard_alert,
                        Toast.LENGTH_LONG).show();
			}
		}
	}

	private void startGalleryActivity()
	{

		try
		{
			// 回收内存
			System.gc();

			Intent intent = new Intent(SelectFileActivity.this, SystemAlbumActivity.class);
			intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
			PrinofenLog.debug("slx", "SelectFileActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE---->" + getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE,false));
			// The SMS-image flag, conversation type, target URI and is_from_file flag are copied
			// from this activity's intent. Both booleans default to false.
			intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE,false));
			intent.putExtra(SELECT_FILE_CONVERSATION_TYPE, conversationType);
			intent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
			intent.putExtra(ISFROMFILE, getIntent().getBooleanExtra(ISFROMFILE, false));
			startActivityForResult(intent, 113);
		}
		catch (ActivityNotFoundException e)
		{
			PrinofenLog.error(getClass().getCanonicalName(), "ActivityNotFoundException", e);
            DialogToasts.makeToastFromResource(SelectFileActivity.this,
                    R.string.toast_conversation_setting_open_galary_fail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 列表最近共享文件的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row's FileBean is read from the checkbox tag.
		CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
		FileBean fileBean = (FileBean) box.getTag();
		if (box.isChecked())
		{
			SelectedFileManager.getInstance().removeFile(fileBean);
			box.setChecked(false);
			// Unchecking the last selected file makes fileSend not clickable. Checking a file does
			// not turn it back on here.
			if (SelectedFileManager.getInstance().files != null &&
					SelectedFileManager.getInstance().files.size() <= 0){
				fileSend.setClickable(false);
			}
		}
		else
		{
			// From the SMS page the local file must exist. Otherwise an HTTP URL for the file type
			// or an existing local file is enough, which matches the filter in initData.
			if (isFromSmsCenter && !FileUtils2.fileExists(fileBean.getPath())){
				DialogToasts.makeToast(SelectFileActivity.this, "该文件不存在！", Toast.LENGTH_SHORT).show();
			}else if (!MessageHelper.hasHttpUrl(fileBean.getFileType(),fileBean.getFormatContent()) && !FileUtils2.fileExists(fileBean.getPath())){
				DialogToasts.makeToast(SelectFileActivity.this, "该文件不存在！", Toast.LENGTH_SHORT).show();
			}else{
				// When addFile returns false, the box stays unchecked and a limit toast is shown.
				// The number in the toast is read again from the intent, 9 by default.
				if (SelectedFileManager.getInstance().addFile(fileBean)){
					box.setChecked(true);
				}else{
					if (isFromSmsCenter){
						DialogToasts.makeToast(SelectFileActivity.this, getString(R.string.sms_upload_limit_toast), Toast.LENGTH_SHORT).show();
					}else{
						DialogToasts.makeToast(SelectFileActivity.this, getString(R.string.beyond_max_file_num_toast, String.valueOf(getIntent().getIntExtra(SmsSendActivity.EXTRA_LIMIT_COUNT, 9))), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 刷新最近共享文件列表
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			// Redraws the rows each time the activity resumes, for example after returning from a
			// child picker.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setTitle(CharSequence str){
		// An empty or null title is passed on as it is. Any non-empty title is replaced with the
		// fixed string "选择文件".
		if (TextUtils.isEmpty(str)){
			super.setTitle(str);
		}else{
			super.setTitle("选择文件");
		}
	}
	
	/**
	 * 接收子activity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result with no data is ignored entirely, and super is not called.
		if (data != null)
		{
			// The inner and outer reads use the same key, so the flag is the extra's value, or
			// false when the extra is absent.
			isAllUploadSuccess = data.getBooleanExtra("alluploadsuccess", data.getBooleanExtra("alluploadsuccess", false));
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
