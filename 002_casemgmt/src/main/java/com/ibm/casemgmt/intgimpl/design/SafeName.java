package com.ibm.casemgmt.intgimpl.design;

/**
 * The names a solution gives its case types, properties, event logs and work baskets in the
 * repository and the workflow engine: the simple name behind the solution prefix and an underscore,
 * so that the solutions of one store do not collide. Class, property and event log names also lose
 * their white space; roster names are the solution name without white space.
 */
public final class SafeName
{
    private static final String SEPARATOR = "_";

    private SafeName()
    {
    }

    private static String removeWhiteSpace(String name)
    {
        return name.replaceAll("\\s", "");
    }

    private static boolean hasPrefix(String name, String prefix)
    {
        return name != null && name.startsWith(prefix + SEPARATOR) && name.length() > prefix.length() + 1;
    }

    private static String withoutPrefix(String name, String prefix)
    {
        return hasPrefix(name, prefix) ? name.substring(prefix.length() + 1) : name;
    }

    public static String getSafeCaseTypeName(String simpleName, String prefix)
    {
        return getSafePropertyName(simpleName, prefix);
    }

    public static String getSimpleCaseTypeName(String uniqueName, String prefix)
    {
        return withoutPrefix(uniqueName, prefix);
    }

    /**
     * A case type's event log has the case type's name.
     */
    public static String getCaseTypeEventLogName(String simpleName, String prefix)
    {
        return getSafeCaseTypeName(simpleName, prefix);
    }

    public static String getRosterName(String solutionName)
    {
        return removeWhiteSpace(solutionName);
    }

    public static String getSafePropertyName(String simpleName, String prefix)
    {
        return prefix + SEPARATOR + removeWhiteSpace(withoutPrefix(simpleName, prefix));
    }

    public static boolean isSafePropertyName(String uniqueName, String prefix)
    {
        return hasPrefix(uniqueName, prefix);
    }

    public static String getSimplePropertyName(String uniqueName, String prefix)
    {
        return withoutPrefix(uniqueName, prefix);
    }

    /**
     * Personal work basket names keep their white space.
     */
    public static String getSafePersonalInbasketName(String simpleName, String prefix)
    {
        return prefix + SEPARATOR + withoutPrefix(simpleName, prefix);
    }

    public static boolean isSafePersonalInbasketName(String name, String prefix)
    {
        return hasPrefix(name, prefix);
    }

    public static String getSimplePersonalInbasketName(String name, String prefix)
    {
        return withoutPrefix(name, prefix);
    }

    /**
     * The text a client removes from the front of a personal work basket's name to show it.
     */
    public static String getPersonalInbasketAttrRemovePrefixValue(String prefix)
    {
        return prefix + SEPARATOR;
    }

    /**
     * The value of the SolutionIdentifier field of the solution's work items.
     */
    public static String getSolutionIdentiferFieldValue(String solutionName, String prefix)
    {
        return prefix + SEPARATOR + removeWhiteSpace(solutionName);
    }
}
