package cn.com.prinofen.android.model.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.activities.LoginActivity;
import cn.com.prinofen.android.common.ClusterModel;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @desc: The adapter of view list
 * 
 * 
 */
public class ClusterListAdapter extends BaseAdapter
{
    /**
     * Sent as the accepted file types when requesting a cluster portrait. The whole
     * comma-separated list goes as one parameter value.
     */
    public static final String IMAGE_TYPE = "image/jpeg,image/gif,image/bmp,image/png";
    
    /**
     * The requested portrait size, passed as a string parameter together with IMAGE_TYPE.
     */
    public static final String IMAGE_SIZE = "64";

    /**
     * Both handlers are created on the thread that constructs the adapter, so they post to that
     * thread's looper. mHandler sends portrait requests and decodes portraits; mUIHandler applies
     * the results to rows.
     */
    private Handler mHandler = new Handler();

    private Handler mUIHandler = new Handler();

    /**
     * Store the list of items under this tab
     */
    private ArrayList<ClusterModel> m_childList;

    /**
     * Current Tab,according the state to hold the customize of the icon,eg:
     * -Show online users or offline users
     */
    private int m_state;

    /**
     * Save the tab type id
     */
    private int m_typeViewId;

    /**
     * Keyed by cluster id. getView looks counts up with child.getId(), so keys must use that same
     * form.
     */
    private Map<String, Integer> unReadMsg = new HashMap<String, Integer>();

    /**
     * Cluster categories, used to show the category name in the cluster square tab.
     */
    private Object mCategories;

    /**
     * Orders rows by cluster type, then by identity, then by name through
     * Utility.compareChinaString. A null on either side compares as equal.
     */
    private final Comparator<ClusterModel> m_clusterComparator = new Comparator<ClusterModel>()
    {
        public int compare(ClusterModel c1,
                ClusterModel c2)
        {
            int result = 0;
            if (c1 == null || c2 == null)
            {
                return result;
            }
            synchronized (c1)
            {
                // Sort by cluster type first
                result = c1.cluster.getClusterType()
                        - c2.cluster.getClusterType();
                if (result == 0)
                {
                    // Identity is a byte, so this subtraction cannot overflow an int.
                    result = c1.cluster.getIdentity() - c2.cluster.getIdentity();
                }
                if (result == 0)
                {
                    // Sort by cluster name
                    result = Utility.compareChinaString(
                            c1.cluster.getClusterName(), c2.cluster
                                    .getClusterName());
                }
                else
                {
                    FLog.e("Cluster" + c1 + "|" + c2,
                            "is vip but it is not a error!");
                }
            }
            return result;
        }
    };

    /**
     * getView treats only typeViewid 6 and 37 specially. With any other id, the row shows the
     * title and "[]" for members.
     */
    public ClusterListAdapter(int typeViewid)
    {
        m_childList = new ArrayList<ClusterModel>();
        m_typeViewId = typeViewid;
    }

    public void clear()
    {
        synchronized (m_childList)
        {
            m_childList.clear();
        }
    }

    /**
     * Rows are matched through ClusterModel equality on a model built from each incoming element.
     * Every element must be a Cluster, or the cast throws ClassCastException.
     */
    public void deleteChild(BaseDataElement[] child)
    {
        synchronized (m_childList)
        {
            if (child != null)
            {
                for (BaseDataElement cluster : child)
                {
                    ClusterModel clusterModel = new ClusterModel((Cluster) cluster);
                    m_childList.remove(clusterModel);
                }
            }
        }
    }

    /**
     * Null elements and elements already present (by ClusterModel equality) are skipped, so
     * repeated calls add no duplicate rows. New rows go at the end; call sort() to reorder them.
     */
    public void addChild(BaseDataElement[] child)
    {
        if (child != null)
        {
            ClusterModel clusterModel;
            for (BaseDataElement data : child)
            {
                if (data != null)
                {
                    Cluster cluster = (Cluster) data;
                    clusterModel = new ClusterModel(cluster);
                    if (!m_childList.contains(clusterModel))
                    {
                        m_childList.add(clusterModel);
                    }
                }
            }
        }
    }

