/*
 * Starts the web application once for the class and checks that GET on CaseOpenApi returns 200
 * with an openapi key, while POST returns the text doPost not supported.
 */
package com.ibm.casemgmt.workplace.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.rest.WebAppFixture;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The workplace servlet that answers with the application's OpenAPI document.
 */
public class CaseOpenApiServletTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    @Test
    public void getServesTheOpenApiDocumentAndPostIsRefused() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/workplace/CaseOpenApi", null);
        assertEquals(200, answer.status);
        assertTrue(answer.text(), answer.text().contains("\"openapi\""));
        assertEquals("doPost not supported", app.call("POST", "/workplace/CaseOpenApi", "").text());
    }
}
