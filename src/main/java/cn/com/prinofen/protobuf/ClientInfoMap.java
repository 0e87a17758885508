/*
 * Maps integer command codes to the class names of a request type and an optional response type,
 * and maps a request object's class back to its code. It also keeps two-way tables between client
 * type strings and small ids, and between version strings and ids. All state is static and is
 * filled once by the static initializer through loadType, loadVersion, loadCmd and
 * registerNotReceiverCmd, followed by direct adds to the send-message list. The lookup methods
 * return -1 or null for anything that was not loaded. The predicate methods sort codes either by
 * fixed literal sets or by membership in the two lists.
 */
package cn.com.prinofen.protobuf;

import cn.com.prinofen.protobuf.Email.ACK_BindOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_UnbindOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.ACK_setEmailRead;
import cn.com.prinofen.protobuf.Email.SVC_BindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_UnbindOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_getUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_modUserOrgEmail;
import cn.com.prinofen.protobuf.Email.SVC_setEmailRead;
import cn.com.prinofen.protobuf.Email.ntf_emailRead;
import cn.com.prinofen.protobuf.Email.ntf_emailSetChg;
import cn.com.prinofen.protobuf.Ringtone.RingtoneReq;
import cn.com.prinofen.protobuf.Ringtone.RingtoneRsp;
import cn.com.prinofen.protobuf.account.ACK_GetVersions;
import cn.com.prinofen.protobuf.account.ChangeKeyV502RegArgs;
import cn.com.prinofen.protobuf.account.ChangeKeyV502RspArgs;
import cn.com.prinofen.protobuf.account.GetNavInfoV5ReqArgs;
import cn.com.prinofen.protobuf.account.GetNavInfoV5RspArgs;
import cn.com.prinofen.protobuf.account.GetSessionIdV502ReqArgs;
import cn.com.prinofen.protobuf.account.GetSessionIdV502RspArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5ReqArgs;
import cn.com.prinofen.protobuf.account.GetSmsCodeV5RspArgs;
import cn.com.prinofen.protobuf.account.GetVersionsRequest;
import cn.com.prinofen.protobuf.account.KeepAliveReqArgs;
import cn.com.prinofen.protobuf.account.KeepAliveRspArgs;
import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V502RspArgs;
import cn.com.prinofen.protobuf.account.Reg3V5ReqArgs;
import cn.com.prinofen.protobuf.account.Reg3V5RspArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusReqArgs;
import cn.com.prinofen.protobuf.account.SetDiffMachineLoginStatusRspArgs;
import cn.com.prinofen.protobuf.account.UnRegRepArgs;
import cn.com.prinofen.protobuf.account.UnRegRspArgs;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountReqponse;
import cn.com.prinofen.protobuf.account.UpgradeUMCAccountResponse;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusReqArgs;
import cn.com.prinofen.protobuf.account.VerifyDiffMachineCloseStatusRspArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5RspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5RspArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5RspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetSmsAbilityListReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetSmsAbilityListRspArgs;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyReqArgs;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyRspArgs;
import cn.com.prinofen.protobuf.enterprise.ntf_dissolveCompanyNotify;
import cn.com.prinofen.protobuf.enterprise.ntf_orgUserStatusNotify;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupAllMembersRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersTopReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyReqArgs;
import cn.com.prinofen.protobuf.group.DGGetOfflineNotifyRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGSendImageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendImageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.group.DGSendShareContentReqArgs;
import cn.com.prinofen.protobuf.group.DGSendShareContentRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdatePersonalInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdatePersonalInfoRspArgs;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.DiscardHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.DiscardVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.ExitHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitVNetWorksRspArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5RspArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5RspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetConfigRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetDetailRspArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListReqArgs;
import cn.com.prinofen.protobuf.homenet.GetVNetsListRspArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteJoinVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.JoinHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.JoinHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsReqArgs;
import cn.com.prinofen.protobuf.homenet.JoinVNetsRspArgs;
import cn.com.prinofen.protobuf.homenet.OpenHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenHomeNetWorkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenVNetRspArgs;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberReqArgs;
import cn.com.prinofen.protobuf.homenet.RmVNetMemberRspArgs;
import cn.com.prinofen.protobuf.homenet.UpdateDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.UpdateDHQLWChargeTypeV5RspArgs;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyReqArgs;
import cn.com.prinofen.protobuf.homenet.VNetSpecialProxyRspArgs;
import cn.com.prinofen.protobuf.message.ACKCancelMsg;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.ACKSendDGMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.ACKSendPGMsg;
import cn.com.prinofen.protobuf.message.ACKSendPublicMsg;
import cn.com.prinofen.protobuf.message.ACKSendSms;
import cn.com.prinofen.protobuf.message.ACKSetFileDownloaded;
import cn.com.prinofen.protobuf.message.ACKSetMsgRead;
import cn.com.prinofen.protobuf.message.ACKSetMsgSend;
import cn.com.prinofen.protobuf.message.ACKSetMsgStatusSendOK;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.DeleteRoamingMessageArgs;
import cn.com.prinofen.protobuf.message.DeleteRoamingMessageRespArgs;
import cn.com.prinofen.protobuf.message.GetIMSPasswordReqArgs;
import cn.com.prinofen.protobuf.message.GetIMSPasswordRspArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceReqArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceRspArgs;
import cn.com.prinofen.protobuf.message.NTFHasSendSuccessMsgNotify;
import cn.com.prinofen.protobuf.message.NTFOpSysMsgVersion;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyReq;
import cn.com.prinofen.protobuf.message.PublicPlatFormProxyRsp;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5ReqArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5RspArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderArgs;
import cn.com.prinofen.protobuf.message.RoamingMessageByOrderRespArgs;
import cn.com.prinofen.protobuf.message.SVCCancelMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCIsExistUnReadMsg;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendDGMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendPGMsg;
import cn.com.prinofen.protobuf.message.SVCSendPublicMsg;
import cn.com.prinofen.protobuf.message.SVCSendSms;
import cn.com.prinofen.protobuf.message.SVCSetFileDownloaded;
import cn.com.prinofen.protobuf.message.SVCSetMsgRead;
import cn.com.prinofen.protobuf.message.SVCSetMsgReadBN;
import cn.com.prinofen.protobuf.message.SVCSetMsgSend;
import cn.com.prinofen.protobuf.message.SVCSetMsgStatusSendOK;
import cn.com.prinofen.protobuf.message.SendMessageToSmsArgs;
import cn.com.prinofen.protobuf.message.SendMessageToSmsRspArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.message.SubscribeServiceNotifyReqArgs;
import cn.com.prinofen.protobuf.message.UnSubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.message.UnSubscribeServiceResponse;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.BNMMMultiVideoReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMByeMultiVideoReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMByeMultiVideoRsp;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMInviteMultiVideoBuddyReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMInviteMultiVideoBuddyRsp;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMInviteMultiVideoDialogReqArgs;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMInviteMultiVideoDialogRspArgs;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMInviteMultiVideoReqArgs;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMOPMultiVideoReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMOPMultiVideoRsp;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMRegMultiVideoReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMRegMultiVideoRsp;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMStartMultiVideoReq;
import cn.com.prinofen.protobuf.multimedia.mulitvideo.MMStartMultiVideoRsp;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Req;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateRsp;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListRsp;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfReq;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListInfoRsp;
import cn.com.prinofen.protobuf.publicplatform.GetOPContactListReq;
import cn.com.prinofen.protobuf.publicplatform.OpReq;
import cn.com.prinofen.protobuf.publicplatform.OpRsp;
import cn.com.prinofen.protobuf.publicplatform.SetGetPositionReq;
import cn.com.prinofen.protobuf.publicplatform.SetGetPositionRsp;
import cn.com.prinofen.protobuf.publicplatform.SetOpUserPushConfiRsp;
import cn.com.prinofen.protobuf.publicplatform.SetOpUserPushConfigReq;
import cn.com.prinofen.protobuf.receiver.BNAVAckV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNApplyGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNApproveInviteJoinV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynOverJoinDGGroupLimitRequest;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOQuitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetGroupInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNContactListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNGroupInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNKbNotifyV502RepArgs;
import cn.com.prinofen.protobuf.receiver.BNOperationNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPCActiveChangeArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinNotify;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGNewDeleteReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSendGroupSMSV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgs;
import cn.com.prinofen.protobuf.receiver.NTFProfileInfoChange;
import cn.com.prinofen.protobuf.receiver.NTFScoreLevelInfo;
import cn.com.prinofen.protobuf.receiver.NTFSmsTemplateChange;
import cn.com.prinofen.protobuf.receiver.OrgAddressChangedArgs;
import cn.com.prinofen.protobuf.receiver.OrgChangedNotifyArgs;
import cn.com.prinofen.protobuf.receiver.OrgPassChangedArgs;
import cn.com.prinofen.protobuf.receiver.OrgStructureChangedArgs;
import cn.com.prinofen.protobuf.roaming.BNHistoryContactsV5ReqArgs;
import cn.com.prinofen.protobuf.roaming.BNSessionStatusV5ReqArgs;
import cn.com.prinofen.protobuf.roaming.GetLastHistoryMsgV5ReqArgs;
import cn.com.prinofen.protobuf.roaming.GetLastHistoryMsgV5RspArgs;
import cn.com.prinofen.protobuf.roaming.NtfOpListInfoChanged;
import cn.com.prinofen.protobuf.roaming.SetSessionStatusV5ReqArgs;
import cn.com.prinofen.protobuf.roaming.SetSessionStatusV5RspArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.SSDeleteScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSDeleteScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleORGSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsReqArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsResArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSReqArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSRspArgs;
import cn.com.prinofen.protobuf.user.ACK_GetBlackListResponse;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.AddChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateQRCodeReq;
import cn.com.prinofen.protobuf.user.CreateQRCodeRsp;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.CreateSmsTemplateV5Rsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Req;
import cn.com.prinofen.protobuf.user.DeleteSmsTemplateV5Rsq;
import cn.com.prinofen.protobuf.user.GetBlackListRequest;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.GetContactInfosV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfosV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoReqArgs;
import cn.com.prinofen.protobuf.user.GetContactListInfoRspArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyRspArgs;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyReq;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyRsp;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetSmsTemplateListV5RsqArgs;
import cn.com.prinofen.protobuf.user.NTF_BecomeBuddyNotify;
import cn.com.prinofen.protobuf.user.NTF_BlackListChange;
import cn.com.prinofen.protobuf.user.OpenMembershipRequest;
import cn.com.prinofen.protobuf.user.OpenMembershipResponse;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5RspArgs;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.RemoveFromBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetBuddyListInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetProfileBgImageReqArgs;
import cn.com.prinofen.protobuf.user.SetProfileBgImageRspArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5ReqArgs;
import cn.com.prinofen.protobuf.user.SmsInviteUserBackV5RspArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceResponse;
import cn.com.prinofen.protobuf.user.pulllistandinfo.ACK_UploadUserFlagV5RespArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetSOPListV5ReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetSOPListV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.InviteUserRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SVC_UploadUserFlagV5ReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.SetAddressBookInfoRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5ReqArgs;
import cn.com.prinofen.protobuf.voip.CheckUserVoipStatusV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipCheckBalanceV5RspArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5ReqArgs;
import cn.com.prinofen.protobuf.voip.VoipHangUpV5RspArgs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so all callers share one set of tables. Java's class-initialization
 * rules ensure the static block has finished before any thread can call a static method here. The
 * tables are therefore complete on first use without explicit locking. The maps and lists are
 * still ordinary mutable collections after that point.
 */
