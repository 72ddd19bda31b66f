/*
 * Runs the security proxy utility's main against object store ProxyOS. The fix test reads
 * SecurityProxyType of the CmAcmAssociatedCase property on Document, runs mode DF, and expects the
 * value to go from 0 to 1 on both Document and CodeModule. The usage tests capture standard error
 * and expect the usage line when -mode or -os is left out.
 */
package com.ibm.casemgmt.tools.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.junit.Test;

public class SecurityProxyUtilTest {

    /**
     * Returns the property's SecurityProxyType as an Integer, or null when the class has no
     * CmAcmAssociatedCase property, which would make the int comparisons fail.
     */
    private static Object associatedCaseProxy(ClassDefinition documentClass) {
        for (Iterator<?> it = documentClass.get_PropertyDefinitions().iterator(); it.hasNext();) {
            PropertyDefinition definition = (PropertyDefinition) it.next();
            if (definition.get_SymbolicName().equals("CmAcmAssociatedCase")) {
                return definition.getProperties().getInteger32Value("SecurityProxyType");
            }
        }
        return null;
    }

    @Test
    public void detectAndFixSetsTheAssociatedCaseProxyToInherit() {
        ObjectStore os = ConfigurationTool.targetStore("ProxyOS");
        assertEquals(0, associatedCaseProxy(Factory.ClassDefinition.fetchInstance(os, "Document", null)));

        SecurityProxyUtil.main(new String[] { "-host", "localhost", "-port", "9080", "-user", "admin", "-password",
                "secret", "-os", "ProxyOS", "-mode", "DF" });

        assertEquals(1, associatedCaseProxy(Factory.ClassDefinition.fetchInstance(os, "Document", null)));
        assertEquals(1, associatedCaseProxy(Factory.ClassDefinition.fetchInstance(os, "CodeModule", null)));
    }

    /**
     * System.err is swapped for an autoflushing in-memory stream only while main runs, and the
     * finally block restores it even if main throws.
     */
    private static String errorOutputOf(String... args) {
        PrintStream err = System.err;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setErr(new PrintStream(shown, true));
        try {
            SecurityProxyUtil.main(args);
        } finally {
            System.setErr(err);
        }
        return shown.toString();
    }

    @Test
    public void missingModeShowsTheUsage() {
        assertTrue(errorOutputOf("-host", "localhost", "-port", "9080", "-user", "admin", "-password", "secret", "-os",
                "ProxyOS").startsWith("Usage: SecurityProxyUtil -host hostName"));
    }

    @Test
    public void missingObjectStoreShowsTheUsage() {
        assertTrue(errorOutputOf("-host", "localhost", "-port", "9080", "-user", "admin", "-password", "secret", "-mode",
                "D").startsWith("Usage: SecurityProxyUtil -host hostName"));
    }
}
