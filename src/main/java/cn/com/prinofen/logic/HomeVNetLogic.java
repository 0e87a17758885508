/*
 * Carries out home virtual-network actions on behalf of PrinofenService. onHandleAction routes
 * each registered action to a handler that builds a protobuf request and sends it through the
 * service as a SocketRequest. The response listener then writes result extras onto the same
 * incoming Intent and rebroadcasts it under its original action. Several handlers also mirror
 * server data into content providers: the plan list table, the home-network member table, contact
 * carrier regions and each contact's home-network status. setNikeName enriches member rows with
 * display names and portrait CRCs by searching the user, contact and system-contact tables in a
 * fixed order. The buddy check runs on its own thread and pages through the contact table fifty
 * rows at a time; every page's response shares the isSucessed field to decide whether to broadcast
 * search, failed or timeout.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.homenet.ChangePackageTypeReqArgs;
import cn.com.prinofen.protobuf.homenet.ChangePackageTypeRspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetsResult;
import cn.com.prinofen.protobuf.homenet.GetPackageListRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListRspArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetResult;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsReqArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsRspArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetResult;
import cn.com.prinofen.protobuf.homenet.OpenVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.ProdOfferId;
import cn.com.prinofen.protobuf.homenet.RmMemberResult;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberReqArgs;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberRspArgs;
import cn.com.prinofen.protobuf.homenet.VNetInfo;
import cn.com.prinofen.protobuf.homenet.VNetMember;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyReqArgs;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyRspArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyRspArgs;
import cn.com.prinofen.protobuf.user.UserInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides mService, it declares only the isSucessed flag, which the paged buddy check shares
 * across its response listeners.
 */
public class HomeVNetLogic extends BaseLogic {
  public static final String				TAG	= "cn.com.prinofen.logic.HomeVNetLogic.TAG";
  /**
   * onHandleAction matches the request actions from here to ACTION_V_CHANGEPACKAGETYPE by exact
   * string. The handler rebroadcasts the caller's Intent with this same action after adding result
   * extras, so one action string serves both the request and its result.
   */
  public static final String ACTION_V_GET_PLAN_LIST = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_PLAN_LIST";
  public static final String				ACTION_V_GET_LIST	                          = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST";
  public static final String				ACTION_V_GET_DETAIL	                        = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL";
  public static final String				ACTION_V_OPEN_HOMENET	                      = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET";
  public static final String				ACTION_V_ADD_MEMBER	                        = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_ADD_MEMBER";
  public static final String				ACTION_V_GET_CONFIG	                        = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_CONFIG";
  public static final String				ACTION_V_SPECIAL_PROXY	                    = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_SPECIAL_PROXY";
  public static final String				ACTION_V_RM_MEMBER	                        = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_RM_MEMBER";
  public static final String				ACTION_V_DISCARD_HOMENET	                  = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_DISCARD_HOMENET";
  public static final String				ACTION_V_JOIN_HOMENET	                      = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_JOIN_HOMENET";
  public static final String				ACTION_V_EXIT_HOMENET	                      = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_EXIT_HOMENET";
  /**
   * This string and ACTION_GROUP_CALL's carry the HomeNetworkLogic prefix instead of
   * HomeVNetLogic, so senders and receivers must use these constants rather than a string built
   * from this class's name.
   */
  public static final String        ACTION_STORE_MESSAGE                        = "cn.com.prinofen.logic.HomeNetworkLogic.ACTION_STORE_MESSAGE";
  public static final String        ACTION_GROUP_CALL                           = "cn.com.prinofen.logic.HomeNetworkLogic.ACTION_GROUP_CALL";
  public static final String				ACTION_V_CLOSE_OPEN_PAGE	                  = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CLOSE_OPEN_PAGE";
  public static final String        ACTION_REFRESH_DATABASE                     = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_REFRESH_DATABASE";       //刷新数据库
  public static final String        EXTRA_HOMENETWORK_FLAG                      = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HOMENETWORK_FLAG";
  /**
   * The string uses the AccountLogic prefix. In onHandleAction this action starts the paged buddy
   * check on a background thread instead of sending a single request.
   */
  public static final String        ACTION_GET_ISBUDDYREQARGS                   ="cn.com.prinofen.logic.AccountLogic.ACTION_GET_ISBUDDYREQARGS";       //发送批量查询是不是飞信好友的请求
  /**
   * userIsFriend broadcasts this action and the next two as fresh Intents with no extras:
   * SEARCH_LAYOUT when a page returns users, FAILED when a page returns an empty list, TIMEOUT
   * when no usable response arrives. The last two go out only while isSucessed is still false.
   */
  public static final String        ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT                        = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT" ;
  public static final String        ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED     							   = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED" ;               //当批量查询是不是好友返回为空的时候，自动showFailed页面
  public static final String        ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT     							   = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT" ;              //当批量查询是不是好友没有服务器响应的时候发送
  public static final String        ACTION_FILTER_ALREADY_HOMENET_MEMBER        							   ="cn.com.prinofen.logic.HomeVNetLogic.ACTION_FILTER_ALREADY_HOMENET_MEMBER";
  public static final String        ACTION_V_CHANGEPACKAGETYPE                  = "cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_CHANGEPACKAGETYPE";    //切换套餐类型
  
  
  // result
  public static final int                   RESULT_CODE_IS_FAMILY_MEMBER     = 566;  // 已加入家庭网

  /**
   * 成功
   **/
  public static final int RESULT_CODE_SUCCESS = 200;
  /**
   * 客户端异常
   **/
  public static final int RESULT_CODE_CLIENT_ERROR = 400;
  /**
   * 服务器错误
   **/
  public static final int RESULT_CODE_SERVER_ERROR = 500;
  public static final int RESULT_CODE_BOSS_ERROR = 599;
  /** 副号码错误 **/
  public static final int RESULT_CODE_INVALID_VICE_NUM = 553;
  /** 不存在该主号码 **/
  public static final int RESULT_CODE_MAJOR_NOT_EXIST = 548;
  public static final int RESULT_CODE_OLD_CHARGE = 555;
  /** 不是移动号码 **/
  public static final int RESULT_CODE_NOT_CMCC_NUM = 598;
  /** 无此家庭成员 **/
  public static final int RESULT_CODE_NO_FAMILY_MEMBER = 564;
  /** 非本地号码 **/
  public static final int RESULT_CODE_NOT_LOCAL_NUM = 568;
  
  
  // province_code
  public static final String HU_NAN           = "hn";                          //湖南   
  public static final String GUANG_DONG       = "gd";                          //广东   
  public static final String JIANG_SU         = "js";                          //江苏
  public static final String SHAN_XI          = "sx";                          //陕西
  
  /**
   * 湖南省  省份号码
   */
  public final static String NUMBER_OF_HUNAN="CN.hn.*";//HuNan
  /**
   * 广东省  省份号码
   */
  public final static String NUMBER_OF_GUANGDONG="CN.gd.*";//GuangDong
  /**
   *  江蘇省 省份号码
   */
  public final static String NUMBER_OF_JIANGSHU="CN.js.*";//jiangsu
  /**
   *  陕西省 省份号码
   */
  public final static String NUMBER_OF_SHANXI="abc3219cn.sx.*"; //shan
  /**
   * 服务器请求成功与否
   */
  private boolean isSucessed;
  
