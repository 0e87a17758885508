/*
 * Sets, loads and downloads the personal background image, reporting outcomes by putting a
 * "status" extra on the caller's Intent and broadcasting it through the service. syncBackground
 * asks the first configured check server whether it already holds the file's MD5, then either
 * reuses the returned URL or uploads the file; both paths end in setProfileBackground, which sends
 * a socket request. The two load methods read the stored bgImage value from a content provider and
 * hand it to downloadFile. downloadFile reuses a cached copy whose length and MD5 match or
 * downloads a new one. The synchronized methods lock on the instance.
 */
package cn.com.prinofen.net.concurrent.transfer;

import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.http.transfer.HttpMethodManager;
import cn.com.prinofen.http.transfer.RequestParams2;
import cn.com.prinofen.network.http.result.HttpResult;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.parse.xml.contacts.FileIsExist;
import cn.com.prinofen.protobuf.user.SetProfileBgImageReqArgs;
import cn.com.prinofen.protobuf.user.SetProfileBgImageRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人背景图的上传、下载与设置
 */
public class BackgroundManager
{
    /**
     * Keeps no fields; because the public load and sync methods are synchronized, calls through
     * one shared instance run one at a time.
     */
    public BackgroundManager()
    {
    }

    /**
     * 访问NCFP服务器去查询文件是否存在
     * 
     * @param filedirectory
     * @param service
     * @return
     */
    private FileIsExist checkFileExist(String filedirectory, PrinofenService service)
    {
        // result holds the check-server list; temp, the upload-server list, is only logged here.
        String result = cn.com.prinofen.analytics.ConfigReader.getValue(service, Account2.getLoginName(), "multiple-ncfp-check", null);
        String temp = cn.com.prinofen.analytics.ConfigReader.getValue(service, Account2.getLoginName(), "multiple-ncfp-upload", null);
        PrinofenLog.log("PersonBackground", "multiple_ncfp_check:" + result + ",multiple_ncfp_upload:" + temp);
        List<String> urlslist = parseUrls(result);
        // Only the first parsed URL is queried; later entries are ignored.
        String url = urlslist.get(0);
        RequestParams2 params = new RequestParams2();
        PrinofenLog.log("PersonBackground", "filedirectory:" + filedirectory);
        // The server is asked by content hash, so the MD5 of the local file is the lookup key.
        params.addParam("MD5", Md5Util.computeFileMd5(new File(filedirectory)));
        params.addParam("type", "BG");
        params.addParam("tid", "");
        params.addParam("sp", "4");
        params.addHeader("Cache-Control", "no-cache");
        params.addHeader("x-obvalin-agent", NetworkUtil.getUserAgent(service));
        params.addHeader("Cookie", "ssic=" + Account2.getCredential());
        params.addHeader("Accept-Charset", "UTF-8");
        HttpResult data = new HttpMethodManager().executeRequest(url, HttpMethodManager.HttpMethod.Get, params);
        FileIsExist respResult;
        // A transport exception or missing response becomes resultcode "-1"; syncBackground treats
        // anything but "200" as not found and uploads, so errors here lead to an upload rather
        // than a failure broadcast.
        if (null != data.exception || null == data.response)
        {
            if (null != data.exception)
            {
                PrinofenLog.log("PersonBackground", "Error:" + data.exception.getMessage());
            }
            respResult = new FileIsExist();
            respResult.setResultcode("-1");
        }
        else
        {
            PrinofenLog.log("PersonBackground", "statusCode:" + data.response.getStatusLine().getStatusCode());
            // Non-200 HTTP replies also map to "-1", and so does a body FileIsExist cannot parse.
            if (200 == data.response.getStatusLine().getStatusCode())
            {
                try
                {
                    respResult = FileIsExist.parseFileIsExist(data.response.getEntity().getContent());
                    PrinofenLog.log("PersonBackground", "personBackground:" + respResult.toString());
                }
                catch (Exception e)
                {
                    PrinofenLog.log("PersonBackground", "Exception:" + e.getMessage());
                    respResult = new FileIsExist();
                    respResult.setResultcode("-1");
                }
            }
            else
            {
                respResult = new FileIsExist();
                respResult.setResultcode("-1");
            }
        }
        return respResult;
    }

