/*
 * Lists the server printers on an RDE connection, keeps those whose numeric status matches a row
 * ticked in the configured status tables, and hands the survivors to the factory's printer-result
 * action. The tables are found by each PrinterStatusGroup's table key, and their labels become
 * status codes through RDEServerPrinterStatus. The action's output and the match count are
 * returned in a map.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPrinterDataOperation implements Operation {

  private final RDEResource resource;
  private final OperationConfiguration conf;
  private final OperationContext context;
  
  
  public GetPrinterDataOperation(RDEResource resource, OperationConfiguration conf, OperationContext context) {
    this.resource = resource;
    this.conf = conf;
    this.context = context;
  }

  public Map execute(Map inputData) throws Exception {
    Assert.notNull(inputData, "inputData");
    RDEConnection conn = resource.getConnection();
    // A missing connection stops the operation before any printer is read.
    if(conn == null) {
      throw new IllegalStateException(Messages.getString("GetPrinterDataOperation.msg.result.connection.none"));
    }
    
    RDEServerPrinter[] printers = conn.getServerPrinters();
    if(context.log().isDebugEnabled()) {
      context.log().debug(Messages.getString("GetPrinterDataOperation.msg.result.command", printers.length));
    }
    
    List<Integer> targetStatusList = getSelectedPrinterStatus();
    List<RDEServerPrinter> resultList =  
      filterServerPrinterBySelectedStatus(printers, targetStatusList);
    if(context.log().isInfoEnabled()) {
      context.log().info(Messages.getString("GetPrinterDataOperation.msg.result.match.condition", resultList.size()));
    }
    
    // The action receives the filtered list together with the resource, and whatever object it
    // returns is stored as main_data unchanged.
    Object documentResult = resource.getFactory().getPrinterResultAction().run(resultList, resource);
    
    Map<String, Object> result = new HashMap<String, Object>();;
    result.put("main_data", documentResult);
    // The count is stored as a decimal string, e.g. "3" for three matches, not as an Integer.
    result.put("count", Integer.toString(resultList.size()));
    return result;
  }

  public void destroy() throws Exception {
    // do nothing
  }

  private List<RDEServerPrinter> filterServerPrinterBySelectedStatus(    RDEServerPrinter[] printers,
      List<Integer> targetStatusList) {
    // A null printer array yields an empty list, so the action still runs and count becomes "0".
    if (printers == null) {
      return new ArrayList<RDEServerPrinter>();
    }
    List<RDEServerPrinter> printerList = Arrays.asList(printers);
    List<RDEServerPrinter> resultList = new ArrayList<RDEServerPrinter>();
    for (RDEServerPrinter printer : printerList) {
      int status = printer.getStatus();
      // Matching is by numeric status code, and each printer is added at most once even if its
      // code was selected in several rows.
      if (targetStatusList.contains(status)) {
        resultList.add(printer);
      }
    }
    return resultList;
  }

  /**
   * Walks every group's table in enum order (NORMAL, ERROR, UNKNOWN) and collects the status code
   * of each row whose check column is true; the debug log wraps the chosen labels, e.g. "(" then
   * "[label]" per row then ")".
   */
  private List<Integer> getSelectedPrinterStatus() {
    List<Integer> targetStatusList = new ArrayList<Integer>();
    if(context.log().isDebugEnabled()) {
      context.log().debug(Messages.getString("GetPrinterDataOperation.msg.status.selected") + "(");
    }
    for (PrinterStatusGroup group : PrinterStatusGroup.values()) {
      String tableKey = group.getTableKey();
      Configuration.Table statusTable = conf.getTable(tableKey);
      int rowLength = statusTable.getRowCount();
      // column 0: checked flag, column 1: status label
      for (int i = 0; i < rowLength; i++) {
        // These indices depend on the factory adding the check column before the name column.
        if (statusTable.getValue(i, 0).toBoolean()) {
          String displayName = statusTable.getValue(i, 1).toString();
          // The text in column 1 must be a label RDEServerPrinterStatus recognizes, since it is
          // mapped back to a status code here.
          RDEServerPrinterStatus printerStatus =
              RDEServerPrinterStatus.getStatusByLabel(displayName);
          targetStatusList.add(printerStatus.getStatus());
          if(context.log().isDebugEnabled()) {
            context.log().debug("[" + displayName + "]");
          }
        }
      }
    }
    if(context.log().isDebugEnabled()) {
      context.log().debug(")");
    }
    return targetStatusList;
  }

}
