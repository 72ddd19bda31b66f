/*
 * Holds the columns of one work basket, each wrapped as an InbasketColumnDefinition, alongside a
 * parallel list of the raw process-engine column objects. init wraps the basket's existing columns
 * once at creation; addColumn creates a new engine column backed by a queue field and appends it
 * to both lists. Every column reaches the basket and the property templates through one shared
 * inner context that forwards to the owner's context on each call.
 */
package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.intgimpl.design.PEUtil;

import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWWorkBasketColumnDefinition;
import filenet.vw.api.VWWorkBasketDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class InbasketColumnDefinitionsCollection {

    private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
	private final InbasketColumnsCollectionContext collectionContext;
	private final List<VWWorkBasketColumnDefinition> vwColumnDefs = new ArrayList<VWWorkBasketColumnDefinition>();
	private final List<InbasketColumnDefinition> columnDefs = new ArrayList<InbasketColumnDefinition>();

	interface InbasketColumnsCollectionContext {
	    public VWQueueDefinition getVWQueueDefinition();
	    public VWWorkBasketDefinition getVWWorkBasketDefinition();
	    public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
	}

	static InbasketColumnDefinitionsCollection wrapPEInbasketColumns(InbasketColumnsCollectionContext collectionContext) {
	    InbasketColumnDefinitionsCollection collection = new InbasketColumnDefinitionsCollection(collectionContext);
	    collection.init();
	    return collection;
	}
	
	private InbasketColumnDefinitionsCollection (InbasketColumnsCollectionContext collectionContext) {
		this.collectionContext = collectionContext;
	}
	
	/**
	 * Columns keep the order returned by the basket. Wrapped definitions are gathered in a local
	 * list and appended only after all are wrapped, so a VW failure midway leaves columnDefs
	 * unchanged.
	 */
	private void init() {
		try {
		    List<InbasketColumnDefinition> definitions = new ArrayList<InbasketColumnDefinition>();
		    VWWorkBasketColumnDefinition[] vwdefs = collectionContext.getVWWorkBasketDefinition().getWorkBasketColumnDefinitions();
		    List<VWWorkBasketColumnDefinition> vwDefsList = Arrays.asList(vwdefs);
		    vwColumnDefs.addAll(vwDefsList);
		    
		    Iterator<VWWorkBasketColumnDefinition> it = vwColumnDefs.iterator();
		    while(it.hasNext()) {
		        VWWorkBasketColumnDefinition vwColDef = it.next();
		        InbasketColumnDefinition columnDef = InbasketColumnDefinition.wrapExistingPEInbasketColumn(vwColDef, subDefinitionContext);
		        definitions.add(columnDef);
		    }
		    columnDefs.addAll(definitions);
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	/**
	 * The column name must match a property template, otherwise it throws before anything is
	 * created. The template's type gives the engine field type passed to PEUtil, and the new
	 * column is wrapped with wrapNewPEInbasketColumn, which sets its prompt, before being added to
	 * both lists. Adding a name already present is not checked here.
	 */
	public InbasketColumnDefinition addColumn(String columnName) {
		try {
			// find the property.  if we don't find it, then we throw exception because the import content is not consistent.
			PropertyTemplateDefinition propTemplDef = collectionContext.findPropertyTemplateDefinition(columnName);
			if(propTemplDef == null) {
				throw new IllegalStateException();
			}
			
			// find the existing or create the new field in the process engine
			int nType = PEUtil.getPEFieldType(propTemplDef.getType());
			VWExposedFieldDefinition fieldDef = PEUtil.getExistingOrCreateNewFieldDefinition(columnName, collectionContext.getVWQueueDefinition(), nType);
			
			VWWorkBasketColumnDefinition vwColumnDef = collectionContext.getVWWorkBasketDefinition().createWorkBasketColumnDefinition(columnName, fieldDef);
			InbasketColumnDefinition columnDef = InbasketColumnDefinition.wrapNewPEInbasketColumn(vwColumnDef, subDefinitionContext);
			vwColumnDefs.add(vwColumnDef);
			columnDefs.add(columnDef);
			
			return columnDef;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	public Iterator<InbasketColumnDefinition> iterator() {
	    List<InbasketColumnDefinition> roDefs = getColumns();
		return roDefs.iterator();
	}

	/**
	 * The returned list is a read-only view of columnDefs, so it also shows columns added later.
	 */
	public List<InbasketColumnDefinition> getColumns() {
		// NOT returning just the modifiable defs list itself.
	    List<InbasketColumnDefinition> roDefs = Collections.unmodifiableList(columnDefs);
		return roDefs;
	}

	/**
	 * Linear search by engine column name; returns the first match, or null when none matches,
	 * including for a null name.
	 */
	public InbasketColumnDefinition getColumn(String name) {
	    InbasketColumnDefinition foundDef = null;
		Iterator<InbasketColumnDefinition> it = columnDefs.iterator();
		while(it.hasNext()) {
			InbasketColumnDefinition def = it.next();
			if(def.getName().equals(name)) {
				foundDef = def;
				break;
			}
		}
		return foundDef;
	}

	public void removeColumn(String name) {
		throw new UnsupportedOperationException();
	}

	public void orderColumns(List<String> names) {
		throw new UnsupportedOperationException();
	}

	// prepareToWriteStreams
	
	void prepareToWriteStreams() {
	    Iterator<InbasketColumnDefinition> it = columnDefs.iterator();
	    while(it.hasNext()) {
	        InbasketColumnDefinition def = it.next();
	        def.prepareToWriteStreams();
	    }
	}
	
	/**
	 * Forwards to collectionContext on each call instead of caching, so columns follow whatever
	 * basket the owner reports.
	 */
	private class SubDefinitionContextImpl implements InbasketColumnDefinition.InbasketColumnContext {
		public VWWorkBasketDefinition getVWWorkBasketDefinition() {
			return collectionContext.getVWWorkBasketDefinition();
		}
		public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
			return collectionContext.findPropertyTemplateDefinition(uniqueName);
		}
	}
}
