/*
 * Abstract base for storing a named solution's artifacts: a solution definition stream, a PE
 * config stream, and one XPDL stream per case type unique name. The base class itself only checks
 * and holds the solution name, while subclasses supply initialization, identifiers, locking,
 * stream access and saving. All three save variants take the main attributes, both streams, an
 * array of XPDL pairs and names to delete.
 */
package com.ibm.casemgmt.api.admin.define;

import java.io.InputStream;

public abstract class PersistenceManager
{
	/**
	 * Immutable pairing of a case type unique name with its XPDL stream, passed in arrays to the
	 * save methods; the stream is held as given and is neither read nor closed here.
	 */
	protected static final class XPDLNameAndStreamPair
	{
		private final String caseTypeUniqueName;
		private final InputStream xpdlStream;
		protected XPDLNameAndStreamPair( String caseTypeUniqueName, InputStream xpdlStream ) {
			this.caseTypeUniqueName = caseTypeUniqueName;
			this.xpdlStream = xpdlStream;
		}
		protected String getCaseTypeUniqueName() { return caseTypeUniqueName; }
		protected InputStream getXPDLStream() { return xpdlStream; }
	}

	/**
	 * Immutable holder for the description and URI passed as the first argument of each save
	 * method.
	 */
	protected static final class MainSolutionAttributes
	{
		private final String description;
		private final String uri;
		protected MainSolutionAttributes( String description, String uri )
		{
			this.description = description;
			this.uri = uri;
		}
		protected String getDescription() { return description; }
		protected String getURI() { return uri; }
	}

	/**
	 * Assigned once in the constructor, so by its check it is never null or empty afterwards.
	 */
	private final String solutionName;

	protected PersistenceManager( String solutionName )
	{
		// Null and the empty string are both rejected; for example a subclass calling super("")
		// gets IllegalArgumentException before the field is set.
		if( solutionName == null || solutionName.length() == 0 )
			throw new IllegalArgumentException();
		this.solutionName = solutionName;
	}



	protected final String getSolutionName()
	{ return solutionName; }



	/**
	 * The new-solution path receives initial content streams, while initializeExisting takes no
	 * arguments.
	 */
	protected abstract void initializeNew(
		InputStream solutionDefinitionStream,
		InputStream peConfigStream);

	protected abstract void initializeExisting();

	protected abstract void initializePEConfigIdentifier( String identifier );

	protected abstract String getPEConfigIdentifier();

	protected abstract InputStream accessSolutionDefinitionArtifactStream();

	protected abstract InputStream accessPEConfigArtifactStream();

	protected abstract boolean isSolutionDefinitionLocked();

	protected abstract boolean isSolutionDefinitionLockedByUser();

	protected abstract boolean isPEConfigLocked();

	protected abstract boolean isPEConfigLockedByUser();

	/**
	 * Binds a case type unique name to an XPDL id and version id and reports a boolean outcome.
	 */
	protected abstract boolean initializeXPDLIdentifier(
		String caseTypeUniqueName,
		String xpdlId,
		String xpdlVersionId);

	protected abstract String getXPDLIdentifier( String caseTypeUniqueName );

	protected abstract InputStream accessXPDLArtifactStream( String caseTypeUniqueName );

	protected abstract boolean isXPDLLocked( String caseTypeUniqueName );

	protected abstract boolean isXPDLLockedByUser( String caseTypeUniqueName );

	protected abstract void lock();

	protected abstract void lockXPDL( String caseTypeUniqueName );

	/**
	 * Unlike lock, which takes no arguments, unlock takes an array of case type unique names.
	 */
	protected abstract void unlock( String[] caseTypeUniqueNames );

	protected abstract void unlockXPDL( String caseTypeUniqueName );

	protected abstract void save(
		MainSolutionAttributes attrs,
		InputStream solutionDefinitionStream,
		InputStream peConfigStream,
		XPDLNameAndStreamPair[] xpdlPairs,
		String[] caseTypeUniqueNames2Delete);

	/**
	 * Same first five parameters as save, plus a further array of case type unique names to
	 * unlock.
	 */
	protected abstract void saveAndUnlock(
		MainSolutionAttributes attrs,
		InputStream solutionDefinitionStream,
		InputStream peConfigStream,
		XPDLNameAndStreamPair[] xpdlPairs,
		String[] caseTypeUniqueNames2Delete,
		String[] caseTypeUniqueNames2Unlock);

	protected abstract void saveAsDraft(
		MainSolutionAttributes attrs,
		InputStream solutionDefinitionStream,
		InputStream peConfigStream,
		XPDLNameAndStreamPair[] xpdlPairs,
		String[] caseTypeUniqueNames2Delete);
}
