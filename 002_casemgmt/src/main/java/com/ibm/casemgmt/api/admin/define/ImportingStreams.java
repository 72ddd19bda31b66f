/*
 * Bundles the sdf stream and the process-engine configuration stream for an import, hands them to
 * package code through the two getters, and closes both on close(). Closing is best effort: a null
 * stream is skipped and any Throwable from close is swallowed, so a failure on the first stream
 * still lets the second be closed.
 */
package com.ibm.casemgmt.api.admin.define;

import java.io.InputStream;
import java.util.List;

public final class ImportingStreams {

//	ImportingCaseTypeXPDL
	
	public static final class ImportingCaseTypeXPDL {
		
		public ImportingCaseTypeXPDL (String uniqueCaseTypeName, InputStream xpdlStream) {
			throw new UnsupportedOperationException();
		}
	}
	
//	ImportingStreams
	
	private final InputStream sdfStream;
	private final InputStream peConfigStream;
	
	public ImportingStreams (InputStream sdfStream, InputStream peConfigStream) {
		this.sdfStream = sdfStream;
		this.peConfigStream = peConfigStream;
	}
	
	public ImportingStreams (InputStream sdfStream, InputStream peConfigStream, List<ImportingCaseTypeXPDL> xpdlStreamsList) {
		throw new UnsupportedOperationException();
	}
	
	InputStream getSdfStream() {
		return sdfStream;
	}
	
	InputStream getPeConfigStream () {
		return peConfigStream;
	}
	
	public void close () {
		safeClose(sdfStream);
		safeClose(peConfigStream);
	}
	
	private void safeClose(InputStream stream) {
		try {
			if(stream != null) {
				stream.close();
			}
		} catch (Throwable e) {
			// consume, make a best effort
		}
	}
}
