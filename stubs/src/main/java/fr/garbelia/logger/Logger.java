// Stand-in for the maker's shared Logger library: writes through SLF4J.
package fr.garbelia.logger;

import org.slf4j.LoggerFactory;

public class Logger {
    private final org.slf4j.Logger log;

    private Logger(Class<?> type) {
        log = LoggerFactory.getLogger(type);
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type);
    }

    public void debug(Object message) {
        log.debug(String.valueOf(message));
    }

    public void info(Object message) {
        log.info(String.valueOf(message));
    }

    public void warn(Object message) {
        log.warn(String.valueOf(message));
    }

    public void fatal(Object message) {
        log.error("FATAL " + message);
    }
}
