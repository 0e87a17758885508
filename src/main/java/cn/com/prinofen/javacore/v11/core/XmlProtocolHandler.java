/*
 * Turns parsed XML replies from the server into results on a Request and into entries in the core
 * module's data store. handleXml removes CRLF pairs from the raw text, parses it with
 * Utility.parseXml, and hands the tree to handleXmlNode, which picks a handler from the request's
 * type rather than from the XML itself. Each handler reads attributes and child text, writes what
 * it keeps through m_coreModule.putData, and reports an outcome with request.setResponse, using
 * 200 for success, 500 for missing or unparseable data, or a numeric error-code sent by the
 * server. The core module is the only state the handlers share.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.AmsData;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.SecurityCode;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * Handlers are private and reached only through handleXml, except handleSSIC2, which is public and
 * can be called with an already parsed node.
 */
public class XmlProtocolHandler {
  /**
   * Store, logger and session helper for every handler; the constructor guarantees it is never
   * null.
   */
  private final CoreModule m_coreModule;

  protected XmlProtocolHandler(CoreModule cm) {
    if (cm == null) {
      // A core module instance is required.
      throw new IllegalArgumentException("Need core module instance!");
    } else {
      m_coreModule = cm;
    }
  }

  /**
   * Any exception from stripping, parsing or handling is logged through the core module and not
   * rethrown, so callers learn the outcome only from what the handler put on the request.
   */
  protected void handleXml(String source, Request request) {
    int org = 0;
    try {
      // Strip all CRLF sequences before parsing.
      while (true) {
        // Each pass finds the next CRLF from org and rebuilds the string without those two
        // characters; a lone "\r" or "\n" is left in place.
        int index = source.indexOf("\r\n", org);
        if (index == -1) {
          break;
        } else {
          source = new StringBuffer().append(source.substring(0,index))
                    .append(source.substring(index+2)).toString();
          // org stays at index because the character after the removed pair now sits there, so
          // adjacent pairs are still caught: "a\r\n\r\nb" finds index 1, becomes "a\r\nb", finds
          // index 1 again, and ends as "ab".
          org = index;
        }
      }
      // Parsing happens only after stripping, so the parser never sees CRLF pairs.
      XmlNode xn = Utility.parseXml(source);
      handleXmlNode(xn, request);
    } catch (Exception e) {
      m_coreModule.log(this.getClass(), e);
    }
  }

  /**
   * The branch depends only on request.getType(), so a reply is read with the handler for the
   * request that was sent, whatever its root element is.
   */
  private void handleXmlNode(XmlNode xn, Request request) {
    int svrMsgType = request.getType();
    switch (svrMsgType) {
      case Constants.REQ_GET_NAV_CONFIG:
        handleNAVConfig(xn, request); break;
      case Constants.REQ_REG_IIC:
        handleRegIIC(xn, request); break;
      case Constants.REQ_GET_SSIC:
        handleSSIC(xn, request); break;
      case Constants.REQ_GET_AMS:
        handleAmsConfig(xn, request); break;
      case Constants.REQ_GET_CLUSTER_CATEGORY:
        handelClusterCategory(xn, request);
        break;
      case Constants.REQ_GET_GENERAL_INFO:
        handleGeneralInfo(xn, request);
        break;
      case Constants.REQ_GET_CODE:
        handleSecurityCode(xn, request);
        break;
      case Constants.REQ_GET_SSIC2:
        handleSSIC2(xn,request);
        break;
      case Constants.REQ_GET_RECOMMEND_FRIENDS:
        handleGetRecommendFriends(xn, request);
        break;
      // An unknown request type is only logged; no response is set on the request.
      default:
        m_coreModule.log(this.getClass(), "Unrecognized server message type!");
        break;
    }
  }

  
  /**
   * Builds one Contact per child node from the uid, type, sid, name and friendcount attributes, in
   * document order.
   */
  private void handleGetRecommendFriends(XmlNode xn, Request request) {
    Contact[] recommendFriends = null;
    if(xn!=null){
      XmlNode[] buddies = xn.getChildNodes();
      if(buddies!=null && buddies.length>0){
        // The array is sized to the child count, so every slot is filled in the loop below.
        recommendFriends = new Contact[buddies.length];
        for (int i = 0; i < buddies.length; i++) {
          recommendFriends[i] = new Contact(buddies[i].getProperty("uid"));
          recommendFriends[i].setRecommendType(buddies[i].getProperty("type"));
          recommendFriends[i].setPrinofenId(buddies[i].getProperty("sid"));
          recommendFriends[i].setNickname(buddies[i].getProperty("name"));
          recommendFriends[i].setRecommendFriendCount(buddies[i].getProperty("friendcount"));
        }
      }
    }
    // Always answers 200; with a null node or no children the payload is a null array rather than
    // an empty one.
    request.setResponse(200,recommendFriends);
  }



