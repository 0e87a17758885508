/*
 * Plain holder of two string fields, carried in lists inside ContactJsonModel.
 */
package cn.com.prinofen.protocol.model;

public class ContactModel {
	public String m;
	public String n;
}
