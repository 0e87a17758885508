package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.SysConstants;

public class ImagePattern extends RichTextPattern {

	public final static String IMAGE_PREFIX = "["; //$NON-NLS-1$
	private int m_noteIndex;

	public final static int IMAGE_SYMBOL_LENGTH = 4;

	protected final int checkMatch(final char c) {

		if (c == ']') {
			// Only a ']' that arrives after exactly four buffered characters can complete a
			// symbol. The five characters are then compared with each entry of EmotionImgArray.
			if (m_matchingString.length() == IMAGE_SYMBOL_LENGTH) {
				m_matchingString.append(c);
				for (int i = 0; i < SysConstants.EmotionImgArray.length; i++) {
					if (m_matchingString.toString().equals(
							SysConstants.EmotionImgArray[i])) {
						m_noteIndex = i;
						m_status = 2;
						break;
					}
				}
			}

			// Any other ']', or one that matched no entry, clears the buffer.
			if (m_status != 2) {
				m_matchingString.delete(0, m_matchingString.length());
				m_status = 0;
			}

		} else {
			m_matchingString.append(c);
			// Past four characters the buffer restarts at the next IMAGE_PREFIX, and m_lastIndex
			// moves past the characters dropped, or it is emptied.
			// The buffer must then start with IMAGE_PREFIX or it is cleared.
			if (m_matchingString.length() > IMAGE_SYMBOL_LENGTH) {
				int next = m_matchingString.indexOf(IMAGE_PREFIX, 1);
				m_matchingString.delete(0, next < 0 ? m_matchingString.length() : next);
				m_lastIndex += Math.max(next, 0);
			}
			if ((m_matchingString.length() <= IMAGE_SYMBOL_LENGTH)
					&& !(m_matchingString.toString().toLowerCase().startsWith(
							IMAGE_PREFIX))) {
				m_matchingString.delete(0, m_matchingString.length());
				m_status = 0;
			} else {

				m_status = 1;
			}
		}
		return 0;
	}

	public String getValue() {
		return Integer.toString(m_noteIndex);
	}
	
	public boolean canNavigate() {
		return true;
	}

	protected int getType() {
		return 1;
	}
}
