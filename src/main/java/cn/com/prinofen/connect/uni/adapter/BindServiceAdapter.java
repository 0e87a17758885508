/*
 * Lists bound services with their portraits and lets the user unbind one after confirming in a
 * dialog. The constructor wraps the given list in a DataSet, creates a BindHandler and registers a
 * ResourceObserver with the connect resource manager. getView shows the summary and an unbind
 * button when a service has a summary, and the URL otherwise. It takes the portrait from the
 * resource manager's bitmap or falls back to the default portrait. Confirming the dialog shows a
 * progress dialog and calls the bind API's unbind with this adapter as the callback; onComplete
 * and onFailure turn the outcome into a message for the handler.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.data.DataSet;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.BindResult;
import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;
import cn.com.prinofen.connect.uni.util.BitmapUtil;

import java.net.URISyntaxException;
import java.util.List;

public class BindServiceAdapter extends BaseAdapter implements ResultCallback {

    /**
     * Message codes for unbind results. A failure message may carry the ConnectException2 as its
     * obj.
     */
    private static final int UNBIND_HANDLE_SUCESS = 1;

    private static final int UNBIND_HANDLE_FAILURE = 2;

    /**
     * Registered with the resource manager in the constructor and given this adapter.
     */
    private ResourceObserver resourceObserver;

    Context mContext;

    private LayoutInflater inflater;

    /**
     * Wraps the list passed to the constructor; getView and showInfo index into it by position and
     * cast each item to BindingService.
     */
    DataSet bindServices;

    Handler handler = null;

    /**
     * Default portrait, decoded once in the constructor; used when no cached bitmap is found or
     * when resource handling throws.
     */
    private Bitmap maleBitmap;

    /**
     * Position of the row whose unbind button was pressed last.
     */
    int index;

    /**
     * Id returned by the last unbind call. It is static, so every instance shares it, and the
     * callbacks compare their id against it to recognise the unbind result.
     */
    static int UNBIND_CALL_ID = 0;

    CustomProgressDialog cProgressDialog;

    Runnable mUpdatePhotos = new PhotoUpdateRunnable(this);

    public BindServiceAdapter(Context context, List list) {
        this.mContext = context;
        this.maleBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.uni_portrait_default);
        inflater = LayoutInflater.from(mContext);
        bindServices = new DataSet(list);
        handler = new BindHandler(this);
        resourceObserver = new ResourceObserver(this);
        ConnectManager.getInstance().getResourceManager().addObserver(resourceObserver);
        cProgressDialog = new CustomProgressDialog(mContext);
    }

    @Override
    public int getCount() {
        return bindServices.size();
    }

    @Override
    public Object getItem(int position) {
        return bindServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConnectResource resource = null;
        BindViewHolder holder = new BindViewHolder();
        View view = convertView;
        // A row is inflated only when there is no recycled view or the recycled view has no tag;
        // otherwise the holder stored in the tag is reused.
        if (null == convertView || convertView.getTag() == null) {
            view = inflater.inflate(R.layout.uni_bind_item, null);
            holder.portrait = ((ImageView) view.findViewById(R.id.uni_item_portiait));
            holder.tip = ((TextView) view.findViewById(R.id.uni_item_tip));
            holder.bindButton = ((Button) view.findViewById(R.id.uni_Button_binding));
            holder.addAccount = ((ImageView) view.findViewById(R.id.uni_add_account));
        } else {
            holder = (BindViewHolder) convertView.getTag();
        }
        BindingService service = (BindingService) bindServices.get(position);
        // Without a summary the row shows the service URL and hides the unbind button. With a
        // summary it shows the summary and the button and hides the add-account icon. A null
        // service leaves the recycled row's text as it was.
        if (service != null && TextUtils.isEmpty(service.getSummary())) {
            holder.bindButton.setVisibility(View.GONE);
            if (!service.isPending()) {
                holder.tip.setText(service.getUrl());
            } else {
                holder.tip.setText(service.getUrl());
            }
        } else if (service != null && !TextUtils.isEmpty(service.getSummary())) {
            holder.tip.setText(service.getSummary());
            holder.bindButton.setVisibility(View.VISIBLE);
            holder.addAccount.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so the click captures this row's position and not
        // the position the recycled view was first built for.
        holder.bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 解除绑定按钮
                index = position;
                showInfo(position);
            }
        });
        if (service != null && service.getResource() != null) {
            resource = service.getResource();
        }

        if (resource != null) {
            try {
                // A resource in state 0 moves to state 2 when the resource manager has it cached;
                // otherwise it moves to state 1 and a load is started.
                if (resource != null && resource.getState() == 0) {
                    if (ConnectManager.getInstance().getResourceManager().isCached(resource)) {
                        resource.setState((byte) 2);
                    } else {
                        resource.setState((byte) 1);
                        ConnectManager.getInstance().getResourceManager().load(resource);
                    }
                }
                // The default portrait is set first, so a recycled row does not keep its previous
                // portrait when no cached bitmap turns up below.
                if (service != null && maleBitmap != null) {
                    holder.portrait.setImageBitmap(BitmapUtil.transform(maleBitmap, 3.0f));
                }
                // Only in state 2 is the cached bitmap fetched, and if it comes back null the
                // default set above stays. Any other state keeps the default and asks the resource
                // manager to load the resource.
                if (resource.getState() == 2) {
                    Bitmap bm = ConnectManager.getInstance().getResourceManager().getBitmap(resource);
                    if (bm != null) {
                        holder.portrait.setImageBitmap(BitmapUtil.transform(bm, 3.0f));
                    }
                } else {
                    if (maleBitmap != null) {
                        holder.portrait.setImageBitmap(BitmapUtil.transform(maleBitmap, 3.0f));
                    }
                    ConnectManager.getInstance().getResourceManager().load(resource);
                }

            } catch (URISyntaxException e) {
                if (maleBitmap != null) {
                    holder.portrait.setImageBitmap(BitmapUtil.transform(maleBitmap, 3.0f));
                }
            } catch (ConnectException2 e) {
                if (maleBitmap != null) {
                    holder.portrait.setImageBitmap(BitmapUtil.transform(maleBitmap, 3.0f));
                }
            }
        }

        return view;
    }

    /**
     * A success message is sent only when the id matches the last unbind call and the BindResult
     * reports success. Every other completion, including one with another id or a null result, is
     * posted as a failure.
     */
    public void onComplete(int id, RequestResult result) {
        if (UNBIND_CALL_ID == id && result != null && ((BindResult) result).isSuccess()) {
            Message.obtain(handler, UNBIND_HANDLE_SUCESS).sendToTarget();
        } else {
            Message.obtain(handler, UNBIND_HANDLE_FAILURE).sendToTarget();
        }
    }

    @Override
    public void onComplete(int id, Object result2) {
        // Casts the untyped result so both completion paths go through the RequestResult overload.
        onComplete(id, (RequestResult) result2);
    }

    @Override
    public void onFailure(int id, ConnectException2 e) {
        // Failures of other calls are ignored; an unbind failure passes its exception as the
        // message's obj.
        if (UNBIND_CALL_ID == id) {
            Message.obtain(handler, UNBIND_HANDLE_FAILURE, e).sendToTarget();
        }

    }

    public void showInfo(final int position) {
        final PrinofenAlertDialog dialog = new PrinofenAlertDialog(mContext);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.uni_unbind_prompt_title);
        dialog.setInfo(R.string.uni_unbind_prompt_message);
        dialog.setButton1(mContext.getResources().getString(android.R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown before the request is made, and the call id
                        // that comes back is stored for matching in onComplete and onFailure.
                        cProgressDialog.setMessage(R.string.uni_bind_data_loading);
                        cProgressDialog.show();
                        UNBIND_CALL_ID = ConnectManager
                                .getInstance()
                                .getBindApi()
                                .unbind(((BindingService) bindServices.get(position)).getKey(),
                                        BindServiceAdapter.this);
                        dialog.dismiss();
                    }
                });
        dialog.setButton2(mContext.getResources().getString(android.R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void toastShow(String string) {
        Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
        View mView = toast.getView();
        // Wraps the toast's default view in a horizontal LinearLayout before showing it.
        LinearLayout l = new LinearLayout(mContext);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.addView(mView);
        toast.setView(l);
        toast.show();
    }
}
