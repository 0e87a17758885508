/*
 * Declares a table of numeric ids for user actions and screens: the broadcast list and detail,
 * publishing, groups, topics, personal pages, help, search, chat room and recording. Every member
 * is a public static final long, and there are no methods, no state and no call order. Ids for one
 * screen usually share their leading digits, and many screens reuse their zero-ending base value
 * as their back-button id. Nine-digit values fit in an int and widen to long, while ten-digit
 * values carry an L suffix. Each field is a compile-time constant, so javac copies its value into
 * every class that reads it, and a changed value takes effect only after those classes are
 * recompiled.
 */
package com.obvalin.beside.utils.prinofen;

/**
 * 定义行为号码
 */
public class BehaviorNumberId {

    // 来往广播
    public static final long BESIDE_BROADCAST_LIST = 160200000; // 来往广播列表 -

    /**
     * Same value as BESIDE_BROADCAST_LIST (160200000), so the screen id doubles as its back-button
     * id. Code that maps an incoming id back to a constant, whether with == or with a map keyed by
     * value, finds one entry for both. Java switch does not accept long, so none of these ids can
     * be used directly as case labels.
     */
    public static final long BESIDE_BROADCAST_LIST_BACK = 160200000; // 1、返回按钮

    /**
     * No constant here takes 160200001, so the ids after the base are not a dense sequence:
     * refresh is base + 2 (160200002) and load-more is base + 3. Look values up by name rather
     * than computing offsets from the base.
     */
    public static final long BESIDE_BROADCAST_LIST_REFRESH = 160200002; // 2、刷新来往列表

    public static final long BESIDE_BROADCAST_LIST_LOAD_MORE = 160200003; // 3、加载更多列表

    /**
     * The ordinal 4 in the trailing comment is only a label; the value jumps to 160200014. The
     * five switch and highlight actions that follow run from 160200014 to 160200018 without gaps.
     */
    public static final long BESIDE_BROADCAST_LIST_AMIGO_DYNAMIC = 160200014; // 4、切换到朋友动态

    public static final long BESIDE_BROADCAST_LIST_BESIDE_DYNAMIC = 160200015; // 5、切换到身边动态

    public static final long BESIDE_BROADCAST_LIST_ALL_DYNAMIC = 160200016; // 6、切换到全部动态

    public static final long BESIDE_BROADCAST_LIST_CLICK_DYNAMIC_FLOATING_LAYER = 160200017; // 7、点击动态条

    public static final long BESIDE_BROADCAST_LIST_CLOSE_DYNAMIC_FLOATING_LAYER = 160200018; // 8、关闭高亮条

    /**
     * 160200019 is also the value of BESIDE_BROADCAST_DETAIL_ZAN further down. The detail-screen
     * constants reuse many numbers from this 1602 list, so a recorded 160200019 alone does not
     * tell which of the two actions happened.
     */
    public static final long BESIDE_BROADCAST_LIST_SEND_BROADCAST_FAILED_LAYER = 160200019; // 9、点击发送失败的消息条

    /**
     * Shares 160200020 with BESIDE_BROADCAST_DETAIL_CANCEL_ZAN, one of the pairs where a list
     * action and a detail action carry the same number.
     */
    public static final long BESIDE_BROADCAST_LIST_PHOTO_PRIVIEW = 160200020; // 10、预览图片

    /**
     * Shares 160200021 with BESIDE_BROADCAST_DETAIL_ZAN_LIST; video play and audio play take the
     * consecutive values 160200021 and 160200022.
     */
    public static final long BESIDE_BROADCAST_LIST_VIDEO_PLAY = 160200021; // 11、点击视频播放按钮

    /**
     * Shares 160200022 with BESIDE_BROADCAST_DETAIL_SHARE, so a value comparison matches both.
     */
    public static final long BESIDE_BROADCAST_LIST_AUDIO_PLAY = 160200022; // 12、点击音频播放按钮

    /**
     * Declared after 160200022 but valued 160200013, so source order does not follow value order.
     * The trailing ordinal 14 also differs from the value's last digits.
     */
    public static final long BESIDE_BROADCAST_LIST_PRESS_PORTRAIT = 160200013; // 14、点按头像

    /**
     * 160200028 is also BESIDE_BROADCAST_DETAIL_PHOTO_CHANGED. It differs from
     * BESIDE_BROADCAST_LIST_PRESS_PORTRAIT (160200013), so pressing and clicking the portrait are
     * told apart by value.
     */
    public static final long BESIDE_BROADCAST_LIST_CLICK_PORTRAIT = 160200028; // 点击头像

    /**
     * Same value as BESIDE_BROADCAST_DETAIL_MORE_SPECIAL_ATTENTION (160200032).
     */
    public static final long BESIDE_BROADCAST_LIST_FILTER_GROUP = 160200032; // 筛选分组

    /**
     * Uses the 1623 prefix of the group broadcast list rather than 1602. Its value, 162300000,
     * equals BESIDE_GROUP_BROADCAST_LIST, declared under the group theme heading.
     */
    public static final long BESIDE_BROADCAST_LIST_GROUP = 162300000; // 群广播列表

    /**
     * 162300008 falls in the same 1623 run as BESIDE_GROUP_BROADCAST_LIST_BACK (162300001) and its
     * siblings, next to BESIDE_BROADCAST_GROUP_RESEND (162300009).
     */
    public static final long BESIDE_BROADCAST_LIST_GROUP_AUDIO_PLAY = 162300008; // 群广播列表点击音频播放按钮

    /**
     * Valued 160200012, one below BESIDE_BROADCAST_LIST_PRESS_PORTRAIT, although it is declared
     * later and carries ordinal 15.
     */
    public static final long BESIDE_BROADCAST_LIST_REPLY_SEND_BUTTON = 160200012; // 15、回复界面发送按钮

    /**
     * First ten-digit id here. 3270400001 exceeds Integer.MAX_VALUE (2147483647), so the L suffix
     * is required; without it the literal is an int and javac rejects it as too large. The 32704
     * run continues without gaps to 3270400011L.
     */
    public static final long BESIDE_BROADCAST_LIST_PRESS_PHOTO = 3270400001L; // 16、长按照片

    /**
     * A separate like id from BESIDE_BROADCAST_ZAN (160200033). The two sit in different number
     * ranges, so a filter on one value does not match the other.
     */
    public static final long BESIDE_BROADCAST_LIST_MAKER = 3270400002L; // 17、赞

    public static final long BESIDE_BROADCAST_LIST_DETAIL = 3270400003L; // 18、详情

    /**
     * Video browse (3270400004L), save (005) and back (006) are consecutive, mirroring the image
     * trio 3270400007L to 3270400009L.
     */
    public static final long BESIDE_BROADCAST_LIST_VIDEO = 3270400004L; // 19、浏览视频

    public static final long BESIDE_BROADCAST_LIST_VIDEO_SAVE = 3270400005L; // 20、保存视频

    public static final long BESIDE_BROADCAST_LIST_VIDEO_BACK = 3270400006L; // 21、浏览视频返回视频播放失败界面

    public static final long BESIDE_BROADCAST_LIST_IMAGE = 3270400007L; // 22、浏览图片

    public static final long BESIDE_BROADCAST_LIST_IMAGE_SAVE = 3270400008L; // 23、保存图片

    public static final long BESIDE_BROADCAST_LIST_IMAGE_BACK = 3270400009L; // 24、浏览图片返回图片加载失败界面

    /**
     * Left and right swipes take 3270400010L and 3270400011L, the last two values of the 32704
     * run.
     */
    public static final long BESIDE_BROADCAST_LIST_IMAGE_LEFT = 3270400010L; // 25、浏览图片向左滑动

    public static final long BESIDE_BROADCAST_LIST_IMAGE_RIGHT = 3270400011L; // 26、浏览图片向右滑动

    // 发布广播
    public static final long BESIDE_BROADCAST_MORE = 160200045; // 36、点击“更多”按钮

    /**
     * 160200046 follows BESIDE_BROADCAST_MORE (160200045). The menu entries valued 046 to 050 are
     * consecutive, while BESIDE_BROADCAST_SHARE_CARD sits just below at 160200044.
     */
    public static final long BESIDE_BROADCAST_MORE_SPECIAL_ATTENTION = 160200046; // 37、特别关注

    /**
     * Differs from BESIDE_BROADCAST_DETAIL_MORE_COMMENTS (160200025); the list and detail screens
     * use different numbers for more comments.
     */
    public static final long BESIDE_BROADCAST_MORE_COMMENTS = 160200039; // 38、更多评论

    public static final long BESIDE_BROADCAST_SHARE_CARD = 160200044; // 39、分享名片

    /**
     * Values 160200047 to 160200050 line up in order with the ordinals 40 to 43, one stretch where
     * the comment ordinal and the value rise together.
     */
    public static final long BESIDE_BROADCAST_MORE_NO_WATCH_TA = 160200047; // 40、不看他的广播

    public static final long BESIDE_BROADCAST_MORE_REFUSE_TA_WATCH = 160200048; // 41、拒绝他看我的广播

    public static final long BESIDE_BROADCAST_MORE_REPORT_TA_BROADCAST = 160200049; // 42、举报他的广播

    public static final long BESIDE_BROADCAST_MORE_DELETE_BROADCAST = 160200050; // 43、删除广播

    /**
     * 160200033 is also BESIDE_BROADCAST_DETAIL_MORE_NO_WATCH_TA, so a like on the list and
     * not-watch on the detail screen share one number.
     */
    public static final long BESIDE_BROADCAST_ZAN = 160200033; // 44、赞

    /**
     * Shares 160200035 with BESIDE_BROADCAST_DETAIL_MORE_REPORT_TA_BROADCAST.
     */
    public static final long BESIDE_BROADCAST_ZAN_LIST = 160200035; // 45、赞列表

    /**
     * Shares 160200036 with BESIDE_BROADCAST_DETAIL_MORE_DELETE_BROADCAST.
     */
    public static final long BESIDE_BROADCAST_SHARE = 160200036; // 46、分享

    /**
     * 160200052 is the highest value in the publish section. No constant here takes 160200053 to
     * 160200055, and the share-to-broadcast options later resume at 160200056.
     */
    public static final long BESIDE_BROADCAST_SHARE_BROADCAST = 160200052; // 47、分享广播

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_CLICK_THEME (160200037).
     */
    public static final long BESIDE_BROADCAST_SHARE_PRINOFEN = 160200037; // 48、分享他的广播到飞信好友

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_SHARE_BROADCAST (160200038).
     */
    public static final long BESIDE_BROADCAST_SHARE_GROUP_BROADCAST = 160200038; // 49、分享他的广播到群

    /**
     * 160200026 equals BESIDE_BROADCAST_DETAIL_USER_NAME. It also differs from
     * BESIDE_SEND_BROADCAST_SEND_BUTTON (160400012), which is the publish button's id on the
     * publish screen itself.
     */
    public static final long BESIDE_BROADCAST_SEND_BROADCAST = 160200026; // 50、发布广播

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_SHARE_PRINOFEN (160200023).
     */
    public static final long BESIDE_BROADCAST_RESEND = 160200023; // 51、重发消息

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_MORE_COMMENTS (160200025).
     * BESIDE_SEND_BROADCAST_ADD_EMU and BESIDE_BROADCAST_DETAIL_ADD_EMU use yet other values.
     */
    public static final long BESIDE_BROADCAST_ADD_EMU = 160200025; // 52、添加表情按钮

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_SHARE_GROUP_BROADCAST (160200024).
     */
    public static final long BESIDE_BROADCAST_DELETE_FAILED = 160200024; // 53、删除失败的消息

    /**
     * Same number as BESIDE_BROADCAST_DETAIL_CLICK_PHOTO (160200027).
     */
    public static final long BESIDE_BROADCAST_LIST_COMMENT_COMMENT = 160200027; // 54、点击具体赞或评论

    /**
     * The three quick actions take 160200029, 160200030 and 160200031. These equal
     * BESIDE_BROADCAST_DETAIL_CLICK_SIGN_MARK, BESIDE_BROADCAST_DETAIL_SHARE_CARD and
     * BESIDE_BROADCAST_DETAIL_MORE_MORE respectively.
     */
    public static final long BESIDE_BROADCAST_QUICK_SEND_BROADCAST = 160200029; // 55、快速发布广播

    public static final long BESIDE_BROADCAST_QUICK_SEND_PHOTO = 160200030; // 56、快速上传图片

    public static final long BESIDE_BROADCAST_QUICK_SEND_SIGN = 160200031; // 57、快速签到

    /**
     * 160200042 belongs to no other constant in this class, unlike
     * BESIDE_BROADCAST_DETAIL_PHOTO_CHANGED, which reuses 160200028.
     */
    public static final long BESIDE_BROADCAST_PHOTO_CHANGED = 160200042; // 58、切换图片

    /**
     * The sign mark click is 160200043 on the list but 160200029 on the detail screen.
     */
    public static final long BESIDE_BROADCAST_CLICK_SIGN_MARK = 160200043; // 59、点击签到mark点

    public static final long BESIDE_BROADCAST_CLICK_THEME = 160200051; // 60、点击动态栏的文字

    /**
     * This id (160200041) and BESIDE_BROADCAST_USER_NAME (160200040) are declared in reverse value
     * order.
     */
    public static final long BESIDE_BROADCAST_CLICK_PHOTO = 160200041; // 61、点击图片

    public static final long BESIDE_BROADCAST_USER_NAME = 160200040; // 62、点击头像或用户名

    /**
     * Shares 160200034 with BESIDE_BROADCAST_DETAIL_MORE_REFUSE_TA_WATCH. The like and cancel-like
     * pair here is 160200033 and 160200034.
     */
    public static final long BESIDE_BROADCAST_CANCEL_ZAN = 160200034; // 63、取消赞

