/*
 * Defines string extra keys for conversation screens, and also inherits the BaseExtras keys. Each
 * key is prefixed with this class's fully qualified name, so it cannot clash with keys from other
 * extras classes built the same way.
 */
package cn.com.prinofen.common.biz.extras;

public class ConversationExtras extends BaseExtras{
	
    private static final String PACKAGE_PREFIX = ConversationExtras.class.getName();
    
    public static final String SCREEN = PACKAGE_PREFIX + ".EXTRA_STRING_SCREEN";
    
    public static final String CONVERSATION_BACKGROUND_SESSION_ID = PACKAGE_PREFIX + ".EXTRA_STRING_CONVERSATION_BACKGROUND_SESSION_ID";  // 会话ID
    
    public static final String CONVERSATION_BACKGROUND_IMAGE = PACKAGE_PREFIX + ".EXTRA_STRING_CONVERSATION_BACKGROUND_IMAGE";  // 会话背景图

    public static final String START_CONVERSATION_ACTIVITY_NAME = PACKAGE_PREFIX + ".EXTRA_STRING_START_CONVERSATION_ACTIVITY_NAME";  // 会话主页名

}
