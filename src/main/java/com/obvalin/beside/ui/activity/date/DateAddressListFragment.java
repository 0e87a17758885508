/*
 * Lets the user search places by keyword near their current position and pick one, or open the map
 * tab directly. A Baidu LocationClient started in onCreate keeps overwriting mLatLng with fresh
 * fixes until onDestroy stops it. The search button passes the trimmed input and that position to
 * the host's BesideAroundPersonManager. AddressListener then refills mMarkers, which both the
 * adapter and the item click handler read by position. Choosing a row hands its coordinates and
 * name to the host's map tab through setTabSelection(1, bundle), while the map button passes a
 * null bundle. setView swaps between the map button and the result list, driven by the search
 * button and by the input becoming empty.
 */
package com.obvalin.beside.ui.activity.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.model.KeyWordAddress;
import com.obvalin.beside.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能：</b>约会地址列表
 */
@SuppressLint("ValidFragment")
public class DateAddressListFragment extends Fragment implements View.OnClickListener
{

    public static final String TAG = DateAddressListFragment.class.getSimpleName();

    private int mPageCapacity = 15;

    private List<KeyWordAddress> mDatas;

    private DateAddressSelectActivity mActivity;

    private BesideAroundPersonManager mAroundManager;

    private AddressDataListener mDataListener;

    private EditText mInputText;
    
    private InputMethodManager mInputMethodManager;

    private AddressAdapter mAdapter;
    

    private LinearLayout mSelectLayout;

    private LinearLayout mSearchLayout;


    private TextView mSearchTV;

    private EditText mSearchInputText;

    private Button mMapBtn;

    private ImageView mClearIV;

    private ListView mListView;
    
    private LocationClient mLocationClient;
    
    private MyLocationListener mLocationListener;

    private List<Marker> mMarkers;

