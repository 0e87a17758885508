package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.McpNode;
import java.util.Vector;

class ServerMsgParser {

	/** 通讯核心对象 */
	private final CoreModule m_cm;

	/** 服务器消息处理对象 */
	private final ServerMsgHandler m_smh;

	/**
	   * 解析群组信息，更新版本有变化的群组并通知上层
	   * @param lga 含群组列表的节点
	   */
	private void parseGroupInfo(McpNode lga) {
		McpNode mcpGroupNode = lga.findNode(747458);
		Vector updatedClusterList = new Vector();

		if (mcpGroupNode != null) {
			McpNode[] GroupNodes = mcpGroupNode.getChildNodes();

			if (null !=GroupNodes && 0 !=GroupNodes.length){
				Cluster[] groupArr = new Cluster[GroupNodes.length];
				for (int i = 0; i < groupArr.length; i++) {
					// Only entries with status "200" are processed; other array slots stay null.
					if ("200".equals(GroupNodes[i]
							.getProperty(747395))) {
						groupArr[i] = (Cluster) m_smh
								.handlegetBaseDataElement(GroupNodes[i]
										.getProperty(747393),
										3);
						String version = GroupNodes[i]
								.getProperty(747394);
						// Only clusters already known locally whose stored version differs from
						// the server's are rewritten, so an unchanged version skips the entry.
						if (null != groupArr[i] && !groupArr[i].getVersion().equals(version)) {
							groupArr[i]
									.setClusterName(GroupNodes[i]
											.getProperty(747396));
							groupArr[i]
									.setCategoryId(GroupNodes[i]
											.getProperty(747397));
							// The callboard is left unchanged for identities 4 and 5.
							if (groupArr[i].getIdentity() != 4
									&& groupArr[i].getIdentity() != 5) {
								groupArr[i]
										.setClusterCallBoard(GroupNodes[i]
												.getProperty(747399));
							}

							groupArr[i]
									.setClusterImpresa(GroupNodes[i]
											.getProperty(747398));
							groupArr[i].setValidType(GroupNodes[i]
									.getProperty(747402));
							// A missing or non-numeric count throws NumberFormatException, which
							// ends the whole parse before any notification.
							groupArr[i]
									.setAllMembers(Integer.parseInt(GroupNodes[i]
											.getProperty(747403)));
							groupArr[i]
									.setLimitMemberCount(Integer.parseInt(GroupNodes[i]
											.getProperty(747404)));
							groupArr[i].setClusterHeaderImageUrl(GroupNodes[i]
									.getProperty(747406));
							groupArr[i].setVersion(version);
							// Optional byte fields are set only when present and must fit
							// -128..127.
							if( GroupNodes[i]
									.getProperty(747412)!=null){
								groupArr[i].setClusterMaxRank(Byte
										.parseByte(GroupNodes[i]
												.getProperty(747412)));
							}
							
							if( GroupNodes[i]
									.getProperty(747411)!=null){
								groupArr[i].setClusterRank(Byte.parseByte(GroupNodes[i]
										.getProperty(747411)));
							}
							
							if( GroupNodes[i]
									.getProperty(747413)!=null){
								groupArr[i]
										.setClusterType(Byte.parseByte(GroupNodes[i]
												.getProperty(747413)));
							}
							
							m_smh.handleUpdateDataElement(groupArr[i],
									3);
							updatedClusterList.addElement(groupArr[i]);
						}
					}
				}
			}			
		}
		// The upper layer is notified once with every changed cluster, and not at all when none
		// changed.
		if (null != updatedClusterList && updatedClusterList.size() > 0) {
			Cluster[] updatedClusters = new Cluster[updatedClusterList.size()];
			updatedClusterList.toArray(updatedClusters);
			m_cm.notifyUpperPlatformClusterUpdate(updatedClusters);
		}
	}
}
