/*
 * Describes a contact group: its id, name, display index, and flags for renaming and contact
 * copying. The id doubles as the element id. isDispStatisticNumber combines the group-by mode from
 * the shared LogicSet properties with that id to decide whether member counts are shown.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.core.LogicSet;

/**
 * 
 * 分组信息
 * 
 */
public class Group extends BaseDataElement {
	/**
	 * 未分组ID
	 */
	public static final String NO_GROUP = "未分组";
	/**
	 * 未分组显示索引
	 */
	public static final int NO_GROUP_INDEX = 0;
	/**
	 * 普通组显示索引
	 */
	public static final int NORMAL_GROUP_INDEX = 1;
	/**
	 * 陌生人分组显示索引
	 */
	public static final int CHAT_GROUP_INDEX = 2;
	/**
	 * 系统分组名称
	 */
	public static final String CHAT_GROUP = "陌生人";
	/**
	 * 默认分组
	 */
	public static final String GROUP_DEFALUT_ID = "";
	/**
	 * 分组编号
	 */
	private String m_buddyListId;
	/**
	 * 分组名称
	 */
	private String m_name;
	/**
	 * 分组索引
	 */
	private int index = NORMAL_GROUP_INDEX;
	/**
	 * 是否可以名称编辑
	 */
	private boolean nameEditable = true;
	/**
	 * 是否通讯录拷贝
	 */

	private boolean canContactCopy = true;

	/**
	 * Leaves the id and name null, while the index starts at NORMAL_GROUP_INDEX and both flags
	 * start true.
	 */
	public Group() {

	}

	/**
	 * Stores the id as given, without the empty-to-default mapping of setBuddy_id, so a null id
	 * stays null here.
	 */
	public Group(String buddyId, String name) {
		m_buddyListId = buddyId;
		m_name = name;
	}

	public String getId() {
		return getBuddy_id();
	}

	public Group(String buddyId, String name, int index, boolean nameEditable,
			boolean canContactCopy) {
		this(buddyId, name);
		setIndex(index);
		setNameEditable(nameEditable);
		setCanContactCopy(canContactCopy);
	}

	public void setName(String name) {

		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * A null or empty id becomes GROUP_DEFALUT_ID, so after this call the id is never null.
	 */
	public void setBuddy_id(String buddy_id) {

		if (buddy_id != null && buddy_id.length() > 0) {
			m_buddyListId = buddy_id;
		} else {
			m_buddyListId = GROUP_DEFALUT_ID;
		}
	}

	public String getBuddy_id() {
		return m_buddyListId;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the nameEditable
	 */
	public boolean isNameEditable() {
		return nameEditable;
	}

	/**
	 * @param nameEditable
	 *            the nameEditable to set
	 */
	public void setNameEditable(boolean nameEditable) {
		this.nameEditable = nameEditable;
	}

	/**
	 * @return the canContactCopy
	 */
	public boolean isCanContactCopy() {
		return canContactCopy;
	}

	/**
	 * @param canContactCopy
	 *            the canContactCopy to set
	 */
	public void setCanContactCopy(boolean canContactCopy) {
		this.canContactCopy = canContactCopy;
	}
	
	
	
	/**
	 * 是否显示分组的统计人数
	 * @return
	 */
	public boolean isDispStatisticNumber() {
		// Counts are hidden when the mode is "1" or "2", or when the id equals CHAT_GROUP; the id,
		// not the name, is compared. The property must be present, since equals is called on it.
		String dispMode = LogicSet.getLogicSet().getProperties().getString(Properties.GROUP_BY_MODE);
		return !( dispMode.equals("1")|| dispMode.equals("2")) && !CHAT_GROUP.equals(m_buddyListId);
	}
	
	/**
	 * True exactly when the index is 1, which equals NORMAL_GROUP_INDEX, the index every new group
	 * starts with.
	 */
	public boolean isSystemGroup()
	{
		if(getIndex() == 1)
			return true;
		
		return false;
	}
}
