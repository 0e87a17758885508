/*
 * Turns each relations call into an Intent carrying a per-operation action string, attaches the
 * request object as a Parcelable extra, and hands the Intent and callback to the ICoreListener
 * given at construction. Most methods first reject a null or empty request by throwing
 * IllegalArgumentException. In that case nothing reaches the listener, and the callback is not
 * invoked from here. The same string serves as the Intent action and as the extra key, so one
 * constant defines both.
 */
package com.obvalin.sdk.imps.bop.relation.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.inter.ICoreListener;
import com.obvalin.sdk.user.relations.IsRegisterRspArgs;

public class RelationsModuleImpl implements IRelationsModule
{
    /**
     * Every request goes through this listener; it is set once in the constructor and not
     * reassigned anywhere in this class.
     */
    private ICoreListener bindService;
    public RelationsModuleImpl(ICoreListener service)
    {
        bindService = service;
    }

    @Override
    public void delAddressList(DelAddressListRequestArgs requestArgs, Action<ResponseArgs> action)
    {
        // An empty ID list is refused as well as a null one. For example, a request built with the
        // default constructor and never filled still has size 0 and throws here.
        if(requestArgs == null || requestArgs.getAddressIds() == null || requestArgs.getAddressIds().size() == 0)
        {
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_DEL_CONTACTS";
        Intent intent = new Intent(process);
        intent.putExtra(process,requestArgs);
        bindService.process(intent, action);
    }
    
    @Override
    public void getAddressList(GetAddressListRequestArgs requestArgs, Action<ResponseArgs> action)
    {
        if(requestArgs == null)
        {
            // Only null is refused; an empty ID list or a count of 0 is passed through unchanged.
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_GET_CONTACTS";
        Intent intent = new Intent(process);
        intent.putExtra(process,requestArgs);
        bindService.process(intent, action);
    }
    
    @Override
    public void getRelationShip(GetRelationShipRequestArgs requestArgs, Action<ResponseArgs> action)
    {
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_GET_RELATIONSHIP_CONTACT";
        Intent intent = new Intent(process);
        intent.putExtra(process, requestArgs);
        bindService.process(intent, action);
    }

    @Override
    public void isRegister(IsRegisterRequestArgs args, Action<IsRegisterRspArgs> action)
    {
        // Checks the same three cases as delAddressList: null args, a null list, or an empty list.
        if(args == null || args.getDestIds() == null || args.getDestIds().size() == 0)
        {
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_IS_REGISTER";
        Intent intent = new Intent(process);
        intent.putExtra(process, args);
        bindService.process(intent, action);
    }

    @Override
    public void upAddressList(Action<ResponseArgs> action)
    {
        // Uploading local contacts takes no arguments, so the Intent carries only its action and
        // no extra.
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_UPLOAD_SYSTEM_CONTACT";
        Intent intent = new Intent(process);
        bindService.process(intent, action);
    }

    @Override
    public void addAddressList(UpAddressListRequestArgs requestArgs, Action<ResponseArgs> action)
    {
        if(requestArgs == null || requestArgs.getAddressList() == null || requestArgs.getAddressList().size() == 0)
        {
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_UPDATE_CONTACT";
        Intent intent = new Intent(process);
        intent.putExtra(process, requestArgs);
        bindService.process(intent, action);
    }

    @Override
    public void updateAddressList(UpAddressListRequestArgs requestArgs, Action<ResponseArgs> action)
    {
        if(requestArgs == null || requestArgs.getAddressList() == null || requestArgs.getAddressList().size() == 0)
        {
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_UPDATE_CONTACT";
        Intent intent = new Intent(process);
        intent.putExtra(process, requestArgs);
        bindService.process(intent, action);
    }

    @Override
    public void getContactStatus(GetContactStatusRequestArgs requestArgs, Action<GetContactStatusResponseArgs> action)
    {
        // The request must name at least one user; a null or empty user list throws before any
        // Intent is built.
        if(requestArgs == null || requestArgs.getUserList() == null || requestArgs.getUserList().size() == 0)
        {
            throw new IllegalArgumentException(" Invalid argument ");
        }
        
        final String process = "com.obvalin.logic.RelationsLogic.ACTION_GET_CONTACT_STATUS";
        Intent intent = new Intent(process);
        intent.putExtra(process, requestArgs);
        bindService.process(intent, action);
    }
}