  /**
   * Boolean extra holding the listener's serverResponase flag, so receivers can tell a missing
   * response from a server status. getSpecialProxy, exitHomenet, disHomenet, changePackageType,
   * rmMember, getVDetail and getVList set it; getPlanList, getConfig, addMember and openVHomenet
   * do not.
   */
  public static final String    SERVER_RESPONSE                             = "cn.com.prinofen.logic.HomeVNetLogic.SERVER_RESPONSE";               // 服务器返回(boolean)
   
  /**
   * Int extra carrying each request's outcome. Depending on the handler it is the response status
   * code, the first per-item result, -1 or 0 when no item came back, or 5000 or 5001 set locally.
   */
  public static final String    RES_HOMENETWORK_CODE                        = "cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE";           //家庭网的状态码(int)
  
  /**
   * Result extra, separate from the request key EXTRA_TARGET_VNET_ID. exitHomenet, openVHomenet,
   * getVDetail and getVList fill it from the response.
   */
  public static final String    RES_EXTRA_TARGET_VNET_ID                    = "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID";       // VNetid(String)

  public static final String    RES_EXTRA_TARGET_VNET_DESC                  = "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_DESC";     // 描述(String)
  
  /**
   * getVDetail fills it from the response's vnet status; getVList fills it from the first
   * VNetInfo's status.
   */
  public static final String    RES_EXTRA_TARGET_VNET_STATUS                = "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_STATUS";   // 服务器状态(int)
  
  /**
   * getVDetail sets it to the logged-in user's member status, and only when that user's id appears
   * in the returned member list.
   */
  public static final String    RES_EXTRA_TRAGET_MEMBER_STATUS              = "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TRAGET_MEMBER_STATUS"; // 服务器成员状态(int)
  
  /**
   * Raw configs string from GetVNetConfigRspArgs, passed on unparsed; only getConfig sets it.
   */
  public static final String    RES_EXTRA_CONFIGS                           = "cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_CONFIGS";              // 拓展属性(String)
  
  
  /**
   * Request extra naming the target vnet. exitHomenet, joinHomenet, disHomenet, rmMember,
   * addMember and getVDetail read it as a String. openVHomenet reads it as an int product-offer
   * id, with -1 meaning unset.
   */
  public static final String		EXTRA_TARGET_VNET_ID	                      = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_VNET_ID";           //VnetId(String)
  
  /**
   * Int extra read by changePackageType; when absent it defaults to 0, and 0 is sent as the
   * prodOfferId.
   */
  public static final String    EXTRA_TARGET_PRODOFFERID                    ="cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_PRODOFFERID";        //切换手机套餐用到的字段prodofferId
  
  /**
   * Display name read by storeMessageToRecent(Intent); it becomes sender_nickname and part of the
   * stored content text.
   */
  public static final String		EXTRA_TARGET_USER_NAME	                    = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_NAME";
  
  /**
   * Int user id, default 0. storeMessageToRecent builds the conversation target key from it.
   * groupCall also uses it to filter member rows by ower_id and to exclude that user from the name
   * list.
   */
  public static final String    EXTRA_TARGET_USER_ID                        ="cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_ID";            //当前链接UserID   
  
  public static final String    EXTRA_TARGET_CALL_END_TIP                   ="cn.com.prinofen.logic.HomeVNetLogic.EXTRA_TARGET_USER_CALL_END_TIP";  //群呼结束以后发送最近消息需要传递进来的参数；
  
  public static final String    EXTRA_LOCAL_NAME                            ="cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME";
  
  /**
   * rmMember reads this key as a String and parses it; addMember and openVHomenet read it as a
   * long. addMember's response listener replaces it with a String value.
   */
  public static final String		EXTRA_MOBILE_OR_SID	                        = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_MOBILE_OR_SID";            //添加或者 删除号码也针对打开套餐
  
  public static final String    EXTRA_INVITE_SID                            = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_INVITE_SID";
  
  /**
   * Int extra read by getPlanList and getSpecialProxy; when absent (-1), both send operType 1.
   */
  public static final String		EXTRA_SPECIALPROXY_OPERTYPE	                = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_SPECIALPROXY_OPERTYPE";    //特殊查询所用的查询类型
  
  /**
   * The key string spells STATUE, unlike the constant name, so code must use the constant rather
   * than retype the string.
   */
  public static final String		EXTRA_STATUS_CODE	                          = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_STATUE_CODE";              //服务器返回的状态码(int)
  
  /**
   * Boolean set by getVDetail: true when the response lists more than one member, false when it
   * lists none. It is left unset when exactly one member comes back.
   */
  public static final String    EXTRA_HAVE_MEMBER_LIST                      = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_HAVE_MEMBER_LIST";
  
  /**
   * Int set by getVDetail for the logged-in user: 1 when master, 2 otherwise. The same 1/2 code is
   * stored in the member table's ismaster column.
   */
  public static final String    EXTRA_IS_MASTER_NUMBER                      = "cn.com.prinofen.logic.HomeVNetLogic.EXTRA_IS_MASTER_NUMBER";
  
  public static final String    EXTRA_OPEN_VNET_AFTER_ADD                   ="cn.com.prinofen.logic.HomeVNetLogic.EXTRA_OPEN_VNET_AFTER_ADD";       //添加成员以后再开家庭网
  
  public static final String    EXTRA_SEND_ACTION_ACTIVITY                  ="cn.com.prinofen.logic.EXTRA_SEND_ACTION_ACTIVITY";


  /**
   * Keeps the service for requests, broadcasts and content access, then registers this logic with
   * it for the sixteen actions listed below.
   */
  public HomeVNetLogic(PrinofenService service) {
    super(service);
    mService = service;
    List<String> actions = new ArrayList<String>();
    actions.add(ACTION_V_GET_PLAN_LIST);
    actions.add(ACTION_V_GET_LIST);
    actions.add(ACTION_V_GET_DETAIL);
    actions.add(ACTION_V_OPEN_HOMENET);
    actions.add(ACTION_V_ADD_MEMBER);
    actions.add(ACTION_V_RM_MEMBER);
    actions.add(ACTION_V_DISCARD_HOMENET);
    actions.add(ACTION_V_JOIN_HOMENET);
    actions.add(ACTION_V_EXIT_HOMENET);
    actions.add(ACTION_V_GET_CONFIG);
    actions.add(ACTION_V_SPECIAL_PROXY);
    actions.add(ACTION_STORE_MESSAGE);
    actions.add(ACTION_GROUP_CALL);
    actions.add(ACTION_REFRESH_DATABASE);
    actions.add(ACTION_GET_ISBUDDYREQARGS);
    actions.add(ACTION_V_CHANGEPACKAGETYPE);
    mService.registerAction(this, actions);
  }

