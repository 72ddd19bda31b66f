/*
 * Creates property templates and subclasses in one object store, as deployment would. Each
 * template helper makes a template of one type, sets its default where given, and passes it
 * through template(), which names and saves it. The templates can therefore go straight into
 * subclass. subclass fetches the parent class and swaps any inherited property definition whose
 * symbolic name matches a template for that template's class property. It then saves the new
 * class.
 */
package com.ibm.casemgmt.api.tasks;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;

/**
 * Classes as a solution's deployment makes them in a target object store, with the properties given.
 */
public final class TaskClasses {

    private final ObjectStore os;

    public TaskClasses(ObjectStore os) {
        this.os = os;
    }

    public PropertyTemplate string(String name) {
        return template(Factory.PropertyTemplateString.createInstance(os), name);
    }

    /** An object property without a default object. */
    public PropertyTemplate object(String name) {
        PropertyTemplate template = Factory.PropertyTemplateObject.createInstance(os);
        // The cast selects the EngineObject overload of putValue, so the default object is
        // explicitly null.
        template.getProperties().putValue("PropertyDefaultObject", (EngineObject) null);
        return template(template, name);
    }

    /** An integer property with a default, or none for null. */
    public PropertyTemplate integer(String name, Integer defaultValue) {
        PropertyTemplateInteger32 template = Factory.PropertyTemplateInteger32.createInstance(os);
        template.set_PropertyDefaultInteger32(defaultValue);
        return template(template, name);
    }

    public PropertyTemplate bool(String name, boolean defaultValue) {
        PropertyTemplateBoolean template = Factory.PropertyTemplateBoolean.createInstance(os);
        // A primitive boolean means these templates always carry a default, true or false.
        template.set_PropertyDefaultBoolean(defaultValue);
        return template(template, name);
    }

    /**
     * Every helper ends here: the symbolic name is set and the save refreshes the template before
     * it is returned.
     */
    private static PropertyTemplate template(PropertyTemplate template, String name) {
        template.set_SymbolicName(name);
        template.save(RefreshMode.REFRESH);
        return template;
    }

    /**
     * The property definition list is used as a raw list, whose elements come back as Object,
     * hence the suppression and the cast in the lambda.
     */
    @SuppressWarnings("unchecked")
    public ClassDefinition subclass(String parent, String name, PropertyTemplate... templates) {
        ClassDefinition subclass = Factory.ClassDefinition.fetchInstance(os, parent, null).createSubclass();
        subclass.set_SymbolicName(name);
        for (PropertyTemplate template : templates) {
            // a definition that the class inherits takes the template's values
            subclass.get_PropertyDefinitions().removeIf(inherited -> template.get_SymbolicName().equals(((PropertyDefinition) inherited).get_SymbolicName()));
            // Removing before adding keeps one definition per name. With TaskTest's CL_Note and
            // CmAcmIsToDo, an inherited CmAcmIsToDo would be replaced, while CL_Note, with no
            // match, is simply added.
            subclass.get_PropertyDefinitions().add(template.createClassProperty());
        }
        // One save writes the class together with all its definitions.
        subclass.save(RefreshMode.REFRESH);
        return subclass;
    }
}
