/*
 * Holds one catalog listing: the returned count and its content entries.
 */
package cn.com.prinofen.cloudfile.bean;

import java.util.List;

public class CatalogResult {
    public int count; //list返回数量
    public List<ContentInfo> contents; //文件列表
}
