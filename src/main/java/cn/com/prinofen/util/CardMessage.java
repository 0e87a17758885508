/*
 * Holds the text fields of one card or message as a serializable bean, filled through one of three
 * constructors or through setters, with every unset field left null. toString hands most fields,
 * in a fixed positional order, to MessageObjectUtil.buildFullObject, so the string form is that
 * helper's output and not a field dump. A second family of accessors near the end reads and writes
 * the same fields under other names, so a value set through one name is read back through another.
 * The extras map serves as both the HTTP header map and the source of the play count.
 */
package cn.com.prinofen.util;

import java.io.Serializable;
import java.util.HashMap;

public class CardMessage implements Serializable {

    /**
     * Each field is a plain String with no checks, and several of them also back the aliased
     * accessors further down, e.g. cardTitle also backs getId.
     */
    private String cardName;
    private String cardImage;
    private String cardTitle;
    private String cardDesc;
    private String cardLink;
    private String cardSource;
    private String cardDate;
    private String cardTime;
    private String cardAddition;
    private String cardSubtitle;
    private String cardNote;
    private String cardAuthor;
    private String cardType;
    private String cardUrl;
    private String cardContent;
    private String cardFlag;
    private String cardState;
    private String extraMessage;
    private String messageType;
    private String imageUrl;
    private String shareUrl;
    private String picUrl;
    private String cardExtra;
    private String content;
    private String caption;
    private String forwardTitle;
    private String targetUri;

    /**
     * Written only through its setter and read only by toString; groupId below works the same way.
     */
    private String eventName;

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.forwardTitle = forwardTitle;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    /**
     * Leaves every field null, so the caller fills what it needs through setters.
     */
    public CardMessage() {
    }

    /**
     * Every parameter of each constructor is a String, so the three overloads are told apart only
     * by count (8, 17, 9), and passing arguments in the wrong order still compiles.
     */
    public CardMessage(String cardType, String cardTitle, String cardDesc, String cardUrl, String cardAuthor,
            String cardExtra, String cardSource, String cardTime) {
        this.cardType = cardType;
        this.cardTitle = cardTitle;
        this.cardDesc = cardDesc;
        this.cardUrl = cardUrl;
        this.cardAuthor = cardAuthor;
        this.cardExtra = cardExtra;
        this.cardSource = cardSource;
        this.cardTime = cardTime;
    }

    /**
     * The last four parameters come in the order cardAddition, cardSubtitle, cardNote, cardLink,
     * and callers must pass them in that order; the assignments are by name, so their order below
     * has no effect.
     */
    public CardMessage(String cardType, String cardTitle, String cardDesc, String cardUrl, String cardAuthor,
            String cardExtra, String cardSource, String cardTime, String cardImage, String cardContent, String cardFlag,
            String cardState, String imageUrl, String cardAddition, String cardSubtitle, String cardNote, String cardLink) {
        this.cardType = cardType;
        this.cardTitle = cardTitle;
        this.cardDesc = cardDesc;
        this.cardUrl = cardUrl;
        this.cardAuthor = cardAuthor;
        this.cardExtra = cardExtra;
        this.cardSource = cardSource;
        this.cardTime = cardTime;
        this.cardImage = cardImage;
        this.cardContent = cardContent;
        this.cardFlag = cardFlag;
        this.cardState = cardState;
        this.imageUrl = imageUrl;
        this.cardLink = cardLink;
        this.cardAddition = cardAddition;
        this.cardSubtitle = cardSubtitle;
        this.cardNote = cardNote;
    }

