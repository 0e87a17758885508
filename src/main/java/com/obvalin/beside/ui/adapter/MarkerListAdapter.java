/*
 * Lists Marker places by name and a province-plus-city address, and filters them against a typed
 * query. A query matches a name, its full pinyin string or its pinyin initials. Two lists are in
 * play: the filter's source list set through setFilterQueryListData, and the displayed makerList,
 * which publishResults replaces with each result. When a filter finds nothing, a placeholder
 * Marker with localCreate true and id -999 is shown, and getView renders it as a not-found row
 * quoting the last query. An optional selected marker id shows an icon on the matching row only.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Marker;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

/**
 * MarkerListAdapter
 * @ClassName: MarkerListAdapter
 */
public class MarkerListAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently displayed, replaced as a whole by setListData and by each published filter
     * result.
     */
    private List<Marker> makerList;
    private Context mContext;
    private FilterQuery mFilter;
    /**
     * Holds the last non-empty query, written by performFiltering and read by getView for the
     * not-found row. An empty query leaves the previous value in place.
     */
    private String prefixString = "";
    /**
     * Used only when a filter returns no rows, to remove the item click listener. setListView must
     * therefore be called before such a result is published.
     */
    private ListView listView;
    /**
     * The value -1 means no marker is selected, and then the icon is hidden on every row.
     */
    private long mSelectedMarkerId = -1;
    public boolean mListDataFromQuery = false;

    public MarkerListAdapter(Context context) {
        super();
        this.mContext = context;
    }
    
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListData(List<Marker> datalist) {
        this.makerList = datalist;
    }

    public void setOneMarkerSelected(long userId) {
        this.mSelectedMarkerId = userId;
    }

    public int getCount() {
        return makerList == null ? 0 : makerList.size();
    }

    public Object getItem(int position) {
        // A position at or past the end returns null rather than throwing.
        return (position < makerList.size()) ? makerList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.beside_item_maker, null);
        } else {
            view = convertView;
        }
        // No view holder is used, so the three child views are looked up on every call.
        TextView nameTextView = (TextView) view.findViewById(R.id.textview_maker_name_id);
        TextView addressTextView = (TextView) view.findViewById(R.id.textview_maker_address_id);
        ImageView markerItemIconImageView = (ImageView) view.findViewById(R.id.imageview_marker_item_icon);

        Marker data;
        data = makerList.get(position);

        boolean queryKeyNotFoundThisPlace = false;
        // The placeholder row is recognised only when both markers hold: localCreate is true and
        // id is -999, exactly as publishResults sets them.
        if (data.localCreate == true && data.id == -999) {
            queryKeyNotFoundThisPlace = true;
        }

        if (queryKeyNotFoundThisPlace) {
            // The placeholder's name is overwritten with the not-found string followed by
            // prefixString in quotes. The two spans then give characters 13 to the end a solid
            // background color and bold text.
            data.name = mContext.getString(R.string.not_found_landmark_aroundhere) + " “" + prefixString + "”";
            Spannable span = new SpannableString(data.name);
            
            BackgroundColorSpan buttonSpan = new BackgroundColorSpan(0xFF00FF00);
             span.setSpan(buttonSpan, 13, span.length(),
                          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
             span.setSpan(bold, 13, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             

            nameTextView.setText(span);
            addressTextView.setText(mContext.getString(R.string.click_keybord_querykey_to_query));

        } else {
            // The icon is visible only when a marker is selected and this row's id equals it.
            // Every other case hides it, which also clears an icon left on a recycled row.
            if (this.mSelectedMarkerId != -1) {
                if (data.id != mSelectedMarkerId) {
                    markerItemIconImageView.setVisibility(View.GONE);
                } else {
                    markerItemIconImageView.setVisibility(View.VISIBLE);
                }
            } else {
                markerItemIconImageView.setVisibility(View.GONE);
            }
            if (data.name != null) {
                nameTextView.setText(data.name);
            }

            // Province and city are joined with no separator, and null parts are skipped. With
            // both null the address is empty.
            StringBuffer sb = new StringBuffer();
            if (data.province != null) {
                sb.append(data.province);
            }
            if (data.city != null) {
                sb.append(data.city);
            }
            addressTextView.setText(sb.toString());

        }
        // The row's tag is the bound Marker, so click handlers can read it back.
        view.setTag(data);
        return view;

    }

    @Override
    public Filter getFilter() {
        // getFilter and setFilterQueryListData share one lazily created FilterQuery, so the
        // returned filter searches whatever source list was set through either path.
        if (mFilter == null) {
            mFilter = new FilterQuery();
        }

        return mFilter;
    }

    public void setFilterQueryListData(List<Marker> datalist) {
        if (mFilter == null) {
            mFilter = new FilterQuery();
        }
        this.mFilter.setFilterQueryListData(datalist);
    }

    class FilterQuery extends Filter {
        private List<Marker> dataList;

        public void setFilterQueryListData(List<Marker> datalist) {
            this.dataList = datalist;

        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (dataList == null || dataList.isEmpty()) {

                return results;
            }
            int count = dataList.size();
            if (TextUtils.isEmpty(prefix)) {
                results.values = dataList;
                results.count = count;
            } else {
                prefixString = prefix.toString();
                ArrayList<Marker> newMakerList = new ArrayList<Marker>();
                // A marker is kept when any of three tests passes. Its pinyin initials must be
                // non-empty and contain the prefix, or its name must contain the prefix, or its
                // full pinyin from getPinyins with an empty separator must contain it. Because &&
                // binds tighter than ||, the non-empty check guards only the initials test.
                for (Marker data : dataList) {
                    String name = data.name;

                    String fhz = PinyinHelper.getInstance().getPinyins(name, "");

                    String pinyinInitials = PinyinHelper.getInstance().getFirstPinyins(name);
                    if ((pinyinInitials != null && !pinyinInitials.equals("")) && pinyinInitials.contains(prefix) || name.contains(prefix)
                            || fhz.contains(prefix)) {
                        newMakerList.add(data);
                    }
                }
                results.values = newMakerList;
                results.count = newMakerList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults result) {
            if (result != null) {
                // Runs on the UI thread after performFiltering returns.
                ArrayList<Marker> tmpMarkerList = (ArrayList<Marker>) result.values;

                // With zero results the placeholder is appended, into a new list if the result
                // held none. The ListView's item click listener is then removed, so tapping the
                // placeholder raises no item click.
                if (result.count < 1) {
                    Marker data = new Marker();
                    data.localCreate = true;
                    data.id =-999;

                    if (tmpMarkerList == null){
                        tmpMarkerList = new ArrayList<Marker>();
                    }
                    tmpMarkerList.add(data);
                    
                    listView.setOnItemClickListener(null);
                }
                // The result list becomes the displayed list; with an empty prefix this is the
                // same object as the filter's source list.
                setListData(tmpMarkerList);
                notifyDataSetChanged();

            }
        }

    }
}
