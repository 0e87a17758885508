package com.obvalin.beside.model;

import java.util.List;

/**
 * 约会信息
 */
public class Appointment {
  /**
   * 约会Id
   */
  public long id;
  /**
   * BesideDateItemData has the same set of fields, with inline notes on the int codes. Unlike it,
   * this class does not extend BaseData, so it has no _id.
   */
  public int status;

  /**
   * 约会主题
   */
  public int theme;
  /**
   * 资费类型
   */
  public int consumptiontype;
  /**
   * 约会时间
   */
  public String date;
  /**
   * 约会描述
   */
  public String description;
  /**
   * 约会地址
   */
  public String dateaddress;
  /**
   * 合作伙伴
   */
  public int partner;
  /**
   * 约会范围
   */
  public int range;
  /**
   * 附加原因
   */
  public int attachmenttype;

  /**
   * 发表时间
   */
  public long time;
  /**
   * 浏览次数
   */
  public int views;
  /**
   * 响应人数
   */
  public int applynum;
  /**
   * 是否创建者
   */
  public int isowner;
  /**
   * 用户ID
   */
  public long uid;
  public String username;
  /**
   * 详情URL
   */
  public String url;

  /**
   * 是否又更多
   */
  public int hasmore;

  /**
   * 图像
   */
  public List<Attachment> images;
  /**
   * 视频
   */
  public List<Attachment> videos;
  /**
   * 语音
   */
  public List<Attachment> voices;
}
