package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.ClusterCategoryList;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;
import cn.com.prinofen.ftlb.model.Request;
import java.util.Hashtable;

/**
 * 系统接口:主要包括对联系人、组、群组的处理；短信的发送；接口方法的调用单元
 */
public class LogicSet 
{
	private CoreModule     m_cm ; 
	private RequestDispatch m_requestHandler = new RequestDispatch();

	/**
	 * 添加组
	 * @param groupName
	 */
	public void addGroup(String groupName)
	{
		// Full-width spaces are trimmed before the empty check, so a name made only of them is
		// rejected.
		if (groupName != null )
		{
			groupName=Utility.quanjiaoSpaceTrim(groupName);
		}
		if (groupName == null || groupName.length() < 1)
		{
			showAlert("组名不能为空，请重新输入");
			return;
		}
		// These names are reserved for the system default groups. The duplicate check below is an
		// exact, case-sensitive match.
		if (groupName.equals("未分组") || groupName.equals("陌生人") || groupName.equals("最近联系人"))
		{
			String msg = "不能添加和系统默认组名称相同的组.";
			showAlert(msg);
			return;
		}
				
		BaseDataElement[] bdes = getBaseDataElements(null, 1);
		if (bdes != null)
		{
			for (int i = 0, length =  bdes.length; i < length; i++)
			{
				Group grp = (Group)bdes[i];
				if (grp.getName() != null && grp.getName().equals(groupName))
				{
					showAlert("组名已存在，请重新输入。");
					return;
				}
			}
		}

		Action addGroup = new Action(6);
		addGroup.setServerMsgType(133);
		addGroup.addParameter("Buddy_name", groupName);
		sendActionRequest(addGroup);
	}

	/**
	 * Accepting needs a target group. Any answer other than "接受" or "拒绝", including null at the
	 * later check, is treated as reject and blacklist. Only "接受" sends result 1.
	 */
	public void agreeAddContact(IMSession ims, String localName, String groupId, String agree)
	{
		if (agree.equals("接受") && (groupId == null || groupId.length() == 0))
		{
			String hint_msg = "组数据为空，请稍候再发请求！";
			m_cm.showSimpleDialog(hint_msg);
		}
		else 
		{
			if (ims.getImType() == 10)
			{
				Hashtable params = ims.getAddBuddyMsgParams();
				Action action = new Action(6);			
				action.setServerMsgType(137);
				
				String type = (String)params.get("type");
				if (type.equals("1"))
					action.addParameter("ismobile", Boolean.TRUE);
				else 
					action.addParameter("ismobile", Boolean.FALSE);
					
				Contact contact = new Contact();
				contact.setUri((String)params.get("uri"));
				
				if (agree == null || (!agree.equals("拒绝") && !agree.equals("接受")))
				{
					agree = "拒绝并加入黑名单";
					addToBlackList(contact);
				}
				
				byte result = 0;
				if (agree.equals("接受"))
					result = 1;
				
				action.addParameter("handel_result", new Byte(result));
				
				if (localName != null && localName.length() > 0)
					contact.setLocalName(localName);
				// The default group names are sent as no group id.
				contact.setGroupIds((groupId != null && (groupId.equals("未分组") || groupId.equals("陌生人"))) ? null : groupId);
			
				action.addParameter("object", contact);
				
				sendActionRequest(action);	
				
				// The pending request session is removed only after the answer is sent, and
				// listeners are told so the view can drop it.
				IMSession ims1 = (IMSession)getBaseDataElement(ims.getId(), 7); 
				if (ims1 != null)
				{
					deleteDataElement(ims1.getId(), 7);
					notifyPlatformDataListener(7, 212, ims1);
				}
				back();
			}
		}
	}
	
