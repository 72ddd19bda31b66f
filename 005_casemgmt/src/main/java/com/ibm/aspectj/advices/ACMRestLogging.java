package com.ibm.aspectj.advices;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a REST class or method whose entry and exit are logged by {@link ACMRestLoggingAspect};
 * level NONE marks a method that is not logged.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ACMRestLogging {

    /**
     * How much is logged.
     */
    enum Level {
        /** entry and exit are logged at trace level */
        TRACE,
        /** nothing is logged */
        NONE
    }

    Level level() default Level.TRACE;
}
