package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.interfaces.ICall;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.CallRecord;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Dialog;
import cn.com.prinofen.ftlb.model.Group;
import cn.com.prinofen.ftlb.model.IMSession;
import cn.com.prinofen.ftlb.model.Properties;

public class LogicSet {

    private CoreModule m_cm;
    private boolean hasNoGroupBuddy = false;
    private boolean hasChatBuddy = false;

    /**
     * 帮助标题
     * @return String[]
     */
    public String[] getHelpTitle() {
        // A new array is built on each call, so callers may change the returned array without
        // affecting later calls.
        String[] titles = {"基本按键说明", "添加好友",
                "删除好友", "黑名单管理", "显示方式",
                "查看/修改好友资料", "组管理", "聊天",
                "查找", "群组", "速配交友", "发飞信短信",
                "拨打电话", "手机通讯录", "设置",
                "短信模式", "关闭服务", "资费说明",
                "积分等级", "屏蔽/接收群消息", "会员",
                "我的飞信", "天气预报", "开通手机通讯录"};
        return titles;
    }

    /**
     * 设置个人头像
     * 
     * @param filetype 头像格式
     * @param fileBody 头像文件流
     */
    public void setPortrait(String filetype, byte[] fileBody) {
        Action action = new Action(6);
        action.setServerMsgType(205);
        action.addParameter("object", fileBody);
        action.addParameter("fileType", filetype);
        sendActionRequest(action);
    }

    /**
     * 设置群头像
     * 
     * @param cluster 群对象
     * @param filetype 头像格式
     * @param fileBody 头像文件流
     */
    public void setClusterPortrait(Cluster cluster, String filetype, byte[] fileBody) {
        Action action = new Action(6);
        action.setServerMsgType(206);
        action.addParameter("object", fileBody);
        action.addParameter("fileType", filetype);
        action.addParameter("cluster", cluster);
        sendActionRequest(action);
    }

    /**
     * 删除头像
     */
    private void delPortrait() {
        Action action = new Action(6);
        action.setServerMsgType(207);
        sendActionRequest(action);
    }

    /** 查找朋友 */
    public void matchFriends(String gender, byte pageSize, String startAge,
                             String endAge, String nickName, Boolean online,
                             String province, String city, Boolean hasPortrait,
                             String birthday) {
        // pageSize is a signed byte, so values past 127 arrive negative. For example, (byte) 200
        // is -56 and is replaced by 10, just like 0.
        if (pageSize < 1) {
            pageSize = (byte) 10;
        }
        Action action = new Action(6);
        action.setServerMsgType(153);
        action.addParameter("gender", gender);
        action.addParameter("start age", startAge);
        action.addParameter("end age", endAge);
        action.addParameter("nick name", nickName);
        action.addParameter("page size", new Byte(pageSize));
        System.out.println(online);
        // A null online adds no "smart client online" parameter at all. TRUE sends "0" and FALSE
        // sends "1".
        if (online != null && online.booleanValue()) {
            action.addParameter("smart client online", "0");
        } else if (online != null && !online.booleanValue()) {
            action.addParameter("smart client online", "1");
        }
        action.addParameter("province", province);
        action.addParameter("city", city);
        action.addParameter("birthday", birthday); 
        // Same mapping for the portrait filter: null omits it, TRUE sends "0" and FALSE sends "1".
        if (hasPortrait != null && hasPortrait.booleanValue()) {
            action.addParameter("portrait", "0");
        } else if (hasPortrait != null && !hasPortrait.booleanValue()) {
            action.addParameter("portrait", "1");
        }

        sendActionRequest(action);
    }

