/*
 * Records events, meters, durations and messages in an optional monitoring library that is loaded
 * entirely by reflection, so the code still runs when that library is absent. The static
 * initializer resolves the library's classes, constants and methods, then creates one listener;
 * isRunning is set only if all of this succeeds. Each recording method walks from the listener to
 * a named container, a group container and an event before touching a meter, an accumulator or the
 * event itself. These methods do nothing while isRunning is false. handlerException and
 * stopPchListener clear isRunning, and nothing sets it again.
 */
package com.ibm.casemgmt.intgimpl.logging;

import com.filenet.api.util.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Optional access to the PCH library through reflection
public class PCH {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Passed as the application name to whichever listener constructor is found.
     */
    private static final String APPNAME     = "IBM Case Manager";

    /**
     * Application id passed to the PCH listener.
     */
    private static final String APPGUID     = "00000000-0000-0000-0000-000000000000";

    /**
     * All of these except the default callable and the information handler must load, or
     * initialisation fails. The default callable is loaded only on the legacy constructor path.
     * The information handler is loaded only to read the version, and its absence gives a null
     * version.
     */
    private static final String CLASSNAME_PCH_LISTENER                  = "com.filenet.pch.Listener";
    private static final String CLASSNAME_PCH_PCHCALLABLE               = "com.filenet.pch.PCHcallable";
    private static final String CLASSNAME_DEFAULT_CALLABLE              = "com.filenet.pch.defaultCallable";
    private static final String CLASSNAME_PCH_CONTAINER                 = "com.filenet.pch.Container";
    private static final String CLASSNAME_PCH_ACCUMULATOR               = "com.filenet.pch.Accumulator";
    private static final String CLASSNAME_PCH_DURATION                  = "com.filenet.pch.Duration";
    private static final String CLASSNAME_PCH_EVENT                     = "com.filenet.pch.Event";
    private static final String CLASSNAME_PCH_METER                     = "com.filenet.pch.Meter";
    private static final String CLASSNAME_PCH_PCHEVENTCLASS             = "com.filenet.pch.PCHeventClass";
    private static final String CLASSNAME_ICM_INFO_HANDLER              = "com.ibm.casemgmt.rest.handlers.Information";

    /**
     * Name of the accumulator looked up under the parent event whenever a duration is started.
     */
    private static final String Duration                                = "Duration";

    /**
     * Volatile so that a switch-off by one thread, in handlerException or stopPchListener, is seen
     * by all callers. Only the static initializer sets it to true.
     */
    private static volatile boolean isRunning                           = false;

    //Actual object instance from PCH.
    private static Object listener;
    /**
     * Values of the library's USER and RPC constants, passed to lookupEvent to choose the event
     * category.
     */
    private static Object pcheventclass_rpc;
    private static Object pcheventclass_user;
    /**
     * Value of the listener's CRITICAL constant, passed as the int argument of
     * recordCustomMessage.
     */
    private static Object listenerclass_critical;

    //Class objects from PCH jar
    private static Class listenerClass                               = null;
    private static Class containerClass                              = null;
    private static Class accumulatorClass                            = null;
    private static Class durationClass                               = null;
    private static Class eventClass                                  = null;
    private static Class meterClass                                  = null;
    private static Class pcheventClass                               = null;

    //Method objects (caches) used for reflection
    private static Method listenerLookupContainerMethod;
    private static Method containerLookupContainerMethod;
    private static Method eventRecordEventMethod;
    private static Method containerLookupEventMethod;
    private static Method eventLookupEventMethod;
    private static Method eventLookupAccumulatorMethod;
    private static Method listenerRecordCustomMessageMethod;
    private static Method listenerDurationFactoryMethod;
    private static Method meterSetValueMethod;
    private static Method eventRecordEventWithCountMethod;
    private static Method eventLookupMeterMethod;
    private static Method meterIncrementValueMethod;