    // 签到
    public static final long BESIDE_BROADCAST_SIGNIN_BACK = 160200096; // 返回

    /**
     * The sign-in ids run from 160200096 to 160200099, directly after the last marketing value,
     * 160200095. Unlike most screens, the back id 160200096 is not a zero-ending base.
     */
    public static final long BESIDE_BROADCAST_SIGNIN_REFRESH = 160200097; // 刷新

    public static final long BESIDE_BROADCAST_SIGNIN_MORE = 160200098; // 更多

    public static final long BESIDE_BROADCAST_SIGNIN_SEND = 160200099; // 发送

    // 广播列表运营内容
    public static final long BESIDE_BROADCAST_MARKET_TOPIC_CLICK_PHOTO = 160200069; // 话题：点击图片

    /**
     * The marketing ids form one gap-free run of 27 values, 160200069 to 160200095, in declaration
     * order: topic 069 to 073, activity 074 to 079, recommended account 080 to 085, promoted app
     * 086 to 090, banner 091, and recommended relationship 092 to 095.
     */
    public static final long BESIDE_BROADCAST_MARKET_TOPIC_CLICK_TOPIC_NAME = 160200070; // 话题：点击话题名

    public static final long BESIDE_BROADCAST_MARKET_TOPIC_CLICK_TOPIC_INTRODUCTION = 160200071; // 话题：点击话题介绍

    public static final long BESIDE_BROADCAST_MARKET_TOPIC_CLICK_TOPIC_BLANK = 160200072; // 话题：点击空白处

    public static final long BESIDE_BROADCAST_MARKET_TOPIC_CLICK_PARTICIPATE = 160200073; // 话题：点击参与

    /**
     * The activity and recommended-account cards use the same six targets in the same order, so
     * their values differ by a fixed 6: portrait is 160200074 for activity and 160200080 for
     * account.
     */
    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_PORTRAIT = 160200074; // 活动：点击头像

    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_NICKNAME = 160200075; // 活动：点击昵称

    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_TIME = 160200076; // 活动：点击时间

    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_TEXT = 160200077; // 活动：点击文字

    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_PHOTO = 160200078; // 活动：点击图片

    public static final long BESIDE_BROADCAST_MARKET_ACTIVITY_CLICK_BLANK = 160200079; // 活动：点击空白处

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_PORTRAIT = 160200080; // 推荐账号：点击头像

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_NICKNAME = 160200081; // 推荐账号：点击昵称

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_TIME = 160200082; // 推荐账号：点击时间

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_TEXT = 160200083; // 推荐账号：点击文字

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_PHOTO = 160200084; // 推荐账号：点击图片

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_ACCOUNT_CLICK_BLANK = 160200085; // 推荐账号：点击空白处

    /**
     * The promoted app card has five targets, 160200086 to 160200090, and is the only card here
     * with a download action.
     */
    public static final long BESIDE_BROADCAST_MARKET_PROMOTE_APP_CLICK_PHOTO = 160200086; // 推广应用：点击图片

    public static final long BESIDE_BROADCAST_MARKET_PROMOTE_APP_CLICK_NAME = 160200087; // 推广应用：点击名称

    public static final long BESIDE_BROADCAST_MARKET_PROMOTE_APP_CLICK_INTRODUCTION = 160200088; // 推广应用：点击介绍

    public static final long BESIDE_BROADCAST_MARKET_PROMOTE_APP_CLICK_BLANK = 160200089; // 推广应用：点击空白处

    public static final long BESIDE_BROADCAST_MARKET_PROMOTE_APP_CLICK_DOWNLOAD = 160200090; // 推广应用：点击下载

    /**
     * The banner has a single id, 160200091.
     */
    public static final long BESIDE_BROADCAST_MARKET_BANNER_CLICK_PHOTO = 160200091; // 横幅：点击图片

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_RELATIONSHIP_CLICK_PORTRAIT = 160200092; // 推荐关系：点击头像

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_RELATIONSHIP_CLICK_NAME = 160200093; // 推荐关系：点击名字

    /**
     * Adding a friend from a recommendation is 160200094. BESIDE_PERSONAL_CONTACT_LIST_ADDFRI and
     * the other personal add-friend ids sit in the separate 1620 range.
     */
    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_RELATIONSHIP_ADD_FRIEND = 160200094; // 推荐关系：加好友

    public static final long BESIDE_BROADCAST_MARKET_RECOMMEND_RELATIONSHIP_SHOW_ALL = 160200095; // 推荐关系：查看全部

    /**
     * Screen id 162400000 for the group-scene detail page. Here the back button has its own value,
     * 162400001, instead of reusing the base.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP = 162400000; // 来往消息详情页——群场景

    /**
     * The 144 in the trailing comment is an ordinal; the value is base + 1.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_BACK = 162400001; // 144.返回按钮

    // 详情界面
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_REPLY = 162400002; // 145.点击具体评论的@文字

    /**
     * 162400003 is followed in value by BESIDE_BROADCAST_DETAIL_GROUP_MORE at 162400005; no
     * constant here takes 162400004.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_REPLY_DYM = 162400003; // 146.回复动态

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_MORE = 162400005; // 148.点击更多的按钮

    /**
     * The more-menu delete and report take 162400006 and 162400007, directly after the menu id
     * itself.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_MORE_DELETE = 162400006; // 149.删除好友的广播

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_MORE_REPORT = 162400007; // 150.举报好友的广播

    /**
     * Each delete has its own dialog-cancel id one higher: own comment is 162400008 with cancel
     * 162400009, and another's comment is 162400010 with cancel 162400011.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_DELETE_SELF_COMMENT = 162400008; // 151.删除自己的评论

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_DELETE_SELF_COMMENT_CANCLE = 162400009; // 152.对话框取消

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_DELETE_OTHER_COMMENT = 162400010; // 153.删除他人的评论

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_DELETE_OTHER_COMMENT_CANCLE = 162400011; // 154.对话框取消

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_ADD_EMU = 162400012; // 155.添加表情

    /**
     * Clicks on the source group, the group name or the theme all map to this one value,
     * 162400013.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_SOURCEGROUP = 162400013; // 156.点击来源群,群名或者主题

    /**
     * The owner and admin actions run from 162400014 to 162400017, with pin and unpin as the last
     * pair.
     */
    public static final long BESIDE_BROADCAST_DETAIL_GROUP_MANAGER_DEL_BROADCAST = 162400014; // 157.群主和管理员删除广播

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_MANAGER_DEL_COMMENT = 162400015; // 158.群主和管理员删除评论

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_TOP = 162400016; // 159.群主和管理员置顶

    public static final long BESIDE_BROADCAST_DETAIL_GROUP_TOP_CANCEL = 162400017; // 160.取消置顶

    /**
     * The plain broadcast detail screen uses the 1603 range. Most of its action ids near the end
     * of the class, such as BESIDE_BROADCAST_DETAIL_ZAN, use 1602 values instead.
     */
    public final static long BESIDE_BROADCAST_DETAIL = 160300000; // 广播详情界面

    /**
     * Equals BESIDE_BROADCAST_DETAIL (160300000), following the base-as-back pattern.
     */
    public final static long BESIDE_BROADCAST_DETAIL_BACK = 160300000; // 返回按钮

    /**
     * 160300009 is declared before 160300007 and 160300008. No constant here takes 160300001 to
     * 160300006.
     */
    public final static long BESIDE_BROADCAST_DETAIL_LOAD_MORE_REPLY = 160300009; // 加载更多评论按钮

    public final static long BESIDE_BROADCAST_DETAIL_REPLY_COMMON = 160300007; // 点击具体评论的@文字

    public final static long BESIDE_BROADCAST_DETAIL_SEND_BUTTON = 160300008; // 点击回复界面的发送按钮

    public final static long BESIDE_BROADCAST_DETAIL_CLICK_MORE = 160300010; // 点击更多

    /**
     * Menu delete and report are 160300011 and 160300012, right after the more click at 160300010.
     * The delete confirmation's cancel follows at 160300013.
     */
    public final static long BESIDE_BROADCAST_DETAIL_CLICK_MORE_DELETE = 160300011; // 更多--删除

    public final static long BESIDE_BROADCAST_DETAIL_CLICK_MORE_REPORT = 160300012; // 更多--举报

    public final static long BESIDE_BROADCAST_DETAIL_DELETE_NO_BUTTON = 160300013; // 删除--点击取消

    /**
     * Own-reply delete is 160300014 with cancel 160300015, then another's reply is 160300016 with
     * cancel 160300017. BESIDE_BROADCAST_DETAIL_ADD_EMU continues the run at 160300018.
     */
    public final static long BESIDE_BROADCAST_DETAIL_DELETE_MY_REPLY = 160300014; // 删除自己的评论

    public final static long BESIDE_BROADCAST_DETAIL_DELETE_MY_REPLY_NO_BUTTON = 160300015; // 删除自己的评论--点击取消

    public final static long BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY = 160300016; // 删除他人的评论

    public final static long BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY_NO_BUTTON = 160300017; // 删除他人的评论--点击取消

    /**
     * 3270300014L extends the reply run from BESIDE_REPLY_BACK (3270300001L) to
     * BESIDE_BROADCAST_DELETE_NO_BUTTON (3270300013L), declared near the end.
     */
    public final static long BESIDE_REPORT_BROADCAST = 3270300014L; // 举报广播界面点击举报按钮

    /**
     * The recording screen's id, 160600000, is reused by BESIDE_VIDEORECORD_PRESS_SCREENRECORD, so
     * entering the screen and pressing to record share one number.
     */
    public final static long BESIDE_VIDERRECORD_MAIN = 160600000; // 视频录制界面

    public final static long BESIDE_VIDEORECORD_PRESS_SCREENRECORD = 160600000; // 按住屏幕开始录制视频

    /**
     * The record actions run from 160600001 to 160600005 with no gaps. The confirmation dialogs
     * for giving up and re-recording use the separate 32707 range, starting with
     * BESIDE_VIDEORECORD_GIVEUP_YES.
     */
    public final static long BESIDE_VIDEORECORD_EXITBUTTON = 160600001; // 退出视频录制界面

    public final static long BESIDE_VIDEORECORD_SWITCHCAMERA = 160600002; // 切换前后拍视频界面

    public final static long BESIDE_VIDEORECORD_STOPRECORD = 160600003; // 停止录制视频

    public final static long BESIDE_VIDEORECORD_RERECORD = 160600004; // 重新录制视频

    public final static long BESIDE_VIDEORECORD_YESBUTTON = 160600005; // 选择视频，完成视频录制，退出界面

    /**
     * Screen id 160700000 is reused by BESIDE_TAKE_PHOTO_TAKE, so opening the camera screen and
     * taking a shot carry the same number.
     */
    public final static long BESIDE_TAKE_PHOTO_MAIN = 160700000; // 拍照界面

    public final static long BESIDE_TAKE_PHOTO_TAKE = 160700000; // 拍照

    public final static long BESIDE_TAKE_PHOTO_TAKE_CANCEL = 160700001; // 取消重拍

    /**
     * Cancel (160700001), select (160700002) and filter (160700003) follow the shared base.
     */
    public final static long BESIDE_TAKE_PHOTO_TAKE_SEND = 160700002; // 选择照片

    public final static long BESIDE_TAKE_PHOTO_FILTER = 160700003; // 滤镜效果

    /**
     * Screen id 160400000 is also BESIDE_SEND_BROADCAST_BACK.
     */
    public final static long BESIDE_SEND_BROADCAST_MAIN = 160400000; // 发布广播主界面

    public final static long BESIDE_SEND_BROADCAST_BACK = 160400000; // 返回按钮

    /**
     * Valued 160400002. The value 160400001 belongs to BESIDE_SEND_BROADCAST_ANONYMOUS, declared
     * much later.
     */
    public final static long BESIDE_SEND_BROADCAST_TYPE_BUTTON = 160400002; // 识别到的标签

    /**
     * The six type choices take 160400003 to 160400008 in this order: question, food, travel,
     * tattle, movies, others.
     */
    public final static long BESIDE_SEND_BROADCAST_TYPE_QUESTION = 160400003; // 类型-提问

    public final static long BESIDE_SEND_BROADCAST_TYPE_CATE = 160400004; // 类型-美食

    public final static long BESIDE_SEND_BROADCAST_TYPE_TRAVEL = 160400005; // 类型-旅游

    public final static long BESIDE_SEND_BROADCAST_TYPE_TATTLE = 160400006; // 类型-吐槽

    public final static long BESIDE_SEND_BROADCAST_TYPE_MOVIES = 160400007; // 类型-影视

    public final static long BESIDE_SEND_BROADCAST_TYPE_OTHERS = 160400008; // 类型-其他

    /**
     * Marker, video, picture and publish are 160400009 to 160400012.
     * BESIDE_SEND_BROADCAST_DEL_MARKER sits apart at 160400026.
     */
    public final static long BESIDE_SEND_BROADCAST_CHOOSE_MARKER = 160400009; // 选择mark点按钮

    public final static long BESIDE_SEND_BROADCAST_VIDEO_RECORD = 160400010; // 视频录制

    public final static long BESIDE_SEND_BROADCAST_ADD_PICTURE = 160400011; // 图片添加

    public final static long BESIDE_SEND_BROADCAST_SEND_BUTTON = 160400012; // 发布按钮

    @Deprecated
    public static final long BESIDE_SEND_BROADCAST_EDIT_CONTENT = 3270500004L; // 编辑内容