public class ClientInfoMap
{
  /**
   * Equals the type string loaded with id 16 further down, so getTypeIdFromType(TYPE_ANDROID)
   * returns 16 and getTypeFromTypeId(16) returns this same text.
   */
  public static final String TYPE_ANDROID = "ANDROID";
  /**
   * The value 10202 also appears as a literal in isNeedSocketConnectCmd and in the loadCmd call
   * that pairs it with Reg2V502ReqArgs. Changing the constant alone therefore changes neither the
   * predicate nor the table entry. The same holds for every CMD_ constant below: none of the
   * methods or loadCmd calls read the constants, so each must be kept in step with its literal by
   * hand.
   */
  public static final int CMD_REG502 = 10202;
  public static final int CMD_REG3 = 10104;
  public static final int CMD_UNREG = 10205;
  public static final int CMD_REQUEST_SMS_VERIFY_CODE = 10208;
  public static final int CMD_CHANGE_KEY = 10209;
  /**
   * Codes 20222 and 20223 are loaded with request/response pairs, so getCmdFromProtoEntity on a
   * SetDiffMachineLoginStatusReqArgs instance yields 20223 and on a
   * VerifyDiffMachineCloseStatusReqArgs instance yields 20222.
   */
  public static final int CMD_VERIFY_DIFF_MACHINE_CLOSE_STATUS = 20222;
  public static final int CMD_SET_DIFF_MACHINE_LOGIN_STATUS = 20223;
  public static final int CMD_REQUEST_GET_SESSION = 10210;
  /**
   * Code 20218 is loaded with UpgradeUMCAccountReqponse as its request class and
   * UpgradeUMCAccountResponse as its response. The reverse lookup is therefore keyed on the former
   * name, spelled exactly as the class is.
   */
  public static final int UPGRADE_UMC_ACCOUNT = 20218;
  /**
   * Code 20219 is paired in the table with OpenMembershipRequest and OpenMembershipResponse.
   */
  public static final int CMD_VIP_SHORTCUT_DREDGE = 20219;
  public static final int CMD_ADD_TO_BLACKLIST = 20101;
  public static final int CMD_REMOVE_FROM_BLACKLIST = 20102;
  public static final int CMD_BN_PG_FEO_CREATE_GROUP = 40212;
  public static final int CMD_BN_PG_FEO_GET_GROUPINF = 40213;
  public static final int CMD_BN_PG_FEO_QUIT_GROUP = 40214;
  public static final int CMD_BN_PG_FEO_Get_CERTIFICATE_NO = 40215;
  public static final int CMD_BN_PG_FEO_APPLY_JOIN_GROUP = 40216;
  /**
   * Codes 90211 and 90212 are loaded with a request class and a null response. hasCmd reports true
   * for them, but getRspProtoEntityFromCmd returns null.
   */
  public static final int CMD_BN_ASYN_PG_FEO_JOIN_GROUP_NOTIFY = 90211;
  public static final int CMD_BN_ASYN_PG_FEO_QUIT_GROUP_NOTIFY = 90212;
  public static final int CMD_SMS_CREATE_TEMPLATE = 20140;
  public static final int CMD_GET_IS_BUDDY = 20129;
  public static final int CMD_SMS_INVITE_BACK = 20130;
  /**
   * Code 20221 is paired with SVC_UploadUserFlagV5ReqArgs and ACK_UploadUserFlagV5RespArgs.
   */
  public static final int CMD_AOE_UPLOAD = 20221;
  public static final int CMD_PUBLIC_PLATFORM_MSG_V5 = 30107;
  public static final int CMD_SEND_OFFLINE_V5 = 30101;
  /**
   * 30108 is added to mSendMessageCmds, but no loadCmd call registers it. As a result,
   * isSendMessageCmd(30108) is true while hasCmd(30108) is false and both class-name lookups
   * return null. The send list and the command table are independent of each other.
   */
  public static final int CMD_RECEIVE_MESSAGE_RESPONSE = 30108;
  public static final int CMD_SEND_SMS_CENTER_SMS = 30244;
  public static final int CMD_SEND_MSG_V5 = 30201;
  public static final int CMD_SEND_SMS_MSG_V5 = 30241;
  public static final int CMD_SEND_PG_MSG_V5 = 30258;
  public static final int CMD_SEND_DG_MSG_V5 = 30255;
  public static final int CMD_SEND_PUBLIC_MSG_V5 = 30256;
  /**
   * 30211 is one of the twelve codes isMessageNotify accepts. It is loaded with SVCNewMsgNotify
   * and no response class.
   */
  public static final int CMD_BN_NEW_MESSAGE_NOTIFICATION = 30211;
  public static final int CMD_BN_SYSPUBLICPLATFORMMSG_VERSION = 30231;
  public static final int CMD_BN_OPERATION_NOTIFY = 90117;
  public static final int CMD_ISEXIST_UNREADMSG = 30212;
  public static final int CMD_GET_MESSAGE = 30213;
  public static final int CMD_GET_MESSAGE_PUBLIC = 30230;
  public static final int CMD_SET_MESSAGE_SENDED = 30214;
  public static final int CMD_SET_MESSAGE_READED = 30215;
  public static final int CMD_BN_SET_MESSAGE_READED = 30216;
  public static final int CMD_BN_NOTIFY_SERVER_STATE = 30217;
  /**
   * Code 90217 is loaded with NTFScoreLevelInfo and a null response, so only its request-side name
   * can be looked up.
   */
  public static final int CMD_USER_LEVEL = 90217;
  public static final int CMD_GET_ROAMINGMSG = 30252;
  public static final int CMD_DELETE_ROAMINGMSG = 30253;
  public static final int CMD_DG_SEND_MESSAGE = 40104;
  /**
   * Declared private, so code outside this class cannot refer to it. The table entry for 40111 is
   * still created by its own literal in the static block and is reachable through hasCmd and the
   * lookup methods.
   */
  private static final int CMD_DG_UPDATE_PERSONAL_INFO = 40111;
  public static final int CMD_DG_SEND_SHARE_CONTENT = 40113;
  public static final int CMD_DG_SEND_IMAGE = 40114;
  public static final int CMD_DG_SEND_MULTIMEDIA = 40115;
  public static final int CMD_CANCEL_APPLY_PGROUP = 40143;
  public static final int CMD_PG_PPROVE_MEMBER_INVITE = 40142;
  public static final int CMD_PG_UAC_MSG = 40161;
  public static final int CMD_PG_SEND_SMS = 40162;
  public static final int CMD_PG_SEND_MULTIMEDIA = 40163;
  public static final int CMD_PG_SEND_IMAGE = 40164;
  public static final int CMD_BN_PG_GET_SMS_QUOTA = 40222;
  public static final int CMD_MM_CREATE_CONV = 50101;
  public static final int CMD_MM_FINISH_DOWNLOAD = 50102;
  public static final int CMD_MM_SEND_FINISH = 50105;
  /**
   * Declaring a constant registers nothing; only loadCmd fills the table. For example,
   * hasCmd(CMD_BN_MM_CREATE_CONV) is false, because 90102 is never passed to loadCmd.
   */
  public static final int CMD_BN_MM_CREATE_CONV = 90102;
  public static final int CMD_BN_MM_SEND_IMAGE_NOTIFY = 90103;
  public static final int CMD_BN_PERMISSION_RESPONSE = 90104;
  public static final int CMD_BN_PERMISSION_REQUEST = 90105;
  public static final int CMD_BN_ADD_BUDDY_APPLICATION = 90106;
  public static final int CMD_BN_RECEIVE_OFFLINE = 90108;
  public static final int CMD_BN_SEND_GROUP_SMS = 90110;
  public static final int CMD_BN_MM_SEND_FINISH = 90111;
  public static final int CMD_BN_MM_SEND_DATA = 90112;
  public static final int CMD_BN_SYSTEM_NOTIFY = 90116;
  public static final int CMD_BN_SYSTEM_MESSAGE = 90114;
  public static final int CMD_BN_PUBLIC_PLATFORM_MSG = 90121;
  public static final int CMD_BN_CONTACT_ONLINESTATUS_NOTIFY = 90126;
  public static final int CMD_BN_PCACTIVE_CHANGE = 90124;
  public static final int CMD_BN_HISTORY_CONTACTS = 90127;
  /**
   * Codes 40203 and 40204 are loaded with DG request/response pairs, so they resolve in both
   * directions.
   */
  public static final int CMD_BN_DG_GET_GROUP_MEMBERS_TOP = 40203;
  public static final int CMD_BN_DG_GET_GROUP_ALL_MEMBERS = 40204;
  public static final int CMD_BN_DG_EXIT_GROUP = 90151;
  public static final int CMD_BN_DG_GROUP_DELETED = 90152;
  public static final int CMD_BN_DG_INVITE_JOIN_GROUP = 90153;
  public static final int CMD_BN_DG_JOIN_GROUP = 90154;
  public static final int CMD_BN_DG_PROPERTY_CHANGED = 90156;
  public static final int CMD_PG_GET_GROUP_INFO_DATA = 40206;
  public static final int CMD_BN_PG_GET_GROUP_MEMBERS_TOP = 40207;
  public static final int CMD_BN_PG_GET_GROUP_ALL_MEMBERS = 40208;
  public static final int CMD_BN_PG_DELETE_GROUP_MEMBER = 40211;
  /**
   * 90162 is one of the two codes isPresenceResponseCmd accepts, the other being 90190. In the
   * table it is paired with BNAsynPGGetGroupInfoV5ReqArgs and no response class.
   */
  public static final int CMD_BN_ASYN_PG_INVITE_JOIN_GROUP_RESULT = 90162;
  public static final int CMD_BN_ASYN_PG_INVITE_JOIN_GROUP = 90165;
  public static final int CMD_BN_ASYN_PG_UPDATE_PERSONAL_INFO = 90168;
  /**
   * Code 90174 is loaded twice in the static block, first with BNApproveInviteJoinV5ReqArgs and
   * later with BNPGApproveInviteJoinNotify. The later call replaces the stored Args, so
   * getReqProtoEntityFromCmd(90174) returns the second class name. Both request class names still
   * map back to 90174.
   */
  public static final int CMD_BN_APPROVE_INVITE_JOIN = 90174;
  public static final int CMD_BN_APPLY_GROUP = 90172;
  public static final int CMD_BN_APPROVE_INVITE_JOIN_RESULT = 90173;
  public static final int CMD_BN_PG_APPROVE_RESULT = 90175;
  public static final int CMD_BN_PG_DELETE_MEMBER = 90176;
  public static final int CMD_BN_PG_EXIT_GROUP = 90177;
  public static final int CMD_BN_PG_GROUP_DELETE = 90178;
  public static final int CMD_BN_PG_INVITE_JOIN_GROUP = 90180;
  public static final int CMD_BN_PG_INVITE_JOIN_RESULT = 90181;
  public static final int CMD_BN_PG_JOIN_GROUP = 90182;
  public static final int CMD_BN_PG_NEW_GROUP_DELETE = 90188;
  public static final int CMD_BN_PG_PRESENCE_CHANGED = 90190;
  public static final int CMD_BN_PG_SET_MEMBER_PERMISSION = 40217;
  public static final int CMD_BN_PG_EDITGROUPLABEL = 40218;
  public static final int CMD_BN_PG_GETGROUPLABEL = 40219;
  public static final int CMD_BN_PG_PERMISSION_CHANGE = 90189;
  public static final int CMD_BN_PG_NEW_GROUP_ADD = 90187;
  public static final int CMD_BN_PG_RECEIVE_SHARE_MULTIMEDIA = 90193;
  public static final int CMD_BN_PG_RECEIVE_SHARE_CONTENT = 90194;
  public static final int CMD_BN_CONTACTLISTINFO_CHANGED = 90201;
  public static final int CMD_BN_CONTACTGROUPINFO_CHANGED = 90202;
  public static final int CMD_PG_GET_GROUP_LIST_INFO = 40205;
  public static final int CMD_BN_PG_GROUP_LIST_INFO_CHANGED = 90205;
  public static final int CMD_PG_GET_GROUP_OFFLINE_NOTIFY = 40210;
  public static final int CMD_GET_DG_GROUP_LIST = 40201;
  public static final int CMD_GET_DG_OFFLINE_NOTIFY = 40202;
  public static final int CMD_BN_ASYN_DGGroupListInfoChanged = 90204;
  public static final int CMD_BN_ASYN_OverJoinDGGroupLimitChanged = 90196;
  public static final int CMD_CREATE_QRCODE_RECORD = 20211;
  public static final int CMD_CHECKUSER_VOIP_STATUS = 20131;
  public static final int CMD_CHECKUSER_VOIP_BALANCE = 20143;
  public static final int CMD_HANGUP_VOIP_CALL = 20134;
  public static final int CMD_CHECKUSER_MEDIAX_STATUS = 20132;
  /**
   * Code 50151 is paired with RingtoneReq and RingtoneRsp.
   */
  public static final int CMD_CHECKUSER_CAILING_STATUS = 50151;
  public static final int CMD_SEND_PG_SMS = 30254;
  /**
   * 90213 is one of the two codes passed to registerNotReceiverCmd, so
   * isReciverCmd(CMD_SET_SCHEDULE_SMS) is false even though the code has both a request and a
   * response class in the table.
   */
  public static final int CMD_SET_SCHEDULE_SMS = 90213;
  public static final int CMD_DELETE_TIMER_SMS = 30116;
  public static final int CMD_GET_ALL_TIMER_SMS = 30114;
  public static final int CMD_MESSAGE_TO_SMS = 30243;
  public static final int CMD_BN_INVITE_MULTI_VIDEO = 90123;
  public static final int CMD_BN_MULTI_VIDEO = 90122;
  public static final int CMD_BN_CREATE_CONFERENCE = 20133;
  /**
   * The eight AV codes from 50131 to 50144 declared here are exactly the set isReceiverMsgCmd
   * tests. In the table, seven of them carry a null response. The exception is 50143, which has
   * UASAVUdpBindRspArgs.
   */
  public static final int CMD_BN_AV_INVITE = 50131;
  public static final int CMD_BN_AV_ANSWER = 50133;
  public static final int CMD_BN_AV_ACK = 50135;
  public static final int CMD_UAS_AV_BYE = 50137;
  public static final int CMD_BN_AV_CANCEL_SESSION = 50139;
  public static final int CMD_BN_AV_KEEP_ALIVE = 50141;
  public static final int CMD_BN_AV_BIND_FAILED = 50143;
  public static final int CMD_BN_AV_RESPONSE = 50144;
  public static final int CMD_SEND_ORG_SMS = 30506;
  /**
   * Code 90216 is loaded with NTFSmsTemplateChange and no response class.
   */
  public static final int CMD_NTF_SMSTEMPLATE_CHANGED = 90216;
  /**
   * Codes 50120 to 50129 in this group are loaded with request/response pairs. Code 50123, also
   * named CMD_BN_GET_LIST below, maps to GetHomeNetworkListV5ReqArgs.
   */
  public static final int CMD_JN_APPLY_JOIN = 50121;
  public static final int CMD_HN_OPEN_HOMENET = 50120;
  public static final int CMD_INVITE_HOMENETWORK_MEMBER = 50124;
  public static final int CMD_DELETE_HOMENET_MEMBER = 50125;
  public static final int CMD_DISCARD_HOMENETWORK = 50126;
  public static final int CMD_EXIT_HOMENETWORK = 50127;
  public static final int CMD_UPDATE_DHQLW_CHARGETYPE = 50128;
  public static final int CMD_GET_DHQLW_CHARGETYPE = 50129;
  /**
   * Every code 50220 through 50229 in this group is loaded with a request/response pair, so each
   * resolves in both directions.
   */
  public static final int CMD_V_GET_LIST = 50222;
  public static final int CMD_V_GET_DETAIL = 50223;
  public static final int CMD_V_OPEN_HOMENET = 50220;
  public static final int CMD_V_ADD_MEMBER = 50224;
  public static final int CMD_V_RM_MEMBER = 50225;
  public static final int CMD_V_DISCARD_HOMENET = 50226;
  public static final int CMD_V_JOIN_HOMENET = 50221;
  public static final int CMD_V_EXIT_HOMENET = 50227;
  public static final int CMD_V_GET_CONFIG = 50229;
  public static final int CMD_V_SPECIAL_PROXY = 50228;
  public static final int CMD_BN_SESSION_STATUS = 90128;
  /**
   * 90218 is tested by isNeedSocketConnectCmd even though its table entry has
   * BNKbNotifyV502RepArgs as request and a null response. The predicate does not consult the table
   * at all.
   */
  public static final int CMD_NTF_CREDENTIAL = 90218;
  public static final int CMD_PUBLICK_PLATFORM_LIST_CHANGED = 90206;
  public static final int CMD_GET_SHARE_FILE_LIST = 40220;
  public static final int CMD_GET_GROUP_FILE_CERTIFICATE = 40221;
  public static final int CMD_SENDSHAREFILENTF = 40223;
  /**
   * Codes 20215 and 20212 are paired with UnSubscribeServiceReqArgs and SubscribeServiceReqArgs
   * respectively, and 90207, CMD_BN_CLOUD_NOTIFY, with SubscribeServiceNotifyReqArgs.
   */
  public static final int CMD_CLOSED_CLOUD_RECORD = 20215;
  public static final int CMD_OPEN_CLOUD_RECORD = 20212;
  public static final int CMD_GET_BLACKLIST = 20210;
  public static final int CMD_BECOME_BUDDY = 90210;
  public static final int CMD_BLACKLIST_CHANGE = 90203;
  /**
   * Codes 30401 to 30405 are loaded with SVC_/ACK_ pairs. Codes 30406 and 30407 are loaded with no
   * response and are among the codes isMessageNotify accepts.
   */
  public static final int CMD_BIND_ORG_EMAIL = 30401;
  public static final int CMD_UNBIND_ORG_EMAIL = 30402;
  public static final int CMD_GET_EMAIL_PROP = 30403;
  public static final int CMD_MODIFY_EMAIL_PROP = 30404;
  public static final int CMD_SET_EMAIL_READ = 30405;
  public static final int CMD_NTF_EMAIL_READ = 30406;
  public static final int CMD_NTF_EMAIL_SET_CHANGED = 30407;
  /**
   * Of the organisation codes, 30504, 30505 and 30522 to 30525 are loaded without a response class
   * and are accepted by isMessageNotify. The others here have request/response pairs.
   */
  public static final int CMD_SVC_GETORGINFO = 30501;
  public static final int CMD_SVC_GETORGINFO_LIST = 30520;
  public static final int CMD_SVC_GETORGSTRUCTURE = 30502;
  public static final int CMD_SVC_GETORGADDRESSINFO = 30503;
  public static final int CMD_NTF_ORGSTRUCTURECHANGED = 30504;
  public static final int CMD_NTF_ORGADDRESSCHANGED = 30505;
  public static final int CMD_SVC_GETSMSABILITYLIST = 30527;
  public static final int CMD_SVC_QUITORGCOMPANY = 30521;
  public static final int CMD_NTF_DISSOLVECOMPANYNOTIFY = 30523;
  public static final int CMD_NTF_ORGUSERSTATUSNOTIFY = 30524;
  public static final int CMD_NTF_ORGPASSCHANGED = 30522;
  public static final int CMD_NTF_ORGCHANGEDNOTIFY = 30525;
  /**
   * 30219 is accepted by isMessageNotify and has no response class. 30218 is paired with
   * SVCCancelMsg and ACKCancelMsg.
   */
  public static final int CMD_NTF_HAS_SEND_SUCCESS_MSG_NOTIFY = 30219;
  public static final int CMD_SEND_MESSAGE_REVOKE = 30218;
  public static final int CMD_BN_REGISTRATION = 90209;
  public static final int CMD_BN_PROFILEINFO_CHANGE = 90208;
  public static final int CMD_BN_CLOUD_NOTIFY = 90207;
  public static final int CMD_SVC_SET_MSG_STATUS_SEND_OK = 30220;
  public static final int CMD_BN_GET_LIST = 50123;
  public static final int CMD_BN_UPDATE_END_POINT = 90220;
  /**
   * Code 20201 is loaded with GetVersionsRequest as the request class, so getCmdFromProtoEntity on
   * a GetVersionsRequest instance returns 20201.
   */
  public static final int CMD_ACK_GET_VERSIONS = 20201;
  /**
   * Keys are exact, case-sensitive type strings, and values are their ids. Only loadType writes
   * this map, and it writes the reverse map in the same call. After initialization it holds 40
   * entries with ids 1 to 40.
   */
  private static final HashMap<String, Integer> mTypeToTypeIdMap = new HashMap();