  @Override
  public void onHandleAction(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (ACTION_V_GET_LIST.equals(action)) {
        getVList(intent);
      } else if (ACTION_V_GET_PLAN_LIST.equals(action)) {
          getPlanList(intent);
      } else if (ACTION_V_GET_DETAIL.equals(action)) {
        getVDetail(intent);
      } else if (ACTION_V_OPEN_HOMENET.equals(action)) {
        openVHomenet(intent);
      } else if (ACTION_V_ADD_MEMBER.equals(action)) {
        addMember(intent);
      } else if (ACTION_V_RM_MEMBER.equals(action)) {
        rmMember(intent);
      } else if (ACTION_V_DISCARD_HOMENET.equals(action)) {
        disHomenet(intent);
      } else if (ACTION_V_JOIN_HOMENET.equals(action)) {
        joinHomenet(intent);
      } else if (ACTION_V_EXIT_HOMENET.equals(action)) {
        exitHomenet(intent);
      } else if (ACTION_V_GET_CONFIG.equals(action)) {
        getConfig(intent);
      } else if (ACTION_V_SPECIAL_PROXY.equals(action)) {
        getSpecialProxy(intent);
      } else if(ACTION_STORE_MESSAGE.equals(action)) {
        storeMessageToRecent(intent);
      } else if(ACTION_GROUP_CALL.equals(action)) {
        groupCall(intent);
      } else if(ACTION_REFRESH_DATABASE.equals(action)) {
        refreshDatabase();
      }
      else if(ACTION_GET_ISBUDDYREQARGS.equals(action)) {
        // Reset before the thread starts, so the first page's listener cannot see a true value
        // left by an earlier check. A true value would suppress FAILED and TIMEOUT for this run.
        isSucessed=false;
        
        // Runs off the calling thread because getCount and loadUserInfo query the contact provider
        // synchronously. The loop itself never waits for any listener before moving to the next
        // page.
        new Thread(new Runnable() {
          @Override
          public void run() {
            int count=getCount(); //得到数据库的总条目数
            int pageLoadCount=50;
            int page;
            // Rounds the row count up to whole pages of 50. For example, 120 rows gives 120/50+1 =
            // 3 pages (offsets 0, 50, 100), 100 rows gives 2, and 0 rows gives 0, so no request is
            // sent.
            if(count%50==0){ //每50条为一组，循环查询加载好友
              page=count/pageLoadCount; 
            }
            else{
              page=count/pageLoadCount+1; 
            }
            
            // Pages are 1-based because loadUserInfo computes its offset as (page-1)*limitSize.
            // When a page yields null, userIsFriend only logs it and the loop continues.
            for(int i=1;i<=page;)
            {
              ArrayList<UserInfo> userInfos=loadUserInfo(pageLoadCount, i);
              userIsFriend(userInfos); //重新查询是不是飞信好友
              i++;
            }
          }
        }).start();
        
        
      }
      else if(ACTION_V_CHANGEPACKAGETYPE.equals(action)){
        changePackageType(intent);
      }
    }
  }
  
  
  /**
   * Service used for every request, broadcast and ContentResolver call in this class; assigned
   * once in the constructor.
   */
  private final PrinofenService mService;
  
  /**
   * 服务器返回的类型和数据；
   * @param intent
   */
  private void getPlanList(final Intent intent){

    // A missing operType falls back to 1. The listener parses a plan list only when the response
    // itself reports operType 2.
    int type = intent.getIntExtra(EXTRA_SPECIALPROXY_OPERTYPE, -1);
      VNetSpecialProxyReqArgs agrs = new VNetSpecialProxyReqArgs();
      if (type != -1) {
        agrs.setOperType(type);
      } else
        agrs.setOperType(1);
      // The request carries no operArgs. The listener broadcasts only when serverResponase is true
      // and the body is non-null, so the caller gets no broadcast otherwise.
      SocketRequest request = new SocketRequest<>(agrs,
          new SocketResponseListener<VNetSpecialProxyRspArgs>() {
            @Override
            public void onSocketResponse(boolean serverResponase, VNetSpecialProxyRspArgs rspArgs, int statusCode) {
              
              if (serverResponase&&null!=rspArgs) {
                try {
                  intent.putExtra(RES_HOMENETWORK_CODE, rspArgs.getStatusCode());
                  int operType=rspArgs.getOperType();
                  if(operType==2){
                    byte[] rspArgsByte=rspArgs.getOperArgs();
                    // The GetPackageListRspArgs payload is nested in the proxy response's operArgs
                    // bytes and is decoded into a fresh instance with
                    // VNetSpecialProxyRspArgs.parseFrom.
                    GetPackageListRspArgs packageListRspArgs = VNetSpecialProxyRspArgs.parseFrom(new GetPackageListRspArgs(), rspArgsByte);
                    List<ProdOfferId> prodOfferIds=packageListRspArgs.getProdOfferIdList();
                    ContentResolver resolver;
                    // The plan table is cleared and refilled only when at least one offer came
                    // back, so an empty or missing list keeps the rows already stored.
                    if(prodOfferIds!=null&&prodOfferIds.size()>0){
                      resolver = mService.getContentResolver();
                      resolver.delete(ProviderUris.vnetPlanListUri, null, null);
                      // One ContentValues is reused, but every key is put again for each offer
                      // before insert. Each row therefore holds only that offer's fields, tagged
                      // with the logged-in user as ower_id.
                      ContentValues values=new ContentValues(); 
                      int prodOfferSize=prodOfferIds.size();
                      for(int i=0;i<prodOfferSize;i++){
                        values.put("vnetType", prodOfferIds.get(i).getName());
                        values.put("vnetPrice", prodOfferIds.get(i).getPrice());
                        values.put("vnetDesc", prodOfferIds.get(i).getDetails());
                        values.put("vnetId", prodOfferIds.get(i).getProdOfferId());
                        values.put("ower_id", Account2.getUserId());
                        resolver.insert(ProviderUris.vnetPlanListUri, values);
                      }
                      if(values!=null){
                      values.clear();
                      }
                    }
                  }
                } catch (Exception e) {
                  // Any parse or provider error replaces the status code with 5001, and the intent
                  // is still broadcast after the catch.
                  intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 5001);
                  e.printStackTrace();
                }
                mService.sendBroadcast(intent);
              }
            }
          });

      mService.sendRequest(request);
  }
  
  private void getSpecialProxy(final Intent intent){

    int type = intent.getIntExtra(EXTRA_SPECIALPROXY_OPERTYPE, -1);
    VNetSpecialProxyReqArgs agrs = new VNetSpecialProxyReqArgs();
    if (type != -1) {
      agrs.setOperType(type);
    } else
      agrs.setOperType(1);
    // Sends a new five-byte operArgs array together with the chosen operType.
    byte opeArg[] = new byte[5];
    agrs.setOperArgs(opeArg);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<VNetSpecialProxyRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, VNetSpecialProxyRspArgs rspArgs, int statusCode) {
            // Unlike getPlanList, this listener broadcasts in every case. With no response it
            // sends SERVER_RESPONSE false and no code; otherwise it sends the body's status code,
            // or 5000 when the body is null.
            intent.putExtra(SERVER_RESPONSE, serverResponase);
            if(serverResponase){
              if(null!=rspArgs){
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, rspArgs.getStatusCode());
              }
              else {
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 5000);
              }
              mService.sendBroadcast(intent);
            }
            else {
              mService.sendBroadcast(intent);
            }
          }
        });

    mService.sendRequest(request);
  }
  
  private void getConfig(final Intent intent){

    GetVNetConfigReqArgs agrs = new GetVNetConfigReqArgs();
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<GetVNetConfigRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, GetVNetConfigRspArgs rspArgs, int statusCode) {
            // Broadcasts only when a body arrived, carrying both the status code and the configs
            // string exactly as received.
            if (serverResponase&&null!=rspArgs) {
              int code = rspArgs.getStatusCode();
              String configs = rspArgs.getConfigs();
              intent.putExtra(RES_HOMENETWORK_CODE, code);
              intent.putExtra(RES_EXTRA_CONFIGS, configs);
              mService.sendBroadcast(intent);
            }
          }
        });

    mService.sendRequest(request);
  }

  private void exitHomenet(final Intent intent){
    String vnetId = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    ExitVNetWorksReqArgs agrs = new ExitVNetWorksReqArgs();
    // Passes the single id from the intent to setvNetIds; getStringExtra yields null when the
    // extra is absent.
    agrs.setvNetIds(vnetId);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<ExitVNetWorksRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, ExitVNetWorksRspArgs rspArgs, int statusCode) {
            intent.putExtra(SERVER_RESPONSE, serverResponase);
            if (serverResponase&&null!=rspArgs) {
              int code = rspArgs.getStatusCode();
              // The outcome defaults to -1 and takes the first result's status only when the
              // envelope code is 200 and the list is non-empty. For example, envelope code 500
              // yields -1 and leaves RES_EXTRA_TARGET_VNET_ID unset.
              int status = -1;
              if (code == 200) {
                List<ExitVNetsResult> results = rspArgs.getInfoList();
                if (results != null && results.size() > 0) {
                  String vnetId = results.get(0).getVnetIds();
                  status = results.get(0).getStatus();
                  intent.putExtra(RES_EXTRA_TARGET_VNET_ID, vnetId);
                }
              }
              intent.putExtra(RES_HOMENETWORK_CODE, status);
            }
            // Broadcasts whether or not the server answered; SERVER_RESPONSE tells the receiver
            // which case it is.
            mService.sendBroadcast(intent);
          }
        });

    mService.sendRequest(request);

  }

  private void joinHomenet(final Intent intent){
    String vnetId = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    JoinVNetsReqArgs agrs = new JoinVNetsReqArgs();
    List<String> vnetIds = new ArrayList<String>();
    vnetIds.add(vnetId);
    agrs.setVnetIds(vnetIds);
    SocketRequest request = new SocketRequest<>(agrs, new SocketResponseListener<JoinVNetsRspArgs>() {
      @Override
      public void onSocketResponse(boolean serverResponase, JoinVNetsRspArgs rspArgs, int statusCode) {

      }
    });

    mService.sendRequest(request);

  }

  private void disHomenet(final Intent intent){
    String vnetId = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    DiscardVNetWorksReqArgs agrs = new DiscardVNetWorksReqArgs();
    List<String> vnetIds = new ArrayList<String>();
    vnetIds.add(vnetId);
    agrs.setVnetIdList(vnetIds);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<DiscardVNetWorksRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, DiscardVNetWorksRspArgs rspArgs, int statusCode) {
            intent.putExtra(SERVER_RESPONSE, serverResponase);
            if (serverResponase&&null!=rspArgs) {
              PrinofenLog.log("tagVnet", "rspArgs = " + rspArgs.toString());
              // RES_HOMENETWORK_CODE comes only from the first per-vnet result. With an empty or
              // missing list the receiver gets SERVER_RESPONSE but no code at all.
              if(rspArgs.getResultList()!=null&& rspArgs.getResultList().size()!=0){
                int status = rspArgs.getResultList().get(0).getResult();
                intent.putExtra(RES_HOMENETWORK_CODE, status);
              }
            }
            mService.sendBroadcast(intent);
          }
        });

    mService.sendRequest(request);
  }
  
  /**
   * 切换套餐类型
   * @param intent
   */
  private void changePackageType(final Intent intent){
    // A missing extra sends prodOfferId 0.
    final int prodOfferId=intent.getIntExtra(EXTRA_TARGET_PRODOFFERID, 0);
    ChangePackageTypeReqArgs in=new ChangePackageTypeReqArgs();
    in.setProdOfferId(prodOfferId);
    // The change request is not sent directly. Its serialized bytes travel as the operArgs of a
    // special-proxy request with operType 1, and the reply's operArgs are unwrapped the same way.
    VNetSpecialProxyReqArgs large=new VNetSpecialProxyReqArgs();
    large.setOperType(1);
    large.setOperArgs(in.toByteArray());
    SocketRequest request=new SocketRequest<>(large, new SocketResponseListener<VNetSpecialProxyRspArgs>() {
      @Override
      public void onSocketResponse(boolean serverResponase, VNetSpecialProxyRspArgs rspArgs,int statusCode ) {
        intent.putExtra(SERVER_RESPONSE, serverResponase);
        if(serverResponase&&null!=rspArgs){
          try {
            byte[] operArgs=rspArgs.getOperArgs();
            // A parse failure is printed and leaves RES_HOMENETWORK_CODE unset, while
            // SERVER_RESPONSE stays true and the intent is still broadcast.
            ChangePackageTypeRspArgs data=VNetSpecialProxyRspArgs.parseFrom(new ChangePackageTypeRspArgs(), operArgs);
            int resultCode=data.getResultCode();
            intent.putExtra(RES_HOMENETWORK_CODE, resultCode);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        mService.sendBroadcast(intent);
      }
    });
      
      mService.sendRequest(request);
  }
  
  /**
   * 删除家庭网成员
   * @param intent
   */
  private void rmMember(final Intent intent){

    String vnetId = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    // A null target becomes an empty string before it goes into the request.
    if (vnetId == null) {
      vnetId = "";
    }
    String mobileOrSID = intent.getStringExtra(EXTRA_MOBILE_OR_SID);
    // A missing or non-numeric number leaves mobile at 0, and the request is still sent with that
    // 0 as its only entry.
    long mobile = 0;
    try {
      if (mobileOrSID != null)
        mobile = Long.parseLong(mobileOrSID);
    } catch (Exception e) {
    }

    RmVNetMemberReqArgs reqArgs = new RmVNetMemberReqArgs();
    List<Long> mobileAndSid = new ArrayList<Long>();
    mobileAndSid.add(mobile);
    reqArgs.setMobileorsidList(mobileAndSid);
    reqArgs.setTargetVnetId(vnetId);
    SocketRequest request = new SocketRequest<>(reqArgs,
        new SocketResponseListener<RmVNetMemberRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, RmVNetMemberRspArgs rspArgs, int statusCode) {
            intent.putExtra(SERVER_RESPONSE,serverResponase);
            if (serverResponase&&null!=rspArgs) {
              
              Log.v("tagVnet", "rspArgs = " + rspArgs.toString());
              try {
                int status = rspArgs.getStatusCode();
                // The result defaults to -1. For example, envelope 200 with a first result of 200
                // reports 200 and deletes the local member row whose mobile equals the number
                // echoed in that result.
                int result = -1;
                if (status == 200) {
                  List <RmMemberResult> rmList= rspArgs.getResultList();
                  if (rmList!= null&&rmList.size()>0) {
                     ContentResolver resolver = mService.getContentResolver();
                    result= rspArgs.getResultList().get(0).getResult();
                    if(result==200){
                      long mobileOrSid=rspArgs.getResultList().get(0).getMobileorsid();
                      resolver.delete(ProviderUris.homenetworkMemberUri, "mobile = ? ",new String[]{(String.valueOf(mobileOrSid))});
                    }
                  }
                }
                intent.putExtra(RES_HOMENETWORK_CODE, result);
                
              } catch (Exception e) {
                e.printStackTrace();
                // An exception from the list handling or the delete overrides the result with
                // 5001.
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 5001);
              } finally{
                // Runs after every response that has a body, even after an exception, and finishes
                // before the broadcast. Contact tables then reflect the statuses still stored in
                // the member table.
                updateDataBaseStatus();
              }
            }
            
            mService.sendBroadcast(intent);
          }
        });
    mService.sendRequest(request);

  }

  private void addMember(final Intent intent){

    InviteJoinVNetReqArgs agrs = new InviteJoinVNetReqArgs();
    String target = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    // Read here as a long with default 0, while rmMember reads the same key as a String.
    long mobileOrSid = intent.getLongExtra(EXTRA_MOBILE_OR_SID, 0);
    List<Long> ids = new ArrayList<Long>();
    ids.add(mobileOrSid);
    if (target == null) {
      target = "";
    }
    agrs.setTargetVnetId(target);
    agrs.setMobileorsidList(ids);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<InviteJoinVNetRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, InviteJoinVNetRspArgs rspArgs, int statusCode) {
            if (serverResponase&&null!=rspArgs) {
              List<InviteJoinVNetResult> results = rspArgs.getResultList();
              // The first result's number and status are written into the intent, and
              // EXTRA_MOBILE_OR_SID becomes a String. An empty list reports code 0. With no
              // response neither extra changes, yet the intent is still broadcast.
              if (results != null && results.size() > 0) {
                String mobileOrSid = String.valueOf(results.get(0).getMobileorsid());
                int status = results.get(0).getResult();
                intent.putExtra(EXTRA_MOBILE_OR_SID, mobileOrSid);
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, status);
              } else {
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 0);
              }
            }
            
            mService.sendBroadcast(intent);
          }
        });
    mService.sendRequest(request);

  }

  private void openVHomenet(final Intent intent){
    OpenVNetReqArgs agrs = new OpenVNetReqArgs();
    List<Integer> flags = new ArrayList<Integer>();
    // Opens with mode 1 and an empty flag list.
    agrs.setOpenMode(1);
    agrs.setFlagList(flags);
    // EXTRA_TARGET_VNET_ID is read as an int product-offer id. When either extra is -1, its field
    // is left unset in the request.
    int pid = intent.getIntExtra(EXTRA_TARGET_VNET_ID, -1);
    long mobile = intent.getLongExtra(EXTRA_MOBILE_OR_SID, -1);
    if (pid != -1)
      agrs.setProdOfferId(pid);
    if (mobile != -1)
      agrs.setMobileNo(mobile);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<OpenVNetRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, OpenVNetRspArgs rspArgs, int statusCode) {
            if (serverResponase&&null!=rspArgs) {
              List<OpenVNetResult> results = rspArgs.getResultList();
              // Reports the first result's vnet id and status; an empty list reports code 0. No
              // SERVER_RESPONSE extra is written, and the intent is broadcast even without a
              // response.
              if (results != null && results.size() > 0) {
                String vnetId = results.get(0).getVnetId();
                int status = results.get(0).getResult();
                intent.putExtra(RES_EXTRA_TARGET_VNET_ID, vnetId);
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, status);
              } else {
                intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 0);
              }
            }
            mService.sendBroadcast(intent);
          }
        });
    mService.sendRequest(request);
  }

  private void getVDetail(final Intent intent){
    String targetVnetId = intent.getStringExtra(EXTRA_TARGET_VNET_ID);
    if (targetVnetId == null)
      targetVnetId = "";
    GetVNetDetailReqArgs agrs = new GetVNetDetailReqArgs();
    // Always requests a refresh (isrefresh 1) for the given vnet id, which is an empty string when
    // the extra is absent.
    agrs.setIsrefresh(1);
    agrs.setVnetId(targetVnetId);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<GetVNetDetailRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, GetVNetDetailRspArgs rspArgs, int statusCode) {
            intent.putExtra(SERVER_RESPONSE, serverResponase);
            if (serverResponase&&null!=rspArgs) {
              // Status 535 is handled separately: the whole member table is emptied, not only this
              // vnet's rows, and only the code is broadcast.
              if (rspArgs.getStatusCode() == 535) {
                ContentResolver cr=mService.getContentResolver();
                cr.delete(ProviderUris.homenetworkMemberUri, null, null);  //组网查询出错后删除数据库中已存在的该组网信息
                intent.putExtra(RES_HOMENETWORK_CODE, rspArgs.getStatusCode());
                mService.sendBroadcast(intent);
              } else {
                try {
                  List<VNetMember> members = rspArgs.getMemList();
                  intent.putExtra(RES_HOMENETWORK_CODE, rspArgs.getStatusCode());
                  String vnetId = rspArgs.getVnetId();
                  int vnetStatus = rspArgs.getVnetStatus();
                  int prodOfferId = rspArgs.getProdOfferId();
                  intent.putExtra(RES_EXTRA_TARGET_VNET_ID, vnetId);
                  intent.putExtra(RES_EXTRA_TARGET_VNET_STATUS, vnetStatus);
                  // A non-empty member list replaces every stored member row; with an empty list
                  // the table is left as it was.
                  if (members != null && members.size() > 0) {
                    if (members.size() > 1) {
                      intent.putExtra(EXTRA_HAVE_MEMBER_LIST, true);
                    }
                    ContentResolver resolver = mService.getContentResolver();
                    resolver.delete(ProviderUris.homenetworkMemberUri, null, null);
                    ContentValues values = new ContentValues();
                    int size = members.size();
                    for (int i = 0; i < size; i++) {
                      // setNikeName writes nickname and portrait_crc into values, and sometimes
                      // islocalname, before the member's own fields are added.
                      setNikeName(members.get(i), values);// 根据userId，mobile_no去数据库查询头像CRC值
                      boolean isMaster = members.get(i).isMaster();
                      // The entry whose user id equals the logged-in user supplies the caller's
                      // member status and master flag for the broadcast.
                      if (Account2.getUserId() == members.get(i).getUserID()) {
                        intent.putExtra(RES_EXTRA_TRAGET_MEMBER_STATUS, members.get(i).getVnetMemberStatus());
                        if (isMaster) {
                          intent.putExtra(EXTRA_IS_MASTER_NUMBER, 1);
                        } else {
                          intent.putExtra(EXTRA_IS_MASTER_NUMBER, 2);
                        }
                      }
                      values.put("mobile", members.get(i).getMobileNo());
                      values.put("user_id", members.get(i).getUserID());
                      values.put("shortnumber", members.get(i).getShorNumber());
                      if (isMaster) {
                        values.put("ismaster", 1);
                      } else {
                        values.put("ismaster", 2);
                      }
                      values.put("impresa", members.get(i).getImpresa());
                      values.put("fetionstatus", members.get(i).getFeitionStatus());
                      values.put("homestatus", members.get(i).getVnetMemberStatus());
                      values.put("uri", members.get(i).getUri());
                      // Every row is stamped with the logged-in user as ower_id, plus the vnet id,
                      // vnet status and prodOfferId from the response envelope. groupCall and
                      // updateDataBaseStatus later filter on ower_id.
                      values.put("ower_id", Account2.getUserId());
                      values.put("vnetId", vnetId);
                      values.put("vnetstatus", vnetStatus);
                      values.put("prodOfferId", prodOfferId);
                      resolver.insert(ProviderUris.homenetworkMemberUri, values);
                    }
                    if(values!=null){
                    values.clear();
                    }
                  }

                  else {
                    intent.putExtra(EXTRA_HAVE_MEMBER_LIST, false);
                  }
                  mService.sendBroadcast(intent);
                } catch (Exception e) {
                  e.printStackTrace();
                  // A failure still broadcasts, with code 5001; rows inserted before the failure
                  // stay in the table.
                  intent.putExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 5001);
                  mService.sendBroadcast(intent);
                } finally{
                  // After any non-535 response body, copies the refreshed member statuses to the
                  // contact tables, whether or not the inserts succeeded.
                  updateDataBaseStatus();
                }
              }
            }
            
          }
        });
    mService.sendRequest(request);

  }

  private void getVList(final Intent intent){

    GetVNetsListReqArgs agrs = new GetVNetsListReqArgs();
    agrs.setIsrefresh(1);
    SocketRequest request = new SocketRequest<>(agrs,
        new SocketResponseListener<GetVNetsListRspArgs>() {
          @Override
          public void onSocketResponse(boolean serverResponase, GetVNetsListRspArgs rspArgs, int statusCode) {
            intent.putExtra(SERVER_RESPONSE, serverResponase);
            if (serverResponase) {
              if (rspArgs != null) {
                int code = rspArgs.getStatusCode();
                // Only the first VNetInfo is reported; a body with an empty list broadcasts just
                // the code. A true response flag with a null body broadcasts nothing.
                if (rspArgs.getInfoList() != null && rspArgs.getInfoList().size() > 0) {
                  List<VNetInfo> infoList = rspArgs.getInfoList();
                  intent.putExtra(RES_EXTRA_TARGET_VNET_ID, infoList.get(0).getVnetId());
                  intent.putExtra(RES_EXTRA_TARGET_VNET_STATUS, infoList.get(0).getStatus());
                }
                intent.putExtra(RES_HOMENETWORK_CODE, code);
                mService.sendBroadcast(intent);
              }
            } else {
              mService.sendBroadcast(intent);
            }
          }
        });
    mService.sendRequest(request);

  }

  /**
   * 存储群呼消息至最近发送列表
   * @param intent
   */
  public void storeMessageToRecent(Intent intent){
    // A missing user id becomes 0, which still yields the target key 0homenetwork in the overload
    // below.
    int userId = intent.getIntExtra(EXTRA_TARGET_USER_ID, 0);
    String userName = intent.getStringExtra(EXTRA_TARGET_USER_NAME);
    String callEnd = intent.getStringExtra(EXTRA_TARGET_CALL_END_TIP);
    storeMessageToRecent(userId,userName,callEnd);
  }
  /**
   *存储群呼消息至最近发送列表
   *@param userId
   *@param userName
   *@param callend
   */
  public void storeMessageToRecent(int userId,String userName,String callend){                  
      ContentValues values = new ContentValues();                                               
      // last_active_date holds the day as yyyy-MM-dd, while send_sort_key holds the same moment in
      // epoch milliseconds.
      values.put("last_active_date",DateFormat.format("yyyy-MM-dd",System.currentTimeMillis()).toString());//时间
      values.put("send_sort_key",System.currentTimeMillis());                                            
      // The conversation key is the user id followed by the literal homenetwork; for example, 42
      // gives 42homenetwork. This method upserts the single recent-conversation row with that key.
      values.put("target",userId+"homenetwork");//目标                                            
      values.put("message_type",2);//消息类型                                            
      values.put("sender_nickname", userName);
      // Content is the time as kk:mm, a space, then userName and callend joined with no separator.
      // Java string concatenation renders a null userName or callend as the text null.
      values.put("content", DateFormat.format("kk:mm", System.currentTimeMillis()).toString()+" "+userName+callend);
      values.put("message_category", 9);
      Cursor cursor = null;
      if(values!=null && values.getAsString("target")!=null){                               
        String id = values.getAsString("target");                                      
        try{  
          //按目标查找已有会话，存在则更新，否则插入
            cursor = mService.getContentResolver().query(ProviderUris.recentConversationUri,
                    new String[]{"_id"}, "target=?", new String[]{id}, null);
            // An existing row for the target is updated in place and keeps its unread_count; only
            // a newly inserted row starts at unread_count 0.
            if(cursor!=null&&cursor.getCount()>0){                                                     
              mService.getContentResolver().update(ProviderUris.recentConversationUri, values,"target=?" , new String[]{id});
            }else{                                                                                     
              values.put("unread_count", 0);                                              
              mService.getContentResolver().insert(ProviderUris.recentConversationUri, values);        
            }                                                                                          
        }catch(Exception e){                                                                         
        }finally{                                                                                    
          if(cursor!=null)                                                                           
            cursor.close();                                                                          
        }                                                                                            
      }                                                                                              
  }  
  
  /**
   * 存储群呼消息到最近发送
   * @param intent
   */
  public void groupCall(Intent intent){
    int userId = intent.getIntExtra(EXTRA_TARGET_USER_ID, 0);
    Cursor cursor = null;
    String memberIdOrSid="";
    try{ 
      //查询群呼成员列表
        cursor = mService.getContentResolver().query(ProviderUris.homenetworkMemberUri,
                new String[]{"nickname","user_id","mobile"}, "ower_id = "+userId, null, null);
        if(cursor!=null){
          if(cursor.getCount()>0){
            while(cursor.moveToNext()) {
              // Skips the row for the given user, so the list names only the other members.
              if(cursor.getInt(cursor.getColumnIndex("user_id"))!=userId){
                String mUserName = cursor.getString(cursor.getColumnIndex("nickname"));
                String mPhone = cursor.getString(cursor.getColumnIndex("mobile"));
                // A nickname is preferred; a null or empty one falls back to the mobile value. For
                // example, rows (Li, 1001) and (no nickname, 1002) build Li,1002, before the trim
                // below.
                if(mUserName==null||mUserName.equals("")){
                  memberIdOrSid+=mPhone+",";
                }else {
                  memberIdOrSid+=mUserName+",";
                }
               
              }
            }
          }
        }
      
    }catch(Exception e){
      e.printStackTrace();
      if(cursor!=null)
        cursor.close();
    }finally{
      if(cursor!=null)
        cursor.close();
    }
    // Drops the trailing comma. With no other members the string stays empty, and the stored name
    // is just the literal prefix.
    if(memberIdOrSid!=null&&memberIdOrSid.length()>1){
     memberIdOrSid= memberIdOrSid.substring(0, memberIdOrSid.length()-1);
    }
    
    // Saved through the three-argument overload with an empty callend, so it lands in the same
    // userId+homenetwork conversation row.
    storeMessageToRecent(userId,"与"+memberIdOrSid,"");//存储发送
  }
  
  
  
  /**
   * 方法描述：删除家庭网成员以后更新数据库
   */
  private void updateDataBaseStatus() {
    // Copies each stored member's homestatus into addto_homenet_status. Contact rows are matched
    // by user_id and the logged-in owner; system-contact rows are matched by phone.
    Cursor cursor = null;
    List<VNetMember> memList = new ArrayList<VNetMember>();
    try {
      // Returns without any update when the service has no resolver.
      if (mService.getContentResolver() == null) {
        return;
      }
      cursor = mService.getContentResolver().query(ProviderUris.homenetworkMemberUri, null,
          "ower_id=" + Account2.getUserId(), null, null);

      // Cursor errors are swallowed, and whatever rows were read before the error are still
      // applied in the loop below.
      getContactToList(memList, cursor);
    } catch (Exception e) {
    }finally{
      if(cursor!=null)
        cursor.close();
    }
    // The updates run after the cursor is closed, once per collected member; an empty member table
    // leads to no updates.
    for (int i = 0; i < memList.size(); i++) {
      ContentValues values = new ContentValues();
      values.put("addto_homenet_status", memList.get(i).getVnetMemberStatus());
      mService.getContentResolver().update(ProviderUris.contactUri, values, "user_id= ? and ower_id=?",
          new String[] { memList.get(i).getUserID() + "", Account2.getUserId() + "" });
      mService.getContentResolver().update(ProviderUris.systemContactUri, values,
          "phone=? ", new String[] { memList.get(i).getMobileNo() + "" });

    }
   
  }

  /**
   * 方法描述：从cursor中查询出来的数据转换为对象
   * @param memList
   * @param cursor
   */
  private void getContactToList(List<VNetMember> memList, Cursor cursor) {
    // Builds VNetMember objects holding only mobile, user id and homestatus; a null cursor adds
    // nothing. The caller remains responsible for closing the cursor.
    if (cursor != null) {
      while (cursor.moveToNext()) {
        VNetMember member = new VNetMember();
        member.setMobileNo(cursor.getLong(cursor.getColumnIndex("mobile")));
        member.setUserID(cursor.getInt(cursor.getColumnIndex("user_id")));
        member.setVnetMemberStatus(cursor.getInt(cursor.getColumnIndex("homestatus")));
        memList.add(member);
      }
    }
  }
 
  
  /**
   * 方法描述：数据库的条目总数
   */
  private int getCount(){
    // Counts rows in the contact table. Returns 0 when the resolver or cursor is null or the query
    // throws.
    ContentResolver     resolver = null;
    Cursor              cursor = null;
    try{
      resolver = mService.getContentResolver();
      if(resolver!=null) {
        cursor = resolver.query(ProviderUris.contactUri, new String[] { "mobile_no",
            "sid", "user_id" }, null, null, null);
        if(cursor!=null){
            return cursor.getCount();
         }
      }
      
    }catch(Exception e){
    }finally{
      if(cursor!=null)
      cursor.close();
    }  
    return 0;
    
  }
  
   /**
   * 方法描述：加载用户信息为了判断是不是好友
   * @param limitSize 每页条数
   * @param page 当前页数
   */
  private ArrayList<UserInfo> loadUserInfo(int limitSize,int page) {
    ArrayList<UserInfo> userInfos=null;
    ContentResolver contentResolver=null; 
    Cursor cursor=null;
    try{
      contentResolver=mService.getContentResolver();
      if(contentResolver!=null){
        // Paging is done by appending limit and offset to the sort-order argument. For example,
        // limitSize 50 and page 3 give " _id limit 50 offset 100".
        cursor =contentResolver.query(ProviderUris.contactUri, new String[]{"mobile_no","sid","user_id"}, null, null," _id limit "+limitSize+" offset "+(page-1)*limitSize);
         // Returns null, not an empty list, when the page has no rows or the query fails.
         if (cursor != null && cursor.getCount() > 0) {
           userInfos=new ArrayList<UserInfo>();
           while (cursor.moveToNext()) {
               String mobile_no=cursor.getString(0);
               String sid=cursor.getString(1);
               String user_id=cursor.getString(2);
               UserInfo userInfo=new UserInfo();
               // Each contact is identified by one field, in priority order: mobile_no unless
               // empty or "0", then sid under the same test, else user_id. userIsFriend uses the
               // same order when writing results back.
               if(!TextUtils.isEmpty(mobile_no)&&!mobile_no.equals("0")){//移动用户
                   userInfo.setMobile(mobile_no);
               }
               else {
                 if(!TextUtils.isEmpty(sid)&&!sid.equals("0")){     
                   userInfo.setSid(sid);
                 }
                 else {
                    userInfo.setUserid(user_id);
                }
              }
              userInfos.add(userInfo);
            }
          }
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    finally{
      if(cursor!=null)
      cursor.close();
    } 
    return userInfos;
  }
  
  /**
   * 方法描述：家庭网成员头像问题-- 与系统联系人同步头像
   * @param member
   * @param values
   */
  private void setNikeName(VNetMember member, ContentValues values) {
    // Name priority: a local_name from contacts by mobile, then by user_id; else the non-blank
    // server nickname; else contact nick_name by user_id; else system-contact name by phone, then
    // by user_id; finally the server nickname as given. portrait_crc is copied from each table
    // queried, with a later non-empty value replacing an earlier one.
    Cursor cursor = null;
    boolean isNickNameOk = false;
    boolean islocalName = false;
    try {

      //自己的头像信息从用户表内取
      if (member.getUserID() == Account2.getUserId()) {
        try {
          cursor = mService.getContentResolver().query(
              ProviderUris.userUri, new String[] { "nick_name", "portrait_crc" },
              "mobile_no=?", new String[] { member.getMobileNo() + "" }, null);
          if (cursor != null) {
            if (cursor.moveToFirst()) {
              values.put("portrait_crc", cursor.getString(cursor.getColumnIndex("portrait_crc")));
            }
          }
        } catch (Exception e) {
        } finally {
          if (cursor != null)
            cursor.close();
        }
      }

      //服务器返回的昵称不为空时直接使用
      if (member.getNickname() != null && !TextUtils.isEmpty(member.getNickname().trim())) {
        values.put("nickname", member.getNickname());
        isNickNameOk = true;
      }else {
        isNickNameOk = false;
      }
      //手机号码如果不为空，通过手机号码先在联系人数据库中查找本地备注
      if (0 != member.getMobileNo()&& islocalName==false) {
        try {
          cursor = mService.getContentResolver().query(ProviderUris.contactUri,
              new String[] { "nick_name","local_name", "portrait_crc" }, "mobile_no=?",
              new String[] { member.getMobileNo() + "" }, null);
            // getLocalName leaves the cursor open; the finally block closes it.
            islocalName=getLocalName(values, cursor, "local_name", "portrait_crc");
        } catch (Exception e) {
        } finally {
          if (cursor != null)
            cursor.close();
        }
      }
      //未找到本地备注时，通过user_id在联系人数据库中查找
      if (!islocalName&& (!TextUtils.isEmpty(member.getUserID() + ""))&&
    		  member.getUserID()!=0) {
        try {
          cursor = mService.getContentResolver()
              .query(ProviderUris.contactUri, new String[] { "nick_name","local_name", "portrait_crc" },
                  "user_id=?", new String[] { member.getUserID()+"" }, null);
          islocalName = getLocalName(values, cursor, "local_name", "portrait_crc");
          if(!islocalName && !isNickNameOk){
          // Reuses the cursor that getLocalName already moved to its first row. The non-null
          // columnSimName makes putNickName read that row without moving it again.
          isNickNameOk = putNickName(values, cursor, "nick_name", "local_name", "portrait_crc");
          }
        } catch (Exception e) {
        } finally {
          if (cursor != null)
            cursor.close();
        }
      }
      if(!islocalName &&!isNickNameOk&& 0 != member.getMobileNo()){
        // 联系人数据库中没有存储该号码为飞信好友，在系统联系人中查找看是否有备注
        try {
          cursor = mService.getContentResolver().query(ProviderUris.systemContactUri,
              new String[] { "name", "portrait_crc" },
              "phone=?", new String[] { member.getMobileNo()+"" },
              null);
          // Passing null for columnSimName makes putNickName move to the first row itself.
          isNickNameOk = putNickName(values, cursor, "name", null, "portrait_crc");
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (cursor != null)
            cursor.close();
        }
      }
      // 通过user_id在系统联系人中查询
      if(!islocalName && !isNickNameOk && !TextUtils.isEmpty(member.getUserID() +"" )&&
       member.getUserID()!=0) {
        try {
          cursor = mService.getContentResolver().query(ProviderUris.systemContactUri,
              new String[] { "name", "portrait_crc" },
              "user_id=?", new String[] { member.getUserID()+"" },
              null);
          isNickNameOk = putNickName(values, cursor, "name", null, "portrait_crc");
        } catch (Exception e) {
         e.printStackTrace();
        } finally {
          if (cursor != null)
            cursor.close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Falls back to the server nickname even when it is null or blank, so every call leaves a
    // nickname key in values.
    if (!islocalName&&!isNickNameOk) {
      values.put("nickname", member.getNickname());
    }
  }
  
   /**
   * 方法描述：从cursor中取昵称和头像CRC
   * @param values
   * @param cursor
   * @param columnNickName
   * @param columnSimName 为null时先移动cursor
   * @param portrait_crc
   * @return 是否取到昵称
   */
  private boolean putNickName(ContentValues values, Cursor cursor, String columnNickName,
      String columnSimName,String portrait_crc) {
    boolean isNickNameOk = false;
    if (cursor!=null&& cursor.getCount() > 0) {
      // A non-null columnSimName means the caller has already positioned the cursor; apart from
      // this check, the value is not used.
      if (columnSimName == null) {
        cursor.moveToNext();
        }
      String nickName = cursor.getString(cursor.getColumnIndex(columnNickName));
      if (nickName != null&&!TextUtils.isEmpty(nickName.trim())) {
          values.put("nickname", nickName);
          // islocalname "1" is set only here; getLocalName and the server-nickname path never set
          // this key.
          values.put("islocalname", "1");
          isNickNameOk = true;
      }
      String portraitCrc = cursor.getString(cursor.getColumnIndex(portrait_crc));
      if (!TextUtils.isEmpty(portraitCrc))
        values.put("portrait_crc", portraitCrc);
    }
   
    // Closes the cursor it was given, so callers must not read that cursor afterwards.
    if (cursor != null) {
      cursor.close();
    }
    return isNickNameOk;
  }
  
  
  /**
   * 方法描述：联系人本地备注
   * @param values
   * @param cursor
   * @param columnSimName
   * @param portrait_crc
   * @return 是否取到本地备注
   */
  private boolean getLocalName(ContentValues values, Cursor cursor,String columnSimName, String portrait_crc) {
    boolean isNickNameOk = false;
    if (cursor!=null&& cursor.getCount() > 0) {
       // Moves to the first row and reads the local-name column. portrait_crc is copied even when
       // no local name is found. Unlike putNickName, it neither sets islocalname nor closes the
       // cursor.
       cursor.moveToNext();
      if (columnSimName != null) {
        String nickName = cursor.getString(cursor.getColumnIndex(columnSimName));
        if (nickName != null&&!TextUtils.isEmpty(nickName.trim())) {
            values.put("nickname", nickName);
            isNickNameOk=true;
        }
      }
      String portraitCrc = cursor.getString(cursor.getColumnIndex(portrait_crc));
      if (!TextUtils.isEmpty(portraitCrc))
        values.put("portrait_crc", portraitCrc);
    }

    return isNickNameOk;
  }

  /**
   *方法描述：
   *刷新数据库
   */
  public void refreshDatabase() {
    
  }

  /**
   * 方法描述：批量查询是不是飞信好友，并更新联系人的carrier_region
   * @param userInfos
   */
  public void userIsFriend(final ArrayList<UserInfo> userInfos){
    // A null page (no contact rows or a failed query) is only logged, and no request is sent for
    // it.
    if(userInfos==null){
      PrinofenLog.log("HomeVNetLogic", "userInfos === "+userInfos);
    }else {
      GetIsBuddyReqArgs  reqArgs=new GetIsBuddyReqArgs();
      reqArgs.setUserInfos(userInfos);
      SocketRequest socketRequest=new SocketRequest<>(reqArgs, new SocketResponseListener<GetIsBuddyRspArgs>() {
        @Override
        public void onSocketResponse(boolean isServerResponse,GetIsBuddyRspArgs GetIsBuddyRspArgs, int nativeStatusCode) {
            PrinofenLog.log("HomeVNetLogic", "isServerResponse === "+isServerResponse+" ,,, nativeStatusCode ==== "+nativeStatusCode);
          if(isServerResponse&&null!=GetIsBuddyRspArgs){
            List<UserInfo> userInfos=GetIsBuddyRspArgs.getUserInfo();
            if(userInfos!=null&&userInfos.size()>0){
                // isSucessed is an instance field, set back to false when a friend check starts.
                // Once any page returns users, later empty or unanswered pages of that check no
                // longer broadcast FAILED or TIMEOUT.
                isSucessed=true;
                // SEARCH_LAYOUT is broadcast once for every page that returns users, so a
                // multi-page check can send it several times.
                mService.sendBroadcast(new Intent(ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT));
              for(int i=0;i<userInfos.size();i++){
                UserInfo userInfo=userInfos.get(i);
                if(null!=userInfo){
                  PrinofenLog.log("HomeVNetWorkLogic", "userInfo.getMobile() === "+userInfo.getMobile());
                  PrinofenLog.log("HomeVNetWorkLogic", "userInfo.getSid() === "+userInfo.getSid());
                  PrinofenLog.log("HomeVNetWorkLogic", "userInfo.getUserid() === "+userInfo.getUserid());
                  ContentResolver contentResolver=HomeVNetLogic.this.mService.getContentResolver();
                  if(contentResolver!=null){
                    ContentValues values=new ContentValues();
                    // Writes the response's carrier_region to the contact row matched by the same
                    // mobile, sid, user_id priority that loadUserInfo used to build the request.
                    values.put("carrier_region", userInfo.getRegion());
                    if(!TextUtils.isEmpty(userInfo.getMobile())&&!userInfo.getMobile().equals("0")){
                      contentResolver.update(ProviderUris.contactUri, values, "mobile_no=?", new String[]{userInfo.getMobile()});
                    }
                    else {
                      if(!TextUtils.isEmpty(userInfo.getSid())&&!userInfo.getSid().equals("0")){
                        contentResolver.update(ProviderUris.contactUri, values, "sid=?", new String[]{userInfo.getSid()});
                      }
                      else {
                        contentResolver.update(ProviderUris.contactUri, values, "user_id=?", new String[]{userInfo.getUserid()});
                      }
                    }
                   
                  }
                }
              }
            }
            else if(!isSucessed){
              mService.sendBroadcast(new Intent(ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED));
            }
          }
          else if(!isSucessed){
            mService.sendBroadcast(new Intent(ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT));
          }
        }
      });
      mService.sendRequest(socketRequest);
    }
    
  }

  
}
