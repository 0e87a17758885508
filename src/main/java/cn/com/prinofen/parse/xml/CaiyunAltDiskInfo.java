package cn.com.prinofen.parse.xml;

/**彩云创建收藏请求返回 磁盘空间信息
 */
public class CaiyunAltDiskInfo {

}
