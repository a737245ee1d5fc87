/*
 * Reads and edits the workbook-level parts of an Excel OOXML package that Xl holds:
 * xl/workbook.xml, xl/_rels/workbook.xml.rels, the sheet rels files under xl/worksheets/_rels and
 * xl/calcChain.xml. Content types and docProps app values are kept in step through the
 * XlContentTypes and XlDocPropsApp objects created in the constructor. A sheet is found by name in
 * workbook.xml; its id attribute leads to a workbook rels Target, and xl/ plus that Target is the
 * worksheet part. Adding or deleting a sheet walks this same chain and also updates content types,
 * app properties and defined names. The class also hands out relationship ids and file serial
 * numbers, and keeps two maps of reservations so that an id reserved but not yet written, or a
 * number used by a deleted part, is not handed out twice.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

class XlWorkbook {

  /**
   * Relationship Type URIs compared with the Type attribute in rels files; WORKSHEET_URI picks out
   * the sheet parts in the workbook rels.
   */
  public static final String WORKSHEET_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";

  public static final String SHARED_STRINGS_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";

  public static final String COMMENTS_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";

  public static final String VML_DRAWING_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing";

  public static final String DRAWING_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";

  public static final String PRINTER_SETTINGS_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/printerSettings";

  public static final String IMAGE_URI =
      "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";

  /**
   * Matches a run of digits in a part file name; it is used to read a serial number such as 3 from
   * comments3.xml.
   */
  private static final Pattern NUMERICALS = Pattern.compile("\\d+");

  /**
   * Empty prefix, so a calcPr element built from this namespace matches the default SpreadsheetML
   * namespace of the workbook root.
   */
  private static final Namespace DEFAULT_NAMESPACE =
      new Namespace("", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

  private static final String CALC_PR = "calcPr";

  private static final QName CALC_PR_Q_NAME = new QName(CALC_PR, DEFAULT_NAMESPACE);

  private final Xl xl;

  private final XlContentTypes xlContentTypes;

  private final XlDocPropsApp xlDocPropsApp;

  /**
   * Key is the two-element list [sheet file name, uri]; value is the rId reserved for it by
   * reserveSheetRelationshipRId. addSheetRelationship with a uri writes that rId, and
   * releaseSheetRelationshipRId removes the entry.
   */
  private final Map<List<String>, String> sheetRelationshipRIds = new HashMap<>();

  /**
   * Serial numbers this instance has already handed out, per relationship type. Later calls keep
   * counting up from them even before the matching rels entries are written.
   */
  private final Map<String, List<Integer>> serialNumbersForType = new HashMap<>();

  XlWorkbook(Xl xl) {
    this.xl = xl;
    xlContentTypes = xl.createXlContentTypes();
    xlDocPropsApp = xl.createXlDocPropsApp();
  }

  /**
   * Scans the sheet elements of workbook.xml in document order and returns the first one whose
   * name matches, with or without case. It never returns null: it throws SheetNotFoundException
   * instead, and renameSheet and createNewSheet use that exception to learn that a name is free.
   */
  private Element findSheetFromWorkBook(String sheetName,
      Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets");
    xpath += "/*[name()='sheet']";
    List<Element> sheetElementsList = doc.selectNodes(xpath);
    Element e = null;
    for (Element sheet : sheetElementsList) {
      String name = sheet.attributeValue("name");
      if ((caseSensitivity.isSensitive()) ? (sheetName.equals(name))
          : (sheetName.equalsIgnoreCase(name))) {
        e = sheet;
        break;
      }
    }
    if (e == null) {
      throw new SheetNotFoundException(Messages.getString("XlWorkbook.NO_EXIST_SHEET") + sheetName); //$NON-NLS-1$
    }
    return e;
  }

  /**
   * Returns the sheet element at a zero-based position in /workbook/sheets/sheet, and throws
   * IllegalStateException for a negative or too-large index.
   */
  private Element findSheetFromWorkBook(int indexOfSheet) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets/sheet");
    List<Element> sheets = doc.selectNodes(xpath);
    int length = sheets.size();
    for (int i = 0; i < length; i++) {
      if (i == indexOfSheet) {
        return sheets.get(i);
      }
    }
    throw new IllegalStateException(String.format("Sheet index %s not found.", indexOfSheet));
  }

  /**
   * The id attribute of the sheet element is the relationship id used to look up the sheet in the
   * workbook rels.
   */
  private String findRIdFromWorkBook(String sheetName,
      Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    return findSheetFromWorkBook(sheetName, caseSensitivity).attributeValue("id");
  }

  /**
   * The lookup always ignores case. sheetId is the number stored on the sheet element, not its
   * position, and it is the value compared with the i attribute of calcChain entries.
   */
  private String findSheetIdFromWorkBook(String sheetName) {
    return findSheetFromWorkBook(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE).attributeValue("sheetId");
  }

  /**
   * Returns the Target of the Relationship whose Id equals rId. Targets are relative to xl/, for
   * example worksheets/sheet1.xml. A null or unknown rId raises IllegalArgumentException.
   */
  private String findTargetFromWorkbookRels(String rId) {
    if (rId == null) {
      throw new IllegalArgumentException(Messages.getString("XlWorkbook.RID_CANNOT_USE_NULL")); //$NON-NLS-1$
    }
    Document doc = xl.getDocument("xl/_rels/workbook.xml.rels");
    String xpath = "//*[name()='Relationships']/*[string(@Id)='" + rId + "']";
    Element e = (Element) doc.selectSingleNode(xpath);
    if (e == null) {
      throw new IllegalArgumentException(Messages.getString("XlWorkbook.NO_EXIST_RID") + rId); //$NON-NLS-1$
    }
    return e.attributeValue("Target");
  }

  /**
   * Keeps only the file-name part of each worksheet Target, so worksheets/sheet2.xml gives
   * sheet2.xml, in rels document order. These names locate the sheet rels files under
   * xl/worksheets/_rels/.
   */
  private List<String> collectSheetFileNames() {
    Document doc = xl.getDocument("xl/_rels/workbook.xml.rels");
    String xpath =
        "//*[name()='Relationships']/*[string(@Type)='" + WORKSHEET_URI
            + "']";
    List<Element> relationships = doc.selectNodes(xpath);
    List<String> sheetFileNames = new ArrayList<>();
    for (Element relationship : relationships) {
      String target = relationship.attributeValue("Target");
      sheetFileNames.add(new File(target).getName());
    }
    return sheetFileNames;
  }

  /**
   * Sheet names in tab order as listed in workbook.xml; each sheet element is expected to carry a
   * name attribute.
   */
  List<String> collectSheetNames() {
    Document doc = xl.getDocument("xl/workbook.xml");
    List<String> names = new ArrayList<>();
    for (Object node : doc.selectNodes(XlUtils.toCanonicalXPath("/workbook/sheets/sheet"))) {
      Element e = (Element) node;
      Attribute attr = (Attribute) e.selectObject("@name");
      names.add(attr.getStringValue());
    }
    return names;
  }

  void renameSheet(RenameSheetEntry renameSheetEntry) {
    // The target name is checked with case, so a sheet Sheet1 may be renamed to sheet1. The rename
    // itself runs only in the catch branch, which is reached when that lookup throws
    // SheetNotFoundException.
    try {
      // check if sheet already exists.
      findSheetFromWorkBook(renameSheetEntry.getTargetSheetName(),
          Excel2007.SheetNameCaseSensitivity.SENSITIVE);
      throw new SheetAlreadyExistsException(Messages.getString("XlWorkbook.SHEET_ALREADY_EXISTS")
          + renameSheetEntry.getTargetSheetName());
    } catch (SheetNotFoundException e) {
      // The source is also found with case, and a missing source raises SheetNotFoundException
      // from here. The name then changes in workbook.xml, in docProps and in the formulas of
      // defined names.
      Element e1 = findSheetFromWorkBook(renameSheetEntry.getSourceSheetName(),
          Excel2007.SheetNameCaseSensitivity.SENSITIVE);
      e1.addAttribute("name", renameSheetEntry.getTargetSheetName());
      xlDocPropsApp.renameSheetName(renameSheetEntry.getSourceSheetName(),
          renameSheetEntry.getTargetSheetName());
      // rename range
      renameRangeBySheetName(renameSheetEntry);
    }
  }

  /**
   * Turns workbook.xml defined names into ranges. It keeps only those whose name, after any xlnm
   * prefix is stripped, is among the docProps app values. A missing comment becomes an empty
   * string, and the element text becomes the range value.
   */
  List<Excel2007Range> collectRanges() {
    List<Excel2007Range> result = new ArrayList<>();
    List<String> lpstrs = xlDocPropsApp.collectDocPropsAppValues();
    Document workbook = xl.getDocument("xl/workbook.xml");
    for (Object node : workbook.selectNodes(XlUtils.toCanonicalXPath("/workbook/definedNames/definedName"))) {
      Element e = (Element) node;
      String name = e.attributeValue("name");
      String comment = e.attributeValue("comment");
      boolean isXlnm = XlSheetNameUtil.isXlnm(name);
      if (isXlnm) {
        name = XlSheetNameUtil.stripXlnm(name);
      }
      if (lpstrs.contains(name)) {
        String value = e.getStringValue();
        result.add(new Excel2007Range(name, isXlnm, comment == null ? "" : comment, value)); //$NON-NLS-1$
      }
    }
    return result;
  }

  /**
   * Appends a definedName and creates definedNames first if it is absent. A built-in (xlnm) range
   * gets the prefix and, when its sheet exists, a localSheetId equal to the sheet's zero-based
   * position. docProps receives the sheet-qualified name for built-in ranges and the plain name
   * for the others.
   */
  void addRange(Excel2007Range range) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/definedNames");
    Element definedNames = (Element) doc.selectSingleNode(xpath);
    if (definedNames == null) {
      definedNames = addDefinedNamesElement(doc);
    }
    Element e = definedNames.addElement("definedName");
    e.addAttribute("name",
        (range.isXlnm()) ? XlSheetNameUtil.prependXlnm(range.getName()) : range.getName());
    e.addAttribute("comment", range.getComment());
    e.addText(range.getValue());
    if (range.isXlnm()) {
      int localSheetId = getLocalSheetId(range.getSheetName());
      if (localSheetId != -1) {
        e.addAttribute("localSheetId", String.valueOf(localSheetId));
      }
    }
    xlDocPropsApp
        .addRangeName((range.isXlnm()) ? XlSheetNameUtil.prependSheetName(range.getSheetName(),
            range.getName()) : range.getName());
  }

  /**
   * addElement appends the new element at the end. It is then detached and put back at i+1 through
   * the live list from elements(), so it sits right after sheets. If there is no sheets child it
   * stays last.
   */
  private Element addDefinedNamesElement(Document doc) {
    Element workbook = doc.getRootElement();
    Element definedNames = workbook.addElement("definedNames");
    List<Element> elements = workbook.elements();
    int size = elements.size();
    for (int i = 0; i < size; i++) {
      if ("sheets".equals(((Element) elements.get(i)).getName())) {
        definedNames.detach();
        elements.add(i + 1, definedNames);
        break;
      }
    }
    return definedNames;
  }

  /**
   * dropSheetNameIfNeeded removes references to the deleted sheet from each formula. An empty
   * result means nothing is left, so the definedName and its docProps entry are removed. A changed
   * result rewrites the formula text, and an unchanged name is left alone.
   */
  void deleteRangeBySheetName(String sheetName) {
    Document workbook = xl.getDocument("xl/workbook.xml");
    for (Object node : workbook.selectNodes(XlUtils.toCanonicalXPath("/workbook/definedNames/definedName"))) {
      Element e = (Element) node;
      String value = e.getStringValue();
      String replaced = XlSheetNameUtil.dropSheetNameIfNeeded(value, sheetName);
      if (replaced.isEmpty()) {
        e.detach();
        String rangeName = e.attributeValue("name");
        xlDocPropsApp.deleteRangeName(sheetName, rangeName);
      } else if (!value.equals(replaced)) {
        e.setText(replaced);
      }
    }
  }

  /**
   * Runs after a sheet has been removed. Every localSheetId greater than the removed position is
   * passed to updateIntegerAttributeValue with -1. For example, removing position 1 touches ids 2
   * and 3 but not 0 or 1. A missing or blank localSheetId is skipped.
   */
  void decreaseRangeLocalSheetId(int deletedLocalSheetId) {
    Document workbook = xl.getDocument("xl/workbook.xml");
    for (Object node : workbook.selectNodes(XlUtils.toCanonicalXPath("/workbook/definedNames/definedName"))) {
      Element e = (Element) node;
      String localSheetId = e.attributeValue("localSheetId");
      if (localSheetId != null && !localSheetId.isEmpty()
          && (Integer.parseInt(localSheetId)) > deletedLocalSheetId) {
        XlUtils.updateIntegerAttributeValue(e, "localSheetId", -1);
      }
    }
  }

  /**
   * Only names whose formula actually referred to the source sheet are rewritten, and only those
   * are renamed in docProps.
   */
  void renameRangeBySheetName(RenameSheetEntry renameSheetEntry) {
    Document workbook = xl.getDocument("xl/workbook.xml");
    for (Object node : workbook.selectNodes(XlUtils.toCanonicalXPath("/workbook/definedNames/definedName"))) {
      Element e = (Element) node;
      String value = e.getStringValue();
      String replaced = XlSheetNameUtil.replaceSheetNameIfNeeded(value, renameSheetEntry);
      if (!value.equals(replaced)) {
        e.setText(replaced);
        String rangeName = e.attributeValue("name");
        xlDocPropsApp.renameRangeName(renameSheetEntry.getSourceSheetName(),
            renameSheetEntry.getTargetSheetName(), rangeName);
      }
    }
  }

  /**
   * A Target of worksheets/sheet1.xml gives xl/worksheets/sheet1.xml. If either lookup fails, its
   * exception reaches the caller.
   */
  String findSheetPathFromXl(String sheetName,
      Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    String rId = findRIdFromWorkBook(sheetName, caseSensitivity);
    String target = findTargetFromWorkbookRels(rId);
    return "xl/" + target; //$NON-NLS-1$
  }

  String findPathFromSheetRels(String sheetFileName, String uri) throws Exception {
    String workSheets = "xl/worksheets/";
    String rels = workSheets + "_rels/" + sheetFileName + ".rels";
    if (!xl.existsContent(rels)) {
      return null;
    }
    Document doc = xl.getDocument(rels);
    List<Element> elements = doc.getRootElement().elements();
    for (Element e : elements) {
      if (e.attributeValue("Type").equals(uri)) {
        return getFullPath(workSheets, e.attributeValue("Target"));
      }
    }
    return null;
  }

  /**
   * Example: xl/worksheets/ with ../drawings/drawing1.xml normalizes to xl/drawings/drawing1.xml.
   * Separators become / so the result is a zip entry name on any platform.
   */
  private static String getFullPath(String basePath, String relativePath) {
    return Paths.get(basePath, relativePath).normalize().toString().replace(File.separatorChar, '/');
  }

  /**
   * Collects the numbers in the file names of every Target of this Type across the current sheet
   * rels, in parts removed with deleted sheets, and among numbers this instance has already
   * issued. It returns the highest plus one, or 1 when there is none, and records the result.
   * Example: comments1.xml and comments3.xml in rels plus a removed comments4.xml give 5, and a
   * second call before 5 is written gives 6.
   */
  int getNextSerialNumberForType(String relationshipType) {
    String workSheets = "xl/worksheets/";
    // Refresh the sheet rels list since there could have been deleted the sheet.
    List<Document> sheetRelses = new ArrayList<>();
    for (String sheetFileName : collectSheetFileNames()) {
      String sheetRelsUri = workSheets + "_rels/" + sheetFileName + ".rels";
      if (!xl.existsContent(sheetRelsUri)) {
        continue; // There can be a sheet which hasn't sheet rels.
      }
      sheetRelses.add(xl.getDocument(sheetRelsUri));
    }
    Set<Integer> usedNumbers = new HashSet<>();
    for (Document sheetRels : sheetRelses) {
      List<Element> relationships = sheetRels.getRootElement().elements();
      for (Element relationship : relationships) {
        if (!relationshipType.equals(relationship.attributeValue("Type"))) {
          continue;
        }
        String target = relationship.attributeValue("Target");
        String fileName = new File(target).getName();
        usedNumbers.add(extractNumericals(fileName));
      }
    }
    // There may exist used numbers for deleted sheets.
    for (Map.Entry<String, String> removedRelationship : xl.getRemovedSheetRelationships().entrySet()) {
      if (!relationshipType.equals(removedRelationship.getValue())) {
        continue;
      }
      String fileName = new File(removedRelationship.getKey()).getName();
      usedNumbers.add(extractNumericals(fileName));
    }
    // numbers is the list stored in the map itself, so adding the result to it below updates the
    // record in place.
    List<Integer> numbers = serialNumbersForType.get(relationshipType);
    if (numbers != null) {
      usedNumbers.addAll(numbers);
    }
    // The set is empty only when no part of this type is known anywhere, so numbering starts at 1.
    if (usedNumbers.isEmpty()) {
      putNewNumbers(relationshipType, Integer.valueOf(1));
      return 1;
    }
    int result = Collections.max(usedNumbers) + 1;
    if (numbers == null) {
      putNewNumbers(relationshipType, Integer.valueOf(result));
    } else {
      numbers.add(Integer.valueOf(result));
    }
    return result;
  }

  /**
   * Returns the first digit run as an int, for example 12 for vmlDrawing12.vml, or 0 when the name
   * has no digits.
   */
  private static int extractNumericals(String fileName) {
    Matcher matcher = NUMERICALS.matcher(fileName);
    if (!matcher.find()) {
      return 0;
    }
    return Integer.parseInt(matcher.group());
  }

  /**
   * Starts a new single-element list for a type. It is called only when the type has no list yet.
   */
  private void putNewNumbers(String relationshipType, int number) {
    List<Integer> newNumbers = new ArrayList<>();
    newNumbers.add(Integer.valueOf(number));
    serialNumbersForType.put(relationshipType, newNumbers);
  }

  /**
   * Detaches the sheet element from workbook.xml; the name is matched without case.
   */
  private void deleteWorkbookRelationship(String sheetName) {
    Element e = findSheetFromWorkBook(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
    e.getDocument();
    e.detach();
  }

  /**
   * selectSingleNode must find the Relationship, so the caller resolves rid from this same rels
   * document first.
   */
  private void deleteWorkBookRelsRelationship(String rid, String sheetName) {
    Document rels = xl.getDocument("xl/_rels/workbook.xml.rels");
    String xpath = XlUtils.toCanonicalXPath("/Relationships/");
    xpath += "/*[name()='Relationship' and string(@Id)='" + rid + "']";
    rels.selectSingleNode(xpath).detach();
  }

  /**
   * 削除対象シートに紐づくセルを計算チェーンから削除する.<br>
   * 計算チェーンが存在しない場合は、処理をスキップする.
   * 削除後に計算チェーンが空になった場合は、calcChain.xml とその関連も削除する.
   *
   * @param sheetName 削除対象シート名
   */
  void deleteTargetSheetCellsFromCalcChain(String sheetName) {
    String calcChainUri = "xl/calcChain.xml";
    Document doc = null;
    try {
      doc = xl.getDocument(calcChainUri);
    } catch (ZipEntryNotFoundException e) {
      // calcChain が存在しない場合は何もしない
      return;
    }
    Element calcChain = doc.getRootElement();
    // This must run while the sheet is still in workbook.xml, because its sheetId is read from
    // there.
    String targetSheetId = findSheetIdFromWorkBook(sheetName);

    // Entries without an i attribute neither start nor end the run, so they are removed whenever
    // the run is open, which follows the format's rule that a missing i repeats the previous
    // sheet. The loop stops at the first different i after the target, so only the first
    // contiguous block of the sheet is removed.
    boolean targetSheetOccurred = false;
    List<Element> elements = calcChain.elements();
    for (Element e : elements) {
      String sheetId = e.attributeValue("i");
      if (sheetId != null) {
        if (targetSheetId.equals(sheetId)) {
          // 削除対象のシートであれば記録
          targetSheetOccurred = true;
        } else if (targetSheetOccurred) {
          // a solid block of sheetId has ended, breaks.
          break;
        }
      }
      if (targetSheetOccurred) {
        e.detach();
      }
    }
    // An empty chain is deleted together with its workbook rels entry.
    if (calcChain.elements().size() == 0) {
      xl.delete(calcChainUri);
      deleteCalcChainFromWorkBookRelsRelationship();
    }
  }


  /**
   * The rels entry is located by a Target of exactly calcChain.xml.
   */
  private void deleteCalcChainFromWorkBookRelsRelationship() {
    Document rels = xl.getDocument("xl/_rels/workbook.xml.rels");
    String xpath = XlUtils.toCanonicalXPath("/Relationships/");
    xpath += "/*[name()='Relationship' and string(@Target)='calcChain.xml']";
    rels.selectSingleNode(xpath).detach();
  }

  /**
   * Ignores case by default.
   */
  void deleteSheet(String sheetName) {
    deleteSheet(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
  }

  /**
   * Order matters here. The stored name, the position and the calcChain cleanup all read
   * workbook.xml before the sheet element is detached, and the position is kept for the final
   * localSheetId shift. Example: a Target of worksheets/sheet2.xml removes
   * xl/worksheets/sheet2.xml and xl/worksheets/_rels/sheet2.xml.rels.
   */
  void deleteSheet(String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    // realSheetName is the name as stored, so a request for sheet1 without case still uses Sheet1
    // in the later steps that compare exactly.
    String realSheetName = findSheetFromWorkBook(sheetName, caseSensitivity).attributeValue("name");
    int localSheetId = getLocalSheetId(realSheetName);

    deleteTargetSheetCellsFromCalcChain(realSheetName);

    // delete the sheet tag which is specified by sheetName
    String rid = findRIdFromWorkBook(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
    String target = findTargetFromWorkbookRels(rid);
    // Content-type overrides are keyed by absolute part name, for example
    // /xl/worksheets/sheet2.xml.
    xlContentTypes.deleteSheetOverride("/xl/" + target);

    deleteWorkbookRelationship(sheetName);
    // delete sheet name from "docProps/app.xml"
    xlDocPropsApp.deleteSheetName(realSheetName);

    // delete the workbook relationship of the sheet
    deleteWorkBookRelsRelationship(rid, sheetName);
    // delete the target sheet.xml
    xl.delete("xl/worksheets/" + target.split("/")[1]);
    // delete sheet rels and related resources
    String relsURI = "xl/worksheets/_rels/" + target.split("/")[1] + ".rels";
    // Related parts are recorded and deleted before the rels file itself, because their targets
    // are read from it.
    deleteRelatedResources(relsURI);
    xl.delete(relsURI);

    deleteRangeBySheetName(realSheetName);
    // Uses the position captured before the sheet element was detached.
    decreaseRangeLocalSheetId(localSheetId);
  }

  /**
   * For each relationship in a sheet rels part, it records the target and type in xl so that
   * getNextSerialNumberForType still treats the number as used. It then drops the content-type
   * override and deletes the part, resolved against xl/worksheets/. A missing rels part leaves
   * nothing to do.
   */
  private void deleteRelatedResources(String uri) {
    Document doc = null;
    try {
      doc = xl.getDocument(uri);
    } catch (ZipEntryNotFoundException e) {
      // TODO output debug log?
      return;
    }
    String worksheet = "xl/worksheets/";
    List<Element> relationships =
        doc.selectNodes(XlUtils.toCanonicalXPath("/Relationships/Relationship"));
    for (Element relationship : relationships) {
      String target = relationship.attributeValue("Target");
      String type = relationship.attributeValue("Type");
      xl.addRemovedSheetRelationships(target, type);
      String resourceUri = getFullPath(worksheet, target);
      xlContentTypes.deleteOverride("/" + resourceUri);
      xl.delete(resourceUri);
    }
  }

  /**
   * Registers the new part path, made absolute with a leading slash, as a worksheet.
   */
  private void addContentTypeRelationship(String partPath) {
    xlContentTypes.assureOverridePartNameExists("/" + partPath,
        "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");
  }

  /**
   * Maps a sheet relationship to a content type. VML and printer settings get Default entries by
   * extension (vml, bin). Any other type gets an Override for the absolute target path. A null
   * content type registers nothing.
   */
  void addContentTypeBySheetRelationship(XlRelationship rel) {
    String contentType = XlRelationshipUtil.toContentType(rel);
    if (contentType != null) {
      if (contentType.equals("application/vnd.openxmlformats-officedocument.vmlDrawing")) {
        xlContentTypes.assureDefaultExtensionExists("vml",
            "application/vnd.openxmlformats-officedocument.vmlDrawing");
      } else if (contentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.printerSettings")) {
        xlContentTypes.assureDefaultExtensionExists("bin",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.printerSettings");
      } else {
        xlContentTypes.assureOverridePartNameExists(
            "/" + XlRelationshipUtil.toAbsoluteSheetRelationshipTarget(rel.getTarget()),
            contentType);
      }
    }
  }

  /**
   * These four methods delegate to XlContentTypes. Default entries are keyed by what
   * XlFilenameUtils.getExtension returns for the argument, and Override entries by the uri after
   * prependSlash.
   */
  Optional<String> getDefaultContentType(String extension) {
    return xlContentTypes.getDefaultContentType(XlFilenameUtils.getExtension(extension));
  }

  Optional<String> getOverrideContentType(String uri) {
    return xlContentTypes.getOverrideContentType(XlFilenameUtils.prependSlash(uri));
  }

  void assureDefaultContentType(String extension, String contentType) {
    xlContentTypes.assureDefaultExtensionExists(XlFilenameUtils.getExtension(extension),
        contentType);
  }

  void assureOverrideContentType(String uri, String contentType) {
    xlContentTypes.assureOverridePartNameExists(XlFilenameUtils.prependSlash(uri), contentType);
  }

  /**
   * Appends a sheet element whose sheetId comes from XlUtils.getNextValue over the existing sheets
   * and whose id attribute is placed in the namespace from getOpenOfficeXMLNamespace. With
   * addToFirst, every earlier sheet is moved after it, which makes the new sheet first in tab
   * order while sheetIds stay as they were.
   */
  private void addWorkbookRelationship(String sheetName, String rId, boolean addToFirst) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets");
    Element sheets = (Element) doc.selectSingleNode(xpath);
    List<Element> elements = sheets.elements();
    Element e = sheets.addElement("sheet");
    e.addAttribute("name", sheetName); //$NON-NLS-1$
    e.addAttribute("sheetId", XlUtils.getNextValue(elements, "sheetId", ""));
    e.addAttribute(new QName("id", XlUtils.getOpenOfficeXMLNamespace(e)), rId); //$NON-NLS-1$
    // elements was read before the new sheet was added, so it holds only the earlier sheets.
    if (addToFirst) {
      for (Element existedElement : elements) {
        sheets.add(existedElement.detach());
      }
    }
  }

  /**
   * Returns the zero-based position among the children of sheets, which is the value used as
   * localSheetId. Names are compared with case, and the result is -1 when there is no match.
   */
  private int getLocalSheetId(String sheetName) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets");
    Element sheets = (Element) doc.selectSingleNode(xpath);
    List<Element> elements = sheets.elements();
    int size = elements.size();
    for (int i = 0; i < size; i++) {
      if (sheetName.equals(elements.get(i).attributeValue("name"))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Drops the first three characters, so xl/worksheets/sheet3.xml becomes worksheets/sheet3.xml,
   * relative to xl/ like the other workbook rels targets.
   */
  private String addWorkBookRelsRelationship(String partPath) {
    return addRelationship(partPath.substring(3), WORKSHEET_URI);
  }

  /**
   * Replaces any fileSharing element with a new one that holds the user name and the password as
   * converted by ExcelAdapterUtil.stringToExcelPassword.
   */
  void addFileSharing(String userName, String reservationPassword) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook");
    Element workbook = (Element) doc.selectSingleNode(xpath);
    removeFilesharingIfExists(workbook);
    Element fileSharing = new DefaultElement("fileSharing", workbook.getNamespace());
    fileSharing.addAttribute("userName", userName);
    fileSharing.addAttribute("reservationPassword", ExcelAdapterUtil.stringToExcelPassword(reservationPassword));
    List<Element> elements = workbook.elements();
    Element fileVersion = workbook.element("fileVersion");
    // The new element goes right after fileVersion, or becomes the first child when fileVersion is
    // absent; the live list from elements() writes the insert into the workbook.
    int index = (fileVersion != null) ? elements.indexOf(fileVersion) + 1 : 0;
    elements.add(index, fileSharing);
  }

  private static void removeFilesharingIfExists(Element workbook) {
    Element fileSharing = workbook.element("fileSharing");
    if (fileSharing != null) {
      workbook.remove(fileSharing);
    }
  }

  /**
   * By default the new sheet becomes the first tab.
   */
  String createNewSheet(String sheetName) {
    return createNewSheet(sheetName, true);
  }

  /**
   * Proceeds only when no sheet has this name, ignoring case. It takes a new part name from
   * content types, adds the workbook rels relationship, the worksheet content type, the sheet
   * element and the docProps name, and then returns the xl/ path through the normal lookup.
   */
  String createNewSheet(String sheetName, boolean addToFirst) {
    try {
      findSheetPathFromXl(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
      throw new SheetAlreadyExistsException(Messages.getString("XlWorkbook.SHEET_ALREADY_EXISTS")
          + sheetName);
    } catch (SheetNotFoundException e) {
      String partPath = xlContentTypes.createNewPartName();
      String rid = addWorkBookRelsRelationship(partPath);

      addContentTypeRelationship(partPath);
      addWorkbookRelationship(sheetName, rid, addToFirst);

      xlDocPropsApp.addSheetName(sheetName);
      return findSheetPathFromXl(sheetName, Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
    }
  }

  /**
   * The new Id comes from XlUtils.getNextValue over the rId-prefixed Ids. The list it reads
   * already contains the new element, which has no Id yet at that point. The remove and add that
   * follow move the element to the end of the list.
   */
  String addRelationship(String target, String type) {
    Document doc = xl.getDocument("xl/_rels/workbook.xml.rels"); //$NON-NLS-1$
    Element relationships =
        (Element) doc.selectSingleNode(XlUtils.toCanonicalXPath("/Relationships")); //$NON-NLS-1$
    Element relationship = relationships.addElement("Relationship");
    List<Element> elements = relationships.elements();
    String rid = XlUtils.getNextValue(elements, "Id", "rId");
    relationship.addAttribute("Id", rid); //$NON-NLS-1$
    relationship.addAttribute("Target", target); //$NON-NLS-1$
    relationship.addAttribute("Type", type); //$NON-NLS-1$
    // change order.
    elements.remove(relationship);
    elements.add(relationship);
    return rid;
  }

  /**
   * Adds a relationship to the rels part of any file. The rels uri comes from
   * XlRelationshipUtil.getRelsUri, and the part is created empty when absent. A given id is used
   * as it is; otherwise the next free id is chosen, with the rels uri standing in as the file name
   * for the reservation check.
   */
  XlRelationship addOtherRelationship(String filePath, String target, String type,
      Optional<XlRelationship.TargetMode> targetMode, Optional<String> id) {
    String uri = XlRelationshipUtil.getRelsUri(XlFilenameUtils.getParentPath(filePath),
        XlFilenameUtils.getFileName(filePath));
    // createDocumentIfNotExist parses a fixed empty-relationships XML, so a DocumentException is
    // not expected, and Assert.fail reports one if it occurs.
    try {
      xl.createDocumentIfNotExist(uri, XlRelationshipUtil.emptyRelationshipsXML());
    } catch (DocumentException e) {
      // XXX You must never come through this path.
      Assert.fail("The error should not be happened: " + e.getMessage());
    }
    return addRelationship(xl.getDocument(uri), uri, target, type, targetMode, id);
  }

  XlRelationship addSheetRelationship(String sheetFileName, String target, String type) {
    return addSheetRelationship(sheetFileName, target, type, Optional.empty());
  }

  /**
   * Goes through getSheetRelationshipsDocument, so the sheet rels part is created on first use.
   */
  XlRelationship addSheetRelationship(String sheetFileName, String target, String type,
      Optional<XlRelationship.TargetMode> targetMode) {
    return addRelationship(getSheetRelationshipsDocument(sheetFileName), sheetFileName, target, type,
        targetMode, Optional.empty());
  }

  /**
   * TargetMode is written only when present. The new element is returned parsed as an
   * XlRelationship. The orElse argument is evaluated even when an id is given, but it only reads
   * state.
   */
  private XlRelationship addRelationship(Document doc, String sheetFileName, String target,
      String type, Optional<XlRelationship.TargetMode> targetMode, Optional<String> id) {
    Element relationships =
        (Element) doc.selectSingleNode(XlUtils.toCanonicalXPath("/Relationships")); //$NON-NLS-1$
    Element relationship = relationships.addElement("Relationship");
    String rId = id.orElse(getNextRId(sheetFileName, relationships.elements()));
    relationship.addAttribute("Id", rId); //$NON-NLS-1$
    relationship.addAttribute("Target", target); //$NON-NLS-1$
    relationship.addAttribute("Type", type); //$NON-NLS-1$
    targetMode.ifPresent(mode -> relationship.addAttribute("TargetMode", mode.toString()));
    return XlRelationship.parse(relationship);
  }

  /**
   * This is the second step of reserveSheetRelationshipRId. The rId must have been reserved for
   * the same sheet file name and uri, or IllegalStateException is thrown. The reservation is not
   * removed here; releaseSheetRelationshipRId does that.
   */
  String addSheetRelationship(String sheetFileName, String target, String type, String uri) {
    Document doc = getSheetRelationshipsDocument(sheetFileName);
    Element relationships =
        (Element) doc.selectSingleNode(XlUtils.toCanonicalXPath("/Relationships")); //$NON-NLS-1$
    Element relationship = relationships.addElement("Relationship");
    List<String> key = Arrays.asList(sheetFileName, uri);
    String rId = sheetRelationshipRIds.get(key);
    if (rId == null) {
      throw new IllegalStateException("rId not found - key : " + key);
    }
    relationship.addAttribute("Id", rId); //$NON-NLS-1$
    relationship.addAttribute("Target", target); //$NON-NLS-1$
    relationship.addAttribute("Type", type); //$NON-NLS-1$
    return rId;
  }

  /**
   * Reserves the next free rId for the key [sheet file name, uri] without writing anything. If the
   * sheet has no rels part yet, counting starts at rId1 and no file is created; otherwise it
   * starts from the existing Ids. Reserving the same key again replaces the earlier value.
   */
  String reserveSheetRelationshipRId(String sheetFileName, String uri) {
    List<String> key = Arrays.asList(sheetFileName, uri);
    if (!xl.existsContent(XlRelationshipUtil.getSheetRelsUri(sheetFileName))) {
      String rId = getNextRId(sheetFileName, "rId1");
      sheetRelationshipRIds.put(key, rId);
      return rId;
    }
    Document doc = getSheetRelationshipsDocument(sheetFileName);
    Element relationships =
        (Element) doc.selectSingleNode(XlUtils.toCanonicalXPath("/Relationships")); //$NON-NLS-1$
    String rId = getNextRId(sheetFileName, relationships.elements());
    sheetRelationshipRIds.put(key, rId);
    return rId;
  }

  /**
   * Removes the reservation with this rId for this sheet file, whatever its uri, and does nothing
   * when there is none.
   */
  void releaseSheetRelationshipRId(String sheetFileName, String rId) {
    getTheRIdElementsKey(sheetFileName, rId).ifPresent(sheetRelationshipRIds::remove);
  }

  /**
   * Linear scan that returns the first key whose first element is the sheet file name and whose
   * value is the rId.
   */
  private Optional<List<String>> getTheRIdElementsKey(String sheetFileName, String rId) {
    for (Map.Entry<List<String>, String> entry : sheetRelationshipRIds.entrySet()) {
      if (entry.getKey().get(0).equals(sheetFileName) && entry.getValue().equals(rId)) {
        return Optional.of(entry.getKey());
      }
    }
    return Optional.empty();
  }

  /**
   * Reading the relationships of a sheet that has no rels part creates an empty one as a side
   * effect.
   */
  List<XlRelationship> getSheetRelationships(String sheetFileName) {
    return XlRelationship.parse(getSheetRelationshipsDocument(sheetFileName));
  }

  /**
   * @param filePath relative from zip root path, doesn't contains & start with /.
   * @return found optional (non-empty) relationships, otherwise empty optional.
   */
  Optional<List<XlRelationship>> getOtherRelationships(String filePath) {
    String uri = XlRelationshipUtil.getRelsUri(XlFilenameUtils.getParentPath(filePath),
        XlFilenameUtils.getFileName(filePath));
    if (!xl.existsContent(uri)) {
      return Optional.empty();
    }
    List<XlRelationship> rels = null;
    // Parse failures are logged as warnings and treated as having no relationships.
    try {
      rels = XlRelationship.parse(xl.getDocument(uri));
    } catch (Exception e) {
      xl.getLog().warn(e.getClass() + ":" + e.getMessage());
    }
    return (rels == null || rels.isEmpty()) ? Optional.empty() : Optional.of(rels);
  }

  /**
   * Shared by every sheet-relationship adder and by getSheetRelationships; the empty rels XML
   * comes from XlRelationshipUtil.
   */
  private Document getSheetRelationshipsDocument(String sheetFileName) {
    String uri = XlRelationshipUtil.getSheetRelsUri(sheetFileName);
    try {
      xl.createDocumentIfNotExist(uri, XlRelationshipUtil.emptyRelationshipsXML());
    } catch (DocumentException e) {
      // XXX You must never come through this path.
      Assert.fail("The error should not be happened: " + e.getMessage());
    }
    return xl.getDocument(uri);
  }

  /**
   * Starts from the value XlUtils.getNextValue derives from the Id attributes of the given
   * elements.
   */
  private String getNextRId(String sheetFileName, List<Element> elements) {
    String rId = XlUtils.getNextValue(elements, "Id", "rId");
    return getNextRId(sheetFileName, rId);
  }

  /**
   * Keeps stepping with XlUtils.getNextValue while the candidate is reserved for this sheet file
   * in sheetRelationshipRIds; the rels document is not read again here.
   */
  private String getNextRId(String sheetFileName, String rId) {
    while (getTheRIdElementsKey(sheetFileName, rId).isPresent()) {
      rId = XlUtils.getNextValue(rId, "rId");
    }
    return rId;
  }

  /**
   * Compares names with case. When several ranges match, the last one is returned; when none
   * match, the result is null.
   */
  Excel2007Range getRange(String rangeName) {
    Excel2007Range result = null;
    for (Excel2007Range range : collectRanges()) {
      if (range.getName().equals(rangeName)) {
        result = range;
      }
    }
    return result;
  }

  /**
   * Compares sheet names with case, using Excel2007Range.getSheetName.
   */
  List<Excel2007Range> collectRangesBySheetName(String sheetName) {
    List<Excel2007Range> result = new ArrayList<>();
    for (Excel2007Range range : collectRanges()) {
      if (range.getSheetName().equals(sheetName)) {
        result.add(range);
      }
    }
    return result;
  }

  /**
   * Sets the state attribute on each named sheet, found without case. An unknown name throws
   * SheetNotFoundException and leaves the earlier sheets changed. The views are then re-pointed so
   * none stays on a sheet that is not visible; with no arguments the result is an empty map and
   * the views are not touched.
   */
  Map<StringIgnoreCase, List<Integer>> setSheetStates(SheetState... sheetStates) {
    for (SheetState sheetState : sheetStates) {
      Element sheet = findSheetFromWorkBook(sheetState.getSheetName(), Excel2007.SheetNameCaseSensitivity.INSENSITIVE);
      sheet.addAttribute("state", sheetState.getSheetState().getValue());
    }
    return (sheetStates.length > 0) ? reindexActiveSheet() : Collections.emptyMap();
  }

  /**
   * For each workbookView, an activeTab that is missing, out of range or on a sheet that is not
   * visible becomes the first visible sheet. firstSheet is reset when it lies above that sheet or
   * on a sheet that is not visible, and it is added only when the first visible sheet is past
   * position 0. Example: sheets A hidden, B and C visible, one view with activeTab 0 and no
   * firstSheet gives activeTab 1, firstSheet 1 and the result {B: [0]}.
   */
  Map<StringIgnoreCase, List<Integer>> reindexActiveSheet() {
    int indexOfFirstVisibleSheet = getIndexOfFirstVisibleSheet();
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/bookViews/workbookView");
    List<Element> workbookViewElements = doc.selectNodes(xpath);
    if (workbookViewElements.isEmpty()) {
      throw new IllegalStateException("No workbookView found.");
    }
    Map<StringIgnoreCase, List<Integer>> activeTabMap = new HashMap<>();
    int workbookViewId = 0;
    for (Element workbookView : workbookViewElements) {
      int activeTabValue;
      Attribute activeTab = workbookView.attribute("activeTab");
      if (activeTab == null) {
        activeTabValue = indexOfFirstVisibleSheet;
        workbookView.addAttribute("activeTab", String.valueOf(activeTabValue));
      } else {
        activeTabValue = Integer.parseInt(activeTab.getStringValue());
        // isValidSheetIndex is checked first because isVisibleSheet throws for an index outside
        // the sheet list.
        if (!isValidSheetIndex(activeTabValue) || !isVisibleSheet(activeTabValue)) {
          activeTabValue = indexOfFirstVisibleSheet;
          activeTab.setValue(String.valueOf(activeTabValue));
        }
      }
      Attribute firstSheet = workbookView.attribute("firstSheet");
      if (firstSheet == null) {
        if (indexOfFirstVisibleSheet > 0) {
          workbookView.addAttribute("firstSheet", String.valueOf(indexOfFirstVisibleSheet));
        }
      } else {
        int firstSheetValue = Integer.parseInt(firstSheet.getStringValue());
        if (firstSheetValue > indexOfFirstVisibleSheet || !isVisibleSheet(firstSheetValue)) {
          firstSheet.setValue(String.valueOf(indexOfFirstVisibleSheet));
        }
      }
      // Uses the corrected index, so the map matches what was written back; the values are the
      // zero-based positions of the views.
      String sheetName = findSheetFromWorkBook(activeTabValue).attributeValue("name");
      StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
      if (!activeTabMap.containsKey(sheetNameIgnoreCase)) {
        List<Integer> workbookViewIdList = new ArrayList<>();
        activeTabMap.put(sheetNameIgnoreCase, workbookViewIdList);
      }
      activeTabMap.get(sheetNameIgnoreCase).add(workbookViewId);
      workbookViewId++;
    }
    return activeTabMap;
  }

  private boolean isValidSheetIndex(int indexOfSheet) {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets/sheet");
    List<Element> sheets = doc.selectNodes(xpath);
    return 0 <= indexOfSheet && indexOfSheet < sheets.size();
  }

  /**
   * Looks the sheet up with case. The result is empty when the sheet has no state attribute;
   * otherwise SheetState.toState interprets the value.
   */
  Optional<SheetState.State> getState(String sheetName) {
    Element sheet = findSheetFromWorkBook(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE);
    Attribute state = sheet.attribute("state");
    return (state == null) ? Optional.empty() : Optional.of(SheetState.toState(state.getStringValue()));
  }

  /**
   * A sheet without a state attribute counts as visible.
   */
  private boolean isVisibleSheet(int indexOfSheet) {
    Element sheet = findSheetFromWorkBook(indexOfSheet);
    Attribute state = sheet.attribute("state");
    return (state == null) || (SheetState.State.VISIBLE == SheetState.toState(state.getStringValue()));
  }

  /**
   * Returns the zero-based position of the first visible sheet, and throws when every sheet has a
   * state other than visible.
   */
  private int getIndexOfFirstVisibleSheet() {
    Document doc = xl.getDocument("xl/workbook.xml");
    String xpath = XlUtils.toCanonicalXPath("/workbook/sheets/sheet");
    List<Element> sheets = doc.selectNodes(xpath);
    int length = sheets.size();
    for (int i = 0; i < length; i++) {
      Attribute attr = sheets.get(i).attribute("state");
      if ((attr == null) || (SheetState.State.VISIBLE == SheetState.toState(attr.getStringValue()))) {
        return i;
      }
    }
    throw new IllegalStateException("No visible sheet found.");
  }

  /**
   * Sets calcId to 0 on calcPr, first creating calcPr in its schema position if needed.
   */
  void setForceFormulaRecalculation() {
    Document doc = xl.getDocument("xl/workbook.xml");
    Element workbook = doc.getRootElement();
    assureCalcPrElementExists(workbook);
    Element calcPr = workbook.element(CALC_PR);
    calcPr.addAttribute("calcId", "0");
  }

  /**
   * calcPr must come before the elements named in the switch. The scan in document order returns
   * at an existing calcPr, otherwise inserts before the first of those elements found, otherwise
   * appends at the end. Example: the children sheets, definedNames, extLst become sheets,
   * definedNames, calcPr, extLst.
   */
  private static void assureCalcPrElementExists(Element workbook) {
    List<Element> elements = workbook.elements();
    for (Element e : elements) {
      switch (e.getName()) {
        case CALC_PR:
          return;
        case "oleSize":
          // Fall through
        case "customWorkbookViews":
          // Fall through
        case "pivotCaches":
          // Fall through
        case "smartTagPr":
          // Fall through
        case "smartTagTypes":
          // Fall through
        case "webPublishing":
          // Fall through
        case "fileRecoveryPr":
          // Fall through
        case "webPublishObjects":
          // Fall through
        case "extLst":
          // The insert goes through the live element list, and the method returns at once, so the
          // loop never carries on over the changed list.
          elements.add(elements.indexOf(e), DocumentHelper.createElement(CALC_PR_Q_NAME));
          return;
        default:
      }
    }
    workbook.addElement(CALC_PR_Q_NAME);
  }

  /**
   * Loads the worksheet Document at the path that findSheetPathFromXl gives for the sheet name.
   */
  public Document find(String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) {
    return xl.getDocument(findSheetPathFromXl(sheetName, caseSensitivity));
  }



}
