/*
 * Packs three codes into each int constant: bits 16 to 19 hold a Method code, bits 8 to 15 an
 * Event code, and the low byte an index inside that pair. For example, S_SubscribeService_ARGS
 * 0xb31c0 splits into METHOD_S 0x0b, SubscribeService 0x31 and index 0xc0. The name prefix follows
 * the method nibble: IN_ 0xe, BN_ 0x3, S_ 0xb, O_ 0xd, M_ 0x6, R_ 0x9 and SUB_ 0xc, and ATT_ names
 * take the nibble of the prefix after them. Indexes start at 0x80 for ATT_ names and at 0xc0 for
 * all others, so an attribute code and an element code of one method and event never meet. The
 * class holds only constants, so it keeps no state and needs no call order.
 */
package cn.com.prinofen.javacore.v11.mcp;

/**
 * Each field is a static final int set from a literal, which makes it a compile-time constant that
 * javac copies into every class that reads it; after changing a value, recompile those classes
 * too. To add a code, compute (method << 16) | (event << 8) | index and check that no constant
 * here already holds it.
 */
public class Element {

    /**
     * The IN_ group has event byte 0x00, the value of Event.Unknown, so its codes differ only in
     * the low byte, 0xc2 to 0xc7. IN_FILE 0xc4 is declared before IN_TRANSMIT 0xc3; by value the
     * next unused index is 0xc8.
     */
    public final static int IN_ACTION                           = 0xe00c2;
    public final static int IN_FILE                             = 0xe00c4;
    public final static int IN_TRANSMIT                         = 0xe00c3;
    public final static int IN_PREVIEW_IMAGE                    = 0xe00c5;
    public final static int IN_SHARE_CONTENT                    = 0xe00c6;
    public final static int IN_CLIENT                           = 0xe00c7;

    /**
     * The layout under METHOD_BN works like this: 0x338c4 is 0x03, event ContactList 0x38 and
     * index 0xc4. Every BN_ group gives EVENTS 0xc2 and EVENT 0xc3. Here the indexes fill 0xc2 to
     * 0xcc with no gap, though not in declaration order, so take a new index by value (0xcd) and
     * not from the last line.
     */
    public final static int BN_ContactList_CONTACT_LIST         = 0x338c4;
    public final static int BN_ContactList_EVENT                = 0x338c3;
    public final static int BN_ContactList_EVENTS               = 0x338c2;
    public final static int BN_ContactList_BUDDY_LIST           = 0x338c6;
    public final static int BN_ContactList_BUDDIES              = 0x338c7;
    public final static int BN_ContactList_BUDDY_LISTS          = 0x338c5;
    public final static int BN_ContactList_B                    = 0x338c8;
    public final static int BN_ContactList_C                    = 0x338ca;
    public final static int BN_ContactList_CHAT_FRIENDS         = 0x338c9;
    public final static int BN_ContactList_BLACKLIST            = 0x338cb;
    public final static int BN_ContactList_K                    = 0x338cc;

    /**
     * Event.contact is 0x42, a different code from ContactList 0x38, so BN_contact_EVENT 0x342c3
     * and BN_ContactList_EVENT 0x338c3 share index 0xc3 yet stay distinct values.
     */
    public final static int BN_contact_EVENT                    = 0x342c3;
    public final static int BN_contact_EVENTS                   = 0x342c2;
    public final static int BN_contact_APPLICATION              = 0x342c4;

    /**
     * registration uses event 0x34 and defines only the two codes that every BN_ group shares.
     */
    public final static int BN_registration_EVENTS              = 0x334c2;
    public final static int BN_registration_EVENT               = 0x334c3;

    /**
     * SubscribeService 0x31 and UnsubscribeService 0x32 give these two groups the same index
     * layout, so each matching pair differs by one event step of 0x100, as
     * BN_SubscribeService_SERVICE 0x331c5 does from BN_UnsubscribeService_SERVICE 0x332c5.
     */
    public final static int BN_SubscribeService_SERVICE         = 0x331c5;
    public final static int BN_SubscribeService_EVENT           = 0x331c3;
    public final static int BN_SubscribeService_EVENTS          = 0x331c2;
    public final static int BN_SubscribeService_SERVICES        = 0x331c4;

