/*
 * Holds a dialog's title and up to three buttons, each a caption paired with an Action at the
 * left, middle or right, plus a type flag that is set apart from construction.
 */
package cn.com.prinofen.ftlb.model;

public class Dialog extends BaseDataElement {
	/**
	 * normal type
	 */
	public static final int TYPE_NORAML = 0;
	/**
	 * input type
	 */
	public static final int TYPE_INPUT = 1;

	private String m_title;
	private String m_leftTitle;
	private String m_rightTitle;
	private String m_middleTitle;
	private Action m_leftAct;
	private Action m_rightAct;
	private Action m_middleAct;
	/**
	 * Dialog type
	 */
	private int m_type;

	/**
	 * The parameters come in the order left, middle, right. The type is not a parameter, so it
	 * stays 0 (TYPE_NORAML) until setType is called.
	 */
	public Dialog(String title, String leftTitle, Action leftact,
			String midTitle, Action midAct, String rightTitle, Action rightact) {
		m_title = title;
		m_leftTitle = leftTitle;
		m_rightTitle = rightTitle;
		m_middleTitle = midTitle;
		m_leftAct = leftact;
		m_rightAct = rightact;
		m_middleAct = midAct;
	}

	public String getTitle() {
		return m_title;
	}

	public String getLeftTitle() {
		return m_leftTitle;
	}

	public Action getLeftAct() {
		return m_leftAct;
	}

	public String getMiddleTitle() {
		return m_middleTitle;
	}
	
	public Action getMiddleAct() {
		return m_middleAct;
	}

	public String getRightTitle() {
		return m_rightTitle;
	}

	public Action getRightAct() {
		return m_rightAct;
	}
	
	/**
	 * Every dialog returns the same constant id, so ids never tell two dialogs apart.
	 */
	public String getId(){
		return "dialog";
	}

	public void setType(int type) {
		m_type = type;
	}

	public int getType() {
		return m_type;
	}
}
