package com.obvalin.beside.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PraisesData;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.activity.broadcast.ReportBroadcastActivity;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The operations a broadcast's menu and praise button offer (praise, delete, pin, report, follow,
 * shield, black list), each sent to the beside server, and the clickable texts of broadcast rows.
 * The on-screen state changes at once; the server's answer only decides the message shown.
 */
public class BroadcastAssist {

    /** Told that the broadcast's row must be drawn again. */
    public interface AssistUIinterface {
        void updataUI(long broadCastId);
    }

    /** Told how an operation ended: the broadcast and the http status. */
    public interface OperationResult {
        void onFinish(BroadCastNews broadcast, int statusCode);
    }

    private static final BroadcastAssist ASSIST = new BroadcastAssist();

    public static BroadcastAssist getAssist() {
        return ASSIST;
    }

    /**
     * Shows the praise as the tap leaves it, before the request goes out: the button, its word and
     * the names with the user put in or taken out. The broadcast itself keeps its state, since the
     * helper that sends the praise flips it (PersonBroadcastHelper.praise, GroupBroadcastHelper.praise).
     */
    public void falseZan(Context context, BroadCastNews news, ImageButton zanButton, TextView zanText,
            LinearLayout zanLayout, TextView zanNames) {
        boolean praised = news.ispraise != 1;
        List<PraisesData> praises = new ArrayList<PraisesData>(news.praises);
        for (Iterator<PraisesData> it = praises.iterator(); it.hasNext(); ) {
            if (it.next().userid == Account.getUserId()) {
                it.remove();
            }
        }
        if (praised) {
            PraisesData me = new PraisesData();
            me.userid = Account.getUserId();
            me.name = Account.getUserName();
            praises.add(0, me);
        }
        if (zanButton != null) {
            zanButton.setImageResource(praised ? R.drawable.beside_friend_dynamic_praise_color
                    : R.drawable.beside_friend_dynamic_praise);
        }
        if (zanText != null) {
            zanText.setText(praised ? "已赞" : "赞");
        }
        if (zanLayout != null) {
            zanLayout.setVisibility(praises.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (zanNames != null) {
            zanNames.setText(praises.isEmpty() ? "" : BesideUtils.buildPraisesList2String(praises, praises.size()),
                    TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Flips the praise of the broadcast and sends it; the row is drawn again at once.
     */
    public void doZan(boolean fromPerson, boolean isDetail, List<BroadCastNews> list, BroadCastNews news,
            Activity activity, AssistUIinterface ui) {
        boolean wasPraised = news.ispraise == 1;
        togglePraise(news);
        RequestParams params = new RequestParams("bid", String.valueOf(news.broadid));
        String url;
        if (fromPerson || news.groupuri == null || news.groupuri.length() == 0) {
            url = wasPraised ? HttpUrl.REMOVE_PRAISE : HttpUrl.PRAISE;
        } else {
            params.put("groupuri", news.groupuri);
            url = wasPraised ? HttpUrl.REMOVE_PRAISE_GROUP : HttpUrl.PRAISE_GROUP;
        }
        send(activity, url, params, null);
        if (ui != null) {
            ui.updataUI(news.broadid);
        }
    }

    /** Praised becomes not praised and back, with the count following. */
    static void togglePraise(BroadCastNews news) {
        if (news.ispraise == 1) {
            news.ispraise = 0;
            news.praisecount = Math.max(0, news.praisecount - 1);
        } else {
            news.ispraise = 1;
            news.praisecount++;
        }
    }

    /**
     * Deletes the user's own broadcast, from the server and from the list.
     */
    public void DeleteBroadcast(final Activity activity, final List<BroadCastNews> list, final BroadCastNews news,
            boolean fromPerson, String groupUri, final AssistUIinterface ui) {
        RequestParams params = new RequestParams("bid", String.valueOf(news.broadid));
        String url = HttpUrl.BROADCAST_DELETE;
        if (!fromPerson && groupUri != null && groupUri.length() > 0) {
            params.put("groupuri", groupUri);
            url = HttpUrl.GROUP_BROADCAST_DELETE;
        }
        send(activity, url, params, new Runnable() {
            @Override
            public void run() {
                removeBroadcast(list, news.broadid);
                if (ui != null) {
                    ui.updataUI(news.broadid);
                }
            }
        });
    }

    /**
     * A group's admin deletes a member's broadcast.
     */
    public void adminDeleteGroupBroadcast(Activity activity, final BroadCastNews news, String groupUri,
            final AssistUIinterface ui) {
        RequestParams params = new RequestParams("groupuri", groupUri, "bid", String.valueOf(news.broadid));
        send(activity, HttpUrl.GROUP_BROADCAST_DELETE_ADMIN, params, new Runnable() {
            @Override
            public void run() {
                if (ui != null) {
                    ui.updataUI(news.broadid);
                }
            }
        });
    }

    /**
     * Pins the broadcast to the top of its group, or unpins a pinned one.
     */
    public void setDynamicTop(final BroadCastNews news, Activity activity, String groupUri,
            final OperationResult result) {
        final boolean pin = news.istop == 0;
        RequestParams params = new RequestParams("groupuri", groupUri, "bid", String.valueOf(news.broadid));
        BesideHttpClient.getClient(activity).executeRequest(
                pin ? HttpUrl.GROUP_BROADCAST_TOP : HttpUrl.GROUP_BROADCAST_CANCEL_TOP, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        news.istop = pin ? 1 : 0;
                        if (result != null) {
                            result.onFinish(news, statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (result != null) {
                            result.onFinish(news, errorCode);
                        }
                    }
                });
    }

    /**
     * Opens the report screen for the broadcast.
     */
    public void ReportTaBroadcast(Activity activity, BroadCastNews news, boolean fromPerson, String groupUri) {
        Intent intent = new Intent(activity, ReportBroadcastActivity.class);
        intent.putExtra(ReportBroadcastActivity.CLASSNAME, "broadcast");
        intent.putExtra(ReportBroadcastActivity.REPORTBID, news.broadid);
        intent.putExtra(ReportBroadcastActivity.REPORTUID, news.userid);
        intent.putExtra("send_broadcast_from_person", fromPerson);
        intent.putExtra("send_broadcast_group_uri", groupUri);
        activity.startActivity(intent);
    }

    /** Follows the publisher specially. */
    public void SpecialAttentionOperation(Activity activity, List<BroadCastNews> list, BroadCastNews news) {
        send(activity, HttpUrl.PERSONAL_ATTENTION, new RequestParams("uid", String.valueOf(news.userid)), null);
    }

    /** Stops seeing the publisher's broadcasts: they leave the list. */
    public void NoWatchTaBroadcast(Activity activity, final List<BroadCastNews> list, final BroadCastNews news) {
        send(activity, HttpUrl.PERSONAL_SHIELD, new RequestParams("uid", String.valueOf(news.userid)), new Runnable() {
            @Override
            public void run() {
                removeUser(list, news.userid);
            }
        });
    }

    /** Keeps the publisher from seeing the user's broadcasts. */
    public void RefuseTaWatchBroadcast(Activity activity, List<BroadCastNews> list, BroadCastNews news) {
        send(activity, HttpUrl.PERSONAL_BLACK, new RequestParams("uid", String.valueOf(news.userid)), null);
    }

    /**
     * The publisher's name, which opens the publisher's page, followed by the text.
     */
    public Spannable personalBroadcastTextViewSpannable(Context context, BroadCastNews news, Feed feed, String text) {
        return personBroadcastSpannable(context, news, feed, news.username, text, news.userid, true);
    }

    /**
     * A name that opens the person's page, followed by the text.
     */
    public Spannable personBroadcastSpannable(final Context context, BroadCastNews news, Feed feed, String username,
            String text, final long userid, boolean isDetail) {
        String name = username == null ? "" : username;
        SpannableStringBuilder sb = new SpannableStringBuilder(name);
        sb.setSpan(new NameSpan() {
            @Override
            public void onClick(View widget) {
                new UISwitch().lookupOrConversationPersonData(context, true, userid);
            }
        }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            sb.append(text);
        }
        return sb;
    }

    /**
     * The broadcast's text with its expressions drawn as pictures, and its topics and the friends
     * named in it clickable. The message of a shared post (card type 1) is the shared post: its
     * author, who opens the author's page, and its words; the sharer's own words are its share line.
     */
    public Spannable getRichTextViewSpannable(Context context, boolean fromPerson, String groupUri, TextView textView,
            BroadCastNews news, Feed feed) {
        ShareCards card = news.cards == null || news.cards.isEmpty() ? null : news.cards.get(0);
        if (card != null && card.type == 1 && textView.getId() == R.id.textview_broadcast_message_id) {
            BroadCastNews shared = card.sourcedata;
            if (shared == null) {
                return new SpannableString("抱歉，此动态已删除");
            }
            SpannableStringBuilder text = new SpannableStringBuilder(
                    personBroadcastSpannable(context, shared, feed, shared.username, ": ", shared.userid, true));
            return text.append(getRichTextViewSpannable(context, fromPerson, groupUri, textView, shared, feed));
        }
        // each "@uid" that the text names reads as the person's name
        String content = AtUtils.replaceName(news.content == null ? "" : news.content, news.atfriendlist);
        Spannable span = BesideUtils.changePrinofenExpression(context, content, textView);
        AttarchmentManager.setThemeMessage(span, textView, context, fromPerson, groupUri, true);
        return AttarchmentManager.setAtName(span, context, span.toString(), news.atfriendlist);
    }

    /**
     * A saved chat draft as text for the input box.
     */
    public Spannable getChatMsgViewSpannable(Context context, EditText editText, String draft) {
        return new SpannableString(draft == null ? "" : draft);
    }

    /**
     * Shows the group the broadcast was sent in, which opens the group when tapped.
     */
    public void setFromGroupSpannable(TextView textView, final BroadCastNews news, final Activity activity,
            int belongType) {
        String group = news.groupname == null ? "" : news.groupname;
        SpannableStringBuilder sb = new SpannableStringBuilder("来自");
        int start = sb.length();
        sb.append(group);
        sb.setSpan(new NameSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity,
                        com.obvalin.beside.ui.activity.group.GroupMainPageActivity.class);
                intent.putExtra("send_broadcast_group_uri", news.groupuri);
                activity.startActivity(intent);
            }
        }, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        textView.setMovementMethod(TextViewMovementMethod.getInstance());
    }

    /**
     * Makes the web addresses in the text open when tapped.
     */
    public void dealUrlContent(String text, TextView textView, Spannable span, Activity activity) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            if (matcher.end() <= span.length()) {
                String url = matcher.group();
                span.setSpan(new URLSpan(url.startsWith("http") ? url : "http://" + url), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
            }
        }
        if (found) {
            textView.setText(span);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A short swell and back, for a count that just went up.
     */
    public Animation getScaleAnimation(Context context) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }

    private static void removeBroadcast(List<BroadCastNews> list, long broadid) {
        if (list == null) {
            return;
        }
        for (Iterator<BroadCastNews> it = list.iterator(); it.hasNext();) {
            if (it.next().broadid == broadid) {
                it.remove();
            }
        }
    }

    private static void removeUser(List<BroadCastNews> list, long userid) {
        if (list == null) {
            return;
        }
        for (Iterator<BroadCastNews> it = list.iterator(); it.hasNext();) {
            if (it.next().userid == userid) {
                it.remove();
            }
        }
    }

    /**
     * Sends the request; on success runs the follow-up, else tells the user it failed.
     */
    private static void send(final Activity activity, String url, RequestParams params, final Runnable onSuccess) {
        BesideHttpClient.getClient(activity).executeRequest(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (onSuccess != null) {
                    activity.runOnUiThread(onSuccess);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showShortToast(activity, "操作失败");
            }
        });
    }

    /** A clickable name drawn in the app's link colour without underline. */
    private abstract static class NameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