    public final static int BN_UnsubscribeService_SERVICE       = 0x332c5;
    public final static int BN_UnsubscribeService_EVENT         = 0x332c3;
    public final static int BN_UnsubscribeService_EVENTS        = 0x332c2;
    public final static int BN_UnsubscribeService_SERVICES      = 0x332c4;

    /**
     * SyncUserInfoV4 (event 0x36) is the largest BN_ group, with 23 codes that cover every index
     * from 0xc2 to 0xd8.
     */
    public final static int BN_SyncUserInfoV4_EVENTS            = 0x336c2;
    public final static int BN_SyncUserInfoV4_EVENT             = 0x336c3;
    public final static int BN_SyncUserInfoV4_USER_INFO         = 0x336c4;
    public final static int BN_SyncUserInfoV4_PERSONAL          = 0x336c5;
    public final static int BN_SyncUserInfoV4_CONFIGS           = 0x336c6;
    public final static int BN_SyncUserInfoV4_CONFIG            = 0x336c7;
    public final static int BN_SyncUserInfoV4_CONTACT_LIST      = 0x336c8;
    public final static int BN_SyncUserInfoV4_BUDDY_LISTS       = 0x336c9;
    public final static int BN_SyncUserInfoV4_BUDDY_LIST        = 0x336ca;
    public final static int BN_SyncUserInfoV4_BUDDIES           = 0x336cb;
    public final static int BN_SyncUserInfoV4_BUDDY             = 0x336cc;
    public final static int BN_SyncUserInfoV4_CHAT_FRIENDS      = 0x336cd;
    public final static int BN_SyncUserInfoV4_CHAT_FRIEND       = 0x336ce;
    public final static int BN_SyncUserInfoV4_BLACKLIST         = 0x336cf;
    public final static int BN_SyncUserInfoV4_SCORE             = 0x336d1;
    public final static int BN_SyncUserInfoV4_SERVICES          = 0x336d2;
    public final static int BN_SyncUserInfoV4_SERVICE           = 0x336d3;
    public final static int BN_SyncUserInfoV4_QUOTAS            = 0x336d4;
    public final static int BN_SyncUserInfoV4_LIMIT             = 0x336d6;
    public final static int BN_SyncUserInfoV4_FREQUENCY         = 0x336d8;
    /**
     * BLOCKED 0xd0, QUOTA_LIMIT 0xd5 and QUOTA_FREQUENCY 0xd7 are declared after the rest,
     * although their values fall among them. By value the group ends at FREQUENCY 0xd8, so 0xd9 is
     * the first free index.
     */
    public final static int BN_SyncUserInfoV4_BLOCKED           = 0x336d0;
    public final static int BN_SyncUserInfoV4_QUOTA_LIMIT       = 0x336d5;
    public final static int BN_SyncUserInfoV4_QUOTA_FREQUENCY   = 0x336d7;

    /**
     * PresenceV4's event byte 0x3b also appears in SUB_PresenceV4_ARGS 0xc3bc0 and
     * ATT_SUB_PresenceV4_SELF 0xc3b80. Only the method nibble (0x3 here, 0xc there) and the index
     * tell these codes apart.
     */
    public final static int BN_PresenceV4_EVENTS                = 0x33bc2;
    public final static int BN_PresenceV4_EVENT                 = 0x33bc3;
    public final static int BN_PresenceV4_CONTACTS              = 0x33bc4;
    public final static int BN_PresenceV4_C                     = 0x33bc5;
    public final static int BN_PresenceV4_P                     = 0x33bc6;
    public final static int BN_PresenceV4_PR                    = 0x33bc7;
    /**
     * E 0xc9 is declared before ES 0xc8, so by value the indexes of this group run from 0xc2 to
     * 0xc9.
     */
    public final static int BN_PresenceV4_E                     = 0x33bc9;
    public final static int BN_PresenceV4_ES                    = 0x33bc8;

    public final static int BN_Conversation_EVENTS              = 0x348c2;
    public final static int BN_Conversation_EVENT               = 0x348c3;
    public final static int BN_Conversation_MEMBER              = 0x348c4;

