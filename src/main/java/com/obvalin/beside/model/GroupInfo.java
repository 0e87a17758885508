/*
 * Describes one chat group as an ORMLite row of the group_info table. Each field marked
 * @DatabaseField becomes a column named after the field: the group's ids and names, its marker,
 * member counts, notice and introduction, image URIs, and the current user's role and permissions.
 * membersinfo has no annotation, so a member list is never written to or read from the table and
 * must be filled separately. toString lists most stored fields for logging but leaves out
 * thumbUri, originalUri and datauri.
 */
package com.obvalin.beside.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "group_info")
public class GroupInfo extends BaseData {

    private static final long serialVersionUID = 1L;

    @DatabaseField
    public String category;

    @DatabaseField
    public String distance;

    @DatabaseField
    public long groupid;

    @DatabaseField
    public String groupuri;

    @DatabaseField
    public String groupname;

    @DatabaseField
    public long markerid;

    @DatabaseField
    public String markername;

    /**
     * members and maxmembers are independent ints, and nothing here keeps members at or below
     * maxmembers.
     */
    @DatabaseField
    public int members;

    @DatabaseField
    public int maxmembers;

    @DatabaseField
    public String notice;

    @DatabaseField
    public String introduction;

    @DatabaseField
    public String portraiturl;

    @DatabaseField
    public String thumbUri;

    @DatabaseField
    public String originalUri;

    @DatabaseField
    public long userid;

    @DatabaseField
    public String username;

    /**
     * 0："普通用户"
     * 1："群主"
     * 2："管理员"
     */
    @DatabaseField
    public int identity;

    /**
     * 1：“只允许管理员”
     * 2："允许所有成员"
     */
    @DatabaseField
    public int feedauthority;

    /**
     * 1："不需要认证"
     * 2:"需要认证"
     */
    @DatabaseField
    public int joinapprovedtype;

    /**
     * 0 未知
     * 1 动态群组
     * 2 固定群组
     */
    @DatabaseField
    public int grouptype;

    @DatabaseField
    public String datauri;

    /**
     * 群成员list
     */
    public ArrayList<GroupMemberInfo> membersinfo;

    @Override
    public String toString() {
        return "GroupInfo [category=" + category
                + ", distance=" + distance
                + ", groupid=" + groupid
                + ", groupuri=" + groupuri
                + ", groupname=" + groupname
                + ", markerid=" + markerid
                + ", markername=" + markername
                + ", members=" + members
                + ", maxmembers=" + maxmembers
                + ", notice=" + notice
                + ", introduction=" + introduction
                + ", portraitcrc=" + portraiturl
                + ", userid=" + userid
                + ", username=" + username
                + ", identity=" + identity
                + ", feedauthority=" + feedauthority
                + ", joinapprovedtype=" + joinapprovedtype
                + ", grouptype=" + grouptype + "]";

    }

}
