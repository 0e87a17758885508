/*
 * Maps four kinds of post content, text, image, video and audio, to the fixed integers 1 to 4,
 * which intValue returns.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import com.obvalin.util.EnumInteger;

public enum SubjectInfoType implements EnumInteger{
    /**文字*/
    TEXTMESSAGE(1),
    /**图片*/
    IMAGEMESSAGE(2),
    /**视频*/
    VIDEOMESSAGE(3),
    /**音频*/
    AUDIOMESSAGE(4);
    
    private int value;
    private SubjectInfoType(int value) {
        this.value = value;
    }
    
    @Override
    public int intValue() {
        return value;
    }
}
