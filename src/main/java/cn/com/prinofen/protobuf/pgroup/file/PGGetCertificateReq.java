/*
 * Wraps a single group uri at tag 1 for a certificate request, with a toString that prints
 * PGGetCertificateReq{groupuri='g'} for a uri of g.
 */
package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetCertificateReq extends ProtoEntity {
   
   @ProtoMember(1)
   private String groupuri;

   public String getGroupuri()
   {
      return groupuri;
   }

   public void setGroupuri(String groupuri)
   {
      this.groupuri = groupuri;
   }

   @Override
   public String toString()
   {
      return new StringBuilder().append("PGGetCertificateReq{").append(
            "groupuri='" + groupuri + '\'').append('}').toString();
   }
}
