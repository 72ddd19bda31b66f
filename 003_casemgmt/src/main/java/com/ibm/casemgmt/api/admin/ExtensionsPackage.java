package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.constants.RefreshMode;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An extensions package registered in a design object store: a CmAcmExtensionsPackage document filed
 * under its name in "/IBM Case Manager/Extensions". Its definition (JSON) is a file of the shared
 * folder's extensionsPackage subfolder, as for {@link WidgetsPackage}.
 */
public final class ExtensionsPackage {

    private static final String FOLDER_PATH = "/IBM Case Manager/Extensions";

    private final String name;

    private ExtensionsPackage(String name) {
        this.name = name;
    }

    public static List<ExtensionsPackage> fetchAllPackages(ObjectStoreReference designOS) {
        List<ExtensionsPackage> list = new ArrayList<ExtensionsPackage>();
        Folder folder = CEObject.findExistingFolder(designOS, FOLDER_PATH);
        if (folder != null) {
            for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();) {
                list.add(new ExtensionsPackage(((Document) it.next()).getProperties().getStringValue("DocumentTitle")));
            }
        }
        return list;
    }

    /** Unfiles the package's document from the Extensions folder; nothing happens when it is not there. */
    public static void removeExtensionsPackage(ObjectStoreReference designOS, String name) {
        Folder folder = CEObject.findExistingFolder(designOS, FOLDER_PATH);
        if (folder != null && CEObject.getDocument(designOS, folder, name) != null) {
            ReferentialContainmentRelationship rcr = folder.unfile(name);
            rcr.save(RefreshMode.REFRESH);
        }
    }

    public String getName() {
        return name;
    }

    /** @return the definition for the locale, or "" when the shared folder holds none */
    public String getExtensionsPackageDefinition(Locale locale) {
        return WidgetsPackage.readDefinition("extensionsPackage", name, locale);
    }
}
