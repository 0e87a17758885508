/*
 * Builds a group authentication header string from a group id, group uri, account and credential.
 * The single shared instance keeps the inputs and each intermediate part in fields. The
 * synchronized entry method runs three builder steps in a fixed order, because the signature step
 * reads the results of the other two.
 */
package cn.com.prinofen.protocol.http.caiyun;

import android.util.Base64;

import cn.com.prinofen.PrinofenLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

public class FileExtAuth {
	
	private final static String TAG = "FileExtAuth";
	public static final String GROUP_AUTH_PREFIX = "gf01";
	
	private static FileExtAuth instance = new FileExtAuth(); 
	
	private String account;
	private String id;//group id
	private String uri;//group uri
	private String credential;
	
	private String extAuth;
	private String authKey;
	private String authSig;
	
	public static FileExtAuth getInstance(){
		return instance;
	}
	
	private FileExtAuth(){
		
	}

	/**
	 * Returns extAuth|authKey||authSig. Being synchronized stops concurrent callers from
	 * overwriting each other's fields halfway through.
	 */
	public synchronized String getExtGroupAuthHeader(String id, String uri, String account, String credential){
		this.account = account;
		this.id = id;
		this.uri = uri;
		this.credential = credential;
			
		getExtGroupAuth();
		getAuthKey();
		getAuthSig();
		
		String headerStr = extAuth+"|"+authKey+"||"+authSig;
		PrinofenLog.log(TAG,"groupId:"+id+",groupUri:"+uri+", auth_sig:"+ authSig);
		return headerStr;
	}

	private void getExtGroupAuth(){
		StringBuffer sb = new StringBuffer();
		// A fresh random UUID starts each extAuth, so two calls with equal inputs still give
		// different headers and signatures.
		sb.append(UUID.randomUUID().toString()).append("|");
		sb.append(GROUP_AUTH_PREFIX).append("|");
		sb.append(GROUP_AUTH_PREFIX).append(id).append("|");
		sb.append(account);
		extAuth =  sb.toString();
		
	}

	private void getAuthKey(){
		StringBuffer sb = new StringBuffer();
		sb.append(credential).append("|").append(uri);

		try {
			// No-wrap Base64 keeps the key on one line. Its output is ASCII, so reading it as
			// ISO-8859-1 keeps each character unchanged.
			authKey = new String(Base64.encode(sb.toString().getBytes(), Base64.NO_WRAP), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	 
	private void getAuthSig(){
		String authKey = SHA256(this.authKey);
		StringBuffer sb = new StringBuffer();
		sb.append(extAuth).append("|").append(authKey).append("|");
		authSig = SHA256(sb.toString());
	}
	
	private String SHA256(String key){
		String strDes = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// Returns the 32-byte digest as a 44-character Base64 string, or null if hashing
			// throws.
			strDes = new String(Base64.encode(sha.digest(key.getBytes()), Base64.NO_WRAP),"ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return  strDes;
	}

}
