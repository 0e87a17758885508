/*
 * Common base type whose subclasses each render their whole request body through toXml.
 */
package cn.com.prinofen.cloudfile.bean.request;

public abstract class XmlRequest {

    public abstract String toXml();

}
