package cn.com.prinofen.store;

import android.net.Uri;

/**
 * URIs of the tables and views of PrinofenProvider. Each URI is baseUri plus the name of the
 * table in prinofen2.db (PrinofenDatabaseHelper), so getLastPathSegment() gives the table name;
 * an id appended with ContentUris addresses one row. The upper-case names are other names of
 * the same URIs that some callers use.
 */
public class ProviderUris {

    public static final String AUTHORITY = "cn.com.prinofen.provider";

    public static final Uri baseUri = Uri.parse("content://" + AUTHORITY);

    /**
     * 用户配置项表
     */
    public static class ShareInfo {
        public static final String shareInfo = "share_info";
    }

    public static final Uri shareInfoUri = table(ShareInfo.shareInfo);
    public static final Uri userUri = table("user");
    public static final Uri navNodeUri = table("nav_node");
    public static final Uri navInfoUri = table("nav_info");
    public static final Uri contactUri = table("contact");
    public static final Uri dgroupUri = table("dgroup");
    public static final Uri dgroupMemberUri = table("dgroup_member");
    public static final Uri dgroupRelationshipUri = table("dgroup_relationship");
    public static final Uri pgGroupUri = table("pg_group");
    public static final Uri groupMemberUri = table("group_member");
    public static final Uri pgGroupCategroyUri = table("pg_group_categroy");
    public static final Uri newBulkSmsMessageUri = table("new_bulk_sms_message");
    /** Settings of the phone's SMS threads: thread_id, top_time (0 = not pinned), ismove. */
    public static final Uri smsMessageUri = table("sms_message");
    public static final Uri richTextMessageUri = table("rich_text_message");
    public static final Uri actUri = table("act");
    public static final Uri systemMessageUri = table("system_message");
    public static final Uri systemContactUri = table("system_contact");
    public static final Uri systemContactGroupUri = table("system_contact_group");
    public static final Uri systemContactRelationUri = table("system_contact_relation");
    public static final Uri recommendFriendsUri = table("recommend_friends");
    public static final Uri contactGroupUri = table("contact_group");
    public static final Uri contactGroupRelationUri = table("contact_group_relation");
    public static final Uri smsbibleTabUri = table("smsbible_tab");
    public static final Uri smsbibleMessageUri = table("smsbible_message");
    public static final Uri publicPlatformUri = table("public_platform");
    public static final Uri publicPlatformCategoryUri = table("public_platform_category");
    public static final Uri openapiUri = table("openapi");
    public static final Uri homenetworkMemberUri = table("homenetwork_member");
    public static final Uri vnetPlanListUri = table("vnet_plan_list");
    public static final Uri caiyunMsgUri = table("caiyun_msg");
    public static final Uri blacklistUri = table("blacklist");
    public static final Uri cloudMessageUri = table("cloud_message");
    public static final Uri recentlyExpressionUri = table("recently_expression");
    public static final Uri textEggsUri = table("text_eggs");
    public static final Uri templateUri = table("template");
    public static final Uri conversationBgSetUri = table("conversation_bg_set");
    public static final Uri conversationBgUri = table("conversation_bg");
    public static final Uri shopExpressionUri = table("shop_expression");
    public static final Uri bubblesUri = table("bubbles");
    public static final Uri qrCodeUri = table("qr_code");
    public static final Uri groupFileTransUri = table("group_file_trans");
    public static final Uri expressionListUri = table("expression_list");
    public static final Uri attentionContactUri = table("attention_contact");
    public static final Uri atGroupMemberUri = table("at_group_member");
    public static final Uri enterpriseUri = table("enterprise");
    public static final Uri enterpriseArchitectureUri = table("enterprise_architecture");
    public static final Uri enterpriseContactUri = table("enterprise_contact");
    public static final Uri audiosMessageUri = table("audios_message");
    public static final Uri recentConversationUri = table("recent_conversation");
    public static final Uri messageUri = table("message");
    public static final Uri messageViewUri = table("message_view");
    public static final Uri contactGroupViewUri = table("contact_group_view");

    public static final Uri CONTACT_URI = contactUri;
    public static final Uri CONTACTS_URI = contactUri;
    public static final Uri MESSAGE_URI = messageUri;
    public static final Uri CHAT_MESSAGE_URI = messageUri;
    public static final Uri CONVERSATION_DETAIL_URI = messageUri;
    public static final Uri CONVERSATION_DATA_URI = messageUri;
    public static final Uri MESSAGE_DETAILS_URI = messageUri;
    public static final Uri conversationMessageUri = richTextMessageUri;
    public static final Uri chatMessageViewUri = messageViewUri;
    public static final Uri CONVERSATION_URI = recentConversationUri;
    public static final Uri RECENT_CONVERSATION_URI = recentConversationUri;
    public static final Uri CONVERSATIONS_CONTENT_URI = recentConversationUri;
    public static final Uri MESSAGE_LIST_URI = recentConversationUri;
    public static final Uri recentContactUri = recentConversationUri;
    public static final Uri GROUP_MEMBER_URI = groupMemberUri;
    public static final Uri PGROUP_MEMBER_URI = groupMemberUri;
    public static final Uri GROUP_URI = pgGroupUri;
    public static final Uri PGROUP_URI = pgGroupUri;
    public static final Uri PG_GROUP_URI = pgGroupUri;
    public static final Uri DGROUP_URI = dgroupUri;
    public static final Uri DG_GROUP_URI = dgroupUri;
    public static final Uri USER_URI = userUri;
    public static final Uri USER_INFO_URI = userUri;
    public static final Uri BLACK_LIST_URI = blacklistUri;
    public static final Uri blackListUri = blacklistUri;
    public static final Uri CLOUD_MESSAGE_URI = cloudMessageUri;
    public static final Uri CONTACT_GROUP_URI = contactGroupUri;
    public static final Uri SMSBIBLE_MESSAGE_URI = smsbibleMessageUri;
    public static final Uri audioMessageUri = audiosMessageUri;
    public static final Uri CAIYUN_URI = caiyunMsgUri;
    public static final Uri RICHMESSAGE_URI = richTextMessageUri;
    public static final Uri RICH_TEXT_MESSAGE_URI = richTextMessageUri;
    public static final Uri SYSTEM_CONTACT_URI = systemContactUri;
    public static final Uri ETP_DEPARTMENT_URI = enterpriseArchitectureUri;
    public static final Uri BULK_SMS_URI = newBulkSmsMessageUri;
    public static final Uri RECENT_EXPRESSION_URI = recentlyExpressionUri;
    public static final Uri ROAM_EMOTION_URI = shopExpressionUri;

    private static Uri table(String name) {
        return Uri.withAppendedPath(baseUri, name);
    }
}
