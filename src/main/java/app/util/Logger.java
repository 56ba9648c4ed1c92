/*
 * Static logging entry points that forward each call to a Companion instance whose methods have
 * empty bodies. A call has no effect beyond evaluating its arguments at the call site.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

public final class Logger {

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * INSTANCE exposes no instance methods of its own; all logging goes through the static methods
     * or Companion.
     */
    @NotNull
    public static final Logger INSTANCE = new Logger();

    /**
     * Callers still build the tag and message before this no-op runs, so costly string
     * concatenation in the arguments is still paid.
     */
    public static void logVerbose(@NotNull String tag, @NotNull String msg) {
        Companion.logVerbose(tag, msg);
    }

    public static void logDebug(@NotNull String tag, @NotNull String msg) {
        Companion.logDebug(tag, msg);
    }

    public static void logError(@NotNull String tag, @NotNull String msg, @NotNull Throwable tr) {
        Companion.logError(tag, msg, tr);
    }

    public static void logInfo(@NotNull String tag, @NotNull String msg) {
        Companion.logInfo(tag, msg);
    }

    public static void logWarning(@NotNull String tag, @NotNull String msg) {
        Companion.logWarning(tag, msg);
    }

    // Logging is disabled: every method ignores its arguments.
    public static final class Companion {

        private Companion() {}

        public final void logVerbose(@NotNull String tag, @NotNull String msg) {
        }

        public final void logDebug(@NotNull String tag, @NotNull String msg) {
        }

        public final void logError(@NotNull String tag, @NotNull String msg, @NotNull Throwable tr) {
        }

        public final void logInfo(@NotNull String tag, @NotNull String msg) {
        }

        public final void logWarning(@NotNull String tag, @NotNull String msg) {
        }
    }
}
