package com.jalrevo.moerfinance.core.exception;

/**
 * ExceptionCallback under the name some callers cast a MoerException to.
 */
public interface ResponseException extends ExceptionCallback {
}
