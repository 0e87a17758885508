/*
 * Serializable description of one media attachment: remote and local URIs, size and dimensions, a
 * type code and send-state fields. Each new instance gets its own random UUID, and getMimeType
 * turns the localType code into a MIME type string.
 */
package com.obvalin.beside.model;

import java.util.UUID;

public class Attachment extends BaseData {

  private static final long serialVersionUID = 8946685670444985744L;

  /**
   * Type codes for the type and localType fields; getMimeType checks localType against only the
   * first three.
   */
  public static final int TYPE_ATTCHMENT_IMAGE = 1;
  public static final int TYPE_ATTCHMENT_VIDEO = 2;
  public static final int TYPE_ATTCHMENT_AUDIO = 3;
  public static final int TYPE_ATTCHMENT_GIF = 4;
  public static final int TYPE_ATTACHMENT_IMAGE_ADD = 5;
  public static final int TYPE_ATTACHMENT_IMAGE_DEFAULT = 6;

  /**
   * Filled from a random UUID each time an Attachment is constructed, so every new object starts
   * with its own identifier.
   */
  public String attachmentUuid = UUID.randomUUID().toString();
  public String datauri;

  /** 头像小图 */
  public String thumburi_s;
  /** 头像大图 */
  public String thumburi_m;
  public String hdImageUri;
  public String filterUri;
  public int filterTypeCount = -1;
  public int newFilterTypeCount = -1;

  /** 本地预览原图 */
  public String imageoOriginalUri;

  public int bitrate;
  public int width;
  public int height;
  public long length;
  public int size;
  /** Massage 使用的影藏字段 */
  public String localThumbUri;
  public String localAttachmentUri;
  public int type;
  /**
   * The retry count of the attachment sending message.
   */
  public int retryTime;
  /** Massage 使用的影藏字段 - 本地附件类型取值参考Message.TYPE_XXX */
  public int localType;
  /** Massage 使用的影藏字段 - 本地附件发送的类型*/
  public int sendType;
  /** Massage 使用的影藏字段 - 状态 */
  public int status;
  /** Massage 使用的影藏字段 */
  public int galleryPosition;
  /** Massage 使用的影藏字段 */
  public int newGalleryPosition;
  /** 附件名称 */
  public String broadcastUuid;

  /**
   * Switches on localType, not type: 1 gives image/jpeg, 2 video/mp4, 3 audio/mp4, and any other
   * value, including 4 and the default 0, falls back to image/jpeg, so the empty starting value is
   * never returned.
   */
  public String getMimeType() {
    String result = "";
    switch (localType) {
      case TYPE_ATTCHMENT_IMAGE:
        result = "image/jpeg";
        break;
      case TYPE_ATTCHMENT_VIDEO:
        result = "video/mp4";
        break;
      case TYPE_ATTCHMENT_AUDIO:
        result = "audio/mp4";
        break;
      default:
        result = "image/jpeg";
        break;
    }
    return result;
  }

}
