/*
 * Defines the type codes for pop-up menu items and a small holder for one item's position, display
 * name and resource id.
 */
package com.obvalin.beside.model;

/**
 * 
 * ClassName:PopMenuType
 * Function: PopMenu的ITEM的类型
 */
public class PopMenuType {
    
    /**
     * 边看广播
     */
    public static final int TYPE_BESIDE_BROADCAST_AROUND = 0;
    /**
     * 关注乐问
     */
    public static final int TYPE_BESIDE_MARKER_ATTENTION = 1;
    /**
     * 边看人
     */
    public static final int TYPE_BESIDE_PERSON = 2;
    /**
     * 边游记
     */
    public static final int TYPE_BESIDE_EXPLORE = 3;
    /**
     * 边看群
     */
    public static final int TYPE_BESIDE_GROUP = 4;
    
    /**
     * 我的广播
     */
    public static final int TYPE_BESIDE_BROADCAST_MINE = 5;
    
    /**
     * Popmenu的位置
     */
    public int positon;
    
    public String mTypeName;
    
    public int mResourceId;
    
    /**
     * Leaves every field at its default: position 0, name null, resource id 0.
     */
    public PopMenuType(){
        super();
    }
    
    /**
     * Leaves mResourceId at 0, so use the three-argument form when the item needs a resource.
     */
    public PopMenuType(final int positon , final String mTypeName){
        this.positon = positon;
        this.mTypeName = mTypeName;
    }
    
    public PopMenuType(final int positon , final String mTypeName , final int mResourceId){
        this.positon = positon;
        this.mTypeName = mTypeName;
        this.mResourceId = mResourceId;
    }
    
    
}
