package cn.com.prinofen.engine.base;

/**
 * A data element of the client core, with the members its screens use.
 */
public class EventCenter implements java.io.Serializable {
	private static final EventCenter INSTANCE = new EventCenter();


	public static EventCenter getInstance() {
		return INSTANCE;
	}
}
