/*
 * Holds the name, URL, size and duration strings read by PfAudioParser.
 */
package cn.com.prinofen.parse.xml;

/**
 * 获取公共平台拼音文件的URL地址
 * 
 *
 */
public class PfAudioFileInfo {
	public String fileName;
	public String fileUrl;
	//文件大小
	public String fileSize;
	//文件时长(秒)
	public String fileTime;
}
