package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 密钥同步
 *
 */
public class BNKbNotifyV502RepArgs extends ProtoEntity{
    /**
     * mobileno is a String, so leading zeros or a plus sign survive. userId at tag 3 is a 32-bit
     * int that reads 0 when unset.
     */
    @ProtoMember(1)
    private String mobileno;
    
    @ProtoMember(2)
    private String kb;

    @ProtoMember(3)
    private int userId;

    /**
     * @return the mobileno
     */
    public String getMobileno() {
        return mobileno;
    }

    /**
     * @param mobileno the mobileno to set
     */
    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    /**
     * @return the kb
     */
    public String getKb() {
        return kb;
    }

    /**
     * @param kb the kb to set
     */
    public void setKb(String kb) {
        this.kb = kb;
    }

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
    
}
