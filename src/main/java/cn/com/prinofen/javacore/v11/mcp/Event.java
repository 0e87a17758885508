/*
 * Gives each event a one-byte code, which Element places in bits 8 to 15 of its constants, so
 * SubscribeService 0x31 is the 31 in both 0x331c2 and 0xb31c0. Unknown 0x00 matches the zero event
 * byte of Element codes such as R_ARGS 0x900c0 and IN_ACTION 0xe00c2. No two names here share a
 * code, and a value above 0xff would spill into Element's method nibble.
 */
package cn.com.prinofen.javacore.v11.mcp;

public class Event {
    public static final int Unknown = 0x00;
	public static final int UnsubscribeIIC = 0x30;
	public static final int SubscribeService = 0x31;
	public static final int UnsubscribeService = 0x32;
	public static final int KeepAlive = 0x33;
	public static final int registration = 0x34;
	public static final int SetUserInfoV4 = 0x35;
    public static final int SyncUserInfoV4 = 0x36;
    public static final int SetPresenceV4 = 0x37;
    public static final int ContactList = 0x38;
    public static final int GetContactInfoV4 = 0x39;
    public static final int SetContactInfoV4 = 0x3a;
    public static final int PresenceV4 = 0x3b;
    public static final int CreateBuddyList = 0x3c;
    public static final int DeleteBuddyList = 0x3d;
    public static final int SetBuddyListInfo = 0x3e;
    public static final int InviteUserV4 = 0x3f;
    public static final int InviteToDownloadMC = 0x40;
    public static final int AddBuddyV4 = 0x41;
    public static final int contact = 0x42;
    public static final int DeleteBuddyV4 = 0x43;
    /**
     * DeleteChatFriendV4 0x45 is declared before HandleContactRequestV4 0x44, and AddToBlacklist
     * 0x46 after RemoveFromBlacklistV4 0x47. Even so, the codes from 0x30 to 0x51 have no gaps.
     */
    public static final int DeleteChatFriendV4 = 0x45;
    public static final int HandleContactRequestV4 = 0x44;
    public static final int RemoveFromBlacklistV4 = 0x47;

    public static final int AddToBlacklist = 0x46;
    public static final int Conversation = 0x48;
    public static final int ShareContent = 0x49;
    public static final int CatMsg = 0x4a;
    public static final int SendSMS = 0x4b;
    public static final int SendCatSMS = 0x4c;
    public static final int PGSendSMS = 0x4d;
    public static final int PGSendCatSMS = 0x4e;
    public static final int MatchFriends = 0x4f;
    public static final int StartVoiceChat = 0x50;
    public static final int system_message = 0x51;

	
	public static final int PGGetGroupList = 0x52;
    public static final int PGGroupList = 0x53;
    public static final int PGGroup = 0x54;
    public static final int PGSearchGroup = 0x55;
    /**
     * After PGSearchGroup 0x55 the codes jump to 0x65, 0x66 and 0x67. Together with the lines
     * below, the PG codes fill 0x52 to 0x5f and leave 0x60 to 0x64 unused in this class.
     */
    public static final int PGCreateGroup = 0x65;
    public static final int PGDeleteGroup = 0x66;
    public static final int PGDeleteGroupMember = 0x67;
    public static final int PGQuitGroup = 0x58;
    public static final int PGInviteJoinGroup = 0x59;
    public static final int PGHandleInviteJoinGroup = 0x5a;
    public static final int PGGetGroupInfo = 0x5f;


    public static final int PGGetGroupMembers = 0x5b;
    public static final int PGUpdatePersonalInfo = 0x5c;
    public static final int PGHandleApplication = 0x5e;
    public static final int PGGetPersonalInfo = 0x5d;
    public static final int PGApplyGroup = 0x56;
    public static final int PGCancelApplication = 0x57;
}
