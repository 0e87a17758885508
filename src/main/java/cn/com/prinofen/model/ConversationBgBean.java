/*
 * Serializable record of a conversation background: row id, theme id, session id, a path, a global
 * flag and a path type. equals and hashCode cover the same six fields, so two beans with matching
 * values count as the same key in a HashSet or HashMap.
 */
package cn.com.prinofen.model;

import java.io.Serializable;

public class ConversationBgBean implements Serializable
{
    /**
     * Pinned explicitly; changing it makes streams written with the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -5365832772630904532L;
    
    // 点对点消息
       public static final int BG_IS_NOT_GLOBAL = 0;
       // 全局消息
       public static final int BG_IS_GLOBAL = 1;
       // 本地原始图片
       public static final int TYPE_NATIVE = 0;
       // 网络图片
       public static final int TYPE_NET = 1;

    // 会话ID   物理主键
    public int _id =-1;

	// 主题ID
    public int theme_id =-1;
    
    // 点对点的数据库主键
    public String sessionId = "-1";

    // 背景路径,如果TYPE_NATIVE那么bgPath是存放在assets资源文件夹下的名字
    public String bgPath;

    // 是否是全局主题
    public boolean isGLOBAL;

    // 这个路径是 本地原始图片（TYPE_NATIVE） 还是 网络图片(TYPE_NET)
    public int bgType;

    @Override
    public String toString() {
        return "ConversationBgBean [_id=" + _id + "sessionId=" + sessionId + ", bgPath=" + bgPath + ", isGLOBAL="
                + isGLOBAL + ", bgType=" + bgType + ",theme_id"+theme_id+"]";
    }
    
    @Override
    public boolean equals(Object o) {
        boolean bb = false;
        if((o != null) && (o instanceof ConversationBgBean)){
        	ConversationBgBean objs = (ConversationBgBean) o;
        	// Compares every field that hashCode mixes in; bgPath and sessionId are compared
        	// null-safely, so two beans that both have a null path still match.
        	if(_id == objs._id &&
        			theme_id == objs.theme_id &&
        			isGLOBAL == objs.isGLOBAL &&
        			(bgPath == null ? objs.bgPath == null : bgPath.equals(objs.bgPath)) &&
        			bgType == objs.bgType &&
        			(sessionId == null ? objs.sessionId == null : sessionId.equals(objs.sessionId)) ){
        		bb = true;
        	}
        }
        return bb;
    }

    @Override
    public int hashCode() {
        // Folds the same fields with the usual 31 multiplier, so equal beans get equal hashes; for
        // a fresh bean the first steps give -1, then 31 * -1 + -1 = -32.
        int result = _id;
        result = 31 * result + theme_id;
        result = 31 * result + (isGLOBAL ? 1 : 0);
        result = 31 * result + (bgPath == null ? 0 : bgPath.hashCode());
        result = 31 * result + bgType;
        result = 31 * result + (sessionId == null ? 0 : sessionId.hashCode());
        return result;
    }
}
