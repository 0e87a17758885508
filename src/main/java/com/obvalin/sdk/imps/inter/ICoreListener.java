/*
 * A single entry point that takes a request Intent together with a callback of any type.
 */
package com.obvalin.sdk.imps.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;

public interface ICoreListener
{

    public abstract void process(Intent intent, Action<?> action);

}
