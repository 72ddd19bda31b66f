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
 * Task classes as the store's initialization and a solution's deployment make them: the case task
 * class, whose tasks start enabled, are named by their CmAcmTaskName and have no deployed task type
 * info, and subclasses with the properties given.
 */
public final class TaskClasses {

    private final ObjectStore os;

    public TaskClasses(ObjectStore os) {
        this.os = os;
        ClassDefinition caseTask = subclass("CmTask", "CmAcmCaseTask", integer("CmAcmDisabledState", 0), string("CmAcmTaskName"),
                object("CmAcmTaskTypeInfo"));
        for (Object definition : caseTask.get_PropertyDefinitions()) {
            if (((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmTaskName"))
                ((PropertyDefinition) definition).set_IsNameProperty(true);
        }
        caseTask.save(RefreshMode.REFRESH);
    }

    public PropertyTemplate string(String name) {
        return template(Factory.PropertyTemplateString.createInstance(os), name);
    }

    /** An object property without a default object. */
    public PropertyTemplate object(String name) {
        PropertyTemplate template = Factory.PropertyTemplateObject.createInstance(os);
        template.getProperties().putValue("PropertyDefaultObject", (EngineObject) null);
        return template(template, name);
    }

    public PropertyTemplate integer(String name, int defaultValue) {
        PropertyTemplateInteger32 template = Factory.PropertyTemplateInteger32.createInstance(os);
        template.set_PropertyDefaultInteger32(defaultValue);
        return template(template, name);
    }

    public PropertyTemplate bool(String name, boolean defaultValue) {
        PropertyTemplateBoolean template = Factory.PropertyTemplateBoolean.createInstance(os);
        template.set_PropertyDefaultBoolean(defaultValue);
        return template(template, name);
    }

    private static PropertyTemplate template(PropertyTemplate template, String name) {
        template.set_SymbolicName(name);
        template.save(RefreshMode.REFRESH);
        return template;
    }

    @SuppressWarnings("unchecked")
    public ClassDefinition subclass(String parent, String name, PropertyTemplate... templates) {
        ClassDefinition subclass = Factory.ClassDefinition.fetchInstance(os, parent, null).createSubclass();
        subclass.set_SymbolicName(name);
        for (PropertyTemplate template : templates) {
            subclass.get_PropertyDefinitions().add(template.createClassProperty());
        }
        subclass.save(RefreshMode.REFRESH);
        return subclass;
    }
}
