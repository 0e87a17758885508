package cn.com.prinofen;

import android.content.Intent;

/**
 * Handler for an intent.
 */
public interface IntentHandler {
    public void onHandleAction(Intent intent);
}
