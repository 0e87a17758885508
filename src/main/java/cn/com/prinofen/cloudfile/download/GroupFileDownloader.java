/*
 * Downloads a group offline file through a chain of asynchronous HTTP calls, each started from the
 * previous response. allocateFile posts to the allocate page and parses the file description into
 * fileInfo; startSession posts the session request and parses the session name, per-chunk span and
 * chunk list into sessionInfo; prepareDownload opens the local file; downloadPiece fetches one
 * block per request until every chunk is written. The position fields curChunk, curBlock, offset
 * and blockCount are shared by these steps and by pause and resume. Outcomes reach the
 * GroupFileDownloadTask callback as progress, as success with the local path, or as failure.
 */
package cn.com.prinofen.cloudfile.download;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.MessageDbUtils;
import cn.com.prinofen.cloudfile.bean.AllocateFileInfo;
import cn.com.prinofen.cloudfile.bean.ServerAddr;
import cn.com.prinofen.cloudfile.bean.UploadFileInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下载群离线文件
 * 
 */
public class GroupFileDownloader
{

    private static final String TAG = "DownloadGroupFileFromCFP";
    /**
     * FileInfo: 文件信息
     */
    private AllocateFileInfo fileInfo;
    /**
     * SessionInfo: 文件传输会话
     */
    private UploadFileInfo sessionInfo;
    /**
     * 本地文件
     */
    private RandomAccessFile localFile;
    /**
     * 文件传输最大块数
     */
    private int chunkCount;
    /**
     * 当前块段的数据块个数
     */
    private long blockCount;
    /**
     * 当前块段
     */
    private int curChunk = 0;
    /**
     * 每个数据块大小
     */
    private int blockSize = 4096;
    /**
     * 当前块
     */
    private int curBlock;
    /**
     * 偏移量：
     */
    private long offset;
    /**
     * fetion数据服务层接口
     */
    private PrinofenService service;
    /**
     * uri
     */
    private String targetUri;
    /**
     * 对方uid
     */
    private String peerUid;
    /**
     * 主域：
     */
    private String serverHost;
    /**
     * 本地文件保存地址
     */
    private String localPath;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 缓存id
     */
    private String cacheId;
    /**
     * 群Id
     */
    private String groupId;
    /**
     * 下载离线文件时所需的SP值
     */
    private String spParam;
    /**
     * 文件是否已分配标识
     */
    private boolean allocated;
    /**
     * 是否暂停
     */
    private boolean paused;
    /**
     * 是否取消
     */
    private boolean cancelled;
    /**
     * 下载离线文件操作监听
     */
    private GroupFileDownloadTask callback;

    /**
     * 构造函数
     * 
     * @param task
     * @param service
     * @param uri
     * @param groupId
     * @param sp
     * @param fileId
     */
    public GroupFileDownloader(GroupFileDownloadTask task,
            PrinofenService service, String uri, String groupId, String sp, String fileId)
    {
        this.service = service;
        this.targetUri = uri;
        // The peer uid is derived from the conversation URI with the first "PG" removed, and is
        // later sent inside the session request body.
        this.peerUid = NetworkUtil.toPeerUid(targetUri).replaceFirst("PG", ""); // 对方
        this.groupId=groupId;
        this.spParam=sp;
        this.fileId = fileId;
        // cacheId equals fileId; it is the key used when the task store record is updated.
        this.cacheId = this.fileId;
        // Control requests (allocate, session start, finish, cancel) go to this configured host,
        // while block data is fetched from the server named in the allocate response.
        this.serverHost = ConfigReader.getServerHost("CMC",
                ConfigReader.readConfig(this.service,
                        "offline-file-server", null));
        paused = false;
        cancelled = false;
        this.callback = task;
    }

