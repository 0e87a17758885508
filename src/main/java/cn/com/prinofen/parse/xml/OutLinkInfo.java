package cn.com.prinofen.parse.xml;

/**
 * Plain holder for outbound link fields; all values are kept as text.
 */
public class OutLinkInfo {
	//返回外链名称
	public String mLinkUrl;
	//返回外链图标名
	public String mFileId;
	//返回外链介绍
	public String mDesc;
	//返回文件名
	public String mFilename;
	//返回来源
	public String mSource;
	//返回文件大小
	public String mFilesize;
	//返回文件链接 
	public String mFileLink;
	//返回文件类型名
	public String mFiletype;
}
