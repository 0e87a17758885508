/*
 * Shows incoming SMS notifications as pages in a dialog-style activity; each page holds the
 * message, sender, time and a reply box. Each intent carries an SmsListBean, first in onCreate and
 * then through onNewIntent for later arrivals. refreshMessage wraps it in a QuickMessage and
 * appends it to mMessageList, the list that MessagePagerAdapter pages over. mCurrentPage follows
 * the visible page through onPageSelected. A reply goes out through MessageSenderUtil, and then
 * its page is removed and a neighbour is shown, or the dialog finishes after the last one.
 */
package cn.com.prinofen.smsmanager.quickmessage;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.smsmanager.contact.ContactCache;
import cn.com.prinofen.smsmanager.contact.ConversationList;
import cn.com.prinofen.smsmanager.contact.SmsManagerCache;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.smsmanager.ui.SmsConversationActivity;
import cn.com.prinofen.smsmanager.ui.SmsManagerSetting;
import cn.com.prinofen.smsmanager.utils.MessageSenderUtil;
import cn.com.prinofen.smsmanager.utils.TimeFormatter;
import cn.com.prinofen.view.KeyboardLayout;

import java.util.ArrayList;

/**
 * 短信快速回复界面
 */
public class SmsDialogActivity extends Activity implements
        MessageSenderUtil.MessageSenderListener {

    /**
     * clearNotification cancels the status bar notification with this id.
     */
    public static final int NOTIFICATION_ID = 5;
    public static final String SMS_NOTIFICATION_OBJECT_EXTRA = "com.android.mms.NOTIFICATION_OBJECT";
    public static final String SMS_FROM_NUMBER_EXTRA = "com.android.mms.SMS_FROM_NUMBER_EXTRA";
    public static final String EXTRA_FROM_DIALOG_CONTENT = "extra_from_dialog_content";
    public static final String EXTRA_FROM_DIALOG_SETTING = "extra_from_dialog_setting";

    private static String TAG = SmsDialogActivity.class.getSimpleName();
    private QuickMessage mCurrentQm = null;
    private Context mContext;
    private MessagePagerAdapter mPagerAdapter;
    private TextView mQmCount;

    private ViewPager mMessagePager;
    private ArrayList<QuickMessage> mMessageList;

    /**
     * Applied to each reply box as an InputFilter.LengthFilter, so typed or pasted text beyond
     * 10000 characters is cut off.
     */
    private final static int maxMsgLength = 10000;
    /**
     * Index into mMessageList of the visible page. -1 means no page, and the keyboard listener
     * skips cursor updates in that state.
     */
    private int mCurrentPage = -1;

    /**
     * Set by the KeyboardLayout listener. refreshMessage uses it to avoid jumping away from a page
     * being typed on, and onPageSelected uses it for cursor visibility.
     */
    private boolean isKeyboardShowing = false;
    /**
     * Static, so other classes can check it without an instance. It is true from onCreate until
     * onDestroy.
     */
    public static boolean isDialogShowing = false;

    private InputMethodManager mInputManager;
    private KeyboardLayout mBackgroundLayout;
    private MessageSenderUtil mMessageSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_quickmessage_dialog);
        mContext = this;
        isDialogShowing = true;
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mMessageSender = MessageSenderUtil.getInstance(this);
        mMessageList = new ArrayList<QuickMessage>();
        // Must run before refreshMessage, which uses the adapter and pager created here.
        setupViews();
        Bundle bundle = getIntent().getExtras();

        refreshMessage(bundle, false);
    }

    /**
     * initialize the views of the activity
     */
    private void setupViews() {
        mQmCount = (TextView) this.findViewById(R.id.sms_qm_count);
        ImageView closeButton = (ImageView) this.findViewById(R.id.sms_qm_close);
        mBackgroundLayout = (KeyboardLayout) this.findViewById(R.id.sms_quickmessage_layout);
        LinearLayout mQmTile = (LinearLayout) this.findViewById(R.id.sms_quickmessage_title);

        closeButton.setOnClickListener(onClickListener);
        mQmTile.setOnClickListener(onClickListener);
        mBackgroundLayout.setOnClickListener(onClickListener);

        // The cursor of the current page's input is shown only while the soft keyboard is up. Any
        // other state value is ignored.
        mBackgroundLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3:// soft keyboard shown
                        isKeyboardShowing = true;
                        if (mCurrentPage != -1) {
                            mMessageList.get(mCurrentPage).getInput()
                                    .setCursorVisible(true);
                        }
                        break;
                    case -2:// soft keyboard hidden
                        isKeyboardShowing = false;
                        if (mCurrentPage != -1) {
                            mMessageList.get(mCurrentPage).getInput()
                                    .setCursorVisible(false);
                        }
                        break;
                }
            }
        });

        mPagerAdapter = new MessagePagerAdapter();
        mMessagePager = (ViewPager) findViewById(R.id.sms_qm_message_pager);
        mMessagePager.setAdapter(mPagerAdapter);
        // The adapter also serves as the page-change listener, so onPageSelected keeps
        // mCurrentPage and mCurrentQm in step with swipes.
        mMessagePager.setOnPageChangeListener(mPagerAdapter);

    }

    @Override
    public void onMessageSend() {
        Toast.makeText(getApplicationContext(), "信息已发送", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMessageSendComleted(int messageID) {
        // Any message id other than -1 shows the failure toast; -1 shows nothing.
        if (messageID != -1)
            Toast.makeText(getApplicationContext(), "信息发送失败", Toast.LENGTH_LONG).show();
    }
    
    /**
     * send out the quick reply message
     *
     * @param repliedMessage
     * @param quickMessage
     */
    private void sendQuickMessage(String repliedMessage,
                                  QuickMessage quickMessage) {
        // Null text or a null message sends nothing. The thread id, not the address, is passed as
        // a string, so thread 42 becomes "42".
        if (repliedMessage != null && quickMessage != null) {
            PrinofenLog.debug(
                    TAG,
                    "sendQuickMessage(): Sending message to "
                            + quickMessage.getDisplayName() + ", with message = "
                            + repliedMessage + ". Current page is #"
                            + (mCurrentPage + 1));
            mMessageSender
                    .sendMessage("" + quickMessage.getThreadId(),
                            quickMessage.getDisplayName(), repliedMessage);
        }
    }

    private void dismissKeyboard(QuickMessage message) {
        if (message != null) {
            EditText input = message.getInput();
            if (input != null) {
                if (mInputManager != null) {
                    // Hides the soft keyboard through the input's window token. Nothing happens
                    // unless the message has an attached input.
                    mInputManager.hideSoftInputFromWindow(
                            input.getApplicationWindowToken(), 0);
                    mInputManager.isActive();
                }
            }
        }
    }

    public void updateMessageCounter() {

        // With two or more pages the counter reads current, separator, total: index 1 of 3 pages
        // gives "2 <separator> 3". With one page, the counter and that page's swipe hint are
        // hidden.
        if (mMessageList.size() > 1) {
            mQmCount.setVisibility(View.VISIBLE);
            String separator = mContext
                    .getString(R.string.message_counter_separator);
            mQmCount.setText((mCurrentPage + 1) + " " + separator + " "
                    + mMessageList.size());
        } else {
            mQmCount.setVisibility(View.GONE);
            if (mMessageList.get(0).getSlideNotice() != null) {
                mMessageList.get(0).getSlideNotice().setVisibility(View.GONE);
            }
        }

        PrinofenLog.debug(TAG,
                "updateMessageCounter() called, counter text set to "
                        + (mCurrentPage + 1) + " of " + mMessageList.size());
    }

    /**
     * show the previous message and remove the message
     */
    public void showPreviousMessageWithRemove(QuickMessage input) {
        if (input != null) {
            PrinofenLog.debug(TAG, "showPreviousMessageWithRemove()"    );
            // Acts only when a page exists before the current one. For example, removing the last
            // of three pages (index 2) shows index 1.
            if (mCurrentPage > 0) {
                updatePages(mCurrentPage - 1, input);
            }

        }
    }

    /**
     * show the next message in the stored message and remove the message
     */
    public void showNextMessageWithRemove(QuickMessage input) {
        if (input != null) {
            PrinofenLog.debug(TAG, "showNextMessageWithRemove()"    );
            // Removing the current page shifts the next one into the same index, so the pager
            // stays at mCurrentPage. At index 0 of 3, index 0 then shows the former second
            // message.
            if (mCurrentPage < (mMessageList.size() - 1)) {
                updatePages(mCurrentPage, input);
            }
        }
    }

    /**
     * Removes the message and notifies the adapter; getItemPosition then reports POSITION_NONE, so
     * the pages are rebuilt. It moves the pager to curPage and refreshes the counter. curPage must
     * still be a valid index after the removal.
     */
    private void updatePages(int curPage, QuickMessage input) {
        mMessageList.remove(input);
        mPagerAdapter.notifyDataSetChanged();
        mMessagePager.setCurrentItem(curPage);
        updateMessageCounter();

        // Focuses the now-visible reply box so the user can keep typing without tapping it.
        mMessageList.get(curPage).getInput().requestFocus();
        mMessageList.get(curPage).getInput().setCursorVisible(true);
       
        PrinofenLog.debug(TAG,
                "updatePages(): Removed message " + input.getThreadId()
                        + " and changed to page #" + (curPage + 1)
                        + ". Remaining messages = " + mMessageList.size());
    }

    /**
     * clear the dialog array of stored messages and remove the notification
     */
    private void clearNotification(boolean update) {
        // Empties the page list as well as the notification, so the adapter then reports zero
        // pages.
        NotificationManager notMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notMan.cancel(NOTIFICATION_ID);
        mMessageList.clear();
        mPagerAdapter.notifyDataSetChanged();
        PrinofenLog.debug(TAG,
                "clearNotification(): Message list cleared. Size = "
                        + mMessageList.size()    );
    }

    /**
     * the onclicklistener of the quickreply dialog
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The close icon and the background finish the activity. A tap on the title falls
            // through to default and does nothing.
            switch (v.getId()) {
                case R.id.sms_qm_close:
                case R.id.sms_quickmessage_layout:
                    finish();
                    break;
                case R.id.sms_qm_content:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void startConversationActivity(QuickMessage data) {
    	// A cached move flag of 1 is passed to isNotifySms as true. The result goes to the
    	// conversation screen as the notification-class extra.
    	int moveFlag = SmsManagerCache.getMoveFlag(data.getThreadId() + "");
		boolean isNotify = ConversationList.isNotifySms(SmsDialogActivity.this, data.getAddress(), moveFlag == 1);
        Intent Conversation = new Intent(this, SmsConversationActivity.class);
        // The text typed in the reply box goes along as a draft, with the bean, so the
        // conversation screen opens the same thread with it. This needs the page's input to be
        // attached.
        Conversation.putExtra("from_qm_draft_extra",
                data.getInput().getText().toString());
        Conversation.putExtra(
                "from_conversationdata_extra",
                data.getBean());
        Conversation.putExtra("from_qm_is_notification_class", isNotify);

        Conversation.putExtra(EXTRA_FROM_DIALOG_CONTENT, true);
        Conversation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Conversation);
    }

    private void refreshMessage(Bundle bundle, boolean isFromNewIntent) {
        // A null bundle, or a bundle without the bean, adds nothing.
        if (bundle != null) {
            String numberNotify = bundle.getString(SMS_FROM_NUMBER_EXTRA);
            SmsListBean bean = bundle
                    .getParcelable(SMS_NOTIFICATION_OBJECT_EXTRA);
            if (bean != null) {
                boolean isNotify = ConversationList.isNotifySms(SmsDialogActivity.this,
                        bean.getAddress(), bean.isSilent());
                String displayName = ContactCache.getContact(numberNotify)
                        .getName();
                // Falls back to the raw number when the contact has no name.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = numberNotify;
                }
                QuickMessage input = new QuickMessage(displayName,
                        numberNotify, isNotify, bean);
                mMessageList.add(input);
                mPagerAdapter.notifyDataSetChanged();
                // Jumps to the new last page unless this is a later intent arriving while the
                // keyboard is up. In that case the user stays put: typing on index 0 when a third
                // message arrives keeps index 0, and the counter becomes 1 of 3.
                if (!isFromNewIntent || !isKeyboardShowing) {
                    mCurrentPage = mMessageList.size() - 1;
                    mMessagePager.setCurrentItem(mCurrentPage);
                } else {
                    mMessagePager.setCurrentItem(mCurrentPage);
                }

                // Once there are two or more pages, the first page's swipe hint is shown too.
                // Pages built later set their own hint at instantiation.
                if (mMessageList.size() > 1) {
                    mMessageList.get(0).getSlideNotice()
                            .setVisibility(View.VISIBLE);
                }
                PrinofenLog.debug(TAG,
                        "parseIntent(): New message from "
                                + input.getDisplayName()
                                + " added. Number of messages = "
                                + mMessageList.size() + ". Displaying page #"
                                + (mCurrentPage + 1));
                updateMessageCounter();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to the running instance add their message here; true marks them as
        // later arrivals for refreshMessage.
        Bundle bundle = intent.getExtras();
        refreshMessage(bundle, true);
        super.onNewIntent(intent);
    }

    /**
     * PagerAdapter for the viewpager that manages all the messages that is
     * displayed to the user.
     */
    private class MessagePagerAdapter extends PagerAdapter implements
            ViewPager.OnPageChangeListener {
        /**
         * The layout most recently passed to setPrimaryItem.
         */
        protected LinearLayout primaryView = null;
        /**
         * The page count at the last instantiateItem. getItemPosition compares it with the current
         * count to detect removals.
         */
        private int lastCount = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mMessageList.size();
        }

        /**
         * Builds the page for mMessageList[position]: it fills in name, formatted time, body and
         * draft, and wires the send, settings and content clicks. It then attaches the input and
         * slide notice to the QuickMessage so that other methods can reach them. The layout is
         * added to the container and returned as the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(
                    R.layout.activity_sms_quickmessage_content, null);

            final EditText qmInput = (EditText) layout
                    .findViewById(R.id.sms_input);
            final Button qmSend = (Button) layout.findViewById(R.id.sms_send);
            final TextView qmContent = (TextView) layout
                    .findViewById(R.id.sms_qm_content);
            final TextView qmSlideNotice = (TextView) layout
                    .findViewById(R.id.sms_qm_slidenotice);
            final TextView qmName = (TextView) layout
                    .findViewById(R.id.sms_qm_name);
            final TextView qmTime = (TextView) layout
                    .findViewById(R.id.sms_qm_time);
            final Button qmSetting = (Button) layout.findViewById(R.id.sms_setting);
            // The swipe hint shows only when more than one message is waiting.
            qmSlideNotice
                    .setVisibility((mMessageList.size() > 1) ? View.VISIBLE
                            : View.GONE);

            final QuickMessage message = mMessageList.get(position);

            if (message != null) {
                PrinofenLog.debug(
                        TAG,
                        "instantiateItem(): Creating page #"
                                + (position + 1) + " for message from "
                                + message.getDisplayName()
                                + ". Number of pages to create = " + getCount());

                qmName.setText(message.getDisplayName());
                qmTime.setText(TimeFormatter.formatTime(mContext, message.getDate(),
                        false));
                qmContent.setText(message.getBody());
                qmInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                qmInput.setText(message.getDraft());
                qmInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxMsgLength)});
                // Stays hidden until the keyboard listener or onPageSelected shows it.
                qmInput.setCursorVisible(false);
                qmSetting.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SmsDialogActivity.this, SmsManagerSetting.class);
						intent.putExtra(SmsDialogActivity.EXTRA_FROM_DIALOG_SETTING, true);
						startActivity(intent);
						// Closes the dialog once the settings screen is launched.
						finish();
					}
                	
                });
                // Null counter and clear button are accepted because updateSendButton only touches
                // the send button.
                qmInput.addTextChangedListener(new SendButtonWatcher(mContext,
                        null, qmSend, null, 0));

                // Starts disabled for an empty draft, since the watcher only reacts to later
                // changes.
                if (TextUtils.isEmpty(message.getDraft())) {
                    qmSend.setEnabled(false);
                }

                qmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // a key event without shift moves the focus on;
                        // the send action replies with the typed text
                        if (event != null) {
                            if (!event.isShiftPressed()) {
                                if (v != null) {
                                    View nextView = v.focusSearch(View.FOCUS_RIGHT);

                                    if (nextView != null) {
                                        nextView.requestFocus();
                                        return true;
                                    }
                                }

                            }

                            // Shift held, or no view to move to, returns false so the key event
                            // gets default handling.
                            return false;
                        }

                        // With no key event, the send action replies from the current page's
                        // message. Every other action is consumed as well.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (v != null) {
                                QuickMessage quickmessage = mMessageList
                                        .get(mCurrentPage);

                                if (quickmessage != null) {
                                    sendAndAdvance(v.getText().toString(), quickmessage);
                                }
                            }
                            return true;
                        }

                        return true;
                    }
                });

                // Applies the enable rule to the draft now, because setText ran before the watcher
                // was added.
                SendButtonWatcher.updateSendButton(qmInput.getText().toString(),
                        null, qmSend, null, 0);

                registerForContextMenu(qmInput);
                // From here on, saveDraft, updatePages, onPageSelected and the keyboard listener
                // can reach this page's input.
                message.setInput(qmInput);
                message.setSlideNotice(qmSlideNotice);
                qmSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends from the page at mCurrentPage, the one onPageSelected last
                        // recorded.
                        QuickMessage quickmessage = mMessageList
                                .get(mCurrentPage);

                        if (quickmessage != null) {
                            EditText input = quickmessage.getInput();
                            if (input != null) {
                                String repliedmessage = input.getText()
                                        .toString();
                                sendAndAdvance(repliedmessage, quickmessage);

                            }
                        }
                    }
                });
                qmContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the notification and the page list before opening the
                        // conversation. message is the final reference captured for this page, so
                        // it stays usable after the list is emptied.
                        clearNotification(true);
                        startConversationActivity(message);
                        finish();
                    }
                });

                container.addView(layout);

                // Recorded so that a later drop in count makes getItemPosition rebuild the pages.
                lastCount = mMessageList.size();
            }
            return layout;
        }
        
        @Override
        public int getItemPosition(Object object) {
        	// After a removal the count is below lastCount, so every page reports POSITION_NONE
        	// and is recreated. Otherwise the default result keeps the pages as they are.
        	return (lastCount > getCount()) ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so the pager restores nothing by itself.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root layout, which must be a LinearLayout for this cast.
            return view == ((LinearLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Sends the reply and then removes its page. With one message, it clears everything and
         * finishes. Otherwise it moves to the next page if one follows the current index, else to
         * the previous one; with 3 messages at index 2, index 1 becomes current.
         */
        private void sendAndAdvance(String repliedmessage,
                                    QuickMessage quickmessage) {
            sendQuickMessage(repliedmessage, quickmessage);
            int quickMessageCount = mMessageList.size();

            if (quickMessageCount == 1) {
                // Reset to -1 so the keyboard listener stops touching a page while the activity
                // finishes.
                mCurrentPage = -1;
                clearNotification(true);
                finish();
            } else {
                if (mCurrentPage < (quickMessageCount - 1)) {
                    showNextMessageWithRemove(quickmessage);
                } else {
                    showPreviousMessageWithRemove(quickmessage);
                }
            }

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            LinearLayout layout = (LinearLayout) object;

            if (layout != primaryView) {
                primaryView = layout;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Saves the outgoing page's typed text as its draft before switching, so it comes back
            // when that page is rebuilt.
            if (mCurrentQm != null) {
                mCurrentQm.saveDraft();
            }

            mCurrentPage = position;
            mCurrentQm = mMessageList.get(position);
            // The cursor on the newly selected page follows keyboard visibility.
            mCurrentQm.getInput().setCursorVisible(isKeyboardShowing);
            
            PrinofenLog.debug(TAG,
                    "onPageSelected(): Current page is #"
                            + (position + 1) + " of " + getCount()
                            + " pages. Currenty visible message is from " + mCurrentQm.getDisplayName());

            // Refreshes the "current of total" counter after the page changes.
            updateMessageCounter();
        }

    }

    @Override
    protected void onDestroy() {
        isDialogShowing = false;
        // Drops the keyboard listener, which reads mMessageList and mCurrentPage, before the
        // activity goes away.
        mBackgroundLayout.setOnkbdStateListener(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Sends the desktop_dialog_missing broadcast whenever the dialog stops being visible,
        // including after finish.
        sendBroadcast(new Intent("desktop_dialog_missing"));
        super.onStop();
    }
}
