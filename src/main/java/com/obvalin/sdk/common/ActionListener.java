/*
 * Handler contract: getAction lists the action names a handler claims, and onHandleAction takes an
 * Intent together with an Action.
 */
package com.obvalin.sdk.common;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;

import java.util.List;

/**
 * 类ActionListener.java的实现描述：Action拦截器
 * 
 */
public interface ActionListener {
    
    /**
     * 返回本 Handler 需要处理的 Action
     */
    List<String> getAction();

    void onHandleAction(Intent intent, Action<?> action);

}