  /**
   * Reverse of mTypeToTypeIdMap. It stays consistent only because each type string and each id is
   * loaded once.
   */
  private static final HashMap<Integer, String> mTypeIdToTypeMap = new HashMap();

  /**
   * Keys are exact version strings, so "5.2" is found but "5.2.0" or " 5.2" is not. Holds ten
   * entries, "5.0" to "5.9", with ids 1 to 10.
   */
  private static final HashMap<String, Integer> mVersionToVersionIdMap = new HashMap();

  /**
   * Reverse of mVersionToVersionIdMap, written only together with it in loadVersion.
   */
  private static final HashMap<Integer, String> mVersionIdToVersionMap = new HashMap();
  /**
   * Holds one Args per loaded code, with the class names produced by Class.getName rather than
   * Class objects. Reloading a code replaces its Args. The map is public, so code elsewhere can
   * read or change it directly, bypassing the lookup methods.
   */
  public static final HashMap<Integer, Args> mCmdToProtoEntity = new HashMap();

  /**
   * Keyed by request class names only, because loadCmd never inserts response names. None of the
   * response classes here is also registered as a request, so getCmdFromProtoEntity on a response
   * object returns -1.
   */
  public static final HashMap<String, Integer> mReqProtoEntityToCmd = new HashMap();
  /**
   * Searched linearly by isSendMessageCmd. Entries are added directly in the static block with no
   * duplicate check, and each of the 19 values is added once.
   */
  public static final ArrayList<Integer> mSendMessageCmds = new ArrayList();
  /**
   * Filled only by registerNotReceiverCmd, which skips duplicates. After initialization it holds
   * 90213 and 90214.
   */
  public static final ArrayList<Integer> mNotReceiverCmds = new ArrayList();
  public static final int LOGIC_ID_MSG_RECEIVER = 3;
  public static final int LOGIC_ID_RECEIVER = 9;
  public static final int LOGIC_ID_AVRECEIVER = 5;

