package cn.com.prinofen.filter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed list as the user types: the query runs on the filter's thread through
 * the adapter's runQueryOnBackgroundThread, and the adapter then takes the new cursor.
 */
public class CursorFilter extends Filter {

    /**
     * The adapter side of the filter; a CursorAdapter has all of it.
     */
    public interface FilterListener {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final FilterListener listener;

    public CursorFilter(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return listener.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = listener.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        results.count = cursor == null ? 0 : cursor.getCount();
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor old = listener.getCursor();
        if (results.values != null && results.values != old) {
            listener.changeCursor((Cursor) results.values);
        }
    }
}