    /**
     * 文件分配
     */
    public void allocateFile(boolean allocated)
    {
        PrinofenLog.debug(TAG, "fileIsAllocated");
        // Kept for registerWithManager, which inserts a new task record when this is false and
        // only updates the existing record's status when it is true.
        this.allocated = allocated;

        String body = buildAllocateBody();
        String mc = this.groupId;
        String ec ="";
        String dc ="";
        try {
            ec = URLEncoder.encode(mc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            dc = URLDecoder.decode(ec, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PrinofenLog.debug(TAG, "mc = " + mc);
        PrinofenLog.debug(TAG, "ec = " + ec);
        PrinofenLog.debug(TAG, "dc = " + dc);
        // The URL-encoded group id goes into the c parameter and the SP value into sp.
        String page = "/cfp/allocate?c=" + ec + "&sp=" + spParam + "&g=";

        PrinofenLog.debug(TAG, "fileIsAllocated:body = " + body);
        PrinofenLog.debug(TAG, "fileIsAllocated:page = " + page);

        HttpRequest2 request = createRequest(serverHost, body, page,
                HttpRequest2.POST_METHOD);
        // Runs when the allocate response arrives; on success it starts the session step, so the
        // download chain continues from here.
        request.setOnHttpResponse(new HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int responseCode = response.getBodyLength();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    PrinofenLog.debug(TAG, "fileIsAllocated:HttpURLConnection.HTTP_OK");
                    byte[] data = response.getBody();
                    if (data != null && data.length > 0) {
                        // 转义&，以便XML解析
                        String content = "";
                        try {
                            content = new String(data, "utf-8");
                            // Every raw ampersand is escaped before parsing, since a bare & in the
                            // server reply would otherwise make the pull parser fail.
                            content = content.replaceAll("&", "&amp;");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        InputStream inputStream = null;
                        try {
                            inputStream = new ByteArrayInputStream(content.getBytes());

                            // 新建工厂对象
                            XmlPullParserFactory pullFactory;
                            pullFactory = XmlPullParserFactory.newInstance();
                            pullFactory.setNamespaceAware(true);
                            XmlPullParser xmlPullParser = pullFactory.newPullParser();
                            xmlPullParser.setInput(inputStream, "UTF-8");
                            int eventType = xmlPullParser.getEventType();

                            String nodeName = "";
                            PrinofenLog.debug(TAG, "fileIsAllocated:content =  " + content);

                            // 获取文件大小，文件名，服务器等信息
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_DOCUMENT: {
                                        PrinofenLog.debug(TAG, "XmlPullParser.START_DOCUMENT");
                                        // A fresh AllocateFileInfo is created at the start of each
                                        // parsed document, replacing any earlier result.
                                        fileInfo = new AllocateFileInfo();
                                        break;
                                    }

                                    case XmlPullParser.START_TAG: {
                                        nodeName = xmlPullParser.getName();

                                        PrinofenLog.debug(TAG, "XmlPullParser.START_TAG: nodeName = "
                                                + nodeName);

                                        // The server address is taken from the tag's second
                                        // attribute and passed through the "CMC" lookup before it
                                        // is stored.
                                        if (nodeName.equals("server")) {
                                            // 服务器地址
                                            fileInfo.serverAddr =
                                                    MessageDbUtils.lookupMappedValue("CMC",
                                                            xmlPullParser.getAttributeValue(1));
                                        } else if (nodeName.equals("file")) {
                                            // The file attributes are read purely by position (0
                                            // through 6), so the reply must list id, name, size,
                                            // chunk size, create time, expiration flag and expire
                                            // time in that order.
                                            fileInfo.fileId = xmlPullParser.getAttributeValue(0);
                                            PrinofenLog.debug(TAG, "id = " + fileInfo.fileId);
                                            fileInfo.fileName = xmlPullParser.getAttributeValue(1)
                                                    .replaceAll("&amp;", "&");
                                            fileInfo.fileSize =
                                                    Long.valueOf(xmlPullParser.getAttributeValue(2));
                                            fileInfo.chunkSize =
                                                    Long.valueOf(xmlPullParser.getAttributeValue(3));
                                            fileInfo.createTime = xmlPullParser.getAttributeValue(4);
                                            fileInfo.isExpirationValid =
                                                    xmlPullParser.getAttributeValue(5);
                                            fileInfo.expireTime = xmlPullParser.getAttributeValue(6);
                                        }
                                        break;
                                    }
                                }
                                eventType = xmlPullParser.next();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A parsed file id is the only condition checked before the session
                        // request is sent; without it, the download is reported as failed.
                        if (fileInfo.fileId != null) {
                            PrinofenLog.debug(TAG, "fileIsAllocated:mFileInfo = "
                                    + fileInfo.toString() + ",startFileSession");
                            startSession();
                        } else {
                            notifyFailure();
                        }
                    }
                } else {
                    notifyFailure();
                }
            }
        });
        // The request is sent asynchronously and this method returns at once; all further work
        // happens in the listener above.
        service.sendHttpRequest(request);
    }

    /**
     * 向文件管理器登记下载记录，已登记过则更新状态
     */
    private void registerWithManager() {
        // Uses the shared task store instance so that the download shows up in the file manager
        // list.
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);

        if (!allocated) {
            // The new record carries the target URI, file name, local path and size taken from the
            // allocate response, plus fileId and cacheId.
            store.insertRecord(new CloudFileTaskStore.TransferRecord(targetUri, fileInfo.fileName, localPath,
                    Long.valueOf(fileInfo.fileSize), this.fileId, this.cacheId, 1, 0L, 1));
        } else {
            store.updateStatus(this.cacheId, 1);
        }
    }

