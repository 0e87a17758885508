package com.obvalin.beside.model;

/**
 * App约会数据
 */
public class BesideDateItemData extends BaseData {
  /**
   * id is an int here but a long in Appointment, so converting between the two can truncate large
   * ids.
   */
  public int id;
  public int status;//状态（0 待审核 1 审核失败 2 正在招集 3 已结束）
  public int theme;//约会主题： 1 唱歌发泄 2 寻找客串演员
  public int consumptiontype;//资费类型：1 选填现金 2 无偿 5 购买K币
  public long time;//发起时间
  public String date;//约会时间
  public String description;//约会描述
  public String dateaddress;//约会地址
  public int partner;//合作伙伴：1 不限 2 请妹子 3 请帅哥
  public int range;//约会范围：1 非会员 2 会员
  public int attachmenttype;//附带原因
  public Attachment[] videos;//视频
  public int views;//浏览次数
  public int applynum;//响应人数
  public int isowner;//是否创建者
  public String url;//详情URL
  public String username;//用户名
  public int hasmore;// 更多选填内容标志 0 不展示 1展示
  public long uid;
}
