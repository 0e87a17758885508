/*
 * A serializable reply of one int status and seven long counters, each with a plain getter and
 * setter, and all of them listed by toString. The class keeps no relation among the counters: each
 * is set and read on its own, starts at 0, and is never compared, incremented or checked here.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ACK_GetVersions extends ProtoEntity {
	
	/**
	 * Member 1 is the only int; the seven members numbered 2 to 8 are longs, so each holds values
	 * up to 9,223,372,036,854,775,807 without wrapping, far past the int limit of 2,147,483,647.
	 */
	@ProtoMember(1)
    private int statusCode;
	
	/**
	 * A counter that was never set reads 0 through its getter and in toString, so from this class
	 * alone a receiver cannot tell a 0 that was sent from one left at its default.
	 */
	@ProtoMember(2)
    private long contactListInfoVersion;
    
    @ProtoMember(3)
    private long profileInfoVersion;
    
    @ProtoMember(4)
    private long contactGroupVersion;
    
    @ProtoMember(5)
    private long pgGroupListInfoVersion;
    
    @ProtoMember(6)
    private long dgGroupListInfoVersion;
    
    @ProtoMember(7)
    private long publicPlatformListVersion;
    
    /**
     * Member 8 is both declared last and numbered last; any member added later needs a number not
     * already used by 1 through 8.
     */
    @ProtoMember(8)
    private long blackListVersion;
    
    /**
     * An explicit public no-argument constructor that sets nothing, leaving all eight fields at
     * their Java defaults.
     */
    public ACK_GetVersions() {
    	
    }
    
    @Override
    public String toString() {
        // Builds one line with every member in declaration order, and string concatenation turns
        // each long into its decimal form, e.g. a reply with only statusCode 200 set shows
        // 'statusCode=200' followed by seven entries equal to 0.
        return "ACK_GetVersions [statusCode=" + statusCode + ", contactListInfoVersion="
                + contactListInfoVersion + ", profileInfoVersion=" + profileInfoVersion + ", contactGroupVersion="
                + contactGroupVersion + ", pgGroupListInfoVersion=" + pgGroupListInfoVersion + ", dgGroupListInfoVersion="
                + dgGroupListInfoVersion + ", publicPlatformListVersion=" + publicPlatformListVersion + ",blackListVersion = " + blackListVersion + "]";
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return the contactListInfoVersion
     */
    public long getContactListInfoVersion() {
        return contactListInfoVersion;
    }

    /**
     * @param contactListInfoVersion the contactListInfoVersion to set
     */
    public void setContactListInfoVersion(long contactListInfoVersion) {
        this.contactListInfoVersion = contactListInfoVersion;
    }

    /**
     * @return the profileInfoVersion
     */
    public long getProfileInfoVersion() {
        return profileInfoVersion;
    }

    /**
     * @param profileInfoVersion the profileInfoVersion to set
     */
    public void setProfileInfoVersion(long profileInfoVersion) {
        this.profileInfoVersion = profileInfoVersion;
    }

    /**
     * @return the contactGroupVersion
     */
    public long getContactGroupVersion() {
        return contactGroupVersion;
    }

    /**
     * @param contactGroupVersion the contactGroupVersion to set
     */
    public void setContactGroupVersion(long contactGroupVersion) {
        this.contactGroupVersion = contactGroupVersion;
    }

    /**
     * @return the pgGroupListInfoVersion
     */
    public long getPgGroupListInfoVersion() {
        return pgGroupListInfoVersion;
    }

    /**
     * @param pgGroupListInfoVersion the pgGroupListInfoVersion to set
     */
    public void setPgGroupListInfoVersion(long pgGroupListInfoVersion) {
        this.pgGroupListInfoVersion = pgGroupListInfoVersion;
    }

    /**
     * @return the dgGroupListInfoVersion
     */
    public long getDgGroupListInfoVersion() {
        return dgGroupListInfoVersion;
    }

    /**
     * @param dgGroupListInfoVersion the dgGroupListInfoVersion to set
     */
    public void setDgGroupListInfoVersion(long dgGroupListInfoVersion) {
        this.dgGroupListInfoVersion = dgGroupListInfoVersion;
    }

    /**
     * @return the publicPlatformListVersion
     */
    public long getPublicPlatformListVersion() {
        return publicPlatformListVersion;
    }

    /**
     * @param publicPlatformListVersion the publicPlatformListVersion to set
     */
    public void setPublicPlatformListVersion(long publicPlatformListVersion) {
        this.publicPlatformListVersion = publicPlatformListVersion;
    }

	public long getBlackListVersion() {
		return blackListVersion;
	}

	public void setBlackListVersion(long blackListVersion) {
		this.blackListVersion = blackListVersion;
	}
    
    
}