    /**
     * Video preview (160400013) and its delete (160400014) use the 1604 range, but returning from
     * the preview uses 3270500018L from the 32705 range.
     */
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO = 160400013; // 预览视频

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO_BACK = 3270500018L; // 预览视频界面--返回发送广播界面

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO_DEL = 160400014; // 预览视频--点击“删除”，删除视频

    /**
     * Picture preview (160400016) and delete (160400017) pair up like the video ones. Back and the
     * two swipes take 3270500021L, 3270500024L and 3270500025L.
     */
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE = 160400016; // 预览图片

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_DEL = 160400017; // 预览图片--删除

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_BACK = 3270500021L; // 预览照片界面--返回发送广播界面

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_SLIDE_LEFT = 3270500024L; // 预览照片--向左滑动

    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_SLIDE_RIGHT = 3270500025L; // 预览照片--向右滑动

    /**
     * Give-up (160400019) and its cancel (160400020) are adjacent. This screen's own back button
     * is the base, 160400000.
     */
    public static final long BESIDE_SEND_BROADCAST_BACK_GIVEUP = 160400019; // 放弃编辑返回

    public static final long BESIDE_SEND_BROADCAST_BACK_CANCEL = 160400020; // 取消放弃返回

    public static final long BESIDE_SEND_BROADCAST_DEL_MARKER = 160400026; // 删除mark点

    /**
     * Valued 160400023. The ids that follow are declared out of value order: ADD_EMU (160400029)
     * comes before RECORD_AUDIO (160400028).
     */
    public static final long BESIDE_SEND_BROADCAST_RETURN_KEYBORD = 160400023; // 回车换行

    /**
     * This screen has two emoji ids, this one (160400029) and BESIDE_SEND_BROADCAST_ADD_EMU2
     * (160400036); a filter on one does not match the other.
     */
    public final static long BESIDE_SEND_BROADCAST_ADD_EMU = 160400029; // 添加表情按钮

    public static final long BESIDE_SEND_BROADCAST_RECORD_AUDIO = 160400028; // 录制语音

    public static final long BESIDE_SEND_BROADCAST_WATCH_AUDIO = 160400030; // 试听录音

    /**
     * Visible-to-all (160400032) and friends-only (160400033) are separate from the range choices
     * BESIDE_SEND_BROADCAST_CLICK_RANGE_PUBLIC and its siblings (160400039 to 160400042).
     */
    public static final long BESIDE_SEND_BROADCAST_VISUAL_ALL = 160400032; // 所有人可见

    public static final long BESIDE_SEND_BROADCAST_VISUAL_FRIEND = 160400033; // 仅好友可见

    /**
     * Takes 160400001, the first value after the screen base.
     */
    public static final long BESIDE_SEND_BROADCAST_ANONYMOUS = 160400001; // 匿名

    /**
     * A second picture-preview id, 160400034, distinct from BESIDE_SEND_BROADCAST_PREVIEW_PICTURE
     * (160400016).
     */
    public static final long BESIDE_SEND_BROADCAST_PRE_PICTURE = 160400034; // 预览图片

    /**
     * Valued 160400043. Sync to group on the group publish screen is
     * BESIDE_SEND_BROADCAST_GROUP_SYNC_GROUP (162200022).
     */
    public static final long BESIDE_SEND_BROADCAST_SYNC_GROUP = 160400043; // 同步到群

    public static final long BESIDE_SEND_BROADCAST_CLICK_RANGE = 160400038; // 点击可见范围

    /**
     * Hot theme, manual input and the two @ ids run from 160400044 to 160400047.
     */
    public static final long BESIDE_SEND_BROADCAST_HOT_THEME_SELECT = 160400044; // 主题下拉列表

    public static final long BESIDE_SEND_BROADCAST_INPUT_HOT_THEME = 160400045; // 手动输入标签（移动活动）

    public static final long BESIDE_SEND_BROADCAST_AT = 160400046; // 输入@符号

    public static final long BESIDE_SEND_BROADCAST_AT_COMMENT = 160400047; // 评论中输入@符号

    public static final long BESIDE_SEND_BROADCAST_ADD_EMU2 = 160400036; // 添加表情

    public static final long BESIDE_SEND_BROADCAST_CLICK_THEME = 160400037; // 发布主题过程中只记录一次接口

    /**
     * HD picture (160400035) is one below ADD_EMU2 (160400036) in value, although it is declared
     * after it.
     */
    public static final long BESIDE_SEND_BROADCAST_HD_PICTURE = 160400035; // 高清图

    public static final long BESIDE_SEND_BROADCAST_CLICK_RANGE_PUBLIC = 160400039; // 可见范围内只记录一次

    /**
     * 160400065 is the highest id in the 1604 range here, one above
     * BESIDE_SEND_BROADCAST_GROUP_PUCLIC.
     */
    public static final long BESIDE_SEND_BROADCAST__GROUP_ONLY = 160400065; // 仅群成员可见

    /**
     * The range choices by value are: click range 160400038, public 039, friend 040, grouping 041,
     * only me 042.
     */
    public static final long BESIDE_SEND_BROADCAST_CLICK_RANGE_FRIEND = 160400040; // 可见范围内只记录一次

    public static final long BESIDE_SEND_BROADCAST_CLICK_RANGE_GROUPING = 160400041; // 可见范围内只记录一次

    public static final long BESIDE_SEND_BROADCAST_CLICK_RANGE_ONLY_ME = 160400042; // 仅自己可见

    /**
     * Although named GROUP, the values 160400061 to 160400064 stay in the 1604 range of the normal
     * publish screen. The group publish screen itself starts at BESIDE_SEND_BROADCAST_GROUP_MAIN
     * (162200000).
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP = 160400061; // 发布广播主页

    public static final long BESIDE_SEND_BROADCAST_GROUP_BACKING = 160400062; // 返回按钮,回到身边

    public static final long BESIDE_SEND_BROADCAST_GROUP_FINISH = 160400063; // 点击效果完成按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_PUCLIC = 160400064; // 全部可见

    /**
     * Group publish screen id 162200000; its back button is 162200001 rather than the base.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_MAIN = 162200000; // 发布广播主界面

    public static final long BESIDE_SEND_BROADCAST_GROUP_BACK = 162200001; // 返回按钮

    /**
     * No constant takes 162200002. Video (162200003), picture (004) and publish (005) follow.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_RECORD_VIDEO = 162200003; // 录制视频

    public static final long BESIDE_SEND_BROADCAST_GROUP_ADD_PICTURE = 162200004; // 添加图片

    public static final long BESIDE_SEND_BROADCAST_GROUP_SEND_BUTTON = 162200005; // 点击发布按钮

    /**
     * The preview done and delete pairs are 162200006/007 for video and 162200008/009 for
     * pictures.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_VIDEO_PREVIEW = 162200006; // 点击视频预览完成按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_VIDEO_PREVIEW_DELETE = 162200007; // 点击视频预览删除按钮，会跳转发布广播页

    public static final long BESIDE_SEND_BROADCAST_GROUP_PREVIEW_PICTURE = 162200008; // 点击图片查看页的完成按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_PREVIEW_PICTURE_DEL = 162200009; // 点击图片查看时，回到发布动态页，从删除按钮进

    /**
     * Give-up is 162200010 and its cancel 162200011. No constant takes 162200012, and take-photo
     * (162200013) is declared after record-audio (162200014).
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_BACK_GIVEUP = 162200010; // 点击放弃本次编辑返回

    public static final long BESIDE_SEND_BROADCAST_GROUP_BACK_CANCEL = 162200011; // 点击取消放弃本次编辑按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECORD_AUDIO = 162200014; // 点击录制音频

    public static final long BESIDE_SEND_BROADCAST_GROUP_TAKE_PHOTO = 162200013; // 点击拍照按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_ADD_EMU = 162200015; // 点击添加表情的按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_WATCH_AUDIO = 162200016; // 试听音频按钮

    /**
     * Visibility here is 162200017 for everyone and 162200018 for group members only, separate
     * from the receiver-page choices 162200029 and 162200030.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_VISUAL_ALL = 162200017; // 可见范围:所有人可见

    public static final long BESIDE_SEND_BROADCAST_GROUP_VISUAL_FRIEND = 162200018; // 可见范围:仅群成员可见

    public static final long BESIDE_SEND_BROADCAST_GROUP_HD_PHOTO = 162200019; // 在发布按钮状，选择高清图时，记：(使用方法：开关如果是打开才记录)

    public static final long BESIDE_SEND_BROADCAST_GROUP_CLICK_THEME = 162200020; // 点击话题选择区域

    /**
     * Sync to the beside column (162200021) and sync to group (162200022) are the two sync
     * toggles. No constant takes 162200023 or 162200024 before delete audio at 162200025.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_SYNC_BROADCAST = 162200021; // 同步到身边栏目

    public static final long BESIDE_SEND_BROADCAST_GROUP_SYNC_GROUP = 162200022; // 同步到群

    public static final long BESIDE_SEND_BROADCAST_GROUP_DELETE_AUDIO = 162200025; // 删除音频

    /**
     * The receiver selection flow runs from 162200026 to 162200032: open, back, done, then public,
     * members only, share to friend and share to another group.
     */
    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER = 162200026; // 跳转到广播接收人选择列表

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_BACK = 162200027; // 接收人选择页：点击返回按钮，回到发送广播详情页面

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_OK = 162200028; // 点击广播显示列表页的完成按钮

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_PUBLIC = 162200029; // 广播显示列表页：设置为公开可见

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_JUST_MEMBER = 162200030; // 广播显示列表页：设置为本群成员可见

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_SHARE_TO_FRIEND = 162200031; // 广播显示列表页：分享给指定好友

    public static final long BESIDE_SEND_BROADCAST_GROUP_RECEIVER_SHARE_TO_OTHER_GROUP = 162200032; // 广播显示列表页：分享给指定其他群

    /**
     * Base of the 1615 city-group range, and also the value of BESIDE_GROUP_BACKBUTTON.
     */
    public final static long BESIDE_GROUP_BASE = 161500000; // 同城

    public final static long BESIDE_GROUP_BACKBUTTON = 161500000; // 返回按钮

    /**
     * Refresh is 161500001 and click group 161500002. The landmark and manager group ids share the
     * 1615 range and fill most values from 161500004 to 161500016.
     */
    public final static long BESIDE_GROUP_REFRESH = 161500001; // 刷新

    public final static long BESIDE_GROUP_CLICK_GROUP = 161500002; // 点击群

    /**
     * 161500012 and 161500013 fall between the manager group values 161500011 and 161500014. The
     * tab, filter and map/list ids then run without gaps from 161500017 to 161500032.
     */
    public final static long BESIDE_GROUP_LOAD_MORE = 161500012; // 加载更多

    public final static long BESIDE_GROUP_CLICK_PORTRAIT = 161500013; // 点击用户头

    public final static long BESIDE_GROUP_HOT = 161500017; // 热点

    public final static long BESIDE_GROUP_NEARBY = 161500018; // 身边

    public final static long BESIDE_GROUP_FRIEND = 161500019; // 好友

    public final static long BESIDE_GROUP_SWITCH_TOLIST = 161500020; // 同城列表

    public final static long BESIDE_GROUP_SWITCH_TOMAP = 161500021; // 同城地图

    /**
     * The filter flow is open 161500022, distance 023, confirm 024, cancel 025.
     */
    public final static long BESIDE_GROUP_FILTER = 161500022; // 筛选

    public final static long BESIDE_GROUP_FILTER_DISTANCE = 161500023; // 距离

    public final static long BESIDE_GROUP_FILTER_OK = 161500024; // 确定

    public final static long BESIDE_GROUP_FILTER_CANCLE = 161500025; // 取消

    public final static long BESIDE_GROUP_LIST_GROUPITEM_CLICK = 161500026; // 点击列表群条目

    /**
     * Single and overlapping map heads are 161500027 and 161500028, the same split the people
     * range uses in BESIDE_PERSON_MAPHEAD_CLICK and BESIDE_PERSON_MAPHEADS_CLICK.
     */
    public final static long BESIDE_GROUP_MAP_GROUPHEAD_CLICK = 161500027; // 点击地图群头

    public final static long BESIDE_GROUP_MAP_GROUPHEADS_CLICK = 161500028; // 点击地图重叠群头

    /**
     * Hiding the card list is 161500029 and showing it is 161500030.
     */
    public final static long BESIDE_GROUP_HIDE_GROUPLIST_CARD = 161500029; // 隐藏群列表卡片

    public final static long BESIDE_GROUP_SHOW_GROUPLIST_CARD = 161500030; // 显示群列表卡片

    public final static long BESIDE_GROUP_CREATE_GROUP = 161500031; // 创建群

    public final static long BESIDE_GROUP_CARDLIST_GROUPITEM_CLICK = 161500032; // 点击列表卡片群条目

    // 查看群介绍界面
    public final static long BESIDE_GROUP_INFO = 162600000;

    /**
     * The landmark group ids 161500004, 005, 006 and 016 share the 1615 range with the city-group
     * ids above, so their values interleave with that screen's.
     */
    public final static long BESIDE_LANDMARK_GROUP = 161500004; // 地标群

    public final static long BESIDE_LANDMARK_GROUP_BACKBUTTON = 161500005; // 地标群返回按钮

    public final static long BESIDE_LANDMARK_GROUP_CLICK_GROUP = 161500006; // 地标群中点击群

    public final static long BESIDE_LANDMARK_GROUP_CLICK_PORTRAIT = 161500016; // 地标群点击用户头像

    /**
     * The manager group ids use 161500008 to 161500011 plus 161500014 and 161500015, with 015
     * declared before 014.
     */
    public final static long BESIDE_MANAGER_GROUP = 161500008; // 管理群

