/*
 * Shows a two-level expandable list of conversation targets taken from a SyncGroups object. Group
 * headers come from its group names, and child rows come from its per-group item lists, indexed by
 * the same position. Children under group 0 are handled as discussion groups and those under group
 * 1 as groups; each row stores its account name, node name and kind as view tags. Tapping a row
 * asks for confirmation and, when msgId is non-zero, broadcasts a finish action, opens the
 * matching conversation activity with the message id and type, and finishes the hosting activity,
 * so the context must be an Activity.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.accountsync.model.SyncGroups;
import cn.com.prinofen.accountsync.model.SyncItem;
import cn.com.prinofen.activity.DGroupConversationActivity;
import cn.com.prinofen.activity.PGroupConversationActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {

	/**
	 * parentList and totalSonList must stay parallel: getGroupCount counts parentList, while
	 * getChildrenCount, getChild and getChildView index totalSonList by the same group position.
	 */
	private final List<String> parentList;
	public List<Object> groupList;
	private final List<List<SyncItem>> totalSonList;
	private final Context context;
	private final SyncGroups groupData;

	private final File mPortraitDir;
	private final String[] mStatus;
	/**
	 * msgType and msgId are passed to the opened conversation as extras; a msgId of 0 makes the
	 * confirm button only show a toast and finish the activity.
	 */
	int msgType;
	int msgId;
	GroupViewHolder	groupHolder	= null;

	public GroupListAdapter(Context context, SyncGroups groupData, int msgId,
			int msgType) {

		this.context = context;
		this.groupData = groupData;
		totalSonList = this.groupData.getItemGroups();
		parentList = this.groupData.getGroupNames();
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mStatus = context.getResources().getStringArray(R.array.group_status);
		this.msgId = msgId;
		this.msgType = msgType;
		// The portrait base URL is read once with "?" appended; getChildView builds each group
		// avatar request from it.
		mGroupPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(),"get-group-portrait", null) + "?";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return totalSonList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child's position, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return totalSonList.get(groupPosition).size();
	}

	private String	mGroupPortraitUrl;

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		// A row is inflated only when the list has no view to recycle; otherwise its holder is
		// taken back from the view tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.item_pgdg_son, null);

			holder.contactInfoLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout_contact_info);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.imageview_pgdg_avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textview_pgdg_name);
			holder.shieldView = (ImageView) convertView
					.findViewById(R.id.iv_pgroup_shield);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		SyncItem item = totalSonList.get(groupPosition).get(childPosition);
		
		holder.statusView = (TextView)convertView.findViewById(R.id.textview_pgdg_status);
		// The shield icon is hidden on every bind so a recycled row does not keep an icon from
		// another item; only group 1 rows with flags 2 or 3 show it again.
		holder.shieldView.setVisibility(View.GONE);
		
		// Group 0 rows always get the default discussion avatar and no status; group 1 rows load a
		// portrait and may show a status or an icon.
		if (groupPosition == 0) {

			holder.nameView.setText(item.nodeName);
			ImageDisplayer.displayImage(context,	null, holder.avatarView, new ImageDisplayOptions(), R.drawable.icon_discuss_group_new);//加载讨论组默认头像
			
			holder.statusView.setVisibility(View.GONE);

			// The click listener reads the target back from these tags on the clicked view, so the
			// tags must be rewritten on each bind to match the current item.
			holder.contactInfoLayout.setTag(R.id.contact_userid_tag,
					item.accountName);
			holder.contactInfoLayout
					.setTag(R.id.contact_nickname_tag, item.nodeName);
			holder.contactInfoLayout.setTag(R.id.tv_pgdg_name, "discuss");
		} else if (groupPosition == 1) {

			holder.nameView.setText(item.nodeName);

			holder.contactInfoLayout.setTag(R.id.contact_userid_tag,
					item.accountName);
			holder.contactInfoLayout
					.setTag(R.id.contact_nickname_tag, item.nodeName);
			holder.contactInfoLayout.setTag(R.id.tv_pgdg_name, "group");
			
			// A localId of 4 shows the first entry of the group_status string array in place of an
			// icon.
			if(4 == item.localId){
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(mStatus[0]);
			}else{
				holder.statusView.setVisibility(View.GONE);
				// flags 2 shows the number icon and 3 the shield icon; 1 and any other value leave
				// the icon hidden.
				if(1 != item.flags){
					switch (item.flags) {  
			        case 2:  
			        	holder.shieldView.setImageResource(R.drawable.icon_pgroup_number);
			        	holder.shieldView.setVisibility(View.VISIBLE);
			            break;  
			        case 3:  
			        	holder.shieldView.setImageResource(R.drawable.icon_pgroup_shield);
			        	holder.shieldView.setVisibility(View.VISIBLE);
			            break;  
			        default:  
			            break;  
					}
				}
			}
			// 显示头像
			String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl,item.accountName, item.version);
			// The request URL is built from the base URL, the account name and the version; the
			// options give ImageDisplayer the portrait directory, the account name as path and the
			// version as tag.
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.key = mPortraitDir.getAbsolutePath();
			options.url = mGroupPortraitUrl + item.accountName;
			options.path = item.accountName;
			options.tag = item.version;
			options.useCache =  true;
			ImageDisplayer.displayImage(context,url, holder.avatarView, options,R.drawable.icon_pgroup_list);
		} 
		holder.layerView = convertView.findViewById(R.id.view_layer);

		// A new listener is attached on every bind; it takes everything it needs from the view
		// tags and the adapter's msgId and msgType.
		holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {									
				
				final String contactUserid = (String)v.getTag(R.id.contact_userid_tag);
				final String contactNickname = (String) v.getTag(R.id.contact_nickname_tag);
				final String contactTypeName = (String) v.getTag(R.id.tv_pgdg_name);
				String content = "";
				if (msgType==2) {
					content = context.getString(R.string.activity_conversation_transpoort_picture_content);
				}else {
					content =context.getString(R.string.activity_conversation_transpoort_text_content);
				}
				
				new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title)
				.setMessage(context.getString(R.string.dialog_forward_image_tip,contactNickname))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// A msgId of 0 means there is no message to forward, so the dialog only
						// reports that and closes the host.
						if (msgId == 0) {
							DialogToasts.makeToast(context, "消息内容为空", Toast.LENGTH_LONG).show();
							((Activity)context).finish();
						} else {
							// The finish broadcast is sent before the new conversation is started,
							// and the 20 ms sleep blocks the UI thread between the two.
							Intent mIntent10=new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
							context.sendBroadcast(mIntent10);
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Intent intent = null;
							// The kind tag picks the activity: "discuss" opens a discussion-group
							// conversation and "group" a group conversation, each with the account
							// name as target.
							if (contactTypeName.equals("discuss")) {
								intent = new Intent(context, DGroupConversationActivity.class);
								intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										contactUserid);
							}else if(contactTypeName.equals("group")){
								intent = new Intent(context, PGroupConversationActivity.class);
								intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										contactUserid);
							}
							if (!TextUtils.isEmpty(String.valueOf(contactUserid))) {
								// The message id and content type are passed as extras together
								// with the conversation target.
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", msgId);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
										msgType);
								context.startActivity(intent);
							}else {
								DialogToasts.makeToast(context,
										context.getResources().getString(R.string.multi_select_uid_is_null),
										Toast.LENGTH_LONG).show();
								((Activity)context).finish();
							}
							((Activity)context).finish();
						}
						
					}
				}).setNegativeButton(android.R.string.cancel, null).show();

				
			}
		});
		// Backgrounds alternate by child position: child 0 uses index 1, child 1 uses index 0,
		// child 2 uses index 1 again.
		convertView
				.setBackgroundResource(ImageResourceIds.resourceIds[(childPosition + 1) % 2]);

		return convertView;
	}

	// 一级view
	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;

		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_pgdg_parent,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_pgdg_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		String groupName = parentList.get(groupPosition);

		holder.nameView.setText(groupName);
		// 显示箭头
		if (isExpanded) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle_down, 0, 0, 0);
		} else {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle, 0, 0, 0);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they cannot be stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the header's name view; getGroupView changes its left arrow drawable to match the
	 * expanded state.
	 */
	public class GroupViewHolder {
		TextView	nameView;
	}

	public class ChildViewHolder {
		RelativeLayout	contactInfoLayout;
		ImageView		avatarView;
		TextView		nameView;
		TextView		statusView;
		ImageView		shieldView;
		View			layerView;
	}

}
