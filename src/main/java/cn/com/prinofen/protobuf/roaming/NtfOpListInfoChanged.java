/*
 * Protobuf notification carrying a single long at tag 1 as the op list info version; it starts at
 * 0 until set.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class NtfOpListInfoChanged extends ProtoEntity
{
    @ProtoMember(1)
    private long opListInfoVersion;
    
    public long getOpListInfoVersion()
    {
        return opListInfoVersion;
    }
    
    public void setOpListInfoVersion(long opListInfoVersion)
    {
        this.opListInfoVersion = opListInfoVersion;
    }
}
