/*
 * Bundles an activity, a thumbnail URI and navigation items laid out as rows of NavDisplay lists.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;
import java.util.List;

//导航、地点、活动 返回首页
public class NavActModel
{
    public ActivityMode activity;
    public String thumburi;
    
    public List<List<NavDisplay>> navigation = new ArrayList<List<NavDisplay>>();
    
    
}
