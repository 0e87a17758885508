package com.obvalin.beside.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * The beside server settings: the base address that every request url starts with, the client
 * version sent with each request, and the addresses and app key of the message platform (bop)
 * for the test and the live environment. The url methods read BASE_URL when called, so a base set
 * later applies to them at once; urls built earlier (such as those of {@link HttpUrl}) are moved
 * to the current base by {@link #replaceUrl(String)}.
 */
public class Config {

    private static final String TAG = "Config";

    /**
     * The base this class starts with; the urls of HttpUrl are built on the base current when
     * HttpUrl is first used, which the start may already have changed (Account sets one).
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/mbeside/";

    public static String BASE_URL = DEFAULT_BASE_URL;

    /** Every base set so far, for {@link #replaceUrl(String)}. */
    private static final List<String> sBases = new ArrayList<String>(Arrays.asList(DEFAULT_BASE_URL));

    /** The client version that the server sees. */
    public static String VERSION_NAME = "1.0";

    /** The build of the beside module, shown on the settings screens. */
    public static String VERSION = "1";

    /** Message platform (bop) socket address, file server and app key for the live service. */
    private static final String BOP_ONLINE_MSPC = "127.0.0.1:9000";
    private static final String BOP_ONLINE_NCFTP = "http://127.0.0.1:8080/ncftp/";
    private static final String BOP_ONLINE_APPKEY = "beside";

    /** The same for the test environment. */
    private static final String BOP_TEST_MSPC = "127.0.0.1:9001";
    private static final String BOP_TEST_NCFTP = "http://127.0.0.1:9081/ncftp/";
    private static final String BOP_TEST_APPKEY = "besidetest";

    private static boolean sBopTest;

    public static void setBase(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            sBases.add(BASE_URL);
        }
    }

    public static String getBase() {
        return BASE_URL;
    }

    /**
     * Takes the base address that the host app handed over, if any. Screens call this when they
     * open, with the current user's id.
     */
    public static void initBaseUrl(Context context, String userId) {
        String base = PrinofenBesideChannel.getChannelInstance().getBesideBaseUrl();
        if (!TextUtils.isEmpty(base) && !base.equals(BASE_URL)) {
            setBase(base);
        }
        LogSystem.d(TAG, "initBaseUrl user " + userId + ", base " + BASE_URL);
    }

    /**
     * Moves a url built on an earlier base to the current base; other urls stay as they are.
     */
    public static String replaceUrl(String url) {
        for (String base : sBases) {
            if (url != null && !base.equals(BASE_URL) && url.startsWith(base)) {
                return BASE_URL + url.substring(base.length());
            }
        }
        return url;
    }

    public static void setBopTest() {
        sBopTest = true;
    }

    public static void setBopOnline() {
        sBopTest = false;
    }

    /** The system property "bop.mspc.url", when set, points the socket at another machine. */
    public static String getBOPMSPC() {
        return System.getProperty("bop.mspc.url", sBopTest ? BOP_TEST_MSPC : BOP_ONLINE_MSPC);
    }

    /** The system property "bop.ncftp.url", when set, points the file server at another machine. */
    public static String getBOPNCFP() {
        return System.getProperty("bop.ncftp.url", sBopTest ? BOP_TEST_NCFTP : BOP_ONLINE_NCFTP);
    }

    public static String getBOPAPPkey() {
        return sBopTest ? BOP_TEST_APPKEY : BOP_ONLINE_APPKEY;
    }

    public static String get_broadcast_list_around_url() {
        return BASE_URL + "broadcast/listaround?";
    }

    public static String get_broadcast_list_all_url() {
        return BASE_URL + "broadcast/listall?";
    }

    public static String get_broadcast_list_other_url() {
        return BASE_URL + "broadcast/listother?";
    }

    public static String get_broadcast_list_mark_url() {
        return BASE_URL + "broadcast/listmark?";
    }

    public static String get_broadcast_list_friend_url() {
        return BASE_URL + "broadcast/listfriend?";
    }

    public static String get_broadcast_map_around_url() {
        return BASE_URL + "broadcast/maparound?";
    }

    public static String get_broadcast_list_rich() {
        return BASE_URL + "broadcast/listrich?";
    }

    public static String get_group_boradcast_list_all_url() {
        return BASE_URL + "group/allbroadcast?";
    }

    public static String get_my_all_group_all_broadcast_url() {
        return BASE_URL + "group/getgrouplistwithlatestbc?";
    }

    public static String get_group_rich_broadcast() {
        return BASE_URL + "group/listrich?";
    }

    public static String send_broadcast_json_ur() {
        return BASE_URL + "broadcast/create?";
    }

    public static String send_group_broadcast_json_url() {
        return BASE_URL + "group/createbroadcast?";
    }

    public static String upload_broadcast_attachment() {
        return BASE_URL + "broadcast/upload?";
    }

    public static String send_broadcast_comment_url() {
        return BASE_URL + "comment/add?";
    }

    public static String send_group_boradcast_add_comment_url() {
        return BASE_URL + "group/addcomment?";
    }

    public static String delete_broadcast_comment_url() {
        return BASE_URL + "comment/delete?";
    }

    public static String delete_group_boradcast_comment_url() {
        return BASE_URL + "group/deletecomment?";
    }

    public static String delete_broadcast_url() {
        return BASE_URL + "broadcast/delete?";
    }

    public static String delete_group_boradcast_url() {
        return BASE_URL + "group/deletebroadcast?";
    }

    public static String getPraiseListUrl() {
        return BASE_URL + "broadcast/praiselist?";
    }

    public static String getGroupPraiseListUrl() {
        return BASE_URL + "group/praiselist?";
    }

    public static String getSetTopBroadcast() {
        return BASE_URL + "group/settopbroadcast?";
    }

    public static String getDeleteTopBroadcast() {
        return BASE_URL + "group/deltopbroadcast?";
    }

    public static String getDeleteGroupBcByAdminUri() {
        return BASE_URL + "group/adminremovebroadcast?";
    }

    public static String getShareDynamic2Group() {
        return BASE_URL + "group/transpond?";
    }

    public static String getBroadcastThemeList() {
        return BASE_URL + "broadcast/themelist?";
    }

    public static String getGroupThemeList() {
        return BASE_URL + "group/themelist?";
    }

    public static String getThemeBroadcastList() {
        return BASE_URL + "broadcast/getthemebroadcast?";
    }

    public static String getThemeBroadcastListByTitle() {
        return BASE_URL + "broadcast/getthemebytitle?";
    }

    public static String getThemeGroupBroadcastList() {
        return BASE_URL + "group/getthemebroadcast?";
    }

    public static String getThemeGroupBroadcastListByTitle() {
        return BASE_URL + "group/getthemebytitle?";
    }

    public static String groupTopTheme() {
        return BASE_URL + "group/toptheme?";
    }

    public static String groupRemoveTopTheme() {
        return BASE_URL + "group/removetoptheme?";
    }

    public static String getTopicSendUrl() {
        return BASE_URL + "broadcast/sendtopic?";
    }

    public static String beside_person_url() {
        return BASE_URL + "person/personlist?";
    }

    public static String beside_person_map_url() {
        return BASE_URL + "person/maparound?";
    }

    public static String beside_group_url() {
        return BASE_URL + "group/around?";
    }

    public static String beside_group_map_url() {
        return BASE_URL + "group/maparound?";
    }

    public static String beside_group_add_url() {
        return BASE_URL + "group/join?";
    }

    public static String beside_recommendsame_friend_url() {
        return BASE_URL + "group/recommendsamefriend?";
    }

    public static String beside_relate_me_group_url() {
        return BASE_URL + "group/relatedme?";
    }

    public static String mark_group_url() {
        return BASE_URL + "group/markgroup?";
    }

    public static String my_group_url() {
        return BASE_URL + "group/mygroup?";
    }

    public static String create_group_url() {
        return BASE_URL + "group/create?";
    }

    public static String get_groupinfo_detail() {
        return BASE_URL + "group/detail?";
    }

    public static String set_group_visual() {
        return BASE_URL + "group/setvisual?";
    }

    public static String get_group_marker() {
        return BASE_URL + "group/getmarker?";
    }

    public static String get_group_photoalbum() {
        return BASE_URL + "group/photoalbum?";
    }

    public static String get_group_photoalbum_oneday() {
        return BASE_URL + "group/photoalbumoneday?";
    }

    public static String upload_group_cover_image_url() {
        return BASE_URL + "group/uploadbgimage?";
    }

    public static String getGroupTypeList() {
        return BASE_URL + "group/typelist?";
    }

    public static String getSimpleGroupsUrl() {
        return BASE_URL + "group/simplegrouplist?";
    }

    public static String sendGroupPhonesUrl() {
        return BASE_URL + "group/sendphones?";
    }

    public static String get_marker_myaround_url() {
        return BASE_URL + "marker/around?";
    }

    public static String my_attention_markers_url() {
        return BASE_URL + "marker/myattention?";
    }

    public static String query_marker_by_keyword() {
        return BASE_URL + "marker/query?";
    }

    public static String pay_attention_to_marker_url() {
        return BASE_URL + "marker/attention?";
    }

    public static String create_landmarker_url() {
        return BASE_URL + "marker/create?";
    }

    public static String get_user_share_position_switch() {
        return BASE_URL + "person/getsharepositionswitch?";
    }

    public static String close_user_share_position() {
        return BASE_URL + "person/closeshareposition?";
    }

    public static String getVisitorList() {
        return BASE_URL + "person/visitorlist?";
    }

    public static String getFavorMeOrOtherList() {
        return BASE_URL + "person/favorlist?";
    }

    public static String getFootPrint() {
        return BASE_URL + "person/footprint?";
    }

    public static String getFriendGroupingListUrl() {
        return BASE_URL + "person/getfriendgrouplist?";
    }

    public static String getFriendImpressListUri() {
        return BASE_URL + "person/impresslist?";
    }

    public static String addFriendImpressUri() {
        return BASE_URL + "person/addimpress?";
    }

    public static String getEducationInfoUri() {
        return BASE_URL + "person/getschool?";
    }

    public static String getWorkInfoListUri() {
        return BASE_URL + "person/getworkinfo?";
    }

    public static String modifyWorkInfoUri() {
        return BASE_URL + "person/modifyworkinfo?";
    }

    public static String getBlackList() {
        return BASE_URL + "person/getblacks?";
    }

    public static String getRemoveBlack() {
        return BASE_URL + "person/removeblack?";
    }

    public static String getShieldList() {
        return BASE_URL + "person/getshields?";
    }

    public static String getRemoveShield() {
        return BASE_URL + "person/removeshield?";
    }

    public static String getAttentions() {
        return BASE_URL + "person/getattentions?";
    }

    public static String getRemoveAttention() {
        return BASE_URL + "person/removeattention?";
    }

    public static String getVest() {
        return BASE_URL + "person/getvest?";
    }

    public static String getCreateVest() {
        return BASE_URL + "person/createvest?";
    }

    public static String getVestSwitch() {
        return BASE_URL + "person/getvestswitch?";
    }

    public static String getSetVestSwitch() {
        return BASE_URL + "person/setvestswitch?";
    }
}
