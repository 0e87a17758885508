/*
 * Holds the settings of one page control, such as a title, label, link, body, text box, select
 * list, image or submit button. It also holds the page body bytes, an origin id and the request
 * address. One class serves every kind, and m_controlsType records which kind it is. Fields of
 * other kinds keep their null or zero defaults unless set.
 */
package cn.com.prinofen.ftlb.model;

public class ZWPData {

    private String href;

    private byte[] body;

    private byte fromId;

    private String method;

    // TitleControl
    private String m_title_title;

    // LabelControl
    private String text;

    // LinkControl
    private Action linkAction;

    private String name;

    /**
     * A plain int with no check, so it holds whatever code the caller passes to setControlsType.
     */
    private int m_controlsType;

    // BodyControl
    private short m_autoReFresh_time;

    // TextBoxControl
    private byte m_textBox_passwordMask;

    private short m_textBox_size;

    private short m_textBox_maxLength;

    // SelectControl
    private byte m_select_itemsCount;

    private int m_select_selectType;

    // attachement
    private String m_image_replacementText;

    private String value;

    /**
     * setItems stores the given array itself, so later changes to it show through getItems.
     */
    private String[][] m_select_items;

    private String m_submitButton_caption;

    private String m_image_linkUrl;

    public void setTitle(String title) {
        this.m_title_title = title;
    }

    public String getTitle() {
        return this.m_title_title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Reads href, the value stored by setHref.
     */
    public String getHerf() {
        return href;
    }

    // 图片替换文本
    public void setReplacementText(String replace) {
        this.m_image_replacementText = replace;
    }

    public String getReplacementText() {
        return m_image_replacementText;
    }

    public void setControlsType(int type) {
        this.m_controlsType = type;
    }

    public int getControlsType() {
        return this.m_controlsType;
    }

    /**
     * Sets the BodyControl auto-refresh value, which is held in a short, so values above 32767
     * cannot be stored.
     */
    public void setTime(short time) {
        this.m_autoReFresh_time = time;
    }

    public short getTime() {
        return this.m_autoReFresh_time;
    }

    public void setZwpBody(byte[] body) {
        this.body = body;
    }

    public byte[] getZwpBody() {
        return this.body;
    }

    public void setFromID(byte id) {
        this.fromId = id;
    }

    /**
     * The byte is widened with sign extension, so a stored (byte) 200 comes back as -56.
     */
    public int getFromID() {
        return this.fromId;
    }

    /**
     * Stored as a byte; the class gives no meaning to particular values.
     */
    public void setPasswordMask(byte mask) {
        this.m_textBox_passwordMask = mask;
    }

    public byte getPasswordMask() {
        return this.m_textBox_passwordMask;
    }

    public void setItemsCount(byte count) {
        this.m_select_itemsCount = count;
    }

    public byte getItemsCount() {
        return this.m_select_itemsCount;
    }

    public void setSelectType(int type) {
        this.m_select_selectType = type;
    }

    public int getSelectType() {
        return this.m_select_selectType;
    }

    public void setSize(short size) {
        this.m_textBox_size = size;
    }

    public short getSize() {
        return this.m_textBox_size;
    }

    public void setMaxLength(short lenght) {
        this.m_textBox_maxLength = lenght;
    }

    public short getMaxLength() {
        return this.m_textBox_maxLength;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setCaption(String caption) {
        this.m_submitButton_caption = caption;
    }

    public String getCaption() {
        return this.m_submitButton_caption;
    }

    public void setItems(String[][] items) {
        this.m_select_items = items;
    }

    public String[][] getItems() {
        return this.m_select_items;
    }

    public void setLinkAction(Action action) {
        this.linkAction = action;
    }

    public Action getLinkAction(Action action) {
        return this.linkAction;
    }

    /**
     * 保存链接的url
     */
    public void setLinkUrl(String url) {
        m_image_linkUrl = url;
    }

    public String getLinkUrl() {
        return m_image_linkUrl;
    }
}
