/*
 * Turns parsed protocol responses and server notifications into changes to the core module's
 * numbered data stores, its conversations and the waiting Request objects. Most handlers follow
 * one pattern: look up the current object by id or uri, merge in only the non-null fields, write
 * it back with putData, and then either answer the Request through setResponse or raise an event
 * through setEventType. Some handlers go on to issue follow-up requests through doExecuteRequest
 * or handleRequest, for example to open or close a cluster conversation or to flush queued
 * messages. The only shared state is the core module held in m_coreModule, and the stores are told
 * apart by number: 0 holds Contact objects, 2 blocked contacts, 3 Cluster objects, 4 Group
 * objects, 5 Conversation objects, 9 the UserProperties and 10 ConfigElement entries. A
 * contact-list load is bracketed by handleContactListStart, which may clear stores 0 and 2, and
 * handleContactListFinished, which records the new version.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.util.Hashtable;
import java.util.Vector;

// info      信息
// restreq   请求
// resp      响应
// ntf       通知
public class McpProtocolHandler {

    /**
     * Sole state of the handler; every store read and write, log line, event and follow-up request
     * in this class goes through this instance, so the handler keeps nothing of its own between
     * calls and always works on what the core module returns at that moment.
     */
    private final CoreModule m_coreModule;

    /**
     * A null core module is rejected here, so every handler below can dereference m_coreModule
     * without a check of its own.
     */
    protected McpProtocolHandler(CoreModule cm) {
        if (cm == null) {
            throw new IllegalArgumentException("Need core module instance!");
        }
        m_coreModule = cm;
    }

    /**
     * Each row carries the user id in slot 0 and the uri in slot 1; a fresh blocked Contact is
     * built for every row, so the batch for store 2 has exactly one entry per input row. An empty
     * input writes an empty array to store 2 and nothing to store 0.
     */
    protected void handleAddBlackList(String[][] blackFriends, String version) {
        BaseDataElement[] bdes = new BaseDataElement[blackFriends.length];
        Vector contact = new Vector();
        for (int i = 0; i < blackFriends.length; i++) {
            Contact con = new Contact(blackFriends[i][0]);
            con.setUri(blackFriends[i][1]);
            con.setBlocked(true);
            con.setContactType(0);
            con.addLocalGroupId(Constants.GROUP_BLACKLIST);

            // The same id may already exist as a normal contact in store 0; that copy is also
            // marked blocked and put in the blacklist group, so both stores agree about the user.
            Contact contact2 = (Contact) m_coreModule.getData(
                    blackFriends[i][0], 0);
            if (contact2 != null) {
                contact2.setBlocked(true);
                contact2.addLocalGroupId(Constants.GROUP_BLACKLIST);
                contact.addElement(contact2);
            }
            bdes[i] = con;
        }
        // Blacklist entries are written first, and only the store-0 contacts that were actually
        // found are written in a second batch; when none were found, store 0 is not touched.
        m_coreModule.putData(bdes, 2);
        if (contact.size() > 0) {
            Contact[] data = new Contact[contact.size()];
            contact.copyInto(data);
            m_coreModule.putData(data, 0);
        }
    }

    /**
     * 添加好友的响应
     *
     * @param req 请求
     * @param statusCode 状态码
     * @param buddies 好友信息
     * @param version 版本号
     */
    protected void handleAddBuddy(Request req, int statusCode,
            String[][] buddies, String version) {

        // Buddy rows are stored only for an overall status of 200, and then only the rows whose
        // slot 7 holds the per-buddy result "200"; rows with any other result, or with no result,
        // are skipped.
        if (statusCode == 200) {
            if (buddies != null) {
                for (int i = 0; i < buddies.length; i++) {
                    if (buddies[i][7] != null && buddies[i][7].equals("200")) {
                        // Slots 0 to 6 are copied into a new eight-slot row, so slot 7, which held
                        // the per-buddy result, is null in the copy and handleAddContact does not
                        // set it as a permission. Example: {id, uri, name, groups, ver, "1", "0",
                        // "200"} is stored with relation status 1, basic service state 0 and no
                        // permission change.
                        String[] contact = new String[8];
                        for (int j = 0; j < 7; j++) {
                            contact[j] = buddies[i][j];
                        }
                        handleAddContact(new String[][]{contact}, 0, version);
                    }
                }
            }
        }
        // 错误码的处理
        if (buddies != null && buddies.length == 1
                && buddies[0][5] != null
                && Integer.parseInt(buddies[0][5]) == 2) {
            // Reached when exactly one row came back and its slot 5 parses to 2: the request is
            // answered 400 whatever statusCode was, with the rows attached. A non-numeric slot 5
            // makes Integer.parseInt throw NumberFormatException before any response is set.
            req.setResponse(400, buddies);
        } else if (buddies != null && buddies.length == 1
                && buddies[0][5] == null
                && buddies[0][7] != null
                && !buddies[0][7].equals("200")) {
            // Reached when the single row has no slot 5 but a non-200 result in slot 7; that
            // result becomes the response code. Example: statusCode 200, slot 5 null, slot 7 "404"
            // answers 404.
            req.setResponse(Integer.parseInt(buddies[0][7]), buddies);
        } else {
            // Every other shape, including several rows, null rows or a single successful row,
            // passes statusCode through unchanged together with the rows.
            req.setResponse(statusCode, buddies);
        }
    }

    /**
     * Overload without a Request; the rows are merged into store 0 as contact type 0, the same
     * path handleUpdateBuddy takes.
     */
    public void handleAddBuddy(String[][] buddies, String newVersion) {
        handleAddContact(buddies, 0, newVersion);
    }

    // 添加临时会话
    protected void handleAddChatFriend(String[][] chatFriend, String version) {
        // Temporary chat partners are merged through the same path as contact type 2, which puts
        // them in the chat group and drops custom groups.
        handleAddContact(chatFriend, 2, version);
    }

    /**
     * Merges contact rows into store 0. Row layout: [0] id, [1] uri, [2] local name, [3] custom
     * group ids, [4] feike version, [5] relation status, [6] basic service state, [7] permission.
     * An existing contact is reused, so any field the row leaves null keeps its old value, and all
     * rows are written in one batch at the end.
     */
    private void handleAddContact(String[][] contacts, int buddyType,
            String version) {
        BaseDataElement[] bdes = new BaseDataElement[contacts.length];
        for (int i = 0; i < contacts.length; i++) {
            Contact contact = (Contact) m_coreModule.getData(contacts[i][0],
                    0);
            // A failure inside one row, such as a non-numeric slot 5 or 6, is logged and the loop
            // moves on; the contact keeps whatever was set before the failure and is still put
            // into the batch.
            try {
                if (contact == null) {
                    contact = new Contact(contacts[i][0]);
                }
                contact.setUri(contacts[i][1]);
                // An empty or missing name in slot 2 never overwrites a local name the contact
                // already has.
                if (contacts[i][2] != null && contacts[i][2].length() != 0) {
                    contact.setLocalName(contacts[i][2]);
                }
                contact.setContactType(buddyType);
                // Chat partners (type 2) join the chat group, lose all custom groups and get
                // relation status 1; slot 5 is not read on this branch, so it may be null.
                if (buddyType == 2) {
                    contact.addLocalGroupId(Constants.GROUP_CHAT_ID);
                    contact.setCustomGroupIds(null);
                    contact.setRelationStatus(1);
                } else {
                    // Other types leave the chat group, and slot 5 must hold a number here: a null
                    // or non-numeric value makes parseInt throw, which the catch below logs.
                    if (contacts[i][3] != null) {
                        contact.setCustomGroupIds(contacts[i][3]);
                    }
                    contact.setContactType(buddyType);
                    contact.removeLocalGroupId(Constants.GROUP_CHAT_ID);
                    contact.setRelationStatus(Integer.parseInt(contacts[i][5]));
                }

                // 在黑名单中，需要做标记
                Contact temparry = (Contact) m_coreModule.getData(contacts[i][0], 2);
                // A store-2 entry with the same id marks the contact blocked. This method only
                // ever sets the flag to true, so a contact that was blocked earlier stays blocked
                // here even without a store-2 entry.
                if (temparry != null) {
                    contact.setBlocked(true);
                }

                if (contacts[i][4] != null) {
                    contact.setFeikeVersion(contacts[i][4]);
                }

                if (contacts[i][6] != null) {
                    contact.setBasicServiceState(Integer.parseInt(contacts[i][6]));
                }

                if (contacts[i][7] != null) {
                    contact.setPermission(contacts[i][7]);
                }

            } catch (Exception e) {
                m_coreModule.log(getClass(), e);
            }
            // The assignment sits outside the try, so a row that failed half way is still written
            // and the batch never holds a null slot for it.
            bdes[i] = contact;
        }
        m_coreModule.putData(bdes, 0);
    }

    protected void handleAddGroup(String[] groupId, String[] groupName,
            String version) {

        // A version that differs from the one stored for store 4 clears the whole store first, so
        // the incoming groups replace the old list instead of being merged into it. A null version
        // skips the clear, merges, and then records null as the version.
        if (version != null && !version.equals(
                m_coreModule.getDataVersion(4))) {
            m_coreModule.log(this.getClass(),
                    "cluster version changed! Deleting stored data...");
            m_coreModule.removeData(4);
        }
        // groupId and groupName are paired by index and the length follows groupName, so groupId
        // must be at least as long.
        Group[] groups = new Group[groupName.length];
        for (int i = 0; i < groupName.length; i++) {
            groups[i] = new Group(groupId[i], groupName[i]);
        }
        m_coreModule.putData(groups, 4);
        m_coreModule.setVersion(4, version);
    }

    protected void handleAddMobileBuddy(String[][] mobileBuddies,
            String version) {
        // Mobile buddies are merged through the same path as contact type 1.
        handleAddContact(mobileBuddies, 1,
                version);
    }

    protected void handleContactListFinished(String version) {

        // Runs once the contact list has been parsed: recent contacts are built from the freshly
        // stored contacts before the presence subscription request goes out.
        m_coreModule.initRecentContact();
        Request req = new Request(Constants.REQ_SCRIBE_PRESENCE, null);
        m_coreModule.handleRequest(req);

        // The stored version of store 11 is compared with the category version kept as a
        // ConfigElement in store 10; the config value is null when that entry is missing.
        String oldCategoryVersion = m_coreModule.getDataVersion(
                11);

        BaseDataElement temp = m_coreModule.getData(
                Constants.CONFIG_PRM_GROUPCATEGORY_VERSION,
                10);

        String newVersion = null;
        if (temp != null) {
            newVersion = ((ConfigElement) temp).getValue();
        }

        // A category request is sent only while the stored version is still "0" and the config
        // value differs from it. Example: "0" against null or against "7" sends the request; "0"
        // against "0", or any stored version other than "0", does not.
        if (oldCategoryVersion.equals("0")
                && !oldCategoryVersion.equals(newVersion)) {
            Request req1 = new Request(Constants.REQ_GET_CLUSTER_CATEGORY, null);
            m_coreModule.handleRequest(req1);
        }

        // The contact-list version is recorded only here, at the end, so a load cut short leaves
        // the old version in place and the next handleContactListStart sees the mismatch and
        // clears stores 0 and 2 again.
        m_coreModule.setVersion(0, version);
        ConfigElement ce = new ConfigElement(
                Constants.CONFIG_CONTACT_PARSE_OVER, "true");
        // The parse-over flag is written to store 10 last, after the version, for whatever reads
        // that config entry.
        m_coreModule.putData(ce, 10);
    }

    protected void handleNTFPGGroupList(String[] uri, byte[] identity,
            String version) {

        // Same version rule as handleAddGroup, applied to store 3: a changed version empties the
        // store so the new list replaces the old one.
        if (version != null && !version.equals(
                m_coreModule.getDataVersion(3))) {
            m_coreModule.log(this.getClass(),
                    "cluster version changed! Deleting stored data...");
            m_coreModule.removeData(3);
        }

        // The uri and identity arrays are paired by index; null uris are skipped, so the stored
        // array can be shorter than uri. Example: uri {"a", null, "c"} stores two clusters, with
        // identity[0] and identity[2].
        Vector clusters = new Vector(5);
        for (int i = 0; i < uri.length; i++) {
            if (null != uri[i]) {
                Cluster cl = new Cluster(uri[i]);
                cl.setIdentity(identity[i]);
                clusters.addElement(cl);
            }
        }
        Cluster[] clustersArr = new Cluster[clusters.size()];
        clusters.copyInto(clustersArr);
        m_coreModule.putData(clustersArr, 3);
        m_coreModule.setVersion(3, version);
    }

    protected void handlePresenceChangeExtended(Contact contact, String uri,
            String matchEnabled, String addressEnabled, String userId,
            String sms, String mobileNumber, String scoreLevel,
            String feike, String[] services) {
        // The caller may pass the contact directly; otherwise it is found by uri. If neither gives
        // a contact, only an error is logged.
        if (contact == null) {
            contact = m_coreModule.getContactByUri(uri);
        }
        if (contact != null) {
            // Only the SMS online status, mobile number and feike version are applied, and they
            // are set without null checks, unlike handlePresenceChangePersonal, which skips null
            // values.
            contact.setSmsOnlineStatus(sms);
            contact.setMobileNumber(mobileNumber); //号码的变换
            contact.setFeikeVersion(feike);
            m_coreModule.putData(contact, 0);
        } else {
            m_coreModule.log(getClass(), new IllegalArgumentException(
                    "Target contact to upgrade not found!"));
        }
    }

    //处理用户个性化信息的更新。更新联系人对象
    protected void handlePresenceChangePersonal(String userId, String prinofenId,
            String uri, String mobileNumber,
            String carrier, String carrierStatus,
            String basicServiceStatus, String scoreLevel,
            String services, String nickname,
            String impresa, String portraitCrc,
            String smsOnlineStatus, String feikeVersion) {
        // The user is looked up in store 0 first and then in store 2, so users known only from the
        // blacklist also receive presence updates; an unknown user is ignored without a log line.
        Contact contact = (Contact) m_coreModule.getData(userId,
                0);
        if (contact == null) {
            contact = (Contact) m_coreModule.getData(userId,
                    2);
        }
        if (contact != null) {
            if (prinofenId != null) {
                contact.setPrinofenId(prinofenId);
            }
            if (uri != null) {
                // The conversation is looked up by the old uri, because contact.setUri further
                // down has not run yet; it is re-keyed under the new uri, and the old entry is
                // removed only when the uri really changed.
                Conversation conv1 = m_coreModule.getConversationByUri(contact.getUri());
                if (conv1 != null) {
                    conv1.addParticipant(uri, contact);
                    if (!uri.equals(contact.getUri())) {
                        conv1.removeParticipant(contact.getUri());
                    }
                    m_coreModule.putData(conv1, 5);
                }
                // A tel: uri means the contact is now reached by phone number. Prinofen id,
                // nickname, impresa and VIP level are cleared so no stale values stay from the
                // previous uri.
                if (uri.startsWith("tel")) {
                    contact.setPrinofenId("");
                    contact.setNickname("");
                    contact.setImpresa("");
                    contact.setVipLevel(null);
                }
                contact.setUri(uri);
            }
            if (mobileNumber != null) {
                contact.setMobileNumber(mobileNumber); //号码的变换
            }
            if (carrier != null) {
                contact.setCarrier(carrier);
            }
            // Only the texts "0", "1" and "2" change the carrier status; null or any other value
            // leaves the previous status in place.
            if ("0".equals(carrierStatus)) {
                contact.setCarrierStatus(0);
            } else if ("1".equals(carrierStatus)) {
                contact.setCarrierStatus(1);
            } else if ("2".equals(carrierStatus)) {
                contact.setCarrierStatus(2);
            }
            if (basicServiceStatus != null) {
                contact.setBasicServiceState(Integer.parseInt(basicServiceStatus));
            }
            if (services != null) {
                // The services text is a comma list of "id:value" pairs. Each id of 50, 51 or 52
                // sets the VIP level to that id text, and the last match wins. Example: "10:1,
                // 51:0" splits into "10:1" and " 51:0", the trimmed id "51" matches, and the level
                // becomes "51". When nothing matches, the level is left as it was.
                String[] tempStr1 = Utility.tokenize(services.trim(), ",");
                for (int j = 0; j < tempStr1.length; j++) {
                    String[] tempStr2 = Utility.tokenize(tempStr1[j], ":");
                    if (tempStr2 != null) {
                        String serviceId = tempStr2[0].trim();
                        if ("50".equals(serviceId)
                                || "51".equals(serviceId)
                                || "52".equals(serviceId)) {
                            contact.setVipLevel(serviceId);
                        }
                    }
                }
            }
            if (scoreLevel != null) {
                // scoreLevel and basicServiceStatus must be numeric when present; otherwise
                // parseInt throws and the updates after that point, including insertPresence, are
                // not reached.
                contact.setScoreLevel(Integer.parseInt(scoreLevel));
            }
            if (nickname != null) {
                contact.setNickname(nickname);
            }
            if (impresa != null) {
                contact.setImpresa(impresa);
            }
            if (portraitCrc != null) {
                contact.setPortraitCrc(portraitCrc);
            }
            if (smsOnlineStatus != null) {
                contact.setSmsOnlineStatus(smsOnlineStatus);
            }
            // The feike-updated flag is raised only when the version actually differs from the
            // stored one; handleSetContactInfo clears it again.
            if (feikeVersion != null && !feikeVersion.equals(contact.getFeikeVersion())) {
                contact.setFeikeVersion(feikeVersion);
                contact.setFeikeUpdated(true);
            }
            // Blacklist membership is checked by id in store 2, so a contact found in store 0 is
            // marked blocked too when it also sits on the blacklist.
            BaseDataElement object = m_coreModule.getData(contact.getId(),
                    2);
            if (object != null) {
                contact.setBlocked(true);
            }

            // The presence update goes out before the conversation refresh below, which looks the
            // conversation up under the contact's current uri, possibly the new one set above.
            m_coreModule.insertPresence(contact);

            // 刷新会话
            Conversation conversation = m_coreModule.getConversationByUri(contact.getUri());
            // The participant entry is replaced with the updated contact object so the
            // conversation shows the new nickname, impresa and state.
            if (conversation != null) {
                conversation.addParticipant(contact.getUri(), contact);
                m_coreModule.putData(conversation, 5);
            }
        }
    }

    protected void handlePresenceChangeState(String userId, String state,
            String description,
            String deviceId, String deviceType,
            String deviceCapbilities) {
        // Only contacts in store 0 are handled, and chat partners (type 2) are skipped entirely; a
        // missing contact is logged.
        Contact contact = (Contact) m_coreModule.getData(userId,
                0);
        if (contact != null) {
            if (contact.getContactType() != 2) {
                contact.setDeviceId(deviceId);
                contact.setDeviceType(deviceType);
                contact.setStateDescription(description);
                // A non-numeric state throws NumberFormatException here, after the device fields
                // and description have already been written to the contact.
                int i = Integer.parseInt(state);
                contact.setOnlineState(i);
                // 取状态的百位类别
                i -= i % 100;
                // The state is rounded down to its hundred before the test. Example: 402 becomes
                // 400 and 150 becomes 100, which raise event 200; 300 does not. The full,
                // unrounded value is the one stored as the online state.
                if (i == 400
                        || i == 100
                        || i == 600) {
                    m_coreModule.setEventType(200, null);
                }
                m_coreModule.insertPresence(contact);
            }
        } else {
            m_coreModule.log(getClass(), new IllegalArgumentException(
                    "Target contact to upgrade not found!"));
        }
    }

    protected void handleUpdateBuddy(String[][] buddies, String version) {
        // Updated buddy rows are merged exactly like added ones, as contact type 0.
        handleAddContact(buddies, 0, version);
    }

    protected void handleUpdateMobileBuddy(String[][] buddies, String version) {
        // Updated mobile buddy rows are merged as contact type 1.
        handleAddContact(buddies, 1, version);
    }

    protected void handleUpgradeBuddy(String userId, String uri,
            String version) {
        // An existing contact takes the new uri, becomes type 0 and is flagged as provisioned; an
        // unknown user id is only logged.
        Contact contact = (Contact) m_coreModule.getData(userId,
                0);
        if (contact != null) {
            contact.setUri(uri);
            contact.setContactType(0);
            contact.setProvisioning(true);
            m_coreModule.putData(contact, 0);
        } else {
            m_coreModule.log(getClass(), new IllegalArgumentException(
                    "Target contact to upgrade not found!"));
        }
    }

    /**
     * 成功回应提交个人信息设定请求 联系人输入提交的信息
     *
     *
     * @param uri 用户的详细uri
     * @param nickname 用户呢称
     * @param gender 性别
     * @param impresa 个性签名
     * @param portraitCRC 头像crc的值
     * @param birthDate 生日
     * @param profile 个人简介
     * @param homePhone 家庭电话
     * @param workPhone 工作电话
     * @param otherPhone 其他电话
     * @param personalEmail 个人e-mail
     * @param workEmail 工作e-mail
     */
    protected void handleUserInfoUpdate(Request request, int statusCode,
            String version, String userId,
            String prinofenId, String mobileNumber,
            String uri, String realname,
            String nickname, String gender,
            String impresa, String portraitCRC,
            String birthDate, String userRegion,
            String profile, String homePhone,
            String workPhone, String otherPhone,
            String personalEmail, String workEmail,
            String otherEmail,
            String primaryEmail,
            String globalPermission,
            String smsOnlineStatus,
            String regionCity) {

        // The user's own properties are changed only on 200. Each field is applied only when
        // non-null, so a partial response keeps the other stored values; on any other status only
        // the request is answered.
        if (statusCode == 200) {
            UserProperties con = m_coreModule.getUserProperties();
            if (con != null) {
                if (userId != null) {
                    con.setUserId(userId);
                }
                if (prinofenId != null) {
                    con.setPrinofenId(prinofenId);
                    // The new Prinofen id is also passed on to the chats container.
                    m_coreModule.setAccountIDToChatsContainer(prinofenId);
                }
                if (mobileNumber != null) {
                    con.setMobileNumber(mobileNumber);
                }
                if (uri != null) {
                    con.setUri(uri);
                    // The user domain is the text after the first '@' up to the first character
                    // with code 59 (';'). Example: "sip:100@host;p=x" gives "host". A uri without
                    // ';' makes substring throw StringIndexOutOfBoundsException; without '@' the
                    // domain starts at index 0.
                    con.setUserDomain(uri.substring(uri.indexOf('@') + 1,
                            uri.indexOf(59)));
                }
                if (realname != null) {
                    con.setRealName(realname);
                }
                if (nickname != null) {
                    con.setNickname(nickname);
                }
                if (gender != null) {
                    con.setGender(gender);
                }
                if (impresa != null) {
                    con.setImpresa(impresa);
                }
                if (portraitCRC != null) {
                    con.setPortraitCrc(portraitCRC);
                }
                if (birthDate != null) {
                    con.setBirthDate(birthDate);
                }

                // userRegion is preferred for the weather city and "-1" counts as absent in both
                // values. Example: userRegion "-1" and regionCity "12" gives "12"; both "-1"
                // leaves the city unchanged.
                if (userRegion != null && !userRegion.equals("-1")) {
                    con.setWeatherCity(userRegion);
                } else if (regionCity != null && !regionCity.equals("-1")) {
                    con.setWeatherCity(regionCity);
                }

                if (profile != null) {
                    con.setProfile(profile);
                }
                if (homePhone != null) {
                    con.setHomePhone(homePhone);
                }
                if (workPhone != null) {
                    con.setWorkPhone(workPhone);
                }
                if (otherPhone != null) {
                    con.setOtherPhone(otherPhone);
                }
                if (personalEmail != null) {
                    con.setPersonalEmail(personalEmail);
                }
                if (workEmail != null) {
                    con.setWorkEmail(workEmail);
                }
                if (otherEmail != null) {
                    con.setOtherEmail(otherEmail);
                }
                if (globalPermission != null) {
                    con.setGlobalPermission(globalPermission);
                }
                if (smsOnlineStatus != null) {
                    con.setSmsOnlineStatus(smsOnlineStatus);
                }
                // Properties are saved to store 9 and listeners are notified before the request is
                // answered, so whatever waits on the response sees the new values.
                m_coreModule.putData(con, 9);
                m_coreModule.onUserPropertyChanged();
                if (request != null) {
                    request.setResponse(200, null);
                }
            }
        } else {
            if (request != null) {
                request.setResponse(statusCode, null);
            }
        }
    }

    protected void handleUserSmsOnlineStatus(String smsOnlineStatus) {
        // The SMS online status is saved to store 9 without calling onUserPropertyChanged, and
        // nothing happens when no properties exist yet.
        UserProperties con = m_coreModule.getUserProperties();
        if (con != null) {
            con.setSmsOnlineStatus(smsOnlineStatus);
            m_coreModule.putData(con, 9);
        }
    }

    protected void handleReg2Response(Request req, int respCode, long callId,
            int seqId, String clientIp, int intervalTime) {
        if (respCode == 200) {
            // On success the mobile number from the current user properties is stored as a config
            // entry in store 10 before anything else.
            ConfigElement ce = new ConfigElement(
                    Constants.CONFIG_CFG_MOBILE_NUMBER,
                    m_coreModule.getUserProperties().getMobileNumber());
            m_coreModule.putData(ce, 10);
            // The presence the caller asked for travels as the "presence_val" request parameter;
            // when it is missing the user state becomes 400, and a non-numeric value makes
            // parseInt throw after the request has already been answered.
            Object objPresence = req.getParameter("presence_val");
            String presence = null;
            if (objPresence != null) {
                presence = objPresence.toString();
            }
            req.setResponse(respCode, null);
            // The next registration step continues the same call with the sequence number plus
            // one; example: seqId 2 starts reg3 with 3.
            m_coreModule.startReg3(callId, seqId + 1, intervalTime);
            UserProperties userProperties = m_coreModule.getUserProperties();

            if (presence == null) {
                userProperties.setState(400);
            } else {
                userProperties.setState(Integer.parseInt(presence));
            }
            // Old conversations are marked before the properties are saved and the receive thread
            // starts, so new traffic does not meet conversations left over from before.
            dealOldConversation();
            m_coreModule.putData(userProperties,
                    9);
            m_coreModule.onUserPropertyChanged();
            m_coreModule.startHttpReceiveThread();
        } else {
            // These failure codes also close the socket; any other failure code is passed to the
            // request with the socket left open.
            if (respCode == 401
                    || respCode == 404
                    || respCode == 430
                    || respCode == 400
                    || respCode == 406) {

                Request closeSocket = new Request(Constants.REQ_CLOSE_SOCKET, null);
                m_coreModule.doExecuteRequest(closeSocket);
            }
            req.setResponse(respCode, null);
        }
    }

    private void dealOldConversation() {
        // Multi-party conversations of type 1 go to state 5, and conversations of type 2 or 5 go
        // to state 4; all other conversations are left untouched. Each changed conversation is
        // saved on its own.
        BaseDataElement[] baseDataElement = m_coreModule.getData(5);
        if (baseDataElement != null && baseDataElement.length != 0) {
            for (int i = 0; i < baseDataElement.length; i++) {
                Conversation conversation = (Conversation) baseDataElement[i];
                if (conversation.getType() == 1
                        && conversation.getParticipantCount() > 1) {
                    conversation.setState(5);
                    m_coreModule.putData(conversation, 5);
                } else if (conversation.getType() == 2
                        || conversation.getType() == 5) {
                    conversation.setState(4);
                    m_coreModule.putData(conversation, 5);
                }
            }
        }
    }

    protected void handleContactListStart(String newVersion) {
        // A changed contact-list version clears contacts (store 0) and the blacklist (store 2)
        // together, so the incoming list and blacklist rebuild both; a null version keeps the
        // stored data.
        if (newVersion != null && !newVersion.equals(
                m_coreModule.getDataVersion(0))) {
            m_coreModule.log(getClass(), "ContactList version changed! Deleting stored data...");
            m_coreModule.removeData(0);
            m_coreModule.removeData(2);
        }
    }

    public void handleUnsubscribeIIC(Request req, int statusCode) {
        // All stored data is removed whatever statusCode is, and only then is the request
        // answered.
        m_coreModule.removeAllData();
        req.setResponse(statusCode, null);
    }

    //设置联系人信息的回复处理 修改联系人信息
    public void handleSetContactInfo(Request req, int statusCode,
            String userId, String localName, String feikeVersion,
            String permission, String buddyList) {

        // The contact is changed only on 200 and only when it exists in store 0; the request is
        // answered with statusCode in every case.
        if (statusCode == 200) {
            BaseDataElement data = m_coreModule.getData(userId, 0);
            if (data != null) {

                Contact contact = (Contact) data;
                if (localName != null) {
                    contact.setLocalName(localName);
                }
                // A feike version confirmed by the server clears the updated flag raised by
                // handlePresenceChangePersonal.
                if (feikeVersion != null) {
                    contact.setFeikeVersion(feikeVersion);
                    contact.setFeikeUpdated(false);
                }
                if (buddyList != null) {
                    contact.setCustomGroupIds(buddyList);
                }
                if (permission != null) {
                    contact.setPermission(permission);
                }

                m_coreModule.putData(contact, 0);

                // 刷新会话
                Conversation conversation = m_coreModule.getConversationByUri(contact.getUri());
                // The conversation keyed by the contact's uri gets the same contact object so its
                // display follows the change.
                if (conversation != null) {
                    conversation.addParticipant(contact.getUri(), contact);
                    m_coreModule.putData(conversation, 5);
                }

            }
        }
        req.setResponse(statusCode, null);

    }

    // 创建分组
    public void handleCreateBuddyList(Request req, int statusCode,
            String contactsVersion, String[] listId, String[] listNames) {
        if (statusCode == 200) {
            // listId and listNames are paired by index, and listNames must be at least as long;
            // groups go into store 4 without any version check.
            Group[] groups = new Group[listId.length];
            for (int i = 0; i < listId.length; i++) {
                groups[i] = new Group(listId[i], listNames[i]);
            }
            m_coreModule.putData(groups, 4);
        }
        if (req != null) {
            req.setResponse(statusCode, null);
        }
    }

    //   删除分组
    public void handleDeleteBuddyList(Request req, int statusCode,
            String contactsVersion, String[] listId) {
        if (statusCode == 200) {
            for (int i = 0; i < listId.length; i++) {
                // Each listed group is removed from store 4 on success; the request, when present,
                // is answered in every case.
                m_coreModule.removeData(listId[i], 4);
            }

        }
        if (req != null) {
            req.setResponse(statusCode, null);
        }
    }

    //   修改分组
    public void handleModifyBuddyList(Request req, int statusCode,
            String contactsVersion, String[] listId, String[] listNames) {
        if (statusCode == 200) {
            // Built exactly as in handleCreateBuddyList: new Group objects carrying the returned
            // ids and names are put into store 4.
            Group[] groups = new Group[listId.length];
            for (int i = 0; i < listId.length; i++) {
                groups[i] = new Group(listId[i], listNames[i]);
            }
            m_coreModule.putData(groups, 4);
        }
        if (req != null) {
            req.setResponse(statusCode, null);
        }
    }

    /**
     * 群信息变化的通知
     *
     * @param groupUri 群ID
     * @param version 版本号
     * @param name 群名
     * @param category 群别类
     * @param impresa 群介绍
     * @param callBoard 群通告
     * @param validType 验证类型
     * @param identity 用户在群中的身份
     * @param memberCount 成员数
     * @param onlineMember 在线成员数
     * @param type 群类型
     * @param rank 普通群活跃级别
     * @param maxRank 该用户在普通群中活跃级别上限
     * @param smsPolicy 短信接收方式
     * @param msgPolicy 消息接收方式
     * @param portraitCrc 头象CRC
     */
    protected void handlePGPresenceChanged(String groupUri, String version,
            String name, String category, String impresa, String callBoard,
            String validType, String identity, String memberCount,
            String onlineMember, String type, String rank, String maxRank,
            String smsPolicy, String msgPolicy, String portraitCrc) {

        // Only clusters already in store 3 are updated; a notification for an unknown cluster is
        // ignored. Every field is applied only when non-null.
        Cluster cluster = (Cluster) m_coreModule.getData(groupUri, 3);
        //更新群信息
        if (cluster != null) {
            if (version != null) {
                cluster.setVersion(version);
            }
            if (name != null) {
                cluster.setClusterName(name);
                // A new name is also written as the local name of the conversation's target
                // participant, so an open group chat shows the new name.
                Conversation conversation = m_coreModule.getConversationByUri(cluster.getId());
                if (conversation != null) {
                    Contact contact = conversation.getParticipant(conversation.getTargetUri());
                    contact.setLocalName(name);
                    m_coreModule.putData(conversation, 5);
                }
            }
            if (category != null) {
                cluster.setCategory(category);
            }
            if (impresa != null) {
                cluster.setClusterIntro(impresa);
            }
            if (callBoard != null) {
                cluster.setClusterCallBoard(callBoard);
            }
            if (validType != null) {
                cluster.setValidType(validType);
            }
            if (identity != null) {
                // These numeric fields must parse: identity, type and both ranks as bytes (-128 to
                // 127) and the counts as ints, or the exception ends the update before the cluster
                // is saved.
                cluster.setIdentity(Byte.parseByte(identity));
            }
            if (memberCount != null) {
                cluster.setMemberCount(Integer.parseInt(memberCount));
            }
            if (onlineMember != null) {
                cluster.setOnlineMemberCount(Integer.parseInt(onlineMember));
            }
            if (type != null) {
                cluster.setClusterType(Byte.parseByte(type));
            }
            if (rank != null) {
                cluster.setActiveRank(Byte.parseByte(rank));
            }
            if (maxRank != null) {
                cluster.setMaxActiveRank(Byte.parseByte(maxRank));
            }
            if (msgPolicy != null) {
                byte policy = Byte.parseByte(msgPolicy);
                // The identity test sees the value set earlier in this same call, so a
                // notification that changes identity to 4 or 5 also stops the message policy from
                // being applied. Policies 1 and 2 open a cluster conversation when none exists or
                // the existing one is in state 0 or 4.
                if (cluster.getIdentity() != 5 && cluster.getIdentity() != 4) {
                    if (policy == 1 || policy == 2) {
                        Conversation conversation = m_coreModule.getConversationByUri(cluster.getId());
                        if (conversation == null
                                || conversation.getState() == 4
                                || conversation.getState() == 0) {
                            createClusterSession(cluster);
                        }
                    }
                    cluster.setMsgRecvPolicy(policy);
                }
            }
            if (portraitCrc != null) {
                cluster.setPortraitCrc(portraitCrc);
            }
            //保存群信息
            m_coreModule.putData(cluster, 3);
        }

    }

    public void handleManagerQuitGroup(String groupUri, String memberUri,
            String reason, String nickname, String identity,
            String beginTime, String destroyTime) {
        // Only a notification with identity "1" produces a message; reason "1" selects the first
        // text and anything else the second. {0} is filled with the stored group name and {1} with
        // destroyTime. No stored data is changed.
        if (groupUri != null) {
            Cluster c = (Cluster) m_coreModule.getData(groupUri,
                    3);
            String groupName = c.getClusterName();
            if ("1".equals(identity)) {
                String title;
                if ("1".equals(reason)) {
                    title = "群“{0}”超级管理员已经关闭基础服务，该群将于{1}删除。";
                } else {
                    title = "群“{0}”超级管理员已经注销手机号，该群将于{1}删除。";
                }
                title = Utility.replaceString(title, new String[]{groupName, destroyTime});

                //产生一个会话
                Conversation conversation = getSystemMsgConversation(System.currentTimeMillis());
                Message sysMsg = new Message(Utility.getCurrentTime(),
                        null, new String[]{title, null},
                        "系统消息", 1,
                        "系统消息", "sip:-111111");
                conversation.addMessage(sysMsg, true);
                m_coreModule.chatLogic(conversation, sysMsg);
                conversation.setIsHide(false);
                m_coreModule.putData(conversation, 5);
            }
        }
    }

    /**
     * 邀请加入群
     *
     * @param clusterUri 群Uri
     * @param clusterName 群名字
     * @param category 群分类
     * @param introduc 群介绍
     * @param inviteUri 发起者Uri
     * @param inviterName 发起者的NickName
     */
    public void handleNTFInviteJoinGroup(String clusterUri, String clusterName,
            String category, String introduc, String inviteUri,
            String inviterName) {

        // The invitation becomes its own conversation of type 9; the call id and the id both come
        // from separate currentTimeMillis calls, so they can differ by a millisecond.
        Conversation invitedConversation = new Conversation();
        invitedConversation.setCallId(System.currentTimeMillis());
        invitedConversation.setType(9);
        invitedConversation.setId(String.valueOf(System.currentTimeMillis()));

        Contact contact = new Contact();
        contact.setUri(inviteUri);
        contact.setLocalName(inviterName);

        // Content layout read by the message: [0] cluster uri, [1] name, [2] category, [3]
        // introduction, [4] inviter uri, [5] inviter name; the message kind is 3.
        String[] content = new String[]{clusterUri, clusterName, category,
            introduc, inviteUri, inviterName};
        Message message = new Message(Utility.getCurrentTime(), contact,
                content, contact.getShowName(), 3);
        invitedConversation.addMessage(message, true);
        m_coreModule.chatLogic(invitedConversation, message);
        invitedConversation.setIsHide(false);

        m_coreModule.putData(invitedConversation,
                5);
        // contact is set to null before the call, so event 100 is raised with a null argument.
        contact = null;

        m_coreModule.setEventType(100, contact);
    }

    protected void handleExpelGroup(String groupUri, String groupName,
            String memberUri, String adminUri, String adminName) {
        UserProperties con = m_coreModule.getUserProperties();
        // Only an expulsion of the current user changes anything; an expulsion of another member
        // is ignored. The cluster is removed from store 3 before its conversation is closed.
        if (memberUri != null && memberUri.equals(con.getUri())) {
            m_coreModule.removeData(groupUri, 3);
            closeClusterSession(groupUri);
            // The expulsion is reported in a new system-message conversation, which is saved
            // before event 100 is raised.
            Conversation conversation = getSystemMsgConversation(System.currentTimeMillis());
            Message sysMsg = new Message(Utility.getCurrentTime(), null,
                    new String[]{Utility.replaceString("群“{0}”超级管理员已经将您从该组删除。",
                        new String[]{groupName}), null},
                    "系统消息", 1,
                    "系统消息", "sip:-111111");
            conversation.addMessage(sysMsg, true);
            m_coreModule.chatLogic(conversation, sysMsg);
            conversation.setIsHide(false);
            m_coreModule.putData(conversation, 5);
            m_coreModule.setEventType(100, null);
        }

    }

    private void closeClusterSession(String groupUri) {
        Conversation conversation = m_coreModule.getConversationByUri(groupUri);
        // Only a conversation in state 1 is closed: it moves to state 4, is saved, and a close
        // request carrying its call id and id is sent. A missing conversation or one in any other
        // state is left alone.
        if (conversation != null) {
            if (conversation.getState() == 1) {
                conversation.setState(4);
                m_coreModule.putData(conversation, 5);
                Request r = new Request(Constants.REQ_CLOSE_CONVERSATION, null);
                r.addParameter("is close cluster", Boolean.TRUE);
                r.addParameter("callid", new Long(conversation.getCallId()));
                r.addParameter("convId", conversation.getId());
                m_coreModule.doExecuteRequest(r);
            }
        }
    }

    private void createClusterSession(Cluster cl) {
        // Asks the core module to open the cluster's conversation with change_visible set to
        // false.
        Request createClusterSession = new Request(Constants.REQ_OPEN_CLUSTER_CONVERSATION, null);
        createClusterSession.addParameter("cluster_uri", cl.getId());
        createClusterSession.addParameter("change_visible", Boolean.FALSE);
        m_coreModule.doExecuteRequest(createClusterSession);
    }

    /* 删除群组
     */
    protected void handleDeleteGroup(String groupUri, String groupName) {
        // The cluster is removed from store 3 before its conversation is closed;
        // closeClusterSession finds the conversation by uri, not through the store entry.
        m_coreModule.removeData(groupUri, 3);
        closeClusterSession(groupUri);
        // A system-message conversation keyed by the current time carries the deletion notice,
        // formatted with the group name.
        Conversation conversation = getSystemMsgConversation(System.currentTimeMillis());
        Message sysMsg = new Message(Utility.getCurrentTime(), null,
                new String[]{Utility.replaceString("群“{0}”已经被管理员删除。",
                    new String[]{groupName}), null},
                "系统消息", 1, "系统消息",
                "sip:-111111");
        conversation.addMessage(sysMsg, true);
        m_coreModule.chatLogic(conversation, sysMsg);
        conversation.setIsHide(false);
        m_coreModule.putData(conversation, 5);
    }


    //======================获取个人资料和联系人资料合二为一=====================
    public void handleContactInfo(Request req, int statusCode,
            String userId, String uri, String version,
            String registerEmail, String sid,
            String mobileNumber, String realname,
            String nickname, String gender,
            String impresa, String protraitCrc,
            String birthDate, String birthdayValid,
            String carrier, String carrierStatus,
            String carrierRegion, String basicServiceStatus,
            String userRegion, String profile,
            String bloodType,
            String occupation, String hobby,
            String jobTitle,
            String homePhone, String workPhone,
            String otherPhone,
            String personalEmail, String workEmail,
            String otherEmail,
            String primaryEmail,
            String company, String companyWebsite, String emailBlindingAlias, String scoreLevel) {

        // A new ContactInfo (store 1) merges the response with the stored contact. For uri, id,
        // nickname, mobile number and real name the response value wins and the contact's value
        // fills in only when the response has null; the real-name fallback is the contact's show
        // name. Nothing is built unless the status is 200 and userId is present.
        ContactInfo con = null;
        if (statusCode == 200 && userId != null) {
            con = new ContactInfo(userId);
            Contact contact = (Contact) m_coreModule.getData(userId,
                    0);
            if (uri == null && contact != null) {
                con.setUri(contact.getUri());
            } else {
                con.setUri(uri);
            }
            if (sid == null && contact != null) {
                con.setPrinofenId(contact.getPrinofenId());
            } else {
                con.setPrinofenId(sid);
            }
            if (nickname == null && contact != null) {
                con.setNickname(contact.getNickname());
            } else {
                con.setNickname(nickname);
            }
            if (mobileNumber == null && contact != null) {
                con.setMobileNumber(contact.getMobileNumber());    //号码的变换
            } else {
                con.setMobileNumber(mobileNumber); //号码的变换
            }
            if (realname == null && contact != null) {
                con.setRealName(contact.getShowName());
            } else {
                con.setRealName(realname);
            }
            if (version != null) {
                con.setVersion(version);
            }

            if (registerEmail != null) {
                con.setRegisterEmail(registerEmail);
            }
            if (gender != null) {
                con.setGender(gender);
            }
            // Impresa is copied only when the contact exists, and it is written to both the info
            // and the contact so the stored contact picks up the new text.
            if (impresa != null && contact != null) {
                con.setImpresa(impresa);
                contact.setImpresa(impresa);
            }
            if (protraitCrc != null) {
                con.setPortraitCrc(protraitCrc);
            }
            if (birthDate != null) {
                con.setBirthDate(birthDate);
            }
            if (birthdayValid != null) {
                con.setBirthdayValid(birthdayValid);
            }
            if (carrierStatus != null) {
                con.setCarrierStatus(carrierStatus);
            }
            if (carrierRegion != null) {
                // carrierRegion is split on '.': the first part is the nation, the second the
                // province, and the third is the city only for three or four parts. Example:
                // "CN.11.1" sets all three; "CN.11" sets nation and province; five or more parts
                // set no city.
                String[] userRegions = Utility.tokenize(carrierRegion, ".");
                if (userRegions.length >= 1) {
                    con.setNation(userRegions[0]);
                }
                if (userRegions.length >= 2) {
                    con.setProvince(userRegions[1]);
                }
                if (userRegions.length == 3 || userRegions.length == 4) {
                    con.setCity(userRegions[2]);
                }
            }
            if (basicServiceStatus != null) {
                con.setBasicServiceStatus(basicServiceStatus);
            }
            if (userRegion != null) {
                con.setUserRegion(userRegion);
            }
            if (profile != null) {
                con.setProfile(profile);
            }
            if (bloodType != null) {
                con.setBloodType(bloodType);
            }
            if (occupation != null) {
                con.setOccupation(occupation);
            }
            if (hobby != null) {
                con.setHobby(hobby);
            }
            if (jobTitle != null) {
                con.setJobTitle(jobTitle);
            }
            if (homePhone != null) {
                con.setHomePhone(homePhone);
            }
            if (workPhone != null) {
                con.setWorkPhone(workPhone);
            }
            if (otherPhone != null) {
                con.setOtherPhone(otherPhone);
            }
            if (personalEmail != null) {
                con.setPersonalEmail(personalEmail);
            }
            if (workEmail != null) {
                con.setWorkEmail(workEmail);
            }
            if (otherEmail != null) {
                con.setOtherEmail(otherEmail);
            }
            if (company != null) {
                con.setCompany(company);
            }
            if (companyWebsite != null) {
                con.setCompanyWebsite(companyWebsite);
            }

            if (scoreLevel != null) {
                // A non-numeric scoreLevel throws NumberFormatException here, before the info is
                // stored or the request answered.
                con.setLevel(Integer.parseInt(scoreLevel));
            }
            con.setLocalName(contact != null ? contact.getLocalName() : null);
            // The requesting page id travels on the request and is copied to the info, so the
            // consumer of store 1 can tell which page asked.
            Object fromPage = req.getParameter("pageId");
            if (fromPage != null) {
                con.setFromPage(fromPage);
            } else {
                con.setFromPage(null);
            }
            // The info goes to store 1 and the possibly changed contact back to store 0.
            m_coreModule.putData(con, 1);
            m_coreModule.putData(contact, 0);
        }
        if (req != null) {
            // On failure or without a userId the response carries a null info.
            req.setResponse(statusCode, con);
        }
    }

    // 群相关消息
    public void handleSearchGroup(Request req, int statusCode, int page_size,
            int group_count, String[] uri, String[] name,
            String[] category, String[] introduce,
            String[] allMember, String[] limitMember, String[] validType,
            String[] rank) {
        // The found clusters are returned only through the response and never stored. All arrays
        // are paired by index; a null rank counts as 0, while member counts must parse.
        if (statusCode == 200) {
            Cluster[] clusters = new Cluster[uri.length];

            for (int i = 0; i < uri.length; i++) {
                Cluster aCluster = new Cluster(uri[i]);
                aCluster.setClusterName(name[i]);
                aCluster.setCategory(category[i]);
                aCluster.setClusterIntro(introduce[i]);
                aCluster.setMemberCount(Integer.parseInt(allMember[i]));
                aCluster.setMaxMemberCount(Integer.parseInt(limitMember[i]));
                aCluster.setValidType(validType[i]);
                aCluster.setActiveRank(rank[i] == null ? (byte) 0 : Byte.parseByte(rank[i]));
                clusters[i] = aCluster;
            }
            // The total group count is attached as a request parameter before the response is set.
            req.addParameter("group_count", new Integer(group_count));
            req.setResponse(200, clusters);
        } else {
            req.setResponse(statusCode, null);
        }
    }

    public void handleInviteJoinGroup(Request req, int statusCode,
            Hashtable users, String groupUri) {
        // The per-user result table is handed to the request unchanged.
        req.setResponse(statusCode, users);
    }

    public void handleDeleteGroup(Request req, int statusCode,
            String clusterUri) {
        // On success the cluster's conversation is closed first and then the cluster is removed
        // from store 3; the request is answered in every case.
        if (statusCode == 200) {
            closeClusterSession(clusterUri);
            m_coreModule.removeData(clusterUri, 3);
        }
        req.setResponse(statusCode, null);
    }

    public void handleApplyGroup(Request req, int statusCode, String uri, int statusValue) {
        // 202 is treated as success. Example: 202 with statusValue 3 becomes 200, then 201 below.
        if (statusCode == 202) {
            statusCode = 200;
        }

        if (statusCode == 200) {
            BaseDataElement data = m_coreModule.getData(uri, 3);
            Cluster cluster;
            if (data != null) {
                cluster = (Cluster) data;
            } else {
                // For a cluster not yet in store 3, the name is taken from the request's "object"
                // parameter.
                String groupName = (String) req.getParameter("object");
                cluster = new Cluster(uri);
                cluster.setClusterName(groupName);
            }
            // statusValue 1 gives identity 3 and opens the conversation; statusValue 3 gives
            // identity 4 and answers 201; any other value keeps the identity and answers 200.
            if (statusValue == 1) {
                cluster.setIdentity((byte) 3);
                createClusterSession(cluster);
            } else if (statusValue == 3) {
                statusCode = 201;
                cluster.setIdentity((byte) 4);
            }
            m_coreModule.putData(cluster, 3);
        }
        req.setResponse(statusCode, null);
    }

    /**
     * 响应尝试创建UA客户端P2P会话
     *
     * @param req
     * @param callId 会话ID
     * @param cseqId 会话的当前序列号
     * @param expires 超时时间
     */
    protected void handleInviteUacV4(Request req, long callId, int cseqId,
            int expires) {

        // The request is answered 200 only when the conversation is in state 1; otherwise it gets
        // no response here. Either way the call id and sequence number are stored on the
        // conversation.
        Conversation conv = m_coreModule.getConversationByCallId(callId);
        try {
            if (conv != null) {
                if (conv.getState() == 1) {
                    req.setResponse(200, null);
                }

                conv.setCallId(callId);
                conv.setCseqId(cseqId);
                m_coreModule.putData(conv, 5);

            } else {
                m_coreModule.log(getClass(),
                        "handleInviteUacV4 not a valid Conversation id");
            }
        } catch (Exception ex) {
            m_coreModule.log(getClass(), ex);
        }
    }

    public void handleApproveResult(String groupUri, String result,
            String approverUri, String approverNickname, String approveNote,
            String applicantUri, String applicantNickName) {

        // A cluster not in store 3 is created from its uri, so the result is recorded even for an
        // unknown group.
        if (groupUri != null) {
            BaseDataElement data = m_coreModule.getData(groupUri,
                    3);
            Cluster cluster;
            if (data != null) {
                cluster = (Cluster) data;
            } else {
                cluster = new Cluster(groupUri);
            }

            String message;
            // Result "1" gives identity 3, opens the conversation and reports success; any other
            // result gives identity 5 and reports the rejection. Both texts are filled with the
            // cluster name.
            if (result.equals("1")) {
                cluster.setIdentity((byte) 3);
                createClusterSession(cluster);
                message = Utility.replaceString("您已经成功加入群“{0}”。", new String[]{
                    cluster.getClusterName()});
            } else {
                cluster.setIdentity((byte) 5);
                message = Utility.replaceString("群“{0}”管理员拒绝了您的申请。", new String[]{
                    cluster.getClusterName()});
            }

            m_coreModule.putData(cluster, 3);
            Conversation conversation = getSystemMsgConversation(System.currentTimeMillis());
            Message sysMsg = new Message(Utility.getCurrentTime(), null,
                    new String[]{message, null}, "系统消息",
                    1, "系统消息", "sip:-111111");
            conversation.addMessage(sysMsg, true);
            m_coreModule.chatLogic(conversation, sysMsg);
            conversation.setIsHide(false);
            m_coreModule.putData(conversation, 5);
        }

    }

    public void handleUpdatePersonalInfo(Request req, int statusCode,
            String[] groupUri, String[] state, String[] nickname,
            byte[] smsRecvPolicy, byte[] msgRecvPolicy) {
        if (statusCode == 200) {
            // The loop length follows msgRecvPolicy, and groupUri is paired with it by index; each
            // group's store entry is looked up and passed on.
            for (int i = 0; i < msgRecvPolicy.length; i++) {
                handlePGUpdatePersonalInfoSingleItem(m_coreModule.getData(
                        groupUri[i], 3),
                        groupUri[i], msgRecvPolicy[i]);
            }
        }
        if (req != null) {
            req.setResponse(statusCode, null);
        }
    }

    public void handlePGUpdatePersonalInfoSingleItem(BaseDataElement data,
            String gUri, byte msgPolicy) {
        // Applies to clusters in store 3 only. Policies 2 and 3 close the cluster conversation;
        // any other value opens it when none exists or the existing one is in state 4. The cluster
        // is saved after the conversation request.
        if (data != null) {
            Cluster cluster = (Cluster) data;
            cluster.setMsgRecvPolicy(msgPolicy);
            if (msgPolicy == 3 || msgPolicy == 2) {
                closeClusterSession(gUri);
            } else {
                Conversation conversation = m_coreModule.getConversationByUri(gUri);
                if (conversation == null
                        || conversation.getState() == 4) {
                    createClusterSession(cluster);
                }
            }
            m_coreModule.putData(cluster, 3);
        }
    }

    public void handleHandleInviteJoinGroup(Request req, int statusCode,
            String uri) {
        if (statusCode == 200) {
            BaseDataElement data = m_coreModule.getData(uri, 3);
            Cluster cluster;
            if (data != null) {
                cluster = (Cluster) data;
            } else {
                cluster = new Cluster(uri);
            }
            // Accepting an invitation gives identity 3; the cluster is saved before the
            // conversation request, and a cluster unknown until now is created from its uri.
            cluster.setIdentity((byte) 3);
            m_coreModule.putData(cluster,
                    3);

            createClusterSession(cluster);

        }

        req.setResponse(statusCode, null);
    }

    public void handleAddToBlacklist(Request req, int statusCode,
            String userID, String localName, String uri) {
        if (statusCode == 200) {
            // On success a new blocked entry with the blacklist group goes into store 2; the
            // request is answered in every case.
            Contact c = new Contact(userID);
            c.setUri(uri);
            c.setLocalName(localName);
            c.setBlocked(true);
            c.addLocalGroupId(Constants.GROUP_BLACKLIST);
            m_coreModule.putData(c, 2);

            BaseDataElement data = m_coreModule.getData(userID,
                    0);
            // A matching store-0 contact is also marked blocked and taken out of the recent
            // contacts list.
            if (data != null) {
                ((Contact) data).setBlocked(true);
                ((Contact) data).addLocalGroupId(Constants.GROUP_BLACKLIST);
                m_coreModule.putData(data, 0);
                m_coreModule.removeRecentContact((Contact) data);              // 从最近联系人中移除

            }
        }
        req.setResponse(statusCode, null);
    }

    public void handleRemoveFromBlacklist(Request req, int statusCode,
            String userID) {
        if (statusCode == 200) {
            // The store-2 entry is removed and the store-0 contact, when present, is unblocked.
            m_coreModule.removeData(userID, 2);
            BaseDataElement data = m_coreModule.getData(userID,
                    0);
            if (data != null) {
                ((Contact) data).setBlocked(false);

                // The blacklist id is dropped and the remaining ids are joined in order with ";".
                String[] localGroupIDs = ((Contact) data).getLocalGroupIDs();
                // Example: ids {"a", blacklist, "b"} become "a;b"; if only the blacklist id was
                // present the result is an empty string; a null or empty array leaves the ids
                // untouched.
                if (localGroupIDs != null && localGroupIDs.length > 0) {
                    StringBuffer localGroups = new StringBuffer();
                    for (int i = 0; i < localGroupIDs.length; i++) {
                        if (!Constants.GROUP_BLACKLIST.equals(localGroupIDs[i])) {
                            if (localGroups.length() > 0) {
                                localGroups.append(";");
                            }
                            localGroups.append(localGroupIDs[i]);
                        }
                    }
                    ((Contact) data).setLocalGroupId(localGroups.toString());
                }

                m_coreModule.putData(data, 0);
            }
        }

        req.setResponse(statusCode, null);
    }

    /**
     * 响应传来的被动P2P会话请求
     *
     * @param req
     * @param statusCode 响应码
     */
    public void handleHandleContactRequestV4(Request req, int statusCode) {
        // The status is passed straight to the request.
        req.setResponse(statusCode, null);
    }

    /**
     * 发送消息时，为UAC客户端所有的响应
     *
     * @param req
     * @param statusCode 响应码
     * @param reqCallId 会话ID
     * @param reqCseqId 会话时的序列号
     * @param headers 头部响应
     */
    public void handleMegImUas(int statusCode, Request req, long reqCallId,
            int reqCseqId, Hashtable headers) {
        // Event 101 always fires at the end with the status code and call id; a failure also adds
        // the original message text taken from the request.
        Hashtable data = new Hashtable();
        data.put("statusCode", String.valueOf(statusCode));
        data.put("reqCallId", String.valueOf(reqCallId));

        if (statusCode != 200) {

            String error = "";

            // 404, 434 and 481 share one explanation, 403 has its own, 504 uses a third, and any
            // other code adds none.
            if (statusCode == 404
                    || statusCode == 434
                    || statusCode == 481) {
                error = "聊天没有参与者";
            } else if (statusCode == 403) {
                error = "消息发送频率过高，请稍候重试";
            } else if (statusCode == 504) {
                error = "消息：“{0}”发送失败。";
            }

            String message = (String) req.getParameter("msg content");
            data.put("message", message);

            //产生一条错误消息
            Conversation conversation = m_coreModule.getConversationByCallId(reqCallId);
            if (conversation != null) {
                Message msg = new Message(Utility.getCurrentTime(), null,
                        new StringBuffer().append(Utility.replaceString(
                        "消息：“{0}”发送失败。",
                        new String[]{message})).
                        append(error == null ? "" : new StringBuffer().append("\n").append(error).
                        toString()).toString(), "系统消息",
                        1, "系统消息", "sip:-111111");
                conversation.addMessage(msg, true);
                m_coreModule.chatLogic(conversation, msg);
                m_coreModule.putData(conversation,
                        5);

            }
        }

        m_coreModule.setEventType(101, data);
    }

    /**
     * 回应离线消息
     *
     * @param req 请求
     * @param statusCode 响应码
     * @param errorReason 错误消息
     */
    public void handleOfflineMessage(Request req, int statusCode, String errorReason) {

        Hashtable data = new Hashtable();
        data.put("statusCode", String.valueOf(statusCode));

        // 200, 280 and 504 count as success and add no note; event 101 still fires.
        if (statusCode != 200
                && statusCode != 280
                && statusCode != 504) {

            String message = (String) req.getParameter("msg content");
            data.put("message", message);
            String target = (String) req.getParameter("uri");
            //产生一条错误消息
            Conversation conversation = m_coreModule.getConversationByUri(target);
            if (conversation != null) {
                Message msg = new Message(Utility.getCurrentTime(), null,
                        new StringBuffer().append(Utility.replaceString(
                        "消息：“{0}”发送失败。", new String[]{message})).
                        append(errorReason == null ? "" : errorReason).toString(),
                        "系统消息", 1,
                        "系统消息", "sip:-111111");
                conversation.addMessage(msg, true);
                m_coreModule.chatLogic(conversation, msg);
                m_coreModule.putData(conversation,
                        5);
            }
        }

        m_coreModule.setEventType(101, data);
    }

    /**
     * 发送授权短信的回应(包括群短信的回应)
     *
     * @param req
     * @param statusCode
     * @param errorReason
     * @param uri
     * @param isClusterSMS
     */
    public void handleSendSMS(Request req, int statusCode,
            String errorReason, String uri, boolean isClusterSMS) {
        String errorText = null;
        Hashtable data = new Hashtable();
        data.put("statusCode", String.valueOf(statusCode));
        // 200, 280 and 504 count as success and produce nothing; for other codes the explanation
        // text is chosen below.
        if (statusCode != 280
                && statusCode != 200
                && statusCode != 504) {
            String message = (String) req.getParameter("msg content");
            data.put("message", message);
            switch (statusCode) {
                case 401:
                    errorText = "您没有给对方发短信的权限。";
                    break;
                case 404:
                    errorText = "短信的接受者不存在。";
                    break;
                case 405:
                    errorText = "对方不接收短信。";
                    break;
                case 406:
                    errorText = "您发送的消息中含有敏感词。";
                    break;
                case 486:
                    Logger.addLog(this.getClass(),
                            new StringBuffer().append(
                            "-----------------------")
                            .append("prinofen sms error reason:")
                            .append(errorReason)
                            .toString());

                    // For 486 the reason is logged and selects the text: "sms-daily-limit" gives
                    // the daily-limit text, any other reason the monthly one.
                    if ("sms-daily-limit".equals(errorReason)) {
                        errorText = "您发送短信的次数超过当天上限。";
                        break;
                    } else {
                        errorText = "您发送短信的次数超过当月上限。";
                        break;
                    }
                default:
                    break;
            }
            //产生一条错误消息
            Conversation conversation = getSystemMsgConversation(System.currentTimeMillis());
            if (conversation != null) {
                String showName = "";
                // The target is named by the contact's show name; a uri containing "PG" falls back
                // to the cluster name, and otherwise the name stays empty.
                Contact con = m_coreModule.getContactByUri(uri);
                if (con != null) {
                    showName = con.getShowName();
                } else if (uri != null && uri.indexOf("PG") != -1) {
                    Cluster target = (Cluster) m_coreModule.getData(uri, 3);
                    if (target != null) {
                        showName = target.getClusterName();
                    }
                }

                String msgBody = new StringBuffer().append(
                        Utility.replaceString("给“{0}”发送的",
                        new String[]{showName})).
                        append(Utility.replaceString("短信：“{0}”发送失败。",
                        new String[]{message})).append(
                        errorText == null ? "" : errorText).toString();
                String[] sysBody = new String[]{msgBody, null};
                Message msg = new Message(Utility.getCurrentTime(), null,
                        sysBody, "系统消息", 1,
                        "系统消息", "sip:-111111");
                conversation.addMessage(msg, true);
                m_coreModule.chatLogic(conversation, msg);
                m_coreModule.putData(conversation,
                        5);
            }
        }

    }

    public void handleConfigChange(String city, String weatherRegion,
            String directsmsRec, String alv2Setwarn) {
        UserProperties con = m_coreModule.getUserProperties();
        // Only the weather city is applied, "-1" counts as absent, and the properties are changed
        // in memory without being saved here.
        if (city != null && !city.equals("-1")) {
            con.setWeatherCity(city);
        }

    }

    public void handlePersonalScore(String score, String level,
            String experience) {
        // All three values must parse; a non-numeric one throws before anything is saved.
        UserProperties con = m_coreModule.getUserProperties();
        con.setLevel(Integer.parseInt(level));
        con.setScore(Integer.parseInt(score));
        con.setExperience(Integer.parseInt(experience));
        m_coreModule.putData(con, 9);
        m_coreModule.onUserPropertyChanged();
    }

    public void handlepersonalServices(String[] servicesID) {
        UserProperties con = m_coreModule.getUserProperties();
        // A null list still saves and notifies but changes nothing. Otherwise friend matching is
        // reset to false and set again if listed; ids 50, 51 and 52 give VIP levels 1, 2 and 3,
        // the last one wins, and a list without them keeps the old level. Example: {"51",
        // "FriendMatching"} gives level 2 and matching on.
        if (servicesID != null) {
            con.setIsScribeFriendMatch(false);
            for (int i = 0; i < servicesID.length; i++) {
                if (servicesID[i] != null) {
                    if (servicesID[i].equals("FriendMatching")) {
                        con.setIsScribeFriendMatch(true);
                    }
                    //对用户的vip等级设置
                    if (servicesID[i].equals("50")) {
                        con.setVipLevel((byte) 1);
                    }
                    if (servicesID[i].equals("51")) {
                        con.setVipLevel((byte) 2);
                    }
                    if (servicesID[i].equals(
                            "52")) {
                        con.setVipLevel(
                                (byte) 3);
                    }
                }
            }
        }
        m_coreModule.putData(con, 9);
        m_coreModule.onUserPropertyChanged();
    }

    //处理chatfriend列表的改变，更新列表改变列表
    public void handleChatFriendChange(String action, String reason,
            String userID, String userUri, String localName, String groupId,
            String feikeVersion, String relationStatus, String onlineNotify,
            String permissionValues) {

        // A stored contact is reused; otherwise a new one is prepared as a chat partner (type 2)
        // in the chat group without custom groups. The feike version is set even when null.
        BaseDataElement data = m_coreModule.getData(userID,
                0);

        Contact contact;
        boolean isNew;
        if (data != null) {
            contact = (Contact) data;
            isNew = false;
        } else {
            contact = new Contact(userID);
            contact.setContactType(2);
            contact.addLocalGroupId(Constants.GROUP_CHAT_ID);
            contact.setCustomGroupIds(null);
            isNew = true;
        }
        if (userUri != null) {
            contact.setUri(userUri);
        }
        if (localName != null) {
            contact.setLocalName(localName);
        }

        if (groupId != null) {
            contact.setCustomGroupIds(groupId);
        }
        if (relationStatus != null) {
            contact.setRelationStatus(Integer.parseInt(relationStatus));
        }
        contact.setFeikeVersion(feikeVersion);
        if (action.equals("add")) {
            // On "add" the conversation keyed by the contact's uri takes the updated contact.
            Conversation conversation = m_coreModule.getConversationByUri(contact.getUri());
            if (conversation != null) {
                conversation.updateParticipant(contact.getUri(), contact);
                m_coreModule.putData(conversation, 5);
                if (isNew) {
                    ConfigElement contacts = (ConfigElement) m_coreModule.getData(Constants.CONFIG_RECENT_CONTACT, 10);
                    // For a newly created contact whose uri appears (by substring search) in the
                    // stored recent-contact value, the conversation's old participant object is
                    // swapped for the new one in the recent list.
                    if (contacts != null && contacts.getValue().indexOf(contact.getUri()) != -1) {
                        Contact old = conversation.getParticipant(contact.getUri());
                        if (old != null) {
                            m_coreModule.removeRecentContact(old);
                            m_coreModule.addRecentContact(contact);
                        }
                    }
                }
            }
            // An added contact is saved whether or not a conversation exists.
            m_coreModule.putData(contact, 0);
        } else if (action.equals("remove")) {
            // "remove" affects only existing chat partners: one also in the recent group keeps its
            // entry without the chat group, and anything else is deleted from store 0.
            if (!isNew) {
                if (contact.getContactType() == 2) {
                    if (contact.isContainsLocalGroupId(Constants.GROUP_RECENTLY)) {
                        contact.removeLocalGroupId(Constants.GROUP_CHAT_ID);
                        m_coreModule.putData(contact, 0);
                    } else {
                        m_coreModule.removeData(userID, 0);
                    }
                }
            }
        } else if (action.equals("update")) {
            // "update" saves only contacts that already exist; an unknown id is dropped.
            if (!isNew) {
                m_coreModule.putData(contact, 0);
            }
        }
    }

    public void handleBuddyChange(String action, String reason, String userID,
            String userUri, String localName, String groupId,
            String feikeVersion, String relationStatus,
            String onlineNotify, String permissionValues) {
        BaseDataElement data = m_coreModule.getData(userID,
                0);
        Contact contact;
        boolean isNew;
        if (data != null) {
            contact = (Contact) data;
            // A known contact becomes a full buddy again, so the chat group id is removed first.
            contact.removeLocalGroupId(Constants.GROUP_CHAT_ID);

            //更新自己所有会话在其中的地址
            Conversation conv = m_coreModule.getConversationByUri(contact.getUri());
            // The conversation is re-keyed from the old uri to userUri, and its type follows the
            // uri: 3 for a tel: uri, 1 otherwise. The contact's uri is replaced only inside this
            // branch, when such a conversation exists.
            if (conv != null) {
                conv.removeParticipant(contact.getUri());
                conv.addParticipant(userUri, contact);
                contact.setUri(userUri);
                if (userUri != null && userUri.startsWith("tel")) {
                    conv.setType(3);
                } else {
                    conv.setType(1);
                }
                m_coreModule.putData(conv, 5);
            }

            isNew = false;
        } else {
            contact = new Contact(userID);
            if (userUri != null) {
                contact.setUri(userUri);
            }
            isNew = true;
        }
        if (localName != null) {
            contact.setLocalName(localName);
        }
        if (groupId != null) {
            contact.setCustomGroupIds(groupId);
        }
        if (relationStatus != null) {
            // A relation status makes the contact a normal buddy (type 0), whatever its uri.
            contact.setRelationStatus(Integer.parseInt(relationStatus));
            contact.setContactType(0);
        } else {
            // Without a relation status, a tel: uri makes the contact a mobile buddy (type 1) and
            // clears the fields that only apply to Prinofen users.
            if (contact.getUri() == null || !contact.getUri().startsWith("tel")) {
                contact.setContactType(0);
            } else {
                contact.setPrinofenId("");
                contact.setNickname("");
                contact.setImpresa("");
                contact.setContactType(1);
                contact.setVipLevel(null);
            }
        }
        if (permissionValues != null) {
            // Per-contact permission values are applied on top of the user's global permissions,
            // so values the notification does not carry fall back to the global setting.
            contact.setPermissions(m_coreModule.getUserProperties().getGlobalPermissions());
            contact.setPermission(permissionValues);
        }
        if (feikeVersion != null) {
            contact.setFeikeVersion(feikeVersion);
        }
        if (action.equals("add")) {
            // On "add" the blocked flag is recomputed from store 2 in both directions, so an entry
            // missing there clears the flag.
            contact.setBlocked((m_coreModule.getData(contact.getId(), 2)) != null);
            m_coreModule.putData(contact, 0);
        } else if (action.equals("remove")) {
            if (!isNew) {
                // A removed buddy that is also in the recent group stays as an offline chat
                // partner with no groups; otherwise its presence is dropped and it is deleted from
                // stores 0 and 12.
                if (contact.isContainsLocalGroupId(Constants.GROUP_RECENTLY)) {
                    //移除chatfriend字段
                    contact.removeLocalGroupId(Constants.GROUP_CHAT_ID);
                    contact.setContactType(2);
                    contact.setOnlineState(0);
                    contact.setCustomGroupIds(null);

                    m_coreModule.putData(contact, 0);
                } else {
                    //可以直接删除数据
                    m_coreModule.delPresence(userID);
                    m_coreModule.removeData(userID, 0);
                    m_coreModule.removeData(userID, 12);
                }
            }
        } else if (action.equals("update")) {
            if (!isNew) {
                m_coreModule.putData(contact, 0);
            }
        }

    }

    /**
     * 处理黑名单中成员变化的通知
     *
     * @param action
     * @param reason
     * @param userID
     * @param userUri
     * @param localName
     * @param groupId
     * @param feikeVersion
     * @param relationStatus
     * @param onlineNotify
     * @param permissionValues
     */
    public void handleBlockBuddyChange(String action, String reason,
            String userID, String userUri, String localName, String groupId,
            String feikeVersion, String relationStatus,
            String onlineNotify, String permissionValues) {
        // Works only on store 2. All fields are set without null checks except groupId, which
        // becomes "" when null; relationStatus must parse or the method throws.
        BaseDataElement data = m_coreModule.getData(userID,
                2);

        Contact contact;
        boolean isNew;
        if (data != null) {
            contact = (Contact) data;
            isNew = false;
        } else {
            contact = new Contact(userID);
            isNew = true;
        }
        contact.setUri(userUri);
        contact.setLocalName(localName);
        contact.setCustomGroupIds(groupId == null ? "" : groupId);
        contact.setRelationStatus(Integer.parseInt(relationStatus));
        contact.setFeikeVersion(feikeVersion);
        // "add" stores only entries that were not there yet, while "remove" and "update" act only
        // on existing ones; any other action changes nothing stored.
        if (action.equals("add")) {
            if (isNew) {
                m_coreModule.putData(contact, 2);
            }
        } else if (action.equals("remove")) {
            if (!isNew) {
                m_coreModule.removeData(userID, 2);
            }
        } else if (action.equals("update")) {
            if (!isNew) {
                m_coreModule.putData(contact, 2);
            }
        }
    }

    //-------------------------------群组消息-----------------------------------------

    /**
     * 关闭BN会话
     */
    public void handleBNConversationBye(long callId, int cseqId, String reason) {
        Conversation conversation = m_coreModule.getConversationByCallId(callId);
        // The conversation is closed by state only (4) and kept in store 5.
        if (conversation != null) {
            conversation.setState(4);
            m_coreModule.putData(conversation, 5);
        }
    }

    /**
     * 处理BN会话的事情
     *
     * @param callId
     * @param cseqId
     * @param type
     * @param memberUri
     */
    public void handleConversationEvnet(long callId, int cseqId, String type,
            String memberUri) {

        //筛选出自己的信息
        if (m_coreModule.getUserProperties().getUri().equals(memberUri)) {
            // Events about the current user are ignored.
            return;
        }

        //判断会话
        Conversation conversation = m_coreModule.getConversationByCallId(callId);
        // A conversation not found by call id is looked up by the member's uri and adopts this
        // call id; if neither lookup finds one, the event is dropped.
        if (conversation == null) {
            conversation = m_coreModule.getConversationByUri(memberUri);
            if (conversation == null) {
                m_coreModule.log(this.getClass(), "not find conversation");
                return;
            }
            conversation.setCallId(callId);
        }

        //确认联系人
        Contact c = m_coreModule.getContactByUri(memberUri);
        // An unknown member gets a temporary chat-partner contact that is not stored.
        if (c == null) {
            c = new Contact();
            c.setUri(memberUri);
            c.setContactType(2);
        }

        //处理各种情况
        if ("UserEntered".equals(type)) {
            //更新参与人
            conversation.addParticipant(memberUri, c);
            m_coreModule.log(this.getClass(), new StringBuffer().append("------------------------------>the participants num = ").append(conversation.getParticipantCount()).toString());
            //多人会话，产生系统消息
            if (conversation.getParticipantCount() != 1) {
                Message message = new Message(Utility.getCurrentTime(), null,
                        new StringBuffer().append("\"").append(c.getShowName()).append("\"").append("加入了聊天").toString(),
                        "系统消息", 1,
                        "系统消息", "sip:-123456");

                conversation.addMessage(message, true);
                m_coreModule.chatLogic(conversation, message);
            }

            //发送待发消息
            sendPendingMsg(conversation);

            // A multi-party conversation resets x to 0 and is handed to the keep-alive task.
            if (conversation.getParticipantCount() > 1) {
                conversation.setX(0);
                //保持conversation的生命
                m_coreModule.insertConvKeepAliveTask(conversation);
            }
            m_coreModule.putData(conversation, 5);
        } else if ("UserFailed".equals(type)) {
            //更新参与人
            if (conversation.getParticipantCount() == 1) {
                sendPendingMegOffline(conversation);
            } else {
                Message message = new Message(Utility.getCurrentTime(), null,
                        new StringBuffer().append("\"").append(c.getShowName()).append("\"").append("没有成功加入聊天").toString(),
                        "系统消息", 1,
                        "系统消息", "sip:-123456");
                conversation.addMessage(message, true);
                conversation.removeOneParticipant(memberUri);
                m_coreModule.chatLogic(conversation, message);
            }
        } else if ("UserLeft".equals(type)) {
            // A leave note is added only while more participants remain; once the count drops to
            // one, the keep-alive task for the call is removed.
            if (conversation.getParticipantCount() != 1) {
                Message message = new Message(Utility.getCurrentTime(), null,
                        new StringBuffer().append("\"").append(c.getShowName()).append("\"").append("离开了聊天").toString(),
                        "系统消息", 1,
                        "系统消息", "sip:-123456");
                conversation.addMessage(message, true);
                m_coreModule.chatLogic(conversation, message);
            }
            conversation.removeParticipant(memberUri);
            m_coreModule.putData(conversation, 5);

            if (conversation.getParticipantCount() == 1) {
                m_coreModule.removeConvKeepAliveTask(conversation.getCallId());
            }
        }
        // The final save covers every event type, including "UserFailed", which does not save on
        // its own, and types not matched above.
        m_coreModule.putData(conversation, 5);
    }

    private void sendPendingMegOffline(Conversation conversation) {
        // Drains the queue, sending each message as an offline message to the target uri, then
        // sets type 7 even when the queue was empty.
        while (true) {
            String pendingMessage = conversation.getAndRemovePendingMsg();
            if (pendingMessage == null) {
                break;
            }

            Request sendNormalRequest = new Request(Constants.REQ_SEND_OFFLINE_MESSAGE, null);
            sendNormalRequest.addParameter("msg content", pendingMessage);
            sendNormalRequest.addParameter("uri", conversation.getTargetUri());
            m_coreModule.doExecuteRequest(sendNormalRequest);
        }
        conversation.setType(7);
    }

    private void sendPendingMsg(Conversation conversation) {
        // Only a conversation in state 2 is flushed; in any other state queued messages stay
        // queued. Types 3 and 5 go out as SMS, type 5 flagged as cluster SMS, and all others as
        // normal messages, each with the current call id and sequence number. After draining the
        // state becomes 1.
        if (conversation.getState() == 2) {
            while (true) {
                String pendingMessage = conversation.getAndRemovePendingMsg();
                if (pendingMessage == null) {
                    break;
                }
                if (conversation.getType() == 5 || conversation.getType() == 3) {
                    Request sendSmsRequest = new Request(Constants.REQ_SEND_PRINOFEN_SMS, null);
                    sendSmsRequest.addParameter("callid", new Long(conversation.getCallId()));
                    sendSmsRequest.addParameter("cseqid", new Integer(conversation.getCseqId()));
                    sendSmsRequest.addParameter("msg content", pendingMessage);
                    sendSmsRequest.addParameter("uri", conversation.getTargetUri());
                    if (conversation.getType() == 5) {
                        sendSmsRequest.addParameter("cluster sms", Boolean.TRUE);
                    }
                    m_coreModule.doExecuteRequest(sendSmsRequest);
                } else {
                    Request sendNormalRequest = new Request(Constants.REQ_SEND_NORMAL_MESSAGE, null);
                    sendNormalRequest.addParameter("callid", new Long(conversation.getCallId()));
                    sendNormalRequest.addParameter("cseqid", new Integer(conversation.getCseqId()));
                    sendNormalRequest.addParameter("msg content", pendingMessage);

                    sendNormalRequest.addParameter("uri", conversation.getTargetUri());
                    m_coreModule.doExecuteRequest(sendNormalRequest);
                }
            }
            conversation.setState(1);
        }
    }

    /***
     * 回应bye请求,不进行具体处理
     *
     * @param req
     * @param statusCode
     * @param reqCallId
     */
    public void handleByeConversation(Request req, int statusCode,
            long reqCallId) {
    }

    /**
     * 发送IM时出错
     *
     * @param callId
     * @param cseqId
     * @param method
     * @param isShareContent
     * @param isFragment
     * @param isVoliceClip
     */
    public void handleMsgImUasImessionRsp(long callId, int cseqId, int method,
            boolean isShareContent, boolean isFragment, boolean isVoliceClip) {

        // Answers the incoming request with status 420, echoing the call id, sequence number and
        // method.
        Request optRspUasAction = new Request(Constants.REQ_RESPONSE_MESSAGE, null);
        optRspUasAction.addParameter("callid", new Long(callId));
        optRspUasAction.addParameter("cseqid", new Integer(cseqId));
        optRspUasAction.addParameter("status_code", new Integer(420));
        optRspUasAction.addParameter("method", new Integer(method));
        m_coreModule.doExecuteRequest(optRspUasAction);
    }

    /**
     * 处理邀请IM的处理
     *
     * @param callID
     * @param cseqID
     * @param inviteUri
     * @param supportVoiceClip
     * @param supportHistory
     */
    public void handleImInviting(long callID,
            int cseqID,
            String inviteUri,
            boolean supportVoiceClip,
            boolean supportHistory, Vector uriVector) {
        //统一回复邀请
        responseInviteIm(callID, cseqID,
                inviteUri,
                supportVoiceClip,
                supportHistory,
                200);

        Conversation conversation;
        // With more than two uris the invitation is multi-party and is matched by call id;
        // otherwise by the inviter's uri.
        if (uriVector.size() > 2) {
            conversation = m_coreModule.getConversationByCallId(callID);
        } else {
            conversation = m_coreModule.getConversationByUri(inviteUri);
        }
        // The uri fallback rejects a type-3 conversation, and also a type-1 conversation with a
        // target when the invitation is multi-party. Example: three uris, no call-id match, and a
        // one-to-one type-1 conversation found by uri lead to a new conversation.
        if (conversation == null) {
            conversation = m_coreModule.getConversationByUri(inviteUri);
            if (conversation != null) {
                if (conversation.getType() == 3) {
                    conversation = null;
                }
            }
            if (conversation != null) {
                if (1 == conversation.getType()
                        && conversation.getTargetUri() != null
                        && uriVector.size() > 2) {
                    conversation = null;
                }
            }
        }

        // A fresh type-1 conversation is built when nothing usable was found or the match is of
        // type 8; the inviter is reused from the stored contacts or created as a chat partner.
        if (conversation == null || conversation.getType() == 8) {

            //联系人存在，那么更新，否则新添加一个联系人到缓存中
            BaseDataElement data = m_coreModule.getContactByUri(inviteUri);
            Contact c;
            if (data != null) {
                c = (Contact) data;
            } else {
                c = new Contact();
                c.setUri(inviteUri);
                c.setContactType(2);
            }

            conversation = new Conversation();
            conversation.setCallId(callID);
            conversation.addParticipant(inviteUri, c);
            conversation.setCseqId(cseqID);
            conversation.setType(1);
        } else {
            // An existing conversation takes this call id and sequence number only when no
            // conversation already holds that call id.
            if (m_coreModule.getConversationByCallId(callID) == null) {
                conversation.setCallId(callID);
                conversation.setCseqId(cseqID);
            }
        }

        // The conversation is active (state 1) and stays hidden until it has a message.
        conversation.setState(1);
        if (conversation.getMessageCount() == 0) {
            conversation.setIsHide(true);
        }

        m_coreModule.putData(conversation,
                5);
    }

    private void responseInviteIm(long callID, int cseqID,
            String inviteUri,
            boolean supportVoiceClip,
            boolean supportHistory,
            int responseCode) {

        // Sends the answer to an invitation with its call id, sequence number, inviter uri,
        // feature flags and response code.
        Request rsponse = new Request(Constants.REQ_RESPONSE_INVITE, null);

        rsponse.addParameter("callid", new Long(callID));
        rsponse.addParameter("cseqid", new Integer(cseqID));

        rsponse.addParameter("uri", inviteUri);
        rsponse.addParameter("supportvoiceclip",
                new Boolean(supportVoiceClip));

        rsponse.addParameter("supportsavehistory",
                new Boolean(supportHistory));
        rsponse.addParameter("response_code",
                new Integer(responseCode));
        m_coreModule.doExecuteRequest(rsponse);
    }

    //--------语音会话 暂不处理--------------------
    public void handleInvitingIVR(long callID, int cseqID,
            String inviteUri,
            Vector uriVector) {
        // Voice invitations are declined with 488, advertising neither voice clips nor history.
        responseInviteIm(callID, cseqID, inviteUri,
                false,
                false, 488);
    }

    public void handleToServerRspInvalidType(long callID,
            int cseqID,
            int method) {
    }

    public void handleMsgImUasImession(long callId, int cseqId, String inviteUri,
            String tempGroupUri, String senderName, String message,
            String time, int method) {
        // Text starting with the invalid-message marker is shown as an empty message.
        if (message.startsWith(Constants.INVALID_MESSAGE)) {
            message = "";
        }
        //判断as中的method字段对应的会话或联系人是否存在，如果不存在，则创建
        Conversation conversation = m_coreModule.getConversationByCallId(callId);

        String uri;
        // 群聊天信息
        if (inviteUri != null && inviteUri.startsWith("sip:PG")) {
            if (conversation == null) {
                return;
            }

            // 群的消息接收方式不为1时，不接收群聊天信息
            if (((Cluster) m_coreModule.getData(inviteUri,
                    3)).getMsgRecvPolicy() != 1) {
                m_coreModule.log(this.getClass(),
                        new StringBuffer().append("Here refuse an cluster message : ").append(message).toString());
                return;
            }

            m_coreModule.putData(conversation, 5);

            // 取出消息中发送者的uri
            uri = tempGroupUri;
        } else {
            if (inviteUri == null) {
                m_coreModule.log(getClass(), "ERROR: handleMsgImUasImession inviteUri is null");
                return;
            } else {
                uri = inviteUri;
            }
        }

        // A one-to-one message without a conversation by call id reuses the one for the sender's
        // uri or starts a new type-7 conversation with the sender as participant.
        if (conversation == null) {
            conversation = m_coreModule.getConversationByUri(uri);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setType(7);
                Contact contact = m_coreModule.getContactByUri(uri);
                if (contact == null) {
                    contact = new Contact();
                    contact.setUri(uri);
                }
                conversation.addParticipant(uri, contact);
            }
        }

        // The acknowledgement goes out before the conversation takes over the incoming call id and
        // sequence number.
        handleMsgImUasImessionRsp(conversation, callId, cseqId, 200, method);
        conversation.setCseqId(cseqId);
        conversation.setCallId(callId);

        Contact convContact = conversation.getParticipant(uri); // 得到相应会话中的contact
        Contact dataContact = m_coreModule.getContactByUri(uri);

        // Sender choice: no contact anywhere gives a temporary chat partner named by senderName; a
        // stored contact is used and joins the chat group only if it has no custom groups; a
        // contact known only to the conversation is downgraded to an offline chat partner.
        Contact con;
        if (convContact == null && dataContact == null) {
            con = new Contact();
            con.setUri(uri);
            con.setContactType(2);
            if (senderName != null) {
                con.setNickname(senderName);
            }
        } else if (dataContact != null) {
            con = dataContact;
            if (con.getCustomGroups().length == 0) {
                con.setLocalGroupId(Constants.GROUP_CHAT_ID);
            }
        } else {
            convContact.setLocalGroupId(Constants.GROUP_CHAT_ID);
            convContact.setCustomGroupIds(null);
            convContact.setContactType(2);
            convContact.setOnlineState(0);
            con = convContact;
        }
        // 添加到最近联系人里面
        if (conversation.getParticipantCount() == 1
                && conversation.getType() != 2
                && conversation.getType() != 5
                && 6 != conversation.getType()) {
            if (!con.isRobot()) {
                m_coreModule.addRecentContact(con);
            }
        }

        //0为普通聊天消息
        Message messageObj = new Message(Utility.getCurrentTime(), con, message,
                con.getShowName(), 0);

        //把会话加到内存里，会话的显示
        conversation.setIsHide(false);
        conversation.addMessage(messageObj, true);
        m_coreModule.chatLogic(conversation, messageObj);

        m_coreModule.putData(conversation, 5);

        m_coreModule.setEventType(100, null);
    }

    private void handleMsgImUasImessionRsp(Conversation conversation, long callId,
            int cseqId, int statusCode, int method) {
        // Acknowledges with status 200, echoing the call id, sequence number and method.
        Request optRspUasAction = new Request(
                Constants.REQ_RESPONSE_MESSAGE, null);
        optRspUasAction
                .addParameter("callid", new Long(callId));
        optRspUasAction
                .addParameter("cseqid", new Integer(cseqId));
        optRspUasAction
                .addParameter("status_code", new Integer(200));
        optRspUasAction.addParameter("method", new Integer(
                method));
        m_coreModule.doExecuteRequest(optRspUasAction);
    }

    public void handleByeImUasImession(long callId, int cseqId, int method, String inviteUri) {
        // A one-to-one bye is acknowledged, the conversation found by call id or uri is reset to
        // sequence 1 and state 4, its keep-alive task removed and the conversation deleted from
        // store 5. Uris containing "PG" are only logged, as is a null uri.
        if (inviteUri != null && inviteUri.indexOf("PG") == -1) {
            handleSendNtfRspOkToServer(callId, cseqId, method, inviteUri);

            Conversation conversation = m_coreModule.getConversationByCallId(callId);
            if (conversation == null) {
                conversation = m_coreModule.getConversationByUri(inviteUri);
            }
            conversation.setCseqId(1);
            conversation.setState(4);

            m_coreModule.removeConvKeepAliveTask(conversation.getCallId());
            m_coreModule.removeData(conversation.getId(),
                    5);  //被server边删除的时候
        } else if (inviteUri != null && inviteUri.indexOf("PG") != -1) {
            // PG和TG的会话不关闭
            m_coreModule.log(this.getClass(),
                    "find PG or TG IMSession , but NOT need close !!!");
        } else {
            m_coreModule.log(getClass(), "ERROR: never find IMSession to close !!!");
        }
    }

    private void handleSendNtfRspOkToServer(long callId, int cseqId, int method, String inviteUri) {
        // The acknowledgement carries the call id, sequence number and method.
        Request rspOK = new Request(Constants.REQ_NTF_RSP_OK, null);
        rspOK.addParameter("callid", new Long(callId));
        rspOK.addParameter("cseqid", Utility.intToInteger(cseqId));
        rspOK.addParameter("method", Utility.intToInteger(method));
        m_coreModule.doExecuteRequest(rspOK);
    }

    public void handleUnreg(Request req, int statusCode) {
        // On success the user state becomes 0, all conversations and both trace logs are cleared,
        // event 508 is raised and the socket closed; the request is answered in every case.
        if (statusCode == 200) {
            UserProperties userProperties = m_coreModule.getUserProperties();
            userProperties.setState(0);
            m_coreModule.putData(userProperties,
                    9);
            m_coreModule.removeData(5);

            //trace log
            TraceLog.clearNormal();

            TraceLog.clearError();

            m_coreModule.setEventType(508, null);
            Request req1 = new Request(Constants.REQ_CLOSE_SOCKET, null);
            m_coreModule.handleRequest(req1);
        }
        req.setResponse(statusCode, null);
    }

    /**
     * 处理与订阅消息有关的ntf
     *
     *
     */
    public void handleRegistration(String eventType) {

        // "unsubscribed" also wipes all data and raises 501, "deregistered" raises 500; for every
        // event type the user goes to state 0, conversations are cleared and keep-alive stops.
        if (eventType.equals("unsubscribed")) {
            m_coreModule.removeAllData();
            // 发送成功取消订阅事件
            m_coreModule.setEventType(501, null);
        } else if (eventType.equals("deregistered")) {
            m_coreModule.setEventType(500, null);
        }
        UserProperties userProperties = m_coreModule.getUserProperties();
        userProperties.setState(0);
        m_coreModule.putData(userProperties,
                9);
        m_coreModule.removeData(5);

        m_coreModule.stopKeepAlive();
    }

    public void handleSubscribeService(Request request, int statusCode) {
        if (request != null) {
            // The service status is passed straight to the request, when one exists.
            request.setResponse(statusCode, null);
        }
    }

    public void handleUnsubscribeService(Request request, int statusCode) {
        if (request != null) {
            // The status is passed straight to the request, when one exists.
            request.setResponse(statusCode, null);
        }
    }

    public void handleMatchFriends(Request request, int statusCode, ContactInfo[] conatcts) {
        if (request != null) {
            // The matched contacts are passed to the request unchanged.
            request.setResponse(statusCode, conatcts);
        }
    }

    public void handleSetPresence(Request request, int statusCode, String basicStatusCode) {

        // A blank or missing basic status leaves the properties alone. Only 400, 600, 100 and 0
        // change the state, with 0 stored as -1; other codes still save and notify with the state
        // unchanged. Example: "0" gives -1, "300" changes nothing.
        if (basicStatusCode != null && basicStatusCode.trim().length() != 0) {
            UserProperties con = m_coreModule.getUserProperties();
            if ("400".equals(basicStatusCode)
                    || "600".equals(basicStatusCode)
                    || "100".equals(basicStatusCode)
                    || "0".equals(basicStatusCode)) {
                if ("0".equals(basicStatusCode)) {
                    con.setState(-1);
                } else {
                    con.setState(Integer.parseInt(basicStatusCode));
                }
            }
            m_coreModule.putData(con, 9);
            m_coreModule.onUserPropertyChanged();
        }

        if (request != null) {
            request.setResponse(statusCode, null);
        }
    }

    public void handleInviteClusterUac(long reqCallId, String targetUri, int x) {
        // A conversation must exist for the target uri, or IllegalArgumentException is thrown.
        Conversation con = m_coreModule.getConversationByUri(targetUri);
        if (con == null) {
            throw new IllegalArgumentException("con not be null");
        }
        con.setCallId(reqCallId);

        // Pending messages are flushed before the state is forced to 1, because sendPendingMsg
        // acts only in state 2.
        sendPendingMsg(con);
        con.setState(1);

        con.setX(0);
        m_coreModule.insertConvKeepAliveTask(con);
        m_coreModule.putData(con, 5);
    }

    public void handleSystemMessage(String id, String msg, String url) {
        Conversation conv;
        // A supplied id is parsed as the call id, so repeated messages with the same id land in
        // the same conversation; a non-numeric id throws NumberFormatException.
        if (id != null) {
            conv = getSystemMsgConversation(Long.parseLong(id));
        } else {
            conv = getSystemMsgConversation(System.currentTimeMillis());
        }
        String[] content = new String[]{msg, url};
        Message sysMsg = new Message(Utility.getCurrentTime(), null, content, "系统消息",
                1, "系统消息", "sip:-111111");
        conv.addMessage(sysMsg, true);
        m_coreModule.chatLogic(conv, sysMsg);
        conv.setIsHide(false);
        m_coreModule.putData(conv, 5);
    }

    private Conversation getSystemMsgConversation(long callID) {

        // Reuses the conversation with this call id or makes a new one, forces type 10 and the
        // call id, and adds a fresh participant under the fixed system uri. Callers must save the
        // conversation themselves.
        Conversation conv = m_coreModule.getConversationByCallId(callID);

        if (conv == null) {
            conv = new Conversation();
        }
        conv.setType(10);
        conv.setCallId(callID);
        Contact c = new Contact();
        c.setLocalName("系统消息");
        conv.addParticipant("sip:-111111", c);
        return conv;
    }

    /**
     * UAC为维持会话发出的response
     *
     * @param req
     * @param x 通话时间剩余的x
     * @param statusCode
     * @param reqCallId
     */
    public void handleUACKeepAlive(Request req, int x, int statusCode,
            long reqCallId) {

        Conversation conv = m_coreModule.getConversationByCallId(reqCallId);
        if (conv != null) {
            // Only a 200 reply renews keep-alive. Types 2 and 5 get x 600 when it is 0 and ignore
            // the x in the reply; other multi-party conversations in state 1 take the reply's x,
            // or 600 when it is 0. Example: x 0 gives 600, x 120 gives 120.
            if (statusCode == 200) {
                if (conv.getType() == 2
                        || conv.getType() == 5) {
                    if (conv.getX() == 0) {
                        conv.setX(600);
                    }
                    m_coreModule.insertConvKeepAliveTask(conv);
                } else if (conv.getParticipantCount() > 1) {
                    if (conv.getState() == 1) {
                        if (x == 0) {
                            conv.setX(600);
                        } else {
                            conv.setX(x);
                        }
                        m_coreModule.insertConvKeepAliveTask(conv);
                    }
                }
            }

        }
    }

    public void handleAddBuddyApplication(String userId, String uri, String desc, String type,
            String time, int index) {

        Conversation conversation = m_coreModule.getConversationByUri(uri);
        // An existing type-8 conversation for the uri is reused with its unread count reset;
        // otherwise a new one is made. The call id is refreshed from the current time.
        if (conversation != null
                && conversation.getType() == 8) {
            conversation.resetUnreadMsg();
        } else {
            conversation = new Conversation();
        }

        Contact contact = new Contact(userId);
        contact.setUri(uri);
        conversation.addParticipant(uri, contact);
        conversation.setType(8);
        conversation.setCallId(System.currentTimeMillis());
        // Content layout: [0] user id, [1] uri, [2] description, [3] type, [4] time; the message
        // kind is 4 and the description is its display text.
        String[] content = new String[]{userId, uri, desc, type, time};

        Message message = new Message(Utility.getCurrentTime(),
                contact, content, desc, 4);
        conversation.addMessage(message, true);
        conversation.setIsHide(false);
        m_coreModule.putData(conversation, 5);

        m_coreModule.setEventType(100, null);
    }

    public void handleContactListVersionChange(String contactListVersion) {
        // Only the stored contact-list version changes; no contact data is touched.
        m_coreModule.setVersion(0,
                contactListVersion);

    }

    public void handleDeleteBuddy(Request req, int statusCode, String userid) {
        if (statusCode == 200) {


            // On success the contact leaves the recent list, its conversation is deleted and
            // unread counts are recounted; stores 0 and 12 are cleared for the id even when the
            // contact was not found.
            BaseDataElement data = m_coreModule.getData(userid,
                            0);
            Contact contact = (Contact) data;
            if (data != null) {
                m_coreModule.removeRecentContact(contact);
                Conversation conversation = m_coreModule.getConversationByUri(contact.getUri());
                if (conversation != null) {
                    m_coreModule.removeData(conversation.getId(), 5);
                }
                m_coreModule.requestCountUnreadMsg();
            } else {
                m_coreModule.log(getClass(),
                        new IllegalArgumentException("Contact to be deleted not found!"));
            }
            m_coreModule.removeData(userid, 0);
            m_coreModule.removeData(userid, 12);

        }
        req.setResponse(statusCode, null);
    }

    public void handlePresence(Contact[] data) {
        // An empty or null batch is skipped, but the end time is logged in every case.
        if (data != null && data.length > 0) {
            m_coreModule.putData(data, 0);
        }

        m_coreModule.log(getClass(), new StringBuffer().append("Presence end at:").append(System.currentTimeMillis()).toString());
    }

    public void handleInviteMobileUser(Request req, int stateCode,
            String uri, String codeStr, String errorReason) {

        if (stateCode == 200) {

            // A 200 carrying an inner code of 460, 495 or 486 is answered with that code; example:
            // 200 and "495" give 495. Any other combination is passed through.
            if ("460".equals(codeStr)) {
                stateCode = 460;
            } else if ("495".equals(codeStr)) {
                stateCode = 495;
            } else if ("486".equals(codeStr)) {
                stateCode = 486;
            }
        }

        req.setResponse(stateCode, null);

    }

    public void handleNTFSubscribeService(String id, String state) {
        // Only state "200" counts. Ids 52, 51 and 50 set VIP levels 3, 2 and 1, and FriendMatching
        // turns matching on; other ids still save and notify.
        if (state.equals("200")) {
            UserProperties properties = m_coreModule.getUserProperties();

            if (id.equals("52")) {
                properties.setVipLevel((byte) 3);
            } else if (id.equals("51")) {
                properties.setVipLevel((byte) 2);
            } else if (id.equals("50")) {
                properties.setVipLevel((byte) 1);
            } else if (id.equals("FriendMatching")) {
                properties.setIsScribeFriendMatch(true);
            }

            m_coreModule.putData(properties, 9);
            m_coreModule.onUserPropertyChanged();
        }
    }

    public void handleNTFUnsubscribeService(String id, String state) {
        // Unsubscribing from any of ids 50, 51 or 52 resets the VIP level to 0, and FriendMatching
        // turns matching off.
        if (state.equals("200")) {
            UserProperties properties = m_coreModule.getUserProperties();
            if (id.equals("51")
                    || id.equals("52")
                    || id.equals("50")) {
                properties.setVipLevel((byte) 0);
            } else if (id.equals("FriendMatching")) {
                properties.setIsScribeFriendMatch(false);
            }
            m_coreModule.putData(properties, 9);
            m_coreModule.onUserPropertyChanged();
        }
    }
}
