/*
 * Lists the impressions written about one user, whose id (masterid) comes from the intent and
 * defaults to 0. A pull-to-refresh fetches the list through GetData and replaces the adapter's
 * contents, and an empty result swaps in a no-data placeholder. The title-bar button does two
 * different jobs. On the user's own page, its label doubles as mode state and switches the adapter
 * between Normal and Edit. On anyone else's page, it opens the add-impression screen for a result.
 * A returned impression is added to the top of the list locally and broadcast so other screens can
 * sync it.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideFriendImpressResponse;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.FriendImpressData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideFriendImpressAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BesideFriendImpressActivity extends BaseActivity implements View.OnClickListener
{
    private String TAG = BesideFriendImpressActivity.class.getSimpleName();


    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the
     * add-impression result.
     */
    public final static int REQUEST_CODE_ADD_IMPRESS = 1;
    /**
     * Intent extra key for the user whose impressions are shown. If the extra is absent, masterid
     * becomes 0.
     */
    public static String EXTRA_FRIEND_IMPARESS_MASTERID = "friend_imparess_masterid";
    private CustomListView _lvFriend;
    private List<FriendImpressData> _lstDataSource;
    private DynamicCache _dbCache;
    private BesideFriendImpressAdapter _friendImpressAdapter;
    private LinearLayout _layoutNoData;
    private long _masterid;
    private Button _btnAdd;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.beside_friend_impress_list );
        setTitle( getResources().getString( R.string.beside_friend_impress_title ) );
        
        _dbCache = new DynamicCache( this );
        _layoutNoData = (LinearLayout) findViewById(R.id.layout_impress_no_data_id);
        View bot = getLayoutInflater().inflate(R.layout.beside_button_sendbroadcast,
                null);
        
        // The inflated layout is placed in the title bar's right slot, and the button inside it is
        // the only view routed to onClick.
        setTitleRightView(bot);
        _btnAdd = (Button) bot.findViewById(R.id.button_send_broadcast_id);
        _btnAdd.setOnClickListener(this);
        
        _masterid = getIntent().getLongExtra(EXTRA_FRIEND_IMPARESS_MASTERID, 0);
        // The initial label is "edit" on the user's own page and "add" on other pages. On the own
        // page, onClick later reads this label back to decide which mode to switch to.
        int identifier = _masterid == Account.getUserId() ? R.string.beside_friend_impress_edit : R.string.beside_friend_impress_add_text; 
        _btnAdd.setText(getResources().getText(identifier));
        
        // On the user's own page the button is hidden but still keeps its layout space. It is
        // shown again once impressions have been loaded.
        if (_masterid == Account.getUserId())
        {
            _btnAdd.setVisibility(View.INVISIBLE);
        }
        
        _lvFriend = (CustomListView) findViewById( R.id.listview_friend_impress_id );
        _lstDataSource = new ArrayList<FriendImpressData>();
        _friendImpressAdapter = new BesideFriendImpressAdapter( this, _lstDataSource );
        _friendImpressAdapter.setListViewItemClickListener(new BesideFriendImpressAdapter.ListViewItemClickListener()
        {            
            @Override
            public void itemOnClick(FriendImpressData item)
            {
            	// Clicking an item only resets the label to "edit" and logs the id. The adapter's
            	// mode is not changed here.
            	_btnAdd.setText(getResources().getText(R.string.beside_friend_impress_edit));
                LogSystem.i(TAG, "-->> del itemOnClick id=" + item._id);
            }
        });
        
        _lvFriend.setAdapter( _friendImpressAdapter );
        _lvFriend.setOnRefreshListener( new CustomListView.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Each pull issues a fresh request for the same masterid. The reply is handled in
                // the callbacks below.
                new GetData( BesideFriendImpressActivity.this ).getFriendImpressList( _masterid,new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess( int statusCode, String content )
                    {
                        super.onSuccess( statusCode, content );
                        LogSystem.i( TAG, "-->> getFriendImpressList onSuccess content=" + content );

                        // An empty body is ignored, so the list keeps whatever it showed before
                        // the refresh.
                        if ( !TextUtils.isEmpty( content ) )
                        {
                            BesideJsonHandler< BesideFriendImpressResponse > json = new BesideJsonHandler< BesideFriendImpressResponse >( BesideFriendImpressActivity.this,
                                    BesideFriendImpressResponse.class );
                            BesideFriendImpressResponse response = json.parseToBean( content );
                            if ( response != null )
                            {
                                // Only status 200 changes the screen. Any other status is just
                                // logged, and the current list stays as it is.
                                switch ( response.status )
                                {
                                    case 200:
                                    {

                                        // A non-empty result replaces the whole list instead of
                                        // appending to it, so repeated refreshes never duplicate
                                        // entries. A null or empty result swaps the list for the
                                        // no-data placeholder and disables the button on the
                                        // user's own page.
                                        if ( response.data != null && response.data.length > 0 )
                                        {
                                            _friendImpressAdapter.lstDataSource.clear();
                                            _friendImpressAdapter.lstDataSource.addAll( Arrays.asList( response.data ));
                                            _friendImpressAdapter.notifyDataSetChanged();
                                            _btnAdd.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {// 无印象数据的情况
                                            _layoutNoData.setVisibility(View.VISIBLE);
                                            _lvFriend.setVisibility(View.GONE);
                                            // The button stays enabled on someone else's page, so
                                            // an impression can still be added even when none
                                            // exist yet.
                                            _btnAdd.setEnabled(_masterid != Account.getUserId());
                                        }
                                    }
                                    break;
                                    default:
                                        LogSystem
                                                .i( TAG, String.format( "-->> getFriendImpressList status=%s, 无效参数", response.status ) );
                                        break;
                                }
                            }
                        }// end content
                    }

                    @Override
                    public void onFailure( Throwable error, String content )
                    {
                        super.onFailure( error, content );
                        LogSystem.i( TAG, "onFailure = content = " + content );
                    }

                    @Override
                    public void onFinish()
                    {
                        // onFinish runs after both success and failure. This always ends the
                        // refresh indicator and restores pull-from-start mode.
                        _lvFriend.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
                        _lvFriend.onRefreshComplete();

                        super.onFinish();
                    }

                } );

            }
        } );
        
        _lvFriend.setOnScrollLastLinstener( new CustomListView.OnScrollLastItemLinstener()
        {
            @Override
            public void handleEvent()
            {
               
            }
        } );
        
        // The first load is started only when a network is available. When offline, only a toast
        // is shown and the list stays empty.
        if ( NetworkHelpers.isNetworkAvailable( BesideFriendImpressActivity.this ) )
        {
            releaseToRefershListView();
        }
        else
        {
            ToastUtils.showShortToast( BesideFriendImpressActivity.this, R.string.toast_no_neetwork );
        }
    }
    
    private void releaseToRefershListView()
    {
        // The mode is set to pull-from-start before the drop is simulated, the same mode onFinish
        // restores after each load.
        this._lvFriend.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        this._lvFriend.simulateDropListView();
    }    
        
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.button_send_broadcast_id)
        {
            if (_masterid == Account.getUserId())
            {
                // On the own page the label tells which mode is current. If it reads "complete",
                // the adapter is in Edit, so a click returns it to Normal and shows "edit". Any
                // other label switches the adapter to Edit and shows "complete". Each mode change
                // reports its own event code.
                if (_btnAdd.getText().equals(getResources().getText(R.string.beside_friend_impress_complete)))
                {
                	BesideInitUtil.reportWrapper(163800006);
                    _friendImpressAdapter.setMode(BesideFriendImpressAdapter.Model.Normal);
                    _btnAdd.setText(getResources().getText(R.string.beside_friend_impress_edit));
                }
                else
                {
                	BesideInitUtil.reportWrapper(163800005);
                    _friendImpressAdapter.setMode(BesideFriendImpressAdapter.Model.Edit);
                    _btnAdd.setText(getResources().getText(R.string.beside_friend_impress_complete));  
                }
            }
            else //陌生人，点击添加印象
            {
            	BesideInitUtil.reportWrapper(163800007);
                // A visitor is sent to the add screen with this user's id. The text they enter
                // comes back through onActivityResult under REQUEST_CODE_ADD_IMPRESS.
                Intent intent = new Intent(this, BesideAddImpressActivity.class);
                intent.putExtra(BesideAddImpressActivity.EXTRA_FRIEND_ID, _masterid);
                startActivityForResult(intent, REQUEST_CODE_ADD_IMPRESS);
            }
        }
    }

    @Override
    protected void onTitleBackPressed()
    {
    	super.onTitleBackPressed();
    	// The event is reported after the base class handles the title back press.
    	BesideInitUtil.reportWrapper(163800008);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled screen or a missing result Intent leaves the list unchanged.
        if( resultCode == RESULT_OK && data != null )
            {
                switch( requestCode )
                {
                    case REQUEST_CODE_ADD_IMPRESS:
                        String result = data.getStringExtra( BesideAddImpressActivity.RESULT_ADD_IMPRESS );
                        LogSystem.i(TAG, "-->> result impress=" + result);
                        // If the placeholder was showing because the list was empty, it is hidden
                        // and the list is shown again so the new entry can be seen.
                        if (_layoutNoData.getVisibility() == View.VISIBLE)
                        {
                        	_layoutNoData.setVisibility(View.GONE);
                            _lvFriend.setVisibility(View.VISIBLE);
                        }
                        // The entry is built locally from the returned text and the current
                        // account instead of being fetched again. Its timestamp is the current
                        // epoch time in milliseconds, stored as a string.
                        FriendImpressData impressData = new FriendImpressData();
                        impressData.impression = result;
                        impressData.masterid = _masterid;
                        impressData.userid = Account.getUserId();
                        impressData.username = Account.getUserName();
                        impressData.createddatetime = String.valueOf(System.currentTimeMillis());
                        // Inserting at index 0 puts the newest impression at the top.
                        _friendImpressAdapter.lstDataSource.add(0, impressData);
                        _friendImpressAdapter.notifyDataSetChanged();                      
                        
                        // The broadcast carries an add-impression record for masterid, so any
                        // receiver registered for this action can update its copy of the person's
                        // info without a reload.
                        Intent intent = new Intent("com.obvalin.beside.ui.activity.sync.personinfo");
                        BesideSyncPersonInfoData infoData = new BesideSyncPersonInfoData();
                        infoData.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                        infoData.operType = BesideSyncPersonInfoData.OperType.Add;
                        infoData.data = impressData;
                        infoData.personid = _masterid;
                        intent.putExtra(BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA, infoData);
                        sendBroadcast(intent);
                        break;

                    default:
                        break;
                }

            }
    }
    
}
