package com.ibm.acm.icmbuilder.api.deploylist;

import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What was changed in a solution since its last deployment, as the solution's pending deploy list
 * records it: a JSON object whose flags pages, views, rules, sdf and peConfig tell which parts
 * changed, caseTypes names the case types whose workflows changed and todoCaseTypes those whose
 * to-do task views changed. A missing flag means unchanged.
 */
public class DeployList
{
    private final JSONObject content;

    public DeployList(String deployListContent) throws AcmException
    {
        try
        {
            content = JSONObject.parse(deployListContent);
        }
        catch (IOException e)
        {
            throw new AcmException("The pending deploy list is not valid: " + e.getMessage(), e);
        }
    }

    private boolean flag(String name)
    {
        return Boolean.TRUE.equals(content.get(name));
    }

    private List<String> names(String name)
    {
        JSONArray array = (JSONArray) content.get(name);
        List<String> names = new ArrayList<String>();
        for (Object o : array == null ? Collections.emptyList() : array)
        {
            names.add((String) o);
        }
        return names;
    }

    public boolean isPagesModified()
    {
        return flag("pages");
    }

    public boolean isViewsModified()
    {
        return flag("views");
    }

    public boolean isRulesModified()
    {
        return flag("rules");
    }

    public boolean isSdfModified()
    {
        return flag("sdf");
    }

    public boolean isPEConfigModified()
    {
        return flag("peConfig");
    }

    public boolean isCaseTypesModified()
    {
        return !getCaseTypes().isEmpty();
    }

    public boolean isTodoTasksModified()
    {
        return !getTodoCaseTypes().isEmpty();
    }

    /**
     * @return the case types whose workflows changed
     */
    public List<String> getCaseTypes()
    {
        return names("caseTypes");
    }

    /**
     * @return the case types whose to-do task views changed
     */
    public List<String> getTodoCaseTypes()
    {
        return names("todoCaseTypes");
    }
}
