package fr.zenberel.modules.common.rest.exception;

/**
 * A REST call that failed before any answer (network, I/O, parsing).
 */
public class RestException extends Exception {

    public RestException() {
    }

    public RestException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses such as HttpErrorException set a message.
     */
    protected RestException(String message) {
        super(message);
    }
}
