package com.ibm.casemgmt.lifecycle.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

/*******************************************************************************
 * Methods to help Verify user supplied paths, files, and zip files to prevent 
 * input issues.  All new methods that deal with files or directories should
 * call the verify methods in this class on any user supplied paths, names, etc.
 * 
 ******************************************************************************/

public class FileSecurityUtil {

  /**
   * Helper method to verify that the supplied path is valid.
   * 
   * @param userSuppliedPath the path to check
   * @return true if path is verified to be good. False otherwise.
   */
  public static boolean verifyPathSuppliedByCaller (String userSuppliedPath){

    int dotIndex;
    boolean valid = false;
    // Any "..", even inside a name like "a..b", makes the path invalid.
    dotIndex = userSuppliedPath.indexOf("..");

    if (dotIndex == -1){
      File f = new File(userSuppliedPath);
      // A path that does not exist yet is accepted, so new output locations pass. An existing path
      // passes only if it is a file or a folder.
      if ( !f.exists() || f.isFile()){
        valid = true;
      } else if (f.isDirectory() && !f.isFile()){
        valid = true;
      }
    }

    return valid;
  }

  /**
   * Helper method to verify that the supplied paths are valid.
   * 
   * @param userSuppliedPaths the paths to check
   * @return true if every path is verified to be good. False otherwise.
   */
  public static boolean verifyPathsSuppliedByCaller (List<String> userSuppliedPaths){

    int dotIndex;
    boolean valid = false;

    // valid becomes true once a path passes, and any failing path makes the whole list fail.
    for(String path : userSuppliedPaths){
      dotIndex = path.indexOf("..");

      if (dotIndex == -1){
        File f = new File(path);
        if ( !f.exists() || f.isDirectory()){
          valid = true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    return valid;
  }

  /**
   * Helper method to verify that fileName is valid.
   * 
   * @param fileName the file path to check, may be null
   * @return true if fileName is a file path and is valid. False otherwise.
   */
  public static boolean verifyFileSuppliedByCaller (String fileName){

    int dotIndex;
    boolean valid = false;

    // A null name is accepted as valid.
    if (fileName == null){
      valid = true;
    } else {
      dotIndex = fileName.indexOf("..");

      if (dotIndex == -1){
        File f = new File(fileName);
        if ( !f.exists() || f.isFile()){
          valid = true;
        } 
      }
    }

    return valid;
  }

  /**
   * Helper method to verify that files are valid.
   * 
   * @param fileNames the file paths to check
   * @return true if every file path is valid. False otherwise.
   */
  public static boolean verifyFilesSuppliedByCaller (List<String> fileNames){

    int dotIndex;
    boolean valid = false;

    for(String file : fileNames){
      dotIndex = file.indexOf("..");

      if (dotIndex == -1){
        File f = new File(file);
        if ( !f.exists() || f.isFile()){
          valid = true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    return valid;
  }

  /**
   * Helper method to verify that zip file is valid by opening it.
   * 
   * @param zipPath the path of the zip file
   * @return true if file is a valid zip file. False otherwise.
   * @throws IOException if the file cannot be opened as a zip file
   */
  public static boolean verifyZipFile(String zipPath) throws IOException{
    boolean valid = false;
    int dotIndex = zipPath.indexOf("..");

    if (dotIndex == -1){
      // If the file cannot be opened as a zip, the ZipFile constructor throws, so false is
      // returned only for a path containing "..".
      ZipFile zipFile = new ZipFile(zipPath);
      zipFile.close();
      valid = true;
    }

    return valid;
  }

}
