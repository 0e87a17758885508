package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;
import cn.com.prinofen.javacore.v11.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The class that discribes a buddy in a prinofen server.
 *
 */
public class Contact extends BaseDataElement implements cn.com.prinofen.protocol.client.data.Contact,
        cn.com.prinofen.core.client.model.Contact, cn.com.prinofen.core.im.model.Contact,
        cn.com.prinofen.core.protocol.data.Contact, cn.com.prinofen.engine.protocol.model.Contact {
    /**
     * The offline contact state.
     */
    public static final int STATE_OFFLINE = 0;
    /**
     * The mobile carrier status is normal.
     */
    public static final int CARRIER_NORMAL = 0;
    /**
     * The mobile phone exists and is turned off.
     */
    public static final int CARRIER_SERVICE_OFF = 1;
    /**
     * The mobile phone does not exist this contact.
     */
    public static final int CARRIER_USER_NOT_EXIST = 2;
    /**
     * The away contact state.
     */
    public static final int STATE_AWAY = 100;
    public static final int STATE_RIGHTBACK = 300;
    public static final int STATE_ONLINE = 400;
    public static final int STATE_PHONE = 500;
    public static final int STATE_BUSY = 600;
    public static final int STATE_OUTTOLUNCH = 150;
    /**
     * The do-not-disturb contact state.
     */
    public static final int STATE_DND = 800;
    public static final int STATE_MEETING = 850;
    public static final int STATE_HIDE = -1;

    /**
     * The special state to id a robot client.
     */
    public static final int STATE_ROBOT_ONLINE = 499;

    /**
     * The wap client device.
     */
    public static final int DEVICE_WAP = 2;
    /**
     * The pc client device.
     */
    public static final int DEVICE_PC = 0;
    /**
     * The smart-phone client device.
     */
    public static final int DEVICE_SMARTPHONE = 1;

    /**
     * The messaging gateway.
     */
    public static final int DEVICE_SMS = 3;

    /**
     * The J2ME client device.
     */
    public static final int DEVICE_J2ME = 4;

    /**
     * The contact type: common Prinofen buddy.
     */
    public static final int BUDDY = 0;
    /**
     * The contact type:mobile contact.
     */
    public static final int MOBILE_BUDDY = 1;
    /**
     * The contact type:PC Miss contact.
     */
    public static final int CHAT_FRIEND = 2;

    /**
     * The contact's relationship state: normal.
     */
    public static final int CONTACT_RELATION_NOT_VALIDATE = 0;
    /**
     * The contact's relationship state: Ask for authorized by buddy.
     */
    public static final int CONTACT_RELATION_PASS_VALIDATE = 1;
    /**
     * The contact's relationship state: Be rejected to be a buddy.
     */
    public static final int CONTACT_RELATION_REJECTED = 2;

    /**
     * It represent the Prinofen basic service which is turned on.
     */
    public static final int PRINOFEN_SERVICE_ON = 1;
    /**
     * It represent the Prinofen basic service which is turned off.
     */
    public static final int PRINOFEN_SERVICE_OFF = 0;

    private static final int TO_LOWER_CASE_OFFSET = 32;
    private static final char UPPER_CASE_A = 'A';
    private static final char UPPER_CASE_Z = 'Z';

    // service capability
    public static final int CAP_SIMPLE_IM = 1;
    public static final int CAP_SESSION_IM = 16;
    public static final int CAP_POC = 4096;
    public static final int CAP_TEMP_GROUP = 256;
    public static final int CAP_PERSONAL_GROUP = 65536;

    /**
     * Search keys for isFeatureMatch: 0 nickname, 1 local name, 2 mobile number, 3 Prinofen ID, all
     * lower-cased.
     */
    private String features[] = new String[4];

    /**
     * The contact's internal id, the name maybe mislead.
     */
    private String m_userId;
    private String m_prinofenId;
    /**
     * The contact's SIP uri. The format is "sip:" + Prinofen ID + "@" + domain
     * or "tel:" + mobile number.
     */
    private String m_uri;
    private String m_carrier;
    /**
     * Raw server value: getContactState buckets it, while getOnlineState returns it unchanged.
     */
    private int m_state = 0;
    private String m_portraitCrc;
    /**
     * The response from the server. For example "0.0:1:0".
     */
    private String m_smsOnlineStatus = "0.0:0:0";
    private int m_carrierStatus;
    /**
     * Never null: the constructors, setters and the add and remove methods keep it at least "".
     * removeLocalGroupId and isBelongToGroup call indexOf on it directly.
     */
    private String m_localGroupId = "";

    private String m_mobileNumber;
    /**
     * The nick name is come from Prinofen management console.
     */
    private String m_nickname;
    /**
     * The local name is come from local contact storage of user's saved in their
     * devices. For example: cell phone address books list etc.
     */
    private String m_localName;

    /**
     * Flag to indicate whether the contact is provisioned from the provisioning
     * group or not.
     */
    private boolean m_provisioning = true;
    private String m_impresa;
    private boolean m_isContactorInfoUpdated = false;
    private int m_relationStatus;
    private boolean m_isBlocked = false;
    private int m_type;
    private long m_recentIndex = 0;
    private int m_basicService;
    private String m_feikeVersion;
    private String m_customGroupIds;
    private int m_deviceId;
    private String m_deviceType;
    /**
     * 存放对此联系人个人权限
     */
    private Hashtable m_permission = new Hashtable();
    private int m_deviceCap;

    /**
     * Flag to show if it is a robot account.
     */
    private boolean isRobot = false;

    /**
     * The elements indicate extra details that discribes the contact.
     */
    private String m_stateDescription;


    /**
     * 是否由当前用户添加，用于飞客通讯录更新后的好友通知
     *
     */
    private boolean m_feikeUpdated = false;


    //大客户信息
    private int m_scoreLevel;

    private String m_vipLevel;

    public Contact() {
        super();
    }

    /**
     * Construct a contact with internal id.
     *
     * @param userId The internal id.
     */
    public Contact(String userId) {
        // A null id is refused because equals and hashCode depend on it. Custom group ids start as
        // "", whereas the no-argument constructor leaves them null.
        super();
        if (userId == null)
            throw new IllegalArgumentException("Contact user id can not be null!");

        m_userId = userId;
        setCustomGroupIds("");
    }

    /**
     * Restore a contact from the data written by <code>externalize</code>.
     *
     * @param rawData The stored data
     * @return The contact, or null if the data can not be read
     */
    public static Contact internalize(byte[] rawData) {
        // Fields are read in exactly the order externalize writes them, so changing either method
        // alone makes stored records fail or read shifted values. State, device, SMS status,
        // provisioning flag and capabilities are not stored and come back at their defaults. Any
        // IOException is logged and null is returned.
        Contact con;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            RmsInputStream in = new RmsInputStream(bais);

            con = new Contact(in.readUTF());
            con.setPrinofenId(in.readUTF());

            // setUri derives the Prinofen ID from a "sip" URI and the mobile number from a "tel"
            // URI. The stored mobile number read next overwrites the derived one, while a "sip"
            // URI replaces the Prinofen ID just read.
            con.setUri(in.readUTF());
            con.setMobileNumber(in.readUTF());

            con.setNickname(in.readUTF());
            con.setLocalName(in.readUTF());
            con.setImpresa(in.readUTF());
            con.setPortraitCrc(in.readUTF());

            con.setCarrier(in.readUTF());

            con.setCarrierStatus(in.readInt());

            // setBasicServiceState may change the contact type and clear the VIP level. Both are
            // read back later from the stream, so the stored values win. It also reads the URI and
            // mobile number, which is why those are restored first.
            con.setBasicServiceState(in.readInt());
            con.setScoreLevel(in.readInt());

            con.setVipLevel(in.readUTF());

            con.setFeikeVersion(in.readUTF());
            con.setFeikeUpdated(in.readBoolean());

            con.setCustomGroupIds(in.readUTF());
            con.setLocalGroupId(in.readUTF());

            con.setRelationStatus(in.readInt());

            con.setContactType(in.readInt());
            con.setBlocked(in.readBoolean());

            con.m_permission = Utility.internalizeHashtable(in);
        } catch (IOException e) {
            Logger.addLog(Contact.class, e);
            con = null;
        }

        return con;
    }

    /**
     * Add a local group id, ";" is used as separater.
     *
     * @param id The local group id
     */
    public void addLocalGroupId(String id) {
        // Presence is tested against the whole ids of the joined string, so an id already held is not
        // added again. For example, "3;7" plus "5" gives "3;7;5", while "3;7" plus "7" stays
        // unchanged. A null id is ignored.
        if (id != null && !isContainsLocalGroupId(id)) {
            if (m_localGroupId.length() != 0) {
                m_localGroupId = new StringBuffer().append(m_localGroupId).append(";").toString();
            }
            m_localGroupId = new StringBuffer().append(m_localGroupId).append(id).toString();
        }
    }

    public String getLocalGroupID() {
        return m_localGroupId;
    }

    /**
     * Returns null, not an empty array, when there are no local ids, whereas getCustomGroups
     * returns an empty array.
     */
    public String[] getLocalGroupIDs() {
        if (m_localGroupId != null && m_localGroupId.length() > 0) {
            return Utility.tokenize(m_localGroupId, ";");
        }

        return null;
    }

    /**
     * 获取对此联系人的个人权限
     *
     * @return String
     */
    public String getPermission(String permissionKey) {
        return (String) m_permission.get(permissionKey);
    }

    /**
     * set personal permission for this contact
     *
     * @param permission String
     */
    public void setPermission(String permission) {

        if (permission == null || "".equals(permission))
            return;

        // For example, "a=1;b=2" maps a to 1 and b to 2. Entries are merged into the existing
        // table: keys already present are overwritten and the others are kept. Each entry must
        // split on "=" into at least two parts.
        String[] permissions = Utility.tokenize(permission, ";");
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String temp[] = Utility.tokenize(permissions[i], "=");
                m_permission.put(temp[0], temp[1]);
            }
        }
    }

    /**
     * 设置个人权限
     *
     * @param permissions Hashtable
     */
    public void setPermissions(Hashtable permissions) {
        // The passed table is kept by reference, not copied. Null installs an empty table, so
        // m_permission is never null.
        if (permissions != null) {
            m_permission = permissions;
        } else {
            m_permission = new Hashtable();
        }
    }

    /**
     * 清空权限
     */
    public void clearPermission() {
        m_permission.clear();
    }

    /**
     * 判断是否由当前用户添加，用于飞客通讯录更新后的好友通知
     *
     * @return boolean
     */
    public boolean isFeikeUpdated() {
        return m_feikeUpdated;
    }

    /**
     * 设置联系人的创建状态信息
     *
     * @param feikeUpdated boolean
     */
    public void setFeikeUpdated(boolean feikeUpdated) {
        m_feikeUpdated = feikeUpdated;
    }

    /**
     * Set recent contact index
     *
     * @param index long
     */
    public void setRecentContactIndex(long index) {
        m_recentIndex = index;
    }

    /**
     * Get recent contact index
     *
     * @return long
     */
    public long getRecentContactIndex() {
        return m_recentIndex;
    }

    /**
     * Get prinofen basic service.
     *
     * @return The prinofen basic service which is turned on or not, use
     *        <code>Contact.PRINOFEN_SERVICE_ON</code> or
     *        <code>Contact.PRINOFEN_SERVICE_OFF</code> to differentiate.
     */
    public int getBasicServiceState() {
        return m_basicService;
    }

    /**
     * Get carrier network name which this contact brands on.
     *
     * @return The carrier network name which this contact brands on.
     */
    public String getCarrier() {
        return m_carrier;
    }

    /**
     * Check whether the contact's mobile carrier which is the contact's service
     * provider.
     *
     * @return Use <code>CARRIER_USER_NOT_EXIST</code> or <code>
     * CARRIER_SERVICE_OFF</code> to check the state.
     */
    public int getCarrierStatus() {
        return m_carrierStatus;
    }

    /**
     * Get the online state of the contact.
     *
     * @return The state is a integer constant.
     */
    public int getContactState() {
        // Collapses the raw server state into four buckets. For example, 150 and 300 give
        // STATE_AWAY, 499 gives STATE_ONLINE, and 500 to 849 (phone, busy, DND 800) give
        // STATE_BUSY. 850 and above, and any value under 100 other than STATE_HIDE, give
        // STATE_OFFLINE. A CHAT_FRIEND is always STATE_OFFLINE, whatever is stored.
        int tmpState = 0;
        if (getContactType() == CHAT_FRIEND) {
            return STATE_OFFLINE;
        }

        if (m_state == STATE_HIDE || m_state == STATE_OFFLINE) {
            return m_state;
        }

        tmpState = m_state;

        if (tmpState >= STATE_AWAY && tmpState < STATE_ONLINE) {
            tmpState = STATE_AWAY;
        } else if (tmpState >= STATE_ONLINE && tmpState < STATE_PHONE) {
            tmpState = STATE_ONLINE;
        } else if (tmpState >= STATE_PHONE && tmpState < STATE_MEETING) {
            tmpState = STATE_BUSY;
        } else {
            tmpState = STATE_OFFLINE;
        }

        return tmpState;
    }

    /**
     * 比较两个联系人状态的优先级
     *
     * @param ctt Contact
     * @return boolean
     */
    public boolean contactStateToperThanMe(Contact ctt) {
        // True only when ctt's bucketed state ranks strictly above this one, in the order ONLINE,
        // BUSY, AWAY, then HIDE and OFFLINE together. Equal buckets give false, and a hidden or
        // offline ctt always gives false.
        boolean toper = false;
// 被比较者在线
        if (ctt.getContactState() != STATE_HIDE && ctt.getContactState() != STATE_OFFLINE) {
// 被比较者离线
            if ((ctt.getContactState() == STATE_AWAY || ctt.getContactState() == STATE_BUSY)
                    && (getContactState() == STATE_HIDE || getContactState() == STATE_OFFLINE)) {
                toper = true;
            } else if (ctt.getContactState() == STATE_BUSY && getContactState() == STATE_AWAY) {
// 被比较者忙碌
                toper = true;
            } else if (ctt.getContactState() == STATE_AWAY && getContactState() == STATE_BUSY) {
// 忙碌的优先级高于离开的优先级
                toper = false;
            } else if (ctt.getContactState() == STATE_ONLINE && getContactState() != STATE_ONLINE) {
// 被比较者在在线
                toper = true;
            }
        }
// 被比较者离线，则永远为false
        else {
            toper = false;
        }

        return toper;
    }

    /**
     * 判断传入的联系人的优先级是否高于自身
     *
     * @param ctt Contact
     * @return boolean
     */
    public boolean toperThanMe(Contact ctt) {
        // Ordered tie-breakers deciding whether ctt ranks above this contact. The first rule that
        // tells them apart decides, and a full tie returns false. The order is relation status,
        // bucketed state, PC device, smartphone device, default SMS status "0.0:0:0", then mobile
        // buddy. A null ctt never ranks above.
        boolean toper = false;
        if (ctt == null) {
            return toper;
        }

        // 当前为黑名单联系人，则不替换
        if (getRelationStatus() == CONTACT_RELATION_REJECTED)
            return true;

        if (ctt.getRelationStatus() == CONTACT_RELATION_REJECTED)
            return false;

        // 当前为陌生人，则可被替换
        if ((ctt.getRelationStatus() == CONTACT_RELATION_REJECTED ||
                ctt.getRelationStatus() == CONTACT_RELATION_NOT_VALIDATE)
                && getRelationStatus() == CONTACT_RELATION_PASS_VALIDATE) {
            return false;
        }
        // 被比较者为移动联系人，当前PC联系人，则不替换
        else if (ctt.getRelationStatus() == CONTACT_RELATION_PASS_VALIDATE &&
                (getRelationStatus() == CONTACT_RELATION_REJECTED ||
                        getRelationStatus() == CONTACT_RELATION_NOT_VALIDATE)) {
            return true;
        }
        // 状态高的可以替换状态低的
        else if (contactStateToperThanMe(ctt)) {
            return true;
        } else if (ctt.contactStateToperThanMe(this)) {
            return false;
        }
        //能上网的，可以替换不能上网的智能客户端
        else if (ctt.getDeviceId() == Contact.DEVICE_PC && getDeviceId() != DEVICE_PC) {
            return true;
        }
        //智能客户端可以替换不能上网的 mtalk客户端
        else if (getDeviceId() == DEVICE_PC && ctt.getDeviceId() != DEVICE_PC) {
            return false;
        }
        //mtalk联系人可以替换sms联系人
        else if (ctt.getDeviceId() == DEVICE_SMARTPHONE && getDeviceId() != DEVICE_SMARTPHONE) {
            return true;
        }
        //sms联系人不能替换mtalk
        else if (getDeviceId() == DEVICE_SMARTPHONE && ctt.getDeviceId() != DEVICE_SMARTPHONE) {
            return false;
        }
        //收费用户优先
        else if ("0.0:0:0".equals(ctt.getSmsOnlineStatus()) &&
                !"0.0:0:0".equals(getSmsOnlineStatus())) {
            return true;
        } else if ("0.0:0:0".equals(getSmsOnlineStatus()) &&
                !"0.0:0:0".equals(ctt.getSmsOnlineStatus())) {
            return false;
        }
        // mbuddy优先
        else if (isMobileBuddy() && !ctt.isMobileBuddy()) {
            return true;
        } else if (ctt.isMobileBuddy() && !isMobileBuddy()) {
            return false;
        }
        return toper;
    }

    private String convertCase(String source) {
        if (source != null) {
            return toLowerCaseString(source);
        }

        return "";
    }

    /**
     * Whether the instance as the argument are the same.
     *
     * @param c An object as a Contact.
     * @return Whether the instance as the argument are the same.
     */
    public boolean equals(Object c) {
        // Identity is the internal id, and contacts without an id equal only themselves. hashCode
        // uses the same id, so the two stay consistent.
        boolean result = false;
        if (c instanceof Contact) {


            if (c == this) {
                result = true;
            } else if (getId() != null && getId().equals(((Contact) c).getId())) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * This write order is the record format shared with internalize; keep both in step.
     */
    public byte[] externalize() throws IOException {
        ByteArrayOutputStream baos = null;
        RmsOutputStream out = null;

        baos = new ByteArrayOutputStream();
        out = new RmsOutputStream(baos);

        out.writeUTF(m_userId);
        out.writeUTF(m_prinofenId);

        out.writeUTF(m_uri);
        out.writeUTF(m_mobileNumber);

        out.writeUTF(m_nickname);
        out.writeUTF(m_localName);
        out.writeUTF(m_impresa);
        out.writeUTF(m_portraitCrc);

        out.writeUTF(m_carrier);

        out.writeInt(m_carrierStatus);

        out.writeInt(m_basicService);
        out.writeInt(m_scoreLevel);

        out.writeUTF(m_vipLevel);

        out.writeUTF(m_feikeVersion);
        out.writeBoolean(m_feikeUpdated);

        out.writeUTF(m_customGroupIds);
        out.writeUTF(m_localGroupId);

        out.writeInt(m_relationStatus);

        out.writeInt(m_type);
        out.writeBoolean(m_isBlocked);

        Utility.externalizeHashtable(out, m_permission);

        return baos.toByteArray();
    }

    /**
     * 将通讯录本身的联系人用户组和私人分类组合到一起
     *
     * @return String[]
     */
    public String[] getAllGroupIds() {
        return Utility.split(getGroupIDStr(), ";");
    }

    /**
     * Get the custom group ids of the contact.
     *
     * @return The custom group ids, empty if there is none
     */
    public String[] getCustomGroups() {
        if (m_customGroupIds == null) {
            return new String[0];
        }

        return Utility.tokenize(m_customGroupIds, ";");
    }

    /**
     * Get device id which this contact is using.
     *
     * @return The device id
     */
    public int getDeviceId() {
        return m_deviceId;
    }

    public String getDeviceType() {
        return m_deviceType;
    }

    /**
     * Get the feike version. It could be any string that represents the verion of
     * the feike after the new updating.
     *
     * @return The feike version string
     */
    public String getFeikeVersion() {
        return m_feikeVersion;
    }

    /**
     * Get the Prinofen ID of the contact.
     *
     * @return null if the contact does not have a Prinofen ID
     */
    public String getPrinofenId() {
        return m_prinofenId;
    }

    /**
     * Joins custom ids, then local ids, with ";", skipping the separator when the custom ids
     * already end with one. For example, "1;2" and "5" give "1;2;5", "" and "5" give ";5", and
     * null custom ids with "5" give "5".
     */
    private String getGroupIDStr() {
        StringBuffer temp = new StringBuffer();
        if (m_customGroupIds != null) {
            temp.append(m_customGroupIds);
        }

        if (m_localGroupId != null && m_localGroupId.length() != 0) {
            if (m_customGroupIds != null && !m_customGroupIds.endsWith(";")) {
                temp.append(";");
            }

            temp.append(m_localGroupId);
        }

        return temp.toString();
    }

    /**
     * Get contact's internal user id in the Prinofen daemon.
     *
     * @return The internal user id
     */
    public String getId() {
        return m_userId;
    }

    /**
     * Get the impresa of the contact.
     *
     * @return The impresa of the contact, maybe empty.
     */
    public String getImpresa() {
        return m_impresa;
    }

    /** The mood phrase the contact list shows is the contact's impresa. */
    public String getMoodPhrase() {
        return getImpresa();
    }

    // The names the ui version's screens read the contact by (cn.com.prinofen.core.client.model.Contact,
    // core.im.model.Contact, core.engine.data.Contact, core.protocol.data.Contact,
    // engine.protocol.model.Contact).

    public String getUserId() {
        return getId();
    }

    public String getDisplayName() {
        return getShowName();
    }

    public String getName() {
        return getShowName();
    }

    public int getType() {
        return getContactType();
    }

    public String getNickName() {
        return getNickname();
    }

    public String getUserName() {
        return getNickname();
    }

    /** The ids of the user's groups the contact is in */
    public String[] getGroupIds() {
        return getCustomGroups();
    }

    public String[] getGroupIdsArray() {
        return getCustomGroups();
    }

    public boolean isBlacklisted() {
        return isBlocked();
    }

    public int getServiceStatus() {
        return getBasicServiceState();
    }

    public String getMood() {
        return getImpresa();
    }

    public void setMood(String mood) {
        setImpresa(mood);
    }

    public String getAddress() {
        return getUri();
    }

    public String getMobileNo() {
        return getMobileNumber();
    }

    public String getPrinofenNo() {
        return getPrinofenId();
    }

    /** The device the contact is on (DEVICE_PC, DEVICE_SMARTPHONE ...) */
    public int getClientType() {
        return getDeviceId();
    }

    /** The contact's presence (STATE_ONLINE, STATE_AWAY, STATE_BUSY ...) */
    public int getPresence() {
        return getOnlineState();
    }

    /** The contact's carrier status (CARRIER_NORMAL, CARRIER_SERVICE_OFF, CARRIER_USER_NOT_EXIST) */
    public int getStatus() {
        return getCarrierStatus();
    }

    public void setStatus(int status) {
        setCarrierStatus(status);
    }

    /** The server's SMS online status of the contact ("0.0:0:0" while it has none) */
    public String getClientInfo() {
        return getSmsOnlineStatus();
    }

    public int getRelation() {
        return getRelationStatus();
    }

    public boolean isSmsFriend() {
        return isMobileBuddy();
    }

    public byte[] toBytes() throws IOException {
        return externalize();
    }

    public byte[] serialize() throws IOException {
        return externalize();
    }

    /**
     * Get local contact name which is gotten from local mobile phone.
     *
     * @return The contact's local contact name
     */
    public String getLocalName() {
        return m_localName;
    }

    /**
     * Get contact's mobile number.
     *
     * @return The mobile number
     */
    public String getMobileNumber() {
        return m_mobileNumber;
    }

    /**
     * Get nick name of the contact.
     *
     * @return The nick name, you should not display it directly as it is maybe
     *        empty in middleware.
     */
    public String getNickname() {
        return m_nickname;
    }

    public int getOnlineState() {
        return m_state;
    }

    /**
     * Get crc corresponding to the portrait of the contact as stored locally,
     *
     * @return Crc corresponding to the contact's portrait(Avatar)
     */
    public String getPortraitCrc() {
        return m_portraitCrc;
    }

    /**
     * Get the relation status of the contact.
     *
     * @return Relation status
     */
    public int getRelationStatus() {
        return m_relationStatus;
    }

    public int getScoreLevel() {
        return m_scoreLevel;
    }

    /**
     * It is a convenience function used to get the contact's show name, used to
     * get the shown title of the contact, could be name, or sid ect.
     *
     * @return The show name of the contact
     */
    public String getShowName() {
        // With provisioning, the order is local name, then nickname, then the SID from the URI;
        // names of only whitespace count as missing. Without provisioning the SID is always used.
        String showName = "";
        if (!m_provisioning) {
            showName = Utility.uriToSid(m_uri);
        } else if (m_localName == null || m_localName.trim().length() == 0) {
            if (m_nickname == null || m_nickname.trim().length() == 0) {
                showName = Utility.uriToSid(m_uri);
            } else {
                showName = m_nickname;
            }
        } else {
            showName = m_localName;
        }

        return showName;
    }

    /**
     * Get the SID parsed from the URI of the contact.
     *
     * @return The SID
     */
    public String getSID() {
        return Utility.uriToSid(m_uri);
    }

    /**
     * Gets the SMS online status of this contact.
     *
     * @return The SMS online status, for example "0.0:0:0".
     */
    public String getSmsOnlineStatus() {
        // A CHAT_FRIEND always reports this fixed value, never the stored status, so toperThanMe
        // treats it as not having the default status.
        return getContactType() == CHAT_FRIEND ? "36500.0:0:0" : m_smsOnlineStatus;
    }

    /**
     * Get the state description of the contact.
     *
     * @return The state description
     */
    public String getStateDescription() {
        return m_stateDescription;
    }

    /**
     * Get the URI of the contact.
     *
     * @return The URI of the contact
     */
    public String getUri() {
        return m_uri;
    }

    /**
     * Get the vip level of the contact.
     *
     * @return The user's vip level
     */
    public String getVipLevel() {
        return m_vipLevel;
    }

    /**
     * Whether the contact has the given device capability.
     *
     * @param capMark The capability mask, such as <code>CAP_SIMPLE_IM</code>
     * @return Whether the capability is present
     */
    public boolean hasDeviceCap(int capMark) {
        // Capabilities are bit flags. For example, cap 272 is CAP_SESSION_IM (16) plus
        // CAP_TEMP_GROUP (256), so hasDeviceCap(CAP_TEMP_GROUP) is true and hasDeviceCap(CAP_POC)
        // is false.
        return (m_deviceCap & capMark) != 0;
    }

    /**
     * The hash code is that of the contact's internal id.
     *
     * @return The hash code of the contact
     */
    public int hashCode() {
        // Requires a non-null id.
        return getId().hashCode();
    }

    /**
     * 判断是否有本地权限
     *
     * @return boolean
     */
    public boolean hasPersonalPermission() {
        return m_permission.size() > 0;
    }

    /**
     * Whether this contact is belonged to the group which corresponds to the group
     * id.
     *
     * @param groupId The group id.
     * @return Whether this contact is belonged to the group which corresponds to
     *        the group id.
     */
    public boolean isBelongToGroup(String groupId) {
        // Both custom and local ids are searched. A null groupId, or no ids at all, gives false.
        String groupIds[] = Utility.tokenize(getGroupIDStr(), ";");
// 没有组信息的联系人为新增的mbuddy
        if (groupIds.length == 0 || groupId == null) {
            return false;
        } else if ("".equals(groupId) && getCustomGroups().length == 1
                && getCustomGroups()[0].length() == 0 &&
                m_localGroupId.indexOf(Constants.GROUP_CHAT_ID) == -1) {
            return true;
        }

        for (int i = 0; i < groupIds.length; i++) {
            if (groupId.equals(groupIds[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Whether the contact is in the black list, that is, the contact is blocked.
     *
     * @return Whether the contact has been blocked by the local user.
     */
    public boolean isBlocked() {
        return m_isBlocked;
    }

    /**
     * Whether the contact's infomation has been updated.
     *
     * @return Whether the contact's infomation has been updated.
     */
    public boolean isContactorInfoUpdated() {
        return m_isContactorInfoUpdated;
    }

    /**
     * 判断一个联系人是否包含传入的参数，包括昵称、本地名称、手机号和飞信号
     *
     * @param feature String
     * @return boolean
     */
    public boolean isFeatureMatch(String feature) {
        // Searches the case-folded nickname, local name, mobile number and Prinofen ID, which their
        // setters keep in features. Only ASCII letters are folded, on both sides. An empty query
        // matches once any of those setters has run, even with null, since null is kept as "". A
        // null query never matches.
        boolean result = false;
        if (feature != null) {
            String s = toLowerCaseString(feature);

            for (int i = 0; i < 4; i++) {
                if (features[i] == null) {
                    continue;
                } else {
                    if (features[i].indexOf(s, 0) >= 0) {
                        result = true;
                    } else {
                        result = false;
                    }

                    if (result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Whether it is a mobile buddy or not.
     *
     * @return Whether it is a mobile buddy or not.
     */
    public boolean isMobileBuddy() {
        return getContactType() == MOBILE_BUDDY;
    }

    /**
     * 是否为离线联系人
     *
     * @return boolean
     */
    public boolean isOffline() {
        // ?: binds more loosely than &&, so for other types both tests apply. Such a contact is
        // offline only when its SMS status differs from "0.0:0:0" and its bucketed state is
        // STATE_OFFLINE.
        return getContactType() == CHAT_FRIEND ? true :
                !"0.0:0:0".equals(getSmsOnlineStatus()) &&
                        getContactState() == STATE_OFFLINE;
    }

    /**
     * Whether it is a provisioned buddy or not.
     *
     * @return Whether it is a provisioned buddy or not.
     */
    public boolean isProvisioning() {
        return m_provisioning;
    }

    /**
     * Also true while the raw state is STATE_ROBOT_ONLINE, even without a robot device id.
     */
    public boolean isRobot() {
        return isRobot || m_state == STATE_ROBOT_ONLINE;
    }

    /**
     * 判断是否为vip客户
     *
     * @return boolean
     */
    public boolean isVip() {
        // Any non-null level counts as VIP. Turning basic service off clears it.
        return m_vipLevel != null;
    }

    /**
     * Removes the first occurrence of id together with the ";" after it, when there is one. For
     * example, "3;7;9" minus "7" gives "3;9"; minus "9", which has no separator after it, gives
     * "3;7;".
     */
    public void removeLocalGroupId(String id) {
        int index = (";" + m_localGroupId + ";").indexOf(";" + id + ";");

        if (index != -1) {
            if (index + 1 + id.length() > m_localGroupId.length()) {
                m_localGroupId = new StringBuffer()
                        .append(m_localGroupId.substring(0, index))
                        .append(m_localGroupId.substring(id.length() + index)).toString();
            } else {
                m_localGroupId = new StringBuffer()
                        .append(m_localGroupId.substring(0, index))
                        .append(m_localGroupId.substring(index + 1 + id.length())).toString();
            }
        }
    }

    public boolean isContainsLocalGroupId(String id) {
        return m_localGroupId != null && (";" + m_localGroupId + ";").indexOf(";" + id + ";") != -1;
    }

    /**
     * Set contact's Prinofen basic service.
     *
     * @param serviceState The Prinofen basic service which is turned on or not, use
     *        <code>Contact.PRINOFEN_SERVICE_ON</code> or
     *        <code>Contact.PRINOFEN_SERVICE_OFF</code> to set.
     */
    public void setBasicServiceState(int serviceState) {
        // Service off turns a BUDDY with a non-empty mobile number and a "tel" URI into a
        // MOBILE_BUDDY. Service on turns a MOBILE_BUDDY back into a BUDDY. Other values change
        // neither.
        this.m_basicService = serviceState;
// 设置为移动通信录联系人
        if (serviceState == 0 && m_type == BUDDY && getMobileNumber() != null &&
                getMobileNumber().length() != 0 && getUri().startsWith("tel")) {
            m_type = MOBILE_BUDDY;
        }
// 从移动通信录联系人变为正常联系人
        else if (serviceState == 1 && m_type == MOBILE_BUDDY) {
            m_type = BUDDY;
        }

        // Clearing the VIP level makes isVip false.
        if (serviceState == PRINOFEN_SERVICE_OFF) {
// 如果未开通服务，即为非大客户
            m_vipLevel = null;
        }

    }

    /**
     * Set the blocked state to a contact.
     *
     * @param isBlocked Whether the contact has been blocked.
     */
    public void setBlocked(boolean isBlocked) {
        this.m_isBlocked = isBlocked;
    }

    /**
     * Set carrier network name which this contact brands on.
     *
     * @param carrier The carrier network name which this contact brands on.
     */
    public void setCarrier(String carrier) {
        this.m_carrier = carrier;
    }

    /**
     * Set the contact's mobile carrier which is the contact's service provider.
     *
     * @param carrierStatus Use <code>CARRIER_USER_NOT_EXIST</code> or
     *        <code>CARRIER_SERVICE_OFF</code> to set the carrier status.
     */
    public void setCarrierStatus(int carrierStatus) {
        // Also overwrites the SMS status, which changes isOffline and the SMS tie-break in
        // toperThanMe. Other codes leave the SMS status as it was.
        if (carrierStatus == CARRIER_USER_NOT_EXIST) {
            setSmsOnlineStatus("36500.0:0:0"); // 设置为没分配的状态
        }
        this.m_carrierStatus = carrierStatus;
    }

    /**
     * Set the contactor information update flag.
     *
     * @param isContactorInfoUpdated The flag indicates the information has been
     *        updated or not.
     */
    public void setContactorInfoUpdated(boolean isContactorInfoUpdated) {
        this.m_isContactorInfoUpdated = isContactorInfoUpdated;
    }

    /**
     * 设置联系人的类型:mobile buddy还是普通用户
     *
     * @param type int
     */
    public void setContactType(int type) {
        m_type = type;
    }

    /**
     * 获取联系人的类型
     *
     * @return int
     */
    public int getContactType() {
        return m_type;
    }

    /**
     * Set the corresponding group, to which the contact is belonged.
     *
     * @param groupIds The group ids where contact belongs to, use ";" as
     *        separater.
     */
    public void setCustomGroupIds(String groupIds) {
        m_customGroupIds = groupIds;
    }

    /**
     * Set device capability.
     *
     * @param cap Device capability
     */
    public void setDeviceCap(int cap) {
        m_deviceCap = cap;
    }

    /**
     * Set contact's device id that the contact is using.
     *
     * @param deviceId The id of contact's device
     */
    public void setDeviceId(String deviceId) {
        // Maps the device string by its prefix. Unknown prefixes count as DEVICE_SMARTPHONE and
        // null counts as DEVICE_SMS. The robot prefix also sets isRobot and is treated as a PC,
        // which feeds the device tie-breakers in toperThanMe.
        if (deviceId != null) {
            isRobot = deviceId.startsWith("ROBT");
            if (deviceId.startsWith("PCCL") || deviceId.startsWith("PCSM") ||
                    isRobot || deviceId.startsWith("WEBB")) {
                m_deviceId = DEVICE_PC;
            } else if (deviceId.startsWith("JTEA")) {
                m_deviceId = DEVICE_J2ME;
            } else if (deviceId.startsWith("WAPP")) {
                m_deviceId = DEVICE_WAP;
            } else {
                m_deviceId = DEVICE_SMARTPHONE;
            }
        } else {
            m_deviceId = DEVICE_SMS;
        }
    }

    public void setDeviceType(String deviceType) {
        m_deviceType = deviceType;
    }

    /**
     * Set the feike version.
     *
     * @param version The new feike version
     */
    public void setFeikeVersion(String version) {
        m_feikeVersion = version;
    }

    /**
     * Set the Prinofen ID of the contact.
     *
     * @param prinofenId The Prinofen ID
     */
    public void setPrinofenId(String prinofenId) {
        this.m_prinofenId = prinofenId;
        features[3] = convertCase(prinofenId);
    }

    /**
     * Set the impresa of the contact.
     *
     * @param impresa The impresa attached with the contact
     */
    public void setImpresa(String impresa) {
        this.m_impresa = impresa;
    }

    /**
     * Set local group id.
     *
     * @param groupIds The local group ids where contact belongs to, use ";" as
     *        separater.
     */
    public void setLocalGroupId(String groupIds) {
        if (groupIds == null || groupIds.length() == 0) {
            m_localGroupId = "";
        } else {
            m_localGroupId = groupIds;
        }
    }

    /**
     * Set local name for the contact.
     *
     * @param localName The contact's local name
     */
    public void setLocalName(String localName) {
        this.m_localName = localName;
        features[1] = convertCase(localName);
    }

    /**
     * Set contact's mobile number.
     *
     * @param mobileNumber The mobile number
     */
    public void setMobileNumber(String mobileNumber) {
        this.m_mobileNumber = mobileNumber;
        features[2] = convertCase(mobileNumber);
    }

    /**
     * Set nickname for the contact.
     *
     * @param nickname The contact's nick name
     */
    public void setNickname(String nickname) {
        this.m_nickname = nickname;
        features[0] = convertCase(nickname);
    }

    public void setOnlineState(int state) {
        m_state = state;
    }

    /**
     * Set crc corresponding to the portrait of the contact as stored locally,
     *
     * @param portraitCrc Crc corresponding to the contact's portrait(Avatar)
     */
    public void setPortraitCrc(String portraitCrc) {
        this.m_portraitCrc = portraitCrc;
    }

    /**
     * Set provisioned flag to the contact.
     *
     * @param provisioning <code>true</code> if the contact is initialized from
     *        the provisioning group.
     */
    public void setProvisioning(boolean provisioning) {
        this.m_provisioning = provisioning;
    }

    /**
     * set relation status
     *
     * @param relationStatus int
     */
    public void setRelationStatus(int relationStatus) {
        this.m_relationStatus = relationStatus;
    }

    /**
     * 设置客户积分等级
     *
     * @param level int
     */
    public void setScoreLevel(int level) {
        this.m_scoreLevel = level;
    }

    /**
     * Sets the SMS online status of this contact.
     *
     * @param sms SMS string watied to be set.
     */
    public void setSmsOnlineStatus(String sms) {
        this.m_smsOnlineStatus = sms;
    }

    /**
     * Set the state description of the contact.
     *
     * @param stateDescription The state description
     */
    public void setStateDescription(String stateDescription) {
        this.m_stateDescription = stateDescription;
    }

    /**
     * Set URI for the contact.
     *
     * @param uri The URI value of the contact
     */
    public void setUri(String uri) {
        // A "sip" URI also sets the Prinofen ID and a "tel" URI the mobile number, both through
        // Utility.uriToSid, so the search keys change too.
        m_uri = uri;

        if (uri != null) {
            if (uri.startsWith("sip")) {
                setPrinofenId(Utility.uriToSid(uri));
            } else if (uri.startsWith("tel")) {
                setMobileNumber(Utility.uriToSid(uri));
            }
        }
    }

    public void setVipLevel(String vipLevel) {
        m_vipLevel = vipLevel;
    }

    /**
     * Folds only 'A' to 'Z': 'A' (65) plus 32 is 'a' (97). Other characters, including non-ASCII
     * letters, pass through unchanged.
     */
    private char toLowerCase(char upperChar) {
        char lowerChar = upperChar;
        if (upperChar >= UPPER_CASE_A && upperChar <= UPPER_CASE_Z) {
            lowerChar = (char) (upperChar + TO_LOWER_CASE_OFFSET);
        }
        return lowerChar;
    }

    protected String toLowerCaseString(String tar) {
        char[] src = tar.toCharArray();
        int len = src.length;

        char[] tmp = new char[len];

        for (int i = 0; i < len; i++) {
            tmp[i] = toLowerCase(src[i]);
        }

        return new String(tmp);
    }

    public void setClusterUri(String s) {
        this.clusterUri = s;
    }

    public String getClusterUri() {
        return clusterUri;
    }

    public void setClusterIdentity(String s) {
        clusterIdentity = s;
    }

    public String getClusterIdentity() {
        return clusterIdentity;
    }

    public void setClusterUserId(String s) {
        clusterUserId = s;
    }

    public String getClusterUserId() {
        return clusterUserId;
    }

    public void setClusterServiceID(String s) {
        clusterServiceID = s;
    }

    public String getClusterServiceID() {
        return clusterServiceID;
    }

    public void setClusterPresence(String s) {
        clusterPresence = s;
    }

    public String getClusterPresence() {
        return clusterPresence;
    }

    public int getIvrState() {
        return ivrState;
    }

    public void setIvrState(int ivrState) {
        this.ivrState = ivrState;
    }

    public void setRecommendType(String t) {
        recommendType = t;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendFriendCount(String c) {
        recommendFriendCount = c;
    }

    public String getRecommendFriendCount() {
        return recommendFriendCount;
    }

    private String clusterUri;
    private String clusterIdentity;
    private String clusterUserId;
    private String clusterServiceID;
    private String clusterPresence;
    private int ivrState;
    private String recommendType;
    private String recommendFriendCount;
}
