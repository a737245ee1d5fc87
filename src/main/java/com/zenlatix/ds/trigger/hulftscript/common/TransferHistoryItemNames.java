/*
 * Lists the names of transfer history items, with a value type for each and localized labels for
 * the subset that conditions may compare on. Two arrays pick subsets of the thirty names: the ones
 * the adapter supports and the ones comparisons support. getType reads a fixed name-to-Type map,
 * and getLabel resolves a name to text through Messages, using the name itself as the message key.
 * Both are static lookups over maps filled once when the class loads.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class TransferHistoryItemNames {

  public static final String HS_BIN_PATH = "HS_BIN_PATH";
  public static final String HS_TRANSFER_CATEGORY = "HS_TRANSFER_CATEGORY";
  public static final String HS_PORT = "HS_PORT";
  public static final String HS_SYNC = "HS_SYNC";
  public static final String HS_TIMEOUT = "HS_TIMEOUT";
  public static final String HS_FILEID = "HS_FILEID";
  public static final String HS_HOSTNAME = "HS_HOSTNAME";
  public static final String HS_STATUS_CODE = "HS_STATUS_CODE";
  public static final String HS_STATUS = "HS_STATUS";
  public static final String HS_DETAIL = "HS_DETAIL";
  public static final String HS_FILENM = "HS_FILENM";
  public static final String HS_FS_FILE_PATH = "HS_FS_FILE_PATH";
  public static final String HS_FS_FILE_PARENT = "HS_FS_FILE_PARENT";
  public static final String HS_FS_FILE_NAME = "HS_FS_FILE_NAME";
  public static final String HS_DATASIZE = "HS_DATASIZE";
  public static final String HS_COUNT = "HS_COUNT";
  public static final String HS_SDATE = "HS_SDATE";
  public static final String HS_STIME = "HS_STIME";
  public static final String HS_EDATE = "HS_EDATE";
  public static final String HS_ETIME = "HS_ETIME";
  public static final String HS_TRANSTYPE = "HS_TRANSTYPE";
  public static final String HS_NEWTRANSFERID = "HS_NEWTRANSFERID";
  public static final String HS_MSG0 = "HS_MSG0";
  public static final String HS_MSG1 = "HS_MSG1";
  public static final String HS_MSG2 = "HS_MSG2";
  public static final String HS_MSG3 = "HS_MSG3";
  public static final String HS_MSG4 = "HS_MSG4";
  public static final String HS_MSG5 = "HS_MSG5";
  public static final String HS_MSGL0 = "HS_MSGL0";
  public static final String HS_MSGL1 = "HS_MSGL1";

  /**
   * Holds twenty-five of the thirty names; HS_BIN_PATH, HS_PORT, HS_SYNC, HS_TIMEOUT and
   * HS_NEWTRANSFERID are left out.
   */
  public static final String[] ADAPTER_SUPPORT_NAMES = {
      HS_TRANSFER_CATEGORY, HS_FILEID, HS_HOSTNAME, HS_STATUS_CODE, HS_STATUS, HS_DETAIL, HS_FILENM,
      HS_FS_FILE_PATH, HS_FS_FILE_PARENT, HS_FS_FILE_NAME, HS_DATASIZE, HS_COUNT,
      HS_SDATE, HS_STIME, HS_EDATE, HS_ETIME, HS_TRANSTYPE,
      HS_MSG0, HS_MSG1, HS_MSG2, HS_MSG3, HS_MSG4, HS_MSG5, HS_MSGL0, HS_MSGL1
  };

  /**
   * Only these seven names get labels, so only they can be passed to getLabel. Each of them has a
   * STRING or NUMERIC type in TYPE_MAP.
   */
  public static final String[] COMPARE_SUPPORT_NAMES = {
      HS_FILEID, HS_HOSTNAME, HS_STATUS_CODE, HS_DETAIL, HS_FILENM, HS_DATASIZE, HS_COUNT
  };

  /**
   * Every one of the thirty names has a key here, but HS_TRANSFER_CATEGORY, HS_SYNC and the three
   * HS_FS_FILE_ names map to null.
   */
  private static final Map<String, Type> TYPE_MAP = new LinkedHashMap<>();

  static {
    TYPE_MAP.put(HS_BIN_PATH, Type.STRING);
    TYPE_MAP.put(HS_TRANSFER_CATEGORY, null);
    TYPE_MAP.put(HS_PORT, Type.NUMERIC);
    TYPE_MAP.put(HS_SYNC, null);
    TYPE_MAP.put(HS_TIMEOUT, Type.NUMERIC);
    TYPE_MAP.put(HS_FILEID, Type.STRING);
    TYPE_MAP.put(HS_HOSTNAME, Type.STRING);
    TYPE_MAP.put(HS_STATUS_CODE, Type.NUMERIC);
    TYPE_MAP.put(HS_STATUS, Type.NUMERIC);
    TYPE_MAP.put(HS_DETAIL, Type.NUMERIC);
    TYPE_MAP.put(HS_FILENM, Type.STRING);
    TYPE_MAP.put(HS_FS_FILE_PATH, null);
    TYPE_MAP.put(HS_FS_FILE_PARENT, null);
    TYPE_MAP.put(HS_FS_FILE_NAME, null);
    TYPE_MAP.put(HS_DATASIZE, Type.NUMERIC);
    TYPE_MAP.put(HS_COUNT, Type.NUMERIC);
    TYPE_MAP.put(HS_SDATE, Type.STRING);
    TYPE_MAP.put(HS_STIME, Type.STRING);
    TYPE_MAP.put(HS_EDATE, Type.STRING);
    TYPE_MAP.put(HS_ETIME, Type.STRING);
    TYPE_MAP.put(HS_TRANSTYPE, Type.STRING);
    TYPE_MAP.put(HS_NEWTRANSFERID, Type.STRING);
    TYPE_MAP.put(HS_MSG0, Type.STRING);
    TYPE_MAP.put(HS_MSG1, Type.STRING);
    TYPE_MAP.put(HS_MSG2, Type.STRING);
    TYPE_MAP.put(HS_MSG3, Type.STRING);
    TYPE_MAP.put(HS_MSG4, Type.STRING);
    TYPE_MAP.put(HS_MSG5, Type.STRING);
    TYPE_MAP.put(HS_MSGL0, Type.STRING);
    TYPE_MAP.put(HS_MSGL1, Type.STRING);
  }

  private static final Map<String, Supplier<String>> LABEL_SUPPLIER_MAP = new LinkedHashMap<>();
  static {
    // Each pass of the loop binds its own name, so every supplier keeps its own key; for example,
    // the supplier for HS_FILEID calls Messages.getString("HS_FILEID").
    for (String name : COMPARE_SUPPORT_NAMES) {
      LABEL_SUPPLIER_MAP.put(name, () -> Messages.getString(name));
    }
  }

  /**
   * Returns null both for the five names mapped to null and for unknown names, so a null result
   * cannot tell these cases apart.
   */
  public static final Type getType(final String name) {
    return TYPE_MAP.get(name);
  }

  /**
   * Names outside COMPARE_SUPPORT_NAMES, such as HS_STATUS, have no supplier, so get returns null
   * and this call throws NullPointerException.
   */
  public static final String getLabel(final String name) {
    return LABEL_SUPPLIER_MAP.get(name).get();
  }

  /**
   * The constructor is private, so the class is used only through its static members.
   */
  private TransferHistoryItemNames() {
  }
}
