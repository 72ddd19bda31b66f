package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist;

import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListIntegerDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListStringDefinitionType;

/**
 * Picks the {@link ChoiceListHandler} subclass for a choice list of the solution definition by the
 * type of its items.
 */
public final class ChoiceListHandlerFactory
{
    private ChoiceListHandlerFactory()
    {
    }

    /**
     * @param handlerCtx Deployment context
     * @param choiceListDefType The choice list from the parsed solution definition
     * @return A string or integer choice list handler
     * @throws ContinuableStepException at NEXT_CHOICELIST level for a choice list of any other type
     */
    public static ChoiceListHandler gethandler(DeploymentHandlerContext handlerCtx, ChoiceListDefinitionType choiceListDefType)
    {
        if (choiceListDefType instanceof ChoiceListStringDefinitionType)
            return new StringChoiceListHandler(handlerCtx, (ChoiceListStringDefinitionType) choiceListDefType);
        if (choiceListDefType instanceof ChoiceListIntegerDefinitionType)
            return new IntegerChoiceListHandler(handlerCtx, (ChoiceListIntegerDefinitionType) choiceListDefType);
        throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CHOICELIST,
            "A0049E.UNSUPPORTED_PROPERTY_TYPE", choiceListDefType.getClass().getSimpleName());
    }
}
