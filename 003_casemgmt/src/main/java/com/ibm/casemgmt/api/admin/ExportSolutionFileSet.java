package com.ibm.casemgmt.api.admin;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exports the documents of a solution folder as files: each document's content elements are written
 * first to a staging folder under the temporary folder, then moved into the export folder, under the
 * folder path below the solution folder and the document's title with the extension of the element's retrieval
 * name (documents of a folder may share a retrieval name, not a title; without a title, the retrieval name); a
 * document's second and later elements add their index ahead of the extension ("_1", "_2", ...).
 */
public final class ExportSolutionFileSet {

    private final File exportDirectory;
    private final File tmpDirectory;

    public ExportSolutionFileSet(String exportDirectoryPath, String tmpFolderPath) {
        this.exportDirectory = new File(exportDirectoryPath);
        this.tmpDirectory = new File(tmpFolderPath);
    }

    /**
     * @return the files written into the export folder
     */
    public List<File> exportSolutionFileSet(Folder solutionFolder) throws IOException {
        File staging = Files.createTempDirectory(tmpDirectory.toPath(), "export").toFile();
        List<File> staged = new ArrayList<File>();
        stage(solutionFolder, staging, staged);
        List<File> exported = new ArrayList<File>();
        for (File f : staged) {
            File target = new File(exportDirectory, staging.toPath().relativize(f.toPath()).toString());
            target.getParentFile().mkdirs();
            Files.move(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            exported.add(target);
        }
        return exported;
    }

    private static void stage(Folder folder, File dir, List<File> staged) throws IOException {
        dir.mkdirs();
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();) {
            Document doc = (Document) it.next();
            ContentElementList elements = doc.get_ContentElements();
            for (int i = 0; elements != null && i < elements.size(); i++) {
                if (!(elements.get(i) instanceof ContentTransfer)) {
                    continue;
                }
                ContentTransfer ct = (ContentTransfer) elements.get(i);
                String retrievalName = ct.get_RetrievalName();
                String title = doc.getProperties().getStringValue("DocumentTitle");
                String name = title == null ? retrievalName : retrievalName == null || !retrievalName.contains(".") ? title
                        : title + retrievalName.substring(retrievalName.lastIndexOf('.'));
                if (i > 0) {
                    int dot = name.lastIndexOf('.');
                    name = dot < 0 ? name + "_" + i : name.substring(0, dot) + "_" + i + name.substring(dot);
                }
                File file = new File(dir, name);
                try (InputStream in = ct.accessContentStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                staged.add(file);
            }
        }
        for (Iterator<?> it = folder.get_SubFolders().iterator(); it.hasNext();) {
            Folder sub = (Folder) it.next();
            stage(sub, new File(dir, sub.get_FolderName()), staged);
        }
    }
}