	public void delGroup(Group group)
	{
		if (group!= null)
		{
			String id = group.getId();
			BaseDataElement[] grps = getBaseDataElements(null, 1);
			// The only group can never be deleted, and neither can a group that still holds a
			// contact.
			if (grps.length == 1)
			{
				showAlert("最后一个组不能被删除");
				return;
			}
			BaseDataElement[] bdes = getBaseDataElements(null, 0);
			for (int i = 0, length = bdes.length; i < length; i++)
			{
				Contact ctt = (Contact)bdes[i];
				if (ctt.isInGroup(id))
				{
					showAlert("该组下存在好友，不能删除");
					return;
				}			
			}
			
			Action removeGroupAct = new Action(6);
			removeGroupAct.setServerMsgType(134);
			// The group id must be a numeric string; otherwise parseInt throws
			// NumberFormatException.
			removeGroupAct.addParameter("Buddy_id", new Integer(Integer.parseInt(id)));
			
			sendActionRequest(removeGroupAct);		
		}
	}
	
	public void renameGroup(Group group, String name)
	{
		if(name!=null){
			name=Utility.quanjiaoSpaceTrim(name);
		}
		if (name== null || name.length() < 1)
		{
			showAlert("组名不能为空，请重新输入");
			return;
		}
		if (name.equals("未分组") || name.equals("陌生人") || name.equals("最近联系人"))
		{
			String msg = "不能添加和系统默认组名称相同的组.";
			showAlert(msg);
			return;
		}		
		// Nothing is sent when the group is null or the name is unchanged.
		if (group != null && (group.getName() == null || !group.getName().equals(name)))
		{
			BaseDataElement[] bdes = getBaseDataElements(null, 1);
			for (int i = 0, length = bdes.length; i < length; i++)
			{
				Group grp = (Group)bdes[i];
				if (grp.getName() != null && grp.getName().equals(name))
				{
					showAlert("组名已存在，请重新输入。");
					return;
				}
			}
			
			String id = group.getId();
			Action renameGroup = new Action(6);
			renameGroup.setServerMsgType(135);
			renameGroup.addParameter("Buddy_id", new Integer(Integer.parseInt(id)));
			renameGroup.addParameter("Buddy_name", name);
			
			sendActionRequest(renameGroup);		
		}
	}

	public void copyContact2Group(Contact contact, Group group)
	{
		if (contact == null || group == null || contact.isInGroup(group.getId()))
			return ;
			
		// Group ids are joined with ";". For example, "1;3" plus group 5 gives "1;3;5", and an
		// empty list gives "5".
		String oldId = contact.getGroupIDStr();
		String newId = (oldId == null || oldId.length() < 1) ? "" : oldId + ";";
		newId += group.getId(); 
		this.setBuddyLists(contact, newId);
	}
	
	public void moveContact2Group(Contact contact, Group from, Group to)
	{
		// The move applies only when the contact is in "from" and not yet in "to". For example,
		// ids {1,2}, from 1 and to 4 give "2;4".
		if(contact==null||to==null||from==null||!contact.isInGroup(from.getId()) || contact.isInGroup(to.getId()))
			return;
		String[] ids = contact.getGroupIds();
		StringBuffer newId = new StringBuffer("");
		
		if(ids==null||from==null)
			return;
		StringBuffer list=new StringBuffer();
		for (int i = 0; i < ids.length; i++)
		{

			if (!ids[i].equals(from.getId().trim()))
			{
				list.append(ids[i]);
				list.append(";");
			}
		}				
		setBuddyLists(contact,list.append(to.getId()).toString());
		
	}
	
	public void delContactFromGroup(Contact contact, Group group)
	{
		String[] ids = contact == null ? null : contact.getGroupIds();
		// A contact in fewer than two groups is left unchanged. Blank ids are dropped, so ids
		// {1,2,3} with group 2 removed give "1;3".
		if(ids==null||ids.length<2)
			return;
		
		if(contact==null||group==null||!contact.isInGroup(group.getId()))
			return;
		
		if (ids != null)
		{
			//此方法禁止好友在未分组中 
			StringBuffer list = new StringBuffer();
			
			for (int i = 0; i < ids.length; i++)
			{
				if (!ids[i].equals(group.getId().trim()) && ids[i].trim().length() != 0)
				{
					if (list.toString().trim().length() == 0)
					{
						list.append(ids[i]);
					}
					else
					{
						list.append(";");
						list.append(ids[i]);
					}
				}
			}
			setBuddyLists(contact, list.toString());
		}
	}
	
