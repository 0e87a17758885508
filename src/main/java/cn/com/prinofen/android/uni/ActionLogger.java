package cn.com.prinofen.android.uni;

/**
 * The action statistics under the name that the uni screens use; see
 * {@link cn.com.prinofen.android.common.ActionLogger}.
 */
public class ActionLogger extends cn.com.prinofen.android.common.ActionLogger {
}
