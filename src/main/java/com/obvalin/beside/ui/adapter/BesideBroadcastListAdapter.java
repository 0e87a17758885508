/*
 * Binds broadcast posts to list rows and handles the taps, comment writing and local list edits
 * that go with them. getView inflates a row or reuses one, then fills in text with link spans,
 * forwarded or shared cards, an attachment pager, praise names and the first comments. Each
 * clickable view is tagged with its BroadCastNews, user id or position, so the shared onClick can
 * dispatch on view id and read those tags back. A single bottom dialog is built in the constructor
 * and reused for every comment: showResponseDialog loads the target and any saved draft, and
 * sendBrodcastComment reads the target from the send button's tag. The add, delete, pin and
 * network-merge methods change broadcastList in place and then call notifyDataSetChanged.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.manager.BesideGroupManager;
import com.obvalin.beside.manager.BroadcastAttarchmentManager;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PraiseListActivity;
import com.obvalin.beside.ui.activity.broadcast.BesideBroadcastListActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.group.RelateMeGroupActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.activity.topic.TopicWebViewActivity;
import com.obvalin.beside.ui.dialog.PersonBroadcastItemShareControl;
import com.obvalin.beside.ui.dialog.PersonBroadcastSettingDialog;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.utils.BroadcastAssist;
import com.obvalin.beside.ui.view.LinearLayoutAsListView;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 周边页面广播列表Adapter
 */
public class BesideBroadcastListAdapter extends BaseAdapter implements OnClickListener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener, BroadListCommentAdapter.ResponseHost {
    /**
     * Log tag used by every LogSystem call in this class.
     */
    protected static final String TAG = BesideBroadcastListAdapter.class.getSimpleName();
    /**
     * Values for mType. Only BESIDE_AROUND_TYPE is tested, in getView, where it lets a broadcast's
     * marker name appear in the address line.
     */
    public static final int BESIDE_AROUND_TYPE = 1;
    public static final int MAKER_AROUND_TYPE = 2;
    /**
     * Values for mComeFrom. START_FROM_PERSONAL_BROADCAST_LIST makes a tap on a user open the
     * profile through UISwitch instead of PersonalPageActivity. START_FROM_BROADCAST_LIST is also
     * sent as extra_from to the praise list.
     */
    public static final int START_FROM_BROADCAST_LIST = 1;
    public static final int START_FROM_MY_BROADCAST_LIST = 2;
    public static final int START_FROM_MARKER_AROUND_BROADCAST_LIST = 3;
    public static final int START_FROM_PERSONAL_BROADCAST_LIST = 4;
    /**
     * Threshold for the "view all" link. A row adds the link only when the broadcast's comment
     * count is greater than this value, so 6 or more shows it and 5 does not.
     */
    public static final int BROADCAST_COMMENT_MAX = 5;
    /**
     * Screen kind passed to the constructor and never changed; it is compared only with
     * BESIDE_AROUND_TYPE.
     */
    protected final int mType;
    /**
     * When false, rows show no inline comment list, and their share, comment, praise, profile and
     * menu views get no click listeners.
     */
    protected boolean mCommentFlag;
    /**
     * Chooses between the personal and group variants of intents, report codes, the share rule,
     * the send request and the settings dialog type.
     */
    protected boolean mFromPerson;
    protected final Activity mActivity;
    /**
     * Public, and replaced wholesale by setListAndRefresh and addListDataAndRefresh, so other code
     * may hold the same list object. Every change made here must be followed by
     * notifyDataSetChanged so the rows match the data.
     */
    public List<BroadCastNews> broadcastList;
    /**
     * Maps a TextView's hashCode to the Spannable last bound to it. A delayed TextViewLineRunnable
     * uses it to tell whether its view has been rebound to other text since the runnable was
     * posted.
     */
    protected ConcurrentMap<Integer, Spannable> itemMap;

    protected final ImageFetcher mImageFetcher;
    /**
     * Row position of the broadcast whose audio is playing, or -1 when none. The attachment pager
     * callback sets it, and whetherStopAudioPlay resets it when it stops playback.
     */
    private int mAudioPlayBcPosition = -1;
    /**
     * When false, rows show the broadcast's local attachment list, and taps on attachments and the
     * address line do nothing.
     */
    protected boolean mIsOnClickEnable;
    /**
     * Stays 0 in this class. It is passed into the SendRequest built for failed sends and into the
     * detail intent.
     */
    protected long mGroupId = 0;
    /**
     * Group URI of the page. When non-empty it replaces each item's groupuri in setThemeMessage.
     * When mFromPerson is false, sendBrodcastComment overwrites it on each send, and later binds
     * and detail intents then see that value.
     */
    protected String mGroupUri = "";
    private PopMenuDialog mResponseBroadcastDialog;
    private View mResponseView;
    private EditText mCommentMessageEdittext;
    private Button mSendCommentImageView;
    private Dialog mSendFaildDialog;

    /**
     * Text length last seen by the watcher; it decides between truncating, accepting and pinning
     * the cursor at 400.
     */
    private int mInputCount;
    /**
     * Draft key. mBroadId together with mCommentId (0 when commenting on the broadcast itself)
     * selects the draft that the dialog's text watcher reads and writes.
     */
    private long mCommentId;
    private long mBroadId;
    /**
     * Reply prefix: the reply label, the target's username and a space. It is shown as the hint
     * and prepended to the text when a reply is sent.
     */
    private String mResponseCommentStr;
    private Dialog mDeleteDialog;
    private UISwitch mUiSwitch;
    /**
     * Last text of at most 400 characters accepted by the watcher. It is restored when an edit at
     * the limit tries to exceed it again.
     */
    private String tempContent = "";
    private ImageView mExpressionImageView;
    private PrinofenExpressionViewPager mExpressionViewPager;
    /**
     * Member identity value. A value of 1 or 2, together with a non-empty mGroupUri, sends the
     * delete menu down the admin delete path.
     */
    private int _indentity;
    private BesideGroupManager mBesideGroupManager;
    /**
     * Belong type, default 12. A value of 51 selects other report codes throughout; 33 and 21
     * change the address line. The value is also passed to share dialogs and attachment pagers.
     */
    protected int mBroadcastBelongType = 12;

    /**
     * While true, every click that reaches onClick only hides the response view.
     */
    private boolean isResponseViewShow = false;
    private InputMethodManager mInputMethodManager;
    /**
     * Local store for broadcasts and comments. cacheOneBroadCast, addOneComment and
     * deleteOneComment write to it.
     */
    private DynamicCache mDynamicCache;
    /**
     * 好友或者群广播删除后的更新接口
     */
    public interface FriendOrGroupBcDeleteListener {
        /**
         * Called with the broadcast id after a delete from the row menu reports back, on both the
         * admin path and the normal path.
         */
        void FriendOrGroupBcDeleted(long broadcastid);
    }

    private FriendOrGroupBcDeleteListener _listener;

    public void setResponseViewShow(boolean responseViewShow) {
        isResponseViewShow = responseViewShow;
    }

    public boolean isResponseViewShow() {
        return isResponseViewShow;
    }

    /**
     * Keeps the caller's list by reference rather than copying it. The comment dialog is built
     * last, after mActivity is set, because building it inflates from the activity.
     */
    public BesideBroadcastListAdapter(Activity activity, ArrayList<BroadCastNews> broadcastList, int type,
            boolean commentFlag, boolean fromPerson, int comeFrom) {
        mActivity = activity;
        itemMap = new ConcurrentHashMap<Integer, Spannable>();
        mUiSwitch = new UISwitch();
        this.broadcastList = broadcastList;
        mType = type;
        mCommentFlag = commentFlag;
        mFromPerson = fromPerson;
        mImageFetcher = ImageFetcher.getFetcherInstance(activity);
        mIsOnClickEnable = true;
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mDynamicCache = new DynamicCache(activity);
        mComeFrom = comeFrom;
        mBesideGroupManager = new BesideGroupManager(activity);
        initResponseDialogView();

    }

    public void setIndentity(int value) {
        _indentity = value;
    }

    public void setmBroadcastBelongType(int mBroadcastBelongType) {
        this.mBroadcastBelongType = mBroadcastBelongType;
    }

    public void setmGroupUri(String mGroupUri) {
        this.mGroupUri = mGroupUri;
    }

    public void setmOnCommentClickListener(OnClickListener l) {
    }

    public void setmIsSendResultDiaplay(boolean b) {
    }

    public void setmIsOnClickEnable(boolean b) {
        mIsOnClickEnable = b;
    }

    public void setFromPerson(boolean fromPerson) {
        mFromPerson = fromPerson;
    }

    public void setFriendOrGroupBcDeleteListener(FriendOrGroupBcDeleteListener listener) {
        this._listener = listener;
    }

