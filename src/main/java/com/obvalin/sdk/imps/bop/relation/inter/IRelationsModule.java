package com.obvalin.sdk.imps.bop.relation.inter;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.user.relations.IsRegisterRspArgs;

/**
  好友管理模块对外接口
*/
public interface IRelationsModule
{
    /**
     * 功能：删除联系人
     * @param requestArgs
     *  DelAddressListRequestArgs
     * @param action
     *  Action<ResponseArgs>
     */
    void delAddressList(DelAddressListRequestArgs requestArgs,Action<ResponseArgs> action);
    
    /**
     * 功能：获取联系人列表
     * @param requestArgs
     *      GetAddressListRequestArgs
     * @param action
     *      Action<ResponseArgs>
     */
    void getAddressList(GetAddressListRequestArgs requestArgs,Action<ResponseArgs> action);
    
    /**
     * 功能：获取云端联系人关系
     * @param requestArgs
     *      GetRelationShipRequestArgs
     * @param action
     *      Action<ResponseArgs>
     */
    void getRelationShip(GetRelationShipRequestArgs requestArgs,Action<ResponseArgs> action);
    
    /**
     * 功能：到服务器检查指定号码是否已注册
     * @param args
     *      IsRegisterRequestArgs
     * @param action
     *      Action<IsRegisterRspArgs>
     */
    void isRegister(IsRegisterRequestArgs args,Action<IsRegisterRspArgs> action);
    
    /**
     * 功能：上传本地联系人到云端
     * @param action
     *  Action<ResponseArgs>
     */
    void upAddressList(Action<ResponseArgs> action);
    
    /**
     * 功能：新建联系人
     * @param requestArgs
     *  UpAddressListRequestArgs
     * @param action
     *  Action<ResponseArgs>
     */
    void addAddressList(UpAddressListRequestArgs requestArgs,Action<ResponseArgs> action);
    
    /**
     * 功能：更新联系人 
     * @param requestArgs
     *  UpAddressListRequestArgs
     * @param action
     *  Action<ResponseArgs>
     */
    void updateAddressList(UpAddressListRequestArgs requestArgs,Action<ResponseArgs> action);
    
    /**
     * @功能：获取好友在线状态
     * @param requestArgs
     *  GetContactStatusRequestArgs
     * @param action
     * Action<GetContactStatusResponseArgs> 
     */
    void getContactStatus(GetContactStatusRequestArgs requestArgs,Action<GetContactStatusResponseArgs> action);
}
