// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.io.InputStream;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.util.Id;

/**
 * The calls of the API interfaces other than property accessors, by name.
 */
final class Operations
{
    static final Object NONE = new Object();

    private Operations()
    {
    }

    static Object invoke(Record record, String name, Object[] args)
    {
        switch (name)
        {
            case "file":
                return Containment.file(record, Engine.record(args[0]), (AutoUniqueName) args[1], (String) args[2], (DefineSecurityParentage) args[3]);
            case "unfile":
                return Containment.unfile(record, args[0]);
            case "createSubFolder":
                return Containment.createSubFolder(record, (String) args[0]);
            case "move":
                record.put("Parent", Engine.record(args[0]));
                return null;
            case "raiseEvent":
                // A raised event is not delivered: the stand-in runs no event actions, and its workflow subscriptions take saves only (CaseHandlers).
                return null;
            case "checkin":
                // This stub ignores the first argument, the AutoClassify setting. In the real API,
                // that argument asks the server to classify the content automatically at check-in.
                Versioning.checkin(record, (CheckinType) args[1]);
                return null;
            case "checkout":
                Versioning.checkout(record, args[0], (Id) args[1], (String) args[2], args[3]);
                return null;
            case "cancelCheckout":
                return Versioning.cancelCheckout(record);
            case "accessContentStream":
                return args.length == 0 ? Versioning.content(record) : Versioning.content(record, (Integer) args[0]);
            case "setCaptureSource":
                Versioning.capture(record, (InputStream) args[0]);
                return null;
            case "createSubclass":
                return Metadata.createSubclass(record, args.length == 0 ? null : (Id) args[0]);
            case "createClassProperty":
                return Metadata.createClassProperty(record);
            case "describedIsOfClass":
                return Metadata.isOfClass(record, (String) args[0]);
            case "installAddOn":
                Metadata.installAddOn(record, Engine.record(args[0]));
                return null;
            case "isAddOnInstalled":
                return Metadata.isAddOnInstalled(record, (Id) args[0]);
            case "findUsers":
            case "findGroups":
                return Directory.find(name.equals("findGroups"), (String) args[0]);
            default:
                return NONE;
        }
    }
}
