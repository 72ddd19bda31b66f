package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.intgimpl.design.SafeName;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWWorkBasketDefinition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An administrator definition of an inbasket available to workers in the solution.
 * <p>Repository Support: <i>must be aware</i>
 * <p>Terminology: An <term>inbasket</term> is more generally known as a <term>work queue</term>
 * or <term>worklist</term> that allows a worker to get a list of work items assigned to them for
 * processing.
 * <p>There is only one {@link InbasketDefinitionsCollection inbasket collection} for the solution
 * from which inbaskets are referenced by tasks.  Inbaskets can be created and deleted
 * on behalf of the solution.  Inbasket definitions in this collection are uniquely named and can be
 * retrieved by name.
 * @see DesignObject
 */
public final class InbasketDefinition  {
	
	private static final Log logger 
	  = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static final String INBOX = "Inbox";
	private static final String SOLUTION_IDENTIFIER_FIELD_NAME = "SolutionIdentifier";
	
	// IBM PE specific work basket attributes
	private static final String ATTR_CB_INBASKET = "CB_Inbasket";
	private static final String ATTR_REMOVE_PREFIX = "ECM_RemovePrefix";
		
	/**
	 * Used to retrieve {@link PropertyTemplateDefinition} objects.
	 */
	interface InbasketContext {
		
		String getSolutionName();

		String getSolutionPrefix();
		
		PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
		
	}

	/**
	 * Factory method for {@link InbasketDefinition}s from IBM PE queue definitions that are
	 * designated as inbaskets for the soluton defined by inbasketCtx.  The work basket to be wrapped
	 * must have a {@link #ATTR_CB_INBASKET CB_Inbasket} attribute value that equals the solution
	 * name.
	 * <p>The work basket name must follow the PE naming convention for the queue and include the
	 * solution prefix for private queues.  This code parses the work basket name so that the
	 * {@link #getName() logical inbasket name} can be determined.
	 * <p> If the inbaskets are found then for those baskets that match the solution names
	 * <code>InbasketDefinition</code>s are returned that wrap them.
	 */
	static InbasketDefinition wrapExistingPEInbasket(VWQueueDefinition queueDef, InbasketContext inbasketContext) {

		InbasketDefinition inbasket = null;
		try {
			VWWorkBasketDefinition wbDefs[] = queueDef.getWorkBasketDefinitions();
			if (wbDefs != null) {
				for (int i = 0; i < wbDefs.length; ++i) {
					VWWorkBasketDefinition wbDef = wbDefs[i];
					VWAttributeInfo attrInfo = wbDef.getAttributeInfo();
					Object value = attrInfo.getFieldValue(ATTR_CB_INBASKET);
					if ((value != null) && (value instanceof String) && 
							( ((String) value).contentEquals(inbasketContext.getSolutionName()))) {
						// We found what we want
						String simpleName =  wbDef.getName();
						if (isPersonalInbasket(queueDef) ) {
							
							// if user did not maintain a safe name do something
							if (! SafeName.isSafePersonalInbasketName(simpleName, 
									inbasketContext.getSolutionPrefix()) ) {
								// TODO think about what logging is warranted here.
								CaseMgmtLogger.trace(logger, 
								  "WARNING:  designated personal work basket does not follow"
									+ " naming convention.");
							}
							
							
							simpleName = SafeName.getSimplePersonalInbasketName(simpleName, 
								inbasketContext.getSolutionPrefix() );
						}

						inbasket  = new InbasketDefinition(inbasketContext, queueDef, wbDef, 
							simpleName);
						inbasket.init();
						break;
					}					
				} // for inbaskets
			} // if there is at list one work area
		} catch (VWException vwe) { 
			throw new IllegalStateException(vwe);
		}
		
		return inbasket;
	}
	
