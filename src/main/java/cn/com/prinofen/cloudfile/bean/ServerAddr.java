/*
 * Host and port of one upload or download server.
 */
package cn.com.prinofen.cloudfile.bean;

/**
 * 上传/下载服务器地址
 */

public class ServerAddr {
    public String host;
    public int port;
}
