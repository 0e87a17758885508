package com.zenrimex.cmcc.app.lemon;

/**
 * @brief 客户端常量定义
 */
public interface MtcCliConstants {

    /** Registration state */
    int MTC_REG_STATE_IDLE = 0;                                      /*!< State of IDLE */
    /**
     * MtcCliHelper retries login only from IDLE or REGED; a relogin alarm that fires in REGING or
     * UNREGING cancels the back-off instead.
     */
    int MTC_REG_STATE_REGING = 1;                                    /*!< State of registering */
    int MTC_REG_STATE_REGED = 2;                                     /*!< State of registered */
    int MTC_REG_STATE_UNREGING = 3;                                  /*!< State of unregistering */
    /** Error code */
    int MTC_CLI_ERR_NO = 0xE100;                                     /*!< No error */
    /**
     * These codes count up from MTC_EBASE_REG, so MTC_CLI_ERR_NO is 0xE100, not 0, and a zero
     * result does not equal it. MtcCliHelper retries login after any failure except AUTH_FAILED,
     * INVALID_USER and SRV_FORBIDDEN.
     */
    int MTC_CLI_ERR_LCL_FAILED = 0xE101;                             /*!< Local failure */
    int MTC_CLI_REG_ERR_SEND_MSG = 0xE102;                           /*!< Send REGISTER failed */
    int MTC_CLI_REG_ERR_AUTH_FAILED = 0xE103;                        /*!< Client error: authorize failed */
    int MTC_CLI_REG_ERR_INVALID_USER = 0xE104;                       /*!< Client error: Invalid user */
    int MTC_CLI_REG_ERR_TIMEOUT = 0xE105;                            /*!< Client event: Get response timeout */
    int MTC_CLI_REG_ERR_SERV_BUSY = 0xE106;                          /*!< Client error: Itp Server busy */
    int MTC_CLI_REG_ERR_SERV_NOT_REACH = 0xE107;                     /*!< Client error: Itp Server not reachable */
    int MTC_CLI_REG_ERR_SRV_FORBIDDEN = 0xE108;                      /*!< Client error: Itp Server forbidden */
    int MTC_CLI_REG_ERR_SRV_UNAVAIL = 0xE109;                        /*!< Client error: Itp Server unavailable */
    int MTC_CLI_REG_ERR_DNS_QRY = 0xE10A;                            /*!< Client error: DNS Query failed */
    int MTC_CLI_REG_ERR_NETWORK = 0xE10B;                            /*!< Client error: Unknown or error network */
    int MTC_CLI_REG_ERR_DEACTED = 0xE10C;                            /*!< Client error: Banned by Itp Server */
    int MTC_CLI_REG_ERR_PROBATION = 0xE10D;                          /*!< Client error: Probation status */
    int MTC_CLI_REG_ERR_INTERNAL = 0xE10E;                           /*!< Client error: Internal */
    int MTC_CLI_REG_ERR_NO_RESOURCE = 0xE10F;                        /*!< Client error: No resource */
    int MTC_CLI_REG_ERR_OTHER = 0xE110;                              /*!< Client error: Other errors */

    /**
     * Error base
     */
    int MTC_EBASE_REG           = (0x0E100);
    /**
     * Each module owns a block of 0x100 codes. The fifteen bases cover 0xE000 to 0xEE00 with no
     * gaps, although they are not listed in numeric order.
     */
    int MTC_EBASE_CP            = (0x0E000);
    int MTC_EBASE_CALL          = (0x0E200);
    int MTC_EBASE_CAP           = (0x0E400);
    int MTC_EBASE_VSHARE        = (0x0E300);
    int MTC_EBASE_GRP           = (0x0E600);
    int MTC_EBASE_BUDDY         = (0x0E500);
    int MTC_EBASE_CONF          = (0x0E700);
    int MTC_EBASE_GS            = (0x0E800);
    int MTC_EBASE_IM            = (0x0EA00);
    int MTC_EBASE_PRES          = (0x0E900);
    int MTC_EBASE_LCS           = (0x0EB00);
    int MTC_EBASE_PA            = (0x0EC00);
    int MTC_EBASE_GBA           = (0x0EE00);
    int MTC_EBASE_CPROF         = (0x0ED00);

    /**
     * Access network
     */
    int MTC_ANET_UNKNOWN = -1;
    /**
     * These are negative, so they never match a category plus subtype value, which is always 0 or
     * more.
     */
    int MTC_ANET_UNAVAILABLE = -2;
    /**
     * The high byte holds the category and the low byte the subtype. For example,
     * MTC_ANET_MOBILE_LTE & MTC_ANET_MASK_CATEGORY is 13 & 0xFF00 = 0, which is MTC_ANET_MOBILE.
     */
    int MTC_ANET_MASK_CATEGORY = 0xFF00;
    /**
     * Category values are Android ConnectivityManager network types shifted left by 8, so
     * TYPE_WIFI 1 becomes 0x0100. MtcCliHelper builds them with getType() << 8 and never adds a
     * subtype.
     */
    int MTC_ANET_MOBILE = 0x0000;
    int MTC_ANET_WIFI = 0x0100;
    int MTC_ANET_WIMAX = 0x0600;
    int MTC_ANET_BLUETOOTH = 0x0700;
    int MTC_ANET_ETHERNET = 0x0900;
    /**
     * Subtypes 1 to 15 follow Android TelephonyManager network type numbering.
     */
    int MTC_ANET_MOBILE_GPRS = MTC_ANET_MOBILE + 1;     // 1
    int MTC_ANET_MOBILE_EDGE = MTC_ANET_MOBILE + 2;     // 2
    int MTC_ANET_MOBILE_UMTS = MTC_ANET_MOBILE + 3;     // 3
    int MTC_ANET_MOBILE_CDMA = MTC_ANET_MOBILE + 4;     // 4
    int MTC_ANET_MOBILE_EVDO_0 = MTC_ANET_MOBILE + 5;   // 5
    int MTC_ANET_MOBILE_EVDO_A = MTC_ANET_MOBILE + 6;   // 6
    int MTC_ANET_MOBILE_1XRTT = MTC_ANET_MOBILE + 7;    // 7
    int MTC_ANET_MOBILE_HSDPA = MTC_ANET_MOBILE + 8;    // 8
    int MTC_ANET_MOBILE_HSUPA = MTC_ANET_MOBILE + 9;    // 9
    int MTC_ANET_MOBILE_HSPA = MTC_ANET_MOBILE + 10;    // 10
    int MTC_ANET_MOBILE_IDEN = MTC_ANET_MOBILE + 11;    // 11
    int MTC_ANET_MOBILE_EVDO_B = MTC_ANET_MOBILE + 12;  // 12
    int MTC_ANET_MOBILE_LTE = MTC_ANET_MOBILE + 13;     // 13
    int MTC_ANET_MOBILE_EHRPD = MTC_ANET_MOBILE + 14;   // 14
    int MTC_ANET_MOBILE_HSPAP = MTC_ANET_MOBILE + 15;   // 15
}
