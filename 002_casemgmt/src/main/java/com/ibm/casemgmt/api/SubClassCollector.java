package com.ibm.casemgmt.api;

import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.util.Id;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the ids of all subclasses of a class, at every depth, from the class descriptions of an
 * object store. The class itself is not among them.
 */
class SubClassCollector {

    private final List<Id> ids = new ArrayList<Id>();

    private SubClassCollector() {
    }

    static SubClassCollector fetchSubClasses(ObjectStore os, String className) {
        SubClassCollector collector = new SubClassCollector();
        collector.collect(Factory.ClassDescription.fetchInstance(os, className, null));
        return collector;
    }

    private void collect(ClassDescription cd) {
        for (Iterator<?> it = cd.get_ImmediateSubclassDescriptions().iterator(); it.hasNext();) {
            ClassDescription sub = (ClassDescription) it.next();
            ids.add(sub.get_Id());
            collect(sub);
        }
    }

    List<Id> getIds() {
        return ids;
    }
}
