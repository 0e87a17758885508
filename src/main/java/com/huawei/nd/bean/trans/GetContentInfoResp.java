package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;

/**
 * 查询内容详情接口的返回对象
 */
@ResponseObject
public class GetContentInfoResp {
    /**
     * 返回结果状态
     */
    private int resultCode;
    /**
     * 内容相关信息
     */
    private ContentInfo contentInfo;

    /**
     * 描述
     */
    private String desc;

    /**
     * @return contentInfo
     */
    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    /**
     * @return desc
     */
    public String getDesc() {
        // desc uses getDesc and setDesc here, not the Description accessors the other responses
        // use.
        return desc;
    }

    /**
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @param contentInfo 要设置的 contentInfo
     */
    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    /**
     * @param desc 要设置的 desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @param resultCode 要设置的 resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 内容相关信息
     */
    @ValueObject
    public static class ContentInfo {
        /**
         * 内容名
         */
        private String contentName;
        /**
         * 查询内容的收藏状态
         */
        private int resultCode;

        /**
         * @return contentName
         */
        public String getContentName() {
            // ContentInfo is static, so it can be built without an outer GetContentInfoResp.
            return contentName;
        }

        /**
         * @return resultCode
         */
        public int getResultCode() {
            // This resultCode holds the content's favourite state and is separate from the outer
            // resultCode. Reading one for the other mixes two meanings.
            return resultCode;
        }

        /**
         * @param contentName 要设置的 contentName
         */
        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        /**
         * @param resultCode 要设置的 resultCode
         */
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

    }

}