    public final static long BESIDE_MANAGER_GROUP_BACKBUTTON = 161500009; // 管理群返回按钮

    public final static long BESIDE_MANAGER_GROUP_ADD_MARK = 161500010; // 添加标记按钮

    public final static long BESIDE_MANAGER_GROUP_EDIT_MARK = 161500011; // 编辑标记按钮

    public final static long BESIDE_MANAGER_GROUP_CLICK_GROUP = 161500015; // 管理群点击群按钮

    public final static long BESIDE_MANAGER_GROUP_CLICK_PORTRAIT = 161500014; // 管理群点击头像按钮

    // 增加标签界面
    public final static long BESIDE_GROUP_ADD_MARKER = 162600004;

    // 查看标签界面点击更新标签之后
    public final static long BESIDE_GROUP_UPDATE_MARKER = 162600005;

    /**
     * 163100005 lies in the 1631 range shared with BESIDE_PERSONAL_TOPIC_SWITCH_STATUS (163100001)
     * and the landmark group creation ids 163100010 and 163100011.
     */
    public final static long BESIDE_GROUP_ADD_LANDMARK = 163100005; // 添加地标

    public final static long BESIDE_LANDMARK_GROUP_ADD_MY_GROUP = 163100010; // 地标群点击+按钮，新建群

    public final static long BESIDE_LANDMARK_GROUP_ADD_MY_GROUP_OK = 163100011; // 地标群点击发起群聊按钮

    // 我的群
    public final static long BESIDE_MY_GROUP = 162500000;

    /**
     * My group's base is 162500000, and its four entries take 162500001 to 162500004.
     */
    public final static long BESIDE_MY_GROUP_LIST = 162500001;

    public final static long BESIDE_MY_GROUP_DYM = 162500002;

    public final static long BESIDE_MY_GROUP_PHOTO = 162500003;

    public final static long BESIDE_MY_GROUP_PAGE = 162500004;

    // 发表群主题
    public final static long BESIDE_GROUP_BROADCAST_LIST = 162300000;

    /**
     * The group broadcast list's first actions are consecutive after its base 162300000: back
     * 162300001, refresh 002, load more 003, comment 004, portrait 005.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_BACK = 162300001;

    public final static long BESIDE_GROUP_BROADCAST_LIST_REFERSH = 162300002;

    public final static long BESIDE_GROUP_BROADCAST_LIST_LOAD_MORE = 162300003;

    public final static long BESIDE_GROUP_BROADCAST_LIST_COMMENT_BROADCAST = 162300004; // 回复动态

    public final static long BESIDE_GROUP_BROADCAST_LIST_CLICK_PORTRAIT = 162300005;

    // 点击广播
    public final static long BESIDE_GROUP_BROADCAST_LIST_COMMENT_COMMENT = 162300012;

    /**
     * Valued 162300016. The photo click ids 162300015 and 162300021 are declared further down
     * under their own headings.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST__CLICK_PROTOCOL = 162300016; // 点击运营团队内容的功能,例如皇冠、等级等

    /**
     * Like (162300017) and cancel like (162300018) are adjacent in value but declared apart.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_ZAN = 162300017; // 赞

    // 群主题列表界面

    public final static long BESIDE_GROUP_BROADCAST_LIST_SHARE_FRIEND = 162300020; // 分享给好友

    /**
     * Photo upload (162300022) and view (162300023) follow the second photo click id, 162300021.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_PHOTO_UPLOAD = 162300022; // 上传图片

    public final static long BESIDE_GROUP_BROADCAST_LIST_PHOTO_VIEW = 162300023; // 浏览图片

    public final static long BESIDE_GROUP_BROADCAST_LIST_CANCEL_ZAN = 162300018; // 取消赞

    /**
     * There are two theme click ids, 162300024 and 162300026, with the send-theme button 162300025
     * between them.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_CLICK_THEME = 162300024;

    public final static long BESIDE_GROUP_BROADCAST_LIST_SEND_THEME = 162300025; // 发布群主题按钮

    public final static long BESIDE_GROUP_BROADCAST_LIST_CLICK_THEME2 = 162300026;

    // 详情显示界面
    public final static long BESIDE_GROUP_BROADCAST_LIST_ADMIN_UP = 162300027; // 群管理员上移

    /**
     * Admin move-up (162300027) and the like list (162300028) start a consecutive run that ends at
     * the user cover id, 162300036.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_ZAN_LIST = 162300028; // 赞列表

    public final static long BESIDE_GROUP_BROADCAST_LIST_MORE = 162300029; // 更多

    public final static long BESIDE_GROUP_BROADCAST_LIST_DELETE_BROADCAST = 162300030; // 删除广播

    public final static long BESIDE_GROUP_BROADCAST_LIST_REPORT_TA_BROADCAST = 162300031; // 举报他的广播

    public final static long BESIDE_GROUP_BROADCAST_LIST_USER_NAME = 162300032; // 点击名字跳转到个人主页

    /**
     * The pin dialog is 162300033, pin 162300034 and unpin 162300035.
     */
    public final static long BESIDE_GROUP_BROADCAST_THEME_TOP_CANCEL = 162300033; // 主题点击取消置顶弹框显示

    public final static long BESIDE_GROUP_BROADCAST_TOP = 162300034; // 置顶

    public final static long BESIDE_GROUP_BROADCAST_TOP_CANCEL = 162300035; // 取消置顶

    public final static long BESIDE_GROUP_BROADCAST_USER_COVER = 162300036; // 点击用户封面

    /**
     * 162300037 is also the value of BESIDE_BROADCAST_GROUP_SHARE_FRIEND_CANCEL, declared just
     * below, so sharing to a friend and cancelling that share are one number.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_SHARE_FRIEND_1 = 162300037; // 分享给好友

    /**
     * Valued 162300038. No constant takes 162300039 before
     * BESIDE_BROADCAST_GROUP_SHARE_FRIEND_PUBLIC at 162300040.
     */
    public final static long BESIDE_GROUP_BROADCAST_LIST_SHARE_PRINOFEN = 162300038; // 分享到好友会话

    // 点击广播的图片
    public final static long BESIDE_GROUP_BROADCAST_LIST_CLICK_PHOTO = 162300015;

    // 点击广播的图片
    public final static long BESIDE_GROUP_BROADCAST_LIST_CLICK_PHOTO2 = 162300021;

    // 来往转发界面
    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_CANCEL = 162300037; // 分享给好友取消

    /**
     * The share options run from 162300040 to 162300045, ending with the share click from the
     * navigation screen.
     */
    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_PUBLIC = 162300040; // 切换成公开分享

    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_JUST_MEMBER = 162300041; // 切换成仅好友可见分享

    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_WRITE_CONTENT = 162300042; // 编辑转发内容

    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_CANCEL_GROUP = 162300043; // 分享给群请求页面取消

    public static final long BESIDE_BROADCAST_GROUP_SHARE_FRIEND_OK_GROUP = 162300044; // 分享给群页面点击确定按钮

    public static final long BESIDE_BROADCAST_GROUP_CLICK_SHARE = 162300045; // 来往导航界面点击分享

    // 广播发送失败界面
    public static final long BESIDE_BROADCAST_GROUP_RESEND = 162300009; // 重新发送按钮

    /**
     * Resend (162300009) and delete (162300010) sit in the low part of the 1623 range, next to the
     * emoji id 162300011.
     */
    public static final long BESIDE_BROADCAST_GROUP_DELETE_FAILED = 162300010; // 删除按钮

    /**
     * Valued 162300014, one below the first photo click id, 162300015.
     */
    public static final long BESIDE_BROADCAST_GROUP_SEND_BROADCAST = 162300014; // 发布广播

    // 加表情
    public static final long BESIDE_BROADCAST_GROUP_ADD_EMU = 162300011; // 添加表情

    /**
     * Belongs to the 1626 group-info range: base 162600000 (BESIDE_GROUP_INFO), all visible
     * 162600001 (declared later), members only 162600002, add marker 004 and update marker 005.
     */
    public static final long BESIDE_GROUP_VISUAL_MEMBER = 162600002; // 仅群成员可见

    // 话题点击后
    public final static long BESIDE_TOPIC_DETAIL = 162900000;

    /**
     * The topic detail actions 162900001 to 162900009 follow the base 162900000. The back button
     * is 162900007, not the base.
     */
    public final static long BESIDE_TOPIC_DETAIL_COMMENT = 162900001;

    public final static long BESIDE_TOPIC_DETAIL_DELETE = 162900002;

    public final static long BESIDE_TOPIC_DETAIL_REPORT = 162900003;

    public final static long BESIDE_TOPIC_DETAIL_CREATE_GROUP = 162900004;

    public final static long BESIDE_TOPIC_DETAIL_JOIN_GROUP = 162900005;

    public final static long BESIDE_TOPIC_DETAIL_GROUP_DYM = 162900006;

    public final static long BESIDE_TOPIC_DETAIL_BACK = 162900007;

    /**
     * Add image (162900008) and share (162900009) are declared as static final, while the lines
     * above use final static; the two modifier orders mean the same.
     */
    public static final long BESIDE_TOPIC_DETAIL_ADDIMAGE = 162900008;

    public static final long BESIDE_TOPIC_DETAIL_SHARE = 162900009;

    /**
     * Base of the 1620 personal range, equal to BESIDE_PERSONAL_BACK.
     */
    public final static long BESIDE_PERSONAL_BASE = 162000000;

    public final static long BESIDE_PERSONAL_BACK = 162000000;

    /**
     * A second back id, 162000011, distinct from BESIDE_PERSONAL_BACK (162000000).
     */
    public final static long BESIDE_PERSONAL_BACKING = 162000011;

    public final static long BESIDE_PERSONAL_PUBLISH = 162000001;

    public final static long BESIDE_PERSONAL_UPDATE_PAGE = 162000002;

    public final static long BESIDE_PERSONAL_CLICK_PHOTO = 162000003;

    public final static long BESIDE_PERSONAL_MY_DYM = 162000004; // 我的动态

    public final static long BESIDE_PERSONAL_GROUP_DYM = 162000005; // 群动态

    public final static long BESIDE_PERSONAL_BROWSE = 162000006; // 浏览查看

    public final static long BESIDE_PERSONAL_ZAN = 162000007; // 赞过查看

    public final static long BESIDE_PERSONAL_ZAN_ME = 162000008; // 赞我

    public final static long BESIDE_PERSONAL_ZAN_OTHER = 162000009; // 我赞

    /**
     * The good-review ids run from 162000015 to 162000017, and the next three are declared in
     * falling order, from 162000014 down to 162000012.
     */
    public final static long BESIDE_PERSONAL_GOOD = 162000015; // 好评展示

    public final static long BESIDE_PERSONAL_GOOD_ME = 162000016; // 好评我的

    public final static long BESIDE_PERSONAL_MY_GOOD = 162000017; // 我的好评

    public final static long BESIDE_PERSONAL_VISITOR = 162000014; // 查看访客

    public final static long BESIDE_PERSONAL_PORTRAIT = 162000013; // 查看头像

    public final static long BESIDE_PERSONAL_SETTING = 162000012; // 设置

    /**
     * Base of the 1614 people range, equal to BESIDE_PERSON_BACKBUTTON.
     */
    public final static long BESIDE_PERSON_BASE = 161400000;

    public final static long BESIDE_PERSON_BACKBUTTON = 161400000; // 返回按钮

    public final static long BESIDE_PERSON_REFRESH = 161400001; // 刷新

    public final static long BESIDE_PERSON_LOOKBUTTON = 161400002; // 添加

    public final static long BESIDE_PERSON_CLICK_PERSON = 161400003; // 详情

    /**
     * Clearing the position has confirm 161400004 and cancel 161400005.
     */
    public final static long BESIDE_PERSON_CLEAN_POSITION_OK = 161400004; // 清除位置

    public final static long BESIDE_PERSON_CLEAN_POSITION_CANCEL = 161400005; // 取消清除位置

    public final static long BESIDE_PERSON_LOAD_MORE = 161400006; // 加载更多

    public final static long BESIDE_PERSON_CLICK_PORTRAIT = 161400007; // 名片

    public final static long BESIDE_PERSON_SHARE_LOCATION = 161400008; // 分享位置

    public final static long BESIDE_PERSON_SWITCH_PAGE = 161400009; // 他的主页

    /**
     * The list and map switches are 161400010 and 161400011; the city-group equivalents are
     * 161500020 and 161500021.
     */
    public final static long BESIDE_PERSON_SWITCH_TOLIST = 161400010; // 切换到列表

    public final static long BESIDE_PERSON_SWITCH_TOMAP = 161400011; // 切换到地图

    /**
     * Filter is 161400012, with the gender (013) and time (014) options.
     */
    public final static long BESIDE_PERSON_FILTER = 161400012; // 筛选

    public final static long BESIDE_PERSON_FILTER_GENDER = 161400013; // 性别

    public final static long BESIDE_PERSON_FILTER_TIME = 161400014; // 时间

    /**
     * The result clicks and the hide-card id run from 161400015 to 161400019.
     */
    public final static long BESIDE_PERSON_LISTITEM_CLICK = 161400015; // 点击列表

    public final static long BESIDE_PERSON_MAPHEAD_CLICK = 161400016; // 点击地图头像

    public final static long BESIDE_PERSON_MAPHEADS_CLICK = 161400017; // 点击地图重叠头像

    public final static long BESIDE_PERSON_LISTCARDITEM_CLICK = 161400018; // 点击列表卡片项

    public final static long BESIDE_PERSON_HIDE_CARD = 161400019; // 隐藏卡片

