package com.zenrimex.cmcc.app.lemon;

/**
 * @brief 数据类型定义
 */
public interface MtcCliDbConstants {

    /**
     * Access Network Types
     */
    int EN_MTC_ACC_NET_UNKNOWN = 0x0000; /*!< Unknown */
    /**
     * These codes fill 0x0000 to 0x002E, each value used once. Declaration order is not numeric
     * order, so the next free code is 0x002F.
     */
    int EN_MTC_ACC_NET_IEEE_802_11 = 0x0001; /*!< IEEE 802.11 */
    int EN_MTC_ACC_NET_IEEE_802_11A = 0x0002; /*!< IEEE 802.11a */
    int EN_MTC_ACC_NET_IEEE_802_11B = 0x0003; /*!< IEEE 802.11b */
    int EN_MTC_ACC_NET_IEEE_802_11G = 0x0004; /*!< IEEE 802.11g */
    int EN_MTC_ACC_NET_IEEE_802_11N = 0x0005; /*!< IEEE 802.11n */
    int EN_MTC_ACC_NET_3GPP2_1X = 0x0011; /*!< 3GPP1x */
    int EN_MTC_ACC_NET_3GPP2_1X_FEMTO = 0x0012; /*!< 3GPP1xFemto */
    int EN_MTC_ACC_NET_3GPP2_1X_HRPD = 0x0013; /*!< 3GPP2 HRPD */
    int EN_MTC_ACC_NET_3GPP2_UMB = 0x0014; /*!< 3GPP2UMB*/
    /**
     * CDMA2000 is 0x0010, the lowest of the 3GPP2 codes even though it is listed after them. The
     * list then drops back to 0x0006.
     */
    int EN_MTC_ACC_NET_3GPP_CDMA2000 = 0x0010; /*!< 3GPP CDMA2000 */
    int EN_MTC_ACC_NET_3GPP_GERAN = 0x0006; /*!< 3GPP GERAN */
    int EN_MTC_ACC_NET_3GPP_UTRAN_FDD = 0x0007; /*!< 3GPP UTRAN_FDD */
    int EN_MTC_ACC_NET_3GPP_UTRAN_TDD = 0x0008; /*!< 3GPP UTRAN_TDD */
    int EN_MTC_ACC_NET_3GPP_E_UTRAN_FDD = 0x0009; /*!< 3GPP E_UTRAN_FDD */
    int EN_MTC_ACC_NET_3GPP_E_UTRAN_TDD = 0x000A; /*!< 3GPP E_UTRAN_TDD */
    int EN_MTC_ACC_NET_3GPP_UTRAN = 0x000B; /*!< 3GPP UTRAN */
    int EN_MTC_ACC_NET_3GPP_E_UTRAN = 0x000C; /*!< 3GPP E UTRAN */
    int EN_MTC_ACC_NET_3GPP_WLAN = 0x000D; /*!< 3GPP WLAN */
    int EN_MTC_ACC_NET_3GPP_GAN = 0x000E; /*!< 3GPP GAN */
    int EN_MTC_ACC_NET_3GPP_HSPA = 0x000F; /*!< 3GPP HSPA */
    int EN_MTC_ACC_NET_ADSL = 0x0015; /*!< ADSL */
    int EN_MTC_ACC_NET_ADSL2 = 0x0016; /*!< ADSL2 */
    int EN_MTC_ACC_NET_ADSL2X = 0x0017; /*!< ADSL2X */
    int EN_MTC_ACC_NET_RADSL = 0x0018; /*!< RADSL */
    int EN_MTC_ACC_NET_SDSL = 0x0019; /*!< SDSL */
    int EN_MTC_ACC_NET_HDSL = 0x001A; /*!< HDSL */
    int EN_MTC_ACC_NET_HDSL2 = 0x001B; /*!< HDSL2 */
    int EN_MTC_ACC_NET_G_SHDSL = 0x001C; /*!< G_SHDSL */
    int EN_MTC_ACC_NET_VDSL = 0x001D; /*!< VDSL */
    int EN_MTC_ACC_NET_IDSL = 0x001E; /*!< IDSL */
    int EN_MTC_ACC_NET_IEEE_802_3 = 0x001F; /*!< IEEE 802.3 */
    int EN_MTC_ACC_NET_IEEE_802_3A = 0x0020; /*!< IEEE 802.3a */
    int EN_MTC_ACC_NET_IEEE_802_3E = 0x0021; /*!< IEEE 802.3e */
    int EN_MTC_ACC_NET_IEEE_802_3I = 0x0022; /*!< IEEE 802.3i */
    int EN_MTC_ACC_NET_IEEE_802_3J = 0x0023; /*!< IEEE 802.3j */
    int EN_MTC_ACC_NET_IEEE_802_3U = 0x0024; /*!< IEEE 802.3u */
    int EN_MTC_ACC_NET_IEEE_802_3AB = 0x0025; /*!< IEEE 802.3ab */
    int EN_MTC_ACC_NET_IEEE_802_3AE = 0x0026; /*!< IEEE 802.3ae */
    int EN_MTC_ACC_NET_IEEE_802_3AK = 0x0027; /*!< IEEE 802.3ak */
    int EN_MTC_ACC_NET_IEEE_802_3AQ = 0x0028; /*!< IEEE 802.3aq */
    int EN_MTC_ACC_NET_IEEE_802_3AN = 0x0029; /*!< IEEE 802.3an */
    int EN_MTC_ACC_NET_IEEE_802_3Y = 0x002A; /*!< IEEE 802.3y */
    int EN_MTC_ACC_NET_IEEE_802_3Z = 0x002B; /*!< IEEE 802.3z */
    int EN_MTC_ACC_NET_GPON = 0x002C; /*!< GPON */
    int EN_MTC_ACC_NET_XGPON1 = 0x002D; /*!< XGPON */
    int EN_MTC_ACC_NET_GSTN = 0x002E; /*!< GSTN */