    /**
     * PGGroupList (0x53) and PGGroup (0x54) are the only BN_ groups with a RESULTS code, both at
     * index 0xc1, just below the shared EVENTS 0xc2.
     */
    public final static int BN_PGGroupList_RESULTS              = 0x353c1;
    public final static int BN_PGGroupList_EVENTS               = 0x353c2;
    public final static int BN_PGGroupList_EVENT                = 0x353c3;
    public final static int BN_PGGroupList_GROUP_LIST           = 0x353c4;
    public final static int BN_PGGroupList_GROUP                = 0x353c5;

    /**
     * PGGroup indexes run without a gap from 0xc1 to 0xcd. AUTHORIZES takes 0xcc, far from
     * AUTHORIZE 0xc4, so plural and singular names are not always adjacent in value.
     */
    public final static int BN_PGGroup_RESULTS                  = 0x354c1;
    public final static int BN_PGGroup_EVENTS                   = 0x354c2;
    public final static int BN_PGGroup_EVENT                    = 0x354c3;
    public final static int BN_PGGroup_AUTHORIZE                = 0x354c4;
    public final static int BN_PGGroup_GROUP                    = 0x354c5;
    public final static int BN_PGGroup_MEMBER                   = 0x354c6;
    public final static int BN_PGGroup_USER                     = 0x354c7;
    public final static int BN_PGGroup_APPLICATIONS             = 0x354c8;
    public final static int BN_PGGroup_APPLICATION              = 0x354c9;
    public final static int BN_PGGroup_PERSONAL_PROPERTIES      = 0x354ca;
    public final static int BN_PGGroup_PERSONAL_PROPERTY        = 0x354cb;
    public final static int BN_PGGroup_AUTHORIZES               = 0x354cc;
    public final static int BN_PGGroup_INVITE                   = 0x354cd;

    /**
     * Every S_ group puts ARGS at 0xc0, and all except S_PGApplyGroup also have a RESULTS or
     * RESULT code at 0xc1. The remaining names of each group start at 0xc2.
     */
    public final static int S_SubscribeService_ARGS             = 0xb31c0;
    public final static int S_SubscribeService_RESULTS          = 0xb31c1;
    /**
     * S_SubscribeService_SERVICES 0xb31c2 and BN_SubscribeService_SERVICES 0x331c4 carry the same
     * name part but differ in both method nibble and index, so the name alone does not give the
     * value.
     */
    public final static int S_SubscribeService_SERVICES         = 0xb31c2;
    public final static int S_SubscribeService_SERVICE          = 0xb31c3;

    public final static int S_UnsubscribeService_ARGS          = 0xb32c0;
    public final static int S_UnsubscribeService_RESULTS       = 0xb32c1;
    public final static int S_UnsubscribeService_SERVICES      = 0xb32c2;
    public final static int S_UnsubscribeService_SERVICE       = 0xb32c3;

    /**
     * GetContactInfoV4 0x39 and SetContactInfoV4 0x3a are neighbouring events, so their groups
     * start one step of 0x100 apart, at 0xb39c0 and 0xb3ac0.
     */
    public final static int S_GetContactInfoV4_ARGS            = 0xb39c0;
    public final static int S_GetContactInfoV4_RESULTS         = 0xb39c1;
    public final static int S_GetContactInfoV4_CONTACT         = 0xb39c2;
      /*
       *   E_SetContactInfoV4
       */
    public final static int S_SetContactInfoV4_ARGS            = 0xb3ac0;
    public final static int S_SetContactInfoV4_RESULTS         = 0xb3ac1;
    public final static int S_SetContactInfoV4_CONTACTS        = 0xb3ac2;
    public final static int S_SetContactInfoV4_CONTACT         = 0xb3ac3;

    /**
     * CreateBuddyList 0x3c, DeleteBuddyList 0x3d and SetBuddyListInfo 0x3e use identical indexes
     * (CONTACTS 0xc2, BUDDY_LISTS 0xc3, BUDDY_LIST 0xc4). Equal names across the three groups
     * therefore differ only in the event byte, as in 0xb3cc4, 0xb3dc4 and 0xb3ec4.
     */
    public final static int S_CreateBuddyList_ARGS             = 0xb3cc0;
    public final static int S_CreateBuddyList_RESULTS          = 0xb3cc1;
    public final static int S_CreateBuddyList_CONTACTS         = 0xb3cc2;
    public final static int S_CreateBuddyList_BUDDY_LISTS      = 0xb3cc3;
    public final static int S_CreateBuddyList_BUDDY_LIST       = 0xb3cc4;

