/*
 * Server error that carries either a numeric or a text status code; both constructors put the code
 * into the message tag.
 */
package cn.com.prinofen.cloudfile.exception;

public class ServerException extends CloudFileException{
    private String statusText;
    private int statusCode;

    public ServerException(int errorCode, String message) {
        super(message);
        tag = "ServerFTException with status code " + errorCode;
        this.statusCode = errorCode;
    }

    public ServerException(String errorCode, String message) {
        super(message);
        tag = "ServerFTException with status code " + errorCode;
        // The text constructor leaves statusCode at 0.
        this.statusText = errorCode;
    }

}
