package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileNameRegExUtil {

  private static final String[] WILDCARD = { "*", "?" };

  /**
   * @param pattern file name pattern
   * @return true if the name pattern contains wild-card
   */
  public static boolean hasWildcard(String pattern) {

    Assert.notNull(pattern, "pattern");

    for (String wildCardCharacter : WILDCARD) {
      if (pattern.contains(wildCardCharacter)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param fileNames candidate file names
   * @param pattern file name which may refer multiple file names
   * @return the matching file names, or the pattern itself if it has no wild-card
   */
  public static String[] extractMatchedFileName(String[] fileNames, String pattern) {

    Assert.notNull(fileNames, "fileNames");
    Assert.notNull(pattern, "pattern");

    // Without a wildcard the pattern is returned as is, even if no candidate has that name.
    if (!hasWildcard(pattern)) {
      return new String[] { pattern };
    }

    pattern = convertDSRegEx2RegEx(pattern);

    // matches() requires the whole name to match. For example, "*.csv" becomes ".*\.csv", which
    // matches "a.csv" but not "a.csvx".
    Pattern p = Pattern.compile(pattern + "$");

    ArrayList<String> matchedFileNameList = new ArrayList<>();

    for (String fileName : fileNames) {
      Matcher m = p.matcher(fileName);
      if (m.matches()) {
        matchedFileNameList.add(fileName);
      }
    }

    return matchedFileNameList.toArray(new String[matchedFileNameList.size()]);
  }

  public static String convertDSRegEx2RegEx(String dsRegExPattern) {
    String regExPattern = dsRegExPattern.replaceAll("([\\\\.\\[\\]{}()+^$|])", "\\\\$1"); // escape regex metacharacters other than * and ? first
    regExPattern = regExPattern.replaceAll("\\*", ".*"); // replace * into .*
    // "?" becomes ".?", which matches zero or one character. So "a?.txt" matches both "a.txt" and
    // "ab.txt".
    regExPattern = regExPattern.replaceAll("\\?", ".?"); // replace ? into .?
    return regExPattern;
  }
}
