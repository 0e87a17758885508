package cn.com.prinofen.activity;

/**
 * Root of the conversation screens. It holds what the message adapters read from their context
 * whatever kind of conversation it is; the screen itself is built by BaseConversationUiActivity.
 */
public abstract class BaseConversationActivity extends BaseActivity {

    /**
     * Extra of ReceiverLogic.ACTION_NEW_CONVERSATION: the hashCode of the conversation screen that
     * has just opened, so that the others can tell it from themselves.
     */
    public static final String KEY_CONVERSATION_ACTIVITY_TASK_ID = "cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID";

    /** Whether the screen shows the cloud (roaming) record of the conversation. */
    public boolean isCloudRecord;
}
