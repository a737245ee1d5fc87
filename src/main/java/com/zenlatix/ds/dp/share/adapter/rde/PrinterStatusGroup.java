/*
 * Splits the selectable printer statuses into normal, error and unknown groups. Each group carries
 * the configuration keys of its status table and columns, its status labels, and whether those
 * rows start checked. The factory builds its tables from these values, and the operation reads
 * them back by the same table key.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import java.util.function.Supplier;

public enum PrinterStatusGroup {
  
  NORMAL("NORMAL_STATUS_TABLE", "TARGET_NORMAL_STATUS_COLUMN", "NORMAL_STATUS_NAME_COLUMN", () -> {
    return new String[] {RDEServerPrinterStatus.IDLE.getLabel(),
        RDEServerPrinterStatus.POWER_SAVE.getLabel(), RDEServerPrinterStatus.PAPER_LOW.getLabel(),
        RDEServerPrinterStatus.TONER_LOW.getLabel(), RDEServerPrinterStatus.WARMING_UP.getLabel()};
  }, false) ,
  
  ERROR("ERROR_STATUS_TABLE", "TARGET_ERROR_STATUS_COLUMN", "ERROR_STATUS_NAME_COLUMN", () -> {
    return new String[] {RDEServerPrinterStatus.OFFLINE.getLabel(),
        RDEServerPrinterStatus.PAPER_OUT.getLabel(), RDEServerPrinterStatus.JAMMED.getLabel(),
        RDEServerPrinterStatus.TONER_OUT.getLabel(), RDEServerPrinterStatus.BUSY.getLabel(),
        RDEServerPrinterStatus.DOOR_OPEN.getLabel(),
        RDEServerPrinterStatus.CALL_SERVICE_TECHNICIAN.getLabel(),
        RDEServerPrinterStatus.PA_DOWN.getLabel(), RDEServerPrinterStatus.UNKNOWN.getLabel()};
  }, true),
  
  UNKNOWN("UNKNOWN_STATUS_TABLE", "TARGET_UNKNOWN_STATUS_COLUMN", "UNKNOWN_STATUS_NAME_COLUMN", () -> {
    return new String[] {RDEServerPrinterStatus.NOT_MONITORED.getLabel()};
  }, false);

  private final String tableIdentifier;
  private final String targetStatusIdentifier;
  private final String statusNameIdentfier;
  /**
   * The labels come from a supplier, so RDEServerPrinterStatus is consulted and a fresh array is
   * built on each getStatuses call, not when the enum is initialized.
   */
  private final Supplier<String[]> statuses;
  /**
   * The initial checked flag for every row in this group's table: true only for ERROR.
   */
  private final boolean statusValue;

  PrinterStatusGroup(String tableIdentifier, String targetStatusIdentifier, String statusNameIdentfier, 
      Supplier<String[]> statuses, boolean statusValue) {
    this.tableIdentifier = tableIdentifier;
    this.targetStatusIdentifier = targetStatusIdentifier;
    this.statusNameIdentfier = statusNameIdentfier;
    this.statuses = statuses;
    this.statusValue = statusValue;
  }
  
  public String getTableKey() {
    return tableIdentifier;
  }
  
  public String getTargetStatusKey() {
    return targetStatusIdentifier;
  }
  
  public String getStatusNameKey() {
    return statusNameIdentfier;
  }
  
  public String[] getStatuses() {
    return statuses.get();
  }
  
  public boolean getStatusValue() {
    return statusValue;
  }

}
