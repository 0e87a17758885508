/*
 * Adds one integer-tagged extra key, built from a class-name prefix, to the keys inherited from
 * BaseExtras.
 */
package cn.com.prinofen.common.biz.extras;

public class ConversationFinishExtras extends BaseExtras{
		
    private static final String CLASS_NAME = GroupExtras.class.getName();
    
    public static final String FINISH_ACTIVITY_HASHCODE = CLASS_NAME + ".EXTRA_INTEGER_ENTEGER_CONVERSATION_FINISH_ACTIVITY_HASHCODE";  // 用于定位finish哪个Activity


}
