package com.ibm.casemgmt.intgimpl;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* ContentElementHelper is a static helper utility class for handling the various nuances for dealing with content elements in objects
*/
public abstract class ContentElementHelper {
 
  /**
   * The private constructor stops instantiation; every member is static.
   */
  private ContentElementHelper()
  {}
  
  static final int bufSize=1024;
  static final Log logger = LogFactory.getLog(CaseMgmtConstants.LOGGER_API);

  /**
   * Helper to Create a Content Element and Add to the Provided Content ELement List for the Given Document
   * @param cel -- Content Element List
   * @param retrievalName -- Retrieval Name
   * @param mimeType -- MIME Type
   * @param contentData -- Content Data
   * @return Updated Content Element List
   */
  public static ContentElementList createContentElement(ContentElementList cel, String retrievalName, String mimeType, ByteArrayInputStream contentData)
  {
    // The caller's stream becomes the capture source as given, and the same list object passed in
    // is returned.
    ContentTransfer ctNew = Factory.ContentTransfer.createInstance();
    ctNew.setCaptureSource(contentData);
    ctNew.set_RetrievalName(retrievalName);
    ctNew.set_ContentType(mimeType);
      // insert the new element at the end of the list
    int index = getIterSize(cel.iterator());
    cel.add(index, ctNew);
    return cel;
  }
  
  /**
   * Helper to Create a Content Element and Add to the Provided Content ELement List for the Given Document
   * @param cel -- Content Element List
   * @param retrievalName -- Retrieval Name
   * @param mimeType -- MIME Type
   * @param contentData -- Content Data
   * @return Updated Content Element List
   */
  public static ContentElementList createContentElement2(ContentElementList cel, String retrievalName, String mimeType, ContentTransfer contentData)
  {
    ContentTransfer ctNew = Factory.ContentTransfer.createInstance();
    // Content is read from the source element's stream, while the retrieval name and MIME type
    // come from the arguments. The element is appended at the end of the list.
    ctNew.setCaptureSource(contentData.accessContentStream());
    ctNew.set_RetrievalName(retrievalName);
    ctNew.set_ContentType(mimeType);
    cel.add(ctNew);
    return cel;
  }
  