    /** SIP transport */
    int EN_MTC_TPT_UDP = (0);                                        /*!< UDP */
    /**
     * Each value is its predecessor plus one (UDP 0, TCP 1, TLS 2), so inserting an entry
     * renumbers every one after it. MtcCliHelper refreshes on network loss only when the stored
     * SIP transport equals EN_MTC_TPT_UDP.
     */
    int EN_MTC_TPT_TCP = (EN_MTC_TPT_UDP + 1);                       /*!< TCP */
    int EN_MTC_TPT_TLS = (EN_MTC_TPT_TCP + 1);                       /*!< TLS */

    /** Keep-alive type */
    /* Disable keep-alive */
    int EN_MTC_KEEP_ALIVE_DISABLE = (0);                             /*!< DISABLE */
    /* SIP keep-alive */
    /*!< SIP */
    int EN_MTC_KEEP_ALIVE_SIP = (EN_MTC_KEEP_ALIVE_DISABLE + 1);
    /* OPTIONS keep-alive */
    /*!< OPTIONS */
    int EN_MTC_KEEP_ALIVE_OPTIONS = (EN_MTC_KEEP_ALIVE_SIP + 1);

    /* STG Use Type */
    int EN_MTC_STG_USETYPE_CLOSE = 0;  /*!< Close */
    int EN_MTC_STG_USETYPE_OPEN = 1;   /*!< Open */
    /** STG transport */
    int EN_MTC_STG_TRANSPORT_UDP = 0x0000;             /*!< UDP */
    /**
     * UDP, TCP and TLS have the same numbers as EN_MTC_TPT_*, but this is a separate set that adds
     * DTLS at 3.
     */
    int EN_MTC_STG_TRANSPORT_TCP = 0x0001;             /*!< TCP */
    int EN_MTC_STG_TRANSPORT_TLS = 0x0002;             /*!< TLS */
    int EN_MTC_STG_TRANSPORT_DTLS = 0x0003;            /*!< DTLS */

    /** TLS method version */
    int EN_MTC_TLS_METHOD_SSLV2 = 0;   /*!< SSLv2 */
    /**
     * These are method codes 0 to 4, not protocol version numbers.
     */
    int EN_MTC_TLS_METHOD_SSLV3 = 1;   /*!< SSLv3 */
    int EN_MTC_TLS_METHOD_SSLV23 = 2;  /*!< SSLv2/v3 */
    int EN_MTC_TLS_METHOD_TLS1 = 3;    /*!< TLSv1.0 */
    int EN_MTC_TLS_METHOD_DTLS1 = 4;   /*!< DTLSv1.0 */

    /** TLS verification type */
    int EN_MTC_TLS_VERY_NONE = 0;          /*!< None */
    int EN_MTC_TLS_VERY_OPTION = 1;        /*!< Option */
    int EN_MTC_TLS_VERY_OPTION_NO_CA = 2;  /*!< Option No_CA */
    int EN_MTC_TLS_VERY_REQUIRE = 3;       /*!< Require */

    /** NAT traversal type */
    int EN_MTC_NAT_TRAVERSAL_OFF = 0;                                /*!< Off */
    int EN_MTC_NAT_TRAVERSAL_STUN = 1;                               /*!< Stun */
    int EN_MTC_NAT_TRAVERSAL_TURN = 2;                               /*!< TURN */
    int EN_MTC_NAT_TRAVERSAL_ICE = 3;                                /*!< ICE */

