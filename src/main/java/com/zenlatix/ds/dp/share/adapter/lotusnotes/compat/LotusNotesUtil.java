/*
 * Gathers static string helpers for the Notes adapter. They convert database display names to file
 * paths, escape quotes for Notes string literals, read a parent UNID, replace tildes, pick a view
 * name from a delimited list and build attachment file names. getFilePath and getDisplayName read
 * the same four separator messages, so getFilePath can pull the path back out of a name built from
 * them.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.Resource;
import com.zenlatix.notes.UNID;

import java.util.StringTokenizer;

class LotusNotesUtil {

    static String getFilePath(String dbDispName) throws DataSpiderNotesException {
        Assert.notNull(dbDispName, "dbDispName");

        String startSep = Messages.getString("database.title.start.char");
        String midSep =
                Messages.getString("database.title.end.char")
                        + Messages.getString("database.filename.start.char");
        String endSep = Messages.getString("database.filename.end.char");

        // Conversion needs all three conditions: the name starts with the title-start text,
        // contains the title-end plus filename-start text, and ends with the filename-end text.
        // Otherwise the input is returned as given, so a bare path passes through.
        if (dbDispName.startsWith(startSep)
                && dbDispName.lastIndexOf(midSep) != -1
                && dbDispName.endsWith(endSep)) {
            // The path is taken after the last occurrence of the middle separator, so a title
            // containing that separator does not cut the path short; for S+title+M+path+E the
            // result is path.
            return dbDispName.substring(dbDispName.lastIndexOf(midSep)
                    + midSep.length(), dbDispName.length()
                    - endSep.length());
        }
        return dbDispName;
    }

    static String getDisplayName(String title, String filePath) {
        Assert.notNull(title, "title");
        Assert.notNull(filePath, "filePath");

        // Fills the database.display.name message with the four separator strings followed by the
        // title and the path.
        return Messages.getString("database.display.name", Messages.getString(
            "database.title.start.char"),
            Messages.getString("database.title.end.char"),
            Messages.getString("database.filename.start.char"),
            Messages.getString("database.filename.end.char"), title,
            filePath);
    }

    static String escapeNotesStringLiteral(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each single quote gets a backslash in front of it and every other character is
            // copied, so it's becomes it\'s.
            if (c == '\'') {
                sb.append('\\');
            }
            sb.append(c);
        }

        return sb.toString();
    }

    static UNID getParentUNID(Document doc, String strUnid)
            throws Exception {
        Assert.notNull(doc, "doc");

        try {
            // The first entry of the $REF item is taken as the parent; an empty item or a
            // NotesException yields null.
            UNID[] unid = doc.getItemAsUNIDArray("$REF");
            if (unid.length < 1) {
                return null;
            }

            return unid[0];
        } catch (NotesException e) {
            return null;
        }
    }

    /**
     * 「~」を「_」に変換するメソッド。
     * 
     * @param sb
     * @return String
     */
    static String replaceChilda(StringBuffer sb) {
        Assert.notNull(sb, "StringBuffer");
        String[][] convertTable = new String[][] { new String[] { "~", "_" }, };
        // Replaces tildes one at a time from the left until none remain, so a~b~c becomes a_b_c;
        // the passed buffer is changed in place as well as returned as a String.
        while (sb.indexOf(convertTable[0][0]) >= 0) {
            int idx = sb.indexOf(convertTable[0][0]);
            if (idx >= 0) {
                sb = sb.replace(idx, idx + 1, convertTable[0][1]);
            }
        }
        return sb.toString();
    }

    /**
     * 区切り文字で分割したビュー名のうち、「(」で始まり「)」で終わらない最初のものを返す。
     * 該当するものがないときは最後のものを返す。
     * 
     * @param viewName
     *            　delimiter
     * @return tempViewName String
     */
    static String nameTokenizer(String viewName, String delimiter) {

        Assert.notNull(viewName, "viewName");
        Assert.notNull(delimiter, "delimiter");

        // Delimiters are not returned as tokens; a token wrapped in parentheses on both sides is
        // skipped, and the first other token ends the loop.
        StringTokenizer st = new StringTokenizer(viewName, delimiter, false);
        String tempViewName = "";
        while (st.hasMoreTokens()) {
            tempViewName = st.nextToken();

            if (tempViewName.startsWith("(") && tempViewName.endsWith(")")) {
                continue;
            } else {
                break;
            }
        }

        // With no tokens the result is empty, and if every token is parenthesized the last one is
        // returned; for "(Hidden)|Main" with delimiter "|" the result is "Main".
        return tempViewName.trim();
    }

    /**
     * 添付ファイル ファイル名を作成します．<br>
     * 
     * @param resource
     */
    static String createAttachmentFileName(Resource resource) {
        StringBuilder sb = new StringBuilder();
        String filename;
        // 種別1・2の画像リソースはリソース名にbmp拡張子を付ける
        if (resource.type == 2 || resource.type == 1) {
            sb.append(resource.resourcename);
            sb.append(".bmp");
        } else {
            String name = resource.name;

            String nameOrg = resource.nameOrg;

            if (!name.equals(nameOrg)) {
                name = name + nameOrg;
            }
            sb.append(name);

        }
        filename = sb.toString();

        char replacement = '_';
        // The assembled name goes through FilePath.repalceValidFileName with an underscore as the
        // replacement character.
        return FilePath.repalceValidFileName(filename, replacement);
    }
}
