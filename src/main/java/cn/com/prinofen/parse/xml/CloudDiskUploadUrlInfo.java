/*
 * Plain holder with public string fields, filled tag by tag by CloudDiskUploadUrlParser; a tag
 * missing from the response leaves its field null.
 */
package cn.com.prinofen.parse.xml;

public class CloudDiskUploadUrlInfo {

	public String mUploadTaskId; // 超传任务标识
	public String mUploadUrl; // 上传Url
	public String mContentId; // 目录ID
	public String mContentName; // 目录显示名称
	public String mIsNeedUpload; // 根据入参中的"contentSublist.md5"判断，是否需要上传
	public String mFileEtag; // 当mIsNeedUpload为可用，即为1时，表示该文件服务器上行方整体md5码
	public String mFileVersion; // 当mIsNeedUpload为可用，即为1时，表示该文件服务器上的版本号

}