    // 转化域名列表
    private List<String> parseUrls(String urls)
    {
        List<String> urlslist = new ArrayList<String>();
        urls = urls.replace("{", "").replace("}", "");
        String str[] = urls.split(";");
        for (int i = 0; i < str.length; i++)
        {
            String strs[] = str[i].split("\\|");
            urlslist.add(strs[1]);
        }
        return urlslist;
    }

    // 更新个人背景
    public synchronized void syncBackground(final String filedirectory, final PrinofenService service, final Intent intent)
    {
        FileIsExist fileIsExist = checkFileExist(filedirectory, service);
        // Resultcode "200" means the server already holds a file with this MD5, so no upload is
        // needed and the local file's length is sent as the size.
        if (fileIsExist.getResultcode().equals("200"))
        {// 文件存在
            String url = fileIsExist.getDownloadurl();
            PrinofenLog.log("PersonBackground", "url:" + url);
            setProfileBackground(url, new File(filedirectory).length(), service, intent);
        }
        else
        {// 此处的更新策略是更新到nc服务器，服务器不存在的时候才去上传文件
            // Every other resultcode, including the "-1" used for request errors, lands here and
            // uploads to the first URL of the upload list.
            String nav = "multiple-ncfp-upload";
            String urls = cn.com.prinofen.analytics.ConfigReader.getValue(service, Account2.getLoginName(), nav, null);
            PrinofenLog.log("PersonBackground", "nav-->upload:" + urls);
            List<String> urlList = parseUrls(urls);
            String url = urlList.get(0);
            PrinofenLog.log("PersonBackground", "filedirectory:" + filedirectory + ",url:" + url);
            String md5 = Md5Util.computeFileMd5(new File(filedirectory));

            RequestParams2 params = new RequestParams2();
            // The upload names the file by its MD5 under "id", while the existence check sends it
            // under "MD5".
            params.addParam("id", md5);
            params.addParam("type", "BG");
            params.addParam("sp", "4");
            params.addParam("tid", "");
            params.addHeader("Accept-Charset", "UTF-8");
            params.addHeader("Content-Type", "multipart/form-data");
            params.addHeader("Cookie", "ssic= " + Account2.getCredential());
            params.addHeader("x-obvalin-agent", NetworkUtil.getUserAgent(service));

            PrinofenLog.log("PersonBackground", "uploadBackground-->md5:" + md5);
            // On success the server's URL and size go to setProfileBackground; on failure status
            // -100 is broadcast and setProfileBackground is never called.
            new MultiThreadFileTransfer(url, filedirectory, params).startUpload(new MultiThreadFileTransfer.UploadListener()
            {

                @Override
                public void onUploadSucceeded(String url, long fileSize)
                {
                    PrinofenLog.log("PersonBackground", "success-->url:" + url + ",size:" + fileSize);
                    setProfileBackground(url, fileSize, service, intent);
                }

                @Override
                public void onUploadFailed()
                {
                    PrinofenLog.log("PersonBackground", "failture");
                    intent.putExtra("status", -100);
                    service.sendBroadcast(intent);
                }

            });
        }
    }