	/**
	 * 查看联系人权限
	 * @param contact
	 */
	public void getContactPermission(Contact contact)
	{
		Action permission = new Action(6);
		permission.setServerMsgType(141);
		permission.addParameter("object", contact);
		sendActionRequest(permission);
	}

	/**
	 * 设置联系人权限
	 * @param contact
	 * @param permission 权限串
	 */
	private void setContactPermission(Contact contact, String permission)
	{
		Action action = new Action(6);
		action.setServerMsgType(143);
		action.addParameter("attributes", permission);
		action.addParameter("object", contact);
		sendActionRequest(action);
		notifyPlatformViewListener(4, null);
	}
	
	/**
	 * A field is written only when its value is in the accepted set. Values outside the set are
	 * left out of the string, not rejected. For example, identity=1 and phone=5 with all others
	 * out of range give "identity=1;".
	 */
	public void setContactPermission(Contact ctt, int identity, int phone, int email, int birthday
			, int business, int presence, int contact, int ivr)
	{
		StringBuffer sb = new StringBuffer("");
		String temp = String.valueOf(identity);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("identity=" + temp + ";");
		temp = String.valueOf(phone);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("phone=" + temp + ";");
		temp = String.valueOf(email);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("email=" + temp + ";");
		temp = String.valueOf(birthday);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("birthday=" + temp + ";");
		temp = String.valueOf(business);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("business=" + temp + ";");
		temp = String.valueOf(presence);
		if (temp != null && (temp.equals("0") || temp.equals("1")))
			sb.append("presence=" + temp + ";");
		temp = String.valueOf(contact);
		// contact accepts 1 or 2, and ivr accepts 0, 1 or 4, unlike the 0/1 flags above.
		if (temp != null && (temp.equals("1") || temp.equals("2")))
			sb.append("contact=" + temp + ";");
		temp = String.valueOf(ivr);
		if (temp != null && (temp.equals("0") || temp.equals("1") 
				|| temp.equals("4")))
			sb.append("ivr=" + temp + ";");
		
		setContactPermission(ctt, sb.toString());
	}
	
	private void setBuddyLists(Contact contact, String groupIDStr)
	{
		Action action = new Action(6);
		action.setServerMsgType(132);
		action.addParameter("object", contact);
		action.addParameter("Buddy_id", groupIDStr);
		sendActionRequest(action);
	}

	/**
	 * A null action is ignored. Every core action goes through the dispatcher as one request type
	 * with the same fixed priority.
	 */
	private void sendActionRequest(Action action)
	{
		if (action != null)
		{
			Request request = new Request(this.getClass().getName(), 3, 303);
			request.addParameter("core_action", action);
			request.setPriority(127);
			m_requestHandler.handleRequest(request);
		}
	}
	
	public void sendPrinofenSMS(String msg, IMSession ims)
	{
		// In state 224 the message goes through sendSMS. Otherwise the text is echoed into the
		// session locally before the request is sent.
		if (SysVariable.sysState == 224)
		{
			sendSMS(msg, ims);
		}
		else if (ims != null)
		{
			if(msg==null)
				msg="";
			ims.setImType((byte) 2);
			m_cm.addSendBypastLanguage(msg);
			BaseDataElement[] self = getBaseDataElements(null, 4);
			String time = Utility.getTimeinView();
			// The first element of type 4 is taken as the local user's own contact.
			addText(ims, msg, (Contact)self[0], time, 6);
			
			Action sendMsg = new Action(6);
			sendMsg.setServerMsgType(104);			
			sendMsg.addParameter("target", ims.getTargetUri());
			
			// A call id of 0 means no dialog exists yet, so callid and cseqid are sent only for an
			// ongoing one.
			if (ims.getCallId() != 0L)
			{
				sendMsg.addParameter("callid", new Long(ims.getCallId()));
				sendMsg.addParameter("cseqid", new Integer(ims.getCseqId()));
			}	
			
			sendMsg.addParameter("message", msg);
			sendActionRequest(sendMsg);	
		}
	}
	
