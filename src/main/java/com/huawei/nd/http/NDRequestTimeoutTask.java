/*
 * Background task that waits 20 seconds and then disconnects whatever connection the request holds
 * at that moment; any exception, including interruption, is only printed.
 */
package com.huawei.nd.http;

class NDRequestTimeoutTask implements Runnable
{
    final NDRequest request;

    NDRequestTimeoutTask(NDRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        try
        {
            // 20秒后断开连接
            Thread.sleep(20000L);
            if (request.mConnection != null)
            {
                request.mConnection.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
