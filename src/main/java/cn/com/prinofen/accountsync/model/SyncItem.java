/*
 * Mutable data holder for account and node names, version, two ids and flags.
 */
package cn.com.prinofen.accountsync.model;

public class SyncItem {
	public String accountName;
	public String nodeName;
	public String version;
	public int serverId;
	public int localId;
	public int flags;
}
