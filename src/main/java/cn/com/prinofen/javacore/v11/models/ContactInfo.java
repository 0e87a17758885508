package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * To store the basic information of a contact.
 * e.g. user ugc info.
 *
 */
public class ContactInfo extends BaseDataElement implements cn.com.prinofen.core.protocol.data.ContactDetail {
	/**
	 * The id of the contact, it is not its uri but its unique id.
	 */
	private String m_userId;

	/**
	 * The state of the contact <code>STATE_UNKNOWN</code>,
	 * <code>STATE_ONLINE</code>, <code>STATE_DND</code>, <code>STATE_BUSY</code>,
	 * <code>STATE_OFFLINE</code>.
	 */
	private int m_state = 0;

	/**
	 * The name of the contact
	 */
	private String m_nickName;

	/**
	 * The real name of the contact
	 */
	private String m_realName;

	/**
	 * The local name of the contact
	 */
    private String m_localName;

	/**
	 * Age starts as an empty string rather than null, unlike most text fields here. setAge can
	 * still store null.
	 */
	private String m_age = "";

	/**
	 * Zero is also the value setGender falls back to when its text is not a number.
	 */
	private byte m_gender = 0;

	/**
	 * The mobile number of the contact
	 */
	private String m_mobileNumber;

	/**
	 * The prinofen user ID of the contact
	 */
	private String m_prinofenId;

	private String m_portrait_crc;

	/**
	 * The personal E-mail of the contact
	 */
	private String m_personalEmail = "";

    private String m_occupation;

	/**
	 * The work E-Mail of the contact
	 */
	private String m_workEmail = "";

	/**
	 * The other E-Mail of the contact
	 */
	private String m_otherEmail = "";

	/**
	 * The work telephone of the contact
	 */
	private String m_workPhone = "";

	/**
	 * The home telephone of the contact
	 */
	private String m_homePhone = "";

	/**
	 * The other telephone of the contact
	 */
	private String m_otherPhone = "";

	private String m_city;

	private String m_province;

	/**
	 * The hobby of the contact
	 */
	private String m_hobby;

	private String m_userRegion;

	/**
	 * The birth date of the contact
	 */
	private String m_birthDate;

	/**
	 * The profile of the contact
	 */
	private String m_profile;

	/**
	 * The company of the contact
	 */
	private String m_company;

	/**
	 * The job title of the contact
	 */
	private String m_jobTitle;

	/**
	 * The company intro of the contact
	 */
	private String m_impresa;

	/**
	 * The company website of the contact
	 */
	private String m_companyWebsite;

	/**
	 * The contact's mobile carrier network
	 */
	private String m_carrier;

	/**
	 * The contact's mobile carrier network status
	 */
	private String m_carrierStatus;

	/**
	 * The contact's sms online status
	 */
	private String m_smsOnlineStatus;

	/**
	 * The contact's level
	 */
	private int m_scoreLevel;

	private String m_uri;

	/**
	 * register e-mail of the contact
	 */
	private String m_registerEmail;

    /**
     * contact version
     *
     */
    private String m_version;

	private String m_bloodType;

	private String m_nation;

	private String m_birthdayValid;

	private String m_basicServiceStatus;

    /**
     * Stored exactly as given and never inspected by this class. getFromPage returns the same
     * reference.
     */
    private Object m_fromPage = null;

	/**
	 * constructor of {@link ContactInfo}.
	 *
	 * @param id
	 *            the unique id of the contact.
	 */
	public ContactInfo(String id) {
		// The id is the only value externalize writes, so it is the key used to restore this
		// object. Every other field starts at its default.
		m_userId = id;
	}

	/**
	 * serialize the contact data to a byte array.
	 *
	 * @return serialized data of this contact
	 */
	@Override
	public byte[] externalize() throws IOException {
		// Only the id is persisted, so every profile field is lost on a round trip and must be
		// filled again after internalize. The write order must match the reads in internalize.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RmsOutputStream out = new RmsOutputStream(baos);
		out.writeUTF(getId());
		return baos.toByteArray();
	}

	/**
	 * get the basic service status
	 * @return the basic service status
	 */
	public String getBasicServiceStatus() {
		return m_basicServiceStatus;
	}

    /**
     * get the birthday of this contact.
     *
     * @return the birthday of this contact
     */
	public String getBirthday() {
		return m_birthDate;
	}

