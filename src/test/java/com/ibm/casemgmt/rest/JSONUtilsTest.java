/*
 * Runs the command-line entry of JSONUtils with /in and /out switches twice: once on a written
 * file, checking the exact layout of the output, and once on an absent input, checking that no
 * output file appears.
 */
package com.ibm.casemgmt.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class JSONUtilsTest {

    @Test
    public void mainFormatsTheInputFileIntoTheOutputFile() throws Exception {
        File in = new File("target/json-utils-in.json");
        File out = new File("target/json-utils-out.json");
        Files.write(in.toPath(), " {\"steps\":[1,{\"name\":\"login\"}]} ".getBytes(StandardCharsets.UTF_8));

        JSONUtils.main(new String[] { "/in", in.getPath(), "/out", out.getPath() });

        // The spaces around the input are gone, the output opens with a line break, and each
        // nested array or object starts on a new line after a tab.
        assertEquals("\n{\"steps\":\n\t[1,\n\t{\"name\":\"login\"}]}", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingInputFileWritesNoOutput() {
        File out = new File("target/json-utils-none.json");
        // Deleting first keeps a file left by an earlier run from passing the check.
        out.delete();
        JSONUtils.main(new String[] { "/in", "target/no-such-input.json", "/out", out.getPath() });
        assertFalse(out.exists());
    }
}
