/*
 * Supplies an ApproveInviteJoinNtfItemBuilder for an ApproveInviteJoinNtfItem and returns null for
 * any other object. Null also gets null, because instanceof is false for null.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

public class ApproveInviteJoinNtfItemBuilderFactory implements BuilderFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> Builder<T> newBuilder(T data) {
        if (data instanceof ApproveInviteJoinNtfItem) {
            return (Builder<T>) new ApproveInviteJoinNtfItemBuilder(
                    (ApproveInviteJoinNtfItem) data);
        }
        return null;
    }
}
