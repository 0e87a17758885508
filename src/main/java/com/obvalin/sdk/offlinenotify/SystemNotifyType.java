/*
 * Lists the kinds of system notification with their integer codes 1 to 3. intValue gives the
 * number that SystemNotifyArgsBuilder writes as field 2. valueOf(int) maps a number back to a
 * constant and returns TextPlain for any value outside 1 to 3, for example 0 or 4.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.util.EnumInteger;

/**
 * 系统通知类型
 */
public enum SystemNotifyType implements EnumInteger
{   
    /**
     * 文本信息
     */
    TextPlain(1),        
    /**
     * 带连接的文本信息
     */
    TextUrl(2),            
    /**
     * 富文本网页
     */
    RichTextUrl(3);        
            
    private int value;
    private SystemNotifyType(int value) 
    {
        this.value = value;
    }
    public int intValue() 
    {
        return value;
    }
	
	public static SystemNotifyType valueOf(int value) 
    {
        SystemNotifyType errCode;
        switch (value)
		{
			case 1:
				errCode = TextPlain;
				break;
			case 2:
				errCode = TextUrl;
				break;
			case 3:                
                errCode = RichTextUrl;                
                break;
			// Any unmatched number falls back to TextPlain, so this method never returns null.
			default:// 默认未知
				errCode = TextPlain;
				break;
		}
        return errCode;
    }
}