    /**
     * 设置联系人分组方式
     * 
     * @param groupMode 分组方式 1成员在线/离线，2成员设备类型，3 联系人分组
     */
    public void setGroupDisplayMode(String groupMode) {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        byte buffBlank = 0;
        // groupMode must be non-null, since equals is called on it. Any value other than "1", "2"
        // or "3" changes nothing, not even the stored property.
        if (groupMode.equals("1")) {// 成员在线/离线分组
            // The mode is stored before regrouping, and getGroupDisplayMode reads it back.
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "1");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    if (ctt != null) {
                        // This check comes first, so relation status 0 or 2, or a chat buddy, is
                        // shown offline even if its contact state reads online.
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600) {// 在线
                            ctt.setDestGroupId("在线");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    }
                }
            }
            // These group strings match the values passed to setDestGroupId above, so renaming one
            // side means renaming the other.
            Group online = new Group("在线", "在线");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group offline = new Group("离线", "离线");
            Group[] modeGroups = {online, smsOnline, offline};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("2")) {
            // 成员设备类型
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "2");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    if (ctt != null) {
                        // Relation status 0 or 2, or a chat buddy, always lands in offline,
                        // whatever its device or state. The device checks below only see the
                        // remaining contacts.
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getDeviceId() == 0 &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为PC联系人，并且状态为在线
                            ctt.setDestGroupId("PC");
                        } else if (ctt.getDeviceId() == 5) { // 机器人设备对应的组类型
                            ctt.setDestGroupId("机器人");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if (ctt.isMobileBuddy()) {// 当前为手机好友
                            ctt.setDestGroupId("手机好友");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    } 
                }
            }
            Group pc = new Group("PC", "PC");
            Group phoneClient = new Group("手机终端", "手机终端");
            Group wap = new Group("WAP", "WAP");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group mobileBuddy = new Group("手机好友", "手机好友");
            Group Offline = new Group("离线", "离线");
            Group robot = new Group("机器人", "机器人"); // 机器人设备对应的组
            Group[] modeGroups = {pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("3")) {
            //好友分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "3");
            BaseDataElement[] bdes = getBaseDataElements(null, 0);
            Contact ctt = null;
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = (Contact) bdes[x];
                    if (ctt.getGroupIds() != null) {
                        ctt.setDestGroupIds(ctt.getGroupIds());
                    }
                    // This runs after the copy of getGroupIds, so a chat buddy's stranger group is
                    // the last destination set on it.
                    if (ctt.isChatBuddy()) {
                        ctt.setDestGroupId("陌生人");
                    }
                }
            }
            BaseDataElement[] bds = getBaseDataElements(null, 1);
            // The array holds one slot per group from getBaseDataElements(null, 1), plus one slot
            // for each of hasChatBuddy and hasNoGroupBuddy. For example, 4 groups with both flags
            // set gives 6 slots: indexes 0 to 3 hold the fetched groups, index 4 gets chatGroup
            // and index 5 gets noGroup. With both flags false, the array holds only the fetched
            // groups.
            int size = ((hasChatBuddy) ? 1 : 0) + ((hasNoGroupBuddy) ? 1 : 0) + ((bds == null) ? 0 : bds.length);
            Group[] grps = new Group[size];
            if (bds != null) {
                for (int x = 0; x < bds.length; x++) {
                    grps[x] = (Group) bds[x];
                }
            }
            if (hasChatBuddy || hasNoGroupBuddy) {
                // The special groups always take the tail slots after the copied groups. When both
                // are present, chatGroup is second to last and noGroup is last. When only one is
                // present, it takes the last slot.
                if (hasChatBuddy && hasNoGroupBuddy) {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                    //陌生人分组
                    grps[grps.length - 2] = SysConstants.chatGroup;
                }else if (hasChatBuddy) {
                    //陌生人分组
                    grps[grps.length - 1] = SysConstants.chatGroup;
                } else {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                }
            }
            m_cm.restoreGroups(grps);
            notifyPlatformDataListener(1, 249, grps);
        }
    }

    /**
     * 设置联系人分组方式
     * 
     * @param groupMode 分组方式 1成员在线/离线，2成员设备类型，3 联系人分组
     * @param bdes 联系人
     */
    public void setGroupDisplayMode(String groupMode, Contact[] bdes) {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        byte buffBlank = 0;
        Contact ctt = null;
        if (groupMode.equals("1")) {// 成员在线/离线分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "1");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt != null) {
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600) {// 在线
                            ctt.setDestGroupId("在线");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    }
                }
            }

            Group online = new Group("在线", "在线");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group offline = new Group("离线", "离线");
            Group[] modeGroups = {online, smsOnline, offline};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("2")) {
            // 成员设备类型
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "2");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt != null) {
                        if (ctt.getRelation_Status() == buffBlank ||
                                ctt.getRelation_Status() == 2 || ctt.isChatBuddy()) {
                            ctt.setDestGroupId("离线");
                        } else if (ctt.getDeviceId() == 0 &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为PC联系人，并且状态为在线
                            ctt.setDestGroupId("PC");
                        } else if (ctt.getDeviceId() == 5) { // 机器人设备对应的组类型
                            ctt.setDestGroupId("机器人");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if ((ctt.getDeviceId() == 4 ||
                                ctt.getDeviceId() == 1) &&
                                (ctt.getContactState() == 100 ||
                                ctt.getContactState() == 400 ||
                                ctt.getContactState() == 600)) {// 当前为手机客户端联系人，并且状态为在线
                            ctt.setDestGroupId("手机终端");
                        } else if (ctt.getDeviceId() == 2) {// 当前为Wap联系人
                            ctt.setDestGroupId("WAP");
                        } else if (ctt.isMobileBuddy()) {// 当前为手机好友
                            ctt.setDestGroupId("手机好友");
                        } else if (ctt.isSmsOnline()) { // 短信在线
                            ctt.setDestGroupId("短信在线");
                        } else {// 离线
                            ctt.setDestGroupId("离线");
                        }
                    } 
                }
            }
            Group pc = new Group("PC", "PC");
            Group phoneClient = new Group("手机终端", "手机终端");
            Group wap = new Group("WAP", "WAP");
            Group smsOnline = new Group("短信在线", "短信在线");
            Group mobileBuddy = new Group("手机好友", "手机好友");
            Group Offline = new Group("离线", "离线");
            Group robot = new Group("机器人", "机器人"); // 机器人设备对应的组
            Group[] modeGroups = {pc, phoneClient, wap, smsOnline, mobileBuddy, Offline, robot};
            m_cm.restoreGroups(modeGroups);
            notifyPlatformDataListener(1, 249, modeGroups);
        } else if (groupMode.equals("3")) {
            //好友分组
            getLogicSet().getProperties().setString(Properties.GROUP_BY_MODE, "3");
            if (bdes != null) {
                int size = bdes.length;
                for (int x = 0; x < size; x++) {
                    ctt = bdes[x];
                    if (ctt.getGroupIds() != null) {
                        ctt.setDestGroupIds(ctt.getGroupIds());
                    }
                    if (ctt.isChatBuddy()) {
                        ctt.setDestGroupId("陌生人");
                    }
                }
            }
            BaseDataElement[] bds = getBaseDataElements(null, 1);
            // The sizing and tail placement here are the same as in the one-argument overload. The
            // groups still come from getBaseDataElements(null, 1), not from the contacts passed
            // in.
            int size = ((hasChatBuddy) ? 1 : 0) + ((hasNoGroupBuddy) ? 1 : 0) + ((bds == null) ? 0 : bds.length);
            Group[] grps = new Group[size];
            if (bds != null) {
                for (int x = 0; x < bds.length; x++) {
                    grps[x] = (Group) bds[x];
                }
            }
            if (hasChatBuddy || hasNoGroupBuddy) {
                if (hasChatBuddy && hasNoGroupBuddy) {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                    //陌生人分组
                    grps[grps.length - 2] = SysConstants.chatGroup;
                }else if (hasChatBuddy) {
                    //陌生人分组
                    grps[grps.length - 1] = SysConstants.chatGroup;
                } else {
                    //无分组的联系人
                    grps[grps.length - 1] = SysConstants.noGroup;
                }
            }
            m_cm.restoreGroups(grps);
            notifyPlatformDataListener(1, 249, grps);
        }
    }

    public String getGroupDisplayMode() {
        // 1表示成员在线/离线方式，2表示根据成员设备类型，3表示联系人分组
        String stmpGroupMode = null;
        stmpGroupMode = getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE);
        // A missing or unrecognised stored value falls back to "3", so callers only ever get "1",
        // "2" or "3".
        if (stmpGroupMode == null) {
            stmpGroupMode = "3";//默认分组
        } else if (!(stmpGroupMode.equals("1") ||
                stmpGroupMode.equals("2") || stmpGroupMode.equals("3"))) {
            stmpGroupMode = "3";
        }
        return stmpGroupMode;
    }

    /**
     * 邀请好友加入到某个群
     * 
     * @param buddys 好友
     * @param cluster 群
     */
    public void inviteBuddyJoinInCluster(Contact[] buddys, Cluster cluster) {
        // The null check on cluster has to come before getIdentity below.
        if (cluster == null) {
            showAlert("邀请好友加入群参数错误");
            return;
        }
        if (buddys == null || buddys.length < 1) {
        	//为空情况的判断
            showAlert("邀请好友加入群参数错误");
            return;
        }
        // 只有超级管理员才能邀请
        if(cluster.getIdentity() != 1){
            showAlert("您不是超级管理员，不能发起邀请！");
            return;
        }
        Action action = new Action(6);
        action.setServerMsgType(175);
        action.addParameter("object", cluster);
        action.addParameter("object array", buddys);
        sendActionRequest(action);
    }

    /**
     * 版本信息
     * @return String
     */
    public String getAbout() {
        // The returned text keeps a literal {0} placeholder, which this method does not fill.
        return "飞信 Java 3.1\n版本：{0}\n示例科技 版权所有\n客服电话:555-0100\n网址：www.im-service.example";
    }


    /**
     * 添加联系人到PC通讯录
     * 
     * @param c
     */
    public void addPimContact(Contact c) {
    	notifyPlatformDataListener(54, 211, c);
    }

    /**
     * 删除联系人
     * 
     * @param c
     */
    public void delPimContact(Contact c) {
        // The element is removed from the data container before listeners hear of the deletion.
        deleteDataElement(c.getId(), 54);
        notifyPlatformDataListener(54, 212, c);
    }

    /**
     * 修改联系人
     * 
     * @param c
     */
    public void modifyPimContact(Contact c) {
        try {
            // 更新与该联系人手机号对应的会话
            BaseDataElement[] sessions = m_cm.getDataContainer().getBaseDataElements(null, 7);
            if (sessions != null) {
                for (int j = 0; j < sessions.length; j++) {
                    // Type-7 sessions are matched by a target URI equal to the contact's mobile
                    // number. Every match is renamed, not just the first.
                    if (((IMSession) sessions[j]).getTargetUri() != null &&
                            ((IMSession) sessions[j]).getTargetUri().equals(c.getMobile_no())) {
                        IMSession gotOne = (IMSession) sessions[j];
                        String targetUri = gotOne.getTargetUri();
                        // When isStartFor12520 holds, the first five characters are dropped before
                        // the URI is passed to setAttenders.
                        if (Utility.isStartFor12520(targetUri)) {
                            targetUri = targetUri.substring(5);
                        }
                        String targetName;
                        // The nickname wins when it is non-null. Otherwise the real name is used,
                        // even if that is null too.
                        if (c.getNickName() != null) {
                            targetName = c.getNickName();
                        } else {
                            targetName = c.getRealName();
                        }
                        gotOne.setAttenders(targetUri, targetName, true);
                        m_cm.notifyUpperPlatform(null, 7, 213, gotOne);
                    }
                }
            }
        } catch (ApplicationException e) {
            e.printStackTrace();
        }
        this.updateDataElement(c, 54);
        notifyPlatformDataListener(54, 213, c);
    }

    /**
     * 显示群
     * @param c
     */
    public void viewCluseterInfo(Cluster c) {
    	notifyPlatformViewListener(43, c);
    }

    /**
     * 从中央通讯录中取出联系人
     */
    public void getAddressBook() {
        Action action = new Action(6);
        action.addParameter("c_callid", new Long(5));
        action.setServerMsgType(179);
        sendActionRequest(action);
    }

    /**
     * 保存联系人至中央通讯录
     * 
     * @param c
     */
    public void setAddressBook(Contact c) {
        Action action = new Action(6);
        action.addParameter("c_callid", new Long(4));
        action.addParameter("object", c);
        action.setServerMsgType(178);
        // SSIC 未超时时才发送
        if (!m_cm.isSSICTimeOut(action)) {
            sendActionRequest(action);
        }
    }

    /**
     * 获取未接电话数目
     */
    public int getMissedCallNum() {
        // Returns -1 when ability 1024 is not available, which callers can tell apart from zero
        // missed calls.
        ICall icall = (ICall) getAbility(1024);
        if (icall != null) {
            return icall.getMissedCallNum();
        }
        return -1;
    }

    /**
     * 获取相应类型的Calls
     * 
     * @param unreadSign
     */
    public void getSpecialCalls(byte unreadSign) {
        Action action = new Action(81);
        action.addParameter("object", new Byte(unreadSign));
        sendActionRequest(action);
    }

    /**
     * 获取单个历史通话记录的详细信息
     * 
     * @param c
     */
    public void getCall(CallRecord c) {
        Action action = new Action(82);
        action.addParameter("object", c);
        sendActionRequest(action);
    }

    /**
     * 重拨
     * 
     * @param num
     */
    public void call(String num) {
        Action act = new Action(75);
        act.addParameter("object", num);
        // Runs through executeAction directly, not sendActionRequest as the other requests in this
        // class do.
        m_cm.executeAction(act);
    }

    /**
     * 手机重拨的时候给个提示框
     * @param num
     */
    public void call(String num, boolean bFromTerminal) {
    	// A call not started from the terminal dials at once. A terminal call first shows a charge
    	// warning dialog.
    	if (!bFromTerminal) {
    		call(num);
    	}else {
    		//重拨
			Action callAct = new Action(75);
			callAct.addParameter("object", num);
			// The call action is tied to the confirm button, so dialling only happens on confirm.
			// Cancel fires Action(67) instead.
			Dialog tipDlg = new Dialog("本次通话通过手机发起，将产生资费。", "确定", callAct, null, null, "取消", new Action(67));
			m_cm.notifyUpperPlatform(null, 68, 239, tipDlg);
		}
    }

    /**
     * 删除单个历史通话记录
     * 
     * @param id
     */
    public void deleteCall(String id) {
        Action action = new Action(76);
        action.addParameter("object", id);
        sendActionRequest(action);
    }

    /**
     * 删除所有历史通话记录
     */
    public void deleteAllCalls() {
        Action action = new Action(83);
        sendActionRequest(action);
    }
}
