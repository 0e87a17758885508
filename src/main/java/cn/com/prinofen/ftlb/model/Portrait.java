package cn.com.prinofen.ftlb.model;

/**
 * The image of a contact (stored as type 31) or of a cluster (type 32), keyed by the owner's id.
 */
public class Portrait extends BaseDataElement {

	private final String m_id;
	private final byte[] m_imgData;

	public Portrait(String id, byte[] imgData) {
		m_id = id;
		m_imgData = imgData;
	}

	public String getId() {
		return m_id;
	}

	public byte[] getImgData() {
		return m_imgData;
	}
}
