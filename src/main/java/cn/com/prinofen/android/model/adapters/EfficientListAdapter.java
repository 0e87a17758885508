/*
 * Holds the two-level data behind an expandable list as two parallel lists. Group i's children are
 * always the list at m_childList index i. Subclasses supply the group and child views, while IDs
 * are simply positions. Adding a child creates its group on demand, and deleting a child can also
 * remove a group that becomes empty. The add and delete paths, along with the child accessors,
 * lock on m_childList.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public abstract class EfficientListAdapter extends BaseExpandableListAdapter
{

    /**
     * Groups are unique by equals, as enforced in addGroup, and stay index-aligned with
     * m_childList.
     */
    private ArrayList m_groupList = new ArrayList();

    /**
     * Each element is the child list of the group at the same index.
     */
    protected ArrayList<ArrayList> m_childList = new ArrayList<ArrayList>();

    public boolean hasStableIds()
    {
        return true;
    }

    public boolean isChildSelectable(int groupPosition,
            int childPosition)
    {
        return true;
    }

    public long getChildId(int groupPosition,
            int childPosition)
    {
        return childPosition;
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public Object getGroup(int groupPosition)
    {
        if (m_groupList == null)
        {
            return null;
        }
        // An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException; the null
        // checks only cover stored null elements.
        Object result = m_groupList.get(groupPosition);
        if (result == null)
        {
            return null;
        }
        return result;
    }

    public Object getChild(int groupPosition,
            int childPosition)
    {
        if (m_childList == null)
        {
            return null;
        }
        synchronized (m_childList)
        {
            ArrayList result = m_childList.get(groupPosition);
            if (result == null)
            {
                return null;
            }
            Object o = result.get(childPosition);
            if (o == null)
            {
                return null;
            }
            return o;
        }
    }

    public int getGroupCount()
    {
        if (m_groupList == null)
        {
            return 0;
        }
        return m_groupList.size();
    }

    public int getChildrenCount(int groupPosition)
    {
        if (m_childList == null)
        {
            return 0;
        }
        synchronized (m_childList)
        {
            ArrayList result = m_childList.get(groupPosition);
            if (result == null)
            {
                return 0;
            }
            return result.size();
        }
    }

    public abstract View getChildView(int groupPosition,
            int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent);

    public abstract View getGroupView(int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent);

    public boolean addGroup(Object group,
            boolean isOnTop)
    {
        boolean result = false;
        // If an equal group already exists, nothing changes and false is returned.
        if (!m_groupList.contains(group))
        {
            if (isOnTop)
            {
                // Both lists are inserted at 0 to keep their alignment, e.g. groups [A,B] plus C
                // on top become [C,A,B], and the child lists shift the same way.
                m_groupList.add(0, group);
                m_childList.add(0, new ArrayList());
            }
            else
            {
                m_groupList.add(group);
                m_childList.add(new ArrayList());
            }
            result = true;
        }
        return result;
    }

    /**
     * The String is used as the group object itself, and the child is appended at the end.
     */
    public void addChild(Object children,
            String groupName)
    {
        addChild(children, groupName, false);
    }

    public void addChild(Object children,
            Object group,
            boolean addOnTop)
    {
        int groupIndex = -1;
        Object pargroup = group;
        synchronized (m_childList)
        {
            // The result of addGroup is ignored. indexOf then finds either the existing group or
            // the new one, and an existing group keeps its place even when addOnTop is true.
            addGroup(pargroup, addOnTop);
            groupIndex = m_groupList.indexOf(pargroup);
            ArrayList list = m_childList.get(groupIndex);
            if (addOnTop)
            {
                list.add(0, children);
            }
            else
            {
                list.add(children);
            }
        }
    }

    public boolean deleteChildByObject(Object child)
    {
        // By default, a group left empty after the removal is removed too.
        return deleteChildByObject(child, true);
    }

    public boolean deleteChildByObject(Object child,
            boolean deleteNullGroup)
    {
        synchronized (m_childList)
        {
            if (child != null)
            {
                // Only the first child list that contains the child is changed, and
                // ArrayList.remove(Object) drops only the first equal occurrence before true is
                // returned.
                for (int i = 0; i < m_childList.size(); i++)
                {
                    ArrayList list = m_childList.get(i);
                    if (list.contains(child))
                    {
                        list.remove(child);
                        if (deleteNullGroup)
                        {
                            if (list.isEmpty())
                            {
                                // Removing the same index from both lists keeps them aligned;
                                // later groups shift down by one.
                                m_childList.remove(i);
                                m_groupList.remove(i);
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
            // A null child returns false without searching.
            return false;
        }
    }
}