	/**
	 * Factory method for a new {@link InbasketDefinition}s for IBM PE queue definitions that
	 * is defined for the solution inbasketCtx designated as a solution inbasket. 
	 * <p>Sets the attribute values to designate the work basket as an inbasket for the solution,
	 * and in the case of a personal inbasket sets the prefix removal attribute.
	 * <p>If the inbasket name is unique and can only used exactly as specified for a solution inbasket 
	 * then an illegal state occurs on create and a new object is not returned.
	 * <p>If the inbasket name already contains a solution specific prefix and the non-solutioned name
	 * portion is not unique then an illegal state occurs on create and a new object is not returned.
	 */
	static InbasketDefinition wrapNewPEInbasket(VWQueueDefinition queueDef, String inbasketName, 
			InbasketContext inbasketContext) {
		
		// NOTE we do not clear (empty) the work basket since this is assumed new, and if an old
		// work basket existed it is not relevant to a solution.
		
		
		try {
			String effectiveName = getSafeName(queueDef, inbasketName, 
					inbasketContext.getSolutionPrefix() );
			VWWorkBasketDefinition vwWorkBasketDef = queueDef.getWorkBasketDefinition(effectiveName);				
			if ( vwWorkBasketDef != null ) {
				// we assume that we are not going to take control of an existing work basket
				throw new IllegalStateException();
			}
			vwWorkBasketDef = queueDef.createWorkBasketDefinition(effectiveName );
			InbasketDefinition inbasket = new InbasketDefinition(inbasketContext, queueDef,
					vwWorkBasketDef, inbasketName);
			inbasket.init();
			return inbasket;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
		
	private static String getSafeName(VWQueueDefinition queueDef,
			String inbasketName, String prefix) {
		String effectiveName = inbasketName;
		if ( isPersonalInbasket(queueDef) ) {
			// personal inbaskets are globally unique across the repository but we want to provide
			// a name that is unique per solution and does not stomp the non-solution space.
			effectiveName = SafeName.getSafePersonalInbasketName(inbasketName, prefix);
		}
		return effectiveName;
	}
	
	private static boolean isPersonalInbasket(VWQueueDefinition vwQueueDef) {
		return vwQueueDef.getName().equals(INBOX);
	}
	
	private final InbasketContext inbasketContext;
	/**
	 * The queue definition that is an inbasket for this solution.  
	 * May be used by methods in this class
	 * to get read-only properties from the queue.
	 */
	private final VWQueueDefinition vwQueueDef;
	/**
	 * The solution work basket definition.  May be used by methods in this class.
	 */
	private final VWWorkBasketDefinition vwWorkBasketDef;
	
	private final String inbasketName;
	private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
	
	private InbasketColumnDefinitionsCollection inbasketColumnDefinitionsCollection;
		
	private InbasketDefinition(InbasketContext inbasketContext,
			VWQueueDefinition vwQueueDef, VWWorkBasketDefinition vwWorkBasketDef,
			String name) {
		
		this.inbasketContext = inbasketContext;
		this.vwQueueDef = vwQueueDef;
		this.vwWorkBasketDef = vwWorkBasketDef;
		this.inbasketName = name;
	}
	


	private void init() {
		try {
			VWAttributeInfo attributeInfo = vwWorkBasketDef.getAttributeInfo();
			attributeInfo.setFieldValue(ATTR_CB_INBASKET, inbasketContext.getSolutionName() );

			if ( isPersonalInbasket(vwQueueDef) ) {
				attributeInfo.setFieldValue(ATTR_REMOVE_PREFIX, SafeName.
						getPersonalInbasketAttrRemovePrefixValue(
						inbasketContext.getSolutionPrefix() ) );
				String solIdVal = SafeName.getSolutionIdentiferFieldValue(
						inbasketContext.getSolutionName(), inbasketContext.getSolutionPrefix()
						);		
			
				vwWorkBasketDef.setQueryFilterString(SOLUTION_IDENTIFIER_FIELD_NAME + " = '"
						+ solIdVal + "'");										

			} // personal inbaskets
			vwWorkBasketDef.setAttributeInfo(attributeInfo);

		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}

		
	}

	/**
	 * Gets a simple name for the inbasket that is unique within the solution for case tasks created
	 * from an {@link TaskDefinition}. The PE system has an subtlety where personal work baskets
	 * must be named with a solution prefix if they are to be used by processes - i.e. inbaskets.
	 * For personal inbaskets this is the name without the solution prefix.
	 */
	public String getName() {
		return this.inbasketName;
	}

	
	/**
	 * Gets the unique name of the inbasket in the underlying repository.  This can be used if 
	 * solution code needs to use static repository inbasket names established when the inbasket 
	 * was created or bridged in.
	 * <p>See the class description for <code>InbasketDefinition</code> for more details.
	 */
	public String getUniqueName() {
		try {
			String uniqueName = vwWorkBasketDef.getName();
			return uniqueName;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * Changes the name of the inbasket and fixes up any reference to the it in the design.
	 */
	public void changeNameAndFixupCommonReferences(String newName) {
		throw new UnsupportedOperationException();		
	}

	
	/**
	 * Sets the inbasket description.
	 */
	public void setDescription(String description) {
		try {
			vwWorkBasketDef.setDescription(description);
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}			
	}
	
	/**
	 * Gets the inbasket description.
	 */
	public String getDescription() {
		try {
			String description = vwWorkBasketDef.getDescription();
			return description;
	    } catch (VWException vwe){
			throw new IllegalStateException(vwe);
		}
	}
	
	/**
	 * Gets the Inbasket Columns.
	 * <p>Each call will return the same object for the lifetime of this inbasket definition.
	 */
	public InbasketColumnDefinitionsCollection getInbasketColumnDefinitionsCollection() {
		if (inbasketColumnDefinitionsCollection == null) {
			inbasketColumnDefinitionsCollection = InbasketColumnDefinitionsCollection
					.wrapPEInbasketColumns(this.subDefinitionContext);
		}
		return inbasketColumnDefinitionsCollection;
	}

	/**
	 * Gets the Inbasket Filters.
	 */
	public InbasketFilterDefinitionsCollection getInbasketFilterDefinitionsCollection() {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Allows classes in this package to get at definitions.
	 */	
	private class SubDefinitionContextImpl implements 
	  InbasketColumnDefinitionsCollection.InbasketColumnsCollectionContext {

		public VWQueueDefinition getVWQueueDefinition() {
			return vwQueueDef;
		}

		public VWWorkBasketDefinition getVWWorkBasketDefinition() {
			return vwWorkBasketDef;
		}

		public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
			return inbasketContext.findPropertyTemplateDefinition(uniqueName);
		}

	}


	void prepareToWriteStreams() {
		getInbasketColumnDefinitionsCollection();
		this.inbasketColumnDefinitionsCollection.prepareToWriteStreams();		
	}



}
