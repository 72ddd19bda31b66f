/*
 * Parses the shipped route file from the folder named by the icm.config.folder property and
 * resolves paths against it. Literal segments must win over tokens, and token values must reach
 * the resolved route.
 */
package com.ibm.casemgmt.rest;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The route table of the shipped ACMRESTConfig.xml.
 */
public class ConfigurationTest {

    /**
     * Reads and parses the file again on every call; the path is passed bare for matching and with
     * a /v1/ prefix as the path info.
     */
    private static PathHelper route(String path) throws Exception {
        try (InputStream in = new FileInputStream(System.getProperty("icm.config.folder") + "/ACMRESTConfig.xml")) {
            return Configuration.parse(in).getPathHelper(path, "/v1/" + path);
        }
    }

    @Test
    public void literalSegmentsWinOverTokensAndTokensReachTheHandler() throws Exception {
        // "import" is a literal segment here, so it wins over the token that matches "Claims"
        // below.
        assertEquals("com.ibm.casemgmt.rest.handlers.ImportSolutionHandler", route("solution/import").getHandlerClass());
        PathHelper solution = route("solution/Claims");
        assertEquals("com.ibm.casemgmt.rest.handlers.Solution", solution.getHandlerClass());
        assertEquals("Claims", solution.getParameter("solutionName"));
        PathHelper stage = route("case/{C1}/stages/completeCurrentStage");
        assertEquals("com.ibm.casemgmt.rest.handlers.StageOperations", stage.getHandlerClass());
        // The token value is passed on as written, braces included.
        assertEquals("{C1}", stage.getParameter("caseId"));
        assertEquals("/v1/case/{C1}/stages/completeCurrentStage", stage.getPathInfo());
        // The name given for the route is the handler's simple class name.
        assertEquals("StageOperations", stage.getPCHName());
    }
}
