package cn.com.prinofen.expression.shop;

/**
 * One installed expression package as getJson lists it for the shop page: id, name and state
 * ("1" installed).
 */
public class EmLocal {

    private String idname;
    private String name;
    private String state;

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
