package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.core.Factory;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.SolutionDeploymentHandler;

import java.util.Iterator;

/**
 * Base class of the handlers that deploy part of a solution to the target object store: classes,
 * property templates, choice lists, task types. It gives them the lookups they share.
 */
public abstract class CEDeploymentHandler extends SolutionDeploymentHandler {

    protected CEDeploymentHandler(final DeploymentHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    /**
     * @return a localized string of the text, in the solution's deployment locale (else the
     *         current user's locale)
     */
    protected final LocalizedString buildLocalizedStringEntry(String text) {
        String locale = handlerCtx.getSolutionConfiguration() == null ? null
                : handlerCtx.getSolutionConfiguration().getDeploymentLocale();
        LocalizedString ls = Factory.LocalizedString.createInstance();
        ls.set_LocaleName(locale != null ? locale : UserContext.get().getLocale().toString());
        ls.set_LocalizedText(text);
        return ls;
    }

    /**
     * @return the property definition of the symbolic name (case-insensitive), or null
     */
    protected static PropertyDefinition findOptionalPropertyDefinition(PropertyDefinitionList pdList, String symbolicName) {
        for (Iterator<?> it = pdList.iterator(); it.hasNext();) {
            PropertyDefinition pd = (PropertyDefinition) it.next();
            if (pd.get_SymbolicName().equalsIgnoreCase(symbolicName)) {
                return pd;
            }
        }
        return null;
    }

    /**
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException A0087E when the class has no such property
     */
    protected static PropertyDefinition findRequiredPropertyDefinition(PropertyDefinitionList pdList, String symbolicName) {
        PropertyDefinition pd = findOptionalPropertyDefinition(pdList, symbolicName);
        if (pd == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        }
        return pd;
    }

    /**
     * @return the class definition of the symbolic name in the target object store, or null
     */
    protected final ClassDefinition fetchOptionalClassDefinition(String symbolicName, PropertyFilter pf) {
        try {
            return Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), symbolicName, pf);
        } catch (EngineRuntimeException e) {
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                return null;
            }
            throw e;
        }
    }
}