    static {
        //Use reflection for accessing everything in PCH jar, if it exists.
        try {

            //Cache class objects.
            listenerClass                = Class.forName(CLASSNAME_PCH_LISTENER);
            containerClass               = Class.forName(CLASSNAME_PCH_CONTAINER);
            accumulatorClass             = Class.forName(CLASSNAME_PCH_ACCUMULATOR);
            durationClass                = Class.forName(CLASSNAME_PCH_DURATION);
            eventClass                   = Class.forName(CLASSNAME_PCH_EVENT);
            meterClass                   = Class.forName(CLASSNAME_PCH_METER);
            pcheventClass                = Class.forName(CLASSNAME_PCH_PCHEVENTCLASS);

            //Cache static objects.
            pcheventclass_user           = pcheventClass.getField("USER").get(null);
            pcheventclass_rpc            = pcheventClass.getField("RPC").get(null);
            listenerclass_critical       = listenerClass.getField("CRITICAL").get(null);

            //Cache method objects
            listenerLookupContainerMethod        = listenerClass.getMethod("lookupContainer", String.class);
            containerLookupContainerMethod       = containerClass.getMethod("lookupContainer", String.class);
            eventRecordEventMethod               = eventClass.getMethod("recordEvent");
            eventRecordEventWithCountMethod      = eventClass.getMethod("recordEvent", int.class);
            containerLookupEventMethod           = containerClass.getMethod("lookupEvent", pcheventClass, String.class);
            eventLookupAccumulatorMethod         = eventClass.getMethod("lookupAccumulator", String.class);
            listenerRecordCustomMessageMethod    = listenerClass.getMethod("recordCustomMessage", String.class, int.class);
            listenerDurationFactoryMethod        = listenerClass.getMethod("durationFactory", accumulatorClass);
            meterSetValueMethod                  = meterClass.getMethod("setValue", long.class);
            eventLookupEventMethod               = eventClass.getMethod("lookupEvent", String.class);
            eventLookupMeterMethod               = eventClass.getMethod("lookupMeter", String.class);
            meterIncrementValueMethod            = meterClass.getMethod("incrementValue", long.class);

            //Create PCH listener object, two different constructor for listener object in different versions. Try
            //latest one firstly, if not exist, use the legacy one.
            Class pchCallableClass       = Class.forName(CLASSNAME_PCH_PCHCALLABLE);
            boolean isExtendedConstructor= false;
            Constructor listenerClassConstructor;
            try {
                listenerClassConstructor = listenerClass.getConstructor(String.class, String.class,
                        String.class, String.class, pchCallableClass, boolean.class);
                isExtendedConstructor = true;
            } catch (Throwable e) {
                listenerClassConstructor = listenerClass.getConstructor(String.class, String.class,
                        pchCallableClass);
            }

            //Prepare arguments for PCH listener object construction.
            String appName      = lookupAppName();
            String appVersion   = lookupAppVersion();
            // A fresh id for each load of this class, used only by the extended constructor.
            String instanceId   = Id.createId().toString();

            if (false == isExtendedConstructor) {
                //Construct PCH listener object using legacy constructor, 3 input parameters are required.
                Class defaultCallableClass = Class.forName(CLASSNAME_DEFAULT_CALLABLE);
                listener = listenerClassConstructor.newInstance(appName, appVersion, defaultCallableClass.newInstance());
            } else {
                // The extended constructor receives the fixed application id, the new instance id,
                // a null callable and true.
                listener = listenerClassConstructor.newInstance(appName, appVersion, lookupAppId(),
                        instanceId, null, true);
            }
            // Set only after the listener exists, so recording methods never run against a partly
            // built state from this block.
            isRunning = true;
            logger.info("PCH successfully initialized.");
        } catch (Throwable e) {
            logger.warn("Failed to initialize PCH.", e);
            isRunning = false;
        }
    }

    /**
     * Holds one duration object that the listener's durationFactory created for a named
     * accumulator. start and stop are looked up on each call instead of being cached, and their
     * failures go through handlerException.
     */
    public static class DurationRecorder {

        private Object durationObj = null;

        private DurationRecorder(Object d) {
            durationObj = d;
        }

        /**
         * Called by the startRecord...Duration methods right after the recorder is created.
         */
        void start() {
            try {
                Method startMethod = durationClass.getMethod("start");
                invokeMethod(startMethod, durationObj);
            } catch (Exception e) {
                handlerException(e);
            }
        }

        public void stop() {
            try {
                Method stopMethod = durationClass.getMethod("stop");
                invokeMethod(stopMethod, durationObj);
            } catch (Exception e) {
                handlerException(e);
            }
        }
    }

    /**
     * Calls the listener's shutdown and then clears isRunning even if shutdown threw. Later
     * recording calls are then no-ops, and a second call to this method does nothing.
     */
    public static void stopPchListener() {

        if (true == isRunning) {
            try {
                logger.info("Stopping PCH listener.");

                Method listenerShutdownMethod = listenerClass.getMethod("shutdown");
                invokeMethod(listenerShutdownMethod, listener);
            } catch (Exception e) {
                logger.warn("Error while stopping PCH listener.", e);
            }
            isRunning = false;
        }
    }

