/*
 * Maps a conversation's SIP URI to one of four categories and sends a fixed analytics code for
 * that category to BehaviorTally. getCategory does the classification. Each public method then
 * picks a code from the category, plus the event type and album flag where given, and records it
 * only when a code was chosen.
 */
package cn.com.prinofen.util;

import cn.com.prinofen.analytics.BehaviorTally;

public class EventLogger {

	private static enum EventCategory {
		FREND, PGROUP, DGROUP, GLOBAL;
	}

	public static enum EventType {
		RECOMMEND, PHOTO_ALBUM;
	}

	/**
	 * isPhotoAlbum only matters when eventType is not RECOMMEND. Example: a URI starting with
	 * sip:DG, type PHOTO_ALBUM and isPhotoAlbum false falls into the DGROUP branch and records
	 * 160070179.
	 */
	public static void logEventWithType(String sipUri, EventType eventType, boolean isPhotoAlbum) {
		int eventCode = -1;
		EventCategory category = getCategory(sipUri);
		if (category == EventCategory.FREND) {
			if (eventType == EventType.RECOMMEND) {
				eventCode = 160070170;

			} else {
				if (isPhotoAlbum) {
					eventCode = 160070174;

				} else {
					eventCode = 160070175;
				}
			}
		} else if (category == EventCategory.PGROUP) {
			if (eventType == EventType.RECOMMEND) {
				eventCode = 160070171;
			} else {
				if (isPhotoAlbum) {
					eventCode = 160070176;
				} else {
					eventCode = 160070177;
				}
			}
		} else if (category == EventCategory.DGROUP) {
			if (eventType == EventType.RECOMMEND) {
				eventCode = 160070172;
			} else {
				if (isPhotoAlbum) {
					eventCode = 160070178;
				} else {
					eventCode = 160070179;
				}
			}
		} else if (category == EventCategory.GLOBAL) {
			if (eventType == EventType.RECOMMEND) {
				eventCode = 160070173;
			} else {
				if (isPhotoAlbum) {
					eventCode = 160070180;
				} else {
					eventCode = 160070181;
				}
			}
		} 
		if (eventCode != -1) {
			BehaviorTally.recordTrace(eventCode);
		}
	}

	public static void logCategoryEvent(String sipUri) {
		int eventId = -1;
		EventCategory eventCategory = getCategory(sipUri);
		if (eventCategory == EventCategory.FREND) {
			eventId = 160070183;
		} else if (eventCategory == EventCategory.PGROUP) {
			eventId = 160070184;
		} else if (eventCategory == EventCategory.DGROUP) {
			eventId = 160070185;
		} else if (eventCategory == EventCategory.GLOBAL) {
			eventId = 160070186;
		}
		if (eventId != -1) {
			BehaviorTally.recordTrace(eventId);
		}
	}

	/**
	 * Only the GLOBAL category records a code here; any other URI logs nothing.
	 */
	public static void logGlobalEvent(String sipUri) {
		int eventId = -1;
		EventCategory eventCategory = getCategory(sipUri);
		if (eventCategory == EventCategory.GLOBAL) {
			eventId = 160070182;
		}
		if (eventId != -1) {
			BehaviorTally.recordTrace(eventId);
		}
	}

	/**
	 * The checks run in order, so the exact value -1 wins first. Any URI not starting with sip:PG
	 * or sip:DG, including an empty one, falls to FREND. Surrounding blanks are trimmed before
	 * comparing, and a null URI throws NullPointerException.
	 */
	private static EventCategory getCategory(String sipUri) {
		sipUri = sipUri.trim();
		if (sipUri.equals("-1")) {
			return EventCategory.GLOBAL;
		} else if (sipUri.startsWith("sip:PG")) {
			return EventCategory.PGROUP;
		} else if (sipUri.startsWith("sip:DG")) {
			return EventCategory.DGROUP;
		} else {
			return EventCategory.FREND;
		}
	}
}
