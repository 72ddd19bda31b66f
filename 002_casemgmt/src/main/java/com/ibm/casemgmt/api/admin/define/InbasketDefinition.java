/*
 * Wraps a process-engine work basket on a queue as a solution inbasket, tagging it with the
 * solution name so it can be found again. When the queue is the personal "Inbox", the engine
 * basket name carries a solution prefix through SafeName while getName keeps the simple name, and
 * init also restricts the basket's query to the solution's work items. Columns are wrapped lazily
 * in an InbasketColumnDefinitionsCollection that reaches this basket and the property templates
 * through an inner context. Engine exceptions surface as IllegalStateException.
 */
package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.intgimpl.design.SafeName;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWWorkBasketDefinition;

public final class InbasketDefinition {

//	fields
    
	private static final String INBOX = "Inbox";
	private static final String SOLUTION_IDENTIFIER_FIELD_NAME = "SolutionIdentifier";

	private static final String ATTR_CB_INBASKET = "CB_Inbasket";	// on a vw targeted inbasket.  the value provides the identity of a simple name inbasket within the solution
	private static final String ATTR_REMOVE_PREFIX = "ECM_RemovePrefix";
	
	private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
	private final InbasketContext inbasketContext;
	private final VWQueueDefinition vwQueueDef;
	private final VWWorkBasketDefinition vwWorkBasketDef;
	private final String inbasketName;
	
	/**
	 * Created on first request by getInbasketColumnDefinitionsCollection and reused afterwards.
	 */
	private InbasketColumnDefinitionsCollection inbasketColumnDefinitionsCollection;
	
	/**
	 * Supplies the solution's name and prefix, used to tag and name baskets, and the property
	 * template lookup passed down to columns.
	 */
	interface InbasketContext {
	    public String getSolutionName();
	    public String getSolutionPrefix();
	    public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
	}
	
