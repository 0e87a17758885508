/*
 * Thread started by AoiGwInfoGetter.connect(). It first counts the run. Then, like
 * InfoGetterStartThread, it records a dnsreg entry, sends a DNS REG with the LID (plus the IMSI
 * for a supported SIM), and replaces the owner's MessageSenderThread with one for the new record.
 * Unlike InfoGetterStartThread, the whole body sits in a try block, so any exception ends the
 * thread after its stack trace is printed.
 */
package com.cmcc.aoe.aoi;

import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.SimUtil;
import com.leadtone.gegw.aoi.protocol.REG;
import com.leadtone.gegw.aoi.protocol.UserType;
import com.leadtone.gegw.aoi.protocol.factory.RegFactory;

final class InfoGetterThread extends Thread
{
    final AoiGwInfoGetter owner;
    InfoGetterThread(AoiGwInfoGetter clazz)
    {
        owner = clazz;
    }

    @Override
    public void run()
    {
        try
        {
            // runCount is static, so the class object is the lock; without it, increments from
            // concurrent runs could be lost.
            synchronized (AoiGwInfoGetter.class)
            {
                owner.runCount += 1;
            }
            // The branch depends on whether the subscriber id belongs to a supported SIM. The IMSI
            // is read again when the REG is built.
            String IMSI = SimUtil.getSubscriberId(owner.context3);

            if (SimUtil.isSupportedSim(IMSI, owner.context3))
            {
                // 到平台的注册消息需要记录日志
                HeartbeatMessage heartbeat = new HeartbeatMessage();
                heartbeat.setType("dnsreg"); // 属性查询请求消息
                heartbeat.setTimestamp(ServiceUtil.getFutureTimestamp());
                // The record is stored with step dnsreg before sending, so it exists even if send
                // fails.
                GatewayRegistry.from(owner.context3).markStep("dnsreg");
                GatewayRegistry.from(owner.context3).add(heartbeat);

                REG regMsg = RegFactory.getClientToAoiDNS(
                        AoiPushSetting.readLid(owner.context3),SimUtil.getSubscriberId(owner.context3));
                regMsg.setUserType(UserType.Mobile);//移动卡
                try
                {
                    // -1 goes as send's second argument. A send failure is printed, and the sender
                    // thread below is still started.
                    owner.send(regMsg,-1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Interrupting and dropping any earlier sender leaves one MessageSenderThread per
                // owner, tracking the latest record.
                if (null != owner.dnsThread)
                {
                    owner.dnsThread.interrupt();
                    owner.dnsThread = null;
                }

                owner.dnsThread = new MessageSenderThread(owner.context3);
                owner.dnsThread.setMessage(heartbeat);
                owner.dnsThread.start();
            }
            else
            {
                //无卡
                HeartbeatMessage heartbeat = new HeartbeatMessage();
                heartbeat.setType("dnsreg"); // 属性查询请求消息
                heartbeat.setTimestamp(ServiceUtil.getFutureTimestamp());
                GatewayRegistry.from(owner.context3).markStep("dnsreg");
                GatewayRegistry.from(owner.context3).add(heartbeat);

                REG regMsg = RegFactory.getClientToAoiDNS(
                        AoiPushSetting.readLid(owner.context3), null);
                // With no supported SIM, the REG has a null IMSI and the NoneNumber user type.
                regMsg.setUserType(UserType.NoneNumber);//无卡
                Log.i("AoiGwInfoGetter", "sendreginfonocard:" + regMsg.toString());

                try
                {
                    owner.send(regMsg,-1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (null != owner.dnsThread)
                {
                    owner.dnsThread.interrupt();
                    owner.dnsThread = null;
                }

                owner.dnsThread = new MessageSenderThread(owner.context3);
                owner.dnsThread.setMessage(heartbeat);
                owner.dnsThread.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