	/**
	 * get the flag of the boolean value of birthday is valid
	 *
	 * @return flag of boolean value
	 */
	public boolean isBirthdayValid() {
		// Only the exact text "1" counts as valid. Null, "0", " 1" or any other value gives false.
		return m_birthdayValid != null && m_birthdayValid.equals("1");
	}

	/**
	 * get the blood type from server.
	 *
	 * @return the blood type value
	 */
	public String getBloodType() {
		return m_bloodType;
	}

	/**
	 * get the carrier network of this contact.
	 *
	 * @return the carrier network of this contact
	 */
	public String getCarrier() {
		return m_carrier;
	}

	/**
	 * get the carrier network status of this contact.
	 *
	 * @return the carrier network status of this contact
	 */
	public String getCarrierStatus() {
		return m_carrierStatus;
	}

	/**
	 * get the company that the contact working for.
	 *
     * @return the company name
	 */
	public String getCompany() {
		return m_company;
	}

	/**
	 *  get the company's web site.
	 *
	 * @return the url of the company
	 */
	public String getCompanyWebsite() {
		return m_companyWebsite;
	}

	/**
	 * 此方法等同于getPersonalEmail()
	 * get the personal E-mail of this contact.
	 *
	 * @return the personal E-mail of this contact
	 */
	public String getEmail() {
		// Returns the same value as getPersonalEmail. A change to one must keep the other in step.
		return getPersonalEmail();
	}

	/**
	 * get the prinofenId of the contact.
	 *
	 * @return the prinofen id of the contact
	 */
	public String getPrinofenId() {
		return m_prinofenId;
	}

	/**
	 * get the gender of this contact.
	 *
	 * @return the gender of this contact
     *
	 */
	public byte getGender() {
        return m_gender;
	}

	/**
	 * get the gender of this contact index for GenderConstant.
	 *
	 * @return the gender of this contact
     *
	 */
	public byte getGenderToIndex() {
        // Returns the same byte as getGender, with no conversion.
        return m_gender;
	}

    /**
     * get the hobby of this contact.
     *
     * @return the hobby of this contact
	 */
	public String getHobby() {
		return m_hobby;
	}

	/**
	 * get the home telephone number of the contact.
	 *
	 * @return the home telephone number of the contact
	 */
	public String getHomePhone() {
		return m_homePhone;
	}

	/**
	 * get the id of the contact.
	 *
	 * @return the id of the contact
	 */
	@Override
	public String getId() {
		return m_userId;
	}

	/**
	 *
	 * get the introduction of the company that the contact working for.
	 *
	 * @return the introduction of the company that the contact working for
	 */
	public String getImpresa() {
		return m_impresa;
	}

	/**
	 * get the job title of the contact.
	 *
	 * @return the job title of the contact
	 */
	public String getJobTitle() {
		return m_jobTitle;
	}

	/**
	 * get the local name of the contact.
	 *
	 * @return the local name of the contact
	 */
	public String getLocalName() {
		return m_localName;
	}

    /**
     * get the province of contact
     *
     * @return the province on which contact living
     */
    public String getProvince() {
        return m_province;
    }

    /**
     * get the age of contact
     *
     * @return the age of contact
     */
    public String getAge() {
        return m_age;
    }

    /**
     * get the nation of contact.
     *
     * @return the nation of contact
     */
    public String getNation() {
        return m_nation;
    }

	/**
	 * get the state of the contact.
	 *
	 * @return the state of the contact
     * 
	 */
	public int getContactState() {
		// Maps the raw state into buckets. -1 and 0 pass through unchanged, 100 to 399 gives 100,
		// 400 to 499 gives 400, and 500 or more gives 600. Anything else gives 0. For example, 150
		// gives 100, 450 gives 400, 500 gives 600, 50 gives 0 and -7 gives 0.
		int tmpState = m_state;
		if (m_state != -1 && 
				m_state != 0) {
			if (tmpState >= 100 && tmpState < 400) {
				tmpState = 100;
			} else if (tmpState >= 400 && tmpState < 500) {
				tmpState = 400;
			} else if (tmpState >= 500) {
				tmpState = 600;
			} else {
				tmpState = 0;
			}
		}
		return tmpState;
	}

	/**
	 * get the state of the contact.
	 *
	 * @return the state of the contact
	 */
	public int getState() {
		// Raw value without bucketing. Use getContactState for the grouped value.
		return m_state;
	}

