/*
 * Network helpers for the wildcard address, a free UDP port and a random UUID.
 */
package cn.com.prinofen.text;

import java.net.DatagramSocket;
import java.util.Random;
import java.util.UUID;

public class NetUtil {

	public static String getAnyAddress() {
		return "0.0.0.0";
	}

	public static int findFreePort(){
		int offset = 10000;
		int range = 20000;
		Random random = new Random();
		for(int i=0;i < 10000;i++){
			// Picks from 10000 to 29999; a port counts as free if a UDP socket can bind to it, and
			// -1 follows 10000 failed tries.
			int port = random.nextInt(range) + offset;
			try {
				new DatagramSocket(port).close();
				return port;
			} catch (Exception e) {
				continue;
			}
		}
		return -1;
	}

	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

}
