package cn.com.prinofen.engine.base;

/**
 * A data element of the client core, with the members its screens use.
 */
public class EventCenter implements java.io.Serializable {
	private static final EventCenter INSTANCE = new EventCenter();


	public static EventCenter getInstance() {
		return INSTANCE;
	}

	/** An object that takes the events posted in its name. */
	public interface EventSink {
		void onEvent(int event);
	}

	/** Hands the event to the sender, when it takes events, as if it had raised it itself. */
	public void post(Object sender, int event) {
		if (sender instanceof EventSink) {
			((EventSink) sender).onEvent(event);
		}
	}
}
