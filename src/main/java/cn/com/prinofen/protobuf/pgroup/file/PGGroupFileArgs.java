/*
 * Holds one group resource file entry as a ProtoEntity: an int file type plus two nested
 * ProtoEntity records, marked with @ProtoMember numbers 1 to 3 on fileType, cfpFile and
 * contentInfo. Callers fill it through the setters and read it back through the getters, and no
 * method checks or converts a value.
 */
package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 资源文件信息包装
 * 
 */
public class PGGroupFileArgs extends ProtoEntity {

    /**
     * @return 文件类型，1-PC文件，2-云文件
     */
    public int getFileType() {
        // Returns 0 if setFileType was never called, because an int field defaults to zero.
        return fileType;
    }

    /**
     * @param fileType 文件类型，1-PC文件，2-云文件
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * @return {@linkplain PGCfpFileArgs}
     */
    public PGCfpFileArgs getCfpFile() {
        return cfpFile;
    }

    /**
     * @param cfpFile {@linkplain PGCfpFileArgs}
     */
    public void setCfpFile(PGCfpFileArgs cfpFile) {
        this.cfpFile = cfpFile;
    }

    /**
     * @return {@linkplain PGContentInfoArgs}
     */
    public PGContentInfoArgs getContentInfo() {
        return contentInfo;
    }

    /**
     * @param contentInfo {@linkplain PGContentInfoArgs}
     */
    public void setContentInfo(PGContentInfoArgs contentInfo) {
        this.contentInfo = contentInfo;
    }

    @Override
    public String toString() {
        // Each nested record is appended through its own toString, or as the text null when the
        // reference is null.
        return "PGGroupFileArgs" + "{" +
                "fileType=" + fileType +
                ", cfpFile=" + cfpFile +
                ", contentInfo=" + contentInfo +
                '}';
    }

    /**
     * 文件类型，1-PC文件，2-云文件
     */
    @ProtoMember(1)
    private int fileType;

    /**
     * {@linkplain PGCfpFileArgs}
     */
    @ProtoMember(2)
    private PGCfpFileArgs cfpFile;

    /**
     * {@linkplain PGContentInfoArgs}
     */
    @ProtoMember(3)
    private PGContentInfoArgs contentInfo;
}
