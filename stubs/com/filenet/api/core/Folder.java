// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.CmTaskSet;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.events.CustomEvent;

public interface Folder extends Containable
{
    Folder createSubFolder(String folderName);
    ReferentialContainmentRelationship file(IndependentlyPersistableObject containee, AutoUniqueName autoUniqueName, String containmentName, DefineSecurityParentage defineSecurityParentage);
    ReferentialContainmentRelationship unfile(IndependentlyPersistableObject independentlyPersistableObject);
    ReferentialContainmentRelationship unfile(String containmentName);
    void move(Folder folder);
    void raiseEvent(CustomEvent customEvent);
    DocumentSet get_ContainedDocuments();
    ReferentialContainmentRelationshipSet get_Containees();
    FolderSet get_SubFolders();
    String get_FolderName();
    void set_FolderName(String value);
    String get_PathName();
    Folder get_Parent();
    void set_Parent(Folder value);
    CmTaskSet get_CoordinatedTasks();
}
