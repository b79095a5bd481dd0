package fr.zenberel.modules.common.rest.exception;

/**
 * The server answered successfully but without usable data.
 */
public class InvalidDataException extends RestException {
}