    /**
     * Fills a different subset from the other constructors: author goes to cardAuthor, and among
     * the constructors only this one sets extraMessage, picUrl, shareUrl and cardName, which
     * getCount, getAttachmentFlag and getSubject later read.
     */
    public CardMessage(String cardType, String extraMessage, String cardContent, String picUrl, String cardNote,
            String cardName, String author, String cardTime, String shareUrl) {
        this.cardType = cardType;
        this.extraMessage = extraMessage;
        this.cardContent = cardContent;
        this.picUrl = picUrl;
        this.cardNote = cardNote;
        this.cardName = cardName;
        this.cardAuthor = author;
        this.cardTime = cardTime;
        this.shareUrl = shareUrl;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(String cardFlag) {
        this.cardFlag = cardFlag;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    /**
     * These three also back getPackageName, getIcon and getPageId.
     */
    private String senderNickname;
    private String sourceName;
    private String sourceAddress;

    /**
     * Kept by reference: setExtras stores the caller's map and getExtras and getHttpHeaders return
     * that same object, so a change on either side is seen by both. Being a HashMap, it is
     * serialized with the card.
     */
    private HashMap<String, String> extras;
    private String tagName;
    private String tagId;
    private String senderName;

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardAuthor() {
        return cardAuthor;
    }

    public void setCardAuthor(String cardAuthor) {
        this.cardAuthor = cardAuthor;
    }

    public String getCardExtra() {
        return cardExtra;
    }

    public void setCardExtra(String cardExtra) {
        this.cardExtra = cardExtra;
    }

    public String getCardSource() {
        return cardSource;
    }

    public void setCardSource(String cardSource) {
        this.cardSource = cardSource;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    @Override
    public String toString() {
        // Arguments are positional and must follow buildFullObject's parameter order, with cardUrl
        // before cardDesc. Fields such as cardName, cardDate, cardNote, shareUrl, extras and
        // senderName are not passed, so they never appear in the output.
        return MessageObjectUtil.buildFullObject(cardType, cardTitle, cardUrl, cardDesc, cardExtra, tagName, tagId, cardAuthor, cardSource,
                cardTime, cardImage, cardContent, cardFlag, cardState, imageUrl,
                cardLink, senderNickname, sourceName, sourceAddress, eventName, groupId);
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getCardAddition() {
        return cardAddition;
    }

    public void setCardAddition(String cardAddition) {
        this.cardAddition = cardAddition;
    }

    public String getCardSubtitle() {
        return cardSubtitle;
    }

    public void setCardSubtitle(String cardSubtitle) {
        this.cardSubtitle = cardSubtitle;
    }

    public String getCardNote() {
        return cardNote;
    }

    public void setCardNote(String cardNote) {
        this.cardNote = cardNote;
    }

    public String getCardLink() {
        return cardLink;
    }

    public void setCardLink(String cardLink) {
        this.cardLink = cardLink;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }


    /*
     * The getters below name each value by the attribute of the <object> element that it comes
     * from, as parseObjects and parseMessageObjects store them: id, name, bitrate, size, time,
     * url, thumb, desc, source, sender, sid, iduri, phone, packagename, thumbnail (icon), pageid,
     * picurl (banner), summary (subtitle, intro), trade (org), opaccount (remark), and the element
     * text; a mail has its subject, count and attachment flag.
     */

    public String getType() {
        // Each accessor pair from here on shares storage with a card-named field: setType writes
        // cardType, and setTime("12:00") makes getCardAuthor return "12:00".
        return cardType;
    }

    public void setType(String value) {
        this.cardType = value;
    }

    public String getId() {
        return cardTitle;
    }

    public void setId(String value) {
        this.cardTitle = value;
    }

    public String getName() {
        return cardDesc;
    }

    public void setName(String value) {
        this.cardDesc = value;
    }

    public String getBitrate() {
        return cardSource;
    }

    public void setBitrate(String value) {
        this.cardSource = value;
    }

    public String getSize() {
        return cardExtra;
    }

    public void setSize(String value) {
        this.cardExtra = value;
    }

    /**
     * Reads cardAuthor, not cardTime; the element text goes through getText, which reads cardTime.
     */
    public String getTime() {
        return cardAuthor;
    }

    public void setTime(String value) {
        this.cardAuthor = value;
    }

    public String getUrl() {
        return cardUrl;
    }

    public void setUrl(String value) {
        this.cardUrl = value;
    }

    public String getThumb() {
        return cardImage;
    }

    public void setThumb(String value) {
        this.cardImage = value;
    }

    /**
     * Reads cardContent, the same field getDetail returns.
     */
    public String getDesc() {
        return cardContent;
    }

    public void setDesc(String value) {
        this.cardContent = value;
    }

    public String getSource() {
        return cardLink;
    }

    public void setSource(String value) {
        this.cardLink = value;
    }

    /**
     * This accessor and each one after it up to getAttachmentFlag has no setter of its own. Their
     * values come in through the card-named setters or the constructors, e.g. setCardNote for
     * getSender.
     */
    public String getSender() {
        return cardNote;
    }

    public String getSid() {
        return cardFlag;
    }

    public String getUri() {
        return cardState;
    }

    public String getPhone() {
        return imageUrl;
    }

    public String getPackageName() {
        return senderNickname;
    }

    public String getIcon() {
        return sourceName;
    }

    public String getPageId() {
        return sourceAddress;
    }

    public String getText() {
        return cardTime;
    }

    public String getBanner() {
        return cardSubtitle;
    }

    /**
     * getSubtitle and getIntro both read cardDate, so one card cannot carry different values for
     * the two; getBanner reads cardSubtitle instead.
     */
    public String getSubtitle() {
        return cardDate;
    }

    public String getIntro() {
        return cardDate;
    }

    public String getOrgName() {
        return forwardTitle;
    }

    public String getRemark() {
        return content;
    }

    public String getDetail() {
        return cardContent;
    }

    /**
     * cardName has no setter, so a subject exists only when the nine-argument constructor supplied
     * one; the same holds for shareUrl behind getAttachmentFlag.
     */
    public String getSubject() {
        return cardName;
    }

    public String getCount() {
        return extraMessage;
    }

    public String getAttachmentFlag() {
        return shareUrl;
    }

    /** The mail subject, or the card's name. */
    public String getTitle() {
        // A non-null cardName wins even when it is empty; otherwise cardDesc, the value getName
        // reads, is returned, and both may be null.
        return cardName != null ? cardName : cardDesc;
    }

    /** The headers that loading the card's images needs. */
    public HashMap<String, String> getHttpHeaders() {
        // Same map object as getExtras, so the headers and the play count live in one map.
        return extras;
    }

    public String getPlayTimes() {
        // Looks up the "playtimes" key, e.g. extras {playtimes=12} gives "12"; null when extras is
        // unset or lacks the key.
        return extras != null ? extras.get("playtimes") : null;
    }
}
