/*
 * Backs a ListView of contacts grouped under letter sections, with a pinned section header drawn
 * over the list. setData hands the full list to KeywordFilter, whose performFiltering builds a
 * filtered list and three position/section maps. publishResults swaps these into the adapter's
 * fields and notifies the list. getView, configurePinnedHeader and getPinnedHeaderState then read
 * those maps. Map keys are adapter rows, while ListView positions also count header views, so
 * methods add or subtract getHeaderViewsCount when crossing between the two. Publishing can be
 * paused, and results wait until onResume.
 */
package cn.com.prinofen.android.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.logic.PortraitCallback;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.model.Contact;
import cn.com.prinofen.android.ui.view.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactForSystemAdapter extends BaseAdapter implements Filterable,PinnedHeaderAdapter
{
    Context mContext;
    /**
     * Filtered contacts currently shown; stays null until the first result is published, which
     * getCount and getItem treat as an empty list.
     */
    List mFilterContacts;
    /**
     * Adapter row to section name, holding only the first row of each section; getView uses it to
     * decide which rows show an inline header.
     */
    Map mFilterPositionsAndSections;
    /**
     * Section name to the first row of that section, the reverse of the map above.
     */
    Map mFilterSectionsAndPositions;
    /**
     * Adapter row to section name for every row that has a section, so the pinned header can label
     * any row.
     */
    Map mFilterPositionsAndSectionsAll;
    private KeywordFilter mFilter;
    private PortraitCallback mPortraitCallback;
    private android.view.View.OnClickListener mOnClickListener;
    ListView mListView;
    /**
     * Screen density cached once, used in getView to pick pixel widths for the name.
     */
    float mDensity;

    /**
     * The context must be an Activity, because it is cast to read display metrics.
     */
    public ContactForSystemAdapter(Context context, ListView listview)
    {
        mContext = context;
        mListView = listview;
        mPortraitCallback = new ContactPortraitCallback(this);
        // Clicks on a row's portrait or add-buddy view are forwarded as item clicks of the whole
        // row. The list position is read from a tag stored under the clicked view's own id, and it
        // already includes the header offset.
        mOnClickListener = new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                int i = ((Integer)view.getTag(view.getId())).intValue();
                mListView.getOnItemClickListener().onItemClick(mListView, view, i, getItemId(i));
            }

        };
        mFilter = new KeywordFilter(this);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    /**
     * Shifts the close-friend section label 2 px left and resets padding to zero for every other
     * label, which also undoes the shift on recycled views.
     */
    private void adjustViewLocation(TextView textview)
    {
        if(textview != null)
        {
            if(mContext.getString(R.string.close_friend_string).equals(textview.getText()))
                textview.setPadding(-2, 0, 0, 0);
            else
                textview.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The holder and the original text colors are captured once on the first call, so later fades
     * can always restore the unfaded colors. The position passed in counts header views, so the
     * header count is subtracted before the map lookup.
     */
    public void configurePinnedHeader(View view, int position, int alpha)
    {
        HeaderHolder holder = (HeaderHolder)view.getTag();
        if(holder == null)
        {
            holder = new HeaderHolder(this);
            holder.textView = (TextView)view.findViewById(R.id.textview_header);
            holder.textColors = holder.textView.getTextColors();
            view.setTag(holder);
        }
        // alpha runs from 0 to 255. Rows without a section entry leave the header view
        // untouched.
        String section = (String)mFilterPositionsAndSectionsAll.get(Integer.valueOf(position - mListView.getHeaderViewsCount()));
        if(section != null)
        {
            holder.textView.setText(section);
            adjustViewLocation(holder.textView);
            view.getBackground().setAlpha(alpha);
            // At full opacity the original color state list is restored. Below it, only the
            // default color is faded to that alpha.
            if(alpha == 255)
            {
                holder.textView.setTextColor(holder.textColors);
                return;
            } else
            {
                int defaultColor = holder.textColors.getDefaultColor();
                holder.textView.setTextColor(Color.argb(alpha, Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor)));
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Empties the filter's regex buffer and the maps but keeps them non-null, so getCount then
     * returns 0.
     */
    public void destroy()
    {
        if(mFilter != null)
            mFilter.clear();
        if(mFilterContacts != null)
            mFilterContacts.clear();
        if(mFilterPositionsAndSections != null)
            mFilterPositionsAndSections.clear();
        if(mFilterSectionsAndPositions != null)
            mFilterSectionsAndPositions.clear();
        if(mFilterPositionsAndSectionsAll != null)
            mFilterPositionsAndSectionsAll.clear();
    }

    public int getCount()
    {
        int count;
        if(mFilterContacts != null)
            count = mFilterContacts.size();
        else
            count = 0;
        return count;
    }

    public Filter getFilter()
    {
        return mFilter;
    }

    public Object getItem(int position)
    {
        Object item;
        if(mFilterContacts != null)
            item = (Contact)mFilterContacts.get(position);
        else
            item = null;
        return item;
    }

    /**
     * Returns the row itself; onClick passes a position that includes header views, so the id it
     * forwards is offset the same way.
     */
    public long getItemId(int position)
    {
        return (long)position;
    }

    /**
     * Returns 0 for positions inside the list's header views, 2 when the next adapter row starts a
     * new section, and 1 otherwise. Example: with one header view, list position 5 is row 4, and
     * row 5 is checked.
     */
    public int getPinnedHeaderState(int position)
    {
        int state;
        if(position >= mListView.getHeaderViewsCount())
        {
            boolean nextStartsSection = isFirstLetterPosition(1 + (position - mListView.getHeaderViewsCount()));
            state = nextStartsSection ? 2 : 1;
        } else
        {
            state = 0;
        }
        return state;
    }

    /**
     * Returns the adapter row where a section begins, or -1 when the maps are not built yet or the
     * section is absent. The heart character is mapped to the close-friend section name first.
     */
    public int getPositionForSection(String section)
    {
        if(mFilterSectionsAndPositions != null)
        {
            String key = "\u2665".equals(section) ? mContext.getString(R.string.close_friend_string) : section;
            Integer position = (Integer)mFilterSectionsAndPositions.get(key);
            if(position != null)
                return position.intValue();
        }
        return -1;
    }

    /**
     * Recycles the row view through a holder stored in its tag, then fills the inline header,
     * portrait, name and type-specific indicator from the filtered list.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        View cv = null;
        ContactItemHolder holder;
        if(view == null)
        {
            holder = new ContactItemHolder(this);
            cv = LayoutInflater.from(mContext).inflate(R.layout.item_contact_for_system_child, null);
            holder.headerView = cv.findViewById(R.id.view_header);
            holder.headerText = (TextView)cv.findViewById(R.id.textview_header);
            holder.portrait = (ImageView)cv.findViewById(R.id.imageview_portrait);
            holder.name = (TextView)cv.findViewById(R.id.textview_name);
            holder.prinofenContact = (ImageView)cv.findViewById(R.id.textview_prinofen_contact);
            holder.addSystemBuddy = cv.findViewById(R.id.linearlayout_add_system_buddy);
            cv.setTag(holder);
        } else
        {
            holder = (ContactItemHolder)view.getTag();
            cv = view;
        }
        if(mFilterContacts != null)
        {
            String s = (String)mFilterPositionsAndSections.get(position);
            // Only the first row of a section has an entry here, so other rows hide the inline
            // header.
            if(s != null)
            {
                holder.headerText.setText(s);
                holder.headerView.setVisibility(View.VISIBLE);
                // Consumes every touch on the inline header, so touching it does not click the row
                // beneath.
                holder.headerView.setOnTouchListener(new android.view.View.OnTouchListener() {

                    public boolean onTouch(View view, MotionEvent event)
                    {
                        return true;
                    }

                });
                adjustViewLocation(holder.headerText);
            } else
            {
                holder.headerText.setText(null);
                holder.headerView.setVisibility(View.GONE);
            }
            Contact contact = (Contact)mFilterContacts.get(position);
            if(contact != null)
            {
                // The portrait key is kept as the portrait view's plain tag, separate from the
                // id-keyed position tag set below.
                s = contact.getPortraitKey();
                holder.portrait.setTag(s);
                Bitmap bitmap = null;
                // Only type-3 contacts load a portrait. Type 1 falls back to the system default
                // drawable and every other type to the prinofen default.
                if(3 == contact.getContactType())
                    bitmap = PortraitManager.getInstance().loadPortrait(contact, s, mPortraitCallback);
                if(bitmap != null)
                    holder.portrait.setImageBitmap(bitmap);
                else
                if(1 == contact.getContactType())
                    holder.portrait.setImageResource(R.drawable.default_contact_system);
                else
                    holder.portrait.setImageResource(R.drawable.default_contact_prinofen);
                // Stores the list position, header offset included, under the portrait's id for
                // mOnClickListener to read.
                holder.portrait.setTag(holder.portrait.getId(), Integer.valueOf(mListView.getHeaderViewsCount() + position));
                holder.portrait.setOnClickListener(mOnClickListener);
                holder.name.setText(contact.getDisplayName());
                // Orientation 2 is landscape. Max widths are in pixels and chosen by density; for
                // example, landscape at density 1.5 gives 550 and portrait at density 1.0 gives
                // 160.
                if(mContext.getResources().getConfiguration().orientation == 2)
                {
                    if(mDensity <= 1.0F)
                        holder.name.setMaxWidth(280);
                    else
                        holder.name.setMaxWidth(550);
                } else
                {
                    if(mDensity <= 1.0F)
                        holder.name.setMaxWidth(160);
                    if(mDensity > 1.0F)
                        holder.name.setMaxWidth(248);
                }
                // Type 3 shows the prinofen badge, type 1 shows a clickable add-buddy view, and
                // any other type shows neither. Both views are set on every pass because rows are
                // recycled.
                if(3 == contact.getContactType())
                {
                    holder.prinofenContact.setVisibility(View.VISIBLE);
                    holder.addSystemBuddy.setVisibility(View.GONE);
                } else
                if(1 == contact.getContactType())
                {
                    holder.prinofenContact.setVisibility(View.GONE);
                    holder.addSystemBuddy.setVisibility(View.VISIBLE);
                    holder.addSystemBuddy.setTag(holder.addSystemBuddy.getId(), Integer.valueOf(mListView.getHeaderViewsCount() + position));
                    holder.addSystemBuddy.setOnClickListener(mOnClickListener);
                } else
                {
                    holder.prinofenContact.setVisibility(View.GONE);
                    holder.addSystemBuddy.setVisibility(View.GONE);
                }
            }
        }
        return cv;
    }

    /**
     * True only when row i begins a section; a row past the end has no entry and yields false.
     */
    public boolean isFirstLetterPosition(int i)
    {
        boolean firstOfSection = true;
        if(mFilterPositionsAndSections.get(Integer.valueOf(i)) == null)
            firstOfSection = false;
        return firstOfSection;
    }

    /**
     * Starts a new filter pass with the last constraint; the adapter changes only when the results
     * are published.
     */
    public void setData(List list)
    {
        mFilter.setValues(list);
    }

    /**
     * Static nested filter that holds an explicit back-reference to its adapter, in place of an
     * implicit outer instance.
     */
    public static class KeywordFilter extends Filter
    {
        ContactForSystemAdapter adapter;

        /**
         * While paused, publishResults only stores the results, and onResume publishes the most
         * recent stored results once.
         */
        public void onPause()
        {
            mIsFilterPause = true;
        }

        public void onResume()
        {
            mIsFilterPause = false;
            if(!mIsFilterPause && mIsWaitPublishResults)
            {
                publishResults();
                mIsWaitPublishResults = false;
            }
        }

        /**
         * Android runs this on a worker thread. Each typed character is joined with ".*", so "ab"
         * becomes "a.*b" and "a+" becomes "a.*\+". Flag 2 is CASE_INSENSITIVE, and find() matches
         * anywhere in a field. An empty constraint keeps every contact.
         */
        protected FilterResults performFiltering(CharSequence constraint)
        {
            mConstraint = constraint;
            FilterResults results = new FilterResults();
            FilterData data = new FilterData(this);
            List filterContacts = new ArrayList();
            Map mapPositionsAndSections = new HashMap();
            Map mapSectionsAndPositions = new HashMap();
            Map mapPositionsAndSectionsAll = new HashMap();
            String previousSection = null;
            if(mOriginalValues != null)
            {
                if(TextUtils.isEmpty(mConstraint))
                    filterContacts.addAll(mOriginalValues);
                else
                    try
                    {
                        // Each typed character may be followed by any text; regex meta characters are escaped
                        if(StringUtil.isRegexMetaChar(mConstraint.charAt(0)))
                            fPrefixRegex.append('\\');
                        fPrefixRegex.append(mConstraint.charAt(0));
                        for(int i = 1; i < mConstraint.length(); i++)
                        {
                            fPrefixRegex.append(".*");
                            if(StringUtil.isRegexMetaChar(mConstraint.charAt(i)))
                                fPrefixRegex.append('\\');
                            fPrefixRegex.append(mConstraint.charAt(i));
                        }

                        mPattern = Pattern.compile(fPrefixRegex.toString(), 2);
                        // Fields are tried in order, and the first match adds the contact, so each
                        // contact is added at most once. The Prinofen id and nickname are checked
                        // only for type 3.
                        for(int j = 0; j < mOriginalValues.size(); j++)
                        {
                            Contact contact = (Contact)mOriginalValues.get(j);
                            if(!TextUtils.isEmpty(contact.getSortKey()) && mPattern.matcher(contact.getSortKey()).find())
                                filterContacts.add(contact);
                            else
                            if(!TextUtils.isEmpty(contact.getDisplayName()) && mPattern.matcher(contact.getDisplayName()).find())
                                filterContacts.add(contact);
                            else
                            if(3 == contact.getContactType() && !TextUtils.isEmpty(contact.getPrinofenId()) && mPattern.matcher(contact.getPrinofenId()).find())
                                filterContacts.add(contact);
                            else
                            if(3 == contact.getContactType() && !TextUtils.isEmpty(contact.getBuddy().getNickname()) && mPattern.matcher(contact.getBuddy().getNickname()).find())
                                filterContacts.add(contact);
                            else
                            if(!TextUtils.isEmpty(contact.getMobileNumber()) && mPattern.matcher(contact.getMobileNumber()).find())
                                filterContacts.add(contact);
                            else
                            if(!TextUtils.isEmpty(contact.getBuddy().getRemark()) && mPattern.matcher(contact.getBuddy().getRemark()).find())
                                filterContacts.add(contact);
                        }

                    } finally
                    {
                        // The buffer and pattern are instance fields, so they are reset even when
                        // matching throws; otherwise the next pass would append to a stale regex.
                        fPrefixRegex.setLength(0);
                        mPattern = null;
                    }
                // Assumes contacts with the same letter are adjacent. For letters A, A, B the maps
                // become {0:A, 2:B}, {A:0, B:2} and {0:A, 1:A, 2:B}. If a letter reappears later,
                // its first-position entry is overwritten with the later row.
                for(int k = 0; k < filterContacts.size(); k++)
                {
                    String currentSection = getFirstLetter((Contact)filterContacts.get(k));
                    if(currentSection != null)
                    {
                        if(!currentSection.equals(previousSection))
                        {
                            mapPositionsAndSections.put(Integer.valueOf(k), currentSection);
                            mapSectionsAndPositions.put(currentSection, Integer.valueOf(k));
                            previousSection = currentSection;
                        }
                        mapPositionsAndSectionsAll.put(Integer.valueOf(k), currentSection);
                    }
                }

                data.contacts = filterContacts;
                data.positionsAndSections = mapPositionsAndSections;
                data.sectionsAndPositions = mapSectionsAndPositions;
                data.positionsAndSectionsAll = mapPositionsAndSectionsAll;
                results.values = data;
                results.count = data.contacts.size();
            }
            // When no list has been set, values stays null and publishResults ignores the result.
            return results;
        }

        /**
         * Close friends go under the close-friend section. Anyone else takes the upper-cased first
         * character of the sort key, or of the display name when the sort key is empty. Anything
         * not A–Z becomes "#": "zhang" gives "Z", "3com" gives "#", and a null contact gives "#".
         */
        private String getFirstLetter(Contact contact)
        {
            String letter = "#";
            if(contact != null)
            {
                if(contact.getBuddy().isCloseFriend())
                    letter = adapter.mContext.getString(R.string.close_friend_string);
                else
                {
                    String name;
                    if(!TextUtils.isEmpty(contact.getSortKey()))
                        name = contact.getSortKey();
                    else
                        name = contact.getDisplayName();
                    if(!TextUtils.isEmpty(name) && 1 <= name.length())
                    {
                        letter = String.valueOf(name.toUpperCase().charAt(0));
                        if(!letter.matches("[a-zA-Z]"))
                            letter = "#";
                    }
                }
            }
            return letter;
        }

        /**
         * Android calls this on the UI thread; the results are kept so a paused filter can publish
         * them later.
         */
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            this.mResults = results;
            if(mIsFilterPause)
            {
                this.mIsWaitPublishResults = true;
                return;
            } else
            {
                publishResults();
                return;
            }
        }

        /**
         * All four adapter fields are replaced together, so the list and its maps stay consistent.
         * An empty result invalidates the data set instead of reporting a change.
         */
        private void publishResults()
        {
            if(mResults == null || mResults.values == null)
            {
                return;
            } else
            {
                FilterData data = (FilterData)mResults.values;
                adapter.mFilterContacts = data.contacts;
                adapter.mFilterPositionsAndSections = data.positionsAndSections;
                adapter.mFilterSectionsAndPositions = data.sectionsAndPositions;
                adapter.mFilterPositionsAndSectionsAll = data.positionsAndSectionsAll;
                if(mResults.count > 0)
                    adapter.notifyDataSetChanged();
                else
                    adapter.notifyDataSetInvalidated();
                return;
            }
        }

        /**
         * Replaces the source list and refilters with the last constraint, which is null before
         * any typed filter and so keeps every contact.
         */
        public void setValues(List list)
        {
            mOriginalValues = list;
            filter(mConstraint);
        }

        /**
         * Only empties the regex buffer; the source list and any stored results stay.
         */
        public void clear()
        {
            fPrefixRegex.setLength(0);
        }

        /**
         * Last constraint, written in performFiltering on the worker thread and reused by
         * setValues.
         */
        private CharSequence mConstraint;
        private final StringBuffer fPrefixRegex = new StringBuffer();
        private List mOriginalValues;
        private Pattern mPattern;
        private Filter.FilterResults mResults;
        private boolean mIsFilterPause;
        private boolean mIsWaitPublishResults;
        
        public KeywordFilter(ContactForSystemAdapter owner)
        {
            adapter = owner;
        }
    }

}