	/**
	 * Returns the first basket on the queue whose CB_Inbasket attribute equals the solution name,
	 * or null if none does or the queue has no baskets. For the personal queue the prefix is
	 * stripped from the engine name to give the simple name; a name that breaks the naming
	 * convention only prints a warning. init runs on the found basket too, rewriting its
	 * attributes and, for Inbox, its query filter.
	 */
	static InbasketDefinition wrapExistingPEInbasket (VWQueueDefinition queueDef, InbasketContext inbasketContext) {
		InbasketDefinition inbasket = null;
		try {
			VWWorkBasketDefinition [] wbDefs = queueDef.getWorkBasketDefinitions();
			if(wbDefs != null) {
				for(int i=0; i<wbDefs.length; i++) {
					VWWorkBasketDefinition wbDef = wbDefs[i];
					VWAttributeInfo attrInfo = wbDef.getAttributeInfo();
					Object value = attrInfo.getFieldValue(ATTR_CB_INBASKET);
					if(value != null && value instanceof String && ((String)value).contentEquals(inbasketContext.getSolutionName())) {
						String simpleName = wbDef.getName();
				        if(isPersonalInbasket(queueDef)) {
				        	// validate the work basket is using a safely prefixed name
				        	if(!SafeName.isSafePersonalInbasketName(simpleName, inbasketContext.getSolutionPrefix())) {
				        		// this is a safe name prefix contract violation.  we should determine what constitutes reasonable action to take when this happens...
					        	System.out.println("WARNING:  designated personal work basket does not follow naming convention.");
					        	/* continue process and just show that the naming convention is not being followed. */
				        	}
				        	simpleName = SafeName.getSimplePersonalInbasketName(simpleName, inbasketContext.getSolutionPrefix());
				        }
						inbasket = new InbasketDefinition(
								inbasketContext, queueDef, 
								wbDef, 
								simpleName);
						inbasket.init();
						break;
					}
				}
			}
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
		
		return inbasket;
	}
	
	/**
	 * Throws if a basket with the effective name already exists on the queue. The instance keeps
	 * the caller's simple name while the engine basket gets the effective, possibly prefixed,
	 * name.
	 */
	static InbasketDefinition wrapNewPEInbasket (VWQueueDefinition queueDef, String inbasketName, InbasketContext inbasketContext) {
		try {
	        String effectiveName = getSafeName(queueDef, inbasketName, inbasketContext.getSolutionPrefix());

	        VWWorkBasketDefinition vwWorkBasketDef = queueDef.getWorkBasketDefinition(effectiveName);
			if(vwWorkBasketDef != null) {
				throw new IllegalStateException();
			}
			
			vwWorkBasketDef = queueDef.createWorkBasketDefinition(effectiveName);
			
			InbasketDefinition inbasket = new InbasketDefinition(
					inbasketContext, queueDef,
					vwWorkBasketDef,
					inbasketName);
			inbasket.init();
			
			return inbasket;
			
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
	
	/**
	 * Only Inbox gets the prefixed safe name; any other queue uses the name unchanged.
	 */
	private static String getSafeName(VWQueueDefinition queueDef, String inbasketName, String prefix) {
	    String effectiveName = inbasketName;
        
        if(isPersonalInbasket(queueDef)) {
        	effectiveName = SafeName.getSafePersonalInbasketName(inbasketName, prefix);
        }
        return effectiveName;
	}
	
	/**
	 * A queue counts as personal only when its name is exactly "Inbox".
	 */
	private static boolean isPersonalInbasket(VWQueueDefinition vwQueueDef) {
        return vwQueueDef.getName().equals(INBOX);
	}
	
	private InbasketDefinition (
			InbasketContext inbasketContext,
			VWQueueDefinition vwQueueDef,
			VWWorkBasketDefinition vwWorkBasketDef,			
			String name) {
		this.inbasketContext = inbasketContext;
	    this.vwQueueDef = vwQueueDef;
		this.vwWorkBasketDef = vwWorkBasketDef;
		this.inbasketName = name;
	}
	
	/**
	 * Writes the solution tag that wrapExistingPEInbasket later searches for. For Inbox it also
	 * stores the remove-prefix value and sets a filter of the form SolutionIdentifier = 'value',
	 * with the value from SafeName. The attribute info is set back last so the field changes reach
	 * the basket.
	 */
	private void init() {
	    //	fill in attribute information
		
		try {
			VWAttributeInfo attributeInfo = vwWorkBasketDef.getAttributeInfo();
			attributeInfo.setFieldValue(ATTR_CB_INBASKET, inbasketContext.getSolutionName());
			if(isPersonalInbasket(vwQueueDef)) {
				attributeInfo.setFieldValue(ATTR_REMOVE_PREFIX, SafeName.getPersonalInbasketAttrRemovePrefixValue(inbasketContext.getSolutionPrefix()));
			
				// restrict the personal inbasket to work items of this solution
		        String solIdVal = SafeName.getSolutionIdentiferFieldValue(inbasketContext.getSolutionName(), inbasketContext.getSolutionPrefix());
				vwWorkBasketDef.setQueryFilterString(SOLUTION_IDENTIFIER_FIELD_NAME + " = '" + solIdVal + "'");
			}
			vwWorkBasketDef.setAttributeInfo(attributeInfo);
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
	
//	InbasketDefinition: public methods
	
	public String getName() {
		// snapshot of the simple name taken when this instance was created
		return inbasketName;			
	}

	public String getUniqueName() {
	    // just return the vw inbasket name, which is assumed to be a safe name in both personal and enterprise contexts
		try {
            return vwWorkBasketDef.getName();
        } catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
	}
	
	public void changeNameAndFixupCommonReferences(String newName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Created lazily and cached, so repeated calls return the same collection together with any
	 * columns added to it.
	 */
	public InbasketColumnDefinitionsCollection getInbasketColumnDefinitionsCollection() {
		if(inbasketColumnDefinitionsCollection == null) {
		    inbasketColumnDefinitionsCollection = InbasketColumnDefinitionsCollection.wrapPEInbasketColumns(subDefinitionContext);
		}
		return inbasketColumnDefinitionsCollection;
	}
	
	public InbasketFilterDefinitionsCollection getInbasketFilterDefinitionsCollection() {
		throw new UnsupportedOperationException();
	}
	
	public void setDescription(String description) {
		try {
			vwWorkBasketDef.setDescription(description);
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	public String getDescription() {
		try {
			String description = vwWorkBasketDef.getDescription();
			return description;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
//	InbasketDefinition: package private dependency management methods
	
	void prepareToWriteStreams() {
	    // Called first so the collection exists even if no caller has requested it before.
	    getInbasketColumnDefinitionsCollection();
	    inbasketColumnDefinitionsCollection.prepareToWriteStreams();
	}
	
//	sub-definition contexts
	
	private class SubDefinitionContextImpl implements InbasketColumnDefinitionsCollection.InbasketColumnsCollectionContext {
	    /**
	     * Returns the queue and basket fixed at construction, and forwards template lookups to the
	     * inbasket context.
	     */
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
}
