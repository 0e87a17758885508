package cn.com.prinofen.android.ui.view;

/**
 * Told the number of participants whenever it changes.
 */
public interface ParticipantCountListener {

	void updateCount(int count);
}
