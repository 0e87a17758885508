/*
 * Public-field data holder for a vest: id, name, gender, portrait, in-use flag, switch, owning
 * login user, birthday and location ids.
 */
package com.obvalin.beside.model;

public class Vest extends BaseData {

    private static final long serialVersionUID = 1L;

    public int id;

    public String name;

    public String gender;

    public String portraiturl;

    public int is_use; // 是否在使用中

    public int vestswitch;

    public long login_user_id;

    public String birthday;

    public String cityid;
    
    public String provinceid;

    /**
     * Prints only some of the fields; vestswitch, birthday, cityid and provinceid are left out.
     */
    @Override
    public String toString() {
        return "Vest [id=" + id + ", name=" + name + ", gender=" + gender + ", portraiturl="
                + portraiturl + ", is_use=" + is_use + ", login_user_id=" + login_user_id + "]";
    }
}
