/*
 * Matches emotion text one character at a time against the alias lists in SysConstants.EMOTION,
 * narrowing a set of candidate rows as input grows. checkMatch reports through m_status (0 none, 1
 * partial, 2 full), and getValue gives the matched row.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.SysConstants;

public class EmotionPattern extends RichTextPattern {

	private static final int EMOTION_NO = SysConstants.EMOTION.length;

	private int m_lineNO;
	

	/**
	 * Candidate row indices into EMOTION, ended by -1; initVariable refills it with every row.
	 */
	private int[] m_row;
	private int[] m_temp = new int[EMOTION_NO];
	private int m_column;
	private int m_index;
	private boolean m_flag = false;

	public EmotionPattern() {
		initVariable();
	}

	private void initVariable() {
		m_row = new int[EMOTION_NO + 1];
		for (int i = 0; i < EMOTION_NO; i++) {
			m_row[i] = i;
		}
		m_row[EMOTION_NO] = -1;
	}

	protected int checkMatch(char c) {
		m_matchingString.append(c);

		int i = 0;
		boolean flag = false;
		while (m_row[i] != -1) {
			m_column = 0;
			while (m_column < SysConstants.EMOTION[m_row[i]][0].length) {
				if (SysConstants.EMOTION[m_row[i]][0][m_column]
						.equals(m_matchingString.toString())) {
					flag = true;
					break;
				}
				
				// A prefix hit keeps the row as a candidate for the next character.
				if (SysConstants.EMOTION[m_row[i]][0][m_column]
						.startsWith(m_matchingString.toString())) {
					m_flag = true;
				}
				m_column++;
			}
			if (flag) {
				break;
			}
			if (m_flag) {
				m_temp[m_index++] = m_row[i];
				m_flag = false;
			}
			i++;
		}

		if (flag) {
			// 完全匹配
			m_status = 2;
			m_lineNO = m_row[i];
			m_index = 0;
			m_flag = false;
			initVariable();
		} else {
			// Surviving rows replace m_row, ended by -1. If none survive, matching restarts with
			// all rows and an empty buffer.
			if (m_index != 0) {
				// 仍有可能匹配的表情, 只保留这些行
				m_temp[m_index] = -1;
				m_index = 0;
				m_row = m_temp;
				m_temp = null;
				m_temp = new int[EMOTION_NO];
				m_status = 1;
			} else {

				m_status = 0;
				initVariable();
				m_matchingString.delete(0, m_matchingString.length());
			}
		}
		return 0;
	}

	public String getValue() {
		return Integer.toString(m_lineNO);
	}

	protected int getType() {
		return 0;
	}

}
