/*
 * Moves case folders from one solution snapshot to another after a process migration. It queries
 * CmAcmCaseFolder objects whose CmAcmSnapshotId equals the source id, then writes the target
 * snapshot id and name onto each folder not excluded and saves it. Both public entry points
 * delegate to the same private method. Each folder is saved on its own, so an exception partway
 * leaves the earlier folders already updated.
 */
package com.ibm.casemgmt.api.admin;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.Properties;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for updating BPM Case Instances after migration.
 * 
 */
public class BPMProcessInstanceMigrationHelper {
    
    // default page size for query
    public static int PAGESIZE=1000;
    
    /**
     * caseIdsToExclude must not be null once any folder matches, since contains is called on it
     * for every result.
     */
    public void migrationCompletedWithErrors(Domain cmDomain, 
            ObjectStore cmObjectStore, 
            String sourceSnapshotId, 
            String targetSnapshotId, 
            String targetSnapshotName, 
            List<String> caseIdsToExclude) throws Exception {
        
        updateCaseInstancesAfterProcessMigration( cmDomain, cmObjectStore, sourceSnapshotId, targetSnapshotId, targetSnapshotName, caseIdsToExclude );        
    }
    
    @SuppressWarnings("deprecation")
    private void updateCaseInstancesAfterProcessMigration( Domain cmDomain, 
            ObjectStore cmObjectStore, 
            String sourceSnapshotId, 
            String targetSnapshotId, 
            String targetSnapshotName,
            List<String> caseIdsToExclude) throws Exception {
                
       ObjectStoreReference targetOSRef = new ObjectStoreReference(cmObjectStore );
       // quotes in the snapshot id are doubled so the value stays inside the SQL string literal
       String selectStmt = "Select [Id], [CmAcmSnapshotId],[CmAcmSnapshotName]   FROM [CmAcmCaseFolder] WHERE [CmAcmSnapshotId] = '" + String.valueOf(sourceSnapshotId).replace("'", "''")+"' ";         
       SearchSQL searchSql = new SearchSQL();
       searchSql.setQueryString(selectStmt);
       // The search needs only a reference to the object store, so a fetchless object is enough
       // here.
       SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
       // Continuable is true, so results arrive in pages of PAGESIZE as the iterator advances.
       IndependentObjectSet caseInstanceObjectSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
       
       Iterator<IndependentObject> caseinstanceIterator = caseInstanceObjectSet.iterator();
        while (caseinstanceIterator.hasNext()) {        	
        	Folder caseinstanceobj = (Folder) caseinstanceIterator.next();
        	Properties caseprops = caseinstanceobj.getProperties();
        	// Exclusion entries must use the same string form that Id.toString produces, or
        	// contains will not match them.
        	String caseInstanceId = caseprops.getIdValue("Id").toString();
        	if( !caseIdsToExclude.contains( caseInstanceId )) {
        	  caseprops.putValue( "CmAcmSnapshotId", targetSnapshotId);
        	  caseprops.putValue( "CmAcmSnapshotName", targetSnapshotName);
        	  // Each save is its own server call, and REFRESH reloads the folder's properties
        	  // afterwards.
        	  caseinstanceobj.save(RefreshMode.REFRESH);
        	}
      }       
    }


    public void migrationCompleted(Domain cmDomain, 
            ObjectStore cmObjectStore, 
            String sourceSnapshotId, 
            String targetSnapshotId, 
            String targetSnapshotName) throws Exception {  
        
        // With an empty exclusion list, every folder that matches the source snapshot is updated.
        updateCaseInstancesAfterProcessMigration( cmDomain, cmObjectStore, sourceSnapshotId, targetSnapshotId, targetSnapshotName, new ArrayList<String>() );        
    }
}
