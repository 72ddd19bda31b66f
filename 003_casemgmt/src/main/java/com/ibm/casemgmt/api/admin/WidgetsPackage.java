package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.designos.WidgetsPackageDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A widgets package registered in a design object store: a {@link WidgetsPackageDocument}, filed
 * under its name in "/IBM Case Manager/Widgets", whose content is the package's definition (JSON) as
 * it was registered or last updated.
 */
public final class WidgetsPackage {

    private static final String FOLDER_PATH = "/IBM Case Manager/Widgets";

    private final ObjectStoreReference designOS;
    private final WidgetsPackageDocument doc;

    private WidgetsPackage(ObjectStoreReference designOS, WidgetsPackageDocument doc) {
        this.designOS = designOS;
        this.doc = doc;
    }

    /**
     * @param definition the package's definition, or null to keep it without one
     */
    public static WidgetsPackage createWidgetsPackage(ObjectStoreReference designOS, String name, String versionNumber,
            String description, String definition) {
        WidgetsPackageDocument doc = WidgetsPackageDocument.createWidgetsPackageDocument(designOS, name, versionNumber, description);
        storeDefinition(designOS, name, definition);
        return new WidgetsPackage(designOS, doc);
    }

    /**
     * @param definition the package's new definition, or null to keep the one it has
     */
    public static void updateWidgetPackage(ObjectStoreReference designOS, String name, String versionNumber,
            String description, String definition) {
        WidgetsPackageDocument.fetchWidgetsPackageDocument(designOS, name, true).update(versionNumber, description);
        storeDefinition(designOS, name, definition);
    }

    /** Removes the registration: the document is unfiled from the Widgets folder. */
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
                list.add(new WidgetsPackage(designOS, doc));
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

    /** @return the definition, the same in every locale, or "" when the package has none */
    public String getWidgetsPackageDefinition(Locale locale) {
        Document document = Factory.Document.fetchInstance(designOS.getFetchlessCEObject(), FOLDER_PATH + "/" + getName(), null);
        if (document.get_ContentElements().isEmpty()) {
            return "";
        }
        try (InputStream in = document.accessContentStream(0)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Checks in a new version of the package's document with the definition as its content. */
    private static void storeDefinition(ObjectStoreReference designOS, String name, String definition) {
        if (definition == null) {
            return;
        }
        Document document = Factory.Document.fetchInstance(designOS.getFetchlessCEObject(), FOLDER_PATH + "/" + name, null);
        CEObject.checkInContentElement(document, new StringBuffer(definition), name + ".json", "application/json");
    }
}
