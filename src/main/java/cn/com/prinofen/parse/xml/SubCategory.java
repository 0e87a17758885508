package cn.com.prinofen.parse.xml;

/**
 * A second-level group category (or recommended tag): its id and shown value.
 */
public class SubCategory {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
