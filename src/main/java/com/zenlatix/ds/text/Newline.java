/*
 * Fixed set of line-break constants, each pairing a display name with the characters it stands
 * for. The constructor is private, so only the instances declared here exist and they can be
 * compared by identity. getNewline maps a display name back to a constant, while toString and
 * getBytes give the break itself for writing.
 */
package com.zenlatix.ds.text;

import com.zenlatix.ds.common.fw.Assert;

/**
 * 改行コードを表す定数を提供します。
 */
public class Newline
{
    private final String name;
    private final String value;
    
    /** OS指定にもとづく改行コードです。 */
    public static final Newline AUTO =
            new Newline("AUTO", System.getProperty("line.separator"));
    /** 改行コードとしてCRを使用します。 */
    public static final Newline CR =
            new Newline("CR", "\r");
    /** 改行コードとしてLFを使用します。 */
    public static final Newline LF =
            new Newline("LF", "\n");
    /** 改行コードとしてCRLFを使用します。 */
    public static final Newline CRLF =
            new Newline("CR+LF", "\r\n");
    /** 改行コードなしを表します。 */
    public static final Newline NONE =
            new Newline("NONE", "");

    /** 改行コードの規定値です。 */
    public static final Newline EOL = LF;


    /**
     * この改行コードの表示用文字列を返します。
     * @return 表示用文字列
     */
    public String getDisplayName()
    {
        return name;
    }


    /**
     * この改行コードを表す文字列を返します。
     * @return 改行コードを表す文字列
     */
    public String toString()
    {
        // Returns the break characters, not the name, so string concatenation inserts the actual
        // line break; NONE gives an empty string.
        return value;
    }


    /**
     * 表示文字列にもとづいて対応する改行コードを返します。
     * @param dispName 表示用文字列
     * @return 対応する改行コード。該当しない場合はnull
     */
    public static Newline getNewline(String dispName)
    {
        Assert.notNull(dispName, "display name");
        // Prefix matching makes order matter: CR+LF is tested before CR because it starts with CR,
        // so CR+LF yields CRLF and plain CR yields CR. Only NONE needs an exact match, and any
        // other name gives null.
        if (dispName.startsWith(AUTO.getDisplayName())) {  // OS指定
            return AUTO;
        } else if (dispName.startsWith(CRLF.getDisplayName())) {
            return CRLF;
        } else if (dispName.startsWith(CR.getDisplayName())) {
            return CR;
        } else if (dispName.startsWith(LF.getDisplayName())) {
            return LF;
        } else if (dispName.equals(NONE.getDisplayName())) {
            return NONE;
        }
        return null;
    }


    /**
     * 改行コードをバイト配列で返します。
     * @return バイト配列の改行コード
     */
    public byte[] getBytes()
    {
        // Encodes with the platform default charset.
        return value.getBytes();
    }


    private Newline(String name, String value)
    {
        Assert.notNull(name, "name");
        Assert.notNull(value, "value");
        this.name = name;
        this.value = value;
    }
}
