/*
 * Returns a PMGSendSmsRspArgsBuilder wrapping data when data is a PMGSendSmsRspArgs, and null for
 * any other object or for null.
 */
package com.obvalin.sdk.sms;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
 * BuilderFactory for com.obvalin.sdk.sms.PMGSendSmsRspArgs
 */
public class PMGSendSmsRspArgsBuilderFactory implements BuilderFactory {

    @Override
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof com.obvalin.sdk.sms.PMGSendSmsRspArgs) {
            return (Builder<T>) new com.obvalin.sdk.sms.PMGSendSmsRspArgsBuilder((com.obvalin.sdk.sms.PMGSendSmsRspArgs) data);
        }
        return null;
    }

}
