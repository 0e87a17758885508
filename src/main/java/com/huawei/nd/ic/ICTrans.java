package com.huawei.nd.ic;

import com.huawei.nd.http.NDRequest;
import com.huawei.nd.util.interruptable.proxy.NDProxy;

/**
 * Transfer operations. Each one takes an NDRequest carrying the request bean and its observers,
 * and returns nothing.
 */
public interface ICTrans
{
    /**
     * 添加离线下载任务
     * 
     * @param request
     */
    public void addOffLineTask(NDRequest request);

    /**
     * 删除下载中的任务
     */
    public void delDownloadTask(NDRequest request);

    /**
     * 删除上传中的任务
     */
    public void delUploadTask(NDRequest request);

    /**
     * 下载文件
     * 
     * @param request
     */
    void downloadFile(NDRequest request);


    /**
     * 获取内容信息
     * @param request
     */
    public void getContentInfo(NDRequest request);
    
    /**
     * 获取离线下载任务
     * 
     * @param request
     */
    public void getOffLineTask(NDRequest request);

    /**
     * 获取上传的任务
     * 
     * @param request
     */
    public void getUploadTask(NDRequest request);

    
    
    /**
     * 暂停下载中的内容
     * @param request
     */
    public void pauseDownload(NDRequest request);

   

    /**
     * 暂停上传中的内容
     * @param request
     */
    public void pauseUpload(NDRequest request);

    /**
     * 断点续传下载文件
     * 
     * @param request
     */
    public void resumeDownloadFile(NDRequest request);

    /**
     * 断点续传上传文件
     * 
     * @param request
     */
    public void resumeUploadFile(NDRequest request);

    /**
    *更新离线下载任务。
    *
    * @param request
    */
    public void updateOffLineTask(NDRequest request);

    /**
    *上传文件
    *
    * @param request
    */
    public void uploadFile(NDRequest request);

    /**
     * 创建ICTrans对象的工厂类。
     */
    class Creator
    {
        /**
         * 私有构造函数
         */
        private Creator()
        {

        }

        /**
         * 创建ICTrans对象
         * 
         * @return ictrans
         */
        public static ICTrans newInstance()
        {
            // Each call makes a new client, so the last upload and download requests it stores are
            // never shared between instances.
            ICTransClient apiClient = new ICTransClient();
            // Unlike ICFile.Creator, the client is wrapped by NDProxy.
            ICTrans icTrans = NDProxy.getProxyObject(apiClient);
            return icTrans;
        }
    }
}
