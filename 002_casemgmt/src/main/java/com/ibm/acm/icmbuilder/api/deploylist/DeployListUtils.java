package com.ibm.acm.icmbuilder.api.deploylist;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.acm.icmbuilder.exception.AcmException;

/**
 * The pending deploy list of a solution in the design object store,
 * "/IBM Case Manager/Solutions/{solution}/Pending Deploy List": its content (see {@link DeployList}) in
 * CmAcmDeployListDefinition, the number of the last deployment that took it in and the number of its
 * last save. A solution without the list is deployed in full.
 */
public class DeployListUtils
{
    private static final String CONTENT_PROPERTY = "CmAcmDeployListDefinition";
    private static final String DEPLOY_SEQUENCE_PROPERTY = "CmAcmDeploymentSequenceNumber";
    private static final String SAVE_SEQUENCE_PROPERTY = "CmAcmSaveSequenceNumber";

    private final ObjectStore designOS;
    private final String path;

    /**
     * @param userName who changes the list; null for the user of the current context
     */
    public DeployListUtils(ObjectStore designOS, String solutionName, String userName)
    {
        this.designOS = designOS;
        this.path = "/IBM Case Manager/Solutions/" + solutionName + "/Pending Deploy List";
    }

    /**
     * @return the list object, or null when the solution has none
     */
    private CustomObject fetch() throws AcmException
    {
        try
        {
            return Factory.CustomObject.fetchInstance(designOS, path, null);
        }
        catch (EngineRuntimeException e)
        {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                return null;
            }
            throw new AcmException("The pending deploy list " + path + " cannot be read: " + e.getMessage(), e);
        }
    }

    private int number(String property) throws AcmException
    {
        CustomObject list = fetch();
        Integer n = list == null || !list.getProperties().isPropertyPresent(property) ? null : list.getProperties().getInteger32Value(property);
        return n == null ? 0 : n.intValue();
    }

    /**
     * @return the number of the last deployment that took the list in; 0 before the first
     */
    public int getDeploySequenceNumber() throws AcmException
    {
        return number(DEPLOY_SEQUENCE_PROPERTY);
    }

    public int getSaveSequenceNumber() throws AcmException
    {
        return number(SAVE_SEQUENCE_PROPERTY);
    }

    /**
     * @return the list's content; null or empty when nothing changed
     */
    public String getDeployContent() throws AcmException
    {
        CustomObject list = fetch();
        return list == null || !list.getProperties().isPropertyPresent(CONTENT_PROPERTY) ? null
                : list.getProperties().getStringValue(CONTENT_PROPERTY);
    }

    public void updateDeploySequenceNumber() throws AcmException
    {
        update(false);
    }

    /**
     * Empties the list, since a deployment took all of it in.
     */
    public void clearPendingListAndUpdateDeploySeqNumber() throws AcmException
    {
        update(true);
    }

    private void update(boolean clear) throws AcmException
    {
        CustomObject list = fetch();
        if (list == null)
        {
            return;
        }
        int next = getDeploySequenceNumber() + 1;
        list.getProperties().putValue(DEPLOY_SEQUENCE_PROPERTY, Integer.valueOf(next));
        if (clear)
        {
            list.getProperties().putValue(CONTENT_PROPERTY, "");
        }
        try
        {
            list.save(RefreshMode.REFRESH);
        }
        catch (EngineRuntimeException e)
        {
            throw new AcmException("The pending deploy list " + path + " cannot be saved: " + e.getMessage(), e);
        }
    }
}
