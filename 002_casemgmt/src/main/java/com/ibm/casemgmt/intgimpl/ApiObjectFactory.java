package com.ibm.casemgmt.intgimpl;

import com.filenet.api.core.CmTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the API object for a repository object. The API classes register a handler each when they
 * load; of the handlers that take an object, the one of the deepest API class builds it.
 */
public final class ApiObjectFactory
{
    /**
     * The handler of an API task class.
     */
    public interface TaskHandler
    {
        /**
         * @return how deep the API class lies below the top-level API class, which has depth 0
         */
        int getClassDepth();

        boolean handlesCmTask(CmTask task);

        Object initializeFromCmTask(CmTask task);
    }

    /**
     * The task classes, loaded on first use so that each has registered its handler.
     */
    private static final String[] TASK_CLASS_NAMES = {
        "com.ibm.casemgmt.api.tasks.Task",
        "com.ibm.casemgmt.api.tasks.DynamicTask"
    };

    private static final List<TaskHandler> taskHandlers = new ArrayList<TaskHandler>();

    private static boolean taskClassesLoaded;

    private ApiObjectFactory()
    {
    }

    public static synchronized void registerTaskHandler(TaskHandler handler)
    {
        taskHandlers.add(handler);
    }

    private static synchronized List<TaskHandler> getTaskHandlers()
    {
        if (!taskClassesLoaded)
        {
            taskClassesLoaded = true;
            for (String className : TASK_CLASS_NAMES)
            {
                try
                {
                    Class.forName(className);
                }
                catch (ClassNotFoundException e)
                {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }
        return new ArrayList<TaskHandler>(taskHandlers);
    }

    /**
     * @throws IllegalArgumentException when no API class takes the task
     */
    public static Object initializeTaskFromCmTask(CmTask task)
    {
        TaskHandler chosen = null;
        for (TaskHandler handler : getTaskHandlers())
        {
            if (handler.handlesCmTask(task) && (chosen == null || handler.getClassDepth() > chosen.getClassDepth()))
            {
                chosen = handler;
            }
        }
        if (chosen == null)
        {
            throw new IllegalArgumentException("No API class for task class " + task.getClassName());
        }
        return chosen.initializeFromCmTask(task);
    }
}
