package fr.zenberel.modules.common.rest.exception;

/**
 * The data was asked from the cache, and the cache holds none.
 */
public class InvalidCacheException extends RestException {
}
