package com.ibm.casemgmt.intgimpl.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;

/**
 * The detail log and the error log of one deployment or configuration run, written to two
 * temporary files until the run ends and they are stored with the solution.
 */
public final class TemporaryLogFilePairWriter
{
    private final File detailFile;
    private final File errorFile;
    private PrintWriter detailWriter;
    private PrintWriter errorWriter;

    private TemporaryLogFilePairWriter(File detailFile, File errorFile) throws IOException
    {
        this.detailFile = detailFile;
        this.errorFile = errorFile;
        this.detailWriter = open(detailFile);
        this.errorWriter = open(errorFile);
    }

    private static PrintWriter open(File file) throws FileNotFoundException
    {
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), true);
    }

    public static TemporaryLogFilePairWriter initializeTemporaryFilesAndFetchInstance() throws IOException
    {
        File detail = File.createTempFile("casemgmt-detail", ".log");
        File error = File.createTempFile("casemgmt-error", ".log");
        return new TemporaryLogFilePairWriter(detail, error);
    }

    synchronized void writeDetail(String line)
    {
        if (detailWriter != null)
        {
            detailWriter.println(line);
        }
    }

    /**
     * An error line goes to both logs.
     */
    synchronized void writeError(String line)
    {
        writeDetail(line);
        if (errorWriter != null)
        {
            errorWriter.println(line);
        }
    }

    /**
     * Ends writing; the logs can then be read.
     */
    public synchronized void close()
    {
        if (detailWriter != null)
        {
            detailWriter.close();
            errorWriter.close();
            detailWriter = null;
            errorWriter = null;
        }
    }

    public InputStream openDetailLog() throws IOException
    {
        return new FileInputStream(detailFile);
    }

    public InputStream openErrorLog() throws IOException
    {
        return new FileInputStream(errorFile);
    }

    /**
     * Deletes the temporary files.
     */
    public void clear()
    {
        close();
        detailFile.delete();
        errorFile.delete();
    }
}