	/**
	 * 搜索：按群号查找群组 
	 * 
	 * @throws ApplicationException 
	 */
	public void searchClusterById(String ClusterId) throws ApplicationException
	{
		 
		// Only the length of 5 to 10 is checked here. After the dialog, the error is also thrown
		// to the caller.
		if(ClusterId==null||ClusterId.length()<5||ClusterId.length()>10){
			m_cm.showSimpleDialog("  群号必须为5-10位数字");
			ApplicationException ae = new ApplicationException(new IllegalArgumentException("群号必须为5-10位数字"));
			throw ae;
		}
		
		Cluster cluster=new Cluster();
		cluster.setClusterId(ClusterId);
		
		Action action = new Action(6);
		action.setServerMsgType(154);
		action.addParameter("object", cluster);
		action.addParameter("cluster_page_no","0");	
		sendActionRequest(action);
	}
	
	/**
	 * 搜索：按条件查找群组 
	 */
	public void searchClusterByCategory(String category,String keyword)
	{
		Cluster cluster=new Cluster();
		cluster.setCategoryId(category);
		
		Action action = new Action(6);
		action.setServerMsgType(154);
		action.addParameter("object", cluster);
		action.addParameter("cluster_page_no","0");	
		// The keyword parameter is always present, as an empty string when none is given. Searches
		// always start at page 0.
		if(keyword!=null&&keyword.length()>0)
		{
			action.addParameter("cluster_key_words",keyword);
		}
		else
		{
			action.addParameter("cluster_key_words","");
		}
		sendActionRequest(action);
	}
	/**
	 * Index 0 of the result is always "任意". Every following index k is the main name of row k-1,
	 * which matches the offset of one used by getClusterSubCategory(int) and
	 * getCategoryId(int,int).
	 */
	public String[]  getClusterCategory(){
		String defualt="任意";
		String[] cgs=null;
		String[][] categorys = null;
		if(ClusterCategoryList.getInstance().isHadInit())
		{
			categorys = ClusterCategoryList.getInstance().getCategoryList();
			if(categorys==null)
			{
				Logger.log(this.getClass(), "---------------get group category error!");
				initClusterCategoryFromLocal();
			}
		}
		else {
			this.initClusterCategoryFromLocal();
			categorys = ClusterCategoryList.getInstance().getCategoryList();
		}
		if(categorys!=null)
		{
			cgs=new String[categorys.length+1];
			cgs[0]=defualt;
			int l=categorys.length;
			for (int i = 0; i<l ; i++) {
				cgs[i+1]=categorys[i][0];
			}
		}
		else {
			cgs=new String[1];
			cgs[0]=defualt;	
		}
		return cgs;
	}
	