    public final static int S_DeleteBuddyList_ARGS             = 0xb3dc0;
    public final static int S_DeleteBuddyList_RESULTS          = 0xb3dc1;
    public final static int S_DeleteBuddyList_CONTACTS         = 0xb3dc2;
    public final static int S_DeleteBuddyList_BUDDY_LISTS      = 0xb3dc3;
    public final static int S_DeleteBuddyList_BUDDY_LIST       = 0xb3dc4;

    public final static int S_SetBuddyListInfo_ARGS            = 0xb3ec0;
    public final static int S_SetBuddyListInfo_RESULTS         = 0xb3ec1;
    public final static int S_SetBuddyListInfo_CONTACTS        = 0xb3ec2;
    public final static int S_SetBuddyListInfo_BUDDY_LISTS     = 0xb3ec3;
    public final static int S_SetBuddyListInfo_BUDDY_LIST      = 0xb3ec4;

    public final static int S_InviteUserV4_ARGS                = 0xb3fc0;
    public final static int S_InviteUserV4_RESULTS             = 0xb3fc1;
    public final static int S_InviteUserV4_CONTACTS            = 0xb3fc2;
    public final static int S_InviteUserV4_CONTACT             = 0xb3fc3;

    /**
     * InviteToDownloadMC (0x40) follows InviteUserV4's layout and adds ERROR at the next index,
     * 0xc4.
     */
    public final static int S_InviteToDownloadMC_ARGS          = 0xb40c0;
    public final static int S_InviteToDownloadMC_RESULTS       = 0xb40c1;
    public final static int S_InviteToDownloadMC_CONTACTS      = 0xb40c2;
    public final static int S_InviteToDownloadMC_CONTACT       = 0xb40c3;
    public final static int S_InviteToDownloadMC_ERROR         = 0xb40c4;

    /**
     * AddBuddyV4 0x41, HandleContactRequestV4 0x44 and DeleteBuddyV4 0x43 all share the CONTACTS
     * 0xc2, BUDDIES 0xc3 and BUDDY 0xc4 layout.
     */
    public final static int S_AddBuddyV4_ARGS                  = 0xb41c0;
    public final static int S_AddBuddyV4_RESULTS               = 0xb41c1;
    public final static int S_AddBuddyV4_CONTACTS              = 0xb41c2;
    public final static int S_AddBuddyV4_BUDDIES               = 0xb41c3;
    public final static int S_AddBuddyV4_BUDDY                 = 0xb41c4;

    public final static int S_HandleContactRequestV4_ARGS      = 0xb44c0;
    public final static int S_HandleContactRequestV4_RESULTS   = 0xb44c1;
    public final static int S_HandleContactRequestV4_CONTACTS  = 0xb44c2;
    public final static int S_HandleContactRequestV4_BUDDIES   = 0xb44c3;
    public final static int S_HandleContactRequestV4_BUDDY     = 0xb44c4;

    /**
     * This group is declared after the 0x44 group although its event byte is 0x43; declaration
     * order has no effect on the values.
     */
    public final static int S_DeleteBuddyV4_ARGS               = 0xb43c0;
    public final static int S_DeleteBuddyV4_RESULTS            = 0xb43c1;
    public final static int S_DeleteBuddyV4_CONTACTS           = 0xb43c2;
    public final static int S_DeleteBuddyV4_BUDDIES            = 0xb43c3;
    public final static int S_DeleteBuddyV4_BUDDY              = 0xb43c4;

    public final static int S_DeleteChatFriendV4_ARGS          = 0xb45c0;
    public final static int S_DeleteChatFriendV4_RESULTS       = 0xb45c1;
    public final static int S_DeleteChatFriendV4_CONTACTS      = 0xb45c2;
    public final static int S_DeleteChatFriendV4_CHAT_FRIENDS  = 0xb45c3;
    public final static int S_DeleteChatFriendV4_CHAT_FRIEND   = 0xb45c4;

