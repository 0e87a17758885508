/*
 * Single-method contract through which a Request is handed over via handleRequest.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.model.Request;

public interface IRequestHandler
{
  //请求接口
  public abstract void handleRequest(Request req);
}
