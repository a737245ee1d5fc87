package com.zenlatix.ds.trigger.spi;

import com.zenlatix.ds.common.trigger.Task;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Port Trigger / Classic Trigger 모듈 개발에 사용할 수 있는 일부 유틸리티 기능이 보관된 클래스.<br>
 * 
 *
 */
public class TriggerUtil {
	public static final String DEFAULT_INDEX_START_STR = "(";
	public static final String DEFAULT_INDEX_END_STR = ")";
	
	private static final String indexStartStr = DEFAULT_INDEX_START_STR;
	private static final String indexEndStr = DEFAULT_INDEX_END_STR;
	/**
	 * DOM 트리 구조에서 parent 노드 바로 아래에 있는 한단계 노드를 search 해오는 메소드.
	 * 바로 하부 Depth의 노드만 가져온다.
	 * 
	 * @param parent 검색할 parent 노드.
	 * @param name String tag name
	 * @return Node 검색된 Node 객체 또는 null
	 */
	public static Node searchNode(Node parent, String name) {
		Node child = null;
		// Only direct children are examined, and the first match wins. When nothing matches, the
		// loop ends with child null, so null is returned.
		for (child = parent.getFirstChild();child != null;child = child.getNextSibling()) {
			if (name.equals(child.getNodeName())) {
				return child;
			}
		}
		return child;
	}

	public static String getNodeValue(Node target) {
		if (target == null) {
			return "";
		}
		
		String value = "";
		// Only the first text child is read. The text "null" maps to null, and no text child gives
		// an empty string.
		Node ch = target.getFirstChild();
		while (ch != null) {
			if (ch.getNodeType() == Node.TEXT_NODE) {
				value = ch.getNodeValue();
				if (value.equals("null")) {
					return null;
				}
				else {
					return value;
				}
			}
			ch = ch.getNextSibling();
		}
		return value;
	}
	
	/**
	 * As getNodeValue, but the text "null" gives "" instead of null.
	 */
	public static String getNodeValueReplaceNull(Node target) {
		String value = getNodeValue(target);
		return value == null ? "" : value;
	}

	/**
	 * 주어진 Task들의 trigger 이름과 겹치지 않는 다음 이름을 리턴한다.
	 * 예) trigger1(1) --> trigger1(2)
	 *     
	 * @param tasks 기존 Task 목록
	 * @param orgName 원래 이름
	 * @return 중복되지 않는 이름
	 */
	public static String newName(Task[] tasks, String orgName) {
		Set nameDB = nameDB(tasks);
		return _newName(nameDB, orgName);
	}
	
	public static String newName(String[] names, String orgName) {
		Set<String> nameDB = new HashSet<String>();
		for (String name : names) {
			nameDB.add(name);
		}
		return _newName(nameDB, orgName);
	}
	
    private static String _newName(Set nameDB, String orgName) {
        if (nameDB.contains(orgName) == false) {
            return orgName;
        }
        
        short index = 1;
        String nameBody = "";        
        
        // A trailing positive "(n)" is stripped, so numbering restarts on the bare body. For
        // example, "trigger1(1)" with "trigger1(1)" already in use yields "trigger1(2)".
        if (hasIndex(orgName)) {
            nameBody = orgName.substring(0, orgName.lastIndexOf(indexStartStr));
        } else {
            nameBody = orgName;
        }
        
        while (true) {
            if (nameDB.contains(orgName)) {
                // Candidates run body(1), body(2), and so on until one is not in nameDB.
                short newIndex = (short) (index + 1);
                // on short overflow, append the current index to the body and restart numbering
                if (newIndex <= 0 || newIndex > Short.MAX_VALUE) {
                    nameBody = nameBody + indexStartStr + index + indexEndStr;
                    index = 1;
                    newIndex = 1;
                }
                orgName  = nameBody + indexStartStr + index + indexEndStr;
                index = newIndex;
            } else {
                break;
            }
        }
        return orgName;
    }
	
	private static boolean hasIndex(String name) {
		// This is true only for names ending in "(n)" where n is a positive short, such as "a(3)".
		// "a(0)", "a(x)", "a(3)b" and "a(40000)" all give false.
		if (name.indexOf(indexStartStr) > -1 && name.indexOf(indexEndStr) > -1) {
			if (name.lastIndexOf(indexStartStr) >= name.lastIndexOf(indexEndStr)) return false;
			if (name.lastIndexOf(indexEndStr) + indexEndStr.length() != name.length()) return false;
		} else {
			return false;
		}
		
		String numberCheckStr = name.substring(name.lastIndexOf(indexStartStr) + indexStartStr.length(), name.lastIndexOf(indexEndStr));
		try {
			short index = Short.parseShort(numberCheckStr);
			if (index > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static Set nameDB(Task[] tasks) {
		Set<String> nameSet = new HashSet<String>();
		int i=0;
		for (i = 0; i < tasks.length; i++) {
			nameSet.add(tasks[i].getTrigger().getTriggerName());
		}
		return nameSet;
	}
	
}
