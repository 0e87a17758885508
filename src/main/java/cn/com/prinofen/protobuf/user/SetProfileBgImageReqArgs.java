/*
 * Carries a profile background image value together with a file size.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SetProfileBgImageReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String bgImage;

    @ProtoMember(2)
    private long filesize;

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    @Override
    public String toString() {
        // Returns null rather than a string when bgImage is null. Otherwise, bgImage "a.jpg" with
        // filesize 2048 gives bgImage=a.jpg,filesize:2048.
        return bgImage == null ? null : "bgImage=" + bgImage + ",filesize:" + filesize;
    }
}
