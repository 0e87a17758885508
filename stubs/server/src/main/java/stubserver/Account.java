/*
 * Part of the stand-in for the messaging servers: one account, kept in memory for the server's
 * run. Its ids, epid and credential are made by the server when the number is first seen.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Account {
    public final int userId;
    public final String mobile;
    /** The client's own number for the user, shown as its account number. */
    public final int sid;
    public final String epid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    public final String credential = UUID.randomUUID().toString();
    /** Set by the first sign-in of the number. */
    public String password;
    public String nickname;
    public String impresa = "";
    /** Buddies by user id, with the local name that this account gave each. */
    public final Map<Integer, String> buddies = new LinkedHashMap<Integer, String>();
    /** User ids whose messages this account refuses. */
    public final Set<Integer> blacklist = new LinkedHashSet<Integer>();
    /**
     * Versions of the lists that the client keeps, raised with each change; 0 while a list is
     * empty, so that the client asks for nothing. The platform list holds the system account from
     * the start.
     */
    public long profileVersion = 1, contactListVersion, contactGroupVersion, blackListVersion,
            pgGroupListVersion, dgGroupListVersion, publicPlatformListVersion = 1;

    Account(int userId, String mobile) {
        this.userId = userId;
        this.mobile = mobile;
        this.sid = 700000000 + userId;
        this.nickname = mobile;
    }

    /** The account's address, as the client's messages name their peer. */
    public String uri() {
        return "sip:" + sid;
    }
}
