/*
 * Collects content URIs for the store-related tables, each built by appending a path segment to
 * ProviderUris.baseUri or copied from ProviderUris, plus two enums whose constants carry int
 * codes. Both enums override toString to return the code as a decimal string, so string
 * concatenation or String.valueOf gives the number rather than the name; DeployState.deploy
 * becomes "3".
 */
package cn.com.prinofen.store;

import android.net.Uri;

/**
 * store相关数据表的URI及枚举
 */
public class StoreUris {
    
    /**
     * The segment is appended exactly as spelled here.
     */
    public static final Uri bannerUri = Uri.withAppendedPath(ProviderUris.baseUri, "bannber");
    
    // 查询用户所有的应用(可下载或安装的应用)
    public static final Uri gameAppUri = Uri.withAppendedPath(ProviderUris.baseUri, "game_app");
    
    // 查询应用下所有的附件
    public static final Uri gameAnnexUri = Uri.withAppendedPath(
            ProviderUris.baseUri, "game_annex");
    
    public static final Uri gameMessageUri = Uri.withAppendedPath(
            ProviderUris.baseUri, "game_message");

    // The tables of the provider that callers reach through this class.
    public static final Uri systemContactUri = ProviderUris.systemContactUri;
    public static final Uri messageUri = ProviderUris.messageUri;
    public static final Uri messageViewUri = ProviderUris.messageViewUri;
    public static final Uri audiosMessageUri = ProviderUris.audiosMessageUri;
    public static final Uri caiyunMsgUri = ProviderUris.caiyunMsgUri;
    
    /**
     * Codes run 0 to 4 in declaration order, so for this enum the code equals the ordinal.
     */
    public enum AppIconType {
        app_url(0), icon(1), middleIcon(2), hightIcon(3), homeIcon(4);
        
        final int code;
        
        public int getCode() {
        
            return code;
        }
        
        AppIconType(int code) {
        
            this.code = code;
        }
        
        /**
         * Returns the code, so hightIcon prints as "3"; use name() when the constant's name is
         * needed.
         */
        @Override
        public String toString() {
        
            return String.valueOf(code);
        }
    }
    
    /**
     * Codes run 0 to 5; the code field has no getter and is package-private, so outside this
     * package toString is the only way to read it.
     */
    public enum DeployState {
        /**
         * 未初始化
         */
        init(0),
        /**
         * 部署中
         */
        loading(1),
        /**
         * 未部署
         */
        notDeploy(2),
        /**
         * 已部署
         */
        deploy(3),
        /**
         * 部署失败
         */
        failed(4), stop(5);
        
        final int code;
        
        private DeployState(int code) {
        
            this.code = code;
        }
        
        @Override
        public String toString() {
        
            return String.valueOf(code);
        }
    }
}