    /**
     * SetPresenceV4 uses event 0x37 and SetUserInfoV4 below uses 0x35, so these groups sit under
     * 0xb37 and 0xb35.
     */
    public final static int S_SetPresenceV4_ARGS               = 0xb37c0;
    public final static int S_SetPresenceV4_RESULTS            = 0xb37c1;
    public final static int S_SetPresenceV4_PRESENCE           = 0xb37c2;
    public final static int S_SetPresenceV4_BASIC              = 0xb37c3;

    public final static int S_SetUserInfoV4_ARGS               = 0xb35c0;
    public final static int S_SetUserInfoV4_RESULTS            = 0xb35c1;
    public final static int S_SetUserInfoV4_USERINFO           = 0xb35c2;
    public final static int S_SetUserInfoV4_PERSONAL           = 0xb35c3;
    public final static int S_SetUserInfoV4_CONFIGS            = 0xb35c4;
    public final static int S_SetUserInfoV4_CONFIG             = 0xb35c5;

    /**
     * AddToBlacklist 0x46 and RemoveFromBlacklistV4 0x47 have the same five-name layout, each
     * ending with BLOCKED at 0xc4.
     */
    public final static int S_AddToBlacklist_ARGS              = 0xb46c0;
    public final static int S_AddToBlacklist_RESULTS           = 0xb46c1;
    public final static int S_AddToBlacklist_CONTACTS          = 0xb46c2;
    public final static int S_AddToBlacklist_BLACKLIST         = 0xb46c3;
    public final static int S_AddToBlacklist_BLOCKED           = 0xb46c4;

    public final static int S_RemoveFromBlacklistV4_ARGS      = 0xb47c0;
    public final static int S_RemoveFromBlacklistV4_RESULTS   = 0xb47c1;
    public final static int S_RemoveFromBlacklistV4_CONTACTS  = 0xb47c2;
    public final static int S_RemoveFromBlacklistV4_BLACKLIST = 0xb47c3;
    public final static int S_RemoveFromBlacklistV4_BLOCKED   = 0xb47c4;

    /**
     * StartVoiceChat (0x50) uses six consecutive indexes, 0xc0 to 0xc5.
     */
    public final static int S_StartVoiceChat_ARGS             = 0xb50c0;
    public final static int S_StartVoiceChat_RESULTS          = 0xb50c1;
    public final static int S_StartVoiceChat_VOICE_CHAT       = 0xb50c2;
    public final static int S_StartVoiceChat_USERS            = 0xb50c3;
    public final static int S_StartVoiceChat_USER             = 0xb50c4;
    public final static int S_StartVoiceChat_FAILED_USERS     = 0xb50c5;


    /**
     * MatchFriends has event 0x4f, one below StartVoiceChat, although it is declared after it.
     */
    public final static int S_MatchFriends_ARGS                = 0xb4fc0;
    public final static int S_MatchFriends_RESULTS             = 0xb4fc1;
    public final static int S_MatchFriends_PAGE_SIZE           = 0xb4fc2;
    public final static int S_MatchFriends_CONDITIONS          = 0xb4fc3;
    public final static int S_MatchFriends_RETURN_FIELDS       = 0xb4fc4;
    public final static int S_MatchFriends_FRIENDS             = 0xb4fc5;
    public final static int S_MatchFriends_FRIEND              = 0xb4fc6;


    /**
     * The event byte 0x52 belongs to PGGetGroupList, not to PGGroupList 0x53. As a result,
     * S_PGGetGroupList_GROUP 0xb52c3 and BN_PGGroupList_GROUP 0x353c5 differ in both method and
     * event.
     */
    public final static int S_PGGetGroupList_ARGS              = 0xb52c0;
    public final static int S_PGGetGroupList_RESULTS           = 0xb52c1;
    public final static int S_PGGetGroupList_GROUP_LIST        = 0xb52c2;
    public final static int S_PGGetGroupList_GROUP             = 0xb52c3;

