/*
 * Stores one user's profile in the personal_info table through ORMLite. userinfocontact and
 * albumurl aren't columns, so each is saved as JSON text. albumurl2Json and contact2Json fill the
 * JSON columns before a write, and json2albumurl and json2contact rebuild the objects after a
 * read. A row loaded without the json2 calls has an empty album list and a null contact.
 */
package com.obvalin.beside.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "personal_info")
public class PersonInfo extends BaseData {

    private static final long serialVersionUID = -7240242445210321299L;

    @DatabaseField
    public long userid;

    @DatabaseField
    public String nickname;

    @DatabaseField
    public String isFriend;

    @DatabaseField
    public String portraituri;

    @DatabaseField
    public String sex;

    @DatabaseField
    public int age;

    @DatabaseField
    public String distance;

    @DatabaseField
    public String mood;

    @DatabaseField
    public String uri;

    @DatabaseField
    public String originalUri;

    @DatabaseField
    public String thumbUri;

    @DatabaseField
    public String constellation;

    @DatabaseField
    public String userregion;

    @DatabaseField
    public String userinfocontactJson;

    public UserInfoContact userinfocontact;

    /**
     * Starts as an empty list, but json2albumurl replaces it with whatever the JSON holds; a null
     * albumurlJson makes it null.
     */
    public List<String> albumurl = new ArrayList<String>();

    @DatabaseField
    public String albumurlJson;

    @DatabaseField
    public int praisercountall;

    @DatabaseField
    public int praisercounttoday;

    @DatabaseField
    public int visitorcountall;

    @DatabaseField
    public int isattention; // 1:表示已关注，0:表示未关注

    @DatabaseField
    public int isblack; // 1:表示已加黑，0:表示未加黑

    @DatabaseField
    public int isshield; // 1:表示已屏蔽，0:表示未屏蔽

    @DatabaseField
    public int ispraisedtoday; // 1:已经点过，0:表示未点过

    @DatabaseField
    public long sid;

    /**
     * Serializes the list as a JSON array such as ["a","b"]; a null list gives the string null.
     */
    public void albumurl2Json() {
        Gson gson = new Gson();
        albumurlJson = gson.toJson(albumurl);
    }

    /**
     * The TypeToken keeps the List<String> element type that erasure would lose. The method
     * returns the same list it stores in albumurl.
     */
    public List<String> json2albumurl() {
        Gson gson = new Gson();
        albumurl = gson.fromJson(albumurlJson, new TypeToken<List<String>>() {
        }.getType());
        return albumurl;
    }

    public void contact2Json() {
        Gson gson = new Gson();
        userinfocontactJson = gson.toJson(userinfocontact);
    }

    public void json2contact() {
        Gson gson = new Gson();
        userinfocontact = gson.fromJson(userinfocontactJson, UserInfoContact.class);
    }
}
