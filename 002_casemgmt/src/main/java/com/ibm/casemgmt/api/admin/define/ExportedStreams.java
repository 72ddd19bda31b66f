package com.ibm.casemgmt.api.admin.define;

import java.io.InputStream;
import java.util.List;

/**
 * Represents a set of InputStreams corresponding to the permanent artifacts of a solution.
 * 
 * <p>{@code ExportedStreams} objects are used for access to read-only input streams corresponding to
 *    solution artifacts. Solution artifacts include the XPDL, solution definition file,
 *    and process configuration file artifacts comprising a solution and stored in permanent
 *    storage.</p>
 */
public final class ExportedStreams
{
    /**
     * Represents the pair of an XPDL input stream and the unique name of its owning case type.
     *
     */
    public static final class ExportedCaseTypeXPDL
    {
        /**
         * Returns the unique name of the case type associated with this XPDL.
         * @return the case type unique name
         */
        public String getCaseTypeUniqueName() { throw new UnsupportedOperationException(); }

        /**
         * Returns the XPDL input stream associated with this case type.
         * @return the XPDL input stream
         */
        public InputStream getXPDLStream() { throw new UnsupportedOperationException(); }
    }
    
    /**
     * Both streams are always non-null because the constructor rejects null. They are handed out
     * as is, not copied, so a caller reading one consumes the same stream that close() later
     * closes.
     */
    private final InputStream sdfStream;
    private final InputStream peConfigStream;

    /**
     * This constructor is package-private, so only classes in this package create instances. A
     * null stream is rejected with IllegalArgumentException.
     */
    ExportedStreams(InputStream sdfStream, InputStream peConfigStream)
    {
        if ((sdfStream == null) || (peConfigStream == null))
            throw new IllegalArgumentException();
        this.sdfStream = sdfStream;
        this.peConfigStream = peConfigStream;
    }

    /**
     * Gets the InputStream corresponding to the solution definition.
     * @return the solution definition InputStream
     */
    public InputStream getSolutionDefinitionStream() { return sdfStream; }
    
    /**
     * Gets the InputStream corresponding to the process configuration.
     * @return the process configuration InputStream
     */
    public InputStream getProcessConfigurationStream() { return peConfigStream; }

    /**
     * Gets the list of case type XPDLs that have been exported.
     * 
     * @return the list of case type XPDLs that have been exported
     */
    public List<ExportedCaseTypeXPDL> getCaseTypeXPDLs() { throw new UnsupportedOperationException(); }

    /**
     * Closes the solution definition and process configuration streams held by this
     * {@code ExportedStreams} object, ignoring any failure.
     */
    public void close()
    {
        // Each stream is closed separately, so a failure closing the definition stream does not
        // stop the configuration stream from being closed. Calling close() again passes the call
        // on to each stream once more.
        safeClose(sdfStream);
        safeClose(peConfigStream);
    }
        
    private void safeClose(InputStream stream)
    {
        if (stream != null)
        {
            // Failures on close are ignored.
            try
            {
                stream.close();
            }
            catch (Throwable t) {}
        }
    }
}