    private LatLng mLatLng;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host is the activity that the fragment is attached to, not one carried in the
        // arguments, which Android writes into a parcel when the app goes to the background.
        this.mActivity = (DateAddressSelectActivity) getActivity();
        // Hides the host's right title view while this fragment is in use. The manager is taken
        // from the host rather than created here.
        this.mActivity.setTitleRightViewVisibility(View.GONE);
        this.mAroundManager = mActivity.mAroundManager;
        mInputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mDataListener = new AddressDataListener();
        // Location updates start before any view exists; the listener only writes mLatLng, so
        // nothing here depends on the layout.
        initLocation();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.beside_fragment_date_address_select_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the repeating location requests started by initLocation in onCreate.
        mLocationClient.stop();
    }
    /**
     * 隐藏软键盘. <br>
     */
    protected void hideSoftKeyBoard(View view)
    {
        // A null view gives no window token to pass, so the call is skipped.
        if (view != null)
        {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void initLocation()
    {
        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getBaseContext());
        //注册监听函数
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mLocationListener ); 
        LocationClientOption option = new LocationClientOption();
        //设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        //设置返回地址信息
        option.setAddrType("detail");
        option.setIsNeedAddress(true);
        //设置扫描间隔，单位毫秒
        option.setScanSpan(5000);
        //设置LocationClientOption
        mLocationClient.setLocOption(option);
        //启动定位SDK
        mLocationClient.start();
    }
    private void initView(View view)
    {
        mDatas = new ArrayList<KeyWordAddress>();
        mMarkers = new ArrayList<Marker>();
        // Until the first fix arrives the position is (0, 0), and a search made that early sends
        // those coordinates.
        mLatLng = new LatLng(0, 0);
        mMapBtn = (Button) view.findViewById(R.id.beside_date_address_select_map);
        mMapBtn.setOnClickListener(this);
        mSearchTV = (TextView) view.findViewById(R.id.beside_date_address_select_search_tv);
        mSearchTV.setOnClickListener(this);
        mClearIV = (ImageView) view.findViewById(R.id.beside_date_address_select_clear_iv);
        mClearIV.setOnClickListener(this);
        mSearchLayout = (LinearLayout) view.findViewById(R.id.beside_date_address_select_search_layout);
        mSearchInputText = (EditText) view.findViewById(R.id.beside_date_address_select_search_et);
        
        mSearchInputText.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Non-empty text shows the clear icon and switches the search label to its active
                // color. Emptying the field, by typing or by the clear icon, also returns to the
                // map-button view through setView(false).
                if (!TextUtils.isEmpty(mSearchInputText.getText().toString()))
                {
                    mClearIV.setVisibility(View.VISIBLE);
                    mSearchTV.setBackgroundColor(Color.parseColor("#4e75ae"));
                    
                }
                else
                {
                    setView(false);
                    mClearIV.setVisibility(View.GONE);
                    mSearchTV.setBackgroundColor(Color.parseColor("#999999"));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        mListView = (ListView) view.findViewById(R.id.beside_date_address_select_result_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               hideSoftKeyBoard(mSearchInputText);
               // Positions index mMarkers, the same list the adapter shows; the placeholder item of
               // an empty search opens nothing. Coordinates go to the map tab as strings in the
               // bundle.
               Marker marker=mMarkers.get(position);
               if (mActivity.getString(R.string.date_address_search_no_data).equals(marker.name))
               {
                   return;
               }
               Bundle bundle=new Bundle();
               bundle.putString("lat", marker.lat+"");
               bundle.putString("longt",marker.longt+"");
               bundle.putString("address", marker.name);
               mActivity.setTabSelection(1, bundle);
            }
        });

        mAdapter = new AddressAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.beside_date_address_select_map)
        {
        	hideSoftKeyBoard(mSearchInputText);
            goToMap();
        }
        else if (id == R.id.beside_date_address_select_search_tv)
        {
            // The list is made visible before the request goes out, so the results appear in it
            // when the listener refreshes the adapter. The keyboard is closed afterwards.
            setView(true);
            search();
            hideSoftKeyBoard(mSearchInputText);
        }
        else if (id == R.id.beside_date_address_select_clear_iv)
        {
            clearInputContent();
        }
    }
    private class MyLocationListener implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Each callback replaces the whole LatLng, so search always reads a latitude and
            // longitude from the same fix.
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }
    private void setView(boolean isSearch)
    {
        // true shows the result list and hides the map button; false does the reverse.
        if (isSearch)
        {
            mMapBtn.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        else
        {
             mMapBtn.setVisibility(View.VISIBLE);
             mListView.setVisibility(View.GONE);
        }
    }

    private void goToMap()
    {
        // A null bundle opens the map tab with no chosen place, unlike a row tap, which passes
        // one.
        mActivity.setTabSelection(1,null);
    }

    private void clearInputContent()
    {
        // Setting empty text fires the TextWatcher, which hides the clear icon and the list.
        mSearchInputText.setText("");
    }
    public void search()
    {
        // Blank input is not rejected: the trimmed, possibly empty, query is still sent. The
        // manager takes longitude before latitude.
        String query = mSearchInputText.getText().toString().trim();
        double longitude = mLatLng.longitude;
        double latitude = mLatLng.latitude;
        mAroundManager.searchKeyword(query, longitude, latitude, new AddressListener());
    }

    private class AddressDataListener implements BaseManager.LoadDataListener<KeyWordAddress>
    {
        @Override
        public void onFinish(List<KeyWordAddress> datas)
        {
            mDatas.clear();
            if (datas != null && datas.size() > 0)
            {
                mDatas.addAll(datas);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(String errerMsg)
        {
            Toast.makeText(mActivity, "load fail tip:" + errerMsg, Toast.LENGTH_LONG).show();
        }
    }

    private class AddressListener implements BaseManager.LoadDataListener<Marker>
    {
        @Override
        public void onFinish(List<Marker> datas)
        {
            // Results replace the previous ones rather than being appended. With null or no
            // results, a single placeholder row is shown with the no-data text and an empty
            // province and city. For example, a search with no matches leaves mMarkers with size
            // 1.
            mMarkers.clear();
            if (datas != null && datas.size() > 0)
            {
                mMarkers.addAll(datas);
            }
            else
            {
                // 无搜索结果时显示一条提示项
                Marker empty = new Marker();
                empty.name = mActivity.getString(R.string.date_address_search_no_data);
                empty.province = "";
                empty.city = "";
                mMarkers.add(empty);
            }
            mAdapter.notifyDataSetChanged();
        }
        /**
         * A failed search clears the previous results and shows the error message.
         */
        @Override
        public void onFailed(String errerMsg)
        {
            mMarkers.clear();
            mAdapter.notifyDataSetChanged();
            Toast.makeText(mActivity, "load fail tip:" + errerMsg, Toast.LENGTH_LONG).show();
        }
    }

    private class AddressAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Counts mMarkers, so the placeholder row counts as one item and a failed search shows
            // an empty list.
            return mMarkers.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mMarkers.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the id, since no marker id is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag saves
            // repeating the findViewById lookups for recycled views.
            if (convertView == null)
            {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_item_date_address_select, null);
                holder = new ViewHolder();
                holder.mTitle = (TextView) convertView.findViewById(R.id.beside_date_address_select_item_title);
                holder.mDetail = (TextView) convertView.findViewById(R.id.beside_date_address_select_item_detail);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Marker bean = (Marker) getItem(position);
            holder.mTitle.setText(bean.name);
            // Province and city are joined with no separator, so "X" and "Y" show as "XY". The
            // placeholder's empty strings leave the detail blank.
            holder.mDetail.setText(bean.province + bean.city);
            return convertView;
        }
    }

    private class ViewHolder
    {
        TextView mTitle;
        TextView mDetail;
    }
}