    /**
     * @param name name of the top level container
     * @param group name of the group container within it
     * @param counterName name of the event
     */
    public static void recordUserEvent(String name, String group, String counterName) {
        // For example, counterName "Start Task" with group "API" records one occurrence of the
        // USER event "Start Task" in that group container of the top-level container name.
        if( true == isRunning) {
            try {
                Object eventObj = lookupEventByNameAndGroup(pcheventclass_user, name, group, counterName);
                invokeMethod(eventRecordEventMethod, eventObj);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    /**
     * Adds value to meter counterName of the USER event itemName. The long is boxed for reflection
     * and unboxed again for the long parameter.
     */
    public static void increaseUserMeterValue(String name, String group, String itemName, String counterName, long value) {
        if( true == isRunning) {
            try {
                Object meterObj = lookupMetertByItemName(pcheventclass_user, name, group, itemName, counterName);
                invokeMethod(meterIncrementValueMethod, meterObj, value);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    public static void resetUserMeter(String name, String group, String itemName, String counterName) {
        if( true == isRunning) {
            try {
                Object meterObj = lookupMetertByItemName(pcheventclass_user, name, group, itemName, counterName);
                // The int literal 0 is boxed as Integer and widened by reflection to the long
                // parameter of setValue.
                invokeMethod(meterSetValueMethod, meterObj, 0);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    /**
     * Adds value to the meter counterName under the RPC event named itemName.
     */
    public static void increaseRPCMeterValue(String name, String group, String itemName, String counterName, long value) {
        if( true == isRunning) {
            try {
                Object meterObj = lookupMetertByItemName(pcheventclass_rpc, name, group, itemName, counterName);
                invokeMethod(meterIncrementValueMethod, meterObj, value);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    public static void resetRPCMeter(String name, String group, String itemName, String counterName) {
        if( true == isRunning) {
            try {
                Object meterObj = lookupMetertByItemName(pcheventclass_rpc, name, group, itemName, counterName);
                invokeMethod(meterSetValueMethod, meterObj, 0);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    /**
     * @param name name of the top level container
     * @param group name of the group container within it
     * @param counterName name of the event
     */
    public static void recordRPCEvent(String name, String group, String counterName) {
        if( true == isRunning) {
            try {
                Object eventObj = lookupEventByNameAndGroup(pcheventclass_rpc, name, group, counterName);
                invokeMethod(eventRecordEventMethod, eventObj);
            } catch (Exception e ) {
                handlerException(e);
            }
        }
    }

    /**
     * Returns a started recorder for the Duration accumulator under the USER event counterName. It
     * returns null when PCH is off or any step fails. Callers pass the result to
     * stopRecordDuration, which accepts null.
     */
    public static DurationRecorder startRecordUserDuration(String name, String group, String counterName) {
        if( true == isRunning) {
            try {
                DurationRecorder recorder = lookupDurationByNameAndGroup(pcheventclass_user, name, group, counterName, Duration);
                recorder.start();
                return recorder;
            } catch (Exception e) {
                handlerException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * RPC counterpart of startRecordUserDuration, with the same null results.
     */
    public static DurationRecorder startRecordRPCDuration(String name, String group, String counterName) {
        if( true == isRunning) {
            try {
                DurationRecorder recorder = lookupDurationByNameAndGroup(pcheventclass_rpc, name, group, counterName, Duration);
                recorder.start();
                return recorder;
            } catch (Exception e) {
                handlerException(e);
                return null;
            }
        }
        return null;
    }

    public static void stopRecordDuration(DurationRecorder durationRecorder) {
        // Skipped once isRunning is false, including for recorders started before the switch-off.
        // A null recorder from a failed start is ignored.
        if( true == isRunning && null != durationRecorder) {
            durationRecorder.stop();
        }
    }

    public static void updateMeter(String name, String group, String counterName, long value) {
        if( true == isRunning) {
            try {
                Object meterObj = lookupMeterByNameAndGroup(name, group, counterName);
                // Passes value to setValue, which replaces the meter's value rather than adding to
                // it as the increase methods do.
                invokeMethod(meterSetValueMethod, meterObj, value);
            } catch(Exception e) {
                handlerException(e);
            }
        }
    }

    /**
     * Unlike the other recorders, this does not check isRunning. Any exception goes to
     * handlerException, including one raised because initialisation never created the listener.
     */
    public static void recordCriticalMessage(String msg) {
        try {
            invokeMethod(listenerRecordCustomMessageMethod, listener, msg, listenerclass_critical);
        } catch(Exception e) {
            handlerException(e);
        }
    }

    /**
     * Walks listener.lookupContainer(name), then lookupContainer(groupName) on that container,
     * then lookupEvent(eventClass, counterName). A null at any step makes the next invoke throw
     * NullPointerException.
     */
    private static Object lookupEventByNameAndGroup(Object eventClass, String name, String groupName, String counterName) throws Exception {
        Object containerObj = invokeMethod(listenerLookupContainerMethod, listener, name);
        Object groupContainer = invokeMethod(containerLookupContainerMethod, containerObj, groupName);
        return invokeMethod(containerLookupEventMethod, groupContainer, eventClass, counterName);
    }

    /**
     * Same walk as lookupEventByNameAndGroup with itemName as the event, followed by
     * lookupMeter(meterName) on that event.
     */
    private static Object lookupMetertByItemName(Object eventClass, String name, String groupName, String itemName, String meterName) throws Exception {
        Object containerObj = invokeMethod(listenerLookupContainerMethod, listener, name);
        Object groupContainer = invokeMethod(containerLookupContainerMethod, containerObj, groupName);
        Object ItemEvent = invokeMethod(containerLookupEventMethod, groupContainer, eventClass, itemName);
        return invokeMethod(eventLookupMeterMethod, ItemEvent, meterName);
    }

    private static Object lookupMeterByNameAndGroup(String name, String groupName, String counterName) throws Exception {
        Object containerObj = invokeMethod(listenerLookupContainerMethod, listener, name);
        Object groupContainer = invokeMethod(containerLookupContainerMethod, containerObj, groupName);
        return invokeMethod(containerLookupEventMethod, groupContainer, counterName);
    }
    /**
     * The event named parentEventName holds the accumulator named counterName. durationFactory
     * turns that accumulator into the duration object that the recorder wraps.
     */
    private static DurationRecorder lookupDurationByNameAndGroup(Object eventClass, String name, String groupName, String parentEventName, String counterName) throws Exception {
        Object parentEventObj = lookupEventByNameAndGroup(eventClass, name, groupName, parentEventName);
        Object accumObj = invokeMethod(eventLookupAccumulatorMethod, parentEventObj, counterName);

        return new DurationRecorder(invokeMethod(listenerDurationFactoryMethod, listener, accumObj));
    }

    /**
     * Only reflection lookup and invocation failures switch PCH off for good, and
     * InvocationTargetException also wraps anything thrown inside the library. Any other
     * exception, such as a NullPointerException from a null lookup result, is dropped silently and
     * recording continues.
     */
    private static void handlerException(Throwable t) {
        if (t instanceof NoSuchMethodException || t instanceof SecurityException) {
            logger.warn("Exception thrown while trying to get method using reflection. Stop PCH logging!", t);
            isRunning = false;
        } else if (t instanceof IllegalAccessException || t instanceof IllegalArgumentException || t instanceof InvocationTargetException) {
            logger.warn("Exception thrown while trying to invoke method using reflection. Stop PCH logging!", t);
            isRunning = false;
        }
    }

    /**
     * Varargs gather the arguments into the array that Method.invoke expects, and exceptions
     * propagate to the caller's catch.
     */
    private static Object invokeMethod(Method method, Object obj, Object... parameters) throws Exception {
        return  method.invoke(obj, parameters);
    }

    private static String lookupAppName() {
        return APPNAME;
    }

    private static String lookupAppId() {
        return APPGUID;
    }

    /**
     * Reads Implementation-Version from the manifest of the jar that contains the information
     * handler class. Returns null when that class is missing, its location is unavailable or
     * cannot be opened as a jar, the manifest is absent or the attribute is unset.
     */
    private static String lookupAppVersion() {
        String buildInfo = null;
        Class infoHandlerClass = null;

        try {
            infoHandlerClass = Class.forName(CLASSNAME_ICM_INFO_HANDLER);
        }catch (Throwable e) {
            return null;
        }

        try {
            String fpath = infoHandlerClass.getProtectionDomain().getCodeSource().getLocation().getFile();
            // try-with-resources closes the jar even when reading the manifest fails.
            try (JarFile jf = new JarFile(fpath)) {
                Manifest mf = jf.getManifest();
                if( null != mf) {
                    Attributes attr = mf.getMainAttributes();
                    //Use the implementation version of the jar as application version.
                    buildInfo = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                }
            }

        } catch (Exception ex) {
            buildInfo = null;
        }

        return buildInfo;
    }
}
