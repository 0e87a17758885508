/*
 * Holds one content record's metadata: ids, name and suffix, size, several URLs, times kept as
 * Strings, counters, int state values and two long values. Each field is filled by a setter or by
 * decoding and read back by its getter. The @ProtoMember number, not the order of declaration,
 * identifies each field, so tags 16 and 40 are declared last yet sit in the middle of the
 * numbering. toString renders every field on one line for logging.
 */
package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGContentInfoArgs extends ProtoEntity {
   /**
    * contentID is a String, so ids are kept as text with no format check, and the field stays null
    * until set.
    */
   @ProtoMember(1)
   private String contentID;
   @ProtoMember(2)
   private String contentName;
   @ProtoMember(3)
   private String contentSuffix;
   /**
    * contentSize is an int, so it holds values up to 2147483647; a larger size does not fit this
    * field as declared.
    */
   @ProtoMember(4)
   private int contentSize;
   @ProtoMember(5)
   private String contentDesc;
   @ProtoMember(7)
   private int contentType;
   @ProtoMember(8)
   private int contentOrigin;
   /**
    * updateTime, updateShareTime and uploadTime are plain Strings, and this class neither parses
    * nor checks their format, so any ordering between them depends on how callers read them.
    */
   @ProtoMember(9)
   private String updateTime;
   @ProtoMember(10)
   private int commentCount;
   /**
    * The thumbnail and present URL fields are stored as Strings without validation; null means
    * unset.
    */
   @ProtoMember(11)
   private String thumbnailURL;
   @ProtoMember(12)
   private String bigthumbnailURL;
   @ProtoMember(13)
   private String presentURL;
   @ProtoMember(14)
   private String presentLURL;
   @ProtoMember(15)
   private String presentHURL;
   @ProtoMember(17)
   private int shareDoneeCount;
   /**
    * safestate, transferstate, isFocusContent, tombstoned and moved are ints, not booleans, so any
    * int value is kept and passed on unchanged.
    */
   @ProtoMember(18)
   private int safestate;
   @ProtoMember(19)
   private int transferstate;
   @ProtoMember(20)
   private int isFocusContent;
   @ProtoMember(21)
   private String updateShareTime;
   @ProtoMember(22)
   private String uploadTime;
   /**
    * The int is stored as received; no set of allowed values is enforced here.
    */
   @ProtoMember(23)
   private int ETagOprType;
   @ProtoMember(24)
   private int openType;
   @ProtoMember(25)
   private int auditResult;
   @ProtoMember(26)
   private String parentCatalogId;
   @ProtoMember(27)
   private String channel;
   @ProtoMember(28)
   private String geoLocFlag;
   @ProtoMember(29)
   private String digest;
   @ProtoMember(30)
   private String version;
   /**
    * fileEtag and fileVersion are 64-bit longs, while every other numeric field in this class is a
    * 32-bit int.
    */
   @ProtoMember(31)
   private long fileEtag;
   @ProtoMember(32)
   private long fileVersion;
   @ProtoMember(33)
   private int tombstoned;
   @ProtoMember(34)
   private String proxyID;
   @ProtoMember(35)
   private int moved;
   @ProtoMember(36)
   private String midthumbnailURL;
   @ProtoMember(37)
   private String owner;
   @ProtoMember(38)
   private String modifier;
   @ProtoMember(39)
   private int shareType;
   /**
    * ownerID is tag 41, the highest tag here, though it is declared before the tag 16 and tag 40
    * fields.
    */
   @ProtoMember(41)
   private int ownerID;
   /**
    * Although it is declared out of order, contentTAGList still uses tag 16, between presentHURL
    * (15) and shareDoneeCount (17), and toString prints it in that tag position.
    */
   @ProtoMember(16)
   private String contentTAGList;
   /**
    * ownerName carries tag 40 although it is the last field declared.
    */
   @ProtoMember(40)
   private String ownerName;

   /**
    * Getters return the stored field directly, so an unset String comes back as null and an unset
    * number as 0.
    */
   public String getContentID()
   {
      return contentID;
   }


   public void setContentID(String contentID)
   {
      this.contentID = contentID;
   }


   public String getContentName()
   {
      return contentName;
   }


   public void setContentName(String contentName)
   {
      this.contentName = contentName;
   }


   public String getContentSuffix()
   {
      return contentSuffix;
   }


   public void setContentSuffix(String contentSuffix)
   {
      this.contentSuffix = contentSuffix;
   }


   /**
    * Returns the int size as stored; 0 means either a size of zero or a field never set, since an
    * int has no unset marker.
    */
   public int getContentSize()
   {
      return contentSize;
   }


   /**
    * Negative values are stored as given; the setter does not check the range.
    */
   public void setContentSize(int contentSize)
   {
      this.contentSize = contentSize;
   }


   public String getContentDesc()
   {
      return contentDesc;
   }


   public void setContentDesc(String contentDesc)
   {
      this.contentDesc = contentDesc;
   }


   public int getContentType()
   {
      return contentType;
   }


   public void setContentType(int contentType)
   {
      this.contentType = contentType;
   }


   public int getContentOrigin()
   {
      return contentOrigin;
   }


   public void setContentOrigin(int contentOrigin)
   {
      this.contentOrigin = contentOrigin;
   }


   public String getUpdateTime()
   {
      return updateTime;
   }


   public void setUpdateTime(String updateTime)
   {
      this.updateTime = updateTime;
   }


   /**
    * commentCount and shareDoneeCount are plain int counters that the setters overwrite; nothing
    * here increments them.
    */
   public int getCommentCount()
   {
      return commentCount;
   }


   public void setCommentCount(int commentCount)
   {
      this.commentCount = commentCount;
   }


   public String getThumbnailURL()
   {
      return thumbnailURL;
   }


   public void setThumbnailURL(String thumbnailURL)
   {
      this.thumbnailURL = thumbnailURL;
   }


   public String getBigthumbnailURL()
   {
      return bigthumbnailURL;
   }


   public void setBigthumbnailURL(String bigthumbnailURL)
   {
      this.bigthumbnailURL = bigthumbnailURL;
   }


   public String getPresentURL()
   {
      return presentURL;
   }


   public void setPresentURL(String presentURL)
   {
      this.presentURL = presentURL;
   }


   public String getPresentLURL()
   {
      return presentLURL;
   }


   public void setPresentLURL(String presentLURL)
   {
      this.presentLURL = presentLURL;
   }


   public String getPresentHURL()
   {
      return presentHURL;
   }


   public void setPresentHURL(String presentHURL)
   {
      this.presentHURL = presentHURL;
   }


   /**
    * The tag list is a single String, not a collection, and this class does not split it into
    * separate tags.
    */
   public String getContentTAGList()
   {
      return contentTAGList;
   }


   public void setContentTAGList(String contentTAGList)
   {
      this.contentTAGList = contentTAGList;
   }


   public int getShareDoneeCount()
   {
      return shareDoneeCount;
   }


   public void setShareDoneeCount(int shareDoneeCount)
   {
      this.shareDoneeCount = shareDoneeCount;
   }


   public int getSafestate()
   {
      return safestate;
   }


   public void setSafestate(int safestate)
   {
      this.safestate = safestate;
   }


   public int getTransferstate()
   {
      return transferstate;
   }


   public void setTransferstate(int transferstate)
   {
      this.transferstate = transferstate;
   }


   public int getIsFocusContent()
   {
      return isFocusContent;
   }


   public void setIsFocusContent(int isFocusContent)
   {
      this.isFocusContent = isFocusContent;
   }


   public String getUpdateShareTime()
   {
      return updateShareTime;
   }


   public void setUpdateShareTime(String updateShareTime)
   {
      this.updateShareTime = updateShareTime;
   }


   public String getUploadTime()
   {
      return uploadTime;
   }


   public void setUploadTime(String uploadTime)
   {
      this.uploadTime = uploadTime;
   }


   public int getETagOprType()
   {
      return ETagOprType;
   }


   /**
    * The parameter is spelled eTagOprType and the field ETagOprType, so the names differ and the
    * plain assignment reaches the field without a this qualifier.
    */
   public void setETagOprType(int eTagOprType)
   {
      ETagOprType = eTagOprType;
   }


   public int getOpenType()
   {
      return openType;
   }


   public void setOpenType(int openType)
   {
      this.openType = openType;
   }


   public int getAuditResult()
   {
      return auditResult;
   }


   public void setAuditResult(int auditResult)
   {
      this.auditResult = auditResult;
   }


   public String getParentCatalogId()
   {
      return parentCatalogId;
   }


   public void setParentCatalogId(String parentCatalogId)
   {
      this.parentCatalogId = parentCatalogId;
   }


   public String getChannel()
   {
      return channel;
   }


   public void setChannel(String channel)
   {
      this.channel = channel;
   }


   public String getGeoLocFlag()
   {
      return geoLocFlag;
   }


   public void setGeoLocFlag(String geoLocFlag)
   {
      this.geoLocFlag = geoLocFlag;
   }


   public String getDigest()
   {
      return digest;
   }


   public void setDigest(String digest)
   {
      this.digest = digest;
   }


   public String getVersion()
   {
      return version;
   }


   public void setVersion(String version)
   {
      this.version = version;
   }


   public long getFileEtag()
   {
      return fileEtag;
   }


   public void setFileEtag(long fileEtag)
   {
      this.fileEtag = fileEtag;
   }


   public long getFileVersion()
   {
      return fileVersion;
   }


   /**
    * The String version field at tag 30 is separate, and this class does not relate it to this
    * long.
    */
   public void setFileVersion(long fileVersion)
   {
      this.fileVersion = fileVersion;
   }


   public int getTombstoned()
   {
      return tombstoned;
   }


   /**
    * Any int is stored, so a check such as == 1 and a check such as != 0 disagree for a value like
    * 2.
    */
   public void setTombstoned(int tombstoned)
   {
      this.tombstoned = tombstoned;
   }


   public String getProxyID()
   {
      return proxyID;
   }


   public void setProxyID(String proxyID)
   {
      this.proxyID = proxyID;
   }


   public int getMoved()
   {
      return moved;
   }


   public void setMoved(int moved)
   {
      this.moved = moved;
   }


   public String getMidthumbnailURL()
   {
      return midthumbnailURL;
   }


   public void setMidthumbnailURL(String midthumbnailURL)
   {
      this.midthumbnailURL = midthumbnailURL;
   }


   public String getOwner()
   {
      return owner;
   }


   public void setOwner(String owner)
   {
      this.owner = owner;
   }


   public String getModifier()
   {
      return modifier;
   }


   public void setModifier(String modifier)
   {
      this.modifier = modifier;
   }


   public int getShareType()
   {
      return shareType;
   }


   public void setShareType(int shareType)
   {
      this.shareType = shareType;
   }


   public String getOwnerName()
   {
      return ownerName;
   }


   public void setOwnerName(String ownerName)
   {
      this.ownerName = ownerName;
   }


   public int getOwnerID()
   {
      return ownerID;
   }


   /**
    * ownerID is an int while owner and ownerName are Strings; the three are set independently and
    * nothing here keeps them consistent.
    */
   public void setOwnerID(int ownerID)
   {
      this.ownerID = ownerID;
   }


   @Override
   public String toString()
   {
      // String fields print inside single quotes and numbers without, so contentID "a1" gives
      // contentID='a1' and a null contentID gives contentID='null'. ownerName is the only String
      // printed without quotes, and ownerID (41) is printed before ownerName (40).
      return new StringBuilder().append("PGContentInfoArgs{").append(
            "contentID='" + contentID + '\'').append(", contentName='" + contentName + '\'').
            append(", contentSuffix='" + contentSuffix + '\'').
            append(", contentSize=" + contentSize).
            append(", contentDesc='" + contentDesc + '\'').
            append(", contentType=" + contentType).
            append(", contentOrigin=" + contentOrigin).
            append(", updateTime='" + updateTime + '\'').
            append(", commentCount=" + commentCount).
            append(", thumbnailURL='" + thumbnailURL + '\'').
            append(", bigthumbnailURL='" + bigthumbnailURL + '\'').
            append(", presentURL='" + presentURL + '\'').
            append(", presentLURL='" + presentLURL + '\'').
            append(", presentHURL='" + presentHURL + '\'').
            append(", contentTAGList='" + contentTAGList + '\'').
            append(", shareDoneeCount=" + shareDoneeCount).
            append(", safestate=" + safestate).
            append(", transferstate=" + transferstate).
            append(", isFocusContent=" + isFocusContent).
            append(", updateShareTime='" + updateShareTime + '\'').
            append(", uploadTime='" + uploadTime + '\'').
            append(", ETagOprType=" + ETagOprType).
            append(", openType=" + openType).
            append(", auditResult=" + auditResult).
            append(", parentCatalogId='" + parentCatalogId + '\'').
            append(", channel='" + channel + '\'').
            append(", geoLocFlag='" + geoLocFlag + '\'').
            append(", digest='" + digest + '\'').
            append(", version='" + version + '\'').
            append(", fileEtag=" + fileEtag).
            append(", fileVersion=" + fileVersion).
            append(", tombstoned=" + tombstoned).
            append(", proxyID='" + proxyID + '\'').
            append(", moved=" + moved).
            append(", midthumbnailURL='" + midthumbnailURL + '\'').
            append(", owner='" + owner + '\'').
            append(", modifier='" + modifier + '\'').
            append(", shareType=" + shareType).
            append(", ownerID=" + ownerID).
            append(", ownerName=" + ownerName).
            append('}').toString();
   }
}
