/*
 * Reads the structure definition file charset from the message bundle; the exporter's CSV writer
 * uses it.
 */
package com.zenlatix.ds.client.common.structuredtext;

class StructureDefFileUtil {
  private StructureDefFileUtil(){}

  static String getStructureDefFileCharset() {
    return Messages.getString("StructureDefFileUtil.StructureDefFile.Charset"); //$NON-NLS-1$
  }
}
