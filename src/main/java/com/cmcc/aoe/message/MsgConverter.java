package com.cmcc.aoe.message;

import android.content.Context;
import android.os.Build;

import com.cmcc.aoe.config.PlatformInfo;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.util.DeviceHelper;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.SimUtil;
import com.leadtone.gegw.aoi.protocol.AbstractAoiMessage;
import com.leadtone.gegw.aoi.protocol.ClientNumber;
import com.leadtone.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.LOG;
import com.leadtone.gegw.aoi.protocol.POST;
import com.leadtone.gegw.aoi.protocol.PSTA;
import com.leadtone.gegw.aoi.protocol.REG;
import com.leadtone.gegw.aoi.protocol.UserType;
import com.leadtone.gegw.aoi.protocol.factory.RegFactory;
import com.leadtone.gegw.aoi.protocol.factory.UserAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the gateway message for a queued HeartbeatMessage from its method.
 */
public final class MsgConverter {
	
	private final String tag = "MsgConverter";

	public MsgConverter() {

	}

	/**
	 * Returns null for "install", "uninstall" and unknown methods. Every building branch needs a
	 * msg id that Integer.parseInt accepts; anything else throws NumberFormatException.
	 */
	public static IAoiMessage buildMessage(HeartbeatMessage msg, Context context) {
		AbstractAoiMessage message = null;
		if ("reg".equals(msg.getMethod()) || "uninstallApp".equals(msg.getMethod())) {		// REG
			String url = AoiPushSetting.readAoiGwInfo(context).address;
			REG reg = RegFactory.getClientToAoiGateway(AoiPushSetting.readLid(context)
					, url, UserAgent.getUAfromString(buildUserAgent(context)));
			message = reg;
			// The IMSI and the Mobile user type are set only for a supported SIM with a known
			// gateway address. Otherwise the user type is NoneNumber.
			if (url != null && SimUtil.isSupportedSim(url, context)) {
				reg.setIMSI("IMSI=" + SimUtil.getSubscriberId(context));
				reg.setUserType(UserType.Mobile);
			} else {
				reg.setUserType(UserType.NoneNumber);
			}
			// ACCEPTED is "+appId" for "reg" and "-appId" for "uninstallApp".
			if("reg".equals(msg.getMethod())){
				reg.setACCEPTED("+" + msg.getAppId());
			}else{
				reg.setACCEPTED("-" + msg.getAppId());
			}
			reg.setMSEQ(Integer.parseInt(msg.getMsgId()));
			reg.setAPN(ServiceUtil.getActiveNetworkExtraInfo(context));
		} else if ("post".equals(msg.getMethod())) {		// POST
			POST post = new POST();
			message = post;
			post.setDst(new ClientNumber(ClientNumberType.APPID, msg.getAppId()));
			post.setSrc(new ClientNumber(ClientNumberType.LID, AoiPushSetting.readLid(context)));
			post.setDstAppid(msg.getAppId());
			post.setMSEQ(Integer.parseInt(msg.getMsgId()));
			post.setTransMod(1);
			byte[] b = msg.getContent();
			// Null or empty content leaves the POST without content or length.
			if (b != null && b.length > 0) {
				post.setContent(b);
				post.setContentLength(b.length);
			}
		} else if ("pushOn".equals(msg.getMethod()) || "pushOff".equals(msg.getMethod())) {	// PSTA
			PSTA psta = new PSTA();
			message = psta;
			ClientNumber id = new ClientNumber(ClientNumberType.LID, AoiPushSetting.readLid(context));
			HashMap<String, Boolean> dst = new HashMap<String, Boolean>();
			dst.put(msg.getAppId(), "pushOn".equals(msg.getMethod()) ? true : false);
			psta.setDst(dst);
			psta.setMSEQ(Integer.parseInt(msg.getMsgId()));
			psta.setId(id);
		} else if ("install".equals(msg.getMethod()) || "uninstall".equals(msg.getMethod())) {
			// no message is built for install and uninstall
		} else if ("log".equals(msg.getMethod())) {
			LOG log = new LOG();
			message = log;
			log.setContent(msg.getContent());
			// Content must not be null here. The full content is set, but the declared length is
			// capped, so 3000 bytes gives a length of 2048.
			int tempLen = msg.getContent().length;
			if(tempLen >=2048){
				log.setContentLength(2048);
			}else{
				log.setContentLength(tempLen);
			}
			log.setLogType(1);
			log.setMSEQ(Integer.parseInt(msg.getMsgId()));
		}
		
		return message;
	}

	/**
	 * Builds a string such as "AOIP=<version>;OS=<os>;DEV=<model>;SCREEN=1080*1920;IMEI=<id>". The
	 * version comes from the first registered service. The string is empty when no service is
	 * known even after registerServices.
	 */
	public static String buildUserAgent(Context context) {
		int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenheight = context.getResources().getDisplayMetrics().heightPixels;
		StringBuffer sb = new StringBuffer();
		List<AoeServiceInfo> plist = PushAppRegistry.getInstance(context).getAll();
		// register the services when none are known yet, then read them again
		if(plist.size() ==0){
			ServiceUtil.registerServices(context);
			plist = PushAppRegistry.getInstance(context).getAll();
		}
		if (plist.size() > 0) {
			sb.append("AOIP=" + plist.get(0).getVersion() + ";OS="
					+ PlatformInfo.osName + ";DEV=" + android.os.Build.MODEL
					+ ";SCREEN=" + screenwidth + "*" + screenheight);
			// The IMEI part is appended only when the id is non-empty.
			String imei = DeviceHelper.getDeviceId2(context);
			if(imei != null && !"".equals(imei)){
				sb.append(";IMEI=" + imei);
			}
		}
		return sb.toString();
	}
}
