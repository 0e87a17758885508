package cn.com.prinofen.view.pinnedheader;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter sections of a contact list sorted by sort key: sections[i] holds counts[i] rows, in
 * order. Neighbouring sections with the same letter (several keys shown as "#") are one section.
 */
public class ContactsSectionIndexer implements SectionIndexer {

    private final String[] sections;
    /** The position of the first row of each section. */
    private final int[] positions;
    private final int count;

    public ContactsSectionIndexer(String[] sections, int[] counts, int count) {
        List<String> names = new ArrayList<String>();
        List<Integer> starts = new ArrayList<Integer>();
        int position = 0;
        for (int i = 0; i < sections.length && i < counts.length; i++) {
            if (names.isEmpty() || !names.get(names.size() - 1).equals(sections[i])) {
                names.add(sections[i]);
                starts.add(position);
            }
            position += counts[i];
        }
        this.sections = names.toArray(new String[names.size()]);
        this.positions = new int[starts.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = starts.get(i);
        }
        this.count = count;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /** The first row of the section, or -1 for an index outside the sections. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return positions[section];
    }

    /** The first row of the section with that letter, or -1 if there is none. */
    public int getPositionForSection(String letter) {
        return getPositionForSection(Arrays.asList(sections).indexOf(letter));
    }

    /** The section that holds the row, or -1 for a row outside the list. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        int index = Arrays.binarySearch(positions, position);
        return index >= 0 ? index : -index - 2;
    }
}