    /**
     * For each incoming cluster that matches a row by id, a portrait is requested only when its
     * crc is non-null, not "0", and differs from the crc stored with that row's last portrait.
     * clusters must not be null.
     */
    public void updateClusters(BaseDataElement[] clusters)
    {
        ClusterModel clusterModel;
        for (BaseDataElement baseDataElement : clusters)
        {
            Cluster cluster = (Cluster) baseDataElement;
            for (Iterator iterator = m_childList.iterator(); iterator
                    .hasNext();)
            {
                clusterModel = (ClusterModel) iterator.next();
                if (cluster.getId().equals(clusterModel.cluster.getId()))
                {
                    // Judge crc
                    if (cluster.getPortraitCrc() != null
                            && !cluster.getPortraitCrc().equals("0")
                            && !cluster.getPortraitCrc().equals(clusterModel.mPortraitCrc))
                    {
                        getClusterPortrait(clusterModel);
                    }
                }
            }
        }
    }

    /**
     * Sorts in place. Call notifyDataSetChanged afterwards to redraw the list.
     */
    public void sort()
    {
        Collections.sort(m_childList, m_clusterComparator);
    }

    public void setState(int state)
    {
        m_state = state;
    }

    public int getCount()
    {
        if (m_childList == null)
        {
            return 0;
        }
        synchronized (m_childList)
        {
            return m_childList.size();
        }
    }

    /**
     * Returns the row's Cluster, not its ClusterModel. Positions out of range give null.
     */
    public Object getItem(int position)
    {
        if (position >= getCount() || position < 0)
        {
            return null;
        }
        synchronized (m_childList)
        {
            return m_childList.get(position).cluster;
        }
    }

    /**
     * Ids are positions, so an id changes when rows are sorted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Add cluster unread message,check cluster column if there are new cluster message should add action!
     * 
     * @param uriCluster
     * @param nUnreadMsgCount
     */
    public void addUnReadMsg(String uriCluster,
            Integer nUnreadMsgCount)
    {
        // A count of zero or less hides the bubble in getView, the same as having no entry.
        unReadMsg.put(uriCluster, nUnreadMsgCount);
    }

    public void delUnReadMsg(String userId)
    {
        unReadMsg.remove(userId);
    }

    public void delAllUnReadMsg()
    {
        unReadMsg.clear();
    }