  /**
   * Case-sensitive exact match: hasType("ANDROID") is true, while hasType("android") is false.
   */
  public static boolean hasType(String type)
  {
    return mTypeToTypeIdMap.containsKey(type);
  }

  /**
   * Returns -1 for an unknown string and for null, since no null key is ever stored. For example,
   * "IPAD" yields 28 and "PCMAC" yields 38.
   */
  public static int getTypeIdFromType(String type) {
    return mTypeToTypeIdMap.containsKey(type) ? mTypeToTypeIdMap.get(type).intValue() : -1;
  }

  /**
   * Boxes the id before the lookup. Ids 0, negative values and anything above 40 report false.
   */
  public static boolean hasTypeId(int typeId) {
    return mTypeIdToTypeMap.containsKey(Integer.valueOf(typeId));
  }

  /**
   * Returns null instead of throwing for an unknown id. For example, 16 gives "ANDROID" and 41
   * gives null.
   */
  public static String getTypeFromTypeId(int typeId) {
    return mTypeIdToTypeMap.containsKey(Integer.valueOf(typeId)) ? mTypeIdToTypeMap.get(Integer.valueOf(typeId)) : null;
  }

  /**
   * Exact string match against the ten loaded versions.
   */
  public static boolean hasVersion(String version) {
    return mVersionToVersionIdMap.containsKey(version);
  }

  /**
   * Returns -1 for an unknown version. For example, "5.0" yields 1 and "5.9" yields 10, because
   * ids were assigned in order starting at 1.
   */
  public static int getVersionIdFromVersion(String version) {
    return mVersionToVersionIdMap.containsKey(version) ? mVersionToVersionIdMap.get(version).intValue() : -1;
  }

  /**
   * True only for ids 1 to 10.
   */
  public static boolean hasVersionId(int versionId) {
    return mVersionIdToVersionMap.containsKey(Integer.valueOf(versionId));
  }

  /**
   * Returns null for an id outside 1 to 10. For example, 3 gives "5.2".
   */
  public static String getVersionFromVersionId(int versionId) {
    return mVersionIdToVersionMap.containsKey(Integer.valueOf(versionId)) ? mVersionIdToVersionMap.get(Integer.valueOf(versionId)) : null;
  }

  /**
   * Returns true for every code not explicitly excluded, including codes that were never loaded.
   * For example, isReciverCmd(90213) is false, but isReciverCmd(12345) is true.
   */
  public static boolean isReciverCmd(int cmd)
  {
    return !mNotReceiverCmds.contains(Integer.valueOf(cmd));
  }

  /**
   * True for any loaded code, including codes whose response class is null. It does not tell
   * whether a response class exists.
   */
  public static boolean hasCmd(int cmd) {
    return mCmdToProtoEntity.containsKey(Integer.valueOf(cmd));
  }

  /**
   * Returns -1 for null and for any object whose class name was not loaded as a request.
   */
  public static int getCmdFromProtoEntity(Object entity) {
    if (entity != null) {
      // Uses the runtime class's binary name, the same form loadCmd stored. An exact match is
      // required, so an instance of a subclass of a registered class returns -1. For example, a
      // Reg2V502ReqArgs instance maps to 10202 because that name was stored by loadCmd.
      String className = entity.getClass().getName();
      if (mReqProtoEntityToCmd.containsKey(className)) {
        // For a request class registered under two codes, this returns whichever code was loaded
        // last. An AddBuddyV5ReqArgs instance yields 20206, not 20103.
        return mReqProtoEntityToCmd.get(className).intValue();
      }
    }
    return -1;
  }

  /**
   * Returns null when the code is unknown. The containsKey check separates unknown codes from
   * loaded ones before the stored Args is read.
   */
  public static String getReqProtoEntityFromCmd(int cmd) {
    String result = null;

    if (mCmdToProtoEntity.containsKey(Integer.valueOf(cmd))) {
      ClientInfoMap.Args args = mCmdToProtoEntity.get(Integer.valueOf(cmd));
      // loadCmd always stores a non-null Args, so the null branch only matters if the public map
      // is modified elsewhere.
      result = args == null ? null : args.req;
    }

    return result;
  }

