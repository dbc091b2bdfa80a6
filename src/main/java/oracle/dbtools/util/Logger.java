/*
 * Static helpers that log a message, a throwable, or both at SEVERE, WARNING, FINE or INFO, under
 * the java.util.logging logger named after the source class's full name. Every public method
 * passes its level to one private method. The overloads that take only a throwable use its string
 * form as the message, so a null throwable logs the text "null".
 */
package oracle.dbtools.util;

import java.util.logging.Level;

/**
 * Static logging by source class, over java.util.logging.
 */
public class Logger {
    private Logger() {
    }

    /**
     * Looks the logger up by name on each call, so records from each source class go to the logger
     * of that class. A null throwable logs the message with no exception attached.
     */
    private static void log(Class<?> source, Level level, String message, Throwable t) {
        java.util.logging.Logger.getLogger(source.getName()).log(level, message, t);
    }

    public static void severe(Class<?> source, String message) {
        log(source, Level.SEVERE, message, null);
    }

    public static void severe(Class<?> source, Throwable t) {
        log(source, Level.SEVERE, String.valueOf(t), t);
    }

    public static void severe(Class<?> source, String message, Throwable t) {
        log(source, Level.SEVERE, message, t);
    }

    public static void warn(Class<?> source, String message) {
        log(source, Level.WARNING, message, null);
    }

    public static void warn(Class<?> source, Throwable t) {
        log(source, Level.WARNING, String.valueOf(t), t);
    }

    public static void warn(Class<?> source, String message, Throwable t) {
        log(source, Level.WARNING, message, t);
    }

    public static void fine(Class<?> source, String message) {
        log(source, Level.FINE, message, null);
    }

    public static void fine(Class<?> source, Throwable t) {
        log(source, Level.FINE, String.valueOf(t), t);
    }

    public static void fine(Class<?> source, String message, Throwable t) {
        log(source, Level.FINE, message, t);
    }

    public static void info(Class<?> source, String message) {
        log(source, Level.INFO, message, null);
    }
}