    public View getView(int position,
            View convertView,
            ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Utility.getLayoutInflater().inflate(
                    R.layout.list_item_cluster_activity, null);
        } 
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        ImageView state = (ImageView) convertView.findViewById(R.id.state);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView members = (TextView) convertView.findViewById(R.id.members);
        TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);

        synchronized (m_childList)
        {
            // For an out-of-range position, the inflated or recycled view comes back unchanged.
            if (position < 0 || position >= this.getCount())
            {
                return convertView;
            }
            ClusterModel clusterModel = m_childList.get(position);
            Cluster child = clusterModel.cluster;
            if (child != null)
            {
                byte identity = child.getIdentity();
                if (m_typeViewId == 6)
                {
                    Bitmap protrait = clusterModel.mPortrait;
                    if (protrait != null)
                    {
                        icon.setImageBitmap(protrait);
                    }
                    else
                    {
                        icon.setImageResource(R.drawable.cluster_icon);
                    }
                    // Receive policy 2 or 3 takes precedence over identity 4 or 5 when choosing
                    // the state icon.
                    if (child.getMsgRecvPolicy() == 3
                            || child.getMsgRecvPolicy() == 2)
                    {
                        state.setVisibility(View.VISIBLE);
                        state.setImageResource(R.drawable.cluster_recv_policy);
                    }
                    else if (identity == 4)
                    {
                        state.setVisibility(View.VISIBLE);
                        state.setImageResource(R.drawable.cluster_wait_confirmation);
                    }
                    else if (identity == 5)
                    {
                        state.setVisibility(View.VISIBLE);
                        state.setImageResource(R.drawable.cluster_rejected);
                    }
                    else
                    {
                        state.setVisibility(View.INVISIBLE);
                    }

                }
                else if (m_typeViewId == 37)
                {
                }

                // for high cluster
                if (child.getClusterType() == 2)
                {
                    title.setTextColor(Utility.getContext().getResources().getColor(
                            R.color.cluster_type_advance));
                }

                title.setText(child.getClusterName());

                // Example: type 6 with 12 online of 40 members shows "[12/40]". Type 37 shows
                // "[40]". Other ids show "[]".
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                if (m_typeViewId == 6)
                {
                    if (identity == 4)
                    {
                        sb.append(Utility.getContext().getResources().getString(
                                R.string.cluster_identity_apply));
                    }
                    else if (identity == 5)
                    {
                        sb.append(Utility.getContext().getResources().getString(
                                R.string.cluster_identity_rejected));
                    }
                    else
                    {
                        sb.append(child.getOnlineMemberCount());
                        sb.append("/");
                        sb.append(child.getMemberCount());
                    }
                }
                else if (m_typeViewId == 37)
                {
                    sb.append(child.getMemberCount());
                }
                sb.append("]");
                members.setText(sb.toString());

                if (m_typeViewId == 6)
                {
                    subtitle.setText(child.getClusterCallBoard());
                    ImageView bubble = (ImageView) convertView.findViewById(R.id.bubble);
                    TextView number = (TextView) convertView.findViewById(R.id.number);
                    // The bubble shows only when the count is positive and the receive policy is
                    // 1. Under other policies the count is kept but not shown.
                    Integer ob = unReadMsg.get(child.getId());
                    int num = 0;
                    if (ob != null)
                    {
                        num = ob;
                    }
                    if (num > 0 && child.getMsgRecvPolicy() == 1)
                    {
                        bubble.setVisibility(View.VISIBLE);
                        number.setText("" + num);
                    }
                    else
                    {
                        bubble.setVisibility(View.GONE);
                        number.setText("");
                    }
                }
                else if (m_typeViewId == 37)
                {
                    subtitle.setText(Utility.getClusterCategory(
                            child.getCategory(), mCategories));
                }
                convertView.setId(position);
            }
        }
        return convertView;
    }

    public void setCategories(Object datas)
    {
        this.mCategories = datas;
    }

    /**
     * Request To get the cluster group portrait.
     * 
     * @param clusterModel
     */
    private void getClusterPortrait(final ClusterModel clusterModel)
    {
        final Cluster c = clusterModel.cluster;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (LoginActivity.isLogined())
                {
                    // Request 339 carries the cluster uri, the current crc, the accepted types and
                    // the size.
                    Request request = new Request(Constants.REQ_GET_CLUSTER_PORTRAIT, null);
                    request.addParameter("uri",
                            c.getId());
                    request.addParameter(
                            "p_crc", c
                                    .getPortraitCrc());
                    request.addParameter(
                            "p_file_type",
                            IMAGE_TYPE);
                    request.addParameter(
                            "p_size",
                            IMAGE_SIZE);
                    PrinofenLib.getPrinofenAgent().handleRequest(request);
                }
            }
        });
    }

    /**
     * Add cluster portraits to m_childList!
     * 
     * @param portrait
     *            -portrait data
     */
    public void addPortait(final BaseDataElement[] portrait)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < portrait.length; i++)
                {
                    addPortaitInner((Portrait) portrait[i]);
                }
            }
        });
    }

    /**
     * The bitmap is decoded on the calling thread. The row's portrait and crc are then set
     * together on mUIHandler before notifying, so getView sees a matching pair. If the data cannot
     * be decoded, BitmapFactory returns null: getView falls back to the default icon, but the crc
     * is still stored, so that crc is not requested again.
     */
    public void addPortaitInner(final Portrait portrait)
    {
        ClusterModel clusterModel = null;
        for (int i = 0; i < m_childList.size(); i++)
        {
            clusterModel = m_childList.get(i);
            if (portrait.getId().equals(clusterModel.cluster.getId()))
            {
                final ClusterModel c = clusterModel;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(
                        portrait.getData(), 0, portrait.getData().length);
                mUIHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        c.mPortrait = bitmap;
                        c.mPortraitCrc = portrait.getCrc();
                        ClusterListAdapter.this.notifyDataSetChanged();
                    }
                });
                // Only the first row with a matching id receives the portrait.
                break;
            }
        }
    }
}
