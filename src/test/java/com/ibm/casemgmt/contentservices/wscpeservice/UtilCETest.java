/*
 * Runs UtilCE's main entry point against object store OS1 and checks its effect, then converts one
 * multi-valued binary property value. The first test creates testFolder under the root beforehand
 * and refreshes it after main. It expects the first document filed there to be an HTML document at
 * major version 1 whose version series is reserved.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.json.java.JSONArray;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class UtilCETest {

    @Test
    public void mainCreatesFilesAndReservesADocument() {
        ObjectStore os = ConfigurationTool.objectStore("OS1");
        Folder folder = Factory.Folder.createInstance(os, null);
        folder.set_Parent(os.get_RootFolder());
        folder.set_FolderName("testFolder");
        folder.save(RefreshMode.REFRESH);

        UtilCE.main(new String[0]);

        folder.refresh();
        Iterator<?> filed = folder.get_ContainedDocuments().iterator();
        Document created = (Document) filed.next();
        assertEquals("text/html", created.get_MimeType());
        assertEquals(Integer.valueOf(1), created.get_MajorVersionNumber());
        assertTrue("the updates leave it reserved", created.get_VersionSeries().get_IsReserved());
    }

    @Test
    public void convertsTheValuesOfAMultiValuedBinaryProperty() {
        JSONArray values = new JSONArray();
        values.add(new byte[] { 1, 2 });
        // A JSON array holding one two-byte array is converted for TypeID.BINARY; the result is
        // read as a list and its first element compared byte by byte.
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) ((List<?>) Util.getMultiPropertyValues(values, TypeID.BINARY)).get(0));
    }
}