    public final static int S_PGSearchGroup_ARGS               = 0xb55c0;
    public final static int S_PGSearchGroup_RESULTS            = 0xb55c1;
    public final static int S_PGSearchGroup_GROUP              = 0xb55c2;
    public final static int S_PGSearchGroup_CONDITION          = 0xb55c3;
    public final static int S_PGSearchGroup_RESULT_FIELDS      = 0xb55c4;
    public final static int S_PGSearchGroup_GROUPS             = 0xb55c5;

    /**
     * This is the one S_ group with no 0xc1 code: GROUP takes 0xc2, RESULT 0xc3 and STATUS_CODE
     * 0xc4.
     */
    public final static int S_PGApplyGroup_ARGS                = 0xb56c0;
    public final static int S_PGApplyGroup_RESULT              = 0xb56c3;
    public final static int S_PGApplyGroup_GROUP               = 0xb56c2;
    public final static int S_PGApplyGroup_STATUS_CODE         = 0xb56c4;

    public final static int S_PGCancelApplication_ARGS         = 0xb57c0;
    public final static int S_PGCancelApplication_RESULTS      = 0xb57c1;
    public final static int S_PGCancelApplication_APPLICATIONS = 0xb57c2;
    public final static int S_PGCancelApplication_APPLICATION  = 0xb57c3;

    public final static int S_PGQuitGroup_ARGS                 = 0xb58c0;
    public final static int S_PGQuitGroup_RESULTS              = 0xb58c1;
    public final static int S_PGQuitGroup_GROUP                = 0xb58c2;

    public final static int S_PGInviteJoinGroup_ARGS             = 0xb59c0;
    public final static int S_PGInviteJoinGroup_RESULTS          = 0xb59c1;
    public final static int S_PGInviteJoinGroup_GROUP            = 0xb59c2;
    public final static int S_PGInviteJoinGroup_USER             = 0xb59c3;

    /**
     * PGHandleInviteJoinGroup 0x5a defines three codes, with HANDLE at 0xc2.
     */
    public final static int S_PGHandleInviteJoinGroup_ARGS        = 0xb5ac0;
    public final static int S_PGHandleInviteJoinGroup_RESULTS     = 0xb5ac1;
    public final static int S_PGHandleInviteJoinGroup_HANDLE      = 0xb5ac2;


    public final static int S_PGGetGroupMembers_ARGS              = 0xb5bc0;
    public final static int S_PGGetGroupMembers_RESULTS           = 0xb5bc1;
    public final static int S_PGGetGroupMembers_GROUP             = 0xb5bc2;
    public final static int S_PGGetGroupMembers_MEMBER            = 0xb5bc3;

    /**
     * PGGetPersonalInfo 0x5d is declared before PGUpdatePersonalInfo 0x5c. Both use
     * PERSONAL_PROPERTIES 0xc2 and PERSONAL_PROPERTY 0xc3, so matching names differ by 0x100, as
     * in 0xb5dc2 and 0xb5cc2.
     */
    public final static int S_PGGetPersonalInfo_ARGS               = 0xb5dc0;
    public final static int S_PGGetPersonalInfo_RESULTS            = 0xb5dc1;
    public final static int S_PGGetPersonalInfo_PERSONAL_PROPERTIES = 0xb5dc2;
    public final static int S_PGGetPersonalInfo_PERSONAL_PROPERTY   = 0xb5dc3;

    public final static int S_PGUpdatePersonalInfo_ARGS               = 0xb5cc0;
    public final static int S_PGUpdatePersonalInfo_RESULTS            = 0xb5cc1;
    public final static int S_PGUpdatePersonalInfo_PERSONAL_PROPERTIES = 0xb5cc2;
    public final static int S_PGUpdatePersonalInfo_PERSONAL_PROPERTY   = 0xb5cc3;

    public final static int S_PGHandleApplication_ARGS              = 0xb5ec0;
    public final static int S_PGHandleApplication_RESULTS           = 0xb5ec1;
    public final static int S_PGHandleApplication_AUTHORIZES        = 0xb5ec2;
    public final static int S_PGHandleApplication_AUTHORIZE         = 0xb5ec3;

