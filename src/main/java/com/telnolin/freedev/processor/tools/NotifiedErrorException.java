package com.telnolin.freedev.processor.tools;

/**
 * this error is notified to Processor
 */

public final class NotifiedErrorException extends RuntimeException {
}