	/**
	 * 如果从服务端获取分类数据不成功,从配置信息中获取数据
	 */
	private void initClusterCategoryFromLocal()
	{
		int ln ;
		byte j;
		String version;
		String id;
		String list;
		if(ClusterCategoryList.getInstance().getCategoryList()==null)
		{
			Logger.log(this.getClass(), "got a cluster categroy error ,will get from local.");
			// 从配置信息中获取数据
			version=this.getProperties().getString(Properties.GROUP_CATEGORY_VERSION);
			id=this.getProperties().getString(Properties.GROUP_CATEGORY_ID);
			list=this.getProperties().getString(Properties.GROUP_CATEGORY_LIST);
			if(id!=null&&list!=null&&id.length()!=0&&list.length()!=0){
				String[] tagCategoryIds = Utility.split(id, ";");
				String[] tagCategoryLists = Utility.split(list, ";");
				String[][] categoryIds = new String[tagCategoryIds.length][];
				String[][] categoryLists = new String[tagCategoryLists.length][];
				String temp = null;
				
				ln = tagCategoryIds.length;
				for (j = 0; j < ln; j++)
				{
					temp = tagCategoryIds[j];
					categoryIds[j] = Utility.split(temp, ":");
					
					temp = tagCategoryLists[j];
					categoryLists[j] = Utility.split(temp, ":");
				}
				ClusterCategoryList currentClusterCategoryList = ClusterCategoryList.getInstance();
				// setHadInit(true) is set last, after the tables are filled.
				synchronized (currentClusterCategoryList) {
					currentClusterCategoryList.setCategory_Id(categoryIds);
					currentClusterCategoryList.setCategoryList(categoryLists);
					currentClusterCategoryList.setVersion(version);
					currentClusterCategoryList.setHadInit(true);
				}
			}
		}
		
	}
	/**
	 * Category 0 is the "任意" entry and yields only that. Category n reads row n-1, so category 2
	 * gives row 1. Slot 0 of a row holds the main category name, and it is replaced with "任意" so
	 * the first choice means any subcategory.
	 */
	public String[]   getClusterSubCategory(int category){
		
		String[] subCategory=null;
		if(category < 0){
			subCategory=null;
		}else if(category==0){
			subCategory=new String[1];
			subCategory[0]="任意";
		}else{
			int temp=category-1;
			String[][] categorys =null;
			
			if(ClusterCategoryList.getInstance().isHadInit())
				categorys= ClusterCategoryList.getInstance().getCategoryList();
			
			if(categorys!=null&&temp<categorys.length&&categorys[temp]!=null){
				int length=categorys[category-1].length;
				subCategory=new String[categorys[temp].length];
				for (int i = 0; i <length  ; i++) {
					subCategory[i]=categorys[temp][i];
				}
				subCategory[0]="任意";
			}
		}
		return subCategory;
	}
	
	/**
	 * 群名称分类名 (返回categoryid)
	 * @param mainCategory
	 * @param subCategory
	 * @return id
	 */
	public String getCategoryId(String mainCategory,String subCategory){
		String result=null;
		if(mainCategory==null&&subCategory==null)
			result=null;
		else if(mainCategory.equals("任意"))
			result= null;
		else if(ClusterCategoryList.getInstance().isHadInit()){
			String[][] cl=ClusterCategoryList.getInstance().getCategoryList();
			String[][] ci=ClusterCategoryList.getInstance().getCategory_Id();
			String[] tmp;
			int j;
			for (int i = 0 ,clLength= cl.length; i < clLength; i++) {
				tmp =cl[i];
				if(tmp==null||tmp.length<1)
					continue;
				if(cl[i][0].equals(mainCategory)){
					result=ci[i][0];
					for (j = 0; j < tmp.length; j++) {
						if(cl[i][j].equals(subCategory)){
							result=ci[i][j];
							break;
						}					
					}
					break;
				}
			}
		}
		return result;
	}

