/*
 * Builds an UploadBuddyListArgsBuilder around an UploadBuddyListArgs object and returns null for
 * any other object, including null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
* <p><pre>
* 上传用户的最后一次本地好友列表同步入参
* </pre></p>
*/
public class UploadBuddyListArgsBuilderFactory implements BuilderFactory
{
    @Override
    public <T> Builder<T> newBuilder(T dataObj)
    {
        if(dataObj instanceof UploadBuddyListArgs)
        {
            return (Builder<T>)new UploadBuddyListArgsBuilder((UploadBuddyListArgs)dataObj);
        }
        else
        {
            return null;
        }
    }
}
