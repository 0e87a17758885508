/*
 * Lets the user pick a different plan for their family virtual network and request the change.
 * Plans are read from a content-provider table, and a refresh is requested by sending an action to
 * a background service. Replies come back as broadcasts, which the registered receiver routes to
 * initListData (list refresh) or changePackageType (change result). The current plan id is read
 * from the member table in getIntentData and compared with each tapped row. Tapping another plan
 * slides a detail panel in and remembers its id and price, and the confirm dialog then uses both
 * when it sends the change request.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.HomeVNetListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.ResultCodeToast;
import cn.com.prinofen.util.NetworkTimeoutHelper;

public class SelectVNetPlanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final String TAG = "SelectVNetPlanActivity";

    /**
     * Slide animations that swap the plan list and the detail panel. They are loaded in findView,
     * and each duration is forced to 600 ms.
     */
    Animation animLeftIn, animLeftOut;
    Animation animRightIn, animRightOut;
    private RelativeLayout rlHomeNetList, rlHomeNetInfo;
    private ListView lvHomeNetList;
    private Button btnBackToList, btnAddMember;
    private IntentFilter mIntentFilter;
    private BroadcastReceiver mReceiver;
    private HomeVNetListAdapter vNetListAdapter;
    private Cursor mListCursor;
    /**
     * Id of the user's current plan. It stays 0 when no member row was found. With 0, every
     * non-zero row opens its details, and a successful change records the returned id.
     */
    private int prodOfferId;
    private TextView tvPlanIntroduce, tvBusinessIntroduce;

    private String numLocalName,selPlanPrice;
    private ProgressDialogF mProgressDialog;

    /**
     * Shared by both requests. Each start is keyed by its action string and must be cancelled with
     * the same string when the matching broadcast arrives.
     */
    NetworkTimeoutHelper timeoutToastManager;// action超时管理
    private String vNetId;
    /**
     * selPlanid, together with selPlanPrice, is set by onItemClick and read later by the confirm
     * dialog.
     */
    private int selPlanid;
    private final int INVITE_MEMBER_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled)
        {
            DebugLog.log("HomeVNetActivity-->onCreate");
        }
        setContentView(R.layout.activity_hunan_open_homenet);
        // The order matters. getIntentData sets prodOfferId before refreshList hands it to the
        // adapter. findView creates mProgressDialog and timeoutToastManager, which getPlanList
        // uses right away.
        getIntentData();
        initTitle(null);
        initLeftBtn();
        findView();
        initAction();
        refreshList();
        getPlanList();

    }

    private void initTitle(String str)
    {
        // null selects the default title resource. backToList relies on this to restore the title
        // after a plan name was shown.
        if (str == null)
        {
            setTitle(R.string.activity_homenetwork_title);
        } else
        {
            setTitle(str);
        }
    }

    private void initLeftBtn()
    {
        // The title bar's left button behaves like back: it closes the detail panel if it is
        // showing, otherwise it leaves the screen.
        mTitleViewLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (rlHomeNetInfo.isShown())
                {
                    backToList();
                } else
                {
                    finish();
                }
            }
        });

    }

    private void getIntentData()
    {
        vNetId = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID");
        numLocalName = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
        Cursor mcursor = null;
        try
        {
            // Selects this owner's member rows, excluding homestatus 3. They are ordered so that
            // the row whose user_id is the current user comes first, then by short number. Only
            // the first row's prodOfferId is kept. If the query returns no row or throws,
            // prodOfferId stays 0.
            mcursor = getContentResolver().query(ProviderUris.homenetworkMemberUri, null, "ower_id=" + Account2.getUserId() + " and homestatus!=3", null, "case when user_id="
                    + Account2.getUserId() + " THEN 0 ELSE 1 END, shortnumber asc");
            if (mcursor != null)
            {
                if (mcursor.moveToNext())
                {
                    prodOfferId = mcursor.getInt(mcursor.getColumnIndex("prodOfferId"));

                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (mcursor != null)
            {
                mcursor.close();
            }
        }

    }

    private void initAction()
    {
        // The filter and receiver are built only on the first call, so a repeated call reuses
        // them.
        if (mIntentFilter == null)
        {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE");
            mIntentFilter.addAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
        }
        if (mReceiver == null)
        {
            mReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE".equals(action))
                    {
                        changePackageType(intent);
                    } else if ("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST".equals(action))
                    {
                        initListData(intent);
                    }

                }
            };
        }
        registerAction();
    }

    private void registerAction()
    {
        AppReceivers.register(this, mReceiver, mIntentFilter);
    }

    private void getPlanList()
    {
        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
        // Operation type 2 travels with the request. The reply arrives as a broadcast with the
        // same action and is handled by initListData.
        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_SPECIALPROXY_OPERTYPE", 2);
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
        sendAction(intent);
        // The timeout is keyed by the action string, and initListData cancels it with the same
        // key.
        timeoutToastManager.startTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
    }

    protected void initListData(Intent intent)
    {
        if (mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        timeoutToastManager.cancelTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST");
        // A reply without a code reads as 0. Like every code other than 200, it only shows a
        // result toast, while 200 re-reads the plan table.
        int state = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        switch (state)
        {
        case 200:

            refreshList();

            break;

        default:
            ResultCodeToast.showResultToast(this, state, null);
            break;

        }
    }

    protected void refreshList()
    {
        lvHomeNetList.setVisibility(View.VISIBLE);
        // The old cursor is closed only after the new adapter is attached, so the list never reads
        // from a closed cursor.
        Cursor oldCursor = mListCursor;
        mListCursor = getContentResolver().query(ProviderUris.vnetPlanListUri, null, "ower_id=" + Account2.getUserId(), null, null);
        vNetListAdapter = new HomeVNetListAdapter(this, mListCursor);
        vNetListAdapter.setfromTag(1);
        vNetListAdapter.setProdOfferId(prodOfferId);
        lvHomeNetList.setAdapter(vNetListAdapter);
        if (oldCursor != null)
        {
            oldCursor.close();
        }
    }

    private void findView()
    {
        rlHomeNetList = (RelativeLayout) findViewById(R.id.layout_homenet_plans_list);
        rlHomeNetInfo = (RelativeLayout) findViewById(R.id.layout_homenet_info);
        lvHomeNetList = (ListView) findViewById(R.id.listview_vnet_plans_list);
        tvPlanIntroduce = (TextView) findViewById(R.id.textview_homenet_plan_introduce);
        tvBusinessIntroduce = (TextView) findViewById(R.id.textview_business_introduce);
        btnBackToList = (Button) findViewById(R.id.button_back_to_list);
        btnAddMember = (Button) findViewById(R.id.button_add_member);
        // The progress dialog and the timeout helper are created here because the helper is built
        // around this dialog and later requests use both.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
        timeoutToastManager = new NetworkTimeoutHelper(new Handler(), this, mProgressDialog);

        // The add-member button is relabelled, and on this screen it confirms the plan change.
        btnAddMember.setText(R.string.activity_homenetwork_change_Btn);
        lvHomeNetList.setOnItemClickListener(this);
        tvBusinessIntroduce.setOnClickListener(this);
        btnBackToList.setOnClickListener(this);
        btnAddMember.setOnClickListener(this);
        animLeftIn = AnimationUtils.loadAnimation(this, R.anim.beside_activity_left_in);
        animRightIn = AnimationUtils.loadAnimation(this, R.anim.beside_activity_right_in);
        animLeftOut = AnimationUtils.loadAnimation(this, R.anim.beside_activity_left_out);
        animRightOut = AnimationUtils.loadAnimation(this, R.anim.beside_activity_right_out);
        animLeftIn.setDuration(600L);
        animLeftOut.setDuration(600L);
        animRightIn.setDuration(600L);
        animRightOut.setDuration(600L);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.textview_business_introduce:
            if (NetworkUtil.isNetworkConnected(this))
            {

                Intent intent = new Intent();
                intent.setClass(this, HomeNetExpenseActivity.class);
                intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", numLocalName);
                this.startActivity(intent);
            } else
            {
                DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.button_back_to_list:
            backToList();
            break;
        case R.id.button_add_member:
            if (NetworkUtil.isNetworkConnected(this))
            {
                // The dialog text is filled with the price remembered by onItemClick for the
                // selected plan.
                String message = String.format(getResources().getString(R.string.homevnet_change_dialog_content),selPlanPrice);
                new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.activity_homenetwork_dialog_title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mProgressDialog.show();
                        Intent intent = new Intent();
                        // Sends the plan id chosen in onItemClick. The answer returns through the
                        // ACTION_V_CHANGEPACKAGETYPE broadcast to changePackageType.
                        intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_PRODOFFERID", selPlanid);
                        intent.setAction("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE");
                        mApp.startPrinofenService(intent);
                        timeoutToastManager.startTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE");
                    }

                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();

            } else
            {
                DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }

    }

    private void changePackageType(Intent intent)
    {
        // Missing extras read as 0.
        int code = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
        int prodofferId = intent.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_PRODOFFERID", 0);
        // The dialog and the timeout are cleared for every reply, before the result is examined.
        if (mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        timeoutToastManager.cancelTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE");
        btnAddMember.setEnabled(true);

        // Without a server response the code is ignored and only the network-unavailable toast is
        // shown.
        if (intent.getBooleanExtra("cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE", false))
        {
            switch (code)
            {
            case 200:

                // The returned id is adopted only when no current plan was known (0). It is then
                // written to the field, to the adapter and to every member row of this owner, so a
                // later getIntentData reads it. A non-zero stored id is left unchanged.
                if (this.prodOfferId == 0)
                {
                    this.prodOfferId = prodofferId;
                    vNetListAdapter.setProdOfferId(prodofferId);

                    ContentValues v = new ContentValues();
                    v.put("prodOfferId", prodofferId);
                    getContentResolver().update(ProviderUris.homenetworkMemberUri, v, "ower_id=" + Account2.getUserId(), null);
                }
                DialogToasts.makeToast(this, getString(R.string.homevnetwork_result_code_200), 3).show();
                backToList();
                break;
            default:
                ResultCodeToast.showResultToast(this, code, null);
                break;
            }
        } else
        {
            DialogToasts.makeToast(this, getString(R.string.homenetwork_network_disable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the default title, slides the list in from the left and slides the detail panel out
     * to the right.
     */
    public void backToList()
    {
        initTitle(null);
        rlHomeNetList.setVisibility(View.VISIBLE);
        rlHomeNetList.startAnimation(animLeftIn);
        rlHomeNetInfo.setVisibility(View.GONE);
        rlHomeNetInfo.startAnimation(animRightOut);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the detail panel is visible, any key press returns to the list and is reported as
        // handled. Otherwise the default handling decides.
        boolean isBackToList = false;
        if (rlHomeNetInfo.isShown())
        {
            backToList();
            isBackToList = true;
        } else
        {
            isBackToList = super.onKeyDown(keyCode, event);
        }
        return isBackToList;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (DebugLog.enabled)
        {
            DebugLog.log("HomeVNetActivity-->onDestroy");
        }
        if (mReceiver != null)
        {
            // This pairs with the single AppReceivers.register call in initAction.
            unregisterReceiver(mReceiver);
        }
        // The list cursor is held open while the list is shown and is closed here.
        if (mListCursor != null)
        {
            mListCursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Plan data is read from the row view's tags. The plan-id tag must be an Integer, because
        // a missing tag fails when it is unboxed.
        int currentState = (Integer) view.getTag(R.id.homenet_plan_id);
        // For example, if the current plan is 12, tapping row 12 or a row tagged 0 stays on the
        // list. Tapping row 15 opens its details and sets selPlanid to 15.
        if ((currentState != prodOfferId) && (currentState != 0))
        {
            rlHomeNetList.setVisibility(View.GONE);
            rlHomeNetList.startAnimation(animLeftOut);
            rlHomeNetInfo.setVisibility(View.VISIBLE);
            rlHomeNetInfo.startAnimation(animRightIn);
            String familydesc = (String) view.getTag(R.id.homenet_plan_desc);
            tvPlanIntroduce.setText(familydesc);
            selPlanid = currentState;
            selPlanPrice = (String) view.getTag(R.id.textview_plan_price);
            initTitle((String) view.getTag(R.id.textview_plan_name));
        }
        // Rows are redrawn on every tap, whether or not the details opened.
        vNetListAdapter.notifyDataSetChanged();
    }

}
