// Stand-in for the solution designer (another program, not part of this code): it saves a designed solution, given as files, into a design object store.
package designer;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.P8Connection;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils.EnumDocumentType;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.OneBPMIntegrationInfoType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Saves a designed solution, given as the files of one folder, into a design object store as the designer saves it, through
 * the project's own CaseLifeCycleApi.createProject (in the given project area, a connection definition of the store),
 * check-ins and page registrations:
 * <ul>
 * <li>"Solution Definition.xml", the solution definition (its name, prefix and description make the solution);</li>
 * <li>every other file, a document of the solution folder named as the file without its extension: "PE Configuration"
 * and "Solution Workflow Collection", which createProject makes, and the workflow collection of a case type, filed in the
 * solution folder; a content id of the solution definition names one of these documents and is saved as the id of its
 * version series;</li>
 * <li>each folder under "Pages", a case page of that name: registered with its name as page id, and its files checked in
 * as a page package (a zip).</li>
 * </ul>
 * A solution whose definition names its process application (oneBPMIntegrationInfo) is saved as a workflow project of that
 * application on the process server (the data file standins.json): its id and the branch of the named snapshot.
 */
public final class SolutionDesigner
{
    private static final String CE_URI = "http://127.0.0.1/wsi/FNCEWS40MTOM/";

    private SolutionDesigner()
    {
    }

    public static void save(String designStoreName, String projectArea, File folder) throws Exception
    {
        P8Connection connection = new P8Connection(CE_URI, designStoreName);
        ObjectStore dos = connection.getDesignObjectStore();
        SolutionType solution;
        try (InputStream in = new FileInputStream(new File(folder, "Solution Definition.xml")))
        {
            solution = (SolutionType) JAXBSingleton.getSingleton().deserializeStream(in);
        }
        String path = "/IBM Case Manager/Solutions/" + solution.getName();
        new CaseLifeCycleApi().createProject(connection, solution.getName(), solution.getPrefix(), solution.getDescription(), null,
                projectArea, ProjectType.SOLUTION, workflowProjectId(solution.getOneBPMIntegrationInfo()), null, null);
        Folder solutionFolder = Factory.Folder.fetchInstance(dos, path, null);

        Map<String, String> ids = new HashMap<String, String>();
        for (File file : folder.listFiles())
        {
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            if (file.isDirectory() || name.equals("Solution Definition"))
            {
                continue;
            }
            Document doc;
            if (name.equals("PE Configuration") || name.equals("Solution Workflow Collection"))
            {
                doc = Factory.Document.fetchInstance(dos, path + "/" + name, null);
            }
            else
            {
                doc = DocumentUtils.createDocument(EnumDocumentType.GLOBAL_XPDL, dos);
                doc.getProperties().putValue("DocumentTitle", name);
                doc.save(RefreshMode.REFRESH);
                DocumentUtils.fileDocumentToFolder(solutionFolder, doc, null);
            }
            checkin(solutionFolder, doc, new FileInputStream(file), name.equals("PE Configuration") ? EnumDocumentType.PECONFIG
                    : EnumDocumentType.GLOBAL_XPDL);
            ids.put(name, doc.get_VersionSeries().get_Id().toString());
        }
        contentId(solution.getProcessConfiguration(), ids);
        contentId(solution.getGlobalProcessCollection(), ids);
        for (CaseTypeType caseType : solution.getCaseTypes().getCaseType())
        {
            contentId(caseType.getProcessDefinition(), ids);
        }
        ByteArrayOutputStream sdf = new ByteArrayOutputStream();
        JAXBSingleton.getSingleton().writeOutput(sdf, new ObjectFactory().createSolution(solution));
        checkin(solutionFolder, Factory.Document.fetchInstance(dos, path + "/Solution Definition", null),
                new ByteArrayInputStream(sdf.toByteArray()), EnumDocumentType.SDF);

        File[] pages = new File(folder, "Pages").listFiles();
        for (File page : pages == null ? new File[0] : pages)
        {
            Page.createPage(new ObjectStoreReference(dos), projectArea, solution.getName(), page.getName(), Page.Type.CASE_PAGE,
                    page.getName(), null);
            checkin(solutionFolder, Factory.Document.fetchInstance(dos, path + "/Pages/" + page.getName(), null),
                    new ByteArrayInputStream(zip(page.toPath())), EnumDocumentType.CmAcmPage);
        }
    }

    /** The process application's id and the branch of its snapshot, as "id/branchId"; null where none is named or found. */
    private static String workflowProjectId(OneBPMIntegrationInfoType info) throws Exception
    {
        if (info == null)
        {
            return null;
        }
        try (InputStream data = SolutionDesigner.class.getResourceAsStream("/standins.json"))
        {
            for (Object app : (JSONArray) JSONObject.parse(new String(data.readAllBytes(), StandardCharsets.UTF_8)).get("processApps"))
            {
                for (Object snapshot : (JSONArray) ((JSONObject) app).get("snapshots"))
                {
                    if (info.getProcessApplicationAcronym().equals(((JSONObject) app).get("acronym")) && info.getSnapshotId().equals(((JSONObject) snapshot).get("id")))
                    {
                        return ((JSONObject) app).get("id") + "/" + ((JSONObject) snapshot).get("branchId");
                    }
                }
            }
        }
        return null;
    }

    private static void checkin(Folder solutionFolder, Document doc, InputStream content, EnumDocumentType type) throws Exception
    {
        try (InputStream in = content)
        {
            DocumentUtils.saveAndCheckinDocument(solutionFolder, doc.get_VersionSeries(), in, type).save(RefreshMode.REFRESH);
        }
    }

    private static void contentId(ContentType content, Map<String, String> ids)
    {
        if (content != null && ids.containsKey(content.getContentId()))
        {
            content.setContentId(ids.get(content.getContentId()));
        }
    }

    /** The files of a folder in a zip, by their paths in the folder. */
    private static byte[] zip(Path folder) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder))
        {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files)
            {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
        return bytes.toByteArray();
    }
}
