/*
 * Resolves object store and folder references through CaseMgmtContext. The first test installs a
 * context whose connection function records each URI it is asked for, resolves a store by name,
 * and creates a /Cases folder. It then finds that folder both by path and from the folder object,
 * and restores the previous context in finally. The second test shows that a missing folder path
 * yields null, while a store id that does not exist raises E_OBJECT_NOT_FOUND.
 */
package com.ibm.casemgmt.api.objectref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObjectStoreReferenceTest {

    /**
     * The web service URI given to every DomainReference; the first test checks that it reached
     * the context's connection function.
     */
    private static final String CE_URI = "http://localhost:9080/wsi/FNCEWS40MTOM/";
    private final ObjectStore store = ConfigurationTool.objectStore("RefTOS");

    @Test
    public void referencesResolveThroughTheConnectionsOfTheCurrentContext() {
        final List<String> asked = new ArrayList<String>();
        // CaseMgmtContext.set returns the context it replaces, so finally can put that one back
        // and later tests do not see the recording context.
        CaseMgmtContext previous = CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), uri -> {
            asked.add(uri);
            return Factory.Connection.getConnection(uri);
        }));
        try {
            ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(CE_URI), "RefTOS");
            ObjectStore os = osRef.fetchCEObject();
            assertEquals("RefTOS", os.get_SymbolicName());
            // Proves the store was resolved through the installed context's connection function.
            assertTrue(asked.contains(CE_URI));

            // Created under the root folder with the name Cases, so its path is /Cases.
            Folder folder = Factory.Folder.createInstance(os, null);
            folder.set_Parent(os.get_RootFolder());
            folder.set_FolderName("Cases");
            folder.save(RefreshMode.REFRESH);

            // By path, and by the Id of a store given as an object.
            Id folderId = new FolderReference(osRef, "/Cases").fetchOptionalCEObject().get_Id();
            assertEquals(folderId, folder.get_Id());
            // A reference built from the folder object derives its store reference from that
            // object; resolving both must give RefTOS and the same folder id.
            FolderReference byObject = new FolderReference(folder);
            assertEquals("RefTOS", byObject.getParentObjectReference().fetchCEObject().get_SymbolicName());
            assertEquals(folderId, byObject.fetchCEObject().get_Id());
        } finally {
            CaseMgmtContext.set(previous);
        }
    }

    @Test
    public void aMissingFolderIsNullButAMissingStoreIsAnError() {
        ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(CE_URI), "RefTOS");
        // The optional fetch gives null for a path that does not exist in a store that does.
        assertNull(new FolderReference(osRef, "/No/Such/Folder").fetchOptionalCEObject());

        // Id.createId gives a fresh id that no store has, and here the same optional fetch throws
        // instead of returning null.
        ObjectStoreReference missing = new ObjectStoreReference(new DomainReference(CE_URI), Id.createId());
        try {
            new FolderReference(missing, "/Cases").fetchOptionalCEObject();
            fail();
        } catch (EngineRuntimeException e) {
            assertEquals(ExceptionCode.E_OBJECT_NOT_FOUND, e.getExceptionCode());
        }
    }
}