    /** The Registration Service Capabilities */
    int EN_MTC_REG_SRV_VOIP = (0);                                   /*!< VOIP */
    /**
     * The values are consecutive rather than bit flags, so they do not combine: MMTEL | VOLTE is 1
     * | 2 = 3, which equals RCS5.
     */
    int EN_MTC_REG_SRV_MMTEL = (1);                                  /*!< MMTEL */
    int EN_MTC_REG_SRV_VOLTE = (2);                                  /*!< Volte */
    int EN_MTC_REG_SRV_RCS5 = (3);                                   /*!< RCS5 */
    int EN_MTC_REG_SRV_JOYN_HF = (4);                                /*!< JOYN HF */
    int EN_MTC_REG_SRV_JOYN_BB = (5);                                /*!< JOYN BB */
    int EN_MTC_REG_SRV_CMCC_RCS = (6);                               /*!< CMCC RCS */


    /** Profile */
    /* Registration authentication method */
    /*!< Profile unknow */
    int EN_MTC_PROFILE_AUTH_UNKNOW = 0;
    /**
     * Digest is 1 here and in the PA and QrCard sets, but 2 for XCAP and 3 for IMS, so these codes
     * must not be copied between sets.
     */
    int EN_MTC_PROFILE_AUTH_DIGEST = 1;                              /* Digest */
    int EN_MTC_PROFILE_AUTH_UA = 2;                                  /* UA */

    /** XCAP authentication method */
    int EN_MTC_XCAP_AUTH_UNKNOWN = 0;                                /*!< Unknown */
    int EN_MTC_XCAP_AUTH_EARLY_IMS = 1;                              /*!< Early IMS */
    int EN_MTC_XCAP_AUTH_DIGEST = 2;                                 /*!< Digest */

    /** RCSE设置 */
    /*!< 基于号码永久开启RCSE */
    int EN_MTC_RCSE_SWITCH_PERM = (0);
    /*!< 基于号码在漫游时开启RCSE */
    int EN_MTC_RCSE_SWITCH_ROAMING = (1);
    /*!< 阻止RCSE */
    int EN_MTC_RCSE_SWITCH_NEVER = (2);

    /** PA authentication method */
    int EN_MTC_PA_AUTH_UNKNOW = 0;                                   /*!< Pa unknow */
    /**
     * This set uses the same layout as the profile set: 0 unknown, 1 digest, 2 UA.
     */
    int EN_MTC_PA_AUTH_DIGEST = 1;                                   /* Digest */
    int EN_MTC_PA_AUTH_UA = 2;                                       /* UA */

    /** IMS authentication method */
    int EN_MTC_IMS_AUTH_UNKNOWN = 0;                                 /*<! Unknown */
    /**
     * Here 2 means IMS AKA, and SIP digest takes 3.
     */
    int EN_MTC_IMS_AUTH_EARLY_IMS = 1;                               /*<! Early IMS */
    int EN_MTC_IMS_AUTH_IMS_AKA = 2;                                 /*<! IMS AKA */
    int EN_MTC_IMS_AUTH_SIP_DIGEST = 3;

    /** QrCard authentication method */
    int EN_MTC_QRCARD_AUTH_UNKNOW = 0;                               /*!< QrCard unknow */
    int EN_MTC_QRCARD_AUTH_DIGEST = 1;                               /* Digest */
    int EN_MTC_QRCARD_AUTH_UA = 2;                                   /* UA */

    /** URI format */
    int EN_MTC_URI_FMT_TEL = 0x0000;
    /**
     * TEL is 0, so a zero value selects a tel URI.
     */
    int EN_MTC_URI_FMT_SIP = 0x0001;

    /** MSRP keep-alive type */
    int EN_MTC_MSRP_KEEP_ALIVE_DISABLE = 0x0000;
    int EN_MTC_MSRP_KEEP_ALIVE_CRLN = 0x0001;
    int EN_MTC_MSRP_KEEP_ALIVE_MSG = 0x0002;

    /** Roaming type */
    int EN_MTC_ROAM_NONE = 0;
    int EN_MTC_ROAM_INT = 1;
    int EN_MTC_ROAM_NAT = 2;

    /** Data bearer type */
    int EN_MTC_DATA_BEARER_UNKNOWN = 0;
    /**
     * MtcCliHelper only ever writes WIFI or 2G. Every other connected network, and no network at
     * all, is stored as 2G.
     */
    int EN_MTC_DATA_BEARER_2G = 0x0001;
    int EN_MTC_DATA_BEARER_EDGE = 0x0002;
    int EN_MTC_DATA_BEARER_3G = 0x0003;
    int EN_MTC_DATA_BEARER_HSPA = 0x0004;
    int EN_MTC_DATA_BEARER_LTE = 0x0005;
    int EN_MTC_DATA_BEARER_WIFI = 0x0006;
}
