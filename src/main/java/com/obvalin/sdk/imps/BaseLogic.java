/*
 * Base for logic handlers: the hooks for actions, server notifications and teardown are empty, so
 * subclasses override only those they need. A static helper asks the server for a group's file
 * credential over the socket and passes the outcome to a callback.
 */
package com.obvalin.sdk.imps;

import android.content.Intent;

import com.obvalin.sdk.common.ActionListener;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.group.GetGroupFileCredencialArgs;
import com.obvalin.sdk.group.GetGroupFileCredencialResult;
import com.obvalin.sdk.protocol.ClientInfoMap;

public abstract class BaseLogic implements ActionListener {
    public static final String EXTRA_ERROR_REASON = "com.obvalin.sdk.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON";
    public static final String EXTRA_STATUS_CODE = "com.obvalin.sdk.logic.BaseLogic.EXTRA_STATUE_CODE";

    public void onHandleAction(Intent intent, Action<?> action) {
    }

    public void onHandleNotify(final McpResponse resNotify) {
    }

    public void destroy() {
    }

    /**
     * Whenever a response arrives the callback gets a non-null result: on failure, or on success
     * with a null body, a new result carries errorCode as its status code, so callers can read the
     * outcome from the status code alone.
     */
    public static void getGroupCredencial(String groupId,final String TAG, BzLogicManager bzLogicManager, final Action<GetGroupFileCredencialResult> callback) {
        GetGroupFileCredencialArgs groupCredentialArgs = new GetGroupFileCredencialArgs();
        groupCredentialArgs.setGroupId(groupId);
        // The command is passed explicitly; McpRequest keeps a command above 0 as given instead of
        // deriving it from the args.
        bzLogicManager.sendSocketRequest(new McpRequest<GetGroupFileCredencialArgs, GetGroupFileCredencialResult>(ClientInfoMap.CMD_GET_GROUP_FILE_CREDENCIAL, groupCredentialArgs,
                new OnMcpResponse<GetGroupFileCredencialResult>() {

                    @Override
                    public void onMcpResponse(boolean isSuccess, GetGroupFileCredencialResult result, int errorCode) {
                        if (LogF.DEBUG) {
                            LogF.d(TAG, "Search PGroup : " + (isSuccess && result != null ? (result.getStatusCode() + " statusCode : " + result.getStatusCode()) : errorCode));
                        }
                        if (isSuccess && result != null) {
                            result.getStatusCode();
                        } else {
                            if (result == null) {
                                result = new GetGroupFileCredencialResult();
                            }
                            result.setStatusCode(errorCode);
                        }
                        callback.run(result);
                    }
                }));
    }
}