  /**
   * The NAV config retrieved.
   * @param xn XmlNode instance parsed from incoming xml.
   * @param request Request instance indicates the request.
   */
  private void handleNAVConfig(XmlNode xn, Request request) {
    // Any exception in the steps below, such as a non-numeric login_access or user-status, ends in
    // the catch at the bottom with a 500 response.
    try {
      if ((xn != null)&&("config".equals(xn.getType()))) {
        // With no login_access parameter the number is taken from the reply, as in case 1.
        int loginAccess = 1;//the defaultvalue
        if (request.getParameter("login_access") != null) {
        	String access = request.getParameter("login_access").toString();
        	loginAccess = Integer.parseInt(access);
        }
        String mobileNumber = "";
        String oldMobileNumber = "";
        // Access 1 reads the number from the mobile-no attribute, and access 3 reuses the number
        // already in the user properties. Any other value leaves it empty, which skips the change
        // check below and stores an empty number.
        switch (loginAccess) {
          case 1:
            mobileNumber = xn.getProperty("mobile-no");
            break;
          case 3:
        	mobileNumber = m_coreModule.getUserProperties().getMobileNumber();
            break;
          default:break;
        }
        // The previously stored number is the baseline for deciding whether the user has changed.
        BaseDataElement number = m_coreModule.getData(Constants.CONFIG_CFG_MOBILE_NUMBER, 10);
        if(number != null){
        	oldMobileNumber = ((ConfigElement)number).getValue();
        }
        // A reset needs both numbers to be non-empty and different: stored "A" with incoming "B"
        // wipes the store, while an empty stored number on first use falls to the normal path.
        if (mobileNumber != null && !"".equals(mobileNumber) && 
        		oldMobileNumber != null && !"".equals(oldMobileNumber) && !oldMobileNumber.equals(mobileNumber)) {
          m_coreModule.log(this.getClass(), "User mobile number changed!");
          // The user mobile number changed, so the system data should be
          // cleared.
          /**
           * @description The NAV server address should be reserved.
           */
          ConfigElement serverAdd = (ConfigElement)m_coreModule.getData(Constants.CONFIG_NAV_SERVER_ADDRESS, 10);
          String parameter =(String)request.getParameter("client_type");
          // serverAdd was read before this wipe; reading it afterwards would give nothing to put
          // back.
          m_coreModule.removeAllData();
          // The fresh user properties keep only the new number and status 102; the rest of the
          // reply is not processed on this path.
          UserProperties up=new UserProperties("");
          up.setMobileNumber(mobileNumber);
          up.setUserStatus(102);
          m_coreModule.putData(up, 9);
          /**
           * @description Put NAV server address back.
           */
          m_coreModule.putData(serverAdd,10);
          // The reset path answers 200 without storing carrier, servers, parameters or credentials
          // from this reply.
          request.setResponse(200, null);
        } else {
          // Normal path: carrier and number are stored every time, while each later section is
          // written only when its version attribute differs from the one stored.
          String system_carrier = xn.getProperty("carrier");
          m_coreModule.putData(new ConfigElement(Constants.CONFIG_CFG_CARRIER, 
                system_carrier), 10);
          m_coreModule.putData(new ConfigElement(Constants.CONFIG_CFG_MOBILE_NUMBER,
                  mobileNumber), 10);
          // The user properties keep their old number when this one is empty, although the config
          // entry above is overwritten with it.
          if (!Utility.isEmpty(mobileNumber)) {
              m_coreModule.getUserProperties().setMobileNumber(mobileNumber);
          }
          /** The servers config retrieved */
          XmlNode serversNode = xn.popNode("servers"); 
          if (serversNode != null) {
            // process "get-pic-code-url" node
            String picCodeUrl = serversNode.getChildText("get-pic-code-url");
            // Check the version
            String serversVersion = serversNode.getProperty("version");
            String oldversion = "";
            BaseDataElement server = m_coreModule.getData(Constants.CONFIG_NAV_SERVERS_VERSION, 10);
            if(server  != null){
            	oldversion = ((ConfigElement)server).getValue();
            }
            // Stored "5" with incoming "5" skips the whole block; "6" rewrites every server entry.
            // A missing version attribute gives null, which never equals the stored string, so the
            // block is rewritten on every reply.
            if (!oldversion.equals(serversVersion)) {
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_GET_PIC_CODE_URL,
                      picCodeUrl), 10);
              
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_SMARTPHONE_ADAPTER,
                      serversNode.getChildText("smartphone-adapter")),
                      10);              
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_WAP_PRINOFEN_URL,
                      serversNode.getChildText("wap-prinofen-url")),
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_ZWS_URL,
                      serversNode.getChildText("zws-url")),
                      10);              
              m_coreModule.putData(
                      new ConfigElement(Constants.CONFIG_SVR_WAP_WEATHER_URL, 
                            serversNode.getChildText("wap-weather-url")), 
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_SUB_SERVICE, 
                      serversNode.getChildText("sub-service")), 
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_GET_GENERAL_INFO, 
                      serversNode.getChildText("get-general-info")), 
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_GROUP_CATEGORY, 
                      serversNode.getChildText("group-category")), 
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_GET_SET_PORTRAIT,
                      serversNode.getChildText("portrait-url")),
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVR_GET_SET_GROUP_PORTRAIT,
                      serversNode.getChildText("get-group-portrait")
                      ), 10);
              m_coreModule.putData(
                      new ConfigElement(
                              Constants.CONFIG_SVR_UPLOAD_SHARE_CONTENT,
                              serversNode
                                      .getChildText("upload-share-content")),
                      10);
              m_coreModule.putData(
                      new ConfigElement(
                              Constants.CONFIG_SVR_SET_PERSONAL_INFO,
                              serversNode
                                      .getChildText("set-personal-info")),
                      10);
              m_coreModule.putData(
                      new ConfigElement(
                              Constants.CONFIG_SVR_SYNCML_SERVER,
                              serversNode
                                      .getChildText("syncml-server")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_GET_ADDRESSBOOK_CONFIG,
                      serversNode
                              .getChildText("get-addressbook-config")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_SET_ADDRESSBOOK_INFO,
                      serversNode
                              .getChildText("set-addressbook-info")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_GET_ADDRESSBOOK_INFO,
                      serversNode
                              .getChildText("get-addressbook-info")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_WEATHER_INFO_URL,
                      serversNode.getChildText("weather-info-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_AMS_URL,
                      serversNode.getChildText("ams-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_UPLOAD_PHOTO_URL,
                      serversNode.getChildText("upload-photo-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_SEND_MESSAGE_URL,
                      serversNode.getChildText("send-message-url")),
                      10);
            /**
             * 1.The emotion config url address.
             * 2.The multimedia http transportation server address.
             */
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_EMOTION_CFG_URL,
                      serversNode.getChildText("emotion-cfg-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_MHTS_URL,
                      serversNode.getChildText("mhts-url")),
                      10);
              m_coreModule.putData(new ConfigElement( 
            		  Constants.CONFIG_SVR_FEEDBACK, 
            		  serversNode.getChildText("feedback-address")), 
            		  10);
              // The new version is stored together with the entries, so the next reply with the
              // same version skips them.
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_NAV_SERVERS_VERSION, serversVersion),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_BEHAVIOR_URL,
                      serversNode.getChildText("mobile-behavior-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVR_ERROR_URL,
                      serversNode.getChildText("mobile-error-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
            		  Constants.CONFIG_GET_BOSSBUDDY_URL, 
                      serversNode.getChildText("get-bossbuddy-url")),
                      10);
              m_coreModule.putData(new ConfigElement(
            		  Constants.CONFIG_ADD_BOSSBUDDY_NOTIFY_URL, 
                      serversNode.getChildText("add-bossbuddynotify-url")),
                      10);
            }
          }
          // process the nodes of "service-no"
          XmlNode serviceNoNode = xn.popNode("service-no");
          // Same version-gated pattern as the servers section, for the sms, ivr and call-center
          // numbers.
          if (serviceNoNode != null) {
            String service_noVersion = serviceNoNode.getProperty("version");
            String oldversion = "";
            BaseDataElement server = m_coreModule.getData(Constants.CONFIG_NAV_SERVICE_NO_VERSION, 10);
            if(server  != null){
            	oldversion = ((ConfigElement)server).getValue();
            }
            // Compared against the service-number version only, so this section updates
            // independently of the others.
            if (!oldversion.equals(service_noVersion)) {
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVRN_SMS,
                      serviceNoNode.getChildText("sms")),
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_SVRN_IVR,
                      serviceNoNode.getChildText("ivr")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_SVRN_CALL_CENTER,
                      serviceNoNode.getChildText("call-center")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_NAV_SERVICE_NO_VERSION, service_noVersion),
                      10);
            }
          }

          // process the nodes of "parameters"
          XmlNode parametersNode = xn.popNode("parameters");
          // Numeric limits and feature flags are stored as raw text; none is parsed here.
          if (parametersNode != null) {
            String parametersVersion = parametersNode.getProperty("version");
            String oldversion = "";
            BaseDataElement server = m_coreModule.getData(Constants.CONFIG_NAV_PARAMETERS_VERSION, 10);
            if(server  != null){
            	oldversion = ((ConfigElement)server).getValue();
            }
            // Only a changed parameters version rewrites these entries, mobile-error-type
            // included.
            if (!oldversion.equals(parametersVersion)) {
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_MAX_MSG_LENGTH,
                      parametersNode.getChildText("max-msg-length")),
                      10);
              m_coreModule.putData(new ConfigElement(Constants.CONFIG_PRM_MAXPARTICIPATIONS,
                      parametersNode.getChildText("MaxParticipations")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_BATCH_SMS_MAX_RECEIVERS,
                      parametersNode
                              .getChildText("batch-sms-max-receivers")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_MAX_SMS_LENGTH,
                      parametersNode.getChildText("max-sms-length")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_MAX_IVR_PARTICIPANTS,
                      parametersNode
                              .getChildText("max-ivr-participants")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_IVR_INVITE_TIMEOUT, parametersNode
                              .getChildText("ivr-invite-timeout")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_PORTRAIT_FILE_TYPE,
                      parametersNode
                              .getChildText("portrait-file-type")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_MAX_TEMPGROUP_PARTICIPANTS,
                      parametersNode
                              .getChildText("max-tempgroup-participants")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_PRM_GROUPCATEGORY_VERSION,
                      parametersNode
                              .getChildText("groupcategory-version")),
                      10);
              m_coreModule
                      .putData(new ConfigElement(
                              Constants.CONFIG_PRM_MAX_JOINGROUP_INVITE_COUNT,
                              parametersNode
                                      .getChildText("max-joingroup-invite-count")),
                              10);
              m_coreModule
                      .putData(
                              new ConfigElement(
                                      Constants.CONFIG_PRM_MAX_VOICE_CLIP_SIZE,
                                      parametersNode
                                              .getChildText("max-voice-clip-size")),
                              10);
              m_coreModule
                      .putData(
                              new ConfigElement(
                                      Constants.CONFIG_PRM_VOICE_CLIP_ENCODING,
                                      parametersNode
                                              .getChildText("voice-clip-encoding")),
                              10);
              m_coreModule
                      .putData(
                              new ConfigElement(
                                      Constants.CONFIG_PRM_ENABLE_SEARCH_SERVICE,
                                      parametersNode
                                              .getChildText("enable-search-service")),
                              10);
              m_coreModule
                      .putData(
                              new ConfigElement(
                                      Constants.CONFIG_PRM_ENABLE_ADDRESSBOOK,
                                      parametersNode
                                              .getChildText("enable-addressbook")),
                              10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_NAV_PARAMETERS_VERSION, parametersVersion),
                      10);
              m_coreModule
                      .putData(
                              new ConfigElement(
                                      Constants.CONFIG_PRM_ERROR_TYPE,
                                      parametersNode
                                              .getChildText("mobile-error-type")),
                              10);
            }
          }
          // process the nodes of "client"
          XmlNode clientNode = xn.popNode("client");
          // Client release data uses the same pattern, keyed by the client version attribute.
          if (clientNode != null) {
            String clientVersion = clientNode.getProperty("version");
            String oldversion = "";
            BaseDataElement server = m_coreModule.getData(Constants.CONFIG_NAV_CLIENT_VERSION, 10);
            if(server  != null){
            	oldversion = ((ConfigElement)server).getValue();
            }
            if (!oldversion.equals(clientVersion)) {
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_CLNT_HIGHEST,
                      clientNode.getChildText("highest")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_CLNT_COMPATIBLE,
                      clientNode.getChildText("compatible")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_CLNT_INSTALL_URI,
                      clientNode.getChildText("install-uri")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_CLNT_DESC,
                      clientNode.getChildText("desc")),
                      10);
              m_coreModule.putData(new ConfigElement(
                      Constants.CONFIG_NAV_CLIENT_VERSION, clientVersion),
                      10);
            }
          }