    /**
     * PGCreateGroup, PGDeleteGroup and PGDeleteGroupMember take events 0x65 to 0x67, above the
     * 0x52 to 0x5f range of the other PG groups, so their codes start at 0xb65c0.
     */
    public final static int S_PGCreateGroup_ARGS                    = 0xb65c0;
    public final static int S_PGCreateGroup_RESULTS                 = 0xb65c1;
    public final static int S_PGCreateGroup_GROUP                   = 0xb65c2;
    public final static int S_PGCreateGroup_GROUP_LIST_VERSION      = 0xb65c3;


    public final static int S_PGDeleteGroup_ARGS                    = 0xb66c0;
    public final static int S_PGDeleteGroup_RESULTS                 = 0xb66c1;
    public final static int S_PGDeleteGroup_GROUP                   = 0xb66c2;


    public final static int S_PGDeleteGroupMember_ARGS              = 0xb67c0;
    public final static int S_PGDeleteGroupMember_RESULTS           = 0xb67c1;
    public final static int S_PGDeleteGroupMember_GROUP             = 0xb67c2;
    public final static int S_PGDeleteGroupMember_MEMBER            = 0xb67c3;

    /**
     * GROUPS takes 0xc2 and GROUP takes 0xc3, the reverse of their declaration order.
     */
    public final static int S_PGGetGroupInfo_ARGS                   = 0xb5fc0;
    public final static int S_PGGetGroupInfo_RESULT                 = 0xb5fc1;
    public final static int S_PGGetGroupInfo_GROUP                  = 0xb5fc3;
    public final static int S_PGGetGroupInfo_GROUPS                 = 0xb5fc2;

    /*
	 * Open event
	 */
    public final static int O_CAPS                                = 0xd00c3;
    /**
     * O_CAPS 0xd00c3 and O_VOICE_CLIP 0xd00c2 use event 0x00, while the ShareContent group below
     * uses 0x49. So O_CAPS and O_ShareContent_CAPS 0xd49c3 share index 0xc3 but differ by 0x4900.
     */
    public final static int O_VOICE_CLIP                          = 0xd00c2;

      /*
      *   P_Share_Content
      */
    public final static int O_ShareContent_SHARE_CONTENT               = 0xd49c2;
    /**
     * These indexes run from 0xc3 to 0xc7 in declaration order, following SHARE_CONTENT at 0xc2.
     */
    public final static int O_ShareContent_CAPS               = 0xd49c3;
    public final static int O_ShareContent_CLIENT               = 0xd49c4;
    public final static int O_ShareContent_FILEINFO               = 0xd49c5;
    public final static int O_ShareContent_TRANSMIT               = 0xd49c6;
    public final static int O_ShareContent_FILE               = 0xd49c7;

      /*
       * M_SMS
       */
    public final static int M_PGSendCatSMS_RESULTS               = 0x64EC1;
    public final static int M_PGSendCatSMS_ERROR               = 0x64EC2;
    public final static int M_PGSendSMS_RESULTS               = 0x64DC1;
    public final static int M_PGSendSMS_ERROR               = 0x64DC2;
    public final static int M_SendCatSMS_RESULTS               = 0x64CC1;
    public final static int M_SendCatSMS_ERROR               = 0x64CC2;
    public final static int M_SendSMS_RESULTS               = 0x64BC1;
    public final static int M_SendSMS_ERROR               = 0x64BC2;
    public final static int M_ShareContent_RESULTS               = 0x649C1;
    public final static int M_ShareContent_ACTION               = 0x649C2;
    public final static int M_ShareContent_FILE               = 0x649C3;
    public final static int M_ShareContent_ERROR               = 0x649C4;
    public final static int M_CatMsg_RESULTS               = 0x64AC1;
    public final static int M_CatMsg_ERROR               = 0x64AC2;
    /**
     * M_RESULTS and M_ERROR use event 0x00, so they repeat the 0xc1 and 0xc2 indexes of the groups
     * above under a different event byte.
     */
    public final static int M_RESULTS             = 0x600c1;
    public final static int M_ERROR               = 0x600c2;

    /**
     * system_message (0x51) starts at MSG 0xc2 and has no 0xc0 or 0xc1 code.
     */
    public final static int M_system_message_MSG                   = 0x651c2;
    public final static int M_system_message_VALIDITY              = 0x651c3;
    public final static int M_system_message_CONTENT               = 0x651c4;
    public final static int M_system_message_URL                   = 0x651c5;