    // 加载联系人的背景图（需要传递参数联系人ID）
    public synchronized void loadContactBackground(PrinofenService service, Intent intent)
    {
        // Without a contact id nothing is queried and no broadcast is sent.
        String contactId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID");
        boolean isBlack = intent.getBooleanExtra("isBlack", false);
        if (contactId != null)
        {
            Cursor cursor = null;
            String bgimageurl = "";
            try
            {
                // isBlack picks the blacklist table instead of contacts; both are filtered by
                // user_id and only the first row's bgImage is read.
                if (isBlack)
                {
                    cursor = service.getContentResolver().query(ProviderUris.blacklistUri, new String[] { "bgImage" }, "user_id=?", new String[] { contactId }, null);
                }
                else
                {
                    cursor = service.getContentResolver().query(ProviderUris.contactUri, new String[] { "bgImage" }, "user_id=?", new String[] { contactId }, null);
                }
                if (cursor != null && cursor.moveToFirst())
                {
                    bgimageurl = cursor.getString(0);
                }
            }
            catch (Exception e)
            {
                // A failed query leaves bgimageurl empty, which skips the download below.
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            PrinofenLog.log("PersonBackground", "url:" + bgimageurl);
            // An empty or null value ends here without a broadcast, so the caller gets no status
            // for a contact with no image.
            if (bgimageurl != null && !bgimageurl.equals(""))
            {
                downloadFile(bgimageurl, intent, service);
            }
        }
    }

    // 加载自己的背景图
    public synchronized void loadMyBackground(PrinofenService service, Intent intent)
    {
        String bgimageurl = "";
        Cursor cursor = null;
        int userid = PrinofenConfig.getUserId();
        if (userid == 0)
        {
            userid = -1;
        }
        try
        {
            cursor = service.getContentResolver().query(ProviderUris.userUri, new String[] { "bgImage" }, "_id=?", new String[] { userid + "" }, null);
            if (cursor != null)
            {
                // When no row matches, getString throws, the catch logs it and bgimageurl stays
                // empty, so downloadFile broadcasts status -1.
                cursor.moveToFirst();
                bgimageurl = cursor.getString(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Unlike the contact path, this always calls downloadFile. A null or empty value makes it
        // broadcast status -1.
        downloadFile(bgimageurl, intent, service);
    }

    /**
     * 下载背景图
     */
    public void downloadFile(String url, final Intent intent, final PrinofenService service)
    {
        /**
         * 下载完成后广播通知更新界面 status: -1 没有 200 下载完成
         */
        String md5 = "";
        long downSize = 0;
        if (null != url && url.length() > 0)
        {
            String fileInfo = parseUrls(url).get(0);
            int separtorIndex = fileInfo.indexOf("&");
            url = fileInfo.substring(0, separtorIndex);
            String sizeStr = fileInfo.substring(separtorIndex + 1);
            String sizeStrArr[] = sizeStr.split("=");
            md5 = url.substring(url.indexOf("=") + 1);
            downSize = Integer.valueOf(sizeStrArr[1]);
        }
        else
        {
            intent.putExtra("status", -1);
            service.sendBroadcast(intent);
            return;
        }
        // The cache file is named by the MD5 taken from the URL, so the same image maps to the
        // same file across calls.
        final File file = PrinofenConfig.getPublicDir(PrinofenConfig.personalBackgroundDir + "/" + md5);
        // The name comes from stored data; a value with '/' or '..' could resolve outside the
        // background directory, so anything not directly inside it is refused with status -1.
        if (!isInsideDir(file, PrinofenConfig.getPublicDir(PrinofenConfig.personalBackgroundDir)))
        {
            intent.putExtra("status", -1);
            service.sendBroadcast(intent);
            return;
        }
        if(NetworkUtil.needCreateDir()){
            FileUtils2.ensureDirs(file);
        }
        final String path = file.getAbsolutePath();
        PrinofenLog.log("PersonBackground", "filedirectory:" + path);
        // A cached file counts only if its length equals downSize and its MD5 matches, compared
        // case-insensitively; otherwise it is deleted and fetched again.
        if (file.exists())
        {
            // 文件存在，匹配md5
            if (file.length() == downSize && md5.equalsIgnoreCase(Md5Util.computeFileMd5(file)))
            {
                // The MD5 is recomputed just for the log line, reading the file a second time.
                PrinofenLog.log("PersonBackground", "file_md5:" + Md5Util.computeFileMd5(file) + ",length:" + file.length() + ",size:" + downSize);
                intent.putExtra("status", 200);
                intent.putExtra("fileAddress", path);
                service.sendBroadcast(intent);
                return;
            }
            else
            {
                PrinofenLog.log("PersonBackground", "delete");
                file.delete();
            }
        }
        RequestParams2 params = new RequestParams2();
        params.addHeader("Cookie", "ssic= " + Account2.getCredential());
        params.addHeader("x-obvalin-agent", NetworkUtil.getUserAgent(service));
        // Success broadcasts the same 200 and fileAddress as a cache hit, so receivers handle both
        // alike.
        new MultiThreadFileTransfer(url, path, params).startDownload(downSize, new MultiThreadFileTransfer.DownloadListener2()
        {
            @Override
            public void onDownloadSucceeded()
            {
                PrinofenLog.log("PersonBackground", "onSuccess");
                intent.putExtra("status", 200);
                intent.putExtra("fileAddress", path);
                service.sendBroadcast(intent);

            }

            @Override
            public void onDownloadFailed()
            {
                PrinofenLog.log("PersonBackground", "onFailture");
                intent.putExtra("status", -1);
                service.sendBroadcast(intent);
                // Removing the file after a failure means a later call finds no file and downloads
                // from scratch.
                file.delete();
            }
        });
    }

    // 判断文件是否直接位于指定目录下
    private boolean isInsideDir(File file, File dir)
    {
        try
        {
            // Canonical paths resolve '..' and symbolic links before comparing; only a direct
            // parent equal to dir passes, so files in subdirectories are rejected, and an
            // IOException counts as outside.
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // 设置个人背景到手机服务器
    private void setProfileBackground(String imageurl, long size, final PrinofenService service, final Intent intent)
    {
        PrinofenLog.log("PersonBackground", "url:" + imageurl + ",size:" + size);
        // Sends the image URL and byte size to the server over the socket channel, then reports
        // the result through the same Intent.
        SetProfileBgImageReqArgs setProfileBgImageReqArgs = new SetProfileBgImageReqArgs();
        setProfileBgImageReqArgs.setFilesize(size);
        setProfileBgImageReqArgs.setBgImage(imageurl);
        SocketRequest sr = new SocketRequest<>(setProfileBgImageReqArgs, new SocketResponseListener()
        {
            @Override
            public void onSocketResponse(boolean isSuccess, Object response, int errorCode)
            {
                SetProfileBgImageRspArgs rsp = (SetProfileBgImageRspArgs) response;
                handleResponse(isSuccess, rsp, errorCode);
            }

            public void handleResponse(boolean isSuccess, SetProfileBgImageRspArgs rsp, int errorCode)
            {
                if (isSuccess)
                {
                    // On success the server's own status code replaces errorCode, so the HTTP_OK
                    // check below tests the server's answer; on failure the errorCode from the
                    // socket layer is tested.
                    errorCode = rsp.getStatusCode();
                }
                PrinofenLog.log("PersonBackground", "SetProfileBgImageReqArgs-->statusCode:" + errorCode);
                if (HttpURLConnection.HTTP_OK == errorCode)// 更新成功
                {
                    PrinofenLog.log("PersonBackground", "setProfileBgImageRspArgs-->status:" + rsp.getStatusCode());
                    // The broadcast status is the server's code, which is 200 on this branch.
                    intent.putExtra("status", rsp.getStatusCode());
                    service.sendBroadcast(intent);
                }
                else
                {// 失败
                    PrinofenLog.log("PersonBackground", "SetProfileBgImageReqArgs-->failture");
                    // -100 is the same failure status that a failed upload broadcasts.
                    intent.putExtra("status", -100);
                    service.sendBroadcast(intent);
                }
            }
        });
        // The timeout is 30000 ms, i.e. 30 seconds.
        sr.setTimeout(30000L);
        service.sendRequest(sr);
    }
}