    /**
     * Video playback exit is 3270700007L, with confirm 008 and cancel 009. All three need the L
     * suffix because they exceed the int range.
     */
    public final static long BESIDE_VIDEOPLAY_EXITBUTTON = 3270700007L; // 点击退出按钮--退出视频播放界面

    public final static long BESIDE_VIDEOPLAY_EXITBUTTON_YES = 3270700008L; // 退出视频播放--点击“确定”按钮

    public final static long BESIDE_VIDEOPLAY_EXITBUTTON_NO = 3270700009L; // 退出视频播放--点击“取消”按钮

    /**
     * Give up recording (3270700003L/004L) and re-record (3270700011L/012L) are yes/no pairs in
     * the 32707 range.
     */
    public final static long BESIDE_VIDEORECORD_GIVEUP_YES = 3270700003L; // 放弃录制--点击“确定”按钮

    public final static long BESIDE_VIDEORECORD_GIVEUP_NO = 3270700004L; // 放弃录制--点击“取消”按钮

    public final static long BESIDE_VIDEORECORD_RERECORD_YES = 3270700011L; // 重新录制--点击“确定”按钮

    public final static long BESIDE_VIDEORECORD_RERECORD_NO = 3270700012L; // 重新录制--点击“取消”按钮

    // 上传图片到服务器

    public final static long BESIDE_UPLOADIMAGE_CAMERABUTTON = 3270800001L; // 相机按钮

    /**
     * The upload image ids run from 3270800001L to 3270800007L. The rotate buttons 004 and 006
     * surround the back id 005.
     */
    public final static long BESIDE_UPLOADIMAGE_TAKEPICTURE = 3270800002L; // 拍照

    public final static long BESIDE_UPLOADIMAGE_PHONEALBUMS = 3270800003L; // 手机相册按钮

    public final static long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_CLOCKWISE = 3270800004L; // 照片预览界面按钮--顺时针

    public final static long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_BACK = 3270800005L; // 照片预览界面--退出

    public final static long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_COUNTERCLOCKWISE = 3270800006L; // 照片预览界面--逆时针

    public final static long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_YESBUTTON = 3270800007L; // 照片预览界面--yes按钮

    // 话题需求
    public static final long BESIDE_TOPIC_MAIN = 162700001; // 来往话题主界面

    /**
     * Topic main is 162700001, not a zero-ending base. The remaining topic main ids follow without
     * gaps from 162700002 to 162700021.
     */
    public static final long BESIDE_TOPIC_MAIN_MOVIE = 162700002; // 点击电影频道

    public static final long BESIDE_TOPIC_MAIN_GAME = 162700003; // 点击游戏频道

    public static final long BESIDE_TOPIC_MAIN_FUNNY = 162700004; // 点击搞笑频道

    public static final long BESIDE_TOPIC_MAIN_CONSTELLATION = 162700005; // 点击星座频道

    public static final long BESIDE_TOPIC_MAIN_MUSIC = 162700006; // 点击音乐频道

    public static final long BESIDE_TOPIC_MAIN_TRAVE = 162700007; // 点击旅游频道

    public static final long BESIDE_TOPIC_MAIN_FOOD = 162700008; // 点击美食频道

    public static final long BESIDE_TOPIC_MAIN_STROLL = 162700009; // 点击闲逛频道

    public static final long BESIDE_TOPIC_MAIN_REFRESH = 162700010; // 点击闲逛频道上边的刷新频道

    public static final long BESIDE_TOPIC_MAIN_GET_MORE = 162700011; // 获取更多

    /**
     * The ball on the right of the stroll channel has a general id, 162700012, plus one id per
     * subject from 162700013 to 162700017.
     */
    public static final long BESIDE_TOPIC_MAIN_NOTICETIP = 162700012; // 点击闲逛频道右边的球

    public static final long BESIDE_TOPIC_MAIN_SPORT = 162700013; // 点击闲逛频道右边的球(体育)

    public static final long BESIDE_TOPIC_MAIN_GOSSIP = 162700014; // 点击闲逛频道右边的球(八卦)

    public static final long BESIDE_TOPIC_MAIN_SELFIE = 162700015; // 点击闲逛频道右边的球(自拍)

    public static final long BESIDE_TOPIC_MAIN_MILITARY = 162700016; // 点击闲逛频道右边的球(军事)

    public static final long BESIDE_TOPIC_MAIN_READ = 162700017; // 点击闲逛频道右边的球(读书)

    /**
     * Entertainment (162700018) and theme list (162700019) separate the first entertainment click
     * from other theme-list clicks.
     */
    public static final long BESIDE_TOPIC_MAIN_ENTERTAINMENT = 162700018; // 首次点击“闲逛”标签下的“娱乐”频道

    public static final long BESIDE_TOPIC_MAIN_THEMELIST = 162700019; // 点击“闲逛”下的主题列表（非娱乐）

    public static final long BESIDE_TOPIC_MAIN_HOTTOPIC = 162700020; // 点击新添加的热点话题

    public static final long BESIDE_TOPIC_MAIN_CURTAIN = 162700021; // 点击主题首页广播列表的页码圆点

    /**
     * The topic notice base is 163300000, with a single clear-all id, 163300001.
     */
    public static final long BESIDE_TOPIC_NOTICE = 163300000; // 来往话题通知

    public static final long BESIDE_TOPIC_NOTICE_CLEAR_ALL = 163300001; // 点击清空所有通知

    /**
     * The topic composition base is 163000000, with picture, audio, video and expression at
     * 163000001 to 163000004.
     */
    public static final long BESIDE_SEND_TOPIC_LIST = 163000000; // 话题结合界面

    public static final long BESIDE_SEND_TOPIC_LIST_ADD_PICTURE = 163000001; // 图片

    public static final long BESIDE_SEND_TOPIC_LIST_ADD_AUDIO = 163000002; // 音频

    public static final long BESIDE_SEND_TOPIC_LIST_ADD_VIDEO = 163000003; // 视频

    public static final long BESIDE_SEND_TOPIC_LIST_ADD_EXPRESSION = 163000004; // 表情

    /**
     * Delete (163000005), describe (006), clear (007) and send (008) close the run.
     */
    public static final long BESIDE_SEND_TOPIC_LIST_DELETE_MARKER = 163000005; // 点击录制的图片或音频或视频缩略图右上角，就删除内容(同时删除缩略图，表情icon等)

    public static final long BESIDE_SEND_TOPIC_LIST_ADD_CONTENT = 163000006; // 在描述框输入描述

    public static final long BESIDE_SEND_TOPIC_LIST_SEND_CLEAR = 163000007; // 点击清除按键(清除描述框里边的文字)

    public static final long BESIDE_SEND_TOPIC_LIST_SEND = 163000008; // 发送

    // 来往话题大厅
    public static final long BESIDE_TOPIC_TYPE_LIST_LOAD_MORE = 162800004; // 点击话题大厅列表页：点击下拉

    /**
     * 162800002 is also BESIDE_NOTICE_LONGCLICK. The hall's load-more, 162800004, likewise equals
     * BESIDE_NOTICE_LONGCLICK_CANCEL.
     */
    public static final long BESIDE_TOPIC_TYPE_LIST_SEND_TOPIC = 162800002; // 话题发送界面的主题描写

    public static final long BESIDE_TOPIC_TYPE_TOPIC_SHARE = 162800007; // 主题分享

    public static final long BESIDE_TOPIC_TYPE_LIST_GROUP = 162800006; // 跳转的标题地址

    /**
     * The hall base is 162800000; the hall ids 000 to 007 are declared out of order.
     */
    public static final long BESIDE_TOPIC_TYPE_LIST = 162800000; // 点击话题大厅

    public static final long BESIDE_TOPIC_TYPE_LIST_HEAD_VIEW = 162800001; // 点击发话题

    public static final long BESIDE_TOPIC_TYPE_LIST_REFERSH = 162800003; // 点击话题大厅列表页：刷新按钮 *

    public static final long BESIDE_TOPIC_TYPE_LIST_THEMELIST = 162800005; // 点击广播段落，跳转主题列表

    // 黄金版本设置来往界面
    public static final long BESIDE_SETTING_STRANGER_OPEN = 163500008;

    /**
     * The setting switches pair open and close: stranger 163500008/009, contacts 010/011, foot
     * 012/013, then upload contact 014 and upload now 015.
     */
    public static final long BESIDE_SETTING_STRANGER_CLOSE = 163500009;

    public static final long BESIDE_SETTING_CONTACTS_OPEN = 163500010;

    public static final long BESIDE_SETTING_CONTACTS_CLOSE = 163500011;

    public static final long BESIDE_SETTING_FOOT_OPEN = 163500012;

    public static final long BESIDE_SETTING_FOOT_CLOSE = 163500013;

    public static final long BESIDE_SETTING_UPLOAD_CONTACT = 163500014;

    public static final long BESIDE_SETTING_UPLOAD_CONTACT_NOW = 163500015;

    // 黑名单列表相关
    public final static long BESIDE_SETTING_BLOCK = 163500000;

    /**
     * The list ids 163500000 to 163500004 and their delete actions 005 to 007 come before the
     * switches above in value; together the two groups fill 163500000 to 163500015.
     */
    public final static long BESIDE_SETTING_DYM = 163500001;

    public final static long BESIDE_SETTING_WATCHED = 163500002;

    public final static long BESIDE_SETTING_STRANGER = 163500003;

    public final static long BESIDE_SETTING_FOOT = 163500004;

    public final static long BESIDE_SETTING_BLOCK_DELETE = 163500005;

    public final static long BESIDE_SETTING_DYM_DELETE = 163500006;

    public final static long BESIDE_SETTING_WATCHED_DELETE = 163500007;

    // 黄金版本话题编辑
    public static final long BESIDE_PERSONAL_TOPIC_SWITCH_STATUS = 163100001;

    /**
     * Vest edit (163100002) and list (163100003) follow switch status (163100001) in the 1631
     * range.
     */
    public static final long BESIDE_PERSONAL_TOPIC_EDIT_VEST = 163100002;

    public static final long BESIDE_PERSONAL_TOPIC_LIST = 163100003;

    /**
     * The choose-marker base, 160500000, is also BESIDE_CHOOSE_MARKER_BACK_BUTTON.
     */
    public static final long BESIDE_CHOOSE_MARKER_MAIN = 160500000; // 选择地标界面

    public static final long BESIDE_CHOOSE_MARKER_SEARCH = 160500001; // 搜索

    /**
     * Search is 160500001, show create dialog 160500002 and overlay click 160500003. The remaining
     * choose-marker actions use the 32706 range.
     */
    public static final long BESIDE_CHOOSE_MARKER_MAP_MARLER_OVERLAY_CLICK = 160500003; // 点地标点弹出列表

    public static final long BESIDE_CHOOSE_MARKER_BACK_BUTTON = 160500000; // 返回：直接退出选择地标界面

    public static final long BESIDE_CHOOSE_MARKER_CREATE_SHOW_DIALOG = 160500002; // 弹出创建dialog

    /**
     * Create is 3270600005L, marker click 006, search pick 003 and list pick 008.
     */
    public static final long BESIDE_CHOOSE_MARKER_CREATE_DO_CREATE = 3270600005L; // 点击创建按钮

    public static final long BESIDE_CHOOSE_MARKER_MAP_MARKER_CLICK = 3270600006L; // 点击地标

    public static final long BESIDE_CHOOSE_MARKER_SEARCH_SELECTED_ONE = 3270600003L; // 搜索列表点击列表项

    public static final long BESIDE_CHOOSE_MARKER_LISTVIEW_SELECTED_ONE = 3270600008L; // 地标列表点击列表项

    /**
     * The profile edit base is 163200000, with head, nickname and sex changes at 001 to 003.
     */
    public static final long BESIDE_EDIT_CEST_LIST = 163200000; // 个人信息编辑界面

    public static final long BESIDE_EDIT_CEST_LIST_CHANGE_HEAD = 163200001; // 个人头像变更

    public static final long BESIDE_EDIT_CEST_LIST_CHANGE_NICKNAME = 163200002; // 昵称变更

    public static final long BESIDE_EDIT_CEST_LIST_CHANGE_SEX = 163200003; // 性别变更

    /**
     * Valued 162600001, next to BESIDE_GROUP_VISUAL_MEMBER (162600002).
     */
    public static final long BESIDE_GROUP_VISUAL_ALL = 162600001; // 所有人可见

    /**
     * The explore ids run from 3271400001L to 3271400010L without gaps. The ordinals 16 to 25 in
     * the comments are labels, not part of the value.
     */
    public static final long BESIDE_EXPLORE_BACK_BUTTON = 3271400001L; // 16.地标群页返回按钮

    public static final long BESIDE_EXPLORE_SEARCH = 3271400002L; // 17.搜索框搜索按钮

    public static final long BESIDE_EXPLORE_SEARCH_BACK = 3271400003L; // 18.搜索框的返回箭头

    public static final long BESIDE_EXPLORE_SEARCH_DO_SEARCH = 3271400004L; // 19.搜索

    public static final long BESIDE_EXPLORE_CREATE_SHOW_DIALOG = 3271400005L; // 20.弹出创建dialog

    public static final long BESIDE_EXPLORE_CREATE_DO_CREATE = 3271400006L; // 21.点击创建按钮

    public static final long BESIDE_EXPLORE_CREATE_CANCEL_BACK = 3271400007L; // 22.返回：直接退出选择地标界面

    public static final long BESIDE_EXPLORE_MAP_MARKER_CLICK = 3271400008L; // 23.点地标

    public static final long BESIDE_EXPLORE_MAP_MARKER_OVERLAY_CLICK = 3271400009L; // 24.点地标点弹出列表

    public static final long BESIDE_EXPLORE_LISTVIEW_SELECTED_ONE = 3271400010L; // 25.点列表项

