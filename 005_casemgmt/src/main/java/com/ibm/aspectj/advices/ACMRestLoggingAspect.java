package com.ibm.aspectj.advices;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * Logs entry and exit of the REST handler and servlet methods through CaseMgmtLogger, at trace
 * level. One instance serves one class: the class creates it in its static initializer with
 * ajc$createAspectInstance and hands it out from its own
 * ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf(); its methods call the advice
 * methods below before and after their bodies.
 */
public class ACMRestLoggingAspect {

    private static final String CLASS_INIT = "<clinit>";

    private final String className;

    private final Log logger;

    private ACMRestLoggingAspect(String className) {
        this.className = className;
        this.logger = LogFactory.getLog(className);
    }

    /**
     * @param className the fully qualified name of the class that the instance serves
     */
    public static ACMRestLoggingAspect ajc$createAspectInstance(String className) {
        return new ACMRestLoggingAspect(className);
    }

    /**
     * Before the static initialization of the class.
     */
    public void ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721() {
        CaseMgmtLogger.entering(logger, className, CLASS_INIT);
    }

    /**
     * After the static initialization of the class returned.
     */
    public void ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721() {
        CaseMgmtLogger.exiting(logger, className, CLASS_INIT);
    }

    /**
     * Before a method runs: logs its name and arguments.
     */
    public void ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(JoinPoint.StaticPart staticPart, JoinPoint joinPoint) {
        if (logger.isTraceEnabled()) {
            CaseMgmtLogger.entering(logger, className,
                    staticPart.getSignature().getName() + Arrays.toString(joinPoint.getArgs()));
        }
    }

    /**
     * After a method returned: logs its name and the value it returned.
     */
    public void ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(Object returned, JoinPoint.StaticPart staticPart) {
        if (logger.isTraceEnabled()) {
            CaseMgmtLogger.exiting(logger, className, staticPart.getSignature().getName() + " returned " + returned);
        }
    }
}
