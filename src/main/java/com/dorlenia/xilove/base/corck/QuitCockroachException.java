/*
 * Unchecked exception that carries only a message and is visible only inside this package.
 */
package com.dorlenia.xilove.base.corck;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(final String message) {
        super(message);
    }
}
