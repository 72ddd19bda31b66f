package com.ibm.casemgmt.api.admin;

import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.designos.WidgetsPackageDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A widgets package registered in a design object store. Its registration is a
 * {@link WidgetsPackageDocument}; its definition (JSON) is a file of the shared folder (system property
 * icm.shared.folder): widgetsPackage/&lt;name&gt;/&lt;name&gt;_&lt;locale&gt;.json, else
 * widgetsPackage/&lt;name&gt;/&lt;name&gt;.json.
 */
public final class WidgetsPackage {

    private final WidgetsPackageDocument doc;

    private WidgetsPackage(WidgetsPackageDocument doc) {
        this.doc = doc;
    }

    /**
     * @param definition the package's definition to store in the shared folder, or null to keep the one there
     * @param overwrite  replace a definition that the shared folder already holds
     */
    public static WidgetsPackage createWidgetsPackage(ObjectStoreReference designOS, String name, String versionNumber,
            String description, String definition, boolean overwrite) {
        WidgetsPackageDocument doc = WidgetsPackageDocument.createWidgetsPackageDocument(designOS, name, versionNumber, description);
        storeDefinition("widgetsPackage", name, definition, overwrite);
        return new WidgetsPackage(doc);
    }

    public static void updateWidgetPackage(ObjectStoreReference designOS, String name, String versionNumber,
            String description, String definition, boolean overwrite) {
        WidgetsPackageDocument.fetchWidgetsPackageDocument(designOS, name, true).update(versionNumber, description);
        storeDefinition("widgetsPackage", name, definition, overwrite);
    }

    /** Removes the registration; the definition stays in the shared folder. */
    public static void removeWidgetsPackage(ObjectStoreReference designOS, String name) {
        WidgetsPackageDocument doc = WidgetsPackageDocument.fetchWidgetsPackageDocument(designOS, name);
        if (doc != null) {
            doc.remove();
        }
    }

    public static List<WidgetsPackage> fetchAllPackages(ObjectStoreReference designOS) {
        List<WidgetsPackage> list = new ArrayList<WidgetsPackage>();
        for (WidgetsPackageDocument doc : WidgetsPackageDocument.fetchAllPackages(designOS)) {
            if (doc != null) {
                list.add(new WidgetsPackage(doc));
            }
        }
        return list;
    }

    public String getName() {
        return doc.getWidgetPackageName();
    }

    public String getVersionNumber() {
        return doc.getVersionNumber();
    }

    public String getDescription() {
        return doc.getDescription();
    }

    /** @return the definition for the locale, or "" when the shared folder holds none */
    public String getWidgetsPackageDefinition(Locale locale) {
        return readDefinition("widgetsPackage", getName(), locale);
    }

    static void storeDefinition(String subfolder, String name, String definition, boolean overwrite) {
        String shared = System.getProperty("icm.shared.folder");
        if (definition == null || shared == null) {
            return;
        }
        File file = new File(new File(new File(shared, subfolder), name), name + ".json");
        try {
            if (overwrite || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), definition.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }
    }

    static String readDefinition(String subfolder, String name, Locale locale) {
        String shared = System.getProperty("icm.shared.folder");
        if (shared == null) {
            return "";
        }
        File dir = new File(new File(shared, subfolder), name);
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
