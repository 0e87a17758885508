package com.obvalin.beside.ui.utils;

import android.content.Context;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.AttachmentHandler;
import com.obvalin.beside.json.response.AttachmentResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.FileUpload;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads attachment files to the beside server. Each file goes as a form part named by its
 * FileUpload.fileName ("type_index"); the server answers with the attachment's remote uris. The
 * attachment handed back carries the uploaded file's path as localAttachmentUri, so callers can
 * match it with their own attachments.
 */
public class FileUploadUtils {

    private static final String TAG = FileUploadUtils.class.getSimpleName();

    /** Told the results of a whole batch; null when the batch failed. */
    public interface FileUpLoadSuccessListener {
        void resultData(List<Attachment> result);
    }

    /** Told the result of one file; null when it failed. */
    public interface FileUpLoadOneListener {
        void result(Attachment attachment, String tag);
    }

    /** Told the result of a chat room portrait upload, with the status code as text. */
    public interface ChatFileUpLoadOneListener {
        void result(Attachment attachment, String statusCode);
    }

    /** Told the local path of a new chat room portrait. */
    public interface ChatRoomChangePorListener {
        void changePortair(String imagePath);
    }

    private static ChatRoomChangePorListener sChatRoomChangePorListener;

    private final Context mContext;

    public FileUploadUtils(Context context) {
        mContext = context;
    }

    public void setOnChatRoomChangePorListener(ChatRoomChangePorListener listener) {
        sChatRoomChangePorListener = listener;
    }

    /**
     * Uploads the files one after the other and reports all results at the end; a file that
     * fails ends the batch with null.
     */
    public void uploadAttachment(final List<FileUpload> files, final FileUpLoadSuccessListener listener) {
        final List<Attachment> results = new ArrayList<Attachment>();
        uploadNext(files, 0, results, listener);
    }

    private void uploadNext(final List<FileUpload> files, final int index, final List<Attachment> results,
            final FileUpLoadSuccessListener listener) {
        if (index >= files.size()) {
            listener.resultData(results);
            return;
        }
        upload(HttpUrl.BROADCAST_UPLOAD_ATTACHMENT, files.get(index), null, new FileUpLoadOneListener() {
            @Override
            public void result(Attachment attachment, String tag) {
                if (attachment == null) {
                    listener.resultData(null);
                    return;
                }
                results.add(attachment);
                uploadNext(files, index + 1, results, listener);
            }
        });
    }

    public void uploadOneAttachment(FileUpload file, FileUpLoadOneListener listener) {
        upload(HttpUrl.BROADCAST_UPLOAD_ATTACHMENT, file, null, listener);
    }

    /**
     * Uploads a new chat room portrait with the user's gender; on success the chat room screens
     * are told the new picture.
     */
    public void uploadChatOneAttachment(final FileUpload file, int sex, final ChatFileUpLoadOneListener listener) {
        upload(HttpUrl.BESIDE_CHAT_CHANGE_INFO, file, String.valueOf(sex), new FileUpLoadOneListener() {
            @Override
            public void result(Attachment attachment, String tag) {
                if (attachment != null && sChatRoomChangePorListener != null) {
                    sChatRoomChangePorListener.changePortair(file.filePath);
                }
                listener.result(attachment, tag);
            }
        });
    }

    private void upload(String url, final FileUpload file, String sex, final FileUpLoadOneListener listener) {
        RequestParams params = new RequestParams();
        try {
            params.put(file.fileName, new File(file.filePath));
        } catch (FileNotFoundException e) {
            LogSystem.e(TAG, "upload " + file.filePath + ": no such file");
            listener.result(null, null);
            return;
        }
        if (sex != null) {
            params.put("gender", sex);
        }
        BesideHttpClient.getClient(mContext).executeRequest(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AttachmentResponse response = new AttachmentHandler(mContext).parseToBean(content);
                if (response == null || response.data == null || response.data.length == 0) {
                    LogSystem.e(TAG, "upload " + file.fileName + ": no attachment in the answer");
                    listener.result(null, null);
                    return;
                }
                Attachment attachment = response.data[0];
                attachment.localAttachmentUri = file.filePath;
                listener.result(attachment, String.valueOf(statusCode));
            }

            @Override
            public void onFailure(int errorCode) {
                LogSystem.e(TAG, "upload " + file.fileName + " failed: " + errorCode);
                listener.result(null, String.valueOf(errorCode));
            }
        });
    }
}
