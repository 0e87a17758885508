/*
 * Plain holder pairing a status code with a list of OnlineStatus entries; unlike its neighbours,
 * it is not Parcelable.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import java.util.List;

/**
 * When a user has been selected for a variety device online state
 * 
 */
public class OnlineStatusResult {
  private int statusCode;
  private List<OnlineStatus> resList;

  @Override
  public String toString() {
    return "OnlineStatusResult [statusCode=" + statusCode + ", resList=" + resList + "]";
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Returns the stored list reference itself, not a copy. It is null until setResList is called.
   */
  public List<OnlineStatus> getResList() {
    return resList;
  }

  public void setResList(List<OnlineStatus> resList) {
    this.resList = resList;
  }

}
