package app.async;

/** The final state of a job that failed or was cancelled. */
final class CompletedExceptionally {

    final Throwable cause;

    /** Kotlin's default-argument form: {@code handled} and the two trailing arguments are unused. */
    CompletedExceptionally(Throwable cause, boolean handled, int mask, Object marker) {
        this.cause = cause;
    }
}