	/**
	 * 设置联系人状态
	 *
	 * @param state
	 */
	public void setState(String state) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, and the old
		// state is then kept. Unlike setGender, there is no fallback here.
		this.m_state = Integer.parseInt(state);
	}

	/**
	 * 设置联系人国籍
	 *
	 * @param nation
	 */
	public void setNation(String nation) {
		this.m_nation = nation;
	}

	/**
	 * 设置联系人年龄
	 *
	 * @param age
	 */
	public void setAge(String age) {
		this.m_age = age;
	}

	/**
	 * 设置联系人所在省份
	 *
	 * @param province
	 */
	public void setProvince(String province) {
		this.m_province = province;
	}

	/**
	 * 设置联系人的名字
	 *
	 * @param localName
     *        联系人名称
	 */
	public void setLocalName(String localName) {
		this.m_localName = localName;
	}

	/**
	 * get the mobile number of the contact.
	 *
	 * @return the mobile number of the contact
	 */
	public String getMobileNumber() {
		// Derived lazily from the uri, only when no number has been set and the uri contains "tel"
		// anywhere, not just as a prefix. Everything after the first ':' is taken, so "tel:12345"
		// gives "12345". With no ':', indexOf returns -1, substring(0) runs, and the whole uri is
		// returned.
		if (m_mobileNumber == null && m_uri != null && m_uri.indexOf("tel") != -1) {
			int off = m_uri.indexOf(":");
			// The derived number is cached, so a later setUri does not change it. Call
			// setMobileNumber(null) to derive it again.
			m_mobileNumber = m_uri.substring(off + 1);
		}
		return m_mobileNumber;
	}

	/**
	 * get the name of the contact.
	 *
	 * @return the name of the contact
	 */
	public String getNickname() {
		return m_nickName;
	}

	/**
	 * get the occupation of the contact.
	 *
	 * @return the occupation of the contact
	 */
	public String getOccupation() {
		return m_occupation;
	}

	/**
	 * get the other E-Mail of this contact.
	 *
	 * @return the other E-Mail of this contact
	 */
	public String getOtherEmail() {
		return m_otherEmail;
	}

	/**
	 * get the other telephone number of the contact.
	 *
	 * @return the other telephone number of the contact
	 */
	public String getOtherPhone() {
		return m_otherPhone;
	}

	/**
	 * get the personal E-Mail of this contact.
	 *
	 * @return the personal E-Mail of this contact
	 */
	public String getPersonalEmail() {
		return m_personalEmail;
	}

	/**
	 * get the picture crc of the contact.
	 *
	 * @return the picture crc of the contact
	 */
	public String getPortrait_crc() {
		return m_portrait_crc;
	}

	/**
	 * get the profile of the contact.
	 *
	 * @return the profile of the contact
	 */
	public String getProfile() {
		return m_profile;
	}

	/**
	 * get the real name of the contact.
	 *
	 * @return the real name of the contact
	 */
	public String getRealName() {
		return m_realName;
	}

	/**
	 * get the register email of the contact.
	 *
	 * @return the register email of the contact
	 */
	public String getRegisterEmail () {
		return m_registerEmail;
	}

	/**
	 * get the score level of the contact.
	 *
	 * @return the score level of the contact
	 */
	public int getScoreLevel() {
		return m_scoreLevel;
	}

	/**
	 * get the n sms contact's sms online status
	 *
	 * @return sms contact's sms online status value
	 */
	public String getSmsOnlineStatus() {
		return m_smsOnlineStatus;
	}

	/**
	 * get the uri of the contact.
	 *
	 * @return the uri of the contact
	 */
	public String getUri() {
		return m_uri;
	}

    public String getCity() {
        return m_city;
    }

    public void setCity(String mCity) {
        this.m_city = mCity;
    }

    /**
     * 获取用户所属地域
     *
     * @return userRegion
     */
    public String getUserRegion() {
        return m_userRegion;
    }

	/**
	 * get the version of the contact.
	 *
	 * @return the version of the contact
	 */
	public String getVersion() {
		return m_version;
	}

	/**
	 * get the work e-mail of the contact.
	 *
	 * @return the work e-mail of the contact
	 */
	public String getWorkEmail() {
		return m_workEmail;
	}

	/**
	 * get the work telephone number of the contact.
	 *
	 * @return the work telephone number of the contact
	 */
	public String getWorkPhone() {
		return m_workPhone;
	}

	/**
	 * convert the byte array to a ContactInfo object
	 *
	 * @param rawData
	 *            byte array to be converted
	 * @return the internalized ContactInfo object
	 */
	public static BaseDataElement internalize(byte[] rawData) {
		// Returns null, not a partly built object, when the id cannot be read. Callers must check
		// for it.
		ContactInfo result = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			RmsInputStream in = new RmsInputStream(bais);
			result = new ContactInfo(in.readUTF());
		} catch (IOException e) {
			// Read failures are logged under the Contact class, which is resolved by name once and
			// cached in contactClass.
			if (contactClass == null) {
				contactClass = class$("cn.com.prinofen.javacore.v11.models.Contact");
			}
			Logger.addLog(contactClass,e);
		}
		return result;
	}

	/**
	 * Looks up a class by name and turns ClassNotFoundException into NoClassDefFoundError. That is
	 * an Error, so the IOException handlers that call this do not catch it.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lazily filled cache of the Contact class used as the log source. It stays null until the
	 * first failed internalize.
	 */
	static Class contactClass;
	/**
	 * set basic service status.
	 *
	 * @param basicServiceStatus
	 *            basic service status.
	 */
	public void setBasicServiceStatus(String basicServiceStatus) {
		this.m_basicServiceStatus = basicServiceStatus;
	}

    /**
     * set birthday.
     *
     * @param birthDate
     *            birthday.
     */
	public void setBirthDate(String birthDate) {
		this.m_birthDate = birthDate;
	}

	/**
	 * set the boolean flag value of birthday is valid
	 *
	 * @param birthdayValidFlag
	 * 			flag of boolean value
	 */
	public void setBirthdayValid(String birthdayValidFlag) {
		this.m_birthdayValid = birthdayValidFlag;
	}

	/**
	 * set the blood type of the contact
	 *
	 * @param bloodType
	 *            type of blood
	 */
	public void setBloodType(String bloodType) {
		this.m_bloodType = bloodType;
	}

    /**
     * set the carrier network.
     *
     * @param carrier
     *            carrier.
     */
	public void setCarrier(String carrier) {
		this.m_carrier = carrier;
	}

    /**
     * set the carrier network status.
     *
     * @param carrierStatus
     *            carrier network status.
     */
	public void setCarrierStatus(String carrierStatus) {
		this.m_carrierStatus = carrierStatus;
	}

    /**
     * set the company name.
     *
     * @param company
     *            the name of the company
     * @see #getCompany()
     */
	public void setCompany(String company) {
		this.m_company = company;
	}

    /**
     * set the URL of the company.
     *
     * @param companyWebsite
     *            the URL of the company
     * @see #getCompanyWebsite()
     */
	public void setCompanyWebsite(String companyWebsite) {
		this.m_companyWebsite = companyWebsite;
	}


	/**
	 * set the fetiond id.
	 *
	 * @param prinofenId
	 *            the user id
	 */
	public void setPrinofenId(String prinofenId) {
		this.m_prinofenId = prinofenId;
	}

    /**
     * set the gender of this contact.
     *
     * @param gender
     *            the gender to be set
     * @see #getGenderToIndex()
	 */
	public void setGender(String gender) {
        try {
            // The cast keeps only the low 8 bits, so values outside -128..127 wrap. For example,
            // "300" becomes 44.
            this.m_gender = (byte) Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            // Null or non-numeric text resets gender to 0 rather than keeping the previous value.
            this.m_gender = 0;
        }
	}

    /**
     * set the hobby.
     *
     * @param hobby
     *            the hobby to be changed to
     * @see #getHobby()
     */
	public void setHobby(String hobby) {
		this.m_hobby = hobby;
	}

	/**
	 * set home phone number.
	 *
	 * @param phone
	 *            phone number
	 */
	public void setHomePhone(String phone) {
		this.m_homePhone = phone;
	}

    /**
     * set the company profile.
     *
     * @param impresa
     *            the company profile
     * @see #getImpresa()
     */
	public void setImpresa(String impresa) {
		this.m_impresa = impresa;
	}

    /**
     * set the job title.
     *
     * @param jobTitle
     *            job title
     * @see #getJobTitle()
     */
	public void setJobTitle(String jobTitle) {
		this.m_jobTitle = jobTitle;
	}

    /**
     * set the mobile number.
     *
     * @param mobilePhone
     *            mobile phone number
     * @see #getMobileNumber()
     */
	public void setMobileNumber(String mobilePhone) {
		this.m_mobileNumber = mobilePhone;
	}

    /**
     * set name associated with this contact.
     *
     * @param Nickname
     *            nick name
     * @see #getNickname()
     */
	public void setNickname(String Nickname) {
		this.m_nickName = Nickname;
	}

    /**
     * set contact occupation.
     *
     * @param occupation of contact
     * @see #getOccupation()
     */
	public void setOccupation(String occupation) {
		this.m_occupation = occupation;
	}

    /**
     * set other e-mail address.
     *
     * @param email
     *            the e-mail to be set
     * @see #getOtherEmail()
     */
	public void setOtherEmail(String email) {
		this.m_otherEmail = email;
	}

    /**
     * set other phone number.
     *
     * @param phone
     *            phone number
     * @see #getOtherPhone()
     */
	public void setOtherPhone(String phone) {
		this.m_otherPhone = phone;
	}

    /**
     * set personal email of this contact.
     *
     * @param email
     *            the e-mail to be set
     * @see #getPersonalEmail()
     */
	public void setPersonalEmail(String email) {
		this.m_personalEmail = email;
	}

	/**
	 * set the crc of the contact portrait.
	 *
	 * @param portrait_crc
	 *            portrait crc value
	 */
	public void setPortraitCrc(String portrait_crc) {
		this.m_portrait_crc = portrait_crc;
	}

    /**
     * set contact profile.
     *
     * @param profile
     *            the profile to be set
     * @see #getProfile()
     */
	public void setProfile(String profile) {
		this.m_profile = profile;
	}

    /**
     * set the real name.
     *
     * @param realName
     *            the real name to be set
     * @see #getRealName()
     */
	public void setRealName(String realName) {
		this.m_realName = realName;
	}

	/**
	 * set register e-mail.
	 *
	 * @param registerEmail 
	 * 			e-mail
	 */
	public void setRegisterEmail(String registerEmail) {
		this.m_registerEmail = registerEmail;
	}

	/**
	 * set the user level.
	 *
	 * @param scoreLevel
	 *            user level
	 */
	public void setLevel(int scoreLevel) {
		this.m_scoreLevel = scoreLevel;
	}

	/**
	 * set send sms contact's sms online status.
	 *
	 * @param smsOnlineStatus
	 *            contact's sms online status.
	 */
	public void setSmsOnlineStatus(String smsOnlineStatus) {
		this.m_smsOnlineStatus = smsOnlineStatus;
	}

	/**
	 * set contact's uri.
	 *
	 * @param uri
	 *            contact uri
	 */
	public void setUri(String uri) {
		this.m_uri = uri;
	}

    public void setUserRegion(String userRegion) {
        this.m_userRegion = userRegion;
    }

	/**
	 * set the version of contact.
	 *
	 * @param version
	 *            the version of contact
	 */
	public void setVersion(String version) {
		this.m_version = version;
	}

    /**
     * set work e-mail address.
     *
     * @param email
     *            e-mail address
     * @see #getWorkEmail()
     */
	public void setWorkEmail(String email) {
		this.m_workEmail = email;
	}

    /**
     * set work phone number.
     *
     * @param workPhone
     *            the number to be set
     * @see #getWorkPhone()
     */
	public void setWorkPhone(String workPhone) {
		this.m_workPhone = workPhone;
	}

    /**
     * @return  the fromPage
     */
    public Object getFromPage() {
        return this.m_fromPage;
    }

    /**
     * @param fromPage
     *          the fromPage to be set
     */
    public void setFromPage(Object fromPage) {
        this.m_fromPage = fromPage;
    }

	/**
	 * Replaces the id given to the constructor. This changes what getId returns and what
	 * externalize writes.
	 */
	public void setUserId(String userId) {
		this.m_userId = userId;
	}

	// The names the ui version's contact screen reads the details by (cn.com.prinofen.core.protocol.data.ContactDetail).

	public String getUserId() {
		return getId();
	}

	public String getProvinceCode() {
		return getProvince();
	}

	public String getCityCode() {
		return getCity();
	}

	public boolean isBirthdayPublic() {
		return isBirthdayValid();
	}
}
