/*
 * Logback appender that forwards the exceptions of ERROR events to Crashlytics, except for a fixed
 * set of network failures. Events at other levels, and ERROR events without a throwable, are
 * dropped.
 */
package com.taltevio.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;

import com.crashlytics.android.Crashlytics;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class CrashlyticsAppender extends AppenderBase<ILoggingEvent> {

    private static List<Class<? extends Throwable>> ignoredExceptions = new ArrayList<>();

    static {
        ignoredExceptions.add(ResourceAccessException.class);
        ignoredExceptions.add(UnknownHostException.class);
    }

    @Override
    protected void append(ILoggingEvent eventObject) {
        switch (eventObject.getLevel().toInt()) {
            case Level.ERROR_INT:
                IThrowableProxy throwableProxy = eventObject.getThrowableProxy();
                // Only the concrete ThrowableProxy holds the original Throwable, so other proxy
                // kinds are dropped.
                if (throwableProxy != null && throwableProxy instanceof ThrowableProxy) {
                    logException(((ThrowableProxy) throwableProxy).getThrowable());
                }
                break;
        }
    }

    private void logException(Throwable ex) {
        // The match is on the exact class of the top-level throwable, so a subclass of an ignored
        // type, or one wrapped as a cause, is still reported.
        if (!ignoredExceptions.contains(ex.getClass())) {
            Crashlytics.logException(ex);
        }
    }
}
