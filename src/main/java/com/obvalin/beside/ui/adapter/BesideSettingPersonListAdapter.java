/*
 * Lists the people marked in a settings screen and, in edit mode, lets each row be removed from
 * the server-side list chosen by flag. getView draws the row through the parent adapter, then
 * shows or hides the delete button. It also calls switchViewByFlag, which sets the removal URL and
 * action type that deleteItem later reads, so setFlag must be called before rows are drawn. A
 * delete click posts the row's uid to that URL. On a 200 status the row leaves mDataList and
 * ManagerActions is told of the change; for the black list, isblack is also cleared in the content
 * provider, and the adapter returns to normal mode.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.manager.ManagerActions;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.personal.BesideSettingPersonListActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 设置中标记的人
 * 
 */
public class BesideSettingPersonListAdapter extends BesidePersonListAdapter
{
    public static final String TAG = BesideSettingPersonListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Starts in NORMAL, so delete buttons stay hidden until setMode or toggleMode switches to
     * EDIT.
     */
    private MODE mode = MODE.NORMAL;
    private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();
    /**
     * Selects the list shown: 1 black list, 2 shielded, 3 attention, as labelled in
     * switchViewByFlag; any other value leaves url and mType unset.
     */
    private int flag ;
    /**
     * url and mType are filled by switchViewByFlag on each getView and read by deleteItem when a
     * delete is sent and when its reply arrives.
     */
    private String url;
    private String mType;

    public BesideSettingPersonListAdapter(Activity context, List<PersonGroupData> data)
    {
        super(context, data);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (mode == MODE.EDIT)
        {
            holder.delete.setVisibility(View.VISIBLE);
            // The listener captures the row position at draw time; the item is looked up in
            // mDataList only when the button is pressed.
            holder.delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // Reports one analytics event per list type before deleting; an unknown flag
                    // reports nothing but still deletes.
                    switch (flag)
                    {
                        case 1:
                            BesideInitUtil.reportWrapper(163500005L);// 上报点，取消黑名单
                            break;
                        case 2:
                            BesideInitUtil.reportWrapper(163500006L);// 上报点，取消屏蔽
                            break;
                        case 3:
                            BesideInitUtil.reportWrapper(163500007L);// 上报点，取消特别关注
                            break;
                        default:
                            break;
                    }

                    // The hosting Activity must be a BesideSettingPersonListActivity, or the cast
                    // on the next line throws ClassCastException.
                    final PersonGroupData data = mDataList.get(position);
                    ((BesideSettingPersonListActivity) mContext).changeEditOkBtnText();
                    // The row stays in the list until the server answers with status 200.
                    deleteItem(data.userid, data);
                }
            });
        }
        else
        {
            // Normal mode hides the button, including on recycled rows that were drawn in edit
            // mode.
            holder.delete.setVisibility(View.GONE);
        }

        // Runs for every row, so url and mType follow the current flag before any delete click.
        switchViewByFlag(flag, holder);

        return convertView;
    }

    private void switchViewByFlag(int flag, ViewHolder holder)
    {
        switch (flag)
        {
            case 1:// 黑名单
                mType = "action_black";
                url = Config.getRemoveBlack();
                break;
            case 2:// 屏蔽
                mType = "action_shield";
                url = Config.getRemoveShield();
                // The shielded list hides the profile details but keeps their space in the row.
                holder.age.setVisibility(View.INVISIBLE);
                holder.distance.setVisibility(View.INVISIBLE);
                holder.friend.setVisibility(View.INVISIBLE);
                holder.members.setVisibility(View.INVISIBLE);
                holder.moodphrase.setVisibility(View.INVISIBLE);
                holder.sex.setVisibility(View.INVISIBLE);
                break;
            case 3:// 关注
                mType = "action_attention";
                url = Config.getRemoveAttention();
                break;
            default:
                break;
        }
    }

    public enum MODE
    {
        EDIT, NORMAL
    }

    public void setMode(MODE mode)
    {
        this.mode = mode;
        // Redraws every row so the delete buttons appear or disappear at once.
        notifyDataSetChanged();
    }

    public MODE getMode()
    {
        return mode;
    }

    public void toggleMode()
    {

        if (mode == MODE.NORMAL)
        {
            setMode(MODE.EDIT);
        }
        else
        {
            setMode(MODE.NORMAL);
        }
    }

    public void setFlag(int flag)
    {
        this.flag = flag;

    }

    private void deleteItem(final long uid, final PersonGroupData data)
    {
        // The server receives only the uid; which list it is removed from depends on url.
        RequestParams params = new RequestParams("uid", uid);
        mTaskPool.executeRequest(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                if (!TextUtils.isEmpty(content))
                {
                    BesideJsonHandler<GenericResponse> hander = new BesideJsonHandler<GenericResponse>(mContext,
                            GenericResponse.class);
                    GenericResponse bean = hander.parseToBean(content);
                    // Any other status leaves the list unchanged and shows no message.
                    if (bean.status == 200)
                    {
                        // List.remove uses equals, so this drops the first entry matching the
                        // object read at click time.
                        mDataList.remove(data);
                        ManagerActions.moreOperationChange(mContext, uid, mType, 0, TAG);

                        ContentValues values = new ContentValues();
                        // userid is a number, so the selection needs no quoting. isblack is
                        // cleared only for the black list.
                        String expression = "userid=" + data.userid;
                        values.put("isblack", 0);
                        if ("action_black".equals(mType))
                        {
                            mContext.getContentResolver().update(BesideContract.DynamicDB.CONTENT_URI, values, expression,
                                    null);
                        }

                        // 每次删除过后修改当前模式为普通模式
                        setMode(MODE.NORMAL);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                // Called when the request fails; the user sees a short toast and the row stays.
                super.onFailure(error, content);
                ToastUtils.showShortToast(mContext, "操作失败");
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }
}
