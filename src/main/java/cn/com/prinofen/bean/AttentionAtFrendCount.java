/*
 * Plain holder of two public int counters with no behaviour; both start at zero.
 */
package cn.com.prinofen.bean;

public class AttentionAtFrendCount {

	public int attentionContactCount;

	public int atGroupMemberCount;

}
