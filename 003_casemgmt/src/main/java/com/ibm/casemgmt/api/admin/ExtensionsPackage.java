package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.constants.RefreshMode;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An extensions package registered in a design object store: a CmAcmExtensionsPackage document filed
 * under its name in "/IBM Case Manager/Extensions". Its definition (JSON) is a file of the shared folder
 * (system property icm.shared.folder): extensionsPackage/&lt;name&gt;/&lt;name&gt;_&lt;locale&gt;.json,
 * else extensionsPackage/&lt;name&gt;/&lt;name&gt;.json.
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
        String shared = System.getProperty("icm.shared.folder");
        if (shared == null) {
            return "";
        }
        File dir = new File(new File(shared, "extensionsPackage"), name);
        File file = new File(dir, name + "_" + locale + ".json");
        if (locale == null || !file.isFile()) {
            file = new File(dir, name + ".json");
        }
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }
}