  /**
   * Returns null both for an unknown code and for a code loaded with no response class, so a null
   * result alone does not show which case applied.
   */
  public static String getRspProtoEntityFromCmd(int cmd) {
    String result = null;

    if (mCmdToProtoEntity.containsKey(Integer.valueOf(cmd))) {
      ClientInfoMap.Args args = mCmdToProtoEntity.get(Integer.valueOf(cmd));
      result = args == null ? null : args.rsp;
    }

    return result;
  }

  /**
   * Compares against literals equal to CMD_REG502, CMD_REG3, CMD_REQUEST_SMS_VERIFY_CODE,
   * CMD_REQUEST_GET_SESSION and CMD_NTF_CREDENTIAL. Any other code, including 10205, returns false
   * here.
   */
  public static boolean isNeedSocketConnectCmd(int cmd) {
    return (10202 == cmd) || (10104 == cmd) || (10208 == cmd) || (10210 == cmd) || (90218 == cmd);
  }

  /**
   * The eight literals match CMD_BN_AV_INVITE, CMD_BN_AV_ANSWER, CMD_UAS_AV_BYE, CMD_BN_AV_ACK,
   * CMD_BN_AV_BIND_FAILED, CMD_BN_AV_RESPONSE, CMD_BN_AV_CANCEL_SESSION and CMD_BN_AV_KEEP_ALIVE.
   * Request-side AV codes such as 50130 or 50136 return false.
   */
  public static boolean isReceiverMsgCmd(int cmd)
  {
    return (50131 == cmd) || (50133 == cmd) || (50137 == cmd) || (50135 == cmd) || (50143 == cmd) || (50144 == cmd) || (50139 == cmd) || (50141 == cmd);
  }

  /**
   * Tests twelve literal codes, the message, organisation and email codes whose constants are
   * named as notifications. Each of the twelve is loaded in the table with a null response class,
   * but this method checks only the literals.
   */
  public static boolean isMessageNotify(int cmd)
  {
    return (30211 == cmd) || (30231 == cmd) || (30216 == cmd) || (30219 == cmd) || (30504 == cmd) || (30505 == cmd) || (30523 == cmd) || (30524 == cmd) || (30522 == cmd) || (30525 == cmd) || (30406 == cmd) || (30407 == cmd);
  }

  /**
   * Extends isNeedSocketConnectCmd by the single code 10205, CMD_UNREG, so it accepts six codes in
   * total.
   */
  public static boolean isLoginAndLogoutCmd(int cmd)
  {
    return (isNeedSocketConnectCmd(cmd)) || (10205 == cmd);
  }

  /**
   * Accepts only 90162 and 90190, the values of CMD_BN_ASYN_PG_INVITE_JOIN_GROUP_RESULT and
   * CMD_BN_PG_PRESENCE_CHANGED.
   */
  public static boolean isPresenceResponseCmd(int cmd) {
    return (90162 == cmd) || (90190 == cmd);
  }

  /**
   * Linear search over the 19 codes added at the end of the static block. It is unrelated to
   * whether the code is in the command table.
   */
  public static boolean isSendMessageCmd(int cmd) {
    return mSendMessageCmds.contains(Integer.valueOf(cmd));
  }

  /**
   * Writes both directions so each lookup pair agrees. Loading an existing type with a new id
   * would leave the old id still mapping to that type. The initializer avoids this by giving each
   * type a distinct id.
   */
  private static void loadType(String type, int typeId)
  {
    mTypeToTypeIdMap.put(type, Integer.valueOf(typeId));
    mTypeIdToTypeMap.put(Integer.valueOf(typeId), type);
  }

  /**
   * Same two-way write as loadType. Distinct version strings and ids keep the forward and reverse
   * maps consistent.
   */
  private static void loadVersion(String version, int versionId) {
    mVersionToVersionIdMap.put(version, Integer.valueOf(versionId));
    mVersionIdToVersionMap.put(Integer.valueOf(versionId), version);
  }

  // Registers the request/response class names of a command; a later call for the same command or request class wins.
  private static void loadCmd(int cmd, Class<?> reqClass, Class<?> rspClass) {
    // Converts each class to its Class.getName form, the same form getCmdFromProtoEntity builds
    // from a live object. A null response class becomes a null name instead of throwing.
    String reqName = reqClass == null ? null : reqClass.getName();
    String rspName = rspClass == null ? null : rspClass.getName();
    // put replaces any earlier Args for this code. That is why the final loadCmd call for a code
    // decides which names the lookups return.
    mCmdToProtoEntity.put(Integer.valueOf(cmd), new Args(reqName, rspName));
    // The request name is the key, so registering one request class under two codes leaves only
    // the later code reachable from an object. The earlier code's own entry in mCmdToProtoEntity
    // is left in place.
    mReqProtoEntityToCmd.put(reqName, Integer.valueOf(cmd));
  }

  /**
   * Only the static block calls this, so the list holds exactly the codes registered there.
   */
  private static void registerNotReceiverCmd(int cmd)
  {
    // The contains check keeps duplicates out, so registering a code twice leaves one entry, and
    // isReciverCmd gives the same answer either way.
    if (!mNotReceiverCmds.contains(Integer.valueOf(cmd)))
      mNotReceiverCmds.add(Integer.valueOf(cmd));
  }

