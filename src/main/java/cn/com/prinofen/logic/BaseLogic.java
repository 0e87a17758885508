package cn.com.prinofen.logic;

import cn.com.prinofen.IntentHandler;
import cn.com.prinofen.service.PrinofenService;

import android.content.Intent;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Base of the service's logic classes. PrinofenService creates each logic, keeps it in its
 * logicsById map and calls destroy() when it shuts down; a logic registers the actions it handles
 * with PrinofenService.registerAction, and the service hands each such intent to
 * onHandleAction.
 */
public abstract class BaseLogic implements IntentHandler {

    /**
     * Key of the status code that a logic puts on the intent it broadcasts back.
     */
    public static final String EXTRA_STATUE_CODE = "cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE";

    public static final String EXTRA_ERROR_REASON = "cn.com.prinofen.logic.BaseLogic.EXTRA_ERROR_REASON";

    /**
     * Each logic keeps the service it gets in a field of its own.
     */
    public BaseLogic(PrinofenService service) {
    }

    /**
     * Does nothing here; logics that register actions override it.
     */
    @Override
    public void onHandleAction(Intent intent) {
    }

    /**
     * Unregisters the actions the logic registered; a logic that registers actions overrides it.
     */
    public void unRegisterBasicLogic() {
    }

    /**
     * Releases what the logic holds. Does nothing here.
     */
    public void destroy() {
    }

    /**
     * Spells each Chinese character of text in toneless pinyin (lower case, ü as v) and keeps
     * every other character as it is; the result is what the contact tables store as sort_key.
     */
    protected static String hanZiZhuanPinYin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
