/*
 * Stands for a failed attempt in place of its value, holding what was thrown.
 */
package app.model;

public final class ErrorResult {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }
}
