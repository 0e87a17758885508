package com.obvalin.beside.model;

public class NavDisplay extends BaseData
{
    private static final long serialVersionUID = 1L;
    
    /*** 类型 0：文字 1：社区（帖子） 2：地点 3：活动 4：浏览器 5：声音 6：视频 7：topic*/
    public String type;
    
    /*
     * 0：用帖子的点位
     * 1: 头地点点位
     * 2: 用活动地点点位
     * 其他：隐藏地点点位*/
    public String hidepoint;
    
    /*** 布尔型，0：不开启  1：开启*/
    public String typeswitch;
    
    /*** 列表样式的类型 0：分类 1：详细*/
    public String notion;
    
    /*** 图标地址*/
    public String iconurl;
    
    /*** 导航项目地址*/
    public String url;
    
    /*** 名称*/
    public String name;
    
    /*** 导航换行*/
    public String idcode;


    @Override
    public String toString() {
        // Only type, typeswitch and name are printed, and name follows typeswitch with no label,
        // e.g. "typeswitch=1Home".
        return "NavDisplay [type=" + type + ", typeswitch=" + typeswitch + name + "]";
    }
}
