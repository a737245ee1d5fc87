/*
 * Reads a structure definition CSV and passes each row to a subclass hook chosen by its first
 * column: group, record and field rows go to parseGroup, parseRecord and parseField, and other
 * rows are ignored. parse reads rows until the parser returns an empty array, then calls flush and
 * then createNode. After that, subclasses expose the results through getStructuredNode and
 * getColumnFieldNode.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.text.CSVParser;

import java.io.InputStream;

public abstract class StructureDefFileImport implements StructuredTextConstants {

  private final CSVParser parser;

  public StructureDefFileImport(InputStream in, String charset) throws Exception {
    this.parser = new CSVParser(in, charset);
  }

  public abstract NodeValue getStructuredNode();

  public abstract NodeValue getColumnFieldNode();

  protected abstract void parseGroup(String[] line) throws Exception ;

  protected abstract void parseRecord(String[] line) throws Exception;

  protected abstract void parseField(String[] line) throws Exception;

  protected abstract void flush();

  protected abstract void createNode();


	/**
	 * Accepts either the full prefix the exporter writes or the shortcut, ignoring case; isRecord
	 * and isField follow the same rule.
	 */
	private boolean isGroup(String nodeType) {
	  return StructuredDefFilePrefix.GROUP.getPrefix().equalsIgnoreCase(nodeType)
	      || StructuredDefFilePrefix.GROUP.getShortCut().equalsIgnoreCase(nodeType);
	}

	private boolean isRecord(String nodeType) {
    return StructuredDefFilePrefix.RECORD.getPrefix().equalsIgnoreCase(nodeType)
    || StructuredDefFilePrefix.RECORD.getShortCut().equalsIgnoreCase(nodeType);

  }

  private boolean isField(String nodeType) {
    return StructuredDefFilePrefix.FIELD.getPrefix().equalsIgnoreCase(nodeType)
     || StructuredDefFilePrefix.FIELD.getShortCut().equalsIgnoreCase(nodeType);
	}

	public void parse() throws Exception {
	  String[] line  = null;
    // An empty array from the parser ends the loop; flush then always runs before createNode.
    while ( (line = this.parser.next()).length > 0) {
      parseLine(line);
    }
    flush();
    createNode();
	}

	private void parseLine(String[] line) throws Exception {
    if (line.length > 0) {
      if (isGroup(line[0])) {
        parseGroup(line);
      } else if (isRecord(line[0])) {
        parseRecord(line);
      } else if (isField(line[0])) {
        parseField(line);
      }
    }
  }
}