  /**
   * Helper Routine to Return the Length of the Given Iterator 
   * @param iter Iterator
   * @return Size of the Iterator
   */
  private static int getIterSize(Iterator iter) {
    // This walks the iterator to its end, so pass a fresh one. An empty collection gives 0.
    int size = 0;
    while (iter.hasNext()) {
      iter.next();
      size++;
    }
    return size;
  }
  
  
  /**
   * CheckIn Content Elements for a Document -- Takes List of type element and builds a content type list for the given document
   * @param doc Filenet Document
   * @param contentElements List of "type" element specifying the content type (file path), mime type, and retrieve name
   */
  public static void checkInContentElements(Document doc, List<Element> contentElements){
    // The checkout is saved before the reservation is read, so from here on doc refers to the
    // reservation. That reservation receives the new content and is checked in below.
    doc.checkout(ReservationType.EXCLUSIVE,null,null,null);
    doc.save(RefreshMode.REFRESH);
    doc = (Document) doc.get_Reservation();        
    
    // walk through the list of Elements, load each file into a java.io.ByteArrayInputStream
    // then create a Content Element to add to the Document Content.
   Iterator iter = contentElements.listIterator();
      while (iter.hasNext()) {
          Element el = (Element) iter.next();
          String contentElementPath = el.get_filePath();
            // An empty path skips the element. A null path throws NullPointerException here.
            if (contentElementPath.length()>0) {
              ByteArrayInputStream contentData = loadBinaryContentData(contentElementPath);
              
              if (contentData!=null) {
                ContentElementList cel = doc.get_ContentElements();
                cel = ContentElementHelper.createContentElement(cel, el.get_retrievalName(), el.get_mimeType() , contentData);
              }
            }
      }
    // The reservation is checked in as a new major version without auto classification, and the
    // save commits it.
    doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY,CheckinType.MAJOR_VERSION);
    doc.save(RefreshMode.REFRESH);
  }

  
  /**
   * Save Content Elements from a Document to a List of the Given File Type
   * @param doc Filenet Document
   * @param path Base File Path for where to write the Temporary Files of the Content Elements
   * @param listElements List that will be loaded with names of written temporary Files of Content Elments.
   *                     These need to be deleted at some point.
   * @param excludeOnEmptyName Will exclude content element if they don't have a Name
   * @return count of elements.
   */
  public static int saveContentElements(Document doc, String path, List<Element> listElements, boolean excludeOnEmptyName) throws Exception {
    // Writes each content element to a file under path and returns how many were written. Elements
    // skipped for an empty name are not counted. Any failure is logged and rethrown unchanged.
    // listElements keeps the entries and files already written before the failure.
    int numElements = 0;
    try {
      ContentElementList cel = doc.get_ContentElements();
      Iterator iter = cel.iterator();
      while (iter.hasNext()) {
        ContentTransfer content = (ContentTransfer)iter.next(); 
        Double size = content.get_ContentSize();
        CaseMgmtLogger.trace(logger, "Content size: " + size.toString());
        InputStream inStream = content.accessContentStream();
        try {
        String fileName  = content.get_RetrievalName();
        if (fileName==null || fileName.length()==0) {
          if (excludeOnEmptyName) {
            continue;
          }
          else {
              // A fresh Id is made for each unnamed element, so generated names do not collide
              // within one call.
              String name  = Id.createId().toString();
              // '{' & '}' are not valid file name characters, so replace with arbitrary other char
              name  = name.replace('{', 'a');
              fileName = name.replace('}', 'z');
          }
        }
        
       // The name is appended as-is, so path should end with a separator. For example, "/tmp/exp/"
       // + "a.txt" gives "/tmp/exp/a.txt", while "/tmp/exp" + "a.txt" gives "/tmp/expa.txt" in
       // "/tmp".
       String filePath = path + fileName;
        CaseMgmtLogger.trace(logger, filePath);
        File fileOut = new File(filePath);
        // A retrieval name such as "../x" or "sub/../../x" resolves outside the base folder and is
        // rejected before anything is written.
        if (!isWithinBaseFolder(path, fileOut)) {
          throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0140E.REINIT_IMPORT_STREAMWRITE_FAILURE", fileName);
        }
        saveStreamToFile(inStream, fileOut);    
    
         // The written file is recorded so the caller can delete it later.
         Element el = new Element(filePath, fileName, content.get_ContentType() );
        listElements.add(el);
        } finally {
          inStream.close();
        }
        numElements++;
      }
    }
  catch (Exception e) {
      CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
      throw e;
    }

    return numElements;
  }


  /**
   * Checks that the given file lies inside the folder that the base path points into
   * @param path Base File Path that the file name was appended to
   * @param file File built from the base path and the file name
   * @return true if the file stays inside the base folder
   */
  private static boolean isWithinBaseFolder(String path, File file) throws IOException {
    // Appending "_" turns path into a child entry, and its parent is the folder the path points
    // into. For example, "/tmp/exp/" becomes "/tmp/exp/_" with parent "/tmp/exp", and
    // "/tmp/exp/pre" becomes "/tmp/exp/pre_" with parent "/tmp/exp". Without it, "/tmp/exp/" would
    // give "/tmp".
    File baseDir = new File(path + "_").getCanonicalFile().getParentFile();
    File target = file.getCanonicalFile();
    // Canonical paths resolve ".." and links first. A name resolving to the folder itself, such as
    // ".", is refused. Path.startsWith compares whole name elements, so "/tmp/exp2/x" is not
    // inside "/tmp/exp".
    return baseDir != null && !target.equals(baseDir) && target.toPath().startsWith(baseDir.toPath());
  }


  /**
   * Saves Input Stream to the Requested File
   * @param inStream Input Stream to Save to File
   * @param fileOut File to Save the Input Stream
   */
  private static void saveStreamToFile(InputStream inStream, File fileOut) throws CaseMgmtException {
    try (OutputStream out=new FileOutputStream(fileOut)) {
      // Copies the stream in 1024-byte chunks until read returns -1. Any failure is reported as
      // A0140E with the file name.
      byte buf[]=new byte[1024];
      int len;
      while((len=inStream.read(buf))>0)
      {
        out.write(buf,0,len);
        out.flush();
      } 
      out.close();
    }
    catch (Exception e) {
      // this is a generic, catch-all exception to deal with any sub-classes of Exception that maybe be generated as part of writing
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0140E.REINIT_IMPORT_STREAMWRITE_FAILURE", fileOut.getName());
    }
  }

  
  /**
   * Loads a Byte Array Input Stream from the Requested Content Element Path
   * @param contentElementPath -- Content Element Path / Name to load
   * @return Byte Array Input Stream of the Content Elements' Content types
   */
   private static ByteArrayInputStream loadBinaryContentData(String contentElementPath){
     // Reads the whole file into memory, with the target array sized from the channel size at
     // open. Every failure is logged and rethrown as A0087E, so a return value is never null.
     boolean success = true;
     ByteArrayInputStream contentData = null;
     FileInputStream fis = null;
     FileChannel fc = null;
     int len =0;
     try {
       fis = new FileInputStream(contentElementPath);
       fc = fis.getChannel();
       long fileSize = fc.size();
       final int maxReadBytes = 4096;
       byte[] buf = new byte[maxReadBytes];
       byte inBuf[] = new byte[(int)fileSize];
       int offset = 0;
       while((len=fis.read(buf))>0)
       {
         System.arraycopy(buf, 0, inBuf, offset, len);
         offset += len;
       }
       contentData = new ByteArrayInputStream(inBuf);
       fis.close();
    }
    catch (Exception e) {
      // this is a generic, catch-all exception to deal with any sub-classes of Exception that maybe be generated as part of loading
      CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", "reading from " + contentElementPath);
    }
    finally {
        // Close errors are ignored here. fis may already be closed by the try block, and closing a
        // FileInputStream twice is harmless.
        if (fc != null) {
          try { 
            fc.close();
          }
          catch (IOException e) { }
        }
        if (fis != null){
          try {
            fis.close();
          }
          catch (IOException e) { }
        }
    }
    return contentData;
  }
  
  
  /**
   * Create a Filenet Document from the Content Element List
   * @param objStore Filenet Object Store that the Document will belong the the given Folder
   * @param folder Folder that Document will be saved to
   * @param docName Title of the Document
   * @param className Class Name of the Document
   * @param sourceCel Content Element List of the Document
   * @return Filenet Document object
   */
  public static Document createDocFromContentElementList(ObjectStore objStore, Folder folder, String docName, String className, ContentElementList sourceCel){
    // Creates and saves the document, adds copies of the source content elements to its
    // reservation, and checks that in as a major version. Only then is the document filed in the
    // folder.
    Document doc = Factory.Document.createInstance(objStore, className);
    doc.getProperties().putValue("DocumentTitle", docName);
    doc.save(RefreshMode.REFRESH);
    doc = (Document) doc.get_Reservation();

    // get the content element list of the new document we just reserved
    ContentElementList newDocCel = doc.get_ContentElements();

    Iterator<ContentTransfer> iter = sourceCel.iterator();
    while (iter.hasNext()) {
      ContentTransfer ct = iter.next();
      String retrievalName=ct.get_RetrievalName();
      // The source order, retrieval names and content types are kept.
      newDocCel = ContentElementHelper.createContentElement2(newDocCel, retrievalName, ct.get_ContentType(), ct);
    }
    doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
    doc.save(RefreshMode.REFRESH);
    // AUTO_UNIQUE lets the server change the containment name if docName is already taken in the
    // folder. The folder does not become the document's security parent.
    ReferentialContainmentRelationship rcr = folder.file(doc, AutoUniqueName.AUTO_UNIQUE, docName, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
    rcr.save(RefreshMode.REFRESH);

    return doc;
 }

}
