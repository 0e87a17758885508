/*
 * Turns an incoming intent into the group context a cloud-file operation needs, then hands control
 * to a subclass. handleIntent stores the intent, reads the content id and conversation target URI
 * from its extras, looks up the group id in the group content provider, and starts an asynchronous
 * GroupCertificateFetcher for that URI. When the fetcher reports success for that same URI, the
 * remote URI is stored and the abstract onReady hook runs. Subclasses can therefore rely on
 * intent, contentId, targetUri, groupId and remoteUri only from onReady onward.
 */
package cn.com.prinofen.cloudfile.download;

import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

/**
 * 云文件功能基类
 */
public abstract class AbstractCloudFileLogic
{

    /**
     * 全局service
     */
    protected PrinofenService service;

    /**
     * 传入的intent
     */
    protected Intent intent;

    /**
     * URI
     */
    protected String targetUri;

    /**
     * 群ID
     */
    protected String groupId;
    
    /**
     * SP值
     */
    protected String contentId;

    /*
     * 群信息获取对象
     */
    private GroupCertificateFetcher syncTask;

    /**
     * Remote URI delivered by the group fetcher; it stays null until a successful result for
     * targetUri arrives.
     */
    protected String remoteUri;
    
    /**
     * @param service
     */
    public AbstractCloudFileLogic(PrinofenService service)
    {
        this.service = service;
    }

    /**
     * 处理intent
     * 
     * @param intent
     */
    public void handleIntent(Intent intent)
    {
        parseIntent(intent);
    }

    /**
     * 解析intent并开始获取群信息
     * 
     * @param intent
     */
    protected void parseIntent(Intent intent)
    {
        this.intent = intent;
        this.contentId= intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID");
        targetUri = intent.getStringExtra("CONVERSATION_TARGET_URI");
        // May be null when no row matches targetUri or the query fails; the fetch below starts
        // regardless.
        groupId = queryGroupId(targetUri);
        Account2.getUserId();
        // 获取REMOTEURI，用来构造群信息
        syncTask = new GroupCertificateFetcher(service, targetUri);
        syncTask.fetch(new GroupInfoListener());
    }

    class GroupInfoListener implements GroupCertificateFetcher.CertificateCallback
    {

        @Override
        public void onResult(boolean success, String conversationUri, String remoteUri)
        {
            // Failed fetches and results for another conversation are dropped silently, so onReady
            // never runs for this intent in those cases.
            if (success && conversationUri.equals((targetUri)))
            {
                AbstractCloudFileLogic.this.remoteUri = remoteUri;
                AbstractCloudFileLogic.this.onReady();
            }
        }

    }

    /**
     * 查询groupid
     * 
     * @param uri 群uri
     * @return
     */
    protected String queryGroupId(String uri)
    {
        String groupId = null;
        Cursor cursor = null;
        try
        {
            cursor = service.getContentResolver().query(ProviderUris.GROUP_URI,
                    new String[] {
                        "group_id"
                    }, "uri = ?", new String[] {
                        uri
                    }, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                }
            }
        }
        catch (Exception e)
        {
            // Any query error is only logged, and the method then returns null.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return groupId;
    }

    /**
     * 拉取群信息完毕。<br>
     * 子类需要在这个方法执行的时候完成它们需要执行的操作。
     */
    protected abstract void onReady();
}
