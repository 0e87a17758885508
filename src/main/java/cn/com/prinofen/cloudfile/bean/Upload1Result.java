/*
 * Result of the first upload stage: the task id and upload URL passed on to the second stage, plus
 * the server's content id, name, needUpload flag, etag and version as strings.
 */
package cn.com.prinofen.cloudfile.bean;

public class Upload1Result {
    public String uploadTaskId; //上传任务Id，在第二阶段请求传递该参数
    public String uploadUrl; //上传地址，在第二阶段HTTP上传时使用
    public String contentId;
    public String contentName;
    public String needUpload;
    public String fileEtag;
    public String fileVersion;

    @Override
    public String toString() {
        // The needUpload field is labelled isNeedUpload in this output.
        return "Upload1Result{" +
                "uploadTaskId='" + uploadTaskId + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentName='" + contentName + '\'' +
                ", isNeedUpload='" + needUpload + '\'' +
                ", fileEtag='" + fileEtag + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                '}';
    }
}
