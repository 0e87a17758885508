/*
 * Action string constants for broadcast messages. They cover new messages, system notices, RTC
 * invite, reply and update, group invitation and membership changes, group list changes, an
 * SDFAMILY_ALBUM notice and a kick notice.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

/**
 * 广播消息的 action 常量
 */
public interface IBroadcastModule {

	/**
	 * Each value is this package's name plus the constant's own name, so all thirteen actions are
	 * distinct strings.
	 */
	public final static String BROADCAST_NEW_MESSAGE = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_NEW_MESSAGE";

	public final static String BROADCAST_NOTIFY_INFO = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_NOTIFY_INFO";

	public final static String BROADCAST_RTC_INVITE_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_INVITE_NOTIFY";

	public final static String BROADCAST_RTC_REPLY_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_REPLY_NOTIFY";

	public final static String BROADCAST_RTC_UPDATE_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_RTC_UPDATE_NOTIFY";

	/**
	 * BROADCAST_INVITE_USER_JOIN_NOTIFY and BROADCAST_INVITE_JOIN_NOTIFY have different values, so
	 * matching one never catches the other.
	 */
	public final static String BROADCAST_INVITE_USER_JOIN_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY";

	public final static String BROADCAST_USER_EXIT_GROUP_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY";

	/**
	 * Approval and refusal of an invitation are separate action strings rather than one action
	 * with a flag.
	 */
	public final static String BROADCAST_APPROVE_INVITE_JOIN_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_APPROVE_INVITE_JOIN_NOTIFY";

	public final static String BROADCAST_REFUSE_INVITE_JOIN_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_REFUSE_INVITE_JOIN_NOTIFY";

	public final static String BROADCAST_INVITE_JOIN_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_JOIN_NOTIFY";

	public final static String BROADCAST_GROUP_LIST_CHANGE = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_GROUP_LIST_CHANGE";

	public final static String BROADCAST_SDFAMILY_ALBUM_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_SDFAMILY_ALBUM_NOTIFY";

	public final static String BROADCAST_KICK_NOTIFY = "com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_KICK_NOTIFY";
}
