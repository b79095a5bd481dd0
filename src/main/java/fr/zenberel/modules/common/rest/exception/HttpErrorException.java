package fr.zenberel.modules.common.rest.exception;

/**
 * The server answered with an HTTP error: its code, message and body.
 */
public class HttpErrorException extends RestException {

    private final int code;
    private final String body;

    public HttpErrorException(int code, String message, String body) {
        // The message reads e.g. "HTTP 404 Not Found"; the body is kept apart in body.
        super("HTTP " + code + " " + message);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
