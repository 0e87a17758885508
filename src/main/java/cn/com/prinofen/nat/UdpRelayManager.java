/*
 * Manages one UDP relay connection through a single shared instance. Starting binds a free local
 * UDP port, records it as the local endpoint for SdpData, and starts a TransferConnect towards the
 * relay address, which reports through the listener given on the first getInstance call. The
 * relayStarted flag blocks double starts and is cleared on stop or when no socket can be bound.
 * stopAll2 runs the stop on a new thread, and stopping reads the port from localAddr.
 */
package cn.com.prinofen.nat;

import cn.com.prinofen.text.NetUtil;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.transfer2.TransferConnect;
import cn.com.prinofen.util.IPEndPoint;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.webrtc.avlib.SdpData;

public class UdpRelayManager {
	
	/** 本地ip地址 */
	private IPEndPoint localAddr;

	private static UdpRelayManager instance;

	// 定义一个监听器，将监听事件传递到调用该类的模块

	private final Listener2 listener;

	private TransferConnect relayConnection;
	
	public boolean relayStarted = false;

	private UdpRelayManager(Listener2 listener) {

		this.listener = listener;

	}

	/**
	 * Later calls return the existing instance and ignore their listener argument.
	 */
	public static UdpRelayManager getInstance(Listener2 listener) {

		if (instance == null) {

			instance = new UdpRelayManager(listener);

		}

		return instance;

	}


	public void startUdpRelay2(long userName, long peerName,String sessionId, String peerSessionID,IPEndPoint relayAddr) {

		log("startUdpRelay into ");

		if (relayAddr == null) {

			log("startUdpRelay() udpRelayAddr=null error return");

			return;

		}

		if (relayStarted) {
			log("startUdpRelay rleady start");
			return;

		}
		
		// Set before the channel and socket checks. If no socket is obtained, the flag is cleared
		// again so a later start can retry.
		relayStarted = true;
		log("UDPRelayConnection userName="+userName + "  ,peerName="+peerName + " ,port="+relayAddr.getPort()+" ,ip="+relayAddr.getAddress().getHostAddress());
		// If a previous connection's channel is still ready, it is kept and no new socket is
		// bound; relayStarted stays true.
		if(relayConnection!=null && relayConnection.isChannelReady()){
			log("startUdpRelay mTransferConnect.isRunning() , return");
			return;
		}

		DatagramSocket udpRelayScoket = this.obtainUdpRelaySocket2();

		if (udpRelayScoket == null) {

			log("startUdpRelay fail, cannot get udp relay socket ");

			relayStarted = false;

			return;

		}
		log("UDPRelayConnection ip addr="+relayAddr.getAddress().getHostAddress()+",port="+ relayAddr.getPort());
		this.relayConnection = new TransferConnect(
				udpRelayScoket, relayAddr,
				userName, peerName, sessionId, peerSessionID, TransferConnect.ConnectionType.UDP,
				listener);
		this.relayConnection.start2();

	}

	
	public void stopUdpRelay2(int port) {

		if (relayStarted) {
			log("stopUdpRelay() port=" + port + " ,mTransferConnect="
					+ relayConnection + " ,mUserLocalAddr.getPort()="
					+ localAddr.getPort());
			if (relayConnection != null) {

				// Stops using the local port recorded in localAddr, not the port argument, which
				// is only logged.
				this.relayConnection.stop3(localAddr.getPort());

			}
			relayStarted = false;
		}
	}
	

	public void stopAll2(final int port) {

		log("stopAll() port=" + port);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				stopUdpRelay2(port);
			}
		}).start();

	}
	private static void log(String msg) {

		PrinofenLog.log("FxNat" , msg);

	}

	/**
	 * 决定使用那个端口来进行中继通讯
	 */

	private DatagramSocket obtainUdpRelaySocket2() {

		log("obtainUdpRelaySocket() into");
		
		DatagramSocket dgSocket = null;

		// A -1 from findFreePort is treated as no port available and yields null.
		int freePort = NetUtil.findFreePort();

		String localAdress = NetUtil.getAnyAddress();

		/* 在本地取一个可用的端口 */

		if (freePort == -1) {

			log("obtainUdpRelaySocket() port = -1 ,return");

			return dgSocket;

		} else {
			try{
				localAddr = new IPEndPoint(InetAddress.getByName(localAdress),freePort);
				// If binding fails here, localAddr may already hold the new endpoint while null is
				// returned.
				dgSocket = new DatagramSocket(freePort);
			}catch(Exception e){
				log("obtainUdpRelaySocket() exception" + dgSocket
						+ ",port=" + freePort + " ,return");
				return dgSocket;
			}
			
			localAddr.setPort(freePort);

			log("obtainUdpRelaySocket() get a socket:" + dgSocket
					+ ",port=" + freePort);

			// Publishes the endpoint to SdpData only after the socket was created.
			SdpData.getInstance().setUserLocalAddr(localAddr);
			return dgSocket;
		}

	}
	
	/**
	 * Sets localAddr without opening a socket; on a host lookup failure localAddr keeps its
	 * previous value.
	 */
	public void initLocalAddr() {

		String localAdress = NetUtil.getAnyAddress();

		int freePort = NetUtil.findFreePort();
		try {
			localAddr = new IPEndPoint(InetAddress.getByName(localAdress),
					freePort);
		} catch (UnknownHostException e) {

			log("initLocalAddr fail");

		}

	}
	

	public interface Listener2 {

		public abstract void onUDPRelayCommResult(boolean isSucc,
				String resultCode, IPEndPoint receiveIP);

		public abstract void onReleaseResult(boolean failed, boolean isSender);
	}

}
