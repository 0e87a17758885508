/*
 * Holds a user's help post in the help table together with its list of BesideHelpItemData entries.
 * Entries arrive either as the help array, which arrayToList copies into helpItemDatas, or as the
 * stored JSON string jsonHelp, which jsonToList parses and appends. listToJson writes
 * helpItemDatas back into jsonHelp, the only form in which the entries reach the table.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * [求助主体实体类]
 */
@DatabaseTable(tableName = "help")
public class HelpItemData extends BaseData implements Cloneable{

    private static final String TAG = HelpItemData.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    @DatabaseField
    public long hid;

    @DatabaseField
    public long login_user_id;

    public BesideHelpItemData[] help;
    /**
     * Starts as an empty ArrayList. After arrayToList with a non-empty array, this field is
     * replaced by a fixed-size list view of that array.
     */
    public List<BesideHelpItemData> helpItemDatas = new ArrayList<BesideHelpItemData>();

    @DatabaseField
    public String jsonHelp;

    @DatabaseField
    public String myRole;

	@DatabaseField
	public String interestRole;

    @DatabaseField
    public int isown;

    /**
     * 0-我的 1-我参与的  2-最新发布
     */
    @DatabaseField
    public int belong;

    @DatabaseField
    public int type;

    public HelpTag[] myroles;
    public HelpTag[] myinterestroles;

    public void arrayToList() {
        if (help != null && help.length > 0) {
            helpItemDatas = Arrays.asList(help);
        }
    }

    public void jsonToList() {
        // A null or empty parse result leaves the list untouched. Otherwise the parsed entries are
        // appended after whatever the list already holds.
        List<BesideHelpItemData> tempList = json2List();
        if (tempList != null && !tempList.isEmpty()) {
            helpItemDatas.addAll(tempList);
        }
    }

    private List<BesideHelpItemData> json2List() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<BesideHelpItemData>>() {
        }.getType();

        return gson.fromJson(jsonHelp, type);
    }
    public void listToJson() {
        jsonHelp = list2Json();
    }

    private String list2Json() {
        Gson gson = new Gson();
        return gson.toJson(helpItemDatas);
    }

    @Override
    public HelpItemData clone() throws CloneNotSupportedException {
    	// If super.clone fails, the message is logged and null is returned instead of an exception
    	// being thrown.
    	HelpItemData cloneData = null;
    	try {
    		cloneData = (HelpItemData) super.clone();

		} catch (Exception e) {
			LogSystem.e(TAG, "--->> clone() failed. e.message=" + e.getMessage());
			e.printStackTrace();
		}
		return cloneData;
    }
}