  /**
   * Fills the tables in a fixed order: types, versions, commands, and finally the send-message
   * list. Order matters only where a code or request class is loaded more than once, because the
   * last loadCmd call for it wins.
   */
  static
  {
    // Ids run consecutively from 1, so each id appears once and the reverse map holds one name per
    // id.
    loadType("PC", 1);
    loadType("SMARTPHONE", 2);
    loadType("POCKETPC", 3);
    loadType("SYMBIAN", 4);
    loadType("J2ME", 5);
    loadType("WAP", 6);
    loadType("WEB", 7);
    loadType("WV", 8);
    loadType("POC", 9);
    loadType("SYMBIANR1", 10);
    loadType("J2MER1", 11);
    loadType("LINUXMOTO", 12);
    loadType("SMS", 13);
    loadType("OMS", 14);
    loadType("IPHONE", 15);
    loadType("ANDROID", 16);
    loadType("MTKVRE", 17);
    loadType("MTKMYTHROAD", 18);
    loadType("MTKDALOADER", 19);
    loadType("MTKMORE", 20);
    loadType("ROBOT", 21);
    loadType("BLACKBERRY", 22);
    loadType("PCGAME", 23);
    loadType("WEBGAME", 24);
    loadType("PCMUSIC", 25);
    loadType("PCSMART", 26);
    loadType("WEBBAR", 27);
    loadType("IPAD", 28);
    loadType("WEBUNION", 29);
    loadType("MTKMEX", 30);
    loadType("MTKSXM", 31);
    loadType("MTK", 32);
    loadType("EANDROID", 33);
    loadType("ESYMBIAN", 34);
    loadType("EIPHONE", 35);
    loadType("WINPHONE", 36);
    loadType("WIN8", 37);
    loadType("PCMAC", 38);



    // These last two entries, 39 and 40, close the type range. getTypeFromTypeId returns null for
    // any id past 40.
    loadType("SMSDEP", 39);
    loadType("SMSBP", 40);
    // Ids follow the version order, so "5.0" is 1 and each minor step adds one, up to "5.9" at 10.
    loadVersion("5.0", 1);
    loadVersion("5.1", 2);
    loadVersion("5.2", 3);
    loadVersion("5.3", 4);
    loadVersion("5.4", 5);
    loadVersion("5.5", 6);
    loadVersion("5.6", 7);
    loadVersion("5.7", 8);
    loadVersion("5.8", 9);
    loadVersion("5.9", 10);

    // Each loadCmd call adds a forward entry by code and a reverse entry by request class name.
    // Codes are not loaded in numeric order.
    loadCmd(10101, GetNavInfoV5ReqArgs.class, GetNavInfoV5RspArgs.class);
    loadCmd(10202, Reg2V502ReqArgs.class, Reg2V502RspArgs.class);
    loadCmd(10203, KeepAliveReqArgs.class, KeepAliveRspArgs.class);
    loadCmd(10104, Reg3V5ReqArgs.class, Reg3V5RspArgs.class);
    loadCmd(10205, UnRegRepArgs.class, UnRegRspArgs.class);
    loadCmd(10208, GetSmsCodeV5ReqArgs.class, GetSmsCodeV5RspArgs.class);
    loadCmd(10209, ChangeKeyV502RegArgs.class, ChangeKeyV502RspArgs.class);
    loadCmd(20223, SetDiffMachineLoginStatusReqArgs.class, SetDiffMachineLoginStatusRspArgs.class);
    loadCmd(20222, VerifyDiffMachineCloseStatusReqArgs.class, VerifyDiffMachineCloseStatusRspArgs.class);
    loadCmd(10210, GetSessionIdV502ReqArgs.class, GetSessionIdV502RspArgs.class);
    loadCmd(20218, UpgradeUMCAccountReqponse.class, UpgradeUMCAccountResponse.class);
    // Loaded with a null response class, like the other 9xxxx and notification entries below.
    // getRspProtoEntityFromCmd returns null for such codes even though hasCmd is true.
    loadCmd(90218, BNKbNotifyV502RepArgs.class, null);

    loadCmd(10212, KickEndpointReqArgs.class, KickEndpointRspArgs.class);
    loadCmd(20101, AddToBlacklistV5ReqArgs.class, AddToBlacklistV5RspArgs.class);
    loadCmd(20102, RemoveFromBlacklistV5ReqArgs.class, RemoveFromBlacklistV5RspArgs.class);
    loadCmd(20103, AddBuddyV5ReqArgs.class, AddBuddyV5RspArgs.class);
    loadCmd(20207, DelBuddyV5ReqArgs.class, DelBuddyV5RspArgs.class);
    loadCmd(20105, ContactRequestV5ReqArgs.class, ContactRequestV5RspArgs.class);
    loadCmd(20106, CreateBuddyListV5ReqArgs.class, CreateBuddyListV5RspArgs.class);
    loadCmd(20216, DeleteBuddyListV5ReqArgs.class, DeleteBuddyListV5RspArgs.class);
    loadCmd(20108, SetBuddyListInfoV5ReqArgs.class, SetBuddyListInfoV5RspArgs.class);
    loadCmd(20109, AddChatFriendV5ReqArgs.class, AddChatFriendV5RspArgs.class);
    loadCmd(20110, DeleteChatFriendV5ReqArgs.class, DeleteChatFriendV5RspArgs.class);
    loadCmd(20111, GetContactInfosV5ReqArgs.class, GetContactInfosV5RspArgs.class);
    loadCmd(20113, InviteUserReqArgs.class, InviteUserRspArgs.class);
    loadCmd(20114, PermissionRequestV5ReqArgs.class, PermissionRequestV5RspArgs.class);
    loadCmd(20115, PermissionResponseV5ReqArgs.class, PermissionResponseV5RspArgs.class);
    loadCmd(20117, SetContactInfoV5ReqArgs.class, SetContactInfoV5RspArgs.class);
    // Codes 40212 to 40216 have request/response pairs. The two codes that follow, 90211 and
    // 90212, have requests only.
    loadCmd(40212, PGFEOCreateGroupReq.class, PGFEOCreateGroupRsp.class);
    loadCmd(40213, PGFEOGetGroupInfoReq.class, PGFEOGetGroupInfoRsp.class);
    loadCmd(40214, PGFEOQuitGroupReq.class, PGFEOQuitGroupRsp.class);
    loadCmd(40215, PGFEOGetCertificateNoReq.class, PGFEOGetCertificateNoRsp.class);
    loadCmd(40216, PGFEOApplyGroupReqArgs.class, PGFEOApplyGroupRspArgs.class);
    loadCmd(90211, BNAsynPGFEOJoinGroupReqArgs.class, null);
    loadCmd(90212, BNAsynPGFEOQuitGroupReqArgs.class, null);
    loadCmd(20202, AddProfileInfoReqArgs.class, AddProfileInfoRspArgs.class);
    loadCmd(20119, SetUserInfoV5ReqArgs.class, SetUserInfoV5RspArgs.class);
    loadCmd(20140, CreateSmsTemplateV5Req.class, CreateSmsTemplateV5Rsp.class);
    loadCmd(20141, DeleteSmsTemplateV5Req.class, DeleteSmsTemplateV5Rsq.class);
    loadCmd(20142, GetSmsTemplateListV5ReqArgs.class, GetSmsTemplateListV5RsqArgs.class);
    // AddBuddyV5ReqArgs and AddBuddyV5RspArgs were already loaded for 20103. After this call the
    // reverse map points AddBuddyV5ReqArgs to 20206, while both codes keep their own forward
    // entries.
    loadCmd(20206, AddBuddyV5ReqArgs.class, AddBuddyV5RspArgs.class);
    loadCmd(20205, GetContactInfoV5Req.class, GetContactInfoV5Rsp.class);
    loadCmd(20208, GetContactInfoOnLineStatusV5ReqArgs.class, GetContactInfoOnLineStatusV5RspArgs.class);
    loadCmd(20144, GetContactInfoNickNameV5ReqArgs.class, GetContactInfoNickNameV5RspArgs.class);
    loadCmd(20122, GetPubPlatformListReqArgs.class, GetPubPlatformListRspArgs.class);
    loadCmd(20124, UploadAddressBookReqArgs.class, UploadAddressBookRspArgs.class);
    loadCmd(20126, GetSOPListV5ReqArgs.class, GetSOPListV5RspArgs.class);
    loadCmd(20127, SetAddressBookInfoReqArgs.class, SetAddressBookInfoRspArgs.class);
    loadCmd(20129, GetIsBuddyReqArgs.class, GetIsBuddyRspArgs.class);
    loadCmd(20217, SetProfileBgImageReqArgs.class, SetProfileBgImageRspArgs.class);
    loadCmd(20130, SmsInviteUserBackV5ReqArgs.class, SmsInviteUserBackV5RspArgs.class);
    loadCmd(30101, SendOfflineV5ReqArgs.class, SendOfflineV5RspArgs.class);
    loadCmd(30105, OpenPublicPlatformV5ReqArgs.class, OpenPublicPlatformV5RspArgs.class);
    loadCmd(30106, ClosePublicPlatformV5ReqArgs.class, ClosePublicPlatformV5RspArgs.class);
    loadCmd(30107, PublicPlatformMsgV5ReqArgs.class, PublicPlatformMsgV5RspArgs.class);
    loadCmd(30109, RichTextInfoV5ReqArgs.class, RichTextInfoV5RspArgs.class);
    loadCmd(30244, SendSmsCentreSMSReqArgs.class, SendSmsCentreSMSRspArgs.class);
    loadCmd(30201, SVCSendMsg.class, ACKSendMsg.class);
    loadCmd(30241, SVCSendSms.class, ACKSendSms.class);
    loadCmd(30258, SVCSendPGMsg.class, ACKSendPGMsg.class);
    loadCmd(30255, SVCSendDGMsg.class, ACKSendDGMsg.class);
    loadCmd(30256, SVCSendPublicMsg.class, ACKSendPublicMsg.class);
    loadCmd(30211, SVCNewMsgNotify.class, null);
    loadCmd(30231, NTFOpSysMsgVersion.class, null);
    loadCmd(30212, SVCIsExistUnReadMsg.class, ACKIsExistUnReadMsg.class);
    loadCmd(30213, SVCGetMsg.class, ACKGetMsg.class);
    loadCmd(30214, SVCSetMsgSend.class, ACKSetMsgSend.class);
    loadCmd(30230, PublicPlatFormProxyReq.class, PublicPlatFormProxyRsp.class);
    loadCmd(30215, SVCSetMsgRead.class, ACKSetMsgRead.class);
    loadCmd(30216, SVCSetMsgReadBN.class, null);
    loadCmd(30217, SVCSetFileDownloaded.class, ACKSetFileDownloaded.class);
    loadCmd(90217, NTFScoreLevelInfo.class, null);
    loadCmd(30252, RoamingMessageByOrderArgs.class, RoamingMessageByOrderRespArgs.class);
    loadCmd(30253, DeleteRoamingMessageArgs.class, DeleteRoamingMessageRespArgs.class);
    loadCmd(20215, UnSubscribeServiceReqArgs.class, UnSubscribeServiceResponse.class);
    loadCmd(90207, SubscribeServiceNotifyReqArgs.class, null);
    loadCmd(30110, GetLastHistoryMsgV5ReqArgs.class, GetLastHistoryMsgV5RspArgs.class);
    loadCmd(30112, SetSessionStatusV5ReqArgs.class, SetSessionStatusV5RspArgs.class);
    loadCmd(40101, DGCreateGroupReqArgs.class, DGCreateGroupRspArgs.class);
    loadCmd(40102, DGInviteJoinGroupReqArgs.class, DGInviteJoinGroupRspArgs.class);
    loadCmd(40103, DGQuitGroupReqArgs.class, DGQuitGroupRspArgs.class);
    loadCmd(40104, DGSendMessageReqArgs.class, DGSendMessageRspArgs.class);
    loadCmd(40109, DGUpdateGroupInfoReqArgs.class, DGUpdateGroupInfoRspArgs.class);
    loadCmd(40111, DGUpdatePersonalInfoReqArgs.class, DGUpdatePersonalInfoRspArgs.class);
    loadCmd(40113, DGSendShareContentReqArgs.class, DGSendShareContentRspArgs.class);
    loadCmd(40114, DGSendImageReqArgs.class, DGSendImageRspArgs.class);
    loadCmd(40115, DGSendMultimediaReqArgs.class, DGSendMultimediaRspArgs.class);
    loadCmd(40121, PGGroupInfoV5ReqArgs.class, PGGroupInfoV5RspArgs.class);
    loadCmd(40123, PGSearchGroupV5ReqArgs.class, PGSearchGroupV5RspArgs.class);
    loadCmd(40124, PGCreateGroupReqArgs.class, PGCreateGroupRspArgs.class);
    loadCmd(40125, PGDeleteGroupV5ReqArgs.class, PGDeleteGroupV5RspArgs.class);
    loadCmd(40126, PGUpdateGroupInfoReqArgs.class, PGUpdateGroupInfoRspArgs.class);
    loadCmd(40141, PGApplyGroupV5ReqArgs.class, PGApplyGroupV5RspArgs.class);
    loadCmd(40146, PGHandleApplicationV5ReqArgs.class, PGHandleApplicationV5RspArgs.class);
    loadCmd(40147, PGHandleInviteJoinGroupV5ReqArgs.class, PGHandleInviteJoinGroupV5RspArgs.class);
    loadCmd(40148, PGInviteJoinGroupV5ReqArgs.class, PGInviteJoinGroupV5RspArgs.class);
    loadCmd(40143, PGCancelApplicationV5Req.class, PGCancelApplicationV5Rsp.class);
    loadCmd(40149, PGQuitGroupV5ReqArgs.class, PGQuitGroupV5RspArgs.class);
    loadCmd(40150, PGUpdatePersonalInfoV5ReqArgs.class, PGUpdatePersonalInfoV5RspArgs.class);
    loadCmd(40161, PGUACMsgV5ReqArgs.class, PGUACMsgV5RspArgs.class);
    loadCmd(40162, PGSendSmsV5ReqArgs.class, PGSendSmsV5RspArgs.class);
    loadCmd(40163, PGSendMultimediaReqArgs.class, PGSendMultimediaRspArgs.class);
    loadCmd(40164, PGSendImageReqArgs.class, PGSendImageRspArgs.class);
    loadCmd(40142, PGApproveMemberInviteJoinReqArgs.class, PGApproveMemberInviteJoinRspArgs.class);
    loadCmd(40217, PGSetMemberPermissionReqArgs.class, PGSetMemberPermissionRspArgs.class);
    loadCmd(60204, OpReq.class, OpRsp.class);
    loadCmd(60202, SetOpUserPushConfigReq.class, SetOpUserPushConfiRsp.class);
    loadCmd(40218, PGEditGroupLabelReqArgs.class, PGEditGroupLabelRspArgs.class);
    loadCmd(40219, PGGetGroupLabelReqArgs.class, PGGetGroupLabelRspArgs.class);
    loadCmd(40222, PGGetSMSQuotaReqArgs.class, PGGetSMSQuotaRspArgs.class);
    loadCmd(50101, MMCreateConvReqArgs.class, MMCreateConvRspArgs.class);
    loadCmd(50102, MMFinishDownloadReqArgs.class, MMFinishDownloadRspArgs.class);
    loadCmd(50103, MMRequireDataReqArgs.class, MMRequireDataRspArgs.class);
    loadCmd(50104, MMSendDataReqArgs.class, MMSendDataRspArgs.class);
    loadCmd(50105, MMSendFinishReqArgs.class, MMSendFinishRspArgs.class);
    loadCmd(50111, MMStartMultiVideoReq.class, MMStartMultiVideoRsp.class);
    loadCmd(50112, MMRegMultiVideoReq.class, MMRegMultiVideoRsp.class);
    loadCmd(50113, MMInviteMultiVideoBuddyReq.class, MMInviteMultiVideoBuddyRsp.class);
    loadCmd(50114, MMByeMultiVideoReq.class, MMByeMultiVideoRsp.class);
    loadCmd(50115, MMOPMultiVideoReq.class, MMOPMultiVideoRsp.class);
    loadCmd(50116, MMInviteMultiVideoDialogReqArgs.class, MMInviteMultiVideoDialogRspArgs.class);
    loadCmd(50117, GetIMSPasswordReqArgs.class, GetIMSPasswordRspArgs.class);
    loadCmd(50118, GetImsBalanceReqArgs.class, GetImsBalanceRspArgs.class);
    loadCmd(20212, SubscribeServiceReqArgs.class, SubscribeServiceResponse.class);
    loadCmd(30254, PGSendSMSArgs.class, PGSendSMSRespArgs.class);
    loadCmd(90213, SSSetScheduleSmsV5ReqArgs.class, SSSetScheduleSmsV5RspArgs.class);
    // loadCmd does not touch mNotReceiverCmds, so the exclusion has to be registered separately,
    // here right after the code is loaded.
    registerNotReceiverCmd(90213);
    loadCmd(30116, SSDeleteScheduleSmsV5ReqArgs.class, SSDeleteScheduleSmsV5RspArgs.class);
    loadCmd(30114, SSGetAllTimerScheduleSmsV5ReqArgs.class, SSGetAllTimerScheduleSmsV5RspArgs.class);
    loadCmd(90214, SSGetAllTimerScheduleSmsDetailsV5ReqArgs.class, SSGetAllTimerScheduleSmsDetailsV5RspArgs.class);
    // 90214 has no named constant in this class but is excluded the same way. isReciverCmd(90214)
    // is therefore false.
    registerNotReceiverCmd(90214);
    // AV codes are loaded as outgoing request/response pairs alongside single-class entries with a
    // null response. The single-class entries are the codes listed in isReceiverMsgCmd.
    loadCmd(50130, AVInviteV5ReqArgs.class, AVInviteV5RspArgs.class);
    loadCmd(50131, BNAVInviteV5ReqArgs.class, null);
    loadCmd(50132, AVReplyV5ReqArgs.class, AVReplyV5RspArgs.class);
    loadCmd(50133, BNAVAnswerV5ReqArgs.class, null);
    loadCmd(50134, AVAckV5ReqArgs.class, AVAckV5RspArgs.class);
    loadCmd(50136, UACAVByeReqArgs.class, UACAVByeRspArgs.class);
    loadCmd(50137, UASAVByeReqArgs.class, null);
    loadCmd(50142, UACAVUdpBindReqArgs.class, UACAVUdpBindRspArgs.class);
    loadCmd(50143, UASAVUdpBindReqArgs.class, UASAVUdpBindRspArgs.class);
    loadCmd(50138, UACAVCancelReqArgs.class, UACAVCancelRspArgs.class);
    loadCmd(50139, UASAVCancelReqArgs.class, null);
    loadCmd(50140, UACAVKeepaliveReqArgs.class, UACAVCancelRspArgs.class);
    loadCmd(50141, UASAVKeepaliveReqArgs.class, null);
    loadCmd(50135, BNAVAckV5ReqArgs.class, null);
    loadCmd(50144, BNAVReqArgs.class, null);
    loadCmd(20203, GetContactGroupReqArgs.class, GetContactGroupRspArgs.class);
    loadCmd(20204, GetContactListInfoReqArgs.class, GetContactListInfoRspArgs.class);
    loadCmd(20209, GetPersonalOfflineNotifyReq.class, GetPersonalOfflineNotifyRsp.class);
    loadCmd(90104, BNPermissionResponseV5ReqArgs.class, null);
    loadCmd(90105, BNPermissionRequestV5ReqArgs.class, null);
    loadCmd(90106, BNAddBuddyApplicationV5ReqArgs.class, null);
    loadCmd(90209, BNRegistrationReqArgs.class, null);
    loadCmd(90110, BNSendGroupSMSV5ReqArgs.class, null);
    loadCmd(90114, BNSystemMessageReqArgs.class, null);
    loadCmd(90116, BNSystemNotifyReqArgs.class, null);
    loadCmd(90117, BNOperationNotifyReqArgs.class, null);
    loadCmd(90220, BNUpdateEndpointReqArgs.class, null);
    loadCmd(90208, NTFProfileInfoChange.class, null);
    loadCmd(90122, BNMMMultiVideoReq.class, null);
    loadCmd(90123, MMInviteMultiVideoReqArgs.class, null);
    loadCmd(90124, BNPCActiveChangeArgs.class, null);
    loadCmd(90126, ContactOnlineStatusNotifyV5ReqArgs.class, null);
    loadCmd(90151, BNDGExitGroupReqArgs.class, null);
    loadCmd(90152, BNDGGroupDeletedReqArgs.class, null);
    loadCmd(90153, BNDGInviteJoinGroupReqArgs.class, null);
    loadCmd(90154, BNDGJoinGroupReqArgs.class, null);
    loadCmd(90156, BNDGPropertyChangedReqArgs.class, null);
    loadCmd(40203, DGGetGroupMembersTopReqArgs.class, DGGetGroupMembersTopRspArgs.class);
    loadCmd(40204, DGGetGroupAllMembersReqArgs.class, DGGetGroupAllMembersRspArgs.class);
    loadCmd(90162, BNAsynPGGetGroupInfoV5ReqArgs.class, null);
    loadCmd(90165, BNAsynPGInviteJoinGroupV5ReqArgs.class, null);
    loadCmd(90168, BNAsynPGUpdatePersonalInfoV5ReqArgs.class, null);
    loadCmd(90172, BNApplyGroupReqArgs.class, null);
    loadCmd(90174, BNApproveInviteJoinV5ReqArgs.class, null);
    loadCmd(90175, BNPGApproveResultReqArgs.class, null);
    loadCmd(90176, BNPGDeleteMemberV5ReqArgs.class, null);
    loadCmd(90177, BNPGExitGroupV5ReqArgs.class, null);
    loadCmd(90178, BNPGGroupDeletedV5ReqArgs.class, null);
    loadCmd(90180, BNPGInviteJoinGroupV5ReqArgs.class, null);
    loadCmd(90181, BNPGInviteJoinResultReqArgs.class, null);
    // This call replaces the 90174 entry loaded earlier with BNApproveInviteJoinV5ReqArgs, so the
    // request name stored for 90174 is now BNPGApproveInviteJoinNotify. The earlier class still
    // maps back to 90174 in the reverse map.
    loadCmd(90174, BNPGApproveInviteJoinNotify.class, null);
    // Loads 90175 again with the same class, so the table ends up unchanged.
    loadCmd(90175, BNPGApproveResultReqArgs.class, null);
    loadCmd(90182, BNPGJoinGroupV5ReqArgs.class, null);
    loadCmd(90188, BNPGNewDeleteReqArgs.class, null);
    loadCmd(90189, BNPGPermissionChangedV5ReqArgs.class, null);
    loadCmd(90190, BNPGPresenceChangedV5ReqArgs.class, null);
    loadCmd(90201, BNContactListInfoChangedReqArgs.class, null);
    loadCmd(90202, BNGroupInfoChangedReqArgs.class, null);
    loadCmd(40207, PGGetGroupMembersTopReqArgs.class, PGGetGroupMembersTopRspArgs.class);
    loadCmd(40208, PGGetGroupMembersAllReqArgs.class, PGGetGroupMembersAllRspArgs.class);
    loadCmd(40211, PGDeleteGroupMemberReqArgs.class, PGDeleteGroupMemberRspArgs.class);
    loadCmd(40220, PGGetShareFileListReq.class, PGGetShareFileListRsp.class);
    loadCmd(40221, PGGetCertificateReq.class, PGGetCertificateRsp.class);
    loadCmd(40223, PGSendShareFileNtfReq.class, PGSendShareFileNtfRsp.class);
    loadCmd(20133, CreateScheduleConferenceV5ReqArgs.class, CreateScheduleConferenceV5RspArgs.class);
    loadCmd(50120, OpenHomeNetWorkV5ReqArgs.class, OpenHomeNetWorkV5RspArgs.class);
    loadCmd(50121, JoinHomeNetWorkV5ReqArgs.class, JoinHomeNetworkV5RspArgs.class);
    loadCmd(50123, GetHomeNetworkListV5ReqArgs.class, GetHomeNetworkListV5RspArgs.class);
    loadCmd(50124, InviteHomeNetworkMemberV5ReqArgs.class, InviteHomeNetworkMemberV5RspArgs.class);
    loadCmd(50125, DeleteHomeNetworkMemberV5ReqArgs.class, DeleteHomeNetworkMemberV5RspArgs.class);
    loadCmd(50126, DiscardHomeNetworkV5ReqArgs.class, DiscardHomeNetworkV5RspArgs.class);
    loadCmd(50127, ExitHomeNetworkV5ReqArgs.class, ExitHomeNetworkV5RspArgs.class);
    loadCmd(50128, UpdateDHQLWChargeTypeV5ReqArgs.class, UpdateDHQLWChargeTypeV5RspArgs.class);
    loadCmd(50129, GetDHQLWChargeTypeV5ReqArgs.class, GetDHQLWChargeTypeV5RspArgs.class);
    loadCmd(50222, GetVNetsListReqArgs.class, GetVNetsListRspArgs.class);
    loadCmd(50223, GetVNetDetailReqArgs.class, GetVNetDetailRspArgs.class);
    loadCmd(50220, OpenVNetReqArgs.class, OpenVNetRspArgs.class);
    loadCmd(50224, InviteJoinVNetReqArgs.class, InviteJoinVNetRspArgs.class);
    loadCmd(50225, RmVNetMemberReqArgs.class, RmVNetMemberRspArgs.class);
    loadCmd(50226, DiscardVNetWorksReqArgs.class, DiscardVNetWorksRspArgs.class);
    loadCmd(50221, JoinVNetsReqArgs.class, JoinVNetsRspArgs.class);
    loadCmd(50227, ExitVNetWorksReqArgs.class, ExitVNetWorksRspArgs.class);
    loadCmd(50229, GetVNetConfigReqArgs.class, GetVNetConfigRspArgs.class);
    loadCmd(50228, VNetSpecialProxyReqArgs.class, VNetSpecialProxyRspArgs.class);
    loadCmd(90127, BNHistoryContactsV5ReqArgs.class, null);
    loadCmd(90128, BNSessionStatusV5ReqArgs.class, null);
    loadCmd(90206, NtfOpListInfoChanged.class, null);
    loadCmd(60201, GetOPContactListReq.class, GetOPContactListInfoRsp.class);
    // Repeats an earlier 60204 registration with identical classes, leaving both maps as they
    // were.
    loadCmd(60204, OpReq.class, OpRsp.class);
    loadCmd(60205, SetGetPositionReq.class, SetGetPositionRsp.class);
    loadCmd(20201, GetVersionsRequest.class, ACK_GetVersions.class);
    loadCmd(20210, GetBlackListRequest.class, ACK_GetBlackListResponse.class);
    loadCmd(90203, NTF_BlackListChange.class, null);
    loadCmd(90210, NTF_BecomeBuddyNotify.class, null);
    loadCmd(40205, PGGetGroupListInfoReqArgs.class, PGGetGroupListInfoRspArgs.class);
    loadCmd(40206, PGGetGroupInfoDataReqArgs.class, PGGetGroupInfoDataRspArgs.class);
    loadCmd(90205, BNPGGroupListInfoChangedReqArgs.class, null);
    loadCmd(40210, PGGetGroupOfflineNotifyV5ReqArgs.class, PGGetGroupOfflineNotifyV5RspArgs.class);
    loadCmd(40201, DGGetGroupListInfoReqArgs.class, DGGetGroupListInfoRspArgs.class);
    loadCmd(40202, DGGetOfflineNotifyReqArgs.class, DGGetOfflineNotifyRspArgs.class);
    loadCmd(90204, BNAsynDGGroupListInfoChangedReqArgs.class, null);
    loadCmd(90196, BNAsynOverJoinDGGroupLimitRequest.class, null);
    loadCmd(20211, CreateQRCodeReq.class, CreateQRCodeRsp.class);
    loadCmd(20131, CheckUserVoipStatusV5ReqArgs.class, CheckUserVoipStatusV5RspArgs.class);
    loadCmd(20143, VoipCheckBalanceV5ReqArgs.class, VoipCheckBalanceV5RspArgs.class);
    loadCmd(20134, VoipHangUpV5ReqArgs.class, VoipHangUpV5RspArgs.class);
    loadCmd(20132, CheckUserMediaxStatusV5ReqArgs.class, CheckUserMediaxStatusV5RspArgs.class);
    loadCmd(50151, RingtoneReq.class, RingtoneRsp.class);
    loadCmd(30243, SendMessageToSmsArgs.class, SendMessageToSmsRspArgs.class);
    loadCmd(30218, SVCCancelMsg.class, ACKCancelMsg.class);
    loadCmd(30219, NTFHasSendSuccessMsgNotify.class, null);
    loadCmd(30506, SendORGSmsReqArgs.class, SendORGSmsResArgs.class);
    // Shares SSSetScheduleSmsV5RspArgs as a response with 90213. Response names are not
    // reverse-map keys, so the sharing does not affect getCmdFromProtoEntity.
    loadCmd(30507, SSSetScheduleORGSmsV5ReqArgs.class, SSSetScheduleSmsV5RspArgs.class);
    loadCmd(30220, SVCSetMsgStatusSendOK.class, ACKSetMsgStatusSendOK.class);
    loadCmd(20219, OpenMembershipRequest.class, OpenMembershipResponse.class);
    loadCmd(90216, NTFSmsTemplateChange.class, null);
    loadCmd(20221, SVC_UploadUserFlagV5ReqArgs.class, ACK_UploadUserFlagV5RespArgs.class);
    loadCmd(30401, SVC_BindOrgEmail.class, ACK_BindOrgEmail.class);
    loadCmd(30402, SVC_UnbindOrgEmail.class, ACK_UnbindOrgEmail.class);
    loadCmd(30403, SVC_getUserOrgEmail.class, ACK_getUserOrgEmail.class);
    loadCmd(30404, SVC_modUserOrgEmail.class, ACK_modUserOrgEmail.class);
    loadCmd(30405, SVC_setEmailRead.class, ACK_setEmailRead.class);
    loadCmd(30406, ntf_emailRead.class, null);
    loadCmd(30407, ntf_emailSetChg.class, null);
    loadCmd(30501, GetOrgInfoReqArgs.class, GetOrgInfoRspArgs.class);
    loadCmd(30520, GetOrgInfoListReqArgs.class, GetOrgInfoListRspArgs.class);
    loadCmd(30502, GetOrgStructureReqArgs.class, GetOrgStructureRspArgs.class);
    loadCmd(30503, GetOrgAddressInfoReqArgs.class, GetOrgAddressInfoRspArgs.class);
    loadCmd(30504, OrgStructureChangedArgs.class, null);
    loadCmd(30505, OrgAddressChangedArgs.class, null);
    loadCmd(30527, GetSmsAbilityListReqArgs.class, GetSmsAbilityListRspArgs.class);
    loadCmd(30521, QuitOrgCompanyReqArgs.class, QuitOrgCompanyRspArgs.class);
    loadCmd(30523, ntf_dissolveCompanyNotify.class, null);
    loadCmd(30524, ntf_orgUserStatusNotify.class, null);
    loadCmd(30522, OrgPassChangedArgs.class, null);
    loadCmd(30525, OrgChangedNotifyArgs.class, null);
    // Runs after all loadCmd calls, but the list does not depend on the table. Codes are added
    // directly without the duplicate check registerNotReceiverCmd uses.
    mSendMessageCmds.add(Integer.valueOf(30101));
    mSendMessageCmds.add(Integer.valueOf(30107));
    // 30108 is added even though it has no table entry, so isSendMessageCmd and hasCmd disagree
    // for this code.
    mSendMessageCmds.add(Integer.valueOf(30108));
    mSendMessageCmds.add(Integer.valueOf(40104));
    mSendMessageCmds.add(Integer.valueOf(40113));
    mSendMessageCmds.add(Integer.valueOf(40114));
    mSendMessageCmds.add(Integer.valueOf(40115));
    mSendMessageCmds.add(Integer.valueOf(40161));
    mSendMessageCmds.add(Integer.valueOf(40163));
    mSendMessageCmds.add(Integer.valueOf(40164));
    mSendMessageCmds.add(Integer.valueOf(50101));
    mSendMessageCmds.add(Integer.valueOf(50102));
    mSendMessageCmds.add(Integer.valueOf(50105));
    mSendMessageCmds.add(Integer.valueOf(30201));
    mSendMessageCmds.add(Integer.valueOf(30258));
    mSendMessageCmds.add(Integer.valueOf(30255));
    mSendMessageCmds.add(Integer.valueOf(30256));
    mSendMessageCmds.add(Integer.valueOf(30243));
    mSendMessageCmds.add(Integer.valueOf(30220));
  }

  /**
   * Holds the two class names for one code. Either name may be null, and in the shown code only
   * the response name ever is.
   */
  private static class Args
  {
    /**
     * Assigned only by the constructor in the shown code, and read by getReqProtoEntityFromCmd and
     * through the reverse mapping built in loadCmd.
     */
    String req;
    String rsp;

    /**
     * Private, but the enclosing class can still call it. Only loadCmd creates instances.
     */
    private Args(String req, String rsp)
    {
      this.req = req;
      this.rsp = rsp;
    }
  }
}
