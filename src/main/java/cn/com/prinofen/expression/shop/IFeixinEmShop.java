/*
 * Declares the expression shop contract: init and uninit bracket a session, and the other methods
 * list, reorder, look up and remove locally stored packages and their items. IEC_* codes report
 * init results, and InitErrorMessage holds one message per code.
 */
package cn.com.prinofen.expression.shop;

import java.util.List;

public interface IFeixinEmShop
{
    
    /**
     * Values 0 to 4 double as indexes into InitErrorMessage, so their order must match its
     * entries.
     */
    public final static int IEC_OK = 0;
    
    public final static int IEC_NO_EXTERNAL_STORAGE = 1;
    
    public final static int IEC_LESS_EXTERNAL_STORAGE = 2;
    
    public final static int IEC_FAILED = 3;
    
    public final static int IEC_DEFOULT = 4;
    
    /**
     * Entry i is the message for the IEC code whose value is i.
     */
    public final static String InitErrorMessage[] = {
            "初始化成功",
            "没有SD卡",
            "SD卡空间不足",
            "未知原因初始化失败",
            "未初始化"
    };
    
    /**
     * Event codes run from 0 to 9, with EVT_OUTLINK set apart at 9999.
     */
    public final static int EVT_NONE = 0;
    
    public final static int EVT_EMSHOP = 1;
    
    public final static int EVT_EMRECORD = 2;
    
    public final static int EVT_EMDETAIL = 3;
    
    public final static int EVT_REDVIP = 4;
    
    public final static int EVT_MEMBER = 5;
    
    public final static int EVT_EMPAY = 6;
    
    public final static int EVT_CHARGE = 7;
    
    public final static int EVT_RECOMMEND = 8;
    
    public final static int EVT_ACTIVITY = 9;
    
    public final static int EVT_OUTLINK=9999;
    
    /**
     * FeixinEmShop returns 1 on success, 0 when already initialized, and an IEC_* code on failure.
     */
    public int init(String appKey, String secretKey, String userId,
                    FxEmContext context, IFeixinCallback callback);
    
    public void uninit();
    
    public String getLocalEmPathById(String imgUrl);
        
    public List<EmPackage> getLocalEmPkgs();
    
    public boolean swapEmPacks(int srcPackId, int disPackId);
    
    public boolean swapEm(String pkgId,int srcEmId,int disEmId);
    
    public EmPackage getLocalEmPkg(String pkgId);
    
    public List<Em> getLocalEms(String pkgId);
    
    public boolean removeLocalEmPkgs(String pkgId);
    
    public void clearEmShopCache();
}
