/*
 * Thrown when the guide is asked to draw a view mode it has no screen for.
 */
package app.model;

public final class UnknownModeException extends RuntimeException {
}
