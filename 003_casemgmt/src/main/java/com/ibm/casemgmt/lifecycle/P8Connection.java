package com.ibm.casemgmt.lifecycle;

import com.filenet.api.constants.ConfigurationParameter;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;

/**
 * 
 * Container for a P8 connection to a domain and its design object store.
 */
public final class P8Connection
{
	private Connection connection;
	private String ceUri;
	private Domain domain;
	private ObjectStore designOS;
	private String designOSName;
	/**
	 * Defaults to true. The two-argument constructor passes true explicitly.
	 */
	private boolean participateInTransactions = true;

	/**
	 * create a container for a P8 connection to an object store.
	 * @param ceuri	URI to use for finding FileNet domain:  CE repository to connect to.
	 * 				example:  http://localhost:8080/wsi/FNCEWS40MTOM
	 * @param objectStore  name of symbolic FileNet object store to connect to.
	 */
	public P8Connection(String ceuri, String objectStore)
	{
		this(ceuri, objectStore, true);
	}

	/**
	 * create a container for a P8 connection to an object store.
	 * @param ceuri	URI to use for finding FileNet domain:  CE repository to connect to.
	 * 				example:  http://localhost:8080/wsi/FNCEWS40MTOM
	 * @param objectStore  name of symbolic FileNet object store to connect to.
	 * @param participateInTransaction true if this P8Connection should participate in transactions.
	 */
	public P8Connection(String ceuri, String objectStore, boolean participateInTransaction)
	{
		// These fields must be set before the calls below, because getP8Connection reads ceUri and
		// participateInTransactions.
		participateInTransactions = participateInTransaction;
		ceUri = ceuri;
		designOSName = objectStore;
		
		// The order is required. The domain is built from the connection, and the object store
		// from the domain.
		connection = getP8Connection();
		domain = getP8Domain();
		designOS = getP8ObjectStore();
	}
	
	//
	// public methods
	//
	public Domain getDomain()
	{
		return domain;
	}

	public ObjectStore getDesignObjectStore()
	{
		return designOS;
	}
	
	public String getDesignOSName()
	{
		return designOSName;
	}
	
	public String getCeUri()
	{
		return ceUri;
	}
	
	public Connection getConnection()
	{
		return connection;
	}
	
	//
	// private utility methods to establish P8 CE connections
	//
	private Connection getP8Connection()
	{
		connection = Factory.Connection.getConnection(ceUri);

		// only local IIOP/CORBA connections can take part in transactions
		if (participateInTransactions && (ceUri.startsWith("iiop://") || ceUri.startsWith("corbaloc::")))
			connection.setParameter(ConfigurationParameter.CONNECTION_PARTICIPATES_IN_TRANSACTION, true);

		return connection;
	}

	private Domain getP8Domain()
	{
		// Passing null as the name asks for the domain the connection points at, rather than one
		// named domain.
		return Factory.Domain.getInstance(connection, null);
	}

	private ObjectStore getP8ObjectStore()
	{
		return Factory.ObjectStore.getInstance(domain, designOSName);
	}
}