    /**
     * The notice settings take 3271700001L to 3271700005L: a back id, then one id per direction
     * for each of the two switches.
     */
    public static final long BESIDE_NOTICE_SETTING_BACKBUTTON = 3271700001L; // 33.返回按钮

    public static final long BESIDE_NOTICE_SETTING_COMMANT_ON = 3271700002L; // 34.评论和赞-关

    public static final long BESIDE_NOTICE_SETTING_COMMANT_OFF = 3271700003L; // 35.评论和赞-开

    public static final long BESIDE_NOTICE_SETTING_BOARDCAST_ON = 3271700004L; // 36.广播推荐-关

    public static final long BESIDE_NOTICE_SETTING_BOARDCAST_OFF = 3271700005L; // 37.广播推荐-开

    /**
     * Valued 3270000000L; the main navigation ids in the 32701 range follow.
     */
    public static final long BESIDE_MAIN = 3270000000L;

    /**
     * The main screen ids cover every value from 3270100001L to 3270100009L but are declared out
     * of order: more (002) comes before back (001).
     */
    public static final long BESIDE_MAIN_MORE = 3270100002L;

    public static final long BESIDE_MAIN_BACK = 3270100001L;

    public static final long BESIDE_MAIN_BESIDE_PEOPLE_NAV = 3270100007L;

    public static final long BESIDE_MAIN_BESIDE_GROUP_NAV = 3270100008L;

    public static final long BESIDE_MAIN_BESIDE_BROADCAST_NAV = 3270100003L;

    public static final long BESIDE_MAIN_BESIDE_MYMARKER_NAV = 3270100004L;

    public static final long BESIDE_MAIN_BESIDE_MYBROADCAST_NAV = 3270100005L;

    public static final long BESIDE_MAIN_BESIDE_BESIDEMAP_NAV = 3270100006L;

    public static final long BESIDE_MAIN_NOFITY__NAV = 3270100009L;

    /**
     * The notice base is 161900000, equal to BESIDE_NOTICE_BACKBUTTON.
     */
    public static final long BESIDE_NOTICE_BASE = 161900000;

    public static final long BESIDE_NOTICE_BACKBUTTON = 161900000; // 通知管理返回按钮

    /**
     * The notice ids in the 1619 range are 161900001 to 161900005. Long press, its cancel and the
     * two click ids use the 1628 range instead.
     */
    public static final long BESIDE_NOTICE_REBACK = 161900001; // 主页返回按钮

    public static final long BESIDE_NOTICE_DetailPage = 161900005; // 详情页

    public static final long BESIDE_NOTICE_LONGCLICK_DELETE = 161900004; // 列表长按键的删除键

    /**
     * Shares 162800002 with BESIDE_TOPIC_TYPE_LIST_SEND_TOPIC.
     */
    public static final long BESIDE_NOTICE_LONGCLICK = 162800002;// 主页的列表长按

    /**
     * Shares 162800004 with BESIDE_TOPIC_TYPE_LIST_LOAD_MORE.
     */
    public static final long BESIDE_NOTICE_LONGCLICK_CANCEL = 162800004;// 主页的列表的取消

    /**
     * 162800009 and 162800008 are not shared with any topic hall id, since the hall values stop at
     * 162800007.
     */
    public static final long BESIDE_NOTICE_CLICK = 162800009;// 点击一条通知

    public static final long BESIDE_NOTICE_CLICK_PORTRAIT = 162800008;// 点击头像

    /**
     * Clear all is 161900002 and its cancel 161900003.
     */
    public static final long BESIDE_NOTICE_CLEANALL = 161900002; // 清楚所有通知

    public static final long BESIDE_NOTICE_CLEANALL_CANCEL = 161900003; // 清楚所有通知取消按钮

    /**
     * The broadcast input ids run from 3270200002L to 3270200009L.
     */
    public static final long BESIDE_BROADCAST_SENDING = 3270200002L; // 发送中

    public static final long BESIDE_BROADCAST_REFRESH = 3270200003L; // 刷新

    public static final long BESIDE_BROADCAST_LOAD_MORE = 3270200004L; // 加载更多

    public static final long BESIDE_BROADCAST_VIDEO_BUTTON = 3270200005L; // 视频按钮

    public static final long BESIDE_BROADCAST_PHOTO_BUTTON = 3270200006L; // 图片按钮

    /**
     * Camera (3270200007L) and albums (3270200008L) are the two choices under the picture button,
     * 3270200006L.
     */
    public static final long BESIDE_BROADCAST_PHOTO_CAMERA_BUTTON = 3270200007L; // 图片--相机按钮

    public static final long BESIDE_BROADCAST_PHOTO_ALBUMS_BUTTON = 3270200008L; // 图片--相册按钮

    public static final long BESIDE_BROADCAST_EIDTTEXT_BUTTON = 3270200009L; // 编辑框按钮

    /**
     * Every detail id from here to BESIDE_BROADCAST_DETAIL_SHARE reuses a value already given to a
     * list or publish id in the 1602 range, except BESIDE_BROADCAST_DETAIL_ADD_EMU. This one,
     * 160200020, equals BESIDE_BROADCAST_LIST_PHOTO_PRIVIEW.
     */
    public static final long BESIDE_BROADCAST_DETAIL_CANCEL_ZAN = 160200020; // 取消点赞

    /**
     * 160200019, the same as BESIDE_BROADCAST_LIST_SEND_BROADCAST_FAILED_LAYER.
     */
    public static final long BESIDE_BROADCAST_DETAIL_ZAN = 160200019; // 赞

    /**
     * 160200021, the same as BESIDE_BROADCAST_LIST_VIDEO_PLAY.
     */
    public static final long BESIDE_BROADCAST_DETAIL_ZAN_LIST = 160200021; // 更多--赞列表

    /**
     * The only id in this detail group that uses the 1603 range; it follows
     * BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY_NO_BUTTON (160300017).
     */
    public static final long BESIDE_BROADCAST_DETAIL_ADD_EMU = 160300018; // 添加表情

    /**
     * 160200026, the same as BESIDE_BROADCAST_SEND_BROADCAST.
     */
    public static final long BESIDE_BROADCAST_DETAIL_USER_NAME = 160200026; // 点击用户名

    /**
     * 160200027, the same as BESIDE_BROADCAST_LIST_COMMENT_COMMENT.
     */
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_PHOTO = 160200027; // 点击图片

    /**
     * 160200028, the same as BESIDE_BROADCAST_LIST_CLICK_PORTRAIT.
     */
    public static final long BESIDE_BROADCAST_DETAIL_PHOTO_CHANGED = 160200028; // 切换图片

    /**
     * 160200030, the same as BESIDE_BROADCAST_QUICK_SEND_PHOTO.
     */
    public static final long BESIDE_BROADCAST_DETAIL_SHARE_CARD = 160200030; // 分享名片

    /**
     * 160200035, the same as BESIDE_BROADCAST_ZAN_LIST.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_REPORT_TA_BROADCAST = 160200035; // 举报

    /**
     * 160200034, the same as BESIDE_BROADCAST_CANCEL_ZAN.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_REFUSE_TA_WATCH = 160200034; // 拒绝他看我的广播

    /**
     * 160200023, the same as BESIDE_BROADCAST_RESEND.
     */
    public static final long BESIDE_BROADCAST_DETAIL_SHARE_PRINOFEN = 160200023; // 分享到飞信好友

    /**
     * 160200038, the same as BESIDE_BROADCAST_SHARE_GROUP_BROADCAST.
     */
    public static final long BESIDE_BROADCAST_DETAIL_SHARE_BROADCAST = 160200038; // 分享广播

    /**
     * 160200037, the same as BESIDE_BROADCAST_SHARE_PRINOFEN.
     */
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_THEME = 160200037; // 点击主题

    /**
     * 160200031, the same as BESIDE_BROADCAST_QUICK_SEND_SIGN.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_MORE = 160200031; // 点击他的更多按钮,弹出菜单

    /**
     * 160200024, the same as BESIDE_BROADCAST_DELETE_FAILED.
     */
    public static final long BESIDE_BROADCAST_DETAIL_SHARE_GROUP_BROADCAST = 160200024; // 分享到群

    /**
     * 160200025, the same as BESIDE_BROADCAST_ADD_EMU.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_COMMENTS = 160200025; // 更多评论

    /**
     * 160200032, the same as BESIDE_BROADCAST_LIST_FILTER_GROUP.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_SPECIAL_ATTENTION = 160200032; // 特别关注

    /**
     * 160200029, the same as BESIDE_BROADCAST_QUICK_SEND_BROADCAST.
     */
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_SIGN_MARK = 160200029; // 点击签到mark点

    /**
     * 160200036, the same as BESIDE_BROADCAST_SHARE.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_DELETE_BROADCAST = 160200036; // 删除他的广播

    /**
     * 160200033, the same as BESIDE_BROADCAST_ZAN.
     */
    public static final long BESIDE_BROADCAST_DETAIL_MORE_NO_WATCH_TA = 160200033; // 不看他的广播

    /**
     * 160200022, the same as BESIDE_BROADCAST_LIST_AUDIO_PLAY.
     */
    public static final long BESIDE_BROADCAST_DETAIL_SHARE = 160200022; // 分享

    /**
     * The report screen's back, edit and send take 3271200001L to 3271200003L. The report button
     * on the detail screen is BESIDE_REPORT_BROADCAST (3270300014L).
     */
    public static final long BESIDE_REPORTBROADCAST_BACKBUTTON = 3271200001L; // 1.举报广播界面返回按钮

    public static final long BESIDE_REPORTBROADCAST_EDITCONTENT = 3271200002L; // 2.编辑举报内容按钮

    public static final long BESIDE_REPORTBROADCAST_SEND = 3271200003L; // 3.发送按钮

    /**
     * The draft ids run from 3271100001L to 3271100004L; the long-press id is followed by its
     * delete and cancel outcomes.
     */
    public static final long BESIDE_SENDDRAFT_BACKBUTTON = 3271100001L; // 4.广播草稿界面返回按钮

    public static final long BESIDE_SENDDRAFT_LONGPRESS = 3271100002L; // 5.长按该草稿

    public static final long BESIDE_SENDDRAFT_LONGPRESS_DEL = 3271100003L; // 6.长按该草稿之后，点击删除

    public static final long BESIDE_SENDDRAFT_LONGPRESS_CANCEL = 3271100004L; // 7.长按该草稿之后点击取消

    /**
     * Followed-marker back is 3271300001L and click 3271300002L.
     */
    public static final long BESIDE_CANCERNMARKER_BACKBUTTON = 3271300001L; // 8.自己关注的标返回按钮

    public static final long BESIDE_CANCERNMARKER_CLICKSOMEMARKER = 3271300002L; // 9.点击关注的某一个标

    /**
     * Like (3271000001L) and unlike (3271000002L) on the marker broadcast list are adjacent
     * values.
     */
    public static final long BESIDE_MARKER_BROADCASTLIST_MAKE = 3271000001L; // 12.给广播点赞

    public static final long BESIDE_MARKER_BROADCASTLIST_UNMAKE = 3271000002L; // 12.取消赞

    /**
     * The reply ids run from 3270300001L to 3270300013L. 3270300006L (delete own reply) and
     * 3270300010L (more) are declared after larger values.
     */
    public static final long BESIDE_REPLY_BACK = 3270300001L; // 回复界面返回

    public static final long BESIDE_REPLY_COMMON = 3270300002L; // 点击具体评论

    public static final long BESIDE_REPLY_BROADCAST = 3270300003L; // 回复广播

    public static final long BESIDE_REPLY_SEND_BUTTON = 3270300004L; // 回复界面发送按钮

    public static final long BESIDE_LOAD_MORE_REPLY = 3270300005L; // 加载更多评论

    /**
     * Confirm (3270300007L) and cancel (3270300008L) are for deleting one's own reply; deleting
     * another's reply uses 3270300012L and 3270300013L.
     */
    public static final long BESIDE_DELETE_MYREPLY_YES_BUTTON = 3270300007L; // 13.删除自己的评论--点击“确定”按钮

    public static final long BESIDE_DELETE_MYREPLY_NO_BUTTON = 3270300008L; // 14.删除自己评论--点击“取消”按钮

    public static final long BESIDE_PRESS_REPLY_PHOTO = 3270300009L; // 15.按住评论的照片

    public static final long BESIDE_BROADCAST_DETAIL_MORE_DELETE = 3270300011L; // 点击更多弹出菜单按钮--“删除”按钮

    public static final long BESIDE_BROADCAST_DETAIL_MORE = 3270300010L; // 点击更多弹出菜单按钮

    public static final long BESIDE_DELETE_MYREPLY = 3270300006L; // 12.删除自己评论之后

    public static final long BESIDE_BROADCAST_DELETE_YES_BUTTON = 3270300012L; // 12.删除他的评论

    public static final long BESIDE_BROADCAST_DELETE_NO_BUTTON = 3270300013L; // 13.删除他的评论，点击取消

    /**
     * The chat room id is 164100001, not a zero-ending base; its actions continue without gaps to
     * 164100014.
     */
    public static final long BESIDE_CHATROOM = 164100001;

    public static final long BESIDE_CHATROOM_CHANGE_HEAD = 164100002; // 更改头像

    /**
     * The two gender head choices take 164100003 and 164100004, after the change-head id
     * 164100002.
     */
    public static final long BESIDE_CHATROOM_CHANGE_HEAD_MAN = 164100003; // 男生头像

    public static final long BESIDE_CHATROOM_CHANGE_HEAD_WOMAN = 164100004; // 女生头像

    public static final long BESIDE_CHATROOM_ENTER_CHATROOM = 164100005; // 进入聊天室

