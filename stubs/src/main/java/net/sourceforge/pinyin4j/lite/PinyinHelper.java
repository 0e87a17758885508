/*
 * Stand-in for the "lite" pinyin helper of pinyin4j. It is a stand-in written here that hands each
 * Chinese character to the served pinyin4j library (first reading, lower case, no tone marks,
 * "ü" written as "v").
 */
package net.sourceforge.pinyin4j.lite;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The text as segments joined by the separator: each Chinese character becomes its pinyin
     * syllable, and each run of other characters stays as it is, as one segment.
     */
    public String getPinyins(String text, String separator) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String segment : segments(text)) {
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(segment);
        }
        return out.toString();
    }

    /** The first letter of each segment of getPinyins. */
    public String getFirstPinyins(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String segment : segments(text)) {
            out.append(segment.charAt(0));
        }
        return out.toString();
    }

    private List<String> segments(String text) {
        List<String> segments = new ArrayList<String>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin == null) {
                other.append(c);
                continue;
            }
            if (other.length() > 0) {
                segments.add(other.toString());
                other.setLength(0);
            }
            segments.add(pinyin);
        }
        if (other.length() > 0) {
            segments.add(other.toString());
        }
        return segments;
    }

    private String toPinyin(char c) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
