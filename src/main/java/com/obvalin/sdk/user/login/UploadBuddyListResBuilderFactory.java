/*
 * Builds an UploadBuddyListResBuilder around an UploadBuddyListRes object and returns null for any
 * other object, including null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.BuilderFactory;

/**
* <p><pre>
* 上传用户本地好友列表信息出参
* </pre></p>
*/
public class UploadBuddyListResBuilderFactory implements BuilderFactory
{
    @Override
    public <T> Builder<T> newBuilder(T dataObj)
    {
        if(dataObj instanceof UploadBuddyListRes)
        {
            return (Builder<T>)new UploadBuddyListResBuilder((UploadBuddyListRes)dataObj);
        }
        else
        {
            return null;
        }
    }
}