    public static final long BESIDE_CHATROOM_CHANGE_CHATROOM = 164100006; // 切换聊天室

    public static final long BESIDE_CHATROOM_BACK_BUTTON = 164100007; // 返回键

    public static final long BESIDE_CHATROOM_LOOK_INFO_BUTTON = 164100008; // 聊天室信息

    public static final long BESIDE_CHATROOM_UNLIKE_BUTTON = 164100009; // 不喜欢

    public static final long BESIDE_CHATROOM_SEND_AUDIO_BUTTON = 164100010; // 音频发送

    public static final long BESIDE_CHATROOM_SEND_EXPRESS_BUTTON = 164100011; // 表情发送

    /**
     * Album (164100012), image send (013) and camera (014) are the last three chat room ids.
     */
    public static final long BESIDE_CHATROOM_ADD_BUTTON = 164100012; // 相册

    public static final long BESIDE_CHATROOM_SEND_IMAGE_BUTTON = 164100013; // 图片发送

    public static final long BESIDE_CHATROOM_TAKE_PHOTO_BUTTON = 164100014; // 相机拍照

    /**
     * The personal page base is 160100000, which is also BESIDE_PERSONAL_PAGE_BACK.
     */
    public static final long BESIDE_PERSONAL_PAGE = 160100000;

    public static final long BESIDE_PERSONAL_PAGE_BACK = 160100000;

    /**
     * Share confirm (160100002) and share cancel (160100023) are far apart in value.
     */
    public static final long BESIDE_PERSONAL_PAGE_SHARE_OK = 160100002;

    public static final long BESIDE_PERSONAL_PAGE_SHARE_CANCLE = 160100023;

    /**
     * The navigation ids from 160100005 to 160100021 are not contiguous: no constant here takes
     * 160100007, 008 or 020, and taxi (160100016) is declared after media (160100017).
     */
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_PEOPLE_NAV = 160100005;

    public static final long BESIDE_PERSONAL_PAGE_BESIDE_GROUP_NAV = 160100006;

    public static final long BESIDE_PERSONAL_PAGE_BESIDE_DYNAMIC = 160100009;

    public static final long BESIDE_PERSONAL_PAGE_BESIDE_NOTIFYCATION = 160100010;

    public static final long BESIDE_PERSONAL_PAGE_BESIDE_RECOMMEND_CONTACT = 160100011;

    public static final long BESIDE_PERSONAL_PAGE_BESIDE_PERSONAL_PAGE = 160100012;

    public static final long BESIDE_PERSONAL_PAGE_MY_GROUP = 160100013;

    public static final long BESIDE_PERSONAL_PAGE_TOPIC = 160100014;

    public static final long BESIDE_PERSONAL_PAGE_DISCOVERY = 160100015;

    public static final long BESIDE_PERSONAL_PAGE_MEDIA = 160100017;

    public static final long BESIDE_PERSONAL_PAGE_TAXI = 160100016;

    public static final long BESIDE_PERSONAL_PAGE_GAME = 160100018;

    public static final long BESIDE_PERSONAL_PAGE_HELP_NAV = 160100019;

    public static final long BESIDE_PERSONAL_PAGE_GATHER_NAV = 160100021;

    /**
     * The tag and like triples in the 1620 range are tag more/add/delete at 162000027 to 029 and
     * like more/add/delete at 030 to 032.
     */
    public static final long BESIDE_PERSONAL_TAG_MORE = 162000027; // 更多

    public static final long BESIDE_PERSONAL_TAG_ADD = 162000028; // 添加

    public static final long BESIDE_PERSONAL_TAG_DELECT = 162000029; // 删除

    public static final long BESIDE_PERSONAL_LIKE_MORE = 162000030; // 更多

    public static final long BESIDE_PERSONAL_LIKE_ADD = 162000031; // 添加

    public static final long BESIDE_PERSONAL_LIKE_DELECT = 162000032; // 删除

    /**
     * The contact, colleague and schoolmate lists each use five consecutive ids (list, portrait,
     * name, add friend, send message): 162000033 to 037, 038 to 042 and 043 to 047.
     */
    public static final long BESIDE_PERSONAL_CONTACT_LIST = 162000033; // 联系人列表

    public static final long BESIDE_PERSONAL_CONTACT_LIST_PORTRAIT = 162000034; // 联系人头像

    public static final long BESIDE_PERSONAL_CONTACT_LIST_NAME = 162000035; // 联系人用户名字

    public static final long BESIDE_PERSONAL_CONTACT_LIST_ADDFRI = 162000036; // 联系人加好友

    public static final long BESIDE_PERSONAL_CONTACT_LIST_SENDMSG = 162000037; // 联系人发消息

    public static final long BESIDE_PERSONAL_COLLEAGUE_LIST = 162000038; // 同事列表

    public static final long BESIDE_PERSONAL_COLLEAGUE_LIST_PORTRAIT = 162000039; // 同事头像

    public static final long BESIDE_PERSONAL_COLLEAGUE_LIST_NAME = 162000040; // 同事用户名字

    public static final long BESIDE_PERSONAL_COLLEAGUE_LIST_ADDFRI = 162000041; // 同事加好友

    public static final long BESIDE_PERSONAL_COLLEAGUE_LIST_SENDMSG = 162000042; // 同事发消息

    public static final long BESIDE_PERSONAL_SCHOOLMATE_LIST = 162000043; // 同校列表

    public static final long BESIDE_PERSONAL_SCHOOLMATE_LIST_PORTARIT = 162000044; // 同校头像

    public static final long BESIDE_PERSONAL_SCHOOLMATE_LIST_NAME = 162000045; // 同校用户名字

    public static final long BESIDE_PERSONAL_SCHOOLMATE_LIST_ADDFRI = 162000046; // 同校加好友

    public static final long BESIDE_PERSONAL_SCHOOLMATE_LIST_SENDMSG = 162000047; // 同校发消息

    /**
     * The mutual contacts portrait (162000048) comes before the mutual list's five ids, 162000049
     * to 162000053.
     */
    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_PORTARIT = 162000048; // 共同好友头像

    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_LIST = 162000049; // 共同好友列表

    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_LIST_PORTARIT = 162000050; // 共同好友列表头像

    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_LIST_NAME = 162000051; // 共同好友列表名字

    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_LIST_ADDFRI = 162000052; // 共同好友列表加好友

    public static final long BESIDE_PERSONAL_MUTUALCONTACTS_LIST_SENDMSG = 162000053; // 共同好友列表发消息

    /**
     * The more menu runs from 162000054 to 162000059, ending with cancel.
     */
    public static final long BESIDE_PERSONAL_MORE = 162000054; // 更多

    public static final long BESIDE_PERSONAL_MORE_ATTENTION = 162000055; // 特别关注

    public static final long BESIDE_PERSONAL_MORE_SHIELD = 162000056; // 阻止他看自己

    public static final long BESIDE_PERSONAL_MORE_BLACK = 162000057; // 加入黑名单

    public static final long BESIDE_PERSONAL_MORE_SHARETOBROADCAST = 162000058; // 分享到广播

    public static final long BESIDE_PERSONAL_MORE_CANCLE = 162000059; // 取消

    /**
     * The work ids 162000022 to 162000025 and education more (162000026) are lower in value than
     * the tag ids, though declared after them.
     */
    public static final long BESIDE_PERSONAL_WORKING_EDIT = 162000022; // 在职编辑

    public static final long BESIDE_PERSONAL_WORKING_MORE = 162000023; // 在职更多

    public static final long BESIDE_PERSONAL_WORKING_ADD = 162000024; // 在职添加

    public static final long BESIDE_PERSONAL_WORKING_DELECT = 162000025; // 在职删除

    public static final long BESIDE_PERSONAL_EDU_MORE = 162000026; // 教育更多

    /**
     * Broadcast back (162000019) and input (162000018) are declared in falling order.
     */
    public static final long BESIDE_PERSONAL_BROADCAST_BACK = 162000019;

    public static final long BESIDE_PERSONAL_BROADCAST_INPUT = 162000018;

    /**
     * The personal detail ids fill 163800001 to 163800018 in order. The value 163800000 is
     * BESIDE_PERSONAL_FOOT_RETURN, declared later.
     */
    public static final long BESIDE_PERSONAL_DETAIL = 163800001; // 个人主页资料栏入口

    /**
     * Impression edit, comment and view-all are 163800002 to 004, then the impression list's edit,
     * delete, comment and return are 005 to 008.
     */
    public static final long BESIDE_PERSONAL_DETAIL_IMPRESSION_EDIT = 163800002; // 个人主页资料编辑--个人印象

    public static final long BESIDE_PERSONAL_DETAIL_IMPRESSION_COMMENT = 163800003; // 个人主页资料印象--发表评论

    public static final long BESIDE_PERSONAL_DETAIL_IMPRESSION_LOOKFOR = 163800004; // 个人中心印象评论点查看全部

    public static final long BESIDE_PERSONAL_IMPRESSION_LIST_EDIT = 163800005; // 个人主页资料印象列表编辑

    public static final long BESIDE_PERSONAL_IMPRESSION_LIST_DELETE = 163800006; // 个人主页资料印象列表删除

    public static final long BESIDE_PERSONAL_IMPRESSION_LIST_COMMENT = 163800007; // 个人主页资料印象列表评论

    public static final long BESIDE_PERSONAL_IMPRESSION_LIST_RETURN = 163800008; // 个人主页资料印象列表返回

    /**
     * Interest edit is 163800009 and return 010; work edit, add, edit-complete, delete and return
     * are 011 to 015; album add, delete and view are 016 to 018.
     */
    public static final long BESIDE_PERSONAL_INTEREST_EDIT = 163800009; // 个人主页资料兴趣编辑

    public static final long BESIDE_PERSONAL_INTEREST_RETURN = 163800010; // 个人主页资料兴趣返回

    public static final long BESIDE_PERSONAL_WORK_EDIT = 163800011; // 个人主页资料上班足迹（工作）编辑

    public static final long BESIDE_PERSONAL_WORK_ADD = 163800012; // 个人主页资料上班足迹（工作）添加

    public static final long BESIDE_PERSONAL_WORK_EDIT_COMPLETE = 163800013; // 个人主页资料上班足迹（工作）编辑完成

    public static final long BESIDE_PERSONAL_WORK_DELETE = 163800014; // 个人主页资料上班足迹（工作）删除

    public static final long BESIDE_PERSONAL_WORK_RETURN = 163800015; // 个人主页资料上班足迹（工作）返回

    public static final long BESIDE_PERSONAL_PHOTO_ALBUM_ADD = 163800016; // 个人主页点击相册内的添加按钮

    public static final long BESIDE_PERSONAL_PHOTO_ALBUM_DELETE = 163800017; // 个人主页点击相册内的删除按钮

    public static final long BESIDE_PERSONAL_PHOTO_ALBUM_WATCH = 163800018; // 个人主页查看图片

    /**
     * The help base is 163900000, which is also BESIDE_HELP_BACK.
     */
    public static final long BESIDE_HELP = 163900000; // 来往帮帮主页

    public static final long BESIDE_HELP_BACK = 163900000; // 来往帮帮主页返回

    /**
     * The first help ids run in order from 163900001 to 163900014.
     */
    public static final long BESIDE_HELP_MY_HELP = 163900001; // 我的帮帮

    public static final long BESIDE_HELP_PORTRAIT = 163900002; // 点击头像

    public static final long BESIDE_HELP_CARD = 163900003; // 来往帮帮主页每个item的总面板

    public static final long BESIDE_HELP_PUBLISH_HELP = 163900004; // 发布的《 来往帮帮主页下边导航栏 》

    public static final long BESIDE_HELP_REFRESH = 163900005; // 来往帮帮主页刷新

    public static final long BESIDE_HELP_LOAD_MORE = 163900006; // 来往帮帮主页加载更多

    public static final long BESIDE_HELP_DETAIL_BACK = 163900007; // 帮帮主页详情页点击返回

    public static final long BESIDE_HELP_DETAIL_MORE = 163900008; // 帮帮主页详情页点击更多选项里边的《（认证、回答）》，所有选项一起记一次

    public static final long BESIDE_HELP_DETAIL_PORTRAIT = 163900009; // 帮帮主页详情页点击头像（发补充回复的那个人的头像）(可以选择记录2次)

    public static final long BESIDE_HELP_REPORT = 163900010; // 点详情页内的举报

    public static final long BESIDE_HELP_CHECK_USER_INFO = 163900011; // 点击头像查看用户资料,点击确定（转跳到个人资料）

    public static final long BESIDE_HELP_REPLY_ANSWER = 163900012; // 回复界面的回答

    public static final long BESIDE_HELP_REPLY_TEXT_BOX = 163900013; // 回复界面框的内容

    public static final long BESIDE_HELP_MY_BACK = 163900014; // 我的帮帮返回

    /**
     * Publish (163900021) is declared before its back id (163900020). After the sync id 163900026,
     * the next five count down from 163900019 to 163900015.
     */
    public static final long BESIDE_HELP_PUBLISH = 163900021; // 发布提问

    public static final long BESIDE_HELP_PUBLISH_BACK = 163900020; // 发布提问返回

    public static final long BESIDE_HELP_PUBLISHL_SYNC_DYNAMIC = 163900026; // 发布提问同步来往动态按钮

    public static final long BESIDE_HELP_DELETE_HELP = 163900019; // 《删除提问》

    public static final long BESIDE_HELP_MY_CARD = 163900018; // 《我的帮帮主页面的item的卡片》

    public static final long BESIDE_HELP_MY_PORTRAIT = 163900017; // 《点击头像》

    public static final long BESIDE_HELP_PARTICIPATION = 163900016; // 《我参与帮帮》