    /**
     * An id from any column of a row, including the main id, maps to that row's main name.
     */
    public String getClusterMainCategory(String categoryId)
    {
        if (ClusterCategoryList.getInstance().isHadInit())
        {
            String[][] cl = ClusterCategoryList.getInstance().getCategoryList();
            String[][] ci = ClusterCategoryList.getInstance().getCategory_Id();
            String[] tmp;
            int j;

            for (int i = 0, ciLength = ci.length; i < ciLength; i++)
            {
                tmp = ci[i];
                if (tmp == null || tmp.length < 1)
                {
                    continue;
                }
                for (j = 0; j < tmp.length; j++)
                {
                    if (ci[i][j].equals(categoryId))
                    {
                        return cl[i][0];
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * A main id in column 0 returns the main category name itself.
     */
    public String getClusterSubCategory(String categoryId)
    {
        if (ClusterCategoryList.getInstance().isHadInit())
        {
            String[][] cl = ClusterCategoryList.getInstance().getCategoryList();
            String[][] ci = ClusterCategoryList.getInstance().getCategory_Id();
            String[] tmp;
            int j;

            for (int i = 0, ciLength = ci.length; i < ciLength; i++)
            {
                tmp = ci[i];
                if (tmp == null || tmp.length < 1)
                {
                    continue;
                }
                for (j = 0; j < tmp.length; j++)
                {
                    if (ci[i][j].equals(categoryId))
                    {
                        return cl[i][j];
                    }
                }
            }
        }
        return null;
    }

	/**
	 * 群所属分类名获得分类ID
	 * @param category
	 * @param subcategory
	 * @return
	 */
	public String getCategoryId(int category,int subcategory){
		
		String s=null;
		if(category <= 0)
			s=null;
		else{
			int i=category-1;
			String [][] categorysId=null;
			if(ClusterCategoryList.getInstance().isHadInit())
				categorysId=ClusterCategoryList.getInstance().getCategory_Id();
						
			if(categorysId ==null||i>=categorysId.length ||
					categorysId[i]==null||subcategory>=categorysId[i].length||
						categorysId[i][subcategory]==null)
				s=null;
			else
				s=categorysId[i][subcategory];
		} 
		return s;
	}
	
	public void joinCluster(Cluster cluster,String desc){
		if(cluster==null){
			showAlert("申请的群组不存在!");
			return;
			}
		Action action = new Action(6);
		action.setServerMsgType(155);
		action.addParameter("object", cluster);
		BaseDataElement[] self = getBaseDataElements(null, 4);
		if(self!=null&&self[0]!=null){
			Contact ctt= (Contact) self[0];
			if(ctt.getNickName()!=null){
				action.addParameter("nick name", ctt.getNickName());
			}
		} 
		// The nick name parameter is always sent, as an empty string when there is none.
		if(action.getParameter("nick name")==null){
			action.addParameter("nick name", "");
		}
		// Allow-all groups get the request at once, deny-all groups get nothing, and otherwise a
		// dialog collects verification text and carries the action to send later.
		if(cluster.isValidAllowAll()){
			showAlert("邀请已发送，等待对方同意");
			sendActionRequest(action);
		}else if(cluster.isValidDenyAll()){
			showAlert("该群设置为拒绝所有加入申请,您不能加入!");
		}else{
			Action getInputValue = new Action(68);
			getInputValue.addParameter("object", action);
			Dialog clusterDiscDlg = new Dialog("输入验证信息：", "确认", getInputValue, null, null, "取消", new Action(67));
			clusterDiscDlg.setType(1);
			notifyPlatformDataListener(68, 239, clusterDiscDlg);
		}
		
	}
	
	public void quitCluster(Cluster cluster){
		if (cluster != null){
			Action action = new Action(6);
			action.addParameter("object", cluster);
			action.setServerMsgType(156);
            IMSession ims= m_cm.getImsessionByUri(cluster.getId());
		    // An open, visible session with the group needs confirmation first. The dialog carries
		    // the quit action.
		    if(ims!=null&&ims.getIsHide()==false)
		    {
		    	Dialog tipDlg = new Dialog("正在会话，如退出群会话将关闭", "确定", action, null, null, "取消", new Action(67));
		    	this.m_cm.notifyUpperPlatform(null, 68, 239, tipDlg);
		    }
		    else
		    {
		    	sendActionRequest(action);		    	
		    }
		}

	}

	public boolean isExistedIMSessionWith(Cluster cluster)
	{
	    IMSession ims = m_cm.getImsessionByUri(cluster.getId());
	    if (ims != null && ims.getIsHide() == false) { return true; }
	    
	    return false;
	}
}
