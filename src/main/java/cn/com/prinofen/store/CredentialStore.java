/*
 * Reads saved login credentials from the shared preferences file named prinofen_android. The
 * nested CredentialPrefs resolves its preference mode and key strings once in a static block.
 * getUsername and getPassword each open that same file with that mode, and hasCredentials calls
 * both and needs both to be non-empty. getPassword prefers a plainly stored password and falls
 * back to decoding a stored encrypted value.
 */
package cn.com.prinofen.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.com.prinofen.protocol.socket.RSAHelper;

import it.sauronsoftware.base64.Base64;

/**
 * 用于读取已保存的用户凭据信息，即用户名和密码。
 *
 */
@Deprecated
public class CredentialStore {
	/**
	 * Static-only holder; the preferences file is opened again on every call, so each method needs
	 * a Context.
	 */
	public static final class CredentialPrefs {
	
	    /**
	     * Chosen once at class load: MODE_MULTI_PROCESS on API 9 and later, MODE_PRIVATE below,
	     * and every read uses it.
	     */
	    private static final int prefsMode;
	
	    private static final String usernameKey;

	    private static final String passwordKey;

	    private static final String encryptedPasswordKey;

	    private static final String encryptionTypeKey;

	    private static final String statusKey;
	
	    static {
	        int mode = Build.VERSION.SDK_INT >= 9 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
	        prefsMode = mode;
	    
	        // Keys are decimal strings of these numbers, so the username is looked up under the
	        // entry named "12291".
	        usernameKey = String.valueOf(12291);
	        passwordKey = String.valueOf(12292);
	        encryptedPasswordKey = String.valueOf(12293); 
	        encryptionTypeKey = String.valueOf(4097);
	        statusKey = String.valueOf(12306);
	    }
	
		/**
		 * 查询是否有已保存的凭据信息。
		 *
		 * @param context
		 *            {@link Context}。
		 * @return 若已保存凭据信息，则为true，否则为false。
		 */
		public static boolean hasCredentials(Context context) {
		    // Both reads go through getPassword's fallback, so a stored encrypted password alone
		    // still counts; a null or empty value for either gives false.
		    String username = CredentialPrefs.getUsername(context);
		    String password = CredentialPrefs.getPassword(context);
		
		    return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
		}
		
		public static String getUsername(Context context) {
		    SharedPreferences prefs = context.getSharedPreferences("prinofen_android", CredentialPrefs.prefsMode);
		    // Null when no username is stored.
		    return prefs.getString(usernameKey, null);
		}
		
		public static String getPassword(Context context) {
		    SharedPreferences prefs = context.getSharedPreferences("prinofen_android", CredentialPrefs.prefsMode);
		    String password = prefs.getString(passwordKey, null); // Get the
                                                    // password as string
                                                    // which may be failed to
                                                    // get
		
		    // If the password can't be gotten as a string, solve it.
		    if (TextUtils.isEmpty(password)) {
		        // Reached only when the plain entry is absent or empty, making the encrypted entry
		        // the second source.
		        String encryptedPassword = prefs.getString(encryptedPasswordKey, null); // Get
		                                                                        // the
		                                                                        // encrypted
		                                                                        // data
		    
		        if (TextUtils.isEmpty(encryptedPassword)) {
		            password = null; // No password now
		        } else {
		            // 取密码加密方式，3是RSA
		            int type = prefs.getInt(encryptionTypeKey, 0); 
		        
		            // A missing type entry reads as 0 and so takes the Base64 branch; only exactly
		            // 3 goes to RSAHelper.
		            if (type == 3) { // Get the decryption
		                                            // type which is saved as an
		                                            // int
		                password = RSAHelper.decode(encryptedPassword); // Try to
		                                                        // decrypt the
		                                                        // password
		                                                        // which is
		                                                        // RSA
		                                                        // encrypted
		            } else {
		                // The decoded bytes become a String using the platform default charset.
		                password = new String(Base64.decode(encryptedPassword));
		            }
		        }
		    }
		
		    // Null when neither entry holds a value, otherwise whatever the chosen source or
		    // decoding produced.
		    return password;
		}
	}
}
