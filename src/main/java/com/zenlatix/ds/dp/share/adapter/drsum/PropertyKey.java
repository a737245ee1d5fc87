package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;

/**
 * DRSUM reporting server resource의 configuration property key.
 */
class PropertyKey {
  /**
   * Instances exist only as the static constants below. name is the localized field label, and
   * toString returns it so callers can pass the key straight to setLabel.
   */
  private final String name;
  /**
   * ReportingServerResourceFactory sets its own required flag on each field and does not read this
   * one. For example, it makes port and context name required although both are false here.
   */
  private final boolean required;
  private final String desc;

  public String toString() { return name; }

  String getDescription() { return desc; }

  boolean isRequired() { return required; }

  /**
   * name and desc must be non-null. Both come from Messages lookups that run when the class is
   * loaded.
   */
  private PropertyKey(final String name, final boolean required, final String desc) {
    Assert.notNull(name, "name"); //$NON-NLS-1$
    Assert.notNull(desc, "desc"); //$NON-NLS-1$

    this.name = name;
    this.required = required;
    this.desc = desc;
  }

  // Associated with resource
  public static final String HTTP_PROTOCOL = "PROTOCOL";
  // protocol value
  public static final String HTTP_PROTOCOL_HTTP = "HTTP";
  /**
   * Plain protocol values held as strings, alongside the keys below.
   */
  public static final String HTTP_PROTOCOL_HTTPS = "HTTPS";
  //page value
  public static final String OUTPUT_TYPE_XML = "XML";
  /**
   * Output type values: XML output or a file download. The file type values below cover the
   * formats OutputFilePrinter handles.
   */
  public static final String OUTPUT_TYPE_FILEDOWN = "FILE";
  public static final String FILE_TYPE_CSV = "CSV";
  public static final String FILE_TYPE_EXCEL = "EXCEL";
  public static final String FILE_TYPE_PDF = "PDF";
  // default port
  public static final String HTTP_PORT_DEFAULT = "80"; //$NON-NLS-1$
  /**
   * Ports are strings because configuration values are text. HTTP_PORT_DEFAULT, not this one, is
   * the initial port value in the factory form.
   */
  public static final String HTTPS_PORT_DEFAULT = "443"; //$NON-NLS-1$
  /**
   * Default port for the EA database, kept apart from the HTTP and HTTPS ports.
   */
  public static final String DRSUM_EA_PORT_DEFAULT = "6001"; //$NON-NLS-1$

  // DRSUM 리포트 서버 리소스의 안내
  static final PropertyKey DRSUM_REPORT_DEFINE_FILE_NAME = new PropertyKey(
      Messages.getString("prop.title.reporting.definefile.name"), true, //$NON-NLS-1$
      Messages.getString("prop.drsum.report.define.file.name")); //$NON-NLS-1$


  // DRSUM 리포트 리소스 정보
  static final PropertyKey DRSUM_CONTEXT_NAME = new PropertyKey(
      Messages.getString("prop.title.reporting.context.name"), false, //$NON-NLS-1$
      Messages.getString("prop.drsum.reporting.context.name")); //$NON-NLS-1$

  // DRSUM 리포트 리소스 정보
  static final PropertyKey DRSUM_REPORTNG_SERVER = new PropertyKey(
      Messages.getString("prop.title.reporting.server"), true, //$NON-NLS-1$
      Messages.getString("prop.drsum.reporting.server")); //$NON-NLS-1$

  // DRSUM 리포트 리소스 정보
  static final PropertyKey REPORTNG_PORT = new PropertyKey(
      Messages.getString("prop.title.reporting.port"), false, //$NON-NLS-1$
      Messages.getString("prop.reporting.port")); //$NON-NLS-1$

  // DRSUM 리포트 리소스 정보
  static final PropertyKey REPORTNG_LOGON_USER = new PropertyKey(
      Messages.getString("prop.title.reporting.user"), true, //$NON-NLS-1$
      Messages.getString("prop.reporting.user")); //$NON-NLS-1$

  // DRSUM 리포트 리소스 정보
  static final PropertyKey REPORTNG_LOGON_PASSWORD = new PropertyKey(
      Messages.getString("prop.title.reporting.password"), true, //$NON-NLS-1$
      Messages.getString("prop.reporting.password")); //$NON-NLS-1$

  // DRSUM 리포트 요청 정보
  static final PropertyKey DOWNLOAD_FILE_TYPE = new PropertyKey(
      Messages.getString("prop.title.reporting.downloadfile.type"), false, //$NON-NLS-1$
      Messages.getString("prop.download.file.type")); //$NON-NLS-1$

  // DRSUM 리포트 요청 정보
  static final PropertyKey DOWNLOAD_FILE_NAME = new PropertyKey(
      Messages.getString("prop.title.reporting.downloadfile.name"), true, //$NON-NLS-1$
      Messages.getString("prop.download.file.name")); //$NON-NLS-1$

  // DRSUM 리포트 요청 정보
  static final PropertyKey OUTPUT_TYPE = new PropertyKey(
      Messages.getString("prop.title.reporting.output.type"), true, //$NON-NLS-1$
      Messages.getString("prop.output.type")); //$NON-NLS-1$

  // DRSUM 리포트 요청 정보
  static final PropertyKey DRILLTHROUGH = new PropertyKey(
      Messages.getString("prop.title.reporting.drillthrough"), false, //$NON-NLS-1$
      Messages.getString("prop.drillthrough.desc")); //$NON-NLS-1$

  // input/update
  static final String PUT_MODE_INSERT = Messages.getString("prop.value.update.type.insert"); //$NON-NLS-1$ 
  /**
   * These insert, update and statement modes are localized message values, not PropertyKeys, so
   * their text depends on the locale.
   */
  static final String PUT_MODE_UPDATE_DELETE = Messages.getString("prop.value.update.type.update.delete"); //$NON-NLS-1$
  static final String PUT_MODE_STATEMENT= Messages.getString("prop.value.update.type.statement"); //$NON-NLS-1$
 
  // DRSUM Database of EA
  static final PropertyKey DRSUM_SERVER = new PropertyKey(
      Messages.getString("prop.title.drsumea.server"), true, //$NON-NLS-1$
      Messages.getString("prop.drsum.server")); //$NON-NLS-1$

  // DRSUM Database of EA
  static final PropertyKey USER = new PropertyKey(
      Messages.getString("prop.title.drsumea.user"), true, //$NON-NLS-1$
      Messages.getString("prop.user")); //$NON-NLS-1$

  // DRSUM Database of EA
  static final PropertyKey PASSWORD = new PropertyKey(
      Messages.getString("prop.title.drsumea.password"), true, //$NON-NLS-1$
      Messages.getString("prop.password")); //$NON-NLS-1$

  // DRSUM Database of EA
  static final PropertyKey PORT = new PropertyKey(
      Messages.getString("prop.title.drsumea.port"), true, //$NON-NLS-1$
      Messages.getString("prop.port")); //$NON-NLS-1$

  // DRSUM Database of EA
  static final PropertyKey DATABASE = new PropertyKey(
      Messages.getString("prop.title.drsumea.database"), true, //$NON-NLS-1$
      Messages.getString("prop.database")); //$NON-NLS-1$
}
