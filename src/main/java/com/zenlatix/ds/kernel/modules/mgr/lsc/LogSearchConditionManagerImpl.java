/*
 * Keeps each session user's saved log search conditions in a per-user in-memory map and persists
 * them as conditions.xml in that user's desktop directory. Every public operation takes one static
 * lock and fetches the current user's map, which is loaded from the file on first access.
 * Operations that change the map then rewrite the whole file. Loading parses the XML with DOM and
 * rebuilds each condition with its optional sub-conditions, and storing writes the same element
 * names in reverse. setModuleContext must run before init, and init before the other methods,
 * because together they supply the context and the file manager.
 */
package com.zenlatix.ds.kernel.modules.mgr.lsc;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.LogSearchCondition.ExecutionIdCondition;
import com.zenlatix.ds.common.logsearch.LogSearchCondition.ExecutorCondition;
import com.zenlatix.ds.common.logsearch.LogSearchCondition.ResultCondition;
import com.zenlatix.ds.common.logsearch.LogSearchCondition.ScriptNameCondition;
import com.zenlatix.ds.common.logsearch.LogSearchCondition.TimeCondition;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.lsc.LogSearchConditionException;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LogSearchConditionManagerImpl implements ModuleComponent,
    LogSearchConditionManager {

  /**
   * Name of the per-user file, resolved inside the user's desktop directory on both load and
   * store.
   */
  private static final String CONDITION_FILE_NAME = "conditions.xml";

  /**
   * Element names of the XML layout; each serializer and its matching deserializer must use the
   * same constant, and deserializeSearchConditions matches the literal "condition" rather than
   * ELEM_CONDITION, so the two values must stay equal.
   */
  private static final String ELEM_CONDITIONS = "conditions";
  private static final String ELEM_CONDITION = "condition";
  private static final String ELEM_NAME = "name";
  private static final String ELEM_TIME_CONDITION = "timeCondition";
  private static final String ELEM_TYPE = "type";
  private static final String ELEM_NUMBER = "number";
  private static final String ELEM_UNIT = "unit";
  private static final String ELEM_FROM = "from";
  private static final String ELEM_TO = "to";
  private static final String ELEM_RESULT_CONDITION = "resultCondition";
  private static final String ELEM_TYPES = "types";
  private static final String ELEM_EXIT_STATUS = "exitStatus";
  private static final String ELEM_EXECUTOR_CONDITION = "executorCondition";
  private static final String ELEM_USER = "user";
  private static final String ELEM_SCRIPT_NAME_CONDITION = "scriptNameCondition";
  private static final String ELEM_PROJECT = "project";
  private static final String ELEM_SCRIPT = "script";
  private static final String ELEM_EXECUTION_ID_CONDITION = "executionIdCondition";
  private static final String ELEM_CREATED = "created";
  private static final String ELEM_MODIFIED = "modified";

  /**
   * Shared formatter for from/to dates; SimpleDateFormat holds mutable state, and every use here
   * is reached only from inside a block synchronized on mutex. The pattern keeps seconds, so
   * milliseconds are lost in a round trip, and it uses the JVM default time zone.
   */
  private static final DateFormat format = new SimpleDateFormat(
      "yyyy/MM/dd HH:mm:ss");

  /**
   * Static lock shared by all instances; it guards searchConditionMap, the per-user maps inside
   * it, format, and the file reads and writes.
   */
  private static final Object mutex = new Object();

  private ModuleContext context = null;

  private DataSpiderSessionManager sessionManager;
  private FileManager fileManager;

  /**
   * Cache keyed by session user name; each value is that user's map from condition name to
   * LogSearchCondition. Entries are added lazily by getMyLogSearchConditionMap and are not removed
   * anywhere here.
   */
  private Map searchConditionMap = new HashMap();

  @Override
  public void setModuleContext(ModuleContext context)
      throws Exception {
    this.context = context;
  }

  @Override
  public void init()
      throws Exception {
    // Collaborators are looked up through the context, so setModuleContext must have run first.
    this.sessionManager = context
        .getModuleProxy(DataSpiderSessionManager.class);
    this.fileManager = context
        .getModuleProxy(FileManager.class);
  }

  @Override
  public void destroy()
      throws Exception {
  }

  @Override
  public LogSearchCondition[] getMyLogSearchConditions()
      throws Exception {
    // Fetching the map may read the file, so that happens inside the lock as well.
    synchronized (mutex) {
      Map map = getMyLogSearchConditionMap();

      // Values come out in HashMap iteration order, which is unspecified; an empty map yields an
      // empty array, never null.
      List list = new ArrayList();

      Iterator it = map.keySet().iterator();
      while (it.hasNext()) {
        String name = (String) it.next();
        list.add(map.get(name));
      }

      return (LogSearchCondition[]) list.toArray(new LogSearchCondition[0]);
    }
  }

  @Override
  public LogSearchCondition getMyLogSearchCondition(String name)
      throws Exception {
    Assert.notNullNorBlank(name, "name");

    synchronized (mutex) {
      Map map = getMyLogSearchConditionMap();

      // Scanning the keys and then calling get gives the same result as a direct map.get(name):
      // the matching condition, or null when none of this user's conditions has that name.
      Iterator it = map.keySet().iterator();
      while (it.hasNext()) {
        String aName = (String) it.next();
        if (aName.equals(name)) {
          return (LogSearchCondition) map.get(name);
        }
      }

      return null;
    }
  }

  @Override
  public void addLogSearchCondition(LogSearchCondition condition)
      throws LogSearchConditionException, Exception {
    Assert.notNull(condition, "LogSearchCondition");

    synchronized (mutex) {
      Map map = getMyLogSearchConditionMap();

      String name = condition.getName();
      // Rejected before any change, so a duplicate leaves both the map and the file untouched; the
      // map key is condition.getName(), so the name must be set on the object before adding.
      if (sameNameConditionExists(name)) {
        throw new LogSearchConditionException("Condition [" + name
            + "] already exists.");
      }

      // Two separate clock reads, so created and modified can differ by a millisecond; any values
      // the caller had set are overwritten.
      condition.setCreated(System.currentTimeMillis());
      condition.setModified(System.currentTimeMillis());

      map.put(name, condition);

      // The whole map is rewritten; if writing fails, the new entry still stays in the cached map.
      storeMyLogSearchConditions();
    }
  }

  @Override
  public void updateLogSearchCondition(String name,
      LogSearchCondition condition)
          throws LogSearchConditionException, Exception {
    Assert.notNullNorBlank(name, "name");
    Assert.notNull(condition, "LogSearchCondition");

    synchronized (mutex) {
      Map map = getMyLogSearchConditionMap();

      String newName = condition.getName();
      // The duplicate check runs first and is skipped when the name is unchanged, so an in-place
      // update is allowed; for example, renaming A to B fails when B exists, before A's existence
      // is even checked.
      if (!newName.equals(name) && sameNameConditionExists(newName)) {
        throw new LogSearchConditionException("Condition [" + newName
            + "] already exists.");
      }

      // Checked before anything is removed, so a missing old name changes nothing.
      LogSearchCondition oldCondition = getLogSearchConditionByName(name);
      if (oldCondition == null) {
        throw new LogSearchConditionException("Condition [" + name
            + "] does not exist.");
      }

      // Removing under the old key before putting under the new one leaves no stale entry after a
      // rename; when the names match, the put just replaces it.
      doRemoveLogSearchCondition(name);

      // Only modified is stamped; created is whatever the passed object carries, since the old
      // entry's created value is not copied over.
      condition.setModified(System.currentTimeMillis());
      map.put(newName, condition);

      storeMyLogSearchConditions();
    }
  }

  @Override
  public void removeLogSearchCondition(String name)
      throws Exception {
    Assert.notNullNorBlank(name, "name");

    synchronized (mutex) {
      // A name that is not present is ignored silently, but the file is still rewritten.
      doRemoveLogSearchCondition(name);

      storeMyLogSearchConditions();
    }
  }

  private Map getMyLogSearchConditionMap()
      throws Exception {
    // The session user picks which cached map is used, so one instance serves different users by
    // their session.
    String userName = context.getSession().getUserName();

    Map map = (Map) searchConditionMap.get(userName);
    // First access per user loads from the desktop file; if loading throws, nothing is cached and
    // the next call tries again.
    if (map == null) {
      map = loadMyLogSearchConditions();
      searchConditionMap.put(userName, map);
    }

    return map;
  }

  private boolean sameNameConditionExists(String name)
      throws Exception {
    Assert.notNullNorBlank(name, "name");

    Map map = getMyLogSearchConditionMap();

    // Same outcome as map.containsKey(name).
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      String aName = (String) it.next();

      if (name.equals(aName)) {
        return true;
      }
    }

    return false;
  }

  private LogSearchCondition getLogSearchConditionByName(String name)
      throws Exception {
    Assert.notNullNorBlank(name, "name");

    Map map = getMyLogSearchConditionMap();

    return (LogSearchCondition) map.get(name);
  }

  private void doRemoveLogSearchCondition(String name)
      throws Exception {
    Assert.notNullNorBlank(name, "name");

    Map map = getMyLogSearchConditionMap();
    if (map != null) {
      map.remove(name);
    }
  }

  private Map loadMyLogSearchConditions()
      throws Exception {
    String userName = context.getSession().getUserName();

    String dtDirName = DataSpiderSystem.getDesktopDirectory(userName);

    DSFile dir = null;
    // A missing desktop directory is created and an empty map returned without reading anything;
    // that empty map is then cached, and the file first appears on the next store.
    try {
      dir = fileManager.getFileFor(dtDirName);
    } catch (FileNotFoundException e) {
      Res.mgr().info(Res.DT_DIR_NOT_FOUND, dtDirName);
      fileManager.mkdir(dtDirName, true);
      return new HashMap();
    }

    // An existing non-directory at that path aborts the load with an exception.
    if (!dir.isDirectory()) {
      throw new FileIsNotDirectoryException(dir.getAbsolutePath());
    }

    Map map = new HashMap();

    String filePath = dir.getAbsolutePath() + FilePath.SEPARATOR
        + CONDITION_FILE_NAME;
    // No file yet means the user has no saved conditions, so the empty map is returned.
    if (!fileManager.exists(filePath)) {
      return map;
    }

    InputStream in = null;
    try {
      in = fileManager.getInputStream(filePath);

      Res.mgr().info(Res.CONDITION_FILE_LOAD_START, filePath);

      Document doc = XMLUtil.parseStream(in);
      Element root = doc.getDocumentElement();

      map = deserializeSearchConditions(root);

      Res.mgr().info(Res.CONDITION_FILE_LOAD_SUCCEEDED, filePath);
    } catch (Throwable t) {
      Res.mgr().warn(Res.CONDITION_FILE_LOAD_FAILED, filePath, t);
      if (t instanceof Exception) {
        throw (Exception) t;
      }
      throw (Error) t;
    } finally {
      if (in != null) {
        in.close();
      }
    }

    return map;
  }

  private void storeMyLogSearchConditions()
      throws Exception {
    // Serializes the user's entire cached map and overwrites conditions.xml; callers change the
    // map first and then call this.
    Map map = getMyLogSearchConditionMap();

    String userName = context.getSession().getUserName();
    String dtDirName = DataSpiderSystem.getDesktopDirectory(userName);

    Document doc = serializeSearchConditions(map);

    OutputStream out = null;
    try {
      // The target path is built from the desktop directory name, whereas load uses the resolved
      // directory's absolute path.
      out = fileManager.getOutputStream(new FilePath(new FilePath(dtDirName),
          CONDITION_FILE_NAME).getAbsolutePath());
      XMLUtil.print(out, doc);
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private Map deserializeSearchConditions(Element root)
      throws Exception {
    Map map = new HashMap();

    // getElementsByTagName matches condition elements at any depth below the root, in document
    // order; when two share a name, the later one wins in the map.
    NodeList conditionList = root.getElementsByTagName("condition");

    int length = conditionList.getLength();
    for (int i = 0; i < length; i++) {
      Element conditionElem = (Element) conditionList.item(i);

      // The name is read here for the key and again inside deserializeCondition; a missing name
      // element gives the empty-string key.
      Element nameElem = getElement(conditionElem, ELEM_NAME);
      String name = getElementValue(nameElem);

      map.put(name, deserializeCondition(conditionElem));
    }

    return map;
  }

  private LogSearchCondition deserializeCondition(Element conditionElem)
      throws Exception {
    Element nameElem = getElement(conditionElem, ELEM_NAME);
    String name = getElementValue(nameElem);

    LogSearchCondition condition = new LogSearchCondition(name);

    // Each sub-condition is optional: an absent element leaves that part of the condition unset.
    Element timeElem = getElement(conditionElem, ELEM_TIME_CONDITION);
    if (timeElem != null) {
      condition.setTimeCondition(deserializeTimeCondition(timeElem));
    }

    Element resultElem = getElement(conditionElem, ELEM_RESULT_CONDITION);
    if (resultElem != null) {
      condition.setResultCondition(deserializeResultCondition(resultElem));
    }

    Element executorElem = getElement(conditionElem, ELEM_EXECUTOR_CONDITION);
    if (executorElem != null) {
      condition.setExecutorCondition(deserializeExecutorCondition(executorElem));
    }

    Element scriptNameElem = getElement(conditionElem, ELEM_SCRIPT_NAME_CONDITION);
    if (scriptNameElem != null) {
      condition
          .setScriptNameCondition(deserializeScriptNameCondition(scriptNameElem));
    }

    Element executionIdElem = getElement(conditionElem, ELEM_EXECUTION_ID_CONDITION);
    if (executionIdElem != null) {
      condition
          .setExecutionIdCondition(deserializeExecutionIdCondition(executionIdElem));
    }

    // created and modified are required; a missing or empty element yields "" and Long.parseLong
    // throws, which fails the whole load.
    Element createdElem = getElement(conditionElem, ELEM_CREATED);
    String createdString = getElementValue(createdElem);
    condition.setCreated(Long.parseLong(createdString));

    Element modifiedElem = getElement(conditionElem, ELEM_MODIFIED);
    String modifiedString = getElementValue(modifiedElem);
    condition.setModified(Long.parseLong(modifiedString));

    return condition;
  }

  private TimeCondition deserializeTimeCondition(Element timeElem)
      throws Exception {
    Element typeElem = getElement(timeElem, ELEM_TYPE);
    int type = Integer.parseInt(getElementValue(typeElem));

    // For types other than the two handled cases, only the type is kept and no further elements
    // are read.
    TimeCondition timeCondition = new TimeCondition(type);

    switch (type) {
      // relative period: number and unit
      case 2:
        Element numberElem = getElement(timeElem, ELEM_NUMBER);
        Element unitElem = getElement(timeElem, ELEM_UNIT);
        timeCondition.setNumber(Integer.parseInt(getElementValue(numberElem)));
        timeCondition.setUnit(Integer.parseInt(getElementValue(unitElem)));
        break;
      // explicit date range: from and to
      case 4:
        Element fromElem = getElement(timeElem, ELEM_FROM);
        Element toElem = getElement(timeElem, ELEM_TO);
        timeCondition.setFromDate(parseDate(getElementValue(fromElem)));
        timeCondition.setToDate(parseDate(getElementValue(toElem)));
        break;
    }

    return timeCondition;
  }

  private Calendar parseDate(String value)
      throws Exception {
    // Parsed in the JVM default time zone, matching how format writes the value.
    Calendar calendar = Calendar.getInstance();

    calendar.setTime(format.parse(value));

    return calendar;
  }

  private ResultCondition deserializeResultCondition(Element resultElem) {
    // Expects a types child, which serializeResultCondition always writes even when the array is
    // empty.
    Element typesElem = getElement(resultElem, ELEM_TYPES);

    NodeList typeList = typesElem.getElementsByTagName(ELEM_TYPE);

    // Every type element under types is taken in document order; for example
    // <types><type>1</type><type>3</type></types> gives {1, 3}.
    int[] types = new int[typeList.getLength()];

    int length = typeList.getLength();
    for (int i = 0; i < length; i++) {
      Element typeElem = (Element) typeList.item(i);
      types[i] = Integer.parseInt(getElementValue(typeElem));
    }

    ResultCondition resultCondition = new ResultCondition(types);

    // Exit status is optional and is set only when the element is present, mirroring
    // isExitStatusSpecified on write.
    Element exitStatusElem = getElement(resultElem, ELEM_EXIT_STATUS);
    if (exitStatusElem != null) {
      resultCondition.setExitStatus(Integer.parseInt(getElementValue(exitStatusElem)));
    }

    return resultCondition;
  }

  private ExecutorCondition deserializeExecutorCondition(Element executorElem) {
    // Collects user elements at any depth under executorCondition; when there are none, the result
    // is an empty array.
    NodeList userList = executorElem.getElementsByTagName(ELEM_USER);

    List list = new ArrayList();

    int length = userList.getLength();
    for (int i = 0; i < length; i++) {
      Element userElem = (Element) userList.item(i);
      list.add(getElementValue(userElem));
    }

    String[] userNames = (String[]) list.toArray(new String[0]);

    return new ExecutorCondition(userNames);
  }

  private ScriptNameCondition deserializeScriptNameCondition(Element scriptNameElem) {
    // An absent or empty project or script comes back as an empty string, not null.
    Element projectElem = getElement(scriptNameElem, ELEM_PROJECT);
    String projectName = getElementValue(projectElem);

    Element scriptElem = getElement(scriptNameElem, ELEM_SCRIPT);
    String scriptName = getElementValue(scriptElem);

    return new ScriptNameCondition(projectName, scriptName);
  }

  private ExecutionIdCondition deserializeExecutionIdCondition(Element executionIdElem) {
    // The id is the text of the executionIdCondition element itself, not of a child element.
    String id = getElementValue(executionIdElem);

    return new ExecutionIdCondition(id);
  }

  private Document serializeSearchConditions(Map map)
      throws Exception {
    Document doc = XMLUtil.createDocument();

    // The root element is conditions, with one condition child per map entry in HashMap iteration
    // order.
    Element conditionsElem = XMLUtil.appendNewElement(doc, ELEM_CONDITIONS);

    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      String name = (String) it.next();

      LogSearchCondition condition = (LogSearchCondition) map.get(name);
      serializeCondition(conditionsElem, condition);
    }

    return doc;
  }

  /**
   * Children are written as name, sub-conditions, created, modified; the reader finds them by tag
   * name, so loading does not depend on this order.
   */
  private void serializeCondition(Element conditionsElem,
      LogSearchCondition condition) {
    Element conditionElem = XMLUtil.appendNewElement(conditionsElem,
        ELEM_CONDITION);

    XMLUtil.appendNewElement(conditionElem, ELEM_NAME, condition.getName());

    serializeTimeCondition(conditionElem, condition.getTimeCondition());

    serializeResultCondition(conditionElem, condition.getResultCondition());

    serializeExecutorCondition(conditionElem, condition.getExecutorCondition());

    serializeScriptNameCondition(conditionElem,
        condition.getScriptNameCondition());

    serializeExecutionIdCondition(conditionElem,
        condition.getExecutionIdCondition());

    XMLUtil.appendNewElement(conditionElem, ELEM_CREATED,
        String.valueOf(condition.getCreated()));

    XMLUtil.appendNewElement(conditionElem, ELEM_MODIFIED,
        String.valueOf(condition.getModified()));
  }

  private void serializeTimeCondition(Element conditionElem,
      TimeCondition timeCondition) {
    if (timeCondition == null) {
      return;
    }

    Element timeElem = XMLUtil.appendNewElement(conditionElem,
        ELEM_TIME_CONDITION);

    int type = timeCondition.getType();
    XMLUtil.appendNewElement(timeElem, ELEM_TYPE, String.valueOf(type));

    // Worked example: type 2 with number 3 and unit 1 produces
    // <type>2</type><number>3</number><unit>1</unit>; any type other than 2 or 4 writes only the
    // type element.
    switch (type) {
      // relative period: number and unit
      case 2:
        int number = timeCondition.getNumber();
        int unit = timeCondition.getUnit();

        XMLUtil.appendNewElement(timeElem, ELEM_NUMBER, String.valueOf(number));
        XMLUtil.appendNewElement(timeElem, ELEM_UNIT, String.valueOf(unit));
        break;
      // explicit date range: from and to
      case 4:
        Calendar fromDate = timeCondition.getFromDate();
        Calendar toDate = timeCondition.getToDate();

        // Dates are written through format, which drops milliseconds; fromDate and toDate must
        // both be non-null for this type.
        XMLUtil.appendNewElement(timeElem, ELEM_FROM,
            format.format(fromDate.getTime()));
        XMLUtil.appendNewElement(timeElem, ELEM_TO,
            format.format(toDate.getTime()));

        break;
    }
  }

  private void serializeResultCondition(Element conditionElem,
      ResultCondition resultCondition) {
    if (resultCondition == null) {
      return;
    }

    Element resultElem = XMLUtil.appendNewElement(conditionElem,
        ELEM_RESULT_CONDITION);

    Element typesElem = XMLUtil.appendNewElement(resultElem, ELEM_TYPES);

    int[] types = resultCondition.getTypes();

    int length = types.length;
    for (int i = 0; i < length; i++) {
      XMLUtil.appendNewElement(typesElem, ELEM_TYPE,
          String.valueOf(types[i]));
    }

    // exitStatus is written only when specified, so on load it stays unset otherwise.
    if (resultCondition.isExitStatusSpecified()) {
      int exitStatus = resultCondition.getExitStatus();
      XMLUtil.appendNewElement(resultElem, ELEM_EXIT_STATUS,
          String.valueOf(exitStatus));
    }
  }

  private void serializeExecutorCondition(Element conditionElem,
      ExecutorCondition executorCondition) {
    if (executorCondition == null) {
      return;
    }

    Element executorElem = XMLUtil.appendNewElement(conditionElem,
        ELEM_EXECUTOR_CONDITION);

    String[] userNames = executorCondition.getUserNames();

    int length = userNames.length;
    for (int i = 0; i < length; i++) {
      XMLUtil.appendNewElement(executorElem, ELEM_USER, userNames[i]);
    }
  }

  private void serializeScriptNameCondition(Element conditionElem,
      ScriptNameCondition scriptNameCondition) {
    if (scriptNameCondition == null) {
      return;
    }

    Element scriptNameElem = XMLUtil.appendNewElement(conditionElem,
        ELEM_SCRIPT_NAME_CONDITION);

    String project = scriptNameCondition.getProjectName();
    // Null names are written as empty strings, so after a reload they come back as "" rather than
    // null.
    if (project == null) {
      project = "";
    }
    XMLUtil.appendNewElement(scriptNameElem, ELEM_PROJECT, project);

    String script = scriptNameCondition.getScriptName();
    if (script == null) {
      script = "";
    }
    XMLUtil.appendNewElement(scriptNameElem, ELEM_SCRIPT, script);
  }

  private void serializeExecutionIdCondition(Element conditionElem,
      ExecutionIdCondition executionIdCondition) {
    if (executionIdCondition == null) {
      return;
    }

    XMLUtil.appendNewElement(conditionElem, ELEM_EXECUTION_ID_CONDITION,
        executionIdCondition.getId());
  }

  /**
   * Searches only direct children and returns the first element with the given tag name, or null;
   * a deeper element with the same name is not found here.
   */
  private static Element getElement(Element parent, String name) {
    Node child = null;
    for (child = parent.getFirstChild(); child != null; child = child
        .getNextSibling()) {
      if ((child instanceof Element) && name.equals(child.getNodeName())) {
        return (Element) child;
      }
    }

    return null;
  }

  private static String getElementValue(Element element) {
    // Returns the first child's node value, or "" when the element is null or has no children; per
    // DOM, getNodeValue returns null when the first child is an element rather than text.
    if (element != null && element.getFirstChild() != null) {
      return element.getFirstChild().getNodeValue();
    } else {
      return "";
    }
  }
}
