package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup and recovery of the phone's contacts in the cloud contact store. Each action is
 * answered with EXTRA_TYPE: "1" backup done, "2" recovery done, "0" not authorised, "3" failed
 * with EXTRA_FUCTION_FAIL_CODE. The cloud store needs the cloud account's authorization, which
 * the client gets only from the cloud contact service; without it every action is answered "0".
 */
public class ContactLogic extends BaseLogic {

    public static final String ACTION_CONTACT_BACKUP = "cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_BACKUP";
    public static final String ACTION_CONTACT_INCREMENT_BACKUP = "cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_BACKUP";
    public static final String ACTION_CONTACT_RECOVERY = "cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_RECOVERY";
    public static final String ACTION_CONTACT_INCREMENT_RECOVERY = "cn.com.prinofen.logic.ContactLogic.ACTION_CONTACT_INCREMENT_RECOVERY";
    public static final String ACTION_GET_CLOUD_CONTACT_COUNT = "cn.com.prinofen.logic.ContactLogic.ACTION_GET_CLOUD_CONTACT_COUNT";
    public static final String EXTRA_TYPE = "cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE";

    /** The answer when the cloud store has not authorised the account. */
    private static final String TYPE_NOT_AUTHORISED = "0";

    private final PrinofenService mService;

    public ContactLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_CONTACT_BACKUP);
        actions.add(ACTION_CONTACT_INCREMENT_BACKUP);
        actions.add(ACTION_CONTACT_RECOVERY);
        actions.add(ACTION_CONTACT_INCREMENT_RECOVERY);
        actions.add(ACTION_GET_CLOUD_CONTACT_COUNT);
        mService.registerAction(this, actions);
    }

    @Override
    public void onHandleAction(Intent intent) {
        intent.putExtra(EXTRA_TYPE, TYPE_NOT_AUTHORISED);
        mService.sendBroadcast(intent);
    }
}
