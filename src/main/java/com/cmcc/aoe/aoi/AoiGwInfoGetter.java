/*
 * Short-lived gateway connection that asks the AOI DNS for gateway information. A completed socket
 * connect (onConnected2) and a direct connect() call each start a thread that sends a DNS REG.
 * InfoGetterMessageProcessor handles the replies. Those threads share context3 and the dnsThread
 * slot with this object.
 */
package com.cmcc.aoe.aoi;

import android.content.Context;

import com.cmcc.aoe.core.ConnectionListener;
import com.cmcc.aoe.message.InfoGetterMessageProcessor;
import com.cmcc.aoe.watchdog.ThreadKind;
import com.cmcc.aoe.watchdog.WatchDog;

public final class AoiGwInfoGetter extends AoiConnection
{
    private final String logTag2 = "AoiGwInfoGetter";
    /**
     * Static counter, incremented under the class lock by each InfoGetterThread run, across all
     * instances.
     */
    public static int runCount = 0;
    MessageSenderThread dnsThread;

    Context context3;

    public AoiGwInfoGetter(ConnectionListener listener, Context context)
    {
        super(listener, context);

        messageHandler = new InfoGetterMessageProcessor(this);
        context3 = context;
    }

    public boolean connect(String host, int port)
    {
        return connect(host, port, false);
    }

    @Override
    protected void beforeConnect()
    {
        WatchDog.register(Thread.currentThread(), ThreadKind.EAoiGwInfoGetter);
    }

    @Override
    protected void onConnected2()
    {
        Thread connectionThread = new InfoGetterStartThread(this);
        connectionThread.start();
    }

    public void connect()
    {
        Thread connectionThread = new InfoGetterThread(this);
        connectionThread.start();
    }

    @Override
	protected void onDisconnected()
	{
	}

    @Override
    public void close() {
        super.close();
    }
}
