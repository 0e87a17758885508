/*
 * Field-less type, not a ProtoEntity, whose toString always returns a fixed text.
 */
package cn.com.prinofen.protobuf.account;

public class UnRegRepArgs {

    @Override
    public String toString() {
        return "UnRegRepArgs[]";
    }
}
