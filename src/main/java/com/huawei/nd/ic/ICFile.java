package com.huawei.nd.ic;

import com.huawei.nd.http.NDRequest;

/**
 * Every method returns nothing. Each one registers the request's observers on a response and then
 * sends the request.
 */
public interface ICFile
{

    /**
     * 复制文件或文件夹
     * 
     * @param request
     */
    public void copy(NDRequest request);

    /**
     * 获取文件
     * 
     * @param request
     */
    public void getFile(NDRequest request);

    /**
     * 按后缀获取文件
     * 
     * @param request
     */
    public void getFilesBySuffix(NDRequest request);

    /**
     * 按类型获取文件
     * 
     * @param request
     */
    public void getFilesByType(NDRequest request);

    /**
     * 获取文件的缩略图
     * 
     * @param request
     */
    public void getThumbnail(NDRequest request);

    /**
     * 获取完整目录
     * 
     * @param request
     */
    public void getWholeCatalog(NDRequest request);

    /**
     * 获取目录列表。
     * 
     * @param request
     */
    public void ls(NDRequest request);

    /**
     * 创建目录
     * 
     * @param request
     */
    public void mkdir(NDRequest request);

    /**
     * 创建多级目录
     * 
     * @param request
     */
    public void mkdirs(NDRequest request);

    /**
     * 移动文件或文件夹
     * 
     * @param request
     */
    public void move(NDRequest request);

    /**
     * 删除目录
     * 
     * @param request
     */
    public void remove(NDRequest request);

    /**
     * 更新目录信息
     * 
     * @param request
     */
    public void updateCatalogInfo(NDRequest request);

    /**
     * 更新文件内容
     * 
     * @param request
     */
    public void updateFile(NDRequest request);

    /**
     * ICFile对象创建工厂。
     * 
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
         * @return icFile
         */
        public static ICFile newInstance()
        {
            // Every call returns a new ICFileClient, without the NDProxy wrapping that
            // ICTrans.Creator applies.
            ICFile icFile = new ICFileClient();
            return icFile;
        }
    }
    
}
