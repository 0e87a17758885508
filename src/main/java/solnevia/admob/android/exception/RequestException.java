/*
 * A checked exception with no extra state; each task catches it separately to report a call error.
 */
package solnevia.admob.android.exception;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;
}