    /*
	 * Notification root element
	 */
    public final static int R_BASIC                     = 0x900c9;
    /**
     * All R_ codes use event 0x00. By value they run from 0xc0 to 0xd4, skipping 0xcc, 0xcd and
     * 0xd3, and they are not declared in value order, so check the whole list before taking a new
     * index.
     */
    public final static int R_ARGS                      = 0x900c0;
    public final static int R_RESULTS                   = 0x900c1;
    public final static int R_CAPS                      = 0x900c3;
    public final static int R_DEVICE                    = 0x900c2;
    public final static int R_EVENTS                    = 0x900c4;
    public final static int R_ACTIONS                   = 0x900ce;
    public final static int R_CONTACT_LIST              = 0x900c7;
    public final static int R_PRESENCE                  = 0x900c8;
    public final static int R_USER_INFO                 = 0x900c5;
    public final static int R_PERSONAL                  = 0x900c6;
    public final static int R_CLIENT                    = 0x900cb;
    public final static int R_GROUP_LIST               = 0x900ca;
    public final static int R_ACTION                    = 0x900cf;
    public final static int R_ERRORS             = 0x900d0;
    public final static int R_ERROR             = 0x900d1;
    public final static int R_CREDENTIALS               = 0x900d2;
    public final static int R_IMSI               = 0x900d4;

    // KeepAlive
    public final static int R_KeepAlive_ACTIONS         = 0x933c4;
    /**
     * KeepAlive is the only named event with codes under R_'s method nibble 0x9. R_KeepAlive_ARGS
     * 0x933c0 sits 0x3300 above R_ARGS 0x900c0 because only the event byte 0x33 differs.
     */
    public final static int R_KeepAlive_ACTION          = 0x933c5;
    public final static int R_KeepAlive_ARGS            = 0x933c0;
    public final static int R_KeepAlive_RESULTS         = 0x933c1;
    public final static int R_KeepAlive_CREDENTIALS     = 0x933c2;
    public final static int R_KeepAlive_CREDENTIAL      = 0x933c3;
    public final static int R_KeepAlive_ERRORS          = 0x933c6;
    public final static int R_KeepAlive_ERROR           = 0x933c7;

    /*
	 * SUB
	 */
    public final static int SUB_PresenceV4_ARGS            = 0xc3bc0;
    /**
     * SUB_PresenceV4 has ARGS at 0xc0 and SUBSCRIPTION at 0xc2, with no 0xc1 code.
     */
    public final static int SUB_PresenceV4_SUBSCRIPTION    = 0xc3bc2;

    // Presence Container
    public final static int ATT_SUB_PresenceV4_SELF        = 0xc3b80;
    /**
     * ATT_ indexes count from 0x80, so SELF 0xc3b80 sits 0x40 below SUB_PresenceV4_ARGS 0xc3bc0
     * under the same method and event.
     */
    public final static int ATT_SUB_PresenceV4_BUDDY       = 0xc3b81;
    public final static int ATT_SUB_PresenceV4_VERSION     = 0xc3b82;


    public final static int ATT_S_SetContactInfoV4_USER_ID           = 0xb3a80;
    public final static int ATT_S_SetContactInfoV4_LOCAL_NAME        = 0xb3a81;
    public final static int ATT_S_SetContactInfoV4_ONLINE_NOTIFY     = 0xb3a82;
    public final static int ATT_S_SetContactInfoV4_FEIKE_READ_VERSION = 0xb3a83;
    public final static int ATT_S_SetContactInfoV4_PERMISSION        = 0xb3a84;
    public final static int ATT_S_SetContactInfoV4_BUDDY_LISTS       = 0xb3a85;
    public final static int ATT_S_SetContactInfoV4_CONTACT_LIST_VERSION = 0xb3a86;
    /**
     * STATUS_CODE at 0x87 is the highest attribute index. Indexes 0x88 to 0xbf remain free before
     * attribute codes would reach this group's 0xc0 element range.
     */
    public final static int ATT_S_SetContactInfoV4_STATUS_CODE       = 0xb3a87;


}
