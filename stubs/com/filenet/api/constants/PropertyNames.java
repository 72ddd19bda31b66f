// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

/**
 * Names of system properties.
 */
public final class PropertyNames
{
    /**
     * This stub declares only these fourteen names, while the real PropertyNames class declares
     * many more system property names.
     */
    public static final String CONTENT_ELEMENTS = "ContentElements";
    public static final String CREATOR = "Creator";
    public static final String CURRENT_VERSION = "CurrentVersion";
    public static final String DATE_LAST_MODIFIED = "DateLastModified";
    public static final String DOCUMENT_TITLE = "DocumentTitle";
    public static final String FOLDER_NAME = "FolderName";
    public static final String ID = "Id";
    public static final String MAJOR_VERSION_NUMBER = "MajorVersionNumber";
    public static final String NAME = "Name";
    public static final String RESERVATION = "Reservation";
    public static final String SECURITY_FOLDER = "SecurityFolder";
    public static final String SUB_FOLDERS = "SubFolders";
    public static final String SYMBOLIC_NAME = "SymbolicName";
    public static final String VERSION_SERIES = "VersionSeries";

    private PropertyNames()
    {
    }
}
