/*
 * Resolves the character encoding names used when sending and receiving mail. Eight fixed
 * encodings each pair a key with a display string. A send list holds seven of them, and the
 * receive list adds the JIS auto-detect entry. getEncoding and getReceiveEncoding map a configured
 * value to a name by trying, in order: the default for empty input, an exact key match, a table of
 * older stored values, and finally whether the JVM accepts the name itself.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class MailEncoding {

    public static final MailEncoding JIS = new ISO2022JP();

    public static final MailEncoding SHIFT_JIS = new SHIFT_JIS();

    public static final MailEncoding EUC_JP = new EUC_JP();

    public static final MailEncoding USASCII = new USASCII();

    public static final MailEncoding JIS_AUTO_DETECT = new JIS_AUTO_DETECT();

    public static final MailEncoding ISO8859_1 = new ISO8859_1();

    public static final MailEncoding UTF_8 = new UTF_8();

    public static final MailEncoding EUC_KR = new EUC_KR();

    /**
     * Empty buffer used only to ask the JVM whether a charset name is accepted; the decoded result
     * is discarded.
     */
    private static final byte[] data = new byte[]{};

    /**
     * Send-side list. JIS_AUTO_DETECT is left out, so its key is matched as a known key only on
     * the receive side.
     */
    private static final List<MailEncoding> ENCODING_LIST = new ArrayList<MailEncoding>();
    static {
        try {
            ENCODING_LIST.add(JIS);
            ENCODING_LIST.add(SHIFT_JIS);
            ENCODING_LIST.add(EUC_JP);
            ENCODING_LIST.add(USASCII);
            ENCODING_LIST.add(ISO8859_1);
            ENCODING_LIST.add(UTF_8);
            ENCODING_LIST.add(EUC_KR);
        } catch (Throwable e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Declared after ENCODING_LIST, so its static block runs later and can copy the already-filled
     * list before appending the auto-detect entry.
     */
    private static final List<MailEncoding> RECEIVE_ENCODING_LIST = new ArrayList<MailEncoding>();
    static {
        try {
            RECEIVE_ENCODING_LIST.addAll(ENCODING_LIST);
            RECEIVE_ENCODING_LIST.add(JIS_AUTO_DETECT);
        } catch (Throwable e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Private, so only the nested classes can extend it and the set of encodings stays fixed.
     */
    private MailEncoding() {
    }

    public abstract String getKey();

    public abstract String getDisplayString();

    /**
     * Example: null or empty gives UTF-8. "Shift_JIS" matches a key and is returned as is. "ISO
     * 8859-1" is not a key but is found in oldEncodingMap and becomes "ISO8859_1". "UTF-16"
     * matches neither, but the JVM accepts it, so it is returned unchanged. A name the JVM rejects
     * raises UnsupportedEncodingException with a localized message.
     */
    public static String getEncoding(String value)
            throws UnsupportedEncodingException {
        if (value == null || value.equals("")) { //$NON-NLS-1$
            return getDefaultSendEncode();
        }
        for (MailEncoding encoding : ENCODING_LIST) {
            if (encoding.getKey().equals(value)) {
                return encoding.getKey();
            }
        }

        // old configuration?
        for (int i = 0; i < oldEncodingMap.length; i++) {
            // Older stored values are mostly display labels, so a value saved as a label is
            // translated back to its key. The US-ASCII row returns "US-ASCII", not the list key
            // "us-ascii".
            if (oldEncodingMap[i][0].equals(value)) {
                return oldEncodingMap[i][1];
            }
        }

        if (!isSupportedEncoding(value)) {
            throw new UnsupportedEncodingException(Messages.getString(
                    "MailEncoding.ENCODING_NOT_SUPPORT", //$NON-NLS-1$
                    new String[] { value }));
        }
        return value;
    }

    /**
     * Follows the same steps as getEncoding, but over the receive list and oldReceiveEncodingMap.
     * Empty input gives ISO-2022-JP, and "JISAutoDetect" is returned here as a known key.
     */
    public static String getReceiveEncoding(String value)
            throws UnsupportedEncodingException {
        if (value == null || value.equals("")) { //$NON-NLS-1$
            return getDefaultReceiveEncode();
        }
        for (MailEncoding encoding : RECEIVE_ENCODING_LIST) {
            if (encoding.getKey().equals(value)) {
                return encoding.getKey();
            }
        }

        // old configuration?
        for (int i = 0; i < oldReceiveEncodingMap.length; i++) {
            if (oldReceiveEncodingMap[i][0].equals(value)) {
                return oldReceiveEncodingMap[i][1];
            }
        }

        if (!isSupportedEncoding(value)) {
            throw new UnsupportedEncodingException(Messages.getString(
                    "MailEncoding.ENCODING_NOT_SUPPORT", //$NON-NLS-1$
                    new String[] { value }));
        }
        return value;
    }

    /**
     * Returns false for null and for any name that makes the String constructor throw
     * UnsupportedEncodingException.
     */
    private static boolean isSupportedEncoding(String value) {
        if (value == null) return false;
        try {
            new String(data, value);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        return true;
    }

    private static class ISO2022JP extends MailEncoding {

        @Override
        public String getDisplayString() {
            return Messages.getString("encode.japanese.jis"); //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "ISO-2022-JP"; //$NON-NLS-1$
        }
    }

    private static class SHIFT_JIS extends MailEncoding {

        @Override
        public String getDisplayString() {
            return Messages.getString("encode.japanese.shift.jis"); //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "Shift_JIS"; //$NON-NLS-1$
        }
    }

    private static class EUC_JP extends MailEncoding {

        @Override
        public String getDisplayString() {
            return Messages.getString("encode.japanese.euc"); //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "EUC_JP"; //$NON-NLS-1$
        }
    }

    private static class USASCII extends MailEncoding {

        @Override
        public String getDisplayString() {
            return "US-ASCII"; //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "us-ascii"; //$NON-NLS-1$
        }
    }

    private static class JIS_AUTO_DETECT extends MailEncoding {

        @Override
        public String getDisplayString() {
            return Messages.getString("encode.japanese.autodetect"); //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "JISAutoDetect"; //$NON-NLS-1$
        }
    }

    private static class ISO8859_1 extends MailEncoding {

        @Override
        public String getDisplayString() {
            return "ISO 8859-1"; //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "ISO8859_1"; //$NON-NLS-1$
        }
    }

    private static class UTF_8 extends MailEncoding {

        @Override
        public String getDisplayString() {
            return "UTF-8"; //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "UTF-8"; //$NON-NLS-1$
        }
    }

    private static class EUC_KR extends MailEncoding {

        @Override
        public String getDisplayString() {
            return "EUC-KR"; //$NON-NLS-1$
        }

        @Override
        public String getKey() {
            return "EUC-KR"; //$NON-NLS-1$
        }
    }

    /**
     * Both 1522 variants return ISO-2022-JP. The plain send default is UTF-8 and the plain receive
     * default is ISO-2022-JP.
     */
    public static String getDefaultSendEncode1522() {
        return JIS.getKey();
    }

    public static String getDefaultSendEncode() {
        return UTF_8.getKey();
    }

    public static String getDefaultReceiveEncode() {
        return JIS.getKey();
    }

    public static String getDefaultReceiveEncode1522() {
        return JIS.getKey();
    }

    /**
     * Maps older stored values, mostly localized display labels, to current keys. It is declared
     * after the constants it reads, so each getKey call runs on an instance that already exists.
     */
    private static final String[][] oldEncodingMap = new String[][] {
            { Messages.getString("encode.japanese.jis"), JIS.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.japanese.shift.jis"),
                    SHIFT_JIS.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.japanese.euc"), EUC_JP.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.us.ascii"), "US-ASCII" }, //$NON-NLS-1$
            { "ISO 8859-1", ISO8859_1.getKey() }, //$NON-NLS-1$
            { "UTF-8", UTF_8.getKey() }, //$NON-NLS-1$
            { "EUC-KR", EUC_KR.getKey() }, //$NON-NLS-1$
    };

    /**
     * Same mapping for receiving, with the auto-detect label first so that it resolves to
     * JISAutoDetect.
     */
    private static final String[][] oldReceiveEncodingMap = new String[][] {
            { Messages.getString("encode.japanese.autodetect"), JIS_AUTO_DETECT.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.japanese.jis"), JIS.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.japanese.shift.jis"), SHIFT_JIS.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.japanese.euc"), EUC_JP.getKey() }, //$NON-NLS-1$
            { Messages.getString("encode.us.ascii"), "US-ASCII" }, //$NON-NLS-1$
            { "ISO 8859-1", ISO8859_1.getKey() }, //$NON-NLS-1$
            { "UTF-8", UTF_8.getKey() }, //$NON-NLS-1$
            { "EUC-KR", EUC_KR.getKey() }, //$NON-NLS-1$
    };
}