    public static final long BESIDE_HELP_SEEK_HELP = 163900015; // 《寻求帮助》

    /**
     * Description is 163900022, bonus 163900023 and tag 163900024, with tag declared before bonus.
     */
    public static final long BESIDE_HELP_DESCRIPTION = 163900022; // 描述

    public static final long BESIDE_HELP_ADD_TAG = 163900024; // 添加标签

    public static final long BESIDE_HELP_ADD_BONUS = 163900023; // 添加悬赏金币

    /**
     * The photo extras jump to 163900060, 163900061 and 163900062.
     */
    public static final long BESIDE_HELP_ADD_PHOTO = 163900060; // 有图

    public static final long BESIDE_HELP_ADD_TEXT_COLOR = 163900061; // 增彩文字

    public static final long BESIDE_HELP_ADD_PHOTO_HD = 163900062; // 高清图，记录的规则：是高清图的时候只记一次

    public static final long BESIDE_HELP_MY_WATCH_PHOTO = 163900027; // 查看图片

    public static final long BESIDE_HELP_MY_JOIN_BLOCK = 163900025; // 点击“我参与帮帮”

    /**
     * 163900028 is also BESIDE_HELP_DETAIL_WATCH_PHOTO on the next field, so adding a photo while
     * publishing and viewing one on the detail page share one number.
     */
    public static final long BESIDE_HELP_PUBLISH_ADD_PHOTO = 163900028; // 发布提问加照片

    /**
     * Same value as BESIDE_HELP_PUBLISH_ADD_PHOTO; comparing by value cannot tell the two apart.
     */
    public static final long BESIDE_HELP_DETAIL_WATCH_PHOTO = 163900028; // 详情页查看图片

    /**
     * The main-page filter, all, banner, no-more, notice, newest and newest-banner ids run from
     * 163900031 to 163900037.
     */
    public static final long BESIDE_HELP_MAIN_SELECT = 163900031; // 帮帮主页筛选

    public static final long BESIDE_HELP_MAIN_ALL = 163900032; // 帮帮主页全部筛选

    public static final long BESIDE_HELP_MAIN_BANNER = 163900033; // 帮帮主页轮播点击

    public static final long BESIDE_HELP_MAIN_NOMORE = 163900034; // 帮帮主页无更多帮助的按钮

    public static final long BESIDE_HELP_MAIN_NOTICE = 163900035; // 点击右下角漂浮的通知按钮

    public static final long BESIDE_HELP_MAIN_NEW = 163900036; // 点击最新通知

    public static final long BESIDE_HELP_MAIN_NEW_BACK = 163900037; // 点击《最新通知》界面轮播点击

    /**
     * Detail delete is 163900038, delete reply 039 and pin 040.
     */
    public static final long BESIDE_HELP_DETAIL_DECETE = 163900038; // 详情页删除按钮

    public static final long BESIDE_HELP_DETAIL_DECETE_REPLY = 163900039; // 详情页删除按钮(回复)

    public static final long BESIDE_HELP_DETAIL_TOP = 163900040; // 详情页置顶按钮

    /**
     * 163900041 is also BESIDE_HELP_DETAIL_BIAOQING on the next field.
     */
    public static final long BESIDE_HELP_DETAIL_STEP = 163900041; // 详情页补充至不置顶

    /**
     * Shares 163900041 with BESIDE_HELP_DETAIL_STEP.
     */
    public static final long BESIDE_HELP_DETAIL_BIAOQING = 163900041; // 详情页表情

    /**
     * The message screen (163900049) and its reminder bar (163900050) come after the my-help ids
     * 163900043 to 163900048 in value, though those are declared after them.
     */
    public static final long BESIDE_HELP_MY_MSG = 163900049; // 我的帮帮主页消息界面

    public static final long BESIDE_HELP_MY_MSG_CARD = 163900050; // 我的帮帮主页消息界面提醒条

    public static final long BESIDE_HELP_MY_PORTAIT = 163900043; // 我的帮帮头像

    public static final long BESIDE_HELP_MY_CHANGE_TAG = 163900044; // 我的帮帮标签修改按钮

    public static final long BESIDE_HELP_MY_HELPED = 163900045; // 我的帮帮中我发布的项

    public static final long BESIDE_HELP_MY_HELPED_PORTAIT = 163900046; // 我的帮帮中我发布的项头像

    public static final long BESIDE_HELP_MY_JOIN = 163900047; // 我的帮帮中我参与的帮帮界面

    public static final long BESIDE_HELP_MY_JOIN_PORTAIT = 163900048; // 我的帮帮中我参与的帮帮界面头像

    /**
     * The other-user help ids run from 163900051 to 163900059, with the his-join card (059)
     * declared before its portrait (058).
     */
    public static final long BESIDE_HELP_TA_BACK = 163900051; // 他的帮帮返回

    public static final long BESIDE_HELP_TA_PORTAIT = 163900052; // 他的帮帮头像

    public static final long BESIDE_HELP_TA_SEND = 163900053; // 他的帮帮发私信

    public static final long BESIDE_HELP_TA_HELP = 163900054; // 他的帮帮帮他界面

    public static final long BESIDE_HELP_TA_HELP_CARD = 163900055; // 他的帮帮帮他界面

    public static final long BESIDE_HELP_TA_HELP_PORTAIT = 163900056; // 他的帮帮帮他头像

    public static final long BESIDE_HELP_TA_JOIN = 163900057; // 他的帮帮他参与的帮帮

    public static final long BESIDE_HELP_TA_JOIN_CARD = 163900059; // 他的帮帮他参与的帮帮

    public static final long BESIDE_HELP_TA_JOIN_PORTAIT = 163900058; // 他的帮帮他参与的帮帮

    /**
     * Save image (163900070) and view big image (163900069) are declared in falling order.
     */
    public static final long BESIDE_HELP_DETAIL_SAVE_IMAGE = 163900070; // 保存图片到本地

    public static final long BESIDE_HELP_DETAIL_VIEW_BIG_IMAGE = 163900069; // 点击详情里面的图片进行查看大图

    /**
     * The dynamic tab base (163600000) and the foot base (163700000) each have only this one id
     * here.
     */
    public static final long BESIDE_PERSONAL_DYM = 163600000; // 点击主页发布tab、我、他

    public static final long BESIDE_PERSONAL_FOOT = 163700000; // 他的足迹--见过界面

    /**
     * Like (162000060) and cancel (162000061) are the highest ids in the 1620 personal range.
     */
    public static final long BESIDE_PERSONAL_GIVEZAN = 162000060; // 赞

    public static final long BESIDE_PERSONAL_GIVEZAN_CANCLE = 162000061; // 取消赞

    /**
     * Foot back (162000021) and foot input (162000020) fill the gap just below the work ids at
     * 162000022.
     */
    public static final long BESIDE_PERSONAL_FOOT_BACK = 162000021; // 足迹界面返回

    public static final long BESIDE_PERSONAL_FOOT_INPUT = 162000020; // 录入足迹界面

    /**
     * 163800000 is the base of the 1638 personal detail range, whose other ids start at
     * BESIDE_PERSONAL_DETAIL (163800001).
     */
    public static final long BESIDE_PERSONAL_FOOT_RETURN = 163800000; // 他的足迹--录入足迹界面返回

    /**
     * The search base is 163400000. No constant takes 163400001, and record starts at 163400002.
     */
    public static final long BESIDE_SEARCH_BROADCAST_MAIN = 163400000; // 查看/搜索信息界面

    public static final long BESIDE_SEARCH_BROADCAST_RECORD = 163400002; // 按住录音按钮

    public static final long BESIDE_SEARCH_BROADCAST_PHOTO = 163400003; // 文字搜索到广播，进入广播详情界面，然后依次点击头像图片，并不进入图片浏览界面，直接返回查看界面

    public static final long BESIDE_SEARCH_BROADCAST_CHECK = 163400004; // 录音搜索，未取消，返回查看界面，点击头像、浏览图片

    /**
     * The result list item, map head, overlapping heads, hide card, show card and card item ids
     * take 163400005 to 163400010.
     */
    public static final long BESIDE_SEARCH_BROADCAST_LISTITEM_CLICK = 163400005; // 搜索结果列表项

    public static final long BESIDE_SEARCH_BROADCAST_MAPHEAD_CLICK = 163400006; // 搜索结果地图头像

    public static final long BESIDE_SEARCH_BROADCAST_MAPHEADS_CLICK = 163400007; // 搜索结果地图重叠头像

    public static final long BESIDE_SEARCH_BROADCAST_HIDE_CARD = 163400008; // 搜索结果隐藏卡片

    public static final long BESIDE_SEARCH_BROADCAST_SHOW_CARD = 163400009; // 搜索结果显示

    public static final long BESIDE_SEARCH_BROADCAST_LISTCARDITEM_CLICK = 163400010; // 搜索结果人卡片项

    /**
     * Back, refresh, load more and more take 163400011 to 163400014.
     */
    public static final long BESIDE_SEARCH_BROADCAST_BACK = 163400011; // 返回

    public static final long BESIDE_SEARCH_BROADCAST_REFRESH = 163400012; // 搜索结果刷新

    public static final long BESIDE_SEARCH_BROADCAST_LOAD_MORE = 163400013; // 搜索结果加载更多

    public static final long BESIDE_SEARCH_BROADCAST_MORE = 163400014; // 搜索结果更多

    /**
     * Like is 163400015, share 016 and comment 017, with comment declared before share. Cancel
     * like is 163400020, after the like list (018) and the map switch (019).
     */
    public static final long BESIDE_SEARCH_BROADCAST_ZAN = 163400015; // 赞

    public static final long BESIDE_SEARCH_BROADCAST_COMMENT = 163400017; // 评论

    public static final long BESIDE_SEARCH_BROADCAST_SHARE = 163400016; // 分享

    public static final long BESIDE_SEARCH_BROADCAST_ZAN_LIST = 163400018; // 赞列表

    public static final long BESIDE_SEARCH_BROADCAST_SWITCH_TOMAP = 163400019; // 切换到地图

    public static final long BESIDE_SEARCH_BROADCAST_ZAN_CANCLE = 163400020; // 取消赞

    /**
     * Transport is 163400021, the two shares are 022 and 023, then more comments is 024 and image
     * click and flip are 025 and 026.
     */
    public static final long BESIDE_SEARCH_BROADCAST_TRANSPORT = 163400021; // 传一传

    public static final long BESIDE_SEARCH_BROADCAST_SHARE_TOFETION = 163400022; // 分享到飞信好友

    public static final long BESIDE_SEARCH_BROADCAST_SHARE_TOGROUP = 163400023; // 分享到群

    public static final long BESIDE_SEARCH_BROADCAST_MORE_COMMENT = 163400024; // 更多评论

    public static final long BESIDE_SEARCH_BROADCAST_IMAGE_CLICK = 163400025; // 点击进入动态详情页查看大图

    public static final long BESIDE_SEARCH_BROADCAST_IMAGE_FLIP = 163400026; // 动态详情页面中翻页

    public static final long BESIDE_SEARCH_BROADCAST_CHECK_CLICK = 163400027; // 点击查看

    /**
     * The card menu runs from 163400028 to 163400034, and sharing to the broadcast closes the
     * search range at 163400035.
     */
    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_CLICK = 163400028; // 点击名片

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_MORE = 163400029; // 名片更多

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_ATTENTION = 163400030; // 特别关注

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_SHIELD = 163400031; // 阻止他看自己

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_BLACK = 163400032; // 加入黑名单

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_REPORT = 163400033; // 举报

    public static final long BESIDE_SEARCH_BROADCAST_SHARECARD_DEL = 163400034; // 删除

    public static final long BESIDE_SEARCH_BROADCAST_SHARE_BROADCAST = 163400035; // 分享到来往广播

    /**
     * The share-to-broadcast options fill 160200056 to 160200062 but are declared out of order.
     * Cancel (056) and ok (062) bracket the visibility choices 057 to 061.
     */
    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_CANCEL = 160200056; // 分享到广播时，选择可见范围，点击取消

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_OK = 160200062; // 分享到广播时，选择可见范围，点击确定跳转时

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_PUBLIC = 160200057; // 分享到广播时，选择可见范围，点击公开

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_WIRTE_CONTENT = 160200061; // 分享到广播时，选择可见范围，点击编辑内容

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_PUBLIC_GROUP = 160200059; // 分享到广播时，选择可见范围，点击公开群

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_JUST_MEMBER_GROUP = 160200060; // 分享到广播时，选择可见范围，点击仅群成员

    public static final long BESIDE_BROADCAST_SHARE_BROADCAST_JUST_FRIEND = 160200058; // 分享到广播时，选择可见范围，点击好友

    // 录音界面
    public static final long BESIDE_AUDIO_RECORD = 162100000; // 录音

    /**
     * The recording screen's base, 162100000, is declared on its own; add picture, press, listen,
     * re-record, delete picture, back and done take 162100001 to 162100007.
     */
    public static final long BESIDE_AUDIO_ADD_PIC = 162100001; // 添加图片

    public static final long BESIDE_AUDIO_PRESS_RECORD = 162100002; // 按住录音

    public static final long BESIDE_AUDIO_LISTEN_RECORD = 162100003; // 试听录音

    public static final long BESIDE_AUDIO_RE_RECORD = 162100004; // 重新录音

    public static final long BESIDE_AUDIO_DEL_PIC = 162100005; // 删除图片

    /**
     * Back here is 162100006, not the base, unlike the many screens whose back id equals their
     * base.
     */
    public static final long BESIDE_AUDIO_BACK = 162100006; // 返回

    public static final long BESIDE_AUDIO_OK = 162100007; // 完成

}