    /**
     * 构建请求BODY
     */
    private String buildAllocateBody() {
        // Request body listing the single file to allocate, identified by fileId.
        StringBuilder sb = new StringBuilder();
        sb.append("<args>");
        sb.append("<file-list>")
                .append("< file id=\"[cacheid]")
                .append(this.fileId + "\"/>")
                .append("</file-list>");
        sb.append("</args>");
        return sb.toString();
    }

    /**
     * 开始文件会话
     */
    public void startSession() {
        // The block size is picked from the allocated file size: for example, 300000 bytes is
        // above 262144 and gets 64 KB blocks, 100000 bytes gets 16 KB blocks, and 10000 bytes gets
        // 8 KB blocks.
        long size = fileInfo.fileSize;
        if (size > 256 * 1024) { // 256KB
            blockSize = 64 * 1024;
        } else if (size > 64 * 1024) {
            blockSize = 16 * 1024;
        } else {
            blockSize = 8 * 1024;
        }

        // The body reads fileInfo, so this must run after a successful allocation.
        String body = buildSessionBody();
        String mc = this.groupId;
        String ec ="";
        try {
            ec = URLEncoder.encode(mc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String page = "/cfp/initializesession?c=" + ec + "&sp=" + spParam + "&g=";
        PrinofenLog.debug(TAG, "startFileSession:body = " + body
                    + ", page = " + page);

        HttpRequest2 request = createRequest(serverHost, body.toString(), page,
                HttpRequest2.POST_METHOD);
        request.setOnHttpResponse(new HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int responseCode = response.getBodyLength();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byte[] data = response.getBody();
                    if (data != null && data.length > 0) {

                        String content="";
                        try {
                             content = new String(data, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PrinofenLog.debug(
                                TAG,
                                "startFileSession:content = " + content);

                        // A status-code attribute is read from the raw text without XML parsing.
                        if (content.contains("status-code"))
                    	{
                    		// 服务器返回协议错误码不成功
                    		int index = content.indexOf("status-code=") + 13;
                    		int statusCode = Integer.parseInt(content.substring(index, index + 3));
                    		
                    		// Only 500, 408 and 420 abort here; any other code falls through to
                    		// normal parsing.
                    		if (statusCode == 500 || statusCode == 408 || statusCode == 420)
                    		{
                    			PrinofenLog.debug(TAG, "downloadPieceData:failed ");
                    			notifyFailure();
                    			return;
                    		}
                    	}
                        
                        InputStream inputStream = null;
                        try {
                            inputStream = new ByteArrayInputStream(content.getBytes());

                            // 新建工厂对象
                            XmlPullParserFactory pullFactory;
                            pullFactory = XmlPullParserFactory.newInstance();
                            pullFactory.setNamespaceAware(true);
                            XmlPullParser xmlPullParser = pullFactory.newPullParser();
                            xmlPullParser.setInput(inputStream, "UTF-8");
                            int eventType = xmlPullParser.getEventType();

                            String nodeName = null;
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_DOCUMENT:
                                        sessionInfo = new UploadFileInfo();
                                        break;

                                    case XmlPullParser.START_TAG:
                                        nodeName = xmlPullParser.getName();
                                        // The session tag's first attribute becomes
                                        // sessionInfo.fileName, which then serves as the s
                                        // parameter in every getdata, finish and cancel request.
                                        if (nodeName.equals("session")) {
                                            sessionInfo.fileName = xmlPullParser.getAttributeValue(0);
                                        } else if (nodeName.equals("ref-file")) {
                                            sessionInfo.fileId = xmlPullParser.getAttributeValue(0);
                                            // This size is used later as the byte span of each
                                            // chunk when computing seek positions and range ends.
                                            sessionInfo.fileSize =
                                                    Long.parseLong(xmlPullParser.getAttributeValue(1));
                                        } else if (nodeName.equals("chunk-list")) {
                                            sessionInfo.chunkSize =
                                                    Integer.valueOf(xmlPullParser.getAttributeValue(0));
                                        } else if (nodeName.equals("chunk")) {
                                            ServerAddr info = new ServerAddr();
                                            info.port =
                                                    Integer.valueOf(xmlPullParser.getAttributeValue(0));
                                            info.host = xmlPullParser.getAttributeValue(1);
                                            sessionInfo.serverAddrs.add(info);
                                        }
                                        break;
                                }
                                eventType = xmlPullParser.next();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        // A missing session name means no usable session, so the download is
                        // reported as failed.
                        if (sessionInfo.fileName != null) {

                            PrinofenLog.debug(TAG, "startFileSession:mSessionInfo = "
                                    + sessionInfo + ",downloadData");
                            prepareDownload();
                        } else {
                            notifyFailure();
                        }

                    } else {
                        notifyFailure();
                    }
                } else {
                    notifyFailure();
                }
            }
        });
        service.sendHttpRequest(request);
    }

    /**
     * 构造请求文体
     * 
     * @return
     */
    private String buildSessionBody() {
        // Session request body naming the quoted peer uid and the file id, name and size returned
        // by allocation.
        StringBuilder sb = new StringBuilder();
        sb.append("<args>");
        sb.append("<peers>")
                .append("<uid>")
                .append("\"" + peerUid + "\"")
                .append("</uid>")
                .append("</peers>");
        sb.append("< file id=\"").append(fileInfo.fileId).append("\" ");
        sb.append("name=\"").append(fileInfo.fileName).append("\" ");
        sb.append("size=\"").append(fileInfo.fileSize).append("\">");
        sb.append("< /file>");
        sb.append("</args>");
        return sb.toString();
    }

    /**
     * prepareDownload: 准备数据下载：登记下载记录，计算数据块个数，
     * 创建本地文件并开始下载
     */
    public void prepareDownload() {
        // One chunk is expected per server entry from the session reply, and downloading starts at
        // the first one.
        chunkCount = sessionInfo.serverAddrs.size();
        curChunk = 0;
        File localFolder = PrinofenConfig.getPublicDir(PrinofenConfig.groupFilesDir);
        if (!localFolder.exists()) {
            localFolder.mkdirs();
        }
        // The local path is the group files directory joined with the server-supplied file name.
        localPath = localFolder.getAbsolutePath() + File.separator + fileInfo.fileName;
        // Rejects names whose canonical path leaves the group files folder, for example a name
        // containing "../".
        if (!isInsideFolder(localFolder, localPath)) {
            PrinofenLog.debug(TAG, "invalid file name: " + fileInfo.fileName);
            notifyFailure();
            return;
        }
        // Registration runs only after the path is known, because the record stores localPath.
        registerWithManager();
        offset = 0;
        curBlock = 0;
        // Single chunk: the whole file is split into blocks. For example, 100000 bytes with
        // 16384-byte blocks gives 6 full blocks plus a remainder, so blockCount is 7.
        if (chunkCount == 1) {
            if (fileInfo.fileSize % blockSize == 0) {
                blockCount = fileInfo.fileSize / blockSize;
            } else {
                blockCount = (int) (fileInfo.fileSize / blockSize + 1);
            }
        } else {
            // Several chunks: the count is based on the per-chunk span. For example, 131072 bytes
            // with 65536-byte blocks gives blockCount 2; the last chunk is recounted later in
            // downloadPiece.
            if ((sessionInfo.fileSize % blockSize) == 0) {
                blockCount = sessionInfo.fileSize / blockSize;
                PrinofenLog.debug(TAG, "file size is divided by select block! ");
            } else {
                blockCount = (int) (sessionInfo.fileSize / blockSize + 1);
                PrinofenLog.debug(TAG, "file size is not divided by select block! ");
            }
        }
        try {
            // Mode "rw" creates the file if it is absent and does not truncate an existing one;
            // every block is written at an explicit seek position.
            localFile = new RandomAccessFile(localPath, "rw");
        } catch (IOException e) {

            e.printStackTrace();
        }
        // If opening failed, localFile stays null and the download is reported as failed.
        if (localFile == null) {
            notifyFailure();
        } else {
            PrinofenLog.debug(TAG, "path = " + localPath);
            PrinofenLog.debug(TAG, "file size: " + fileInfo.fileSize + " chunk size= "
                    + sessionInfo.fileSize + " mMaxChunkCount = " + chunkCount);

            // The pause flag is cleared so the first block request is not skipped.
            paused = false;
            downloadPiece();
        }
    }

    /**
     * downloadPieceData: 下载当前数据块，写入本地文件后继续下载下一块
     */
    public void downloadPiece() {
        PrinofenLog.debug(TAG, "downloadPieceData:mCurChunk = " + curChunk
                + ", mMaxChunkCount: " + chunkCount);
        PrinofenLog.debug(TAG, "downloadPieceData:mCurBlock = " + curBlock
                + ", mMaxBlockCount: " + blockCount);
        PrinofenLog.debug(TAG, "downloadPieceData:mOffset = " + offset);
        // Pause and cancel only take effect here. A request already in flight still completes and
        // writes its block, and its handler's next call to downloadPiece then stops.
        if (!(cancelled || paused)) {
            String page;
            // On the last block of a chunk, the range end is the chunk's real end instead of
            // offset plus blockSize.
            if (curBlock + 1 >= blockCount) {
                if (chunkCount == 1) {
                    // With a single chunk the range ends at the total file size. For example, the
                    // seventh block of a 100000-byte file has bp=98304 and ep=100000.
                    page = "/cfp/getdata?s=" + sessionInfo.fileName + "&sp=" + spParam
                            + "&i=" + sessionInfo.serverAddrs.get(curChunk).host
                            + "&index=" + curChunk + "&bp=" + offset
                            + "&ep=" + fileInfo.fileSize + "&fin=";
                } else if (curChunk + 1 >= chunkCount) {
                    // The last of several chunks ends at the bytes left after the earlier chunks.
                    // For example, 300000 - 2*131072 gives ep=37856.
                    page = "/cfp/getdata?s=" + sessionInfo.fileName + "&sp=" + spParam
                            + "&i=" + sessionInfo.serverAddrs.get(curChunk).host
                            + "&index=" + curChunk + "&bp=" + offset
                            + "&ep=" + (fileInfo.fileSize - curChunk * sessionInfo.fileSize) + "&fin=";
                    PrinofenLog.debug(TAG, "end of file meet ");
                } else {
                    // A middle chunk ends at the full per-chunk span.
                    page = "/cfp/getdata?s=" + sessionInfo.fileName + "&sp=" + spParam
                            + "&i=" + sessionInfo.serverAddrs.get(curChunk).host
                            + "&index=" + curChunk + "&bp=" + offset
                            + "&ep=" + sessionInfo.fileSize;
                    PrinofenLog.debug(TAG, "end of chunk meet: " + curChunk);
                }
            } else {
                // A normal block asks for exactly blockSize bytes starting at offset; offset
                // counts from the start of the current chunk.
                page = "/cfp/getdata?s=" + sessionInfo.fileName + "&sp=" + spParam
                        + "&i=" + sessionInfo.serverAddrs.get(curChunk).host
                        + "&index=" + curChunk + "&bp=" + offset
                        + "&ep=" + (offset + blockSize);
            }
            // Block data is requested from the server chosen at allocation; the current chunk's
            // host is sent only as the i parameter.
            HttpRequest2 request = createRequest(fileInfo.serverAddr, null, page,
                    HttpRequest2.GET_METHOD);
            request.addHeader("Content-Type", "application/oct-stream");
            PrinofenLog.debug(TAG, "downloadPieceData:page  = " + page);

            request.setOnHttpResponse(new HttpResponseListener() {
                @Override
                public void onHttpResponse(HttpResponse2 response) {
                    int responseCode = response.getBodyLength();
                    PrinofenLog.debug(TAG, "responseCode is: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        byte[] data = response.getBody();
                        if (data != null) {
                            String strData = new String(data);
                            
                            // The same status-code check as in startSession, applied to block data
                            // decoded as text.
                            if (strData.contains("status-code"))
                        	{
                        		// 服务器返回协议错误码不成功
                        		int index = strData.indexOf("status-code=") + 13;
                        		int statusCode = Integer.parseInt(strData.substring(index, index + 3));
                        		
                        		if (statusCode == 500 || statusCode == 408 || statusCode == 420)
                        		{
                        			PrinofenLog.debug(TAG, "downloadPieceData:failed ");
                        			// On a fatal code, the server session is cancelled before the
                        			// failure is reported.
                        			cancelSession();
                        			notifyFailure();
                        			return;
                        		}
                        	}
                            try {
                                if (chunkCount == 1) {
                                    // With one chunk, offset is already an absolute file position.
                                    localFile.seek(offset);
                                } else {
                                    // With several chunks, the chunk's start is added. For
                                    // example, offset 0 in chunk 2 with a 131072-byte span seeks
                                    // to 262144.
                                    localFile.seek(offset + curChunk * sessionInfo.fileSize);
                                }
                                localFile.write(data);
                                PrinofenLog.debug(TAG, "downloadPieceData:data length= " + data.length);
                            } catch (IOException e) {
                                notifyFailure();
                                e.printStackTrace();
                            }
                            // The position advances by a full blockSize even when the last block
                            // is shorter, which is harmless because the chunk ends there.
                            curBlock++;
                            offset += blockSize;
                            if (curBlock >= blockCount) { // 下载完一个chunk，进入下一个chunk
                                curChunk++;

                                // Once every chunk is written, the file is closed, the server
                                // session is finished and the callback receives the local path.
                                if (curChunk >= chunkCount) {
                                    PrinofenLog.debug(TAG, "success");
                                    try {
                                        localFile.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    finishSession();
                                    callback.onDownloadSucceeded(localPath);

                                    return;
                                } else {
                                    // Offsets are relative to each chunk, so they restart at zero
                                    // for the next chunk.
                                    curBlock = 0;
                                    offset = 0;

                                    // Only the last chunk is recounted from the remaining bytes.
                                    // For example, 37856 remaining bytes with 65536-byte blocks
                                    // gives 0 full blocks plus a remainder, so 1 block; middle
                                    // chunks keep the earlier count.
                                    if (curChunk + 1 >= chunkCount) {
                                        if (((fileInfo.fileSize - sessionInfo.fileSize * curChunk) % blockSize) == 0) {
                                            blockCount = (int) ((fileInfo.fileSize - sessionInfo.fileSize
                                                    * curChunk) / blockSize);
                                        } else {
                                            blockCount = (int) ((fileInfo.fileSize - sessionInfo.fileSize
                                                    * curChunk) / blockSize) + 1;
                                        }
                                    }
                                }
                            }
                            // Progress is the absolute position: the current chunk's start plus
                            // the offset inside it, reported against the total file size.
                            callback.onProgress(offset + 0
                                    + curChunk * sessionInfo.fileSize, fileInfo.fileSize);
                            // The next block is requested from inside this response handler, so at
                            // most one block request is outstanding at a time.
                            downloadPiece();
                        } else {
                            // A null body aborts the download and cancels the server session.
                            PrinofenLog.debug(TAG, "downloadPieceData:failed ");
                            cancelSession();
                            notifyFailure();
                        }
                    } else {
                        PrinofenLog.debug(TAG, "downloadPieceData:failed ");
                        cancelSession();
                        notifyFailure();
                    }
                }
            });
            service.sendHttpRequest(request);
        }
    }

    /**
     * notifyFailure: 通知下载失败
     */
    private void notifyFailure() {
        // Every failure path ends here, including user cancellation.
        callback.onDownloadFailed();
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private static boolean isInsideFolder(File folder, String path) {
        try {
            // The separator is appended so that a sibling folder sharing the same prefix (for
            // example "files2" next to "files") does not match.
            String base = folder.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            // If a path cannot be resolved, it is treated as outside the folder.
            return false;
        }
    }

    /**
     * 发送文件会话结束请求
     */
    public void finishSession() {
        // Called once after the last chunk is written; its result is only logged and does not
        // change the outcome already reported.
        String page = "/cfp/finishsession?s=" + sessionInfo.fileName + "&sp=" + spParam + "&g=";
        HttpRequest2 request = createRequest(serverHost, null, page, HttpRequest2.GET_METHOD);
        request.setOnHttpResponse(new HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int responseCode = response.getBodyLength();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    PrinofenLog.debug(TAG, "finishFileSession success");
                } else {
                    PrinofenLog.debug(TAG, "finishFileSession error");
                }
            }
        });
        service.sendHttpRequest(request);
    }

