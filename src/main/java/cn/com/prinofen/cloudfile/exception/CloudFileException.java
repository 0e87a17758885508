/*
 * Unchecked base error; getMessage joins a subclass tag, the method name of the top stack frame
 * and the message.
 */
package cn.com.prinofen.cloudfile.exception;

public class CloudFileException extends RuntimeException{
    protected String tag;
    protected StackTraceElement caller;

    public CloudFileException(String message) {
        super(message);
        this.caller = this.getStackTrace()[0];
    }

    @Override
    public String getMessage() {
        // tag stays null unless a subclass constructor sets it.
        return tag + " >> " + "methodName:" + caller.getMethodName() + "; " + super.getMessage();
    }
}
