/*
 * Holds the reply to an offline-task query: a result code, a description, and an array of Offline
 * tasks.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.Offline;

/**
 * 查询离线下载
 */
@ResponseObject
public class GetOffLineTaskResp {
  /**
   * 返回结果状态
  */
  private int resultCode;
  private String desc;
  /**
   * The array wrapper is named array and each element offline. getOffline returns the stored array
   * itself, which stays null until set.
   */
  @ArrayDesc(arrName ="array" ,eleName = "offline")
  private Offline[] offline;
  
   
  /**
   * Backed by the field desc.
   */
  public String getDescription(){
      return desc;
  }  
   
  public Offline[] getOffline(){
      return offline;
  }  
   
  public int getResultCode(){
      return resultCode;
  }  
  public void setDescription(String desc){
      this.desc = desc;
  }  
   
  public void setOffline(Offline[] offline){
      this.offline = offline;
  }  
   
  public void setResultCode(int resultCode){
      this.resultCode = resultCode;
  }

}
