/*
 * Wraps the outcome of a background task: a value, an error flag and a message.
 */
package solnevia.admob.android.bean;

public class ResultObject<T> {

	public T result;
	
	public boolean exp;
	
	public String message;
	
}