    /**
     * cancelSession: 发送取消文件会话请求
     */
    public void cancelSession() {
        // Tells the server to drop the session named in the session reply; only a success response
        // is logged.
        String page = "/cfp/cancelsession?s=" + sessionInfo.fileName;
        HttpRequest2 request = createRequest(serverHost, null, page, HttpRequest2.GET_METHOD);
        request.setOnHttpResponse(new HttpResponseListener() {
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int responseCode = response.getBodyLength();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    PrinofenLog.debug(TAG, "cancelFileSession");
                }
            }
        });
        service.sendHttpRequest(request);
    }

    /**
     * 创建请求
     * 
     * @param host IP地址
     * @param body 文体
     * @param page 资源
     * @param method 请求类型
     * @return 请求
     */
    private HttpRequest2 createRequest(String host, String body, String page, String method) {
        // Every request uses plain http to the given host, with 60-second connect and read
        // timeouts.
        String url = "http://" + host;
        PrinofenLog.debug(TAG, "header: " + url + page);
        HttpRequest2 request = new HttpRequest2(url + page, method);
        request.setConnectTimeout(60 * 1000);
        request.setReadTimeout(60 * 1000);
        if (body != null) {
            PrinofenLog.debug("rowan", "业务接口请求报文：" + body);
            // The body is encoded with the platform default charset because getBytes is called
            // without arguments.
            request.setBody(body.getBytes());
        }
        return request;
    }

    /**
     * pause: 暂停下载
     */
    public void pause() {
        PrinofenLog.debug(TAG, "downloading of offline file is paused!!!");
        // Only sets the flag; downloadPiece checks it before sending the next block.
        paused = true;
    }

    /**
     * resume: 继续下载
     */
    public void resume() {

        PrinofenLog.debug(TAG, "downloading of offline file is resume!!!");
        paused = false;
        // Continues from the saved curChunk, curBlock and offset, so the file resumes at the block
        // after the last one written.
        downloadPiece();
    }

    /**
     * cancel: 取消下载
     */
    public void cancel() {
        // The flag stops further block requests at the next check, and failure is reported to the
        // callback immediately.
        cancelled = true;
        notifyFailure();
    }
}