    private void initResponseDialogView() {
        // Inflates the comment dialog once and wires the send button, the expression toggle, the
        // expression pager and the edit field back to this adapter's listeners.
        mResponseView = mActivity.getLayoutInflater().inflate(R.layout.beside_dialog_response_broadcast, null);
        mSendCommentImageView = (Button) mResponseView.findViewById(R.id.beside_dialog_comment_imageview_id);
        mSendCommentImageView.setOnClickListener(this);
        mExpressionImageView = (ImageView) mResponseView.findViewById(R.id.response_broadcast_add_express_grid_id);
        mExpressionImageView.setOnClickListener(this);
        mExpressionViewPager = (PrinofenExpressionViewPager) mResponseView
                .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        mCommentMessageEdittext = (EditText) mResponseView.findViewById(R.id.beside_dialog_comment_edittext_id);
        mCommentMessageEdittext.setOnClickListener(this);
        // The field starts without focus so it cannot take focus or raise the keyboard before the
        // dialog opens; showResponseDialog turns focus on.
        mCommentMessageEdittext.setFocusableInTouchMode(false);
        mCommentMessageEdittext.setFocusable(false);
        mCommentMessageEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = mCommentMessageEdittext.getText().toString();
                mInputCount = content.length();
                // Example: 398 characters plus a 5-character paste gives 403. The text is cut to
                // its first 400 characters, stored in tempContent and set back with its emoji
                // spans rebuilt. That setText runs this watcher again with exactly 400, which only
                // moves the cursor to the end. If tempContent already held 400 characters, that
                // earlier text is restored instead, so extra typing at the limit is dropped.
                if (mInputCount > 400) {
                    content = content.substring(0, 400);
                    if (tempContent.length() == 400) {
                        content = tempContent;
                    } else {
                        tempContent = content;
                    }
                    SpannableString publishContent = new SpannableString(content);
                    EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(publishContent,
                            mCommentMessageEdittext, 2);
                    mCommentMessageEdittext.setText(publishContent);
                    mCommentMessageEdittext.setSelection(400);
                    ToastUtils.showShortToast(mActivity, R.string.toast_input_word_number_outof_limit);
                } else if (mInputCount < 400) {
                    tempContent = content;
                } else {
                    mCommentMessageEdittext.setSelection(400);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the draft, or clears it when the trimmed text is empty, under the current
                // mBroadId and mCommentId on every change. Those keys must therefore be set before
                // any setText on this field.
                String commentStr = s.toString().trim();
                if (TextUtils.isEmpty(commentStr)) {
                    BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(mBroadId, mCommentId);
                } else {
                    BesideInitUtil.getBesideInitUtilInstance().setCommentDraft(mBroadId, mCommentId, commentStr);
                }
            }
        });
        // Dialog can be dismissed by a tap outside or by Back.
        mResponseBroadcastDialog = new PopMenuDialog(mActivity);
        mResponseBroadcastDialog.setContentView(mResponseView);
        mResponseBroadcastDialog.setCanceledOnTouchOutside(true);
        mResponseBroadcastDialog.setCancelable(true);
        // Stretches the dialog window to the full display width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = mResponseBroadcastDialog.getWindow().getAttributes();
        lParams.width = display.getWidth();
        mResponseBroadcastDialog.getWindow().setAttributes(lParams);
    }

    /**
     * Forwards only when the host activity is a RelateMeGroupActivity: it stores the tag object on
     * that activity and lets it show its own input view. On any other host nothing happens, and
     * isBroadcast is ignored in every case.
     */
    public void showResponseView(View rootView, View clickView, Object tagObject, int position, int bottomHeight,
            boolean isBroadcast) {
        if (!(mActivity instanceof BesideBroadcastListActivity) && !(mActivity instanceof PersonalPageActivity)
                && mActivity instanceof RelateMeGroupActivity) {
            ((RelateMeGroupActivity) mActivity).setTagObject(tagObject);
            ((RelateMeGroupActivity) mActivity).showResponseView(rootView, clickView, position, bottomHeight);
        }
    }

    /** The comment rows' reply (BroadListCommentAdapter): the broadcast itself is in the tag. */
    @Override
    public void showResponseView(View rootView, View clickView, Object tagObject, int position, int bottomHeight,
            boolean isBroadcast, BroadCastNews news) {
        // The broadcast argument is dropped; the broadcast is expected to be carried in tagObject.
        showResponseView(rootView, clickView, tagObject, position, bottomHeight, isBroadcast);
    }

    @Override
    public void hideSoftKeyBoard() {
        // Both this method and hideResponseView go to the host activity, and only a
        // BesideBroadcastListActivity host reacts.
        hideResponseView();
    }

    public void hideResponseView() {
        if (mActivity instanceof BesideBroadcastListActivity) {
            ((BesideBroadcastListActivity) mActivity).hideSoftKeyBoard();
        }
    }

    public void showResponseDialog(View view) {
        // Does nothing while the dialog is already showing, so a second tap cannot reset the text
        // or the draft keys.
        if (mResponseBroadcastDialog != null && !mResponseBroadcastDialog.isShowing()) {
            mResponseBroadcastDialog.setDialogLoaction(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mCommentMessageEdittext.setFocusableInTouchMode(true);
            mCommentMessageEdittext.setFocusable(true);
            mCommentMessageEdittext.requestFocus();
            // The tapped view's tag is copied onto the send button, because sendBrodcastComment
            // reads the comment target from the send button's tag.
            Object obj = view.getTag();
            mSendCommentImageView.setTag(obj);
            if (obj != null) {
                if (obj instanceof BroadCastNews) {
                    // mBroadId and mCommentId are set before the setText calls below. The draft
                    // save that setText triggers therefore writes under this target's key, not the
                    // previous target's.
                    mBroadId = ((BroadCastNews) obj).broadid;
                    mCommentId = 0;
                    mCommentMessageEdittext.setHint(R.string.broadcast_detail_add_comment_hint);
                } else if (obj instanceof Comment) {
                    mBroadId = ((Comment) obj).broadid;
                    mCommentId = ((Comment) obj).id;
                    mResponseCommentStr = mActivity.getString(R.string.comment_operation_reply) + "" + ((Comment) obj).username + " ";
                    mCommentMessageEdittext.setHint(mResponseCommentStr);
                }
                // A saved draft is restored with its emoji spans; with no draft the field is
                // cleared, so text typed for another target never carries over.
                String commentDraft = BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(mBroadId, mCommentId);
                if (!TextUtils.isEmpty(commentDraft)) {
                    SpannableString publishContent = new SpannableString(commentDraft);
                    EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(publishContent,
                            mCommentMessageEdittext, 2);
                    mCommentMessageEdittext.setText(publishContent);
                } else {
                    mCommentMessageEdittext.setText("");
                }
                // Places the cursor after the restored text.
                int length = mCommentMessageEdittext.getText().length();
                mCommentMessageEdittext.setSelection(length);
            }
            mResponseBroadcastDialog.show();
            // The expression pager starts hidden each time the dialog opens.
            mExpressionViewPager.setVisibility(View.GONE);
            // The keyboard is toggled 100 ms later, once the dialog window is showing, rather than
            // in the same frame as show().
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);

        }
    }

    public void dimissResponseDialog() {
        if (mResponseBroadcastDialog != null && mResponseBroadcastDialog.isShowing()) {
            mResponseBroadcastDialog.dismiss();
        }
        // The keyboard is hidden through the window token of whichever view has focus; this step
        // is skipped when no view has focus.
        if (mInputMethodManager != null && mActivity.getCurrentFocus() != null)
            mInputMethodManager
                    .hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Attaches a pushed comment to the first broadcast with the same broadid, setting the
     * comment's belong value from the request URL (default 12) and its login user. url must be
     * non-null once a broadcast matches. Example: count 3 and new id 77 gives a list with the
     * comment added, count 4, and a cache write with 4. If id 77 is already present, the count
     * stays 3, the cache is still written with 3, and the list is not refreshed.
     */
    public void addOneComment(Comment comment, String url) {
        boolean dataChanged = false;
        if (comment != null) {
            for (BroadCastNews item : broadcastList) {
                if (comment.broadid == item.broadid) {
                    int commentbelong = 12;
                    // Maps the URL to a belong value. deleteOneComment repeats the same six
                    // branches; cacheOneBroadCast has no branch for the all-my-groups URL, so that
                    // URL gets 12 there.
                    if (url.equals(Config.get_broadcast_list_all_url())) {
                        commentbelong = 11;
                    } else if (url.equals(Config.get_broadcast_list_around_url())) {
                        commentbelong = 13;
                    } else if (url.equals(Config.get_group_boradcast_list_all_url())) {
                        commentbelong = 31;
                    } else if (url.equals(Config.get_my_all_group_all_broadcast_url())) {
                        commentbelong = 33;
                    } else if (url.equals(Config.get_broadcast_list_other_url())) {
                        commentbelong = 21;
                    } else if (url.equals(Config.get_broadcast_list_mark_url())) {
                        commentbelong = 41;
                    }
                    comment.commentBelong = commentbelong;
                    comment.login_user_id = Account.getUserId();
                    boolean isDuplication = false;
                    for (Comment mitem : item.commentlist) {
                        if (mitem.id == comment.id) {
                            isDuplication = true;
                            break;
                        }
                    }
                    if (!isDuplication) {
                        item.commentlist.add(comment);
                        item.comments++;
                        dataChanged = true;
                    }
                    // 插入一个评论到数据库
                    mDynamicCache.addOneBroadcastComment(comment.broadid, item.comments, comment);
                    break;
                }
            }
        }
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the comment with a matching id from the broadcast with the same broadid, decrements
     * the count, and deletes it from the cache under the URL's belong value. The inner break
     * leaves right after remove, before the for-each iterator is used again. The outer loop keeps
     * scanning the rest of broadcastList. When nothing matches, the list is untouched and no
     * refresh happens.
     */
    public void deleteOneComment(Comment comment, String url) {
        boolean dataChanged = false;
        if (comment != null) {
            for (BroadCastNews item : broadcastList) {
                if (comment.broadid == item.broadid) {
                    for (Comment mitem : item.commentlist) {
                        if (comment.id == mitem.id) {
                            int commentbelong = 12;
                            if (url.equals(Config.get_broadcast_list_all_url())) {
                                commentbelong = 11;
                            } else if (url.equals(Config.get_broadcast_list_around_url())) {
                                commentbelong = 13;
                            } else if (url.equals(Config.get_group_boradcast_list_all_url())) {
                                commentbelong = 31;
                            } else if (url.equals(Config.get_my_all_group_all_broadcast_url())) {
                                commentbelong = 33;
                            } else if (url.equals(Config.get_broadcast_list_other_url())) {
                                commentbelong = 21;
                            } else if (url.equals(Config.get_broadcast_list_mark_url())) {
                                commentbelong = 41;
                            }
                            item.commentlist.remove(mitem);
                            item.comments--;
                            mDynamicCache.deleteOneBroadcastComment(comment.broadid, item.comments, comment.id,
                                    commentbelong);
                            dataChanged = true;
                            break;
                        }
                    }
                }
            }
        }
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Merges a broadcast coming from the send flow. Its at-list must be non-null. Each entry's
     * userid and nickname are passed through AtUtils.removeFrist before matching begins.
     */
    public void addOneBroadcast(BroadCastNews broadcast, String url) {
        List<AtModel> atlist = broadcast.atfriendlist;
        for (AtModel mlist : atlist) {
            mlist.userid = AtUtils.removeFrist(mlist.userid);
            mlist.nickname = AtUtils.removeFrist(mlist.nickname);
        }
        boolean isExist = false;
        // Two match rules are checked per item. A shared non-empty uuid means the pending local
        // copy is updated field by field with server values, which keeps the same object that row
        // views hold as tags. A shared positive broadid means the broadcast is already listed, and
        // nothing changes.
        for (BroadCastNews item : broadcastList) {
            if (!TextUtils.isEmpty(broadcast.broadcastUuid) && !TextUtils.isEmpty(item.broadcastUuid)
                    && broadcast.broadcastUuid.equals(item.broadcastUuid)) {
                item.broadid = broadcast.broadid;
                item.time = broadcast.time;
                item.username = broadcast.username;
                item.portraituri = broadcast.portraituri;
                item.images = broadcast.images;
                item.videos = broadcast.videos;
                item.voices = broadcast.voices;
                item.datauri_all = broadcast.datauri_all;
                item.thumburi_m_all = broadcast.thumburi_m_all;
                item.thumburi_s_all = broadcast.thumburi_s_all;
                item.type_all = broadcast.type_all;
                item.bdrange = broadcast.bdrange;
                item.groupbdrange = broadcast.groupbdrange;
                item.grouprange = broadcast.grouprange;
                item.broadcasttype = broadcast.broadcasttype;
                item.content = broadcast.content;
                item.atfriendlist = broadcast.atfriendlist;
                item.cards = broadcast.cards;
                // do update
                notifyDataSetChanged();
                isExist = true;
                break;
            }
            if (broadcast.broadid > 0 && item.broadid == broadcast.broadid) {
                isExist = true;
                break;
            }
        }
        // A new broadcast goes to index 0, or to index 1 when index 0 is pinned (istop 1), so the
        // pinned post stays first. Example: [P pinned, A] plus N gives [P, N, A].
        if (!isExist) {
            if (broadcastList != null && broadcastList.size() > 0) {
                BroadCastNews item = broadcastList.get(0);
                if (item.istop == 1) {
                    broadcastList.add(1, broadcast);
                } else {
                    broadcastList.add(0, broadcast);
                }
            } else {
                broadcastList.add(0, broadcast);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the broadcast's belong value from the URL (default 12) and the current user id, then
     * stores it in the local cache. broadcastList is not touched and no refresh happens.
     */
    public void cacheOneBroadCast(BroadCastNews news, String url) {
        int commentbelong = 12;
        if (url.equals(Config.get_broadcast_list_all_url())) {
            commentbelong = 11;
        } else if (url.equals(Config.get_broadcast_list_around_url())) {
            commentbelong = 13;
        } else if (url.equals(Config.get_group_boradcast_list_all_url())) {
            commentbelong = 31;
        } else if (url.equals(Config.get_broadcast_list_other_url())) {
            commentbelong = 21;
        } else if (url.equals(Config.get_broadcast_list_mark_url())) {
            commentbelong = 41;
        }
        news.broadcastBelong = commentbelong;
        news.login_user_id = Account.getUserId();
        mDynamicCache.addOneBroadcastNews(news);
    }

    /**
     * 刷新全部列表
     * 
     * @param broadcastList
     */
    public void setListAndRefresh(ArrayList<BroadCastNews> broadcastList) {
        // Adopts the caller's list object, so later changes made here appear in it and changes
        // made there appear here.
        this.broadcastList = broadcastList;
        notifyDataSetChanged();
    }

    public void addListDataAndRefresh(ArrayList<BroadCastNews> broadcastList) {
        // When the current list is empty, the incoming list is adopted by reference instead of
        // appended, and the old empty list object is dropped.
        if (this.broadcastList.isEmpty()) {
            this.broadcastList = broadcastList;
        } else {
            this.broadcastList.addAll(broadcastList);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first item with the same broadid. The break leaves before the iterator
     * advances after the removal. The list is refreshed even when nothing matched.
     */
    public void deleteOneBroadcast(BroadCastNews broadcast) {
        for (BroadCastNews item : broadcastList) {
            if (item.broadid == broadcast.broadid) {
                Boolean delSuccessed = broadcastList.remove(item);
                LogSystem.d(TAG, "删除的广播id : " + item.broadid + " 删除成功: " + delSuccessed);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same removal as deleteOneBroadcast, keyed by a bare id, for broadcasts deleted by a group
     * admin.
     */
    public void deleteGroupBcByAdmin(long mBroadId) {
        for (BroadCastNews item : broadcastList) {
            if (item.broadid == mBroadId) {
                Boolean delSuccessed = broadcastList.remove(item);
                LogSystem.d(TAG, "删除的群广播id : " + item.broadid + " 删除成功: " + delSuccessed);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新指定广播的评论数
     * 
     * @param mBroadId
     * @param mCommentsNum
     */
    public void updateOneBroadcast(long mBroadId, int mCommentsNum) {
        // Only the count is set; the broadcast's inline commentlist is left as it is.
        for (BroadCastNews item : broadcastList) {
            if (item.broadid == mBroadId) {
                item.comments = mCommentsNum;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateTopStatus(long currentBroadcastId, int status) {
        // Precondition: the list is non-empty, because index 0 is read first. Element 0's pin flag
        // is cleared, then the matching item gets the new status and moves to the front. Example:
        // [P pinned, A, B] with B pinned gives [B(1), P(0), A]. With status 0 the item still moves
        // to index 0.
        broadcastList.get(0).istop = 0;
        BroadCastNews currentItem = null;
        for (BroadCastNews item : broadcastList) {
            if (item.broadid == currentBroadcastId) {
                item.istop = status;
                currentItem = item;
                break;
            }
        }
        if (currentItem != null) {
            broadcastList.remove(currentItem);
            broadcastList.add(0, currentItem);
        }

        notifyDataSetChanged();
    }

    /**
     * uuids are compared ignoring case. Items with no uuid are skipped, and only the first match
     * is removed.
     */
    public void deleteOneBroadcastWithUuid(String uuid) {
        for (BroadCastNews item : broadcastList) {
            if (!TextUtils.isEmpty(item.broadcastUuid)) {
                if (item.broadcastUuid.equalsIgnoreCase(uuid)) {
                    Boolean delSuccessed = broadcastList.remove(item);
                    LogSystem.d(TAG, "删除的广播uuid : " + item.broadcastUuid + " 删除成功: " + delSuccessed);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies praise state by broadid. The praises list is cleared and refilled in place rather
     * than replaced, so any reference to that list stays current.
     */
    public void updateOneBroadcast(BroadCastNews broadcast) {
        for (BroadCastNews item : broadcastList) {
            if (item.broadid == broadcast.broadid) {
                item.ispraise = broadcast.ispraise;
                item.json_praises = broadcast.json_praises;
                item.praisecount = broadcast.praisecount;
                item.praises.clear();
                item.praises.addAll(broadcast.praises);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 刚开始联网的时候，如果list只获取到离线数据，联网获取数据之后根据broadcastUuid键来替换这块的离线数据，清除掉其他缓存的离线数据并更新UI
     */
    public void updateBroadcastFromNetWork(ArrayList<BroadCastNews> broadcastListData) {
        // Keeps only items with a non-empty uuid and broadid <= 0, which are still-queued local
        // sends. Everything else is removed, and the network list is appended after the kept
        // items. Example: [Q(uuid, id 0), X(id 5)] plus [C, D] gives [Q, C, D].
        ArrayList<BroadCastNews> broadcastNewsDeleteList = new ArrayList<BroadCastNews>();
        for (BroadCastNews broadCastNews : broadcastList) {
            if (TextUtils.isEmpty(broadCastNews.broadcastUuid) || broadCastNews.broadid > 0) {
                // 已经发送成功的广播或者非发送队列状态的广播
                broadcastNewsDeleteList.add(broadCastNews);
            }
        }
        if (getCount() > broadcastNewsDeleteList.size()) {
        }
        if (!broadcastNewsDeleteList.isEmpty()) {
            broadcastList.removeAll(broadcastNewsDeleteList);
        }
        broadcastList.addAll(broadcastListData);
        // Rebuilds praises and cards from their json strings for every item, kept queued items
        // included. Empty json leaves that item's lists as they are.
        for (BroadCastNews temp : broadcastList) {
            if (!TextUtils.isEmpty(temp.json_praises)) {
                temp.praises.clear();
                temp.praises.addAll(BesideUtils.jsonToPraisesData(temp.json_praises));
            }
            if (!TextUtils.isEmpty(temp.json_cards)) {
                temp.cards.clear();
                temp.cards.addAll(BesideUtils.jsonToShareCards(temp.json_cards));
            }
        }
        notifyDataSetChanged();
    }

    public void showLoadingDialog(Dialog dialog) {
        // Does nothing for a null dialog or one already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dimissLoadingDialog() {
        dimissDialog(mProgressDialogF);
    }

    public void dimissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Deletes a queued send by uuid on a background thread. The attachment and dynamic rows for
     * that uuid are deleted, and DataMonitor notified, only when the send-queue delete removed at
     * least one row. onPostExecute dismisses the progress dialog on the main thread.
     */
    class DelDBBroadCast extends AsyncTask<String, Void, Void> {
        private Context context;

        public DelDBBroadCast(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Only the first argument is read, and it must be the broadcast uuid.
            String uuid = arg0[0];
            ContentResolver resolver = context.getContentResolver();
            int delSendQueue = resolver.delete(BesideContract.SendQueueDB.CONTENT_URI, "uuid = ?",
                    new String[] { uuid });
            if (delSendQueue > 0) {
                resolver.delete(BesideContract.AttachmentDB.CONTENT_URI, "broadcastUuid = ?", new String[] { uuid });
                resolver.delete(BesideContract.DynamicDB.CONTENT_URI, "broadcastUuid = ?", new String[] { uuid });
                DataMonitor.getInstance().notifyDataListener(40, 1048578, uuid);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dimissDialog(mProgressDialogF);
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be bound before data arrives.
        return broadcastList == null ? 0 : broadcastList.size();
    }

    @Override
    public Object getItem(int position) {
        return broadcastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    /**
     * Walks back from the end and returns the first positive broadid. Example: ids [5, 9, 0] give
     * 9. An empty list gives -1. When no id is positive, the loop ends at index 0 and returns that
     * item's id.
     */
    public long getLastBroadcastId() {
        long lastBroadcastId = -1;
        int listCount = broadcastList == null ? 0 : broadcastList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            lastBroadcastId = broadcastList.get(i).broadid;
            if (lastBroadcastId > 0) {
                break;
            }
        }
        return lastBroadcastId;
    }

    protected int mComeFrom;

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        final BroadcastAttarchmentManager.ViewHolder viewHolder;
        View v;
        // A view with no holder tag is inflated fresh; a recycled view reuses its holder. Rows are
        // reused, so every view state set for one case below is also reset in the other case.
        if (view == null || view.getTag() == null) {
            v = mActivity.getLayoutInflater().inflate(R.layout.beside_item_besidebroadcast, null);
            viewHolder = new BroadcastAttarchmentManager.ViewHolder();
            viewHolder.mBroadCastMessage = (TextView) v.findViewById(R.id.textview_broadcast_message_id);
            viewHolder.mShareFeedLayout = (LinearLayout) v.findViewById(R.id.layout_broadcast_sharefeed_layout_id);
            viewHolder.mShareFeedMessage = (TextView) v.findViewById(R.id.textview_broadcast_sharefeed_textview_id);
            viewHolder.mBroadCastUserName = (TextView) v.findViewById(R.id.item_broadcast_username_id);
            viewHolder.mBroadCastAddress = (TextView) v.findViewById(R.id.textview_broadcast_address_id);
            viewHolder.mBroadCastTime = (TextView) v.findViewById(R.id.textview_broadcast_time_id);
            viewHolder.mUserPhotoImageView = (ImageView) v.findViewById(R.id.imageview_userphoto_id);
            viewHolder.mCommentsSizeTextView = (TextView) v.findViewById(R.id.textview_broadcast_commentsize);
            viewHolder.mCommentsSizeTextViewLL = (LinearLayout) v.findViewById(R.id.beside_item_broadcast_comment_LL);
            viewHolder.mTopTextView = (TextView) v.findViewById(R.id.item_besidebroadcast_top_id);
            viewHolder.mUserRangeImageView = (ImageView) v.findViewById(R.id.imageview_userrange_id);

            viewHolder.mContinueReadLinearLayout = (LinearLayout) v.findViewById(R.id.linearlayout_continue_read_id);
            // The continue-read listener is set once at inflation; its tag is updated on every
            // bind.
            viewHolder.mContinueReadLinearLayout.setOnClickListener(this);

            viewHolder.mAttachmentViewPagerContainer = v.findViewById(R.id.layout_broadcast_attachment);
            viewHolder.mAttachmentViewPager = (ViewPager) v.findViewById(R.id.beside_broadcast_attachment_layout_viewpager_id);
            viewHolder.mAttachmentIndicator = (TextView) v.findViewById(R.id.beside_broadcast_attachment_layout_textview_id);

            viewHolder.mBroadcastMenu = (ImageButton) v.findViewById(R.id.beside_item_broadcast_list_menu_id);

            viewHolder.mZanNameList = (TextView) v.findViewById(R.id.beside_item_broadcast_zan_name_id);
            viewHolder.mZanNameLL = (LinearLayout) v.findViewById(R.id.broadcast_item_zan_LL);

            viewHolder.mCommentListLayout = (LinearLayoutAsListView) v.findViewById(R.id.layout_broadcast_list_comment_id);
            viewHolder.mCommentLL = (LinearLayout) v.findViewById(R.id.broadcast_list_comment_LL);
            viewHolder.mCommentMoreLL = (LinearLayout) v.findViewById(R.id.broadcast_list_comment_more_LL);
            viewHolder.mCommentMoreText = (TextView) v.findViewById(R.id.broadcast_list_comment_more_text);

            viewHolder.mAssistLL = (LinearLayout) v.findViewById(R.id.beside_item_broadcast_list_content_view_id);
            viewHolder.mShareView = (TextView) v.findViewById(R.id.beside_item_broadcast_share_id);
            viewHolder.mShareViewLL = (LinearLayout) v.findViewById(R.id.beside_item_broadcast_share_LL);
            viewHolder.mZan = (TextView) v.findViewById(R.id.beside_item_broadcast_zan_id);
            viewHolder.mZanLL = (LinearLayout) v.findViewById(R.id.beside_item_broadcast_zan_LL);
            viewHolder.mZanBtn = (ImageButton) v.findViewById(R.id.beside_item_broadcast_zan_btn);

            viewHolder.mBroadcastShare = v.findViewById(R.id.layout_broadcast_share);
            viewHolder.mShareImg = (ImageView) v.findViewById(R.id.send_failed_img);
            viewHolder.mShareCardMedia = (ImageView) v.findViewById(R.id.send_failed_img_media);
            viewHolder.mShareContent = (TextView) v.findViewById(R.id.send_failed_content);
            viewHolder.mShareTitle = (TextView) v.findViewById(R.id.send_title);
            viewHolder.mSigninMark = (TextView) v.findViewById(R.id.beside_item_marks_show_id);
            // The holder is the view's plain tag. Keyed tags on the same view hold the item and
            // the row data that onClick needs.
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (BroadcastAttarchmentManager.ViewHolder) view.getTag();
        }
        final BroadCastNews broadCastNews = broadcastList.get(position);
        
        // broadcasttype 1 shows the marker name as a sign-in mark; tapping it opens the map screen
        // for that marker.
        if (broadCastNews.broadcasttype == 1) {
            viewHolder.mSigninMark.setVisibility(View.VISIBLE);
            viewHolder.mSigninMark.setOnClickListener(this);
            viewHolder.mSigninMark.setTag(broadCastNews);
            viewHolder.mSigninMark.setText(broadCastNews.markername);
        } else {
            viewHolder.mSigninMark.setVisibility(View.GONE);
        }
        
        // The range icon appears only on the user's own non-group broadcast whose bdrange is not
        // "0": "1" shows the friend icon, "2" the self icon, and anything else the group icon. The
        // address line gets a smaller maximum width while the icon takes space.
        if (broadCastNews.userid == ((Account.getUserId())) && TextUtils.isEmpty(broadCastNews.groupuri)
                && !"0".equals(broadCastNews.bdrange)) {
            viewHolder.mUserRangeImageView.setVisibility(View.VISIBLE);
            if ("1".equals(broadCastNews.bdrange)) {
                viewHolder.mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_friend);
            } else if ("2".equals(broadCastNews.bdrange)) {
                viewHolder.mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_me);
            } else {
                viewHolder.mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_group);
            }
            viewHolder.mBroadCastAddress.setMaxWidth(mActivity.getResources().getDimensionPixelSize(
                    R.dimen.beside_address_max_width));
        } else {
            viewHolder.mUserRangeImageView.setVisibility(View.GONE);
            viewHolder.mBroadCastAddress.setMaxWidth(mActivity.getResources().getDimensionPixelSize(
                    R.dimen.beside_address_max_gone_width));
        }
        // Unsent items (broadid 0) and lists with comments disabled get no share action.
        if (mCommentFlag && broadCastNews.broadid != 0) {
            OnClickListener shareListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a personal page, a broadcast whose bdrange is not "0" is refused with a
                    // toast instead of opening the share dialog.
                    boolean returned = false;
                    if (mFromPerson) {
                        if (!"0".equals(broadCastNews.bdrange)) {
                            returned = true;
                        }
                    }

                    if (!returned) {
                        if (mBroadcastBelongType == 51) {
                            BesideInitUtil.reportWrapper(163400016L);
                            BesideInitUtil.reportWrapper(163400021L);
                        } else {
                            BesideInitUtil.reportWrapper(160200036L);
                        }

                        PersonBroadcastItemShareControl dialog = new PersonBroadcastItemShareControl(mActivity,
                                broadCastNews, false, mFromPerson, mBroadcastBelongType);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else {
                        ToastUtils.showShortToast(mActivity, mActivity.getString(R.string.broadcast_not_share));
                    }
                }
            };
            viewHolder.mShareView.setOnClickListener(shareListener);
            viewHolder.mShareViewLL.setOnClickListener(shareListener);
        } else {
            viewHolder.mShareView.setOnClickListener(null);
            viewHolder.mShareViewLL.setOnClickListener(null);
        }
        setViewShareContent(viewHolder, broadCastNews);
        setViewContent(viewHolder, broadCastNews);

        viewHolder.mBroadCastUserName.setText(broadCastNews.username);
        viewHolder.mBroadCastUserName.setTag(broadCastNews.userid);
        setViewCard(viewHolder, broadCastNews);

        int commentsize = broadCastNews.comments;
        // Example: 7 comments is more than 5, so the link reads "view all 7 comments" and is
        // tagged with the item, which lets onClick open the detail screen. With 5 comments the
        // link is hidden.
        if (broadCastNews.comments > BROADCAST_COMMENT_MAX) {
            viewHolder.mCommentMoreLL.setVisibility(View.VISIBLE);
            viewHolder.mCommentMoreLL.setOnClickListener(this);
            viewHolder.mCommentMoreLL.setTag(broadCastNews);
            viewHolder.mCommentMoreText.setText("查看全部" + broadCastNews.comments + "条评论");
        } else {
            viewHolder.mCommentMoreLL.setVisibility(View.GONE);
        }
        // onClick for the comment button reads these tags back: the item as the plain tag, the
        // position under the comment-size key and the row root under the content-root key. The
        // button and its layout carry the same set, so either one can be tapped.
        viewHolder.mCommentsSizeTextView.setTag(broadCastNews);
        viewHolder.mCommentsSizeTextViewLL.setTag(broadCastNews);
        viewHolder.mCommentsSizeTextView.setTag(R.id.textview_broadcast_commentsize, position);
        viewHolder.mCommentsSizeTextViewLL.setTag(R.id.textview_broadcast_commentsize, position);
        viewHolder.mCommentsSizeTextView.setTag(R.id.beside_item_broadcast_content_root_view_id, v);
        viewHolder.mCommentsSizeTextViewLL.setTag(R.id.beside_item_broadcast_content_root_view_id, v);
        // The label and icon follow ispraise. Each of the three praise views carries the item and,
        // under the button's own id as key, the praise button itself.
        viewHolder.mZan.setText(broadCastNews.ispraise == 1 ? "已赞" : "赞");
        viewHolder.mZanBtn
                .setImageResource(broadCastNews.ispraise == 1 ? R.drawable.beside_friend_dynamic_praise_color
                        : R.drawable.beside_friend_dynamic_praise);
        viewHolder.mZanLL.setTag(broadCastNews);
        viewHolder.mZan.setTag(broadCastNews);
        viewHolder.mZanBtn.setTag(broadCastNews);

        viewHolder.mZanLL.setTag(R.id.beside_item_broadcast_zan_btn, viewHolder.mZanBtn);
        viewHolder.mZan.setTag(R.id.beside_item_broadcast_zan_btn, viewHolder.mZanBtn);
        viewHolder.mZanBtn.setTag(R.id.beside_item_broadcast_zan_btn, viewHolder.mZanBtn);

        // Listeners are set only for posted broadcasts while comments are enabled; otherwise they
        // are cleared so a recycled row does not keep handlers from an earlier bind.
        if (mCommentFlag && broadCastNews.broadid != 0) {
            viewHolder.mCommentsSizeTextView.setOnClickListener(this);
            viewHolder.mCommentsSizeTextViewLL.setOnClickListener(this);

            viewHolder.mZanLL.setOnClickListener(this);
            viewHolder.mZan.setOnClickListener(this);
            viewHolder.mZanBtn.setOnClickListener(this);

            viewHolder.mUserPhotoImageView.setOnClickListener(this);
            viewHolder.mBroadCastUserName.setOnClickListener(this);
            viewHolder.mBroadCastTime.setOnClickListener(this);
            viewHolder.mBroadcastMenu.setOnClickListener(this);
        } else {
            viewHolder.mCommentsSizeTextView.setOnClickListener(null);
            viewHolder.mCommentsSizeTextViewLL.setOnClickListener(null);
            viewHolder.mZanLL.setOnClickListener(null);
            viewHolder.mZan.setOnClickListener(null);
            viewHolder.mZanBtn.setOnClickListener(null);
            viewHolder.mUserPhotoImageView.setOnClickListener(null);
            viewHolder.mBroadCastUserName.setOnClickListener(null);
            viewHolder.mBroadCastTime.setOnClickListener(null);
            viewHolder.mBroadcastMenu.setOnClickListener(null);
        }

        boolean isBesideShow = false;
        LogSystem.i(TAG, "==>> BroadcastBelongType=" + mBroadcastBelongType);

        // Address line priority: a failed unsent item (broadid <= 0 and state 1048585) shows the
        // send-failed text and carries a rebuilt SendRequest. Otherwise a marker name shows on the
        // around screen. Otherwise group-source text shows for belong types 33 and 21 or when the
        // first card's sourceid is 2.
        if (broadCastNews.broadid <= 0 && broadCastNews.state == 1048585) {
            viewHolder.mBroadCastAddress.setText(R.string.beside_send_broadcast_failed_name);
            SendRequest request = BesideUtils.changeBroadCastNewsToSendRequest(broadCastNews, mFromPerson ? 0 : 1,
                    mGroupId, mGroupUri);
            viewHolder.mBroadCastAddress.setTag(request);
            isBesideShow = true;
        } else if (broadCastNews.markerid > 0 && mType == BESIDE_AROUND_TYPE) {
            viewHolder.mBroadCastAddress.setText(broadCastNews.markername);
            isBesideShow = true;
            viewHolder.mBroadCastAddress.setTag(broadCastNews);
        } else if ((mBroadcastBelongType == 33)
                || ((broadCastNews.cards.size() > 0 && broadCastNews.cards.get(0).sourceid == 2L))
                || (mBroadcastBelongType == 21)) {
            BroadcastAssist.getAssist().setFromGroupSpannable(viewHolder.mBroadCastAddress, broadCastNews, mActivity,
                    mBroadcastBelongType);
            isBesideShow = true;

        }
        // Belong type 33 shows the line without a click listener. In the other cases a tap goes to
        // onClick, which only sends a report.
        if (isBesideShow) {
            if (mBroadcastBelongType == 33) {
                viewHolder.mBroadCastAddress.setVisibility(View.VISIBLE);
                viewHolder.mBroadCastAddress.setOnClickListener(null);
            } else {
                viewHolder.mBroadCastAddress.setVisibility(View.VISIBLE);
                viewHolder.mBroadCastAddress.setOnClickListener(this);
            }
        } else {
            viewHolder.mBroadCastAddress.setVisibility(View.GONE);
            viewHolder.mBroadCastAddress.setOnClickListener(null);
        }

        viewHolder.mBroadCastTime.setText(UIUtils.getTimeAgo(broadCastNews.time, mActivity));
        // The time, name and photo views carry the user id, which onClick parses back from
        // toString into a Long.
        viewHolder.mBroadCastTime.setTag(broadCastNews.userid);
        DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
        mImageFetcher.loadImage(broadCastNews.portraituri, viewHolder.mUserPhotoImageView, options, null);
        viewHolder.mUserPhotoImageView.setTag(broadCastNews.userid);

        // The row's message-id keyed tag is null for unsent items, so code reading it can tell
        // they are not posted yet.
        if (broadCastNews.broadid == 0) {
            v.setTag(R.id.textview_broadcast_message_id, null);
        } else {
            v.setTag(R.id.textview_broadcast_message_id, broadCastNews);
        }
        viewHolder.mContinueReadLinearLayout.setTag(broadCastNews);

        setViewAttachment(viewHolder, broadCastNews, position);

        if (mCommentFlag) {
            List<Comment> commentList = broadCastNews.commentlist;
            if (commentList != null && !commentList.isEmpty()) {
                // A new BroadListCommentAdapter is made on every bind, with this adapter as host,
                // so reply taps in comment rows come back to showResponseView.
                BroadListCommentAdapter adapter = new BroadListCommentAdapter(mActivity, commentList, this,
                        broadCastNews, mComeFrom, mFromPerson, position, viewHolder.mCommentsSizeTextView, v);
                viewHolder.mCommentListLayout.setAdpter(adapter);
                viewHolder.mCommentListLayout.setVisibility(View.VISIBLE);
                viewHolder.mCommentLL.setVisibility(View.VISIBLE);

            } else {
                viewHolder.mCommentListLayout.setVisibility(View.GONE);
                viewHolder.mCommentLL.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mCommentListLayout.setVisibility(View.GONE);
            viewHolder.mCommentLL.setVisibility(View.GONE);
        }
        viewHolder.mBroadcastMenu.setTag(broadCastNews);

        /** 赞名单 */
        if (broadCastNews.praises.size() > 0) {
            // The praise names are built from the list and the total count. LinkMovementMethod
            // lets the spans take taps, and setEachWordClick adds a tap target for each name.
            String praisesStr = BesideUtils.buildPraisesList2String(broadCastNews.praises, broadCastNews.praisecount);
            viewHolder.mZanNameList.setText(praisesStr, TextView.BufferType.SPANNABLE);
            viewHolder.mZanNameList.setTag(broadCastNews);
            viewHolder.mZanNameList.setMovementMethod(LinkMovementMethod.getInstance());
            AttarchmentManager.setEachWordClick(viewHolder.mZanNameList, mActivity, false, mFromPerson);
            viewHolder.mZanNameLL.setVisibility(View.VISIBLE);
            viewHolder.mZanNameLL.setTag(broadCastNews);
            viewHolder.mZanNameLL.setOnClickListener(this);
        } else {
            viewHolder.mZanNameLL.setVisibility(View.GONE);
        }

        // Choice of background: praises shown without comments gives bg_03 on the praise row and
        // bg_04 on the content. Comments shown, with or without praises, gives bg_02 and bg_04
        // plus 10 px vertical padding. Neither gives bg_05 on the content. Example: 2 praises and
        // no comments takes the first case.
        if (viewHolder.mZanNameLL.getVisibility() == View.VISIBLE && viewHolder.mCommentLL.getVisibility() == View.GONE) {
            viewHolder.mZanNameLL.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.beside_frienddynamic_bg_03));
            viewHolder.mAssistLL.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.beside_frienddynamic_bg_04));
        } else if (viewHolder.mCommentLL.getVisibility() == View.VISIBLE || viewHolder.mZanNameLL.getVisibility() == View.VISIBLE) {
            viewHolder.mZanNameLL.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.beside_frienddynamic_bg_02));
            viewHolder.mAssistLL.setBackgroundDrawable(mActivity.getResources().getDrawable(
                    R.drawable.beside_frienddynamic_bg_04));
            viewHolder.mAssistLL.setPadding(0, 10, 0, 10);
        } else {
            if (viewHolder.mCommentLL.getVisibility() == View.GONE && viewHolder.mZanNameLL.getVisibility() == View.GONE) {
                viewHolder.mAssistLL.setBackgroundDrawable(mActivity.getResources().getDrawable(
                        R.drawable.beside_frienddynamic_bg_05));
            }
        }
        if (mFromPerson) {
            // INVISIBLE rather than GONE keeps the label's space, so rows stay aligned. The label
            // shows only for a pinned item when isNeedGroupTop allows it.
            viewHolder.mTopTextView.setVisibility(View.INVISIBLE);
        } else {
            if (broadCastNews.istop == 1 && isNeedGroupTop()) {
                viewHolder.mTopTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTopTextView.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    /**
     * Hook for subclasses; returning false hides the pinned label on every row.
     */
    protected boolean isNeedGroupTop() {
        return true;
    }

    private void setViewShareContent(BroadcastAttarchmentManager.ViewHolder viewHolder, BroadCastNews broadCastNews) {
        // Card type 1 marks a forward. The header then shows the sharer's own text, or the default
        // text "shared a post" when it is empty.
        viewHolder.mShareFeedLayout.setVisibility(View.GONE);
        if (broadCastNews.cards.size() > 0 && broadCastNews.cards.get(0).type == 1) {
            viewHolder.mShareFeedLayout.setVisibility(View.VISIBLE);
            String message = broadCastNews.content;
            if (TextUtils.isEmpty(message)) {
                message = "分享了动态";
            }
            viewHolder.mShareFeedMessage.setText(message);
        }
    }

    /**
     * Builds the message text, then adds spans. A forward shows "username: content" from the
     * source, or the text "Sorry, this post has been deleted" when the source is gone. The user's
     * own post gets @ names filled in and, for a type-4 card, the participant list.
     */
    private void setViewContent(BroadcastAttarchmentManager.ViewHolder holder, final BroadCastNews broadCastNews) {
        boolean isBroadcastForward = false;
        String content = broadCastNews.content;
        ShareCards xShare = null;
        if (broadCastNews.cards.size() > 0) {
            xShare = broadCastNews.cards.get(0);
            if (xShare.type == 1) {
                isBroadcastForward = true;
                if (xShare.sourcedata == null) {
                    content = "抱歉，此动态已删除";
                } else {
                    if (xShare.sourcedata.username == null) {
                        content = xShare.sourcedata.content;
                    } else {
                        content = xShare.sourcedata.username + ": " + xShare.sourcedata.content;
                    }
                }

            }
        }
        if (!TextUtils.isEmpty(content)) {
            holder.mBroadCastMessage.setVisibility(View.VISIBLE);
            if (!isBroadcastForward) {
                // json_at takes priority: when present, it is parsed into atfriendlist.
                // replaceName always starts from the broadcast's original content.
                if (!TextUtils.isEmpty(broadCastNews.json_at) || broadCastNews.atfriendlist.size() > 0) {
                    if (!TextUtils.isEmpty(broadCastNews.json_at)) {
                        broadCastNews.atfriendlist = BesideUtils.jsonToAt(broadCastNews.json_at);
                    }
                    content = AtUtils.replaceName(broadCastNews.content, broadCastNews.atfriendlist);
                }
                if (broadCastNews.cards != null && broadCastNews.cards.size() > 0
                        && broadCastNews.cards.get(0).type == 4) {
                    if (!TextUtils.isEmpty(broadCastNews.json_participants)) {
                        broadCastNews.participants = BesideUtils.jsonToPraisesData(broadCastNews.json_participants);
                    }
                    if (broadCastNews.participants != null && broadCastNews.participants.size() > 0) {
                        content = BesideUtils.buildParticipantList2String(broadCastNews.participants,
                                broadCastNews.participantcount);
                    }
                }
            }
            Spannable message = BesideUtils.changePrinofenExpression(mActivity, content, holder.mBroadCastMessage);
            final String originalContent = content;
            final ShareCards sharedCard = xShare;
            String regular = "(http://|ftp://|https://|www)[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
            Pattern patten = Pattern.compile(regular);
            Matcher matcher = patten.matcher(content);
            while (matcher.find()) {
                LogSystem.i(TAG, String.format("--->> content url start=%s, end=%s", matcher.start(), matcher.end()));
                int start = matcher.start();
                int end = matcher.end();
                final String url = content.substring(start, end);
                // Each link span opens the in-app browser at the matched text and draws without an
                // underline.
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View arg0) {
                        LogSystem.i(TAG, "--->> goto browser url=" + url);
                        UISwitch ui = new UISwitch();
                        ui.showPrinofenBrowerActivity(mActivity, url);
                    }

                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Type-4 cards get participant-name spans. Every other post gets one span over its
            // text that opens the detail screen.
            if (broadCastNews.cards != null && broadCastNews.cards.size() > 0
                    && broadCastNews.cards.get(0).type == 4) {
                if (broadCastNews.participants != null && broadCastNews.participants.size() > 0) {
                    message = AttarchmentManager.setParticipantsName(message, mActivity, content,
                            broadCastNews.participants);
                }
            } else {
                // The tap opens the first card's target if there is one; otherwise it opens this
                // broadcast's detail through the host, when the host is a
                // BesideBroadcastListActivity. For a forward the span starts after the username.
                // Example: "Ann: hi" is spanned from 3 to 7, so ": " belongs to the detail span.
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View arg0) {
                        if (broadCastNews.cards != null && broadCastNews.cards.size() != 0) {
                            LogSystem.i(TAG, "--->> leftSpan shared broadcast");
                            ShareCards shareCard = broadCastNews.cards.get(0);
                            goToBroadcastDetailUI(shareCard);
                        } else {
                            LogSystem.i(TAG, "--->> leftSpan original broadcast");
                            if (mActivity instanceof BesideBroadcastListActivity) {
                                ((BesideBroadcastListActivity) mActivity).doGoToBroadcastDetailUI(null, broadCastNews);
                            }
                        }
                    }

                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(mActivity.getResources().getColor(R.color.broadcast_content_color));
                        ds.setUnderlineText(false);
                    }
                }, isBroadcastForward && sharedCard != null && sharedCard.sourcedata != null
                        && sharedCard.sourcedata.username != null
                        && originalContent.contains(sharedCard.sourcedata.username) ? sharedCard.sourcedata.username
                        .length() : 0, originalContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Characters 0 to the username length get a span that goes to the original poster,
            // using that user's id.
            if (isBroadcastForward && sharedCard.sourcedata != null && sharedCard.sourcedata.username != null) {
                message.setSpan(
                        AttarchmentManager.getClickableShareNameSpan(mActivity, sharedCard.sourcedata.userid), 0,
                        sharedCard.sourcedata.username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.mBroadCastMessage.setText(message);

            // The Spannable is recorded before the runnable is posted, so the runnable can compare
            // against it.
            itemMap.put(holder.mBroadCastMessage.hashCode(), message);
            // The line count is known only after layout, which is why the 8-line check is posted
            // instead of run now.
            holder.mBroadCastMessage.post(new TextViewLineRunnable(holder.mBroadCastMessage, message,
                    holder.mContinueReadLinearLayout));
            // The page's group URI, when set, wins over the item's groupuri for theme spans.
            if (TextUtils.isEmpty(mGroupUri)) {
                AttarchmentManager.setThemeMessage(message, holder.mBroadCastMessage, mActivity, mFromPerson,
                        broadCastNews.groupuri, true);
            } else {
                AttarchmentManager.setThemeMessage(message, holder.mBroadCastMessage, mActivity, mFromPerson, mGroupUri,
                        true);
            }
            BroadcastAssist.getAssist().dealUrlContent(holder.mBroadCastMessage.getText().toString(),
                    holder.mBroadCastMessage, message, mActivity);
        } else {
            // With no text, the message and continue-read views are both hidden.
            holder.mBroadCastMessage.setVisibility(View.GONE);
            holder.mContinueReadLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after layout to clamp long text to 8 lines and toggle the continue-read bar, but only
     * if its TextView still shows the Spannable it was created with.
     */
    class TextViewLineRunnable implements Runnable {
        private TextView tv;
        private Spannable content;
        private View parent;

        public TextViewLineRunnable(TextView tv, Spannable content, View parent) {
            this.tv = tv;
            this.content = content;
            this.parent = parent;
        }

        @Override
        public void run() {
            Spannable tvContent = itemMap.get(tv.hashCode());
            // Example: a row is rebound before layout. The first runnable finds the second bind's
            // Spannable in itemMap and does nothing; the second runnable does the work. The entry
            // is removed, so only one runnable acts on each bind.
            if (TextUtils.equals(content, tvContent)) {
                itemMap.remove(tv.hashCode());
                // Text longer than 8 lines is clamped to 8 and the continue-read bar is shown. On
                // one device model, matched by manufacturer and model strings, horizontal
                // scrolling is turned off in place of the end ellipsis.
                if (tv.getLineCount() > 8) {
                    tv.setMaxLines(8);
                    if (Build.MANUFACTURER.equals("Sony Ericsson") && Build.MODEL.equals("X10i")) {
                        tv.setHorizontallyScrolling(false);
                    } else {
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    parent.setVisibility(View.VISIBLE);
                } else {
                    parent.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setViewAttachment(final BroadcastAttarchmentManager.ViewHolder viewHolder,
            final BroadCastNews broadCastNews, final int position) {
        // Chooses the attachments for a row and binds them to a paging ViewPager with a position
        // indicator.
        boolean isCard = broadCastNews.cards.size() > 0;
        ShareCards xshare = null;
        boolean isBroadcastForward = false;
        if (isCard) {
            xshare = broadCastNews.cards.get(0);
            if (xshare.type == 1) {
                isBroadcastForward = true;
            }
        }
        List<Attachment> attachmentList = null;
        // Unsent items, or lists with clicks disabled, use the broadcast's local attachment list
        // as it is.
        if (!mIsOnClickEnable || broadCastNews.broadid == 0) {
            attachmentList = broadCastNews.attachment;
        } else {
            List<Attachment> images = null;
            List<Attachment> videos = null;
            List<Attachment> voices = null;
            attachmentList = new ArrayList<Attachment>();
            if (isBroadcastForward) {
                if (xshare.sourcedata != null) {
                    images = xshare.sourcedata.images;
                    videos = xshare.sourcedata.videos;
                    voices = xshare.sourcedata.voices;
                }
            } else {
                images = broadCastNews.images;
                videos = broadCastNews.videos;
                voices = broadCastNews.voices;
            }
            // Order is videos, then voices, then images. A forward takes them from the source
            // post; a forward with no source data yields an empty list.
            if (videos != null && !videos.isEmpty()) {
                attachmentList.addAll(videos);
            }
            if (voices != null && !voices.isEmpty()) {
                attachmentList.addAll(voices);
            }
            if (images != null && !images.isEmpty()) {
                attachmentList.addAll(images);
            }
        }
        if (mBroadcastAttarchmentManager == null) {
            mBroadcastAttarchmentManager = new BroadcastAttarchmentManager();
        }
        if (attachmentList != null && !attachmentList.isEmpty()) {
            viewHolder.mAttachmentViewPagerContainer.setVisibility(View.VISIBLE);
            // Touches on the container are forwarded to the pager, so swipes on its margins still
            // turn pages.
            viewHolder.mAttachmentViewPagerContainer.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewHolder.mAttachmentViewPager.dispatchTouchEvent(event);

                }
            });
            AttarchmentManager.AttachmentPagerAdapter mPagerAdapter = new AttarchmentManager.AttachmentPagerAdapter(
                    attachmentList, mActivity, viewHolder.mAttachmentViewPager, mFromPerson, false,
                    mBroadcastBelongType, position);
            // Records the row position of the playing audio for whetherStopAudioPlay.
            mPagerAdapter.setAudioBroadcastPositionListener(
                    new AttarchmentManager.AttachmentPagerAdapter.AudioBroadcastPositionListener() {

                @Override
                public void getAudioBroadcastPosition(int position) {
                    mAudioPlayBcPosition = position;
                }
            });
            // Keeps two pages loaded on each side of the current one, with a 10 px gap between
            // pages.
            viewHolder.mAttachmentViewPager.setOffscreenPageLimit(2);
            viewHolder.mAttachmentViewPager.setPageMargin(10);

            viewHolder.mAttachmentViewPager.setAdapter(mPagerAdapter);
            viewHolder.mAttachmentViewPager.setOnPageChangeListener(new AttarchmentManager.AttachmentOnPageChangeListener(
                    viewHolder.mAttachmentViewPagerContainer, viewHolder.mAttachmentIndicator,
                    viewHolder.mAttachmentViewPager, attachmentList, false, mBroadcastBelongType));
            // Example: 3 attachments show "1/3". A single attachment hides the indicator. The page
            // change listener updates the indicator afterwards.
            if (attachmentList != null && attachmentList.size() == 1) {
                viewHolder.mAttachmentIndicator.setVisibility(View.GONE);
            } else {
                viewHolder.mAttachmentIndicator.setText("1/" + attachmentList.size());
                viewHolder.mAttachmentIndicator.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.mAttachmentViewPagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playing audio once its row scrolls out of range; the arguments are the list's first
     * visible index and visible count.
     */
    public void whetherStopAudioPlay(int firstVisibleItem, int visibleItemCount) {
        if (mAudioPlayBcPosition == -1) {
            LogSystem.i(TAG, "No audio broadcast play. mAudioPlayBcPosition=-1");
            return;
        }
        // Playback continues while firstVisibleItem <= position <= visibleItemCount, compared as
        // passed in. Example: playing row 4 with first 2 and count 6 is kept; with first 5 it is
        // stopped if the player reports playing. The position is reset only when playback is
        // stopped.
        if (mAudioPlayBcPosition >= firstVisibleItem && mAudioPlayBcPosition <= visibleItemCount) {
            LogSystem.i(TAG, "--->> Audio broadcast playing in visible range.");
        } else {
            if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
                LogSystem.i(TAG, String.format("--->> Audio stop playing. first=%s, last=%s, current=%s",
                        firstVisibleItem, visibleItemCount, mAudioPlayBcPosition));
                mAudioPlayBcPosition = -1;
                AudioMediaPlayerUtils.getInstance().stopAudio();
            }
        }
    }

    /**
     * Shows the shared-card box for non-forward cards; forwards (type 1) are handled by
     * setViewShareContent.
     */
    private void setViewCard(BroadcastAttarchmentManager.ViewHolder holder, BroadCastNews broadCastNews) {
        if (broadCastNews.cards.size() > 0) {
            ShareCards xshare = broadCastNews.cards.get(0);
            if (xshare.type != 1) {
                holder.mBroadcastShare.setVisibility(View.VISIBLE);
                holder.mBroadcastShare.setTag(xshare);
                holder.mBroadcastShare.setOnClickListener(this);
                String defaultMessage = "";
                // attachmenttype 2 uses the video placeholder, with a play overlay only when a
                // thumbnail URI exists, and 3 does the same for audio. 0 shows the logo with no
                // default text. Any other type shows the logo with the picture text.
                if (xshare.attachmenttype == 2) {
                    holder.mShareImg.setVisibility(View.VISIBLE);
                    mImageFetcher.loadImage(xshare.thumburi, holder.mShareImg, R.drawable.beside_ic_media_play_default);
                    if (TextUtils.isEmpty(xshare.thumburi)) {
                        holder.mShareCardMedia.setVisibility(View.GONE);
                    } else {
                        holder.mShareCardMedia.setVisibility(View.VISIBLE);
                        holder.mShareCardMedia.setImageResource(R.drawable.beside_ic_media_play);
                    }
                    defaultMessage = mActivity.getString(R.string.broadcast_share_video_text);
                } else if (xshare.attachmenttype == 3) {
                    holder.mShareImg.setVisibility(View.VISIBLE);
                    mImageFetcher.loadImage(xshare.thumburi, holder.mShareImg, R.drawable.beside_ic_audio_play_default);
                    if (TextUtils.isEmpty(xshare.thumburi)) {
                        holder.mShareCardMedia.setVisibility(View.GONE);
                    } else {
                        holder.mShareCardMedia.setVisibility(View.VISIBLE);
                        holder.mShareCardMedia.setImageResource(R.drawable.beside_ic_audio_play);
                    }
                    defaultMessage = mActivity.getString(R.string.broadcast_share_audio_text);
                } else if (xshare.attachmenttype == 0) {
                    holder.mShareImg.setVisibility(View.VISIBLE);
                    mImageFetcher.loadImage(xshare.thumburi, holder.mShareImg, R.drawable.beside_default_logo);
                    holder.mShareCardMedia.setVisibility(View.GONE);
                } else {
                    holder.mShareImg.setVisibility(View.VISIBLE);
                    mImageFetcher.loadImage(xshare.thumburi, holder.mShareImg, R.drawable.beside_default_logo);
                    defaultMessage = mActivity.getString(R.string.broadcast_share_pic_text);
                    holder.mShareCardMedia.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(xshare.title)) {
                    holder.mShareTitle.setVisibility(View.VISIBLE);
                    holder.mShareTitle.setText(xshare.title);
                } else {
                    holder.mShareTitle.setVisibility(View.GONE);
                }

                // The card's own content wins over the default text and gets expression spans.
                String message = defaultMessage;
                if (!TextUtils.isEmpty(xshare.content)) {
                    message = xshare.content;
                }

                Spannable content = BesideUtils.changePrinofenExpression(mActivity, message, holder.mShareContent);
                holder.mShareContent.setText(content);
                // Sets the same username as getView did.
                holder.mBroadCastUserName.setText(broadCastNews.username);
            } else {
                holder.mBroadcastShare.setVisibility(View.GONE);
            }
        } else {
            holder.mBroadcastShare.setVisibility(View.GONE);
        }
    }

    private ProgressDialogF mProgressDialogF;

    @Override
    public void onClick(View view) {
        // While the response view is shown, any click only closes it and none of the id branches
        // run.
        if (isResponseViewShow) {
            hideResponseView();
        } else {
            int id = view.getId();
            if (id == R.id.textview_broadcast_address_id) {
                // A tap on the address line only sends a report, and only when clicks are enabled
                // and a tag is present.
                if (mIsOnClickEnable && view.getTag() != null) {
                    BesideInitUtil.reportWrapper(3270400002L);
                }
            } else if (id == R.id.beside_item_marks_show_id) {
                if (view.getTag() != null && view.getTag() instanceof BroadCastNews) {
                    if (mBroadcastBelongType == 51) {
                        BesideInitUtil.reportWrapper(163400027L);
                    } else {
                        BesideInitUtil.reportWrapper(160200043L);
                    }
                    goToMapAroundTagActivity((BroadCastNews) view.getTag());
                }
            } else if (id == R.id.item_broadcast_username_id || id == R.id.imageview_userphoto_id
                    || id == R.id.textview_broadcast_time_id) {
                if (mFromPerson) {
                    BesideInitUtil.reportWrapper(160200028L);
                } else {
                    BesideInitUtil.reportWrapper(162300005L);
                }
                // The tag holds the user id set in getView. The personal-list screen opens the
                // profile through UISwitch; other screens start PersonalPageActivity.
                if (mComeFrom == START_FROM_PERSONAL_BROADCAST_LIST) {
                    mUiSwitch.lookupOrConversationPersonData(mActivity, true,
                            Long.valueOf(view.getTag().toString()));
                } else {
                    Intent intent = new Intent(mActivity, PersonalPageActivity.class);
                    intent.putExtra("extra_userid", Long.valueOf(view.getTag().toString()));
                    mActivity.startActivity(intent);
                }
            } else if (id == R.id.textview_broadcast_commentsize || id == R.id.beside_item_broadcast_comment_LL) {
                if (mFromPerson) {
                    if (mBroadcastBelongType == 51) {
                        BesideInitUtil.reportWrapper(163400017L);
                    } else {
                        BesideInitUtil.reportWrapper(160200012L);
                    }
                } else {
                    BesideInitUtil.reportWrapper(162300004L);
                }
                // Reads the row position and root view from the keyed tags. An empty groupuri
                // passes isBroadcast as true.
                int layoutType = (Integer) (view.getTag(R.id.textview_broadcast_commentsize));
                View rootView = (View) view.getTag(R.id.beside_item_broadcast_content_root_view_id);
                if (view.getTag() != null && view.getTag() instanceof BroadCastNews) {
                    BroadCastNews broadCast = (BroadCastNews) view.getTag();
                    if (TextUtils.isEmpty(broadCast.groupuri)) {
                        showResponseView(rootView, view, view.getTag(), layoutType, 0, true);
                    } else {
                        showResponseView(rootView, view, view.getTag(), layoutType, 0, false);
                    }
                }
            } else if (id == R.id.linearlayout_continue_read_id) {
                // The tag is the BroadCastNews; only a BesideBroadcastListActivity host opens the
                // detail screen.
                BroadCastNews broadCastNews = (BroadCastNews) view.getTag();
                if (mActivity instanceof BesideBroadcastListActivity) {
                    ((BesideBroadcastListActivity) mActivity).doGoToBroadcastDetailUI(view, broadCastNews);
                }

            } else if (id == R.id.beside_item_broadcast_list_menu_id) {
                if (view.getTag() != null && view.getTag() instanceof BroadCastNews) {
                    final BroadCastNews broadCastNews = (BroadCastNews) view.getTag();
                    if (mFromPerson) {
                        if (mBroadcastBelongType == 51) {
                            BesideInitUtil.reportWrapper(163400014L);
                        } else {
                            BesideInitUtil.reportWrapper(160200045L);
                        }
                    } else {
                        BesideInitUtil.reportWrapper(162300029L);
                    }
                    // The settings dialog variant depends on mFromPerson. The callback below
                    // dispatches on menu id, and every handled item dismisses the dialog.
                    PersonBroadcastSettingDialog.StartType startFrom = mFromPerson
                            ? PersonBroadcastSettingDialog.StartType.personBroadcast
                            : PersonBroadcastSettingDialog.StartType.groupBroadcast;
                    final PersonBroadcastSettingDialog dialog = new PersonBroadcastSettingDialog(mActivity,
                            broadCastNews, _indentity, mFromPerson, startFrom);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMenuItemOnClickListener(new PersonBroadcastSettingDialog.MenuItemOnClickListener() {

                        @Override
                        public void menuItemOnClick(int menuId) {
                            if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_attention_id) {
                                LogSystem.i("SpcialAttention",
                                        "<<<<<<<<<<<<<<<<<<<<< SpcialAttention  >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mBroadcastBelongType == 51) {
                                    BesideInitUtil.reportWrapper(163400030L);
                                } else {
                                    BesideInitUtil.reportWrapper(160200046L);
                                }
                                // The attention, ignore and shield actions are given the whole
                                // broadcastList along with the chosen item.
                                BroadcastAssist.getAssist().SpecialAttentionOperation(mActivity, broadcastList,
                                        broadCastNews);
                                dialog.dismiss();
                            } else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_ignore_id) {
                                LogSystem.i("SpcialAttention",
                                        "<<<<<<<<<<<<<<<<<<<<< NoWatchTaBroadcast  >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mBroadcastBelongType == 51) {
                                    BesideInitUtil.reportWrapper(163400031L);
                                } else {
                                    BesideInitUtil.reportWrapper(160200047L);
                                }
                                BroadcastAssist.getAssist().NoWatchTaBroadcast(mActivity, broadcastList,
                                        broadCastNews);
                                dialog.dismiss();
                            } else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_shield_id) {
                                LogSystem.i("SpcialAttention",
                                        "<<<<<<<<<<<<<<<<<<<<< RefuseTa  >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mBroadcastBelongType == 51) {
                                    BesideInitUtil.reportWrapper(163400032L);
                                } else {
                                    BesideInitUtil.reportWrapper(160200048L);
                                }
                                BroadcastAssist.getAssist().RefuseTaWatchBroadcast(mActivity, broadcastList,
                                        broadCastNews);
                                dialog.dismiss();
                            } else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_del_id) {
                                LogSystem.i(TAG, "<<<<<<<<<<<<<<<<<<<<< DeleteBroadcast  >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mFromPerson) {
                                    if (mBroadcastBelongType == 51) {
                                        BesideInitUtil.reportWrapper(163400034L);
                                    } else {
                                        BesideInitUtil.reportWrapper(160200050L);
                                    }
                                } else {
                                    BesideInitUtil.reportWrapper(162300030L);
                                }
                                // 自己作为管理员删除群成员的广播
                                if (!TextUtils.isEmpty(mGroupUri)
                                        && (_indentity == 1 || _indentity == 2)
                                        && broadCastNews.isown != 1 && broadCastNews.userid != Account.getUserId()) {
                                    // Admin path: the page has a group URI, the identity is 1 or
                                    // 2, and the broadcast is neither marked own nor posted by the
                                    // current user. Only the listener is notified with the id;
                                    // this branch does not edit the adapter's list.
                                    LogSystem.i(TAG, "<<<<<<<<<<<<<<<<<<<<< DeleteGroupBcByAdmin  >>>>>>>>>>>>>>>>>>>>>>>");
                                    BroadcastAssist.getAssist().adminDeleteGroupBroadcast(mActivity, broadCastNews,
                                            mGroupUri, new BroadcastAssist.AssistUIinterface() {

                                                @Override
                                                public void updataUI(long broadCastId) {
                                                    if (_listener != null) {
                                                        _listener.FriendOrGroupBcDeleted(broadCastId);
                                                    }
                                                    LogSystem.i(TAG,
                                                            String.format(
                                                                    "<<<== groupUri=%s, indentity=%s, isown=%s, userid=%s, account.userid=%s",
                                                                    mGroupUri, _indentity, broadCastNews.isown,
                                                                    broadCastNews.userid, Account.getUserId()));
                                                }
                                            });
                                } else {
                                    // Normal delete is given the full list, mFromPerson and the
                                    // group URI; the listener is notified with the id when it
                                    // reports back.
                                    BroadcastAssist.getAssist().DeleteBroadcast(mActivity, broadcastList,
                                            broadCastNews, mFromPerson, mGroupUri, new BroadcastAssist.AssistUIinterface() {

                                                @Override
                                                public void updataUI(long broadCastId) {
                                                    LogSystem.i(
                                                            TAG,
                                                            String.format(
                                                                    "<<<<<<<<<< DeleteBroadcast broadId=%s, fromPerson=%s",
                                                                    broadCastId, mFromPerson));
                                                    if (_listener != null) {
                                                        _listener.FriendOrGroupBcDeleted(broadCastId);
                                                    }
                                                }
                                            });
                                }
                                dialog.dismiss();
                            } else if (menuId == R.id.broadcast_detail_popmenu_report_id) {
                                if (mFromPerson) {
                                    if (mBroadcastBelongType == 51) {
                                        BesideInitUtil.reportWrapper(163400033L);
                                    } else {
                                        BesideInitUtil.reportWrapper(160200049L);
                                    }
                                } else {
                                    BesideInitUtil.reportWrapper(162300031L);
                                }
                                LogSystem.i("SpcialAttention",
                                        "<<<<<<<<<<<<<<<<<<<<< ReportBroadcast  >>>>>>>>>>>>>>>>>>>>>>>");
                                BroadcastAssist.getAssist().ReportTaBroadcast(mActivity, broadCastNews, mFromPerson, broadCastNews.groupuri);
                                dialog.dismiss();
                            } else if (menuId == R.id.beside_dialog_popupmenu_broadcast_menu_top_id) {
                                // The dialog is dismissed before the pin request is made; the
                                // result arrives in onFinish.
                                dialog.dismiss();
                                if (broadCastNews.istop == 1) {
                                    BesideInitUtil.reportWrapper(162300035L);
                                } else {
                                    BesideInitUtil.reportWrapper(162300034L);
                                }
                                BroadcastAssist.getAssist().setDynamicTop(broadCastNews, mActivity, mGroupUri,
                                        new BroadcastAssist.OperationResult() {
                                            @Override
                                            public void onFinish(BroadCastNews broadcast, int statusCode) {
                                                String promptMessage;
                                                if (statusCode == 200) {
                                                    promptMessage = mActivity.getString(R.string.operation_successed);
                                                    if (broadcast.istop == 1) {
                                                        // Example: P pinned at index 0, then B pinned. P's
                                                        // flag is cleared and P's provider row (matched by
                                                        // broadid and groupuri) is set to 0. B moves first,
                                                        // every other item is cleared, then B's row is set
                                                        // to 1. If index 0 is B itself, the first write sets
                                                        // 0 and the second restores 1, so these two writes
                                                        // must stay in this order.
                                                        BroadCastNews mBroadCast = broadcastList.get(0);
                                                        if (mBroadCast.istop == 1 && mBroadCast.broadid != broadcast.broadid) {
                                                            mBroadCast.istop = 0;
                                                        }
                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put("istop", 0);
                                                        mActivity.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, contentValues, "broadid=? and groupuri=?", new String[]{String.valueOf(mBroadCast.broadid),mBroadCast.groupuri});
                                                    }
                                                    broadCastNews.istop = broadcast.istop;
                                                    if (broadcast.istop == 1) {
                                                        broadcastList.remove(broadCastNews);
                                                        broadcastList.add(0, broadCastNews);
                                                        for (BroadCastNews br : broadcastList) {
                                                            if (br.broadid != broadcast.broadid) {
                                                                br.istop = 0;
                                                            }
                                                        }

                                                    }
                                                    // broadcast refresh database
                                                    ContentValues contentValues = new ContentValues();
                                                    contentValues.put("istop", broadcast.istop);
                                                    int num = mActivity
                                                            .getContentResolver()
                                                            .update(BesideContract.DynamicDB.CONTENT_URI,
                                                                    contentValues,
                                                                    "broadid=?",
                                                                    new String[] { String
                                                                            .valueOf(broadCastNews.broadid) });
                                                    LogSystem.d(TAG,
                                                            "update broadcast id  = " + broadCastNews._id
                                                                    + ",update rows = " + num);
                                                    // Unpinning re-sorts the list by time, newest first,
                                                    // so the item drops back to its place.
                                                    if (broadcast.istop == 0) {
                                                        TimeSortComparator comparator = new TimeSortComparator();
                                                        Collections.sort(broadcastList, comparator);
                                                    }
                                                    notifyDataSetChanged();
                                                } else {
                                                    // Status 216 gets its own message; any other non-200
                                                    // status shows the generic failure.
                                                    if (statusCode == 216) {
                                                        promptMessage = mActivity
                                                                .getString(R.string.beside_group_page_top_alert_message_only);
                                                    } else {
                                                        promptMessage = mActivity
                                                                .getString(R.string.operation_failed);
                                                    }

                                                }
                                                ToastUtils.showShortToast(mActivity, promptMessage);
                                            }
                                        });
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (id == R.id.beside_item_broadcast_zan_btn || id == R.id.beside_item_broadcast_zan_LL
                    || id == R.id.beside_item_broadcast_zan_id) {
                if (view.getTag() != null && view.getTag() instanceof BroadCastNews) {
                    BroadCastNews broadCast = (BroadCastNews) view.getTag();
                    /** 赞的个数发生变化 */
                    ImageButton imageButton = (ImageButton) (view.getTag(R.id.beside_item_broadcast_zan_btn));
                    // The list is refreshed before doZan is called. doZan gets the full list, and
                    // its callback does nothing.
                    notifyDataSetChanged();
                    BroadcastAssist.getAssist().doZan(mFromPerson, false, broadcastList, broadCast, mActivity,
                            new BroadcastAssist.AssistUIinterface() {

                                @Override
                                public void updataUI(long broadCastId) {

                                }
                            });
                    // The report code for belong type 51 depends on ispraise as read after doZan
                    // returns.
                    if (mBroadcastBelongType == 51) {
                        if (broadCast.ispraise == 0) {
                            BesideInitUtil.reportWrapper(163400020L);
                        } else {
                            BesideInitUtil.reportWrapper(163400015L);
                        }
                    }
                }
            } else if (id == R.id.layout_broadcast_share) {
                // The shared-card box carries the card as its tag and opens the card's target.
                if (view.getTag() != null) {
                    if (view.getTag() instanceof ShareCards) {
                        ShareCards mShareCards = (ShareCards) view.getTag();
                        if (mBroadcastBelongType == 51) {
                            BesideInitUtil.reportWrapper(163400028L);
                        } else {
                            BesideInitUtil.reportWrapper(160200044L);
                        }
                        goToBroadcastDetailUI(mShareCards);
                    }
                }
            } else if (id == R.id.broadcast_list_comment_more_LL) {
                if (view.getTag() != null) {
                    if (view.getTag() instanceof BroadCastNews) {
                        if (mBroadcastBelongType == 51) {
                            BesideInitUtil.reportWrapper(163400024L);
                        } else {
                            BesideInitUtil.reportWrapper(160200039L);
                        }
                        BroadCastNews broadCastNews = (BroadCastNews) view.getTag();
                        goToBroadcastDetailUI(broadCastNews);
                    }
                }

            } else if (id == R.id.broadcast_item_zan_LL) {
                Object tag = view.getTag();
                if (tag != null) {
                    if (tag instanceof BroadCastNews) {
                        if (mFromPerson) {
                            if (mBroadcastBelongType == 51) {
                                BesideInitUtil.reportWrapper(163400018L);
                            } else {
                                BesideInitUtil.reportWrapper(160200035L);
                            }
                        } else {
                            BesideInitUtil.reportWrapper(162300028L);
                        }
                        BroadCastNews broadCastNews = (BroadCastNews) tag;
                        Intent it = new Intent(mActivity, PraiseListActivity.class);
                        // extra_from is START_FROM_BROADCAST_LIST on group lists and 0 on personal
                        // lists.
                        it.putExtra("extra_from", !mFromPerson ? START_FROM_BROADCAST_LIST : 0);
                        it.putExtra("extra_broadcast", broadCastNews);
                        mActivity.startActivity(it);
                    }
                }
            } else {
                // Every other id is treated as an attachment view. It needs mounted external
                // storage and a tag that is an ArrayList; without storage a toast is shown.
                if (mIsOnClickEnable) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) { // 判断SD卡是否存在并且是可用的
                        @SuppressWarnings("unchecked")
                        ArrayList<Object> attachTag = (ArrayList<Object>) view.getTag();
                        UIUtils.attachMentViewClick(mActivity, view, attachTag, mFromPerson);
                    } else {
                        ToastUtils.showShortToast(mActivity, R.string.toast_sdcard_unavailable_str);
                    }
                }
            }
        }
    }

    /**
     * 发送评论的网络请求
     */
    public void sendBrodcastComment(View view) {
        // Validates the text, works out the target from the send button's tag, clears that
        // target's draft and starts the send.
        String commentStr = mCommentMessageEdittext.getText().toString().trim();
        // 判断是否全部为空格
        int count = SmsMessage.calculateLength(commentStr, false)[1];
        // Index 1 of calculateLength is the number of code units used. The string is already
        // trimmed, so text made only of spaces counts 0 and is rejected.
        if (count > 0) {
            if (NetworkHelpers.isNetworkAvailable(mActivity)) {
                if (view.getTag() != null) {
                    CommentManager mCommentManager = new CommentManager(mActivity);
                    long marker = 0;
                    long broadcastid = 0;
                    long commentidto = 0;
                    long userId = 0;
                    boolean from = true;
                    if (view.getTag() instanceof BroadCastNews) {
                        BroadCastNews news = (BroadCastNews) view.getTag();
                        marker = news.markerid;
                        // On a broadcast, the reply target id is the broadcast id itself.
                        broadcastid = news.broadid;
                        // 这里根据点击的评论按钮弹出的对话框，设置被评论id，（如果broadcastid是跟评论，则commentidto也设置为跟评论)
                        commentidto = news.broadid;
                        userId = news.userid;
                        // Overwrites the shared mGroupUri with the item's groupuri; later row
                        // binds and detail intents use this value.
                        if (!mFromPerson)
                            mGroupUri = news.groupuri;
                    } else if (view.getTag() instanceof Comment) {
                        Comment comment = (Comment) view.getTag();
                        // The reply prefix is prepended and counts toward the limit. Example: a
                        // 6-unit prefix plus 396 typed units gives 402, which is over 400, so only
                        // the toast is shown and nothing is sent.
                        commentStr = mResponseCommentStr + commentStr;
                        marker = comment.markerid;
                        broadcastid = comment.broadid;
                        commentidto = comment.id;
                        userId = comment.userid;
                        if (!mFromPerson)
                            mGroupUri = "sip:PG" + comment.groupid + "@groups.example;p="
                                    + comment.grouplogicpool;
                        from = false;
                    }
                    if (SmsMessage.calculateLength(commentStr, false)[1] > 400) {
                        ToastUtils.showShortToast(mActivity, R.string.toast_input_word_number_outof_limit);
                    } else {
                        showLoadingDialog(mProgressDialogF);
                        // The draft key matches showResponseDialog: (broadid, 0) for a broadcast
                        // and (broadid, comment id) for a reply.
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(broadcastid,
                                from ? 0 : commentidto);
                        // The send result is not handled in this method; the progress dialog stays
                        // up until dimissLoadingDialog is called.
                        mCommentManager.sendCommentToBroadcast(mFromPerson, marker, broadcastid, mGroupUri,
                                commentStr, commentidto, userId);
                    }
                }
            } else {
                ToastUtils.showLongToast(mActivity, R.string.toast_no_neetwork);
            }
        } else {
            ToastUtils.showLongToast(mActivity, R.string.send_comment_to_broadcast_content_ban_empty);
        }
    }

    @Override
    public void clickPrinofenExpression(int position) {
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160200025L);
        } else {
            BesideInitUtil.reportWrapper(162300011L);
        }
        // Inserts the tapped expression into the field, using the same 400-character limit as the
        // text watcher.
        ExpressionUtils.clickPrinofenExpression(mActivity, position, mCommentMessageEdittext, 400);
    }

    @Override
    public void clickDeleteButton() {
        ExpressionUtils.clickDeleteButton(mCommentMessageEdittext);
    }

    protected BroadcastAttarchmentManager mBroadcastAttarchmentManager;

    /**
     * Opens a card's target by type; attachmenttype 99 opens nothing.
     */
    public void goToBroadcastDetailUI(ShareCards shareCard) {
        if (shareCard.attachmenttype != 99) {
            if (shareCard.type == 1) {
                // sourceid 1 sets the personal flag. The card's uri is sent as both the user id
                // extra and the group uri extra.
                boolean mParamFromPerson = shareCard.sourceid == 1L;
                Intent it = new Intent(mActivity, BroadcastDetailActivity.class);
                it.putExtra("send_broadcast_from_person", mParamFromPerson);
                it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, shareCard.id);
                it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, shareCard.uri);
                it.putExtra("send_broadcast_group_uri", shareCard.uri);
                it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
                mActivity.startActivity(it);
            } else if (shareCard.type == 2) {
                new UISwitch().showGameInformation(mActivity, shareCard.uri,
                        UISwitch.getInfoByShareCards(shareCard));
            } else if (shareCard.type == 3
                    || shareCard.type == 5) {
                // Types 3 and 5 open a topic page, with topic type "1" and "2" respectively.
                Topic topic = new Topic();
                topic.id = shareCard.id;
                if (shareCard.type == 3) {
                    topic.type = "1";
                } else if (shareCard.type == 5) {
                    topic.type = "2";
                }
                Intent it = new Intent(mActivity, TopicWebViewActivity.class);
                it.putExtra(TopicWebViewActivity.EXTRA_TOPIC, topic);
                mActivity.startActivity(it);
            } else if (shareCard.type == 4) {
                // Type 4 opens the card uri in the in-app browser, passing the card's info along.
                new UISwitch().showPrinofenBrowerActivity(mActivity, shareCard.uri,
                        UISwitch.getInfoByShareCards(shareCard));
            }
        }

    }

    /**
     * Unlike the card version, this uses the adapter's mFromPerson, mGroupId and mGroupUri rather
     * than values from the item.
     */
    private void goToBroadcastDetailUI(BroadCastNews broadCastNews) {
        Intent it = new Intent(mActivity, BroadcastDetailActivity.class);
        it.putExtra("send_broadcast_from_person", mFromPerson);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadCastNews.broadid);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastNews.userid);
        it.putExtra("send_broadcast_group_id", mGroupId);
        it.putExtra("send_broadcast_group_uri", mGroupUri);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        mActivity.startActivity(it);
    }

    private void goToMapAroundTagActivity(BroadCastNews broadCastNews) {
        Intent intent = new Intent(mActivity, MapAroundTagActivity.class);
        // A Marker is built from the broadcast's marker and location fields; start_activity_from
        // is 4.
        Marker maker = new Marker();
        maker.id = broadCastNews.markerid;
        maker.name = broadCastNews.markername;
        maker.longt = broadCastNews.longt;
        maker.lat = broadCastNews.lat;
        intent.putExtra("extra_maker", maker);
        intent.putExtra("start_activity_from", 4);
        mActivity.startActivity(intent);

    }

    /**
     * Sorts newest first. Example: times 200 and 100 put 200 first. Equal times return 0, and
     * Collections.sort is stable, so those items keep their current order.
     */
    class TimeSortComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            BroadCastNews p1 = (BroadCastNews) lhs;
            BroadCastNews p2 = (BroadCastNews) rhs;
            return p2.time > p1.time ? 1 : (p2.time < p1.time ? -1 : 0);
        }
    }

}