/**
 * @description Get the user status;
 */          
          XmlNode credentialNode = xn.popNode("credential");
          // Credentials are applied only when entry 9 already exists; the first element there is
          // taken as the current user properties.
          if(credentialNode!=null){
            String  user_status =credentialNode.getChildText("user-status");      
            /**
             * @description Set the SSIC to user properties;
             */
            if(m_coreModule.getData(9)!=null){
              UserProperties up = (UserProperties)m_coreModule.getData(9)[0];
              up.setPrinofenId(credentialNode.getChildText("sid"));
              up.setSsic(credentialNode.getChildText("ssic"));
              // The keep-alive task is scheduled with the new ssic before user-status is parsed,
              // so it runs even if that parse then throws.
              m_coreModule.insertSSICKeepAliveTask(up.getSsic());
              // A missing or non-numeric user-status throws and, through the catch below, turns
              // the reply into a 500 after the sid and ssic were already set.
              up.setUserStatus(Integer.parseInt(user_status));
              m_coreModule.putData(up,9);
              m_coreModule.setAccountIDToChatsContainer(up.getPrinofenId());
            }
          } else {//No credential: user status is 0
            UserProperties up = m_coreModule.getUserProperties();
            up.setUserStatus(0);
            m_coreModule.putData(up,9);
          }
          // Reads the stored error type, which may come from an earlier reply when this one
          // skipped the parameters section, and copies it into the shared static
          // Constants.MOBILE_ERROR_TYPE for the whole program.
          ConfigElement cf = (ConfigElement)m_coreModule.getData(Constants.CONFIG_PRM_ERROR_TYPE, 10);
          if(cf != null){
        	  String errorType = cf.getValue();
        	  if(!Utility.isEmpty(errorType)){
            	  Constants.MOBILE_ERROR_TYPE = Integer.parseInt(errorType);
        	  }
          }
          // Success is reported only after every section and the error type are processed.
          request.setResponse(200, null);
        }
      } else {
        // Reached when the root is not "config". A null node makes this call throw, which the
        // catch below turns into 500.
        String resultCode = xn.getProperty("error-code");
        if ((resultCode != null) && !("200".equals(resultCode))) {
          request.setResponse(Integer.parseInt(resultCode), null);
        } else {
          // A missing error-code or a literal "200" on a non-config root is still a failure,
          // reported as 500.
          request.setResponse(500, null);
        }
      }
    } catch (Exception e) {
      // A parse failure is logged with a fixed message; the exception itself is not passed on.
      m_coreModule.log(this.getClass(), "Error occured when parsing NAV!");
      request.setResponse(500, null);
    }
  }

  /**
   * The SSIC retrieved.
   * @param xn XmlNode instance parsed from incoming xml.
   * @param request Request instance indicates the request.
   */
  private void handleSSIC(XmlNode xn, Request request) {
    // Applies only the credential element of a config reply, with the same steps as the credential
    // handling in handleNAVConfig.
    try {
      if ((xn != null)&&("config".equals(xn.getType()))) {
/**
 * @description Get the user status;
 */          
          XmlNode credentialNode = xn.popNode("credential");
          if(credentialNode!=null){
            String  user_status =credentialNode.getChildText("user-status");      
            /**
             * @description Set the SSIC to user properties;
             */
            if(m_coreModule.getData(9)!=null){
              UserProperties up = (UserProperties)m_coreModule.getData(9)[0];
              up.setPrinofenId(credentialNode.getChildText("sid"));
              up.setSsic(credentialNode.getChildText("ssic"));
              m_coreModule.insertSSICKeepAliveTask(up.getSsic());
              up.setUserStatus(Integer.parseInt(user_status));
              m_coreModule.putData(up,9);
              m_coreModule.setAccountIDToChatsContainer(up.getPrinofenId());
              // 200 is set only after the user properties are stored and the account id is passed
              // on.
              request.setResponse(200, null);
              }
          } else {
            // A config reply without a credential element is treated as a failure.
            request.setResponse(500, null);
          }
        }
       else {
        // Non-config replies follow the same error-code rule as handleNAVConfig: a numeric non-200
        // code is passed through, and anything else gives 500.
        String resultCode = xn.getProperty("error-code");
        if ((resultCode != null) && !("200".equals(resultCode))) {
          request.setResponse(Integer.parseInt(resultCode), null);
        } else {
          request.setResponse(500, null);
        }
      }
    } catch (Exception e) {
      m_coreModule.log(this.getClass(), "Error occured when parsing IISC!");
      request.setResponse(500, null);
    }
  }
  
  /**
   * Merges into the stored AmsData object when one exists, so a reply carrying only news keeps the
   * earlier application content.
   */
  private void handleAmsConfig(XmlNode xn, Request request) {
    if (xn == null) {
      request.setResponse(500, null);
    } else {
      AmsData ad=new AmsData();
      AmsData oldAms=(AmsData)m_coreModule.getData("ams_data", 8);
      if(oldAms != null){
    	  ad=oldAms;
      }
      XmlNode appNode = xn.findNode("applications");
      if (appNode != null) {
        // The application node, its version and the ams_source parameter are stored as one set.
        ad.setContent(appNode);
        ad.setAppVersion(appNode.getProperty("version"));
        ad.setOriginal((String) request.getParameter("ams_source"));
      }
      // The news node updates only the news version.
      XmlNode newsNode = xn.findNode("news");
      if (newsNode != null) {
        ad.setNewsVersion(newsNode.getProperty("version"));
      }
      // The merged object is written back and the reply answers 200 whether or not either node was
      // present.
      m_coreModule.putData(ad, 8);
      request.setResponse(200, null);
    }
  }

  /**
   * Builds display text from the agreement and fee nodes when the server reports no error.
   */
  private void handleGeneralInfo(XmlNode xn, Request request) {
    if (xn == null) {
      request.setResponse(500, null);
    } else {
      String resultCode = xn.getProperty("error-code");
      if ((resultCode != null) && !("200".equals(resultCode))) {
        request.setResponse(Integer.parseInt(resultCode), null);
      } else {
        XmlNode agreementNode = xn.findNode("agreement");
        XmlNode feeNode = xn.findNode("fee");
        if (agreementNode != null && feeNode != null) {
          // Agreement "A" and fee "F" give the text "A\n\nF", separated by one blank line.
          request.setResponse(200, 
                new StringBuffer().append(agreementNode.getText()).append("\n")
                .append("\n").append(feeNode.getText()).toString());
        } else if (feeNode != null) {
          request.setResponse(200, feeNode.getText());
        } else {
          // An agreement without a fee, or neither node, gives 200 with no text.
          request.setResponse(200, null);
        }
      }
    }
  }

  /**
   * Registration replies carry no payload; only the error-code attribute decides the outcome.
   */
  private void handleRegIIC(XmlNode xn, Request request) {
    if (xn == null) {
      request.setResponse(500, null);
    } else {
      String resultCode = xn.getProperty("error-code");
      if ((resultCode != null) && !("200".equals(resultCode))) {
        // Integer.parseInt throws on a non-numeric code, and handleXml catches and logs that
        // exception.
        request.setResponse(Integer.parseInt(resultCode), null);
      } else {
        request.setResponse(200, null);
      }
    }
  }
  
  /**
   * Reads a two-level category tree: each child of group-category becomes a top-level item, and
   * the children of that child become its sub-items.
   */
  private void handelClusterCategory(XmlNode xn, Request request){
    if (xn == null) {
      request.setResponse(500, null);
    } else {
// post the new cluster category;
      XmlNode groupCateNode = xn.findNode("group-category");
      // Without the group-category node nothing is stored and the reply fails with 500.
      if (groupCateNode == null) {
        request.setResponse(500, null);
        return;
      }
      String version = groupCateNode.getProperty("version");
      XmlNode[] cateNodes = groupCateNode.getChildNodes();
      // Results are indexed like the child nodes, so a child without an id leaves a null slot
      // rather than shifting later items.
      ClusterCategoryItem[] results = new ClusterCategoryItem[cateNodes.length];
      for (int i = 0; i < cateNodes.length;  i++) {
        if (cateNodes[i] != null) {
          String id = cateNodes[i].getProperty("id");
          String name = cateNodes[i].getProperty("value");
          if (id != null && !("".equals(id))) {
            // A missing value attribute becomes an empty name, while a missing or empty id drops
            // the node.
            results[i] = new ClusterCategoryItem(id, name==null? "":name);
            parseSubClusterCategory(cateNodes[i],results[i]);
          }
        }
      }
      // The whole array, null slots included, replaces entry 11, and the version attribute is
      // recorded for entry 11 alongside it.
      m_coreModule.putData(results, 11);
      m_coreModule.setVersion(11, version);
      request.setResponse(200, null);
    }
  }
  
  /**
   * Adds only the direct children of the given node and does not descend further; the same id and
   * name rules as the top level apply.
   */
  private void parseSubClusterCategory(XmlNode xn, ClusterCategoryItem parent){
    XmlNode[] cateNodes = xn.getChildNodes();
    for (int i = 0; i < cateNodes.length;  i++) {
      if (cateNodes[i] != null) {
        String id = cateNodes[i].getProperty("id");
        String name = cateNodes[i].getProperty("value");
        if (id != null && !("".equals(id))) {
          parent.addChild(new ClusterCategoryItem(id, name==null? "":name));
        }
      }
    }
  }
  
  /**
   * Reads a picture security code from a "results" reply, checking an error element first.
   */
  private void handleSecurityCode(XmlNode xn, Request request) {
    if (xn == null) {
      request.setResponse(500, null);
    } else {
      if ("results".equals(xn.getType())) {
        XmlNode subNode = xn.findNode("error");
        String valueI, valueII;
        if (subNode != null) { // contain error-notice xml
          valueI = subNode.getProperty("code");
          valueII = subNode.getProperty("user-msg");
          // Only codes "400" and "500", or a missing code, stop here; any other error code falls
          // through to the certificate lookup below.
          if ((valueI == null) || (valueI.trim()).equals("400")
              || (valueI.trim()).equals("500")) {
            if ((valueI == null) || ("".equals(valueI.trim()))) {
              // A missing code is reported as 506, with user-msg as the payload.
              valueI = "506";
            }
            request.setResponse(Integer.parseInt(valueI), valueII);
            return;
          }
        }

        // The certificate is used only when both its id and pic attributes contain non-blank text.
        subNode = xn.findNode("pic-certificate");
        if (subNode != null) {
          valueI = subNode.getProperty("id");
          valueII = subNode.getProperty("pic");
          if (valueI != null && valueI.trim().length() > 0 && valueII != null
              && valueII.trim().length() > 0) {
            SecurityCode securCode = new SecurityCode();
            securCode.setCodeID(valueI);
            // The pic attribute is Base64 text, decoded by Utility.BASE64Decode into the code's
            // value.
            securCode.setValue(Utility.BASE64Decode(valueII));
            // The certificate id is also kept in the user properties.
            m_coreModule.getUserProperties().setChid(valueI);
            request.setResponse(200, securCode);
          } else {
            request.setResponse(500, null);
          }
        } else {
          request.setResponse(500, null);
        }
      }
    }
  }
  public void handleSSIC2(XmlNode xn, Request request){
    if(xn == null){
      request.setResponse(500, null);
    }else{
    	String errorCode = xn.getProperty("error-code");
	    String ssic2 = xn.getProperty("ssic2");
	    // Acts only when error-code is non-empty; that code, not necessarily 200, becomes the
	    // response status, and ssic2 is returned as the payload.
	    if(!Utility.isEmpty(errorCode)){
	    	request.setResponse(Integer.parseInt(errorCode), ssic2);
	    	UserProperties userProperties = m_coreModule.getUserProperties();
			// The ssic2 value is saved into the user properties and stored under 9 whatever the
			// code was.
			userProperties.setM_ssic2(ssic2);
			m_coreModule.putData(userProperties, 9);
	    }
    }
  }
}
