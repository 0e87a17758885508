/*
 * Receives package delete and install outcomes from the shop; FeixinEmShop reports install
 * failures with resultCode -1.
 */
package cn.com.prinofen.expression.shop;


public interface IFeixinCallback
{
    public void onDeleteEmPackage(String pkgId);
    
    public void onInstallCompleteEmPackage(String pkgId);
    
    public void onInstallEmPackageError(String pkgId, int resultCode,
            String desc);
}
