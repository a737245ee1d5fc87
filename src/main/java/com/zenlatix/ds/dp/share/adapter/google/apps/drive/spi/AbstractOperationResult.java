/*
 * Builds an XML result document for Google Drive operations as a server root holding one files
 * element, with one child element per reported file or folder. The constructor attaches that
 * skeleton, addFileResult and addResult append rows and count files and folders, and getResultMap
 * returns the document with those counts. Which attributes a row gets depends on whether its
 * Status is an error. Three static strings give empty-valued attribute templates for the default,
 * list and delete result shapes.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DateFormatConstants;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.GoogleDriveOperationFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractOperationResult {

  /**
   * SimpleDateFormat keeps mutable state, so this per-instance formatter should not be shared
   * across threads.
   */
  protected final DateFormat format = new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT);

  // element
  protected static final String ELEMENT_SERVER = "server";
  protected static final String ELEMENT_FILES = "files";
  protected static final String ELEMENT_FILE = "file";
  // attribute
  protected static final String ATTR_DRIVE_NAME = "drivename";
  protected static final String ATTR_DRIVE_TYPE = "drivetype";
  protected static final String ATTR_ETAG = "etag";
  protected static final String ATTR_MD5CHECKSUM = "md5checksum";
  protected static final String ATTR_NAME = "name";
  protected static final String ATTR_LOCAL_PATH = "localpath";
  protected static final String ATTR_REMOTE_PATH = "remotepath";
  protected static final String ATTR_SIZE = "size";
  protected static final String ATTR_STATUS = "status";
  protected static final String ATTR_TYPE = "type";
  protected static final String ATTR_UPDATED = "updated";

  /**
   * Field initializers run before the constructor body, so the document and both elements already
   * exist when the constructor links them together.
   */
  protected final Document document = XMLUtil.createDocument();
  protected final Element serverElement = XMLUtil.createElement(document, ELEMENT_SERVER);
  protected final Element filesElement = XMLUtil.createElement(document, ELEMENT_FILES);

  /**
   * Only addResult changes these counters, and only for rows with a non-null Type. A row added
   * with a null type appears in the XML but in neither count.
   */
  private int folderCount;
  private int fileCount;

  public static final String KEY_OUTPUT_KEY_FOLDER_COUNT = "folder_count";
  public static final String KEY_OUTPUT_KEY_FILE_COUNT = "file_count";

  /**
   * Status is the label of status which is displayed to user.
   */
  public static enum Status {
    /**
     * EXIST and DELETED use the two-argument constructor with error false. Every other constant
     * uses the one-argument constructor, which sets error to true. addResult uses that flag to
     * drop data attributes.
     */
    EXIST("Exist", false), DELETED("Deleted", false), ERROR_REMOTE_DRIVE_NOT_FOUND(
        "ErrorRemoteDriveNotFound"), ERROR_REMOTE_FOLDER_NOT_FOUND(
        "ErrorRemoteFolderNotFound"), ERROR_REMOTE_FILE_NOT_FOUND("ErrorRemoteFileNotFound"), ERROR_REMOTE_FILE_EXIST(
        "ErrorRemoteFileExist"), ERROR_REMOTE_FILE_UPLOAD_FAILED(
        "ErrorRemoteFileUploadFailed"), ERROR_LOCAL_FILE_NOT_FOUND(
        "ErrorLocalFileNotFound"), ERROR_LOCAL_FILE_EXIST(
        "ErrorLocalFileExist"), ERROR_LOCAL_FILE_SIZE_0_BYTE("ErrorLocalFileSize0Byte"), ERROR_LOCAL_FILE_INVALID_TYPE(
        "ErrorLocalFileInvalidType"), ERROR("Error");

    private final String value;
    private final boolean error;

    private Status(String value, boolean error) {
      this.value = value;
      this.error = error;
    }

    private Status(String value) {
      this.value = value;
      this.error = true;
    }

    /**
     * Package-private accessors; the value is the literal text written into the status and type
     * attributes.
     */
    String getValue() {
      return value;
    }

    boolean isError() {
      return error;
    }
  }

  /**
   * Type is the label of type which is displayed to user.
   */
  public static enum Type {
    FILE("File"), FOLDER("Folder");

    private final String value;

    private Type(String value) {
      this.value = value;
    }

    String getValue() {
      return value;
    }
  }

  // default xml schema
  public static final String DEFAULT_SCHEMA_DEFINITION = createDefaultSchemaDefinition();
  // xml schema for list
  public static final String LIST_SCHEMA_DEFINITION = createListSchemaDefinition();
  // xml schema for delete
  public static final String DELETE_SCHEMA_DEFINITION = createDeleteSchemaDefinition();

  /**
   * Creates the result document for the given drive.
   */
  protected AbstractOperationResult(GoogleDriveOperationFactory.DriveType driveType, String driveName) throws XMLException {

    // Links server as the document root and files under it. For MY_DRIVE the drivename attribute
    // is always empty and driveName is ignored; other drive types store driveName as given.
    document.appendChild(serverElement);
    serverElement.appendChild(filesElement);
    filesElement.setAttribute(ATTR_DRIVE_TYPE, driveType.getXmlSchemaValue());
    if (driveType == GoogleDriveOperationFactory.DriveType.MY_DRIVE) {
      filesElement.setAttribute(ATTR_DRIVE_NAME, "");
    } else {
      filesElement.setAttribute(ATTR_DRIVE_NAME, driveName);
    }
  }

  /**
   * @param id
   *          google drive's native id
   * @param name
   *          name in user's view
   * @param etag
   *          document's etag or null
   * @param status
   *          result status
   * @param type
   *          type can be one of <code>Type.FILE</code> or <code>Type.FOLDER</code>
   */
  public void addFileResult(String id, String name, String etag, String localPath, String remotePath, Status status, Type type) {
    // md5Checksum, size and updated are passed as null, so rows added here never carry those
    // attributes. The id argument is forwarded, but addResult writes no attribute from it.
    addResult(filesElement, ELEMENT_FILE, id, etag, localPath, null, name, remotePath, null, status, type, null);
  }

  /**
   * @param id
   *          google drive's native id
   * @param etag
   *          document's etag or null
   * @param md5Checksum
   *          md5Checksum or null
   * @param name
   *          name in user's view
   * @param remotePath
   *          document's path
   * @param size
   *          document's size
   * @param status
   *          result status
   * @param type
   *          type can be one of <code>Type.FILE</code> or <code>Type.FOLDER</code>
   * @param updated
   *          document's updated date
   */
  protected void addResult(Element parentElement, String elementName, String id, String etag, String localPath, String md5Checksum, String name, String remotePath,
                           Long size, Status status, Type type, String updated) {

    // Status is required because its value is written on every row.
    Assert.notNull(status, "status");

    Element childElement = XMLUtil.createElement(document, elementName);

    // Every row gets a status attribute; the other attributes are written only when their argument
    // is non-null.
    childElement.setAttribute(ATTR_STATUS, status.getValue());

    // An error status suppresses etag, md5checksum, size and updated even when values are given.
    // localpath, name, remotepath and type are still written. For example,
    // ERROR_REMOTE_FILE_NOT_FOUND with etag "e", size 10 and name "a.txt" produces only status,
    // name and any non-null paths.
    if (etag != null && !status.isError()) {
      childElement.setAttribute(ATTR_ETAG, etag);
    }

    if (localPath != null) {
      childElement.setAttribute(ATTR_LOCAL_PATH, localPath);
    }

    if (md5Checksum != null && !status.isError()) {
      childElement.setAttribute(ATTR_MD5CHECKSUM, md5Checksum);
    }

    if (name != null) {
      childElement.setAttribute(ATTR_NAME, name);
    }

    if (remotePath != null) {
      childElement.setAttribute(ATTR_REMOTE_PATH, remotePath);
    }

    if (size != null && !status.isError()) {
      childElement.setAttribute(ATTR_SIZE, size.toString());
    }

    if (type != null) {
      // Any non-null type other than FILE, which in this enum means FOLDER, increments
      // folderCount.
      if (type == Type.FILE) {
        fileCount++;
      } else {
        folderCount++;
      }
      childElement.setAttribute(ATTR_TYPE, type.getValue());
    }

    if (updated != null && !status.isError()) {
      childElement.setAttribute(ATTR_UPDATED, updated);
    }

    // The row is appended only after all attributes are set, so a failed status assertion leaves
    // the document unchanged.
    parentElement.appendChild(childElement);
  }

  /**
   * @return the result as a Map
   */
  public Map<String, Object> getResultMap() {

    // The map holds a reference to the live document, while the three counts are boxed at call
    // time. Rows added later change "main_data" but not the counts already in the map.
    Map<String, Object> resultMap = new HashMap<String, Object>();
    resultMap.put("main_data", document);
    resultMap.put("count", getCount());
    resultMap.put(KEY_OUTPUT_KEY_FOLDER_COUNT, getFolderCount());
    resultMap.put(KEY_OUTPUT_KEY_FILE_COUNT, getFileCount());

    return resultMap;
  }

  /**
   * @return the number of folders & files in the result
   */
  protected int getCount() {
    // The total covers typed rows only; for example, 3 FILE rows and 2 FOLDER rows give 5.
    return folderCount + fileCount;
  }

  protected int getFolderCount() {
    return this.folderCount;
  }

  protected int getFileCount() {
    return this.fileCount;
  }

  // for List
  private static String createListSchemaDefinition() {
    // The list template omits localpath. Every attribute is given an empty value, so the string
    // describes which attributes can appear, not actual data.
    StringBuilder sb = new StringBuilder();

    sb.append("<?xml version=\"1.0\"?>\n");
    sb.append("<").append(ELEMENT_SERVER).append(">");
    sb.append("<").append(ELEMENT_FILES);
    sb.append(" ").append(ATTR_DRIVE_NAME).append("=\"\" ");
    sb.append(ATTR_DRIVE_TYPE).append("=\"\">");
    // the order of attributes is alphabetical order
    sb.append("< ").append(ELEMENT_FILE);
    sb.append(" ").append(ATTR_ETAG).append("=\"\" ");
    sb.append(ATTR_MD5CHECKSUM).append("=\"\" ");
    sb.append(ATTR_NAME).append("=\"\" ");
    sb.append(ATTR_REMOTE_PATH).append("=\"\" ");
    sb.append(ATTR_SIZE).append("=\"\" ");
    sb.append(ATTR_STATUS).append("=\"\" ");
    sb.append(ATTR_TYPE).append("=\"\" ");
    sb.append(ATTR_UPDATED).append("=\"\" ");
    sb.append("/>");
    sb.append("</").append(ELEMENT_FILES).append(">");
    sb.append("</").append(ELEMENT_SERVER).append(">");

    return sb.toString();
  }

  // default
  private static String createDefaultSchemaDefinition() {

    // The default template lists every per-row attribute that addResult can write, including
    // localpath.
    StringBuilder sb = new StringBuilder();

    sb.append("<?xml version=\"1.0\"?>\n");
    sb.append("<").append(ELEMENT_SERVER).append(">");

    sb.append("<").append(ELEMENT_FILES);
    sb.append(" ").append(ATTR_DRIVE_NAME).append("=\"\" ");
    sb.append(ATTR_DRIVE_TYPE).append("=\"\">");
    // the order of attributes is alphabetical order
    sb.append("< ").append(ELEMENT_FILE);
    sb.append(" ").append(ATTR_ETAG).append("=\"\" ");
    sb.append(ATTR_LOCAL_PATH).append("=\"\" ");
    sb.append(ATTR_MD5CHECKSUM).append("=\"\" ");
    sb.append(ATTR_NAME).append("=\"\" ");
    sb.append(ATTR_REMOTE_PATH).append("=\"\" ");
    sb.append(ATTR_SIZE).append("=\"\" ");
    sb.append(ATTR_STATUS).append("=\"\" ");
    sb.append(ATTR_TYPE).append("=\"\" ");
    sb.append(ATTR_UPDATED).append("=\"\" ");
    sb.append("/>");
    sb.append("</").append(ELEMENT_FILES).append(">");

    sb.append("</").append(ELEMENT_SERVER).append(">");

    return sb.toString();
  }

  // for Delete
  private static String createDeleteSchemaDefinition() {

    // The delete template keeps only name, remotepath, status and type.
    StringBuilder sb = new StringBuilder();

    sb.append("<?xml version=\"1.0\"?>\n");
    sb.append("<").append(ELEMENT_SERVER).append(">");

    sb.append("<").append(ELEMENT_FILES);
    sb.append(" ").append(ATTR_DRIVE_NAME).append("=\"\" ");
    sb.append(ATTR_DRIVE_TYPE).append("=\"\">");
    // the order of attributes is alphabetical order
    sb.append("< ").append(ELEMENT_FILE);
    sb.append(" ").append(ATTR_NAME).append("=\"\" ");
    sb.append(ATTR_REMOTE_PATH).append("=\"\" ");
    sb.append(ATTR_STATUS).append("=\"\" ");
    sb.append(ATTR_TYPE).append("=\"\" ");
    sb.append("/>");
    sb.append("</").append(ELEMENT_FILES).append(">");

    sb.append("</").append(ELEMENT_SERVER).append(">");

    return sb.toString();
  }

}
