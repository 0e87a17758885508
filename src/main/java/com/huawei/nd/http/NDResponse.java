/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.nd.http;

import com.huawei.nd.bean.file.CopyResp;
import com.huawei.nd.bean.file.GetFileResp;
import com.huawei.nd.bean.file.GetFilesBySuffixResp;
import com.huawei.nd.bean.file.GetFilesByTypeResp;
import com.huawei.nd.bean.file.GetThumbnailResp;
import com.huawei.nd.bean.file.GetWholeCatalogResp;
import com.huawei.nd.bean.file.LsResp;
import com.huawei.nd.bean.file.MakedirResp;
import com.huawei.nd.bean.file.MkdirsResp;
import com.huawei.nd.bean.file.MoveResp;
import com.huawei.nd.bean.file.RemoveResp;
import com.huawei.nd.bean.file.UpdateCatalogInfoResp;
import com.huawei.nd.bean.file.UpdateFileResp;
import com.huawei.nd.bean.trans.AddOffLineTaskResp;
import com.huawei.nd.bean.trans.DelDownloadTaskResp;
import com.huawei.nd.bean.trans.DelUploadTaskResp;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.DownloadProgressResp;
import com.huawei.nd.bean.trans.GetContentInfoResp;
import com.huawei.nd.bean.trans.GetOffLineTaskResp;
import com.huawei.nd.bean.trans.GetUploadTaskResp;
import com.huawei.nd.bean.trans.PauseDownloadResp;
import com.huawei.nd.bean.trans.PauseUploadResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeDownloadProgressResp;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadProgressResp;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UpdateOffLineTaskResp;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.bean.trans.UploadProgressResp;

public class NDResponse {

    public NDResponse(Class<UploadProgressResp> arg0) {
    }

    public NDResponse(Class<ResumeUploadProgressResp> arg0) {
    }

    public NDResponse(Class<DownloadProgressResp> arg0) {
    }

    public NDResponse(Class<ResumeDownloadProgressResp> arg0) {
    }

    public NDResponse(Class<UploadFileResp> arg0) {
    }

    public NDResponse(Class<DownloadFileResp> arg0) {
    }

    public NDResponse(Class<ResumeDownloadFileResp> arg0) {
    }

    public NDResponse(Class<PauseUploadResp> arg0) {
    }

    public NDResponse(Class<AddOffLineTaskResp> arg0) {
    }

    public NDResponse(Class<GetContentInfoResp> arg0) {
    }

    public NDResponse(Class<GetOffLineTaskResp> arg0) {
    }

    public NDResponse(Class<GetUploadTaskResp> arg0) {
    }

    public NDResponse(Class<ResumeUploadFileResp> arg0) {
    }

    public NDResponse(Class<UpdateOffLineTaskResp> arg0) {
    }

    public NDResponse(Class<UpFileFirstResultResp> arg0) {
    }

    public NDResponse(Class<CopyResp> arg0) {
    }

    public NDResponse(Class<GetFileResp> arg0) {
    }

    public NDResponse(Class<GetFilesBySuffixResp> arg0) {
    }

    public NDResponse(Class<GetFilesByTypeResp> arg0) {
    }

    public NDResponse(Class<GetThumbnailResp> arg0) {
    }

    public NDResponse(Class<GetWholeCatalogResp> arg0) {
    }

    public NDResponse(Class<LsResp> arg0) {
    }

    public NDResponse(Class<MakedirResp> arg0) {
    }

    public NDResponse(Class<MkdirsResp> arg0) {
    }

    public NDResponse(Class<MoveResp> arg0) {
    }

    public NDResponse(Class<RemoveResp> arg0) {
    }

    public NDResponse(Class<UpdateCatalogInfoResp> arg0) {
    }

    public NDResponse(Class<UpdateFileResp> arg0) {
    }

    public NDResponse(Class<PauseDownloadResp> arg0) {
    }

    public NDResponse(Class<DelUploadTaskResp> arg0) {
    }

    public NDResponse(Class<DelDownloadTaskResp> arg0) {
    }

    public NDResponse() {
    }

    public Object getResponse() {
        return null;
    }

    public void addObserver(Object arg0) {
    }

    public void notifyLoaded() {
    }

    public void notifyError(String arg0) {
    }
}
