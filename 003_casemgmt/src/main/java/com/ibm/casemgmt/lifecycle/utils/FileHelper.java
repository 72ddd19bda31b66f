package com.ibm.casemgmt.lifecycle.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileHelper 
{
    private static final int    BUFFER = 2048;
    
	private static final String AIX = "AIX";
	private static final String WIN = "Win";
	private static final String OS_NAME = "os.name";
	
	private static final String UNIX_EOL = "\n";
	private static final String WIN_EOL = "\r\n";
	
	/**
	 * Unzip given file to specified destination location.
	 * @param zipFilePath the path of the zip file including the file name
	 * @param destPath a directory 
	 * @throws IOException 
	 */
    public static void unzip(String zipFilePath, String destPath) throws IOException
    {
    	// Verify the file paths to be used before using them.
        boolean validfolder = FileSecurityUtil.verifyPathSuppliedByCaller(destPath);
        if(!validfolder) {
          throw new RuntimeException("ERROR_INVALID_FOLDER_INPUT");
        }
        boolean validzip = FileSecurityUtil.verifyZipFile(zipFilePath);
        if(!validzip) {
          throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
        }
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        File f = null;
        ZipFile zipfile = new ZipFile(zipFilePath);
        try {
        // Canonical form resolves symlinks and "." segments, so the containment test below
        // compares real locations rather than the raw text.
        String basePath = new File(destPath + File.separator).getCanonicalPath();
        // The trailing separator keeps sibling folders out. With base "/tmp/out", the path
        // "/tmp/outside/x" fails the prefix "/tmp/out/", while "/tmp/out/x" passes.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        Enumeration<? extends ZipEntry> e = zipfile.entries();
        while(e.hasMoreElements()) 
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            int count;
            byte data[] = new byte[BUFFER];
            f = new File(destPath + File.separator + entry.getName());
            String entryPath = f.getCanonicalPath();
            // Each entry must resolve to the destination itself or to a path under it. The archive
            // is closed before throwing, and nothing is written for the rejected entry.
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                zipfile.close();
                throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
            }
            is = new BufferedInputStream(zipfile.getInputStream(entry));
            if (entry.isDirectory()) {
                f.mkdirs();
            }else{
                // An archive can list a file before its folder entry, or have no folder entry at
                // all, so the parent folders are created here.
                f.getParentFile().mkdirs();
            	f.createNewFile();
            	FileOutputStream fos = new FileOutputStream(f);
                try {
                dest = new BufferedOutputStream(fos, BUFFER);
                // read returns -1 only at the end of the entry. Each pass copies at most BUFFER
                // (2048) bytes.
                while ((count = is.read(data, 0, BUFFER))
                        != -1) {
                   dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                } finally {
                fos.close();
                is.close();
                }
            }    
         }
        } finally {
         zipfile.close();
        }
    }
    
    /**
     * Zip the given files and directories into a zip file.
     * @param fileList the files or directories to zip up
     * @param zipFilePath the path of the zip file including filename
     * @throws IOException 
     */
    public static void zip(List<File> fileList, String zipFilePath) throws IOException 
    {
    	// Verify the file paths to be used before using them.
        boolean validzip = FileSecurityUtil.verifyPathSuppliedByCaller(zipFilePath);
        if(!validzip) {
          throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
        }
        FileOutputStream destinationZip = new FileOutputStream(new File(zipFilePath));
        ZipOutputStream dest = new ZipOutputStream(new BufferedOutputStream(destinationZip));
        
        Iterator<File> fileListIter = fileList.iterator();
        while(fileListIter.hasNext())
        {
        	File file = fileListIter.next();
            // Top-level items start with an empty archive path, so a folder "docs" holding "a.txt"
            // becomes the entry "docs/a.txt".
            zipHelper(file, dest, "");
        }
        
        dest.flush();
    	dest.close();
    	destinationZip.close();
    }
    
    private static void zipHelper(File file, ZipOutputStream dest, String zipPath) throws IOException
    {  	
    	byte data[] = new byte[BUFFER];
    	// Folders get no entry of their own, so an empty folder leaves nothing in the archive.
    	if(file.isDirectory()) 
    	{
    		String[] files = file.list();
    		for(int fileIterator=0; fileIterator<files.length; fileIterator++) 
    		{
    			String fileName = files[fileIterator]; 
    			File subFile = new File(file.getPath() + java.io.File.separator + fileName);
    			String subPath = zipPath + file.getName() + "/";
    			zipHelper(subFile, dest, subPath);
    		}
    	}
    	else 
    	{
    		BufferedInputStream is = null;
    		FileInputStream fis = new FileInputStream(file);
    		is = new BufferedInputStream(fis, BUFFER);
        	String fileZipPath = zipPath + file.getName();
    		ZipEntry entry = new ZipEntry(fileZipPath);
    		// putNextEntry closes any entry still open, so each file's data lands only in its own
    		// entry.
    		dest.putNextEntry(entry);
    		int count;
    		while ((count = is.read(data, 0, BUFFER))
    				!= -1) {
    			dest.write(data, 0, count);
    		}
    		is.close();
    	}
    }
    
    /**
     * Entry i names file i, so zipEntryList must hold at least fileList.size() entries; any extra
     * entries are ignored. Entry names are used exactly as given.
     */
    public static void zip(List<File> fileList, List<ZipEntry> zipEntryList, String zipFilePath) throws IOException
    {
    	byte data[] = new byte[BUFFER];
        
    	// Verify the file paths to be used before using them.
        boolean validzip = FileSecurityUtil.verifyPathSuppliedByCaller(zipFilePath);
        if(!validzip) {
          throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
        }
        FileOutputStream destinationZip = new FileOutputStream(new File(zipFilePath));
        ZipOutputStream dest = new ZipOutputStream(new BufferedOutputStream(destinationZip));
        
        for(int i=0; i<fileList.size(); i++) 
        {
        	File file = fileList.get(i);
        	ZipEntry entry = zipEntryList.get(i);
        	
        	BufferedInputStream is = null;
			FileInputStream fis = new FileInputStream(file);
			is = new BufferedInputStream(fis, BUFFER);
			dest.putNextEntry(entry);
			int count;
			while ((count = is.read(data, 0, BUFFER))
			        != -1) {
			   dest.write(data, 0, count);
			}
			is.close();
        }
        
		dest.flush();
    	dest.close();
    	destinationZip.close();
    }
    
    /**
     * Jar the given files and directories into a jar file.
     * @param fileList the files or directories to jar up
     * @param jarFilePath the path of the jar file including filename
     * @throws IOException 
     */
    public static void jar(List<File> fileList, String jarFilePath) throws IOException 
    {
    	// Verify the file paths to be used before using them.
        boolean validJar = FileSecurityUtil.verifyPathSuppliedByCaller(jarFilePath);
        if(!validJar) {
          throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
        }
    	// A Manifest needs MANIFEST_VERSION set before it is written, and the JarOutputStream
    	// constructor writes it as the first entry.
    	Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        
        FileOutputStream destinationJar = new FileOutputStream(new File(jarFilePath));
        JarOutputStream dest = new JarOutputStream(new BufferedOutputStream(destinationJar), manifest);
        
        Iterator<File> fileListIter = fileList.iterator();
        while(fileListIter.hasNext())
        {
        	File file = fileListIter.next();
            jarHelper(file, dest, "");
        }
        
        dest.flush();
    	dest.close();
    	destinationJar.close();
    }
    
    private static void jarHelper(File file, JarOutputStream dest, String jarPath) throws IOException
    {  	
    	byte data[] = new byte[BUFFER];
    	if(file.isDirectory()) 
    	{
    		String[] files = file.list();
    		for(int fileIterator=0; fileIterator<files.length; fileIterator++) 
    		{
    			String fileName = files[fileIterator]; 
    			File subFile = new File(file.getPath() + java.io.File.separator + fileName);
    			String subPath = jarPath + file.getName() + "/";
    			jarHelper(subFile, dest, subPath);
    		}
    	}
    	else 
    	{
    		BufferedInputStream is = null;
    		FileInputStream fis = new FileInputStream(file);
    		is = new BufferedInputStream(fis, BUFFER);
        	String fileJarPath = jarPath + file.getName();
    		// Jar entry paths are built the same way as in zipHelper, from the top-level item name
    		// downward.
    		JarEntry entry = new JarEntry(fileJarPath);
    		dest.putNextEntry(entry);
    		int count;
    		while ((count = is.read(data, 0, BUFFER))
    				!= -1) {
    			dest.write(data, 0, count);
    		}
    		is.close();
    	}
    }
    
    /**
     * Delete a folder and its contents.
     * 
     * @param path
     * 		the folder to delete
     * @return
     * 		true if the folder itself was deleted
     */
	public static boolean deleteDirectory(File path) {
        // A folder can only be deleted once it is empty, so its contents go first, depth-first.
        // Failures on children are ignored, and a missing path just returns false from the delete
        // below.
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                	files[i].delete();
                }
            }
        }
        return path.delete();
    }

	/**
	 * Copies source directory to destination directory.
	 * 
	 * @param srcPath
	 * 		folder path to copy from
	 * @param dstPath
	 * 		folder path to copy to
	 * @throws
	 * 		IOException
	 */
	public static void copyDirectory(String srcPath, String dstPath) throws IOException
	{
    	// Verify the file paths to be used before using them.
      
        List<String> folderList = new ArrayList<String>();
        folderList.add(srcPath);
        folderList.add(dstPath);
        boolean validfolders = FileSecurityUtil.verifyPathsSuppliedByCaller(folderList);
        if(!validfolders) {
          throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
        }
         	
		File sourceDir = new File(srcPath);
		File destDir = new File(dstPath);
		copyDirectory(sourceDir, destDir);
	}

	/**
	 * Copies source directory to destination directory.
	 * 
	 * @param srcPath
	 * 		folder to copy from
	 * @param dstPath
	 * 		folder to copy to
	 * @throws
	 * 		IOException
	 */
	public static void copyDirectory(File srcPath, File dstPath) throws IOException
	{
		if (srcPath.isDirectory())
		{
			// mkdir creates only one level, so the parent of the top destination must already
			// exist. Deeper folders are made as the recursion descends.
			if (!dstPath.exists()) 
			{
				dstPath.mkdir();
			}

			String files[] = srcPath.list();

			for (int i = 0; i < files.length; i++) 
			{
				copyDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));
			}
		} 
		else 
		{
			// A source that is neither a folder nor an existing file is skipped silently.
			if (!srcPath.exists()) 
			{
				return;
			} 

			// An existing destination file is overwritten.
			copyFile(srcPath, dstPath);
		}
	}
	
	/**
	 * Copy a file from srcPath to dstPath.
	 * 
	 * @param srcPath
	 * 		Source file path
	 * @param dstPath
	 * 		Destination file path
	 * @throws IOException
	 */
	public static void copyFile(String srcPath, String dstPath) throws IOException
	{    
            // Verify the file paths to be used before using them.
            List<String> fileList = new ArrayList<String>();
            fileList.add(srcPath);
            fileList.add(dstPath);
            boolean validfiles = FileSecurityUtil.verifyFilesSuppliedByCaller(fileList);
            if(!validfiles) {
              throw new RuntimeException("ERROR_INVALID_FILE_INPUT");
            }

            File source = new File(srcPath);
            File destination = new File(dstPath);

            copyFile(source, destination);
	}

	/**
	 * Copies source file to destination file.
	 * 
	 * @param src
	 * 		the source file
	 * @param dst
	 * 		the destination file
	 * @throws
	 * 		IOException
	 */
	public static void copyFile(File src, File dst) throws IOException {
    	InputStream in = new FileInputStream(src);
    	try {
    	OutputStream out = new FileOutputStream(dst);
    	try {

    	// Transfer bytes from in to out
    	byte[] buf = new byte[1024*1024];
    	// The buffer is 1024*1024 = 1,048,576 bytes. The loop ends when read returns -1.
    	int len;
    	while ((len = in.read(buf)) > 0) {
    		out.write(buf, 0, len);
    	}
    	} finally {
    	out.close();
    	}
    	} finally {
    	in.close();
    	}
    }

	/**
	 * Dump the contents of the provided input stream to a file.
	 * 
	 * @param sourceStream
	 * 		the stream of input
	 * @param dst
	 * 		the destination file to write to
	 * @throws
	 * 		IOException
	 */
	public static void dumpStreamToFile(InputStream sourceStream, File dst) throws IOException {
    	OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024*1024];
		int len;
		while ((len = sourceStream.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		// The caller's stream is closed here, so it cannot be reused after this call.
		sourceStream.close();
		out.close();
    }

	/**
	 * Ensure that names will be unique if files are extracted into the same parent folder.  If the desired name
	 * is unique within the parent folder, it is returned untouched.
	 * 
	 * @param parentFolderPath
	 * 		Destination folder for exported files, provides context for uniqueness
	 * @param desiredFileName
	 * 		String representing the desired name of the export file or folder, may be ajusted to be unique
	 * @return
	 * 		a name that does not yet exist in the parent folder
	 */
	public static String createUniqueFileName(String parentFolderPath, String desiredFileName)
	{	
		String newName = desiredFileName;
	    	  
		// Ensure file name is as unique as possible
		int index = 1;
		String baseFileName = desiredFileName;
		String ext = "";
		
		// Determine if desiredFileName has a file name extension
		int separatorIndex = desiredFileName.lastIndexOf('.');
		// Only a dot after the first character counts as an extension. ".project" stays whole and
		// becomes ".project_1", and "data" becomes "data_1".
		if(separatorIndex > 0)
		{
		  baseFileName = desiredFileName.substring(0, separatorIndex);
		  ext = desiredFileName.substring(separatorIndex);
		}
		
		while(!isFileNameUnique(parentFolderPath, newName))
		{
			// Restarting from baseFileName each time keeps suffixes from piling up. If
			// "report.txt" and "report_1.txt" exist, the result is "report_2.txt", not
			// "report_1_2.txt".
			newName = baseFileName;
			newName += "_" + Integer.toString(index++) + ext;
		}
    	
        return newName;
    }
    
    /**
     * Only existence is checked, so an existing file or folder of that name makes it not unique.
     */
    public static boolean isFileNameUnique(String parentFolderPath, String desiredFileName)
    {
    	// A name is unique if no file or folder of that name exists in the parent folder
        boolean isUnique = true;
        
        String strFilePath = parentFolderPath + File.separator + desiredFileName;
        File f = new File(strFilePath);
        isUnique = !f.exists();	
    
        return isUnique;
    } 
	
    /**
     * Returns true if the current platform is a Windows platform.
     * @return true if the current platform is a Windows platform, false otherwise.
     */
    public static boolean isWinOS() 
    {
    	boolean isWinOS = false;
    	
    	String osName = System.getProperty(OS_NAME);
    	// A plain case-sensitive substring test, so any os.name value containing "Win" counts.
    	if (osName.indexOf(WIN) >= 0)
    		isWinOS = true;
    	
    	return isWinOS;
    }
    
    /**
     * Returns true if the current platform is the AIX OS.
     * @return true if the current platform is the AIX OS, false otherwise.
     */
    public static boolean isAIXOS()
    {
    	boolean isAIX = false;
    	
    	String osName = System.getProperty(OS_NAME);
    	if (osName.indexOf(AIX) >= 0)
    		isAIX = true;
    	
    	return isAIX;
    }
    
    /**
     * Returns the end of line characters for the current platform.
     * @return "\r\n" for Windows and "\n" for all other platforms.
     */
    public static String getPlatformEOL()
    {
    	String platformEOL = UNIX_EOL;
    	
    	// Every platform other than Windows, including AIX, gets "\n".
    	if (isWinOS())
    		platformEOL = WIN_EOL;
    	
    	return platformEOL;
    }

    /**
     * A FilenameFilter that selects files based on an extension.
     */
    public static class ExtensionFilter implements FilenameFilter 
    {
        private String ext;
        private String prefix;
       
        /**
         * Construct a new instance of ExtensionFilter.
         * @param ext - the extension the file must end with for it to meet the filter criteria.
         */
        public ExtensionFilter(String ext)
        {
            this.ext = ext;
            this.prefix="";
        }
        
        /**
         * Construct a new instance of ExtensionFilter.
         * @param prefix - a prefix the file must start with for it to meet the filter criteria.
         * @param ext - the extension the file must end with for it to meet the filter criteria.
         */
        public ExtensionFilter(String prefix, String ext)
        {
            this.ext = ext;
            this.prefix = prefix;
        }
       
        /**
         * Tests if a specified file meets the filter criteria.
         * @param dir - the directory in which the file was found.
         * @param name - the name of a file.
         * @return true if the file meets the filter criteria, false otherwise
         */
        public boolean accept(File dir, String name) 
        {
            // An empty prefix matches every name. The extension is a plain suffix, so ".xml"
            // matches "a.xml", and "xml" would also match "axml".
            boolean prefixMatch = this.prefix.equals("") || name.startsWith(this.prefix);
        	boolean extMatch = name.endsWith(this.ext);
            return prefixMatch && extMatch;
        }
    }
}
