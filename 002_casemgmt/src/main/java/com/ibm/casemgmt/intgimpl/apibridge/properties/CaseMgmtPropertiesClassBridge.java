package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.intgimpl.IdentitiesResolver;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Class methods of {@link CaseMgmtProperties} that only internal code may call. In each, the first
 * superclassPropCount descriptions of the list are the inherited ones.
 */
public interface CaseMgmtPropertiesClassBridge extends ClassBridge
{
    /**
     * Creates a collection whose values are all unspecified.
     */
    CaseMgmtProperties createCollection(PropertyDescriptionList propDescList, int superclassPropCount,
            IdentitiesResolver resolver);

    /**
     * Creates a collection whose values are the defaults of the property descriptions.
     */
    CaseMgmtProperties createCollectionWithDefaultValues(PropertyDescriptionList propDescList, int superclassPropCount,
            IdentitiesResolver resolver);

    /**
     * Creates a collection whose values are taken from the engine properties of an existing object;
     * properties the engine properties do not hold stay unspecified.
     */
    CaseMgmtProperties createCollectionWithExistingValues(PropertyDescriptionList propDescList, int superclassPropCount,
            Properties engProps, IdentitiesResolver resolver);
}
