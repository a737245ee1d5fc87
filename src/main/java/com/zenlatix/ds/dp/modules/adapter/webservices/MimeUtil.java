/*
 * Builds and parses MIME header parameter values: it percent-encodes Content-Location URIs, builds
 * a Content-Disposition "attachment" value whose filename is a plain token, an extended
 * charset'lang'encoded value, or numbered continuations when it would pass 78 characters, and
 * reads file names back from Content-Disposition and Content-Type. Encoding and decoding both go
 * through the shared urlEncode and urlDecode helpers. Parsing first cuts a header into parameters
 * with split, then each decoder scans those parameters in order. Name decoding also guesses the
 * charset through decodeAutoDetect, whose Japanese heuristics are switched on by
 * WebServiceAdapterProperties.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeUtility;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;

/**
 * Helper class for MIME operations.
 */
class MimeUtil {

    static final String MIME_Content_Disposition = "Content-Disposition";
    static final String MIME_Content_Type = "Content-Type";

    private static final String ATTACHMENT = "attachment";
    private static final String FILENAME = "filename";
    private static final String NAME = "name";

    /**
     * CRLF followed by a space folds the header, so the next segment continues the same field on a
     * new line.
     */
    private static final String LINESEP = "\r\n ";
    private static final char SP = ' ';
    private static final char SEMI = ';';
    private static final char ASTA = '*';
    private static final char EQ = '=';
    private static final char DOUBLE = '"';
    private static final char SINGLE = '\'';
    private static final char ESC5C = '\\';
    /**
     * ISO-2022-JP text switches character sets with escape sequences that begin with this
     * character, which decodeAutoDetect uses to recognise it.
     */
    private static final char ESC1B = '\u001b';

    /**
     * Each decision below counts its segment's length plus any separators or trailing semicolon
     * against this limit.
     */
    private static final int MIME_LINE_LENGTH_LIMITS = 78;

    // Content-Location

    static String encodeContentLocation(String uri) {
        // URLCodec turns spaces into '+' and percent-encodes the UTF-8 bytes of every unsafe
        // character, so "a b" becomes "a+b".
        return urlEncode(uri, StandardCharsets.UTF_8);
    }

    static String decodeContentLocation(String encodedUri) {
        return urlDecode(encodedUri, StandardCharsets.UTF_8);
    }

    // Content-Disposition

    /**
     * Builds a Content-Disposition value of type "attachment" carrying the
     * given file name, encoded and split into continuations as in RFC 2231
     * where needed.
     */
    static String encodeFileNameToContentDisposition(String fileName) {
        // The language tag comes from the JVM's user.language property, and the charset is always
        // UTF-8.
        return encodeFileNameToContentDisposition(fileName, StandardCharsets.UTF_8, System
                .getProperty("user.language"));
    }

    private static String encodeFileNameToContentDisposition(String fileName,
            Charset charset, String lang) {
        StringBuilder disp = new StringBuilder().append(ATTACHMENT);
        // line is started with filename.

        StringBuilder line = new StringBuilder();
        // An empty name also passes, because allMatch on an empty stream is true, which gives
        // "filename=".
        if (fileName.codePoints().allMatch(c -> {
            return isToken(c);
        })) {
            // Every character of the file name can be part of a "token".
            line.append(FILENAME).append(EQ).append(fileName);
        } else {
            // filename*=_charset_'_lang_'encloded-filename
            line.append(FILENAME).append(ASTA).append(EQ)
                    .append(charset.name()).append(SINGLE).append(lang)
                    .append(SINGLE).append(
                            urlEncode(fileName, charset))
                    .toString();
        }
        // The 2 counts "; ", and "attachment" is 10 characters, so a "filename=..." line of up to
        // 66 characters stays on one line.
        if (disp.length() + 2 + line.length() <= MIME_LINE_LENGTH_LIMITS) {
            // "attachment" and filename fit within 78 characters
            return disp.append(SEMI).append(SP).append(line).toString();
        }
        if (line.length() <= MIME_LINE_LENGTH_LIMITS) {
            // the line breaks after "attachment", before "filename"
            return disp.append(SEMI).append(LINESEP).append(line).toString();
        }

        // Tells whether the previous segment was an extended one. Only the first extended segment
        // after a token segment (or at the start) carries the charset'lang' prefix, so the length
        // checks below drop that prefix for later segments.
        boolean isExtendedOther = false;

        // Longer than 78 characters: split the file name into numbered
        // parameter continuations.
        int i = 0;
        // Indexes count chars, and i is the continuation number n written as filename*n.
        int index = 0;

        int length = fileName.length();

        // end of the part of fileName written on the current line
        int endIndex;

        while (index < length) {
            disp.append(SEMI).append(LINESEP);
            // Candidate exclusive end. The loops below widen it one char at a time and leave it
            // one past the last end that was accepted.
            endIndex = index + 1;

            // 1. Whether it is other than ascii symbol which can be "token"
            if (!isToken(fileName.codePointAt(index))) {
                // If the character string in the territory is usable
                // within filename*n*=_charset_'_lang_'encloded-filename,
                // it is added.
                String encodedFileNamePart = null;
                // Grows the run of non-token chars while "filename*n*=" plus the optional prefix,
                // the encoded text and a trailing ';' fit in 78. With UTF-8, lang "en" and n=0 the
                // overhead is 22, so at most 56 encoded chars fit. That is six 3-byte characters
                // at 9 chars each, since a seventh would make 63.
                while (endIndex <= length
                        && !isToken(fileName.codePointAt(endIndex - 1))) {
                    String nextEncodedFileNamePart = urlEncode(
                            fileName.substring(index, endIndex),
                            charset);

                    if (!isExtendedOther && (FILENAME.length() + 1
                            + String.valueOf(i).length() + 2
                            + charset.name().length() + 1 + lang.length() + 1
                            + nextEncodedFileNamePart.length() + 1) > MIME_LINE_LENGTH_LIMITS
                            || isExtendedOther && FILENAME.length() + 1
                                    + String.valueOf(i).length() + 2
                                    + nextEncodedFileNamePart.length()
                                    + 1 > MIME_LINE_LENGTH_LIMITS) {
                        break;
                    }
                    encodedFileNamePart = nextEncodedFileNamePart;
                    endIndex++;
                }

                // Steps back to the last accepted end. If not even one char fitted, it still takes
                // one char so the outer loop always advances, and that segment may then pass the
                // limit.
                if (--endIndex <= index) {
                    endIndex++;
                }

                // filename*n*=_charset_'_lang_'encloded-filename part
                disp.append(FILENAME).append(ASTA)
                        .append(i).append(ASTA).append(EQ);

                if (!isExtendedOther) {
                    // The first line of filename*n* must be in this type
                    isExtendedOther = true;
                    disp.append(charset.name()).append(SINGLE).append(lang)
                            .append(SINGLE);
                }

                // A null part means the single forced char was never encoded inside the loop, so
                // it is encoded here.
                if (encodedFileNamePart != null) {
                    disp.append(encodedFileNamePart);
                } else {
                    disp.append(urlEncode(
                            fileName.substring(index, endIndex),
                            charset));
                }
            } else { // filename*n=token-part
                // A token segment ends the extended run, so the next extended segment writes the
                // charset'lang' prefix again.
                isExtendedOther = false;
                // Whether there are characters which can be placed in the
                // same line besides the current one.
                while (endIndex <= length
                        && isToken(fileName.codePointAt(endIndex - 1))
                        && FILENAME.length() + 1
                                + String.valueOf(i).length() + 1
                                + (endIndex
                                        - index)
                                + 1 <= MIME_LINE_LENGTH_LIMITS) {
                    endIndex++;
                }
                if (--endIndex <= index) {
                    endIndex++;
                }
                disp.append(FILENAME)
                        .append(ASTA).append(i).append(EQ)
                        .append(fileName.substring(index, endIndex));
            }
            // Every segment is written after ";\r\n ", so the result has no trailing semicolon.
            index = endIndex;
            i++;
        }
        return disp.toString();
    }

    private static boolean isToken(int c) {
        // Only printable ASCII from 0x21 to 0x7E counts, so space, controls, non-ASCII and the
        // tspecials below all force the extended form.
        return c > 0x20 && c < 0x7F
                && !isTSpecials(c);
    }

    private static boolean isTSpecials(int c) {
        return "()<>@,;:\\\"/[]?=".codePoints()
                .anyMatch(i -> i == c);
    }

    static String decodeFileNameFromContentDisposition(
            String contentDisposition) {
        // @formatter:off
        // Content-Disposition: form-data; name="file"; filename="001_JQueryParser.java"
        // @formatter:on
        if (contentDisposition == null) {
            // A missing header gives null, the same as a header without a filename.
            return null;
        }
        return decodeRFC2231ExtendedParameters(contentDisposition, FILENAME);
    }

    private static String decodeRFC2231ExtendedParameters(String field,
            String name) {
        // If pieces of the adopted filename which is sent in several pieces in
        // one parameter or the fragments are found according to
        // filename*0*=/filename*1*=, they are put together.
        RFC2231StringBuilder builder = new RFC2231StringBuilder();
        for (String param : split(field)) {
            // When the name is absent, indexOf gives -1 and this becomes name.length()-1, which
            // the next test rejects. At least two chars must follow the name, such as "=" and a
            // value.
            int filenameIndex = param.indexOf(name) + name.length();
            if (filenameIndex < name.length() || param.length() < filenameIndex
                    + 2) {
                continue;
            }
            char c0 = param.charAt(filenameIndex);
            // A plain "filename=" parameter is returned at once, dequoted, and any parameters
            // after it are ignored.
            if (c0 == EQ) {
                String value = param.substring(filenameIndex + 1);
                return dequote(value);
            } else if (c0 == ASTA) {
                int eqIndex = param.indexOf(EQ, filenameIndex);
                if (eqIndex < 0) {
                    continue;
                }
                // The split limit of 3 keeps any further apostrophes inside the encoded part.
                // Charset.forName throws for an unknown or illegal charset name.
                if (eqIndex == filenameIndex + 1) {
                    // filename*=charset'lang'encoded-filename
                    String[] values = param.substring(eqIndex + 1)
                            .split(String
                                    .valueOf(SINGLE), 3);
                    if (values.length != 3) {
                        // Without both apostrophes, the raw value after '=' is returned undecoded.
                        return param.substring(eqIndex + 1);
                    }
                    return urlDecode(values[2], Charset.forName(values[0]));
                } else if (param.charAt(eqIndex - 1) == ASTA) {
                    // filename*n*=part
                    String value = param.substring(eqIndex + 1);
                    // A segment with its own charset'lang' prefix flushes the pending run and
                    // starts decoding with that charset. A segment without one is appended to the
                    // current run. Segments are joined in the order they appear, and the number n
                    // is never read.
                    String[] values = value.split(String.valueOf(SINGLE), 3);
                    if (values.length == 3) {
                        builder.changeCharset(Charset
                                .forName(values[0]))
                                .appendEncoded(values[2]);
                    } else {
                        builder.appendEncoded(value);
                    }
                } else {
                    // filename*n=part-in-plain-ASCII
                    builder.appendPlain(param.substring(eqIndex + 1));
                }
            }
        }
        String result = builder.toString();
        // An empty result means no usable filename parameter was found, so callers get null.
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Collects continuation segments: plain parts go straight into result, while consecutive
     * encoded parts are buffered in encoded and decoded together under charset. Decoding them
     * together lets a multi-byte character whose percent-escapes are split across segments decode
     * correctly.
     */
    private static class RFC2231StringBuilder {

        private final StringBuilder result = new StringBuilder();
        private Charset charset;
        private StringBuilder encoded;

        RFC2231StringBuilder() {
            // Sets up the first empty encoded buffer. Nothing is appended yet because charset is
            // still null.
            flushEncoded();
        }

        RFC2231StringBuilder appendPlain(CharSequence s) {
            flushEncoded();
            result.append(s);
            return this;
        }

        RFC2231StringBuilder changeCharset(Charset charset) {
            flushEncoded();
            this.charset = charset;
            return this;
        }

        RFC2231StringBuilder appendEncoded(CharSequence encoded) {
            this.encoded.append(encoded);
            return this;
        }

        /**
         * Decodes the pending buffer, if any, into result, then clears the charset and buffer.
         * Every plain append or charset change calls this first, so text keeps its order.
         */
        RFC2231StringBuilder flushEncoded() {
            if (charset != null) {
                result.append(
                        urlDecode(encoded.toString(), charset));
            }
            charset = null;
            encoded = new StringBuilder();
            return this;
        }

        @Override
        public String toString() {
            // Flushes first so a trailing encoded run is not lost.
            flushEncoded();
            return result.toString();
        }
    }

    static String decodeNameFromContentType(String contentType) {
        // @formatter:off
        // Content-Type: application/octet-stream; name="001_JQueryParser.java"
        // @formatter:on
        if (contentType == null) {
            return null;
        }
        for (String param : split(contentType)) {
            // The first parameter containing "name" with two or more chars after it wins. The char
            // right after "name" is skipped without checking, and the media type before the first
            // ';' is usually skipped because it lacks "name".
            int nameIndex = param.indexOf(NAME) + NAME.length();
            if (nameIndex < NAME.length() || param.length() < nameIndex + 2) {
                continue;
            }
            String name = param.substring(nameIndex + 1);
            // Content-Type names are not RFC 2231-aware here, so charset guessing and quote
            // removal are left to decodeAutoDetect.
            return decodeAutoDetect(name);
        }
        return null;
    }

    private static String dequote(String quoted) {
        if (quoted == null) {
            return null;
        }
        // Only a value that both starts and ends with '"' is unquoted. Any other value is returned
        // unchanged.
        if (quoted.charAt(0) == DOUBLE
                && quoted.charAt(quoted.length() - 1) == DOUBLE) {
            StringBuilder builder = new StringBuilder();
            int len = quoted.length() - 1;
            for (int i = 1; i < len; i++) {
                char c = quoted.charAt(i);
                // A backslash escapes the next char unless that char is the closing quote, so
                // "\"a\\\"b\"" yields a"b and a backslash just before the closing quote is kept as
                // written.
                if (c == ESC5C && i + 1 < len) {
                    // backslash escapes the following character
                    builder.append(quoted.charAt(++i));
                } else if (c == DOUBLE && i + 1 < len
                        && quoted.charAt(i + 1) == DOUBLE) {
                    // Double DQUOTE in quoted-string is DQUOTE as a string.
                    builder.append(quoted.charAt(i++));
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }
        return quoted;
    }

    private static String[] split(String value) {
        List<String> params = new ArrayList<String>();
        boolean isQuoted = false;
        StringBuilder param = new StringBuilder();
        // A '"' opens quoting, and another '"' closes it unless a backslash comes before it. A ';'
        // inside quotes stays part of the parameter.
        for (char c : value.toCharArray()) {
            if (c == DOUBLE) {
                if (!isQuoted) {
                    isQuoted = true;
                } else if (param.length() > 0
                        && param.charAt(param.length() - 1) != ESC5C) {
                    isQuoted = false;
                }
            }
            if (isQuoted || c != SEMI) {
                param.append(c);
            } else {
                // Parameters that end at a ';' are trimmed, and empty ones between ";;" are kept.
                // The final parameter is added untrimmed and only when non-empty.
                params.add(param.toString().trim());
                param = new StringBuilder();
            }
        }
        if (param.length() > 0) {
            params.add(param.toString());
        }
        return params.toArray(new String[params.size()]);
    }

    static String decodeAutoDetect(String source) {
        if (source == null) {
            return null;
        }
        if (useJapaneseAutoDetect()) {
            // Check if source is in ISO-2022-JP charset.
            if (source.indexOf(ESC1B) != -1) {
                // charset in ISO-8859-1
                return new String(source.getBytes(StandardCharsets.ISO_8859_1),
                        Charset.forName("ISO-2022-JP"));
            }

            // When every code point is at most 0xFF, the string may be raw bytes read as Latin-1,
            // so getBytes(ISO_8859_1) recovers those bytes exactly.
            if (!source.codePoints().anyMatch(c -> {
                return c > 0xFF;
            })) {
                // source is not in Unicode at this point and might be in
                // ISO-8859-1, Shift_JIS or UTF-8 charset.

                // counts UTF-8 and Shift_JIS multibyte sequences
                byte[] bytes = source.getBytes(StandardCharsets.ISO_8859_1);
                int countUTF8 = 0;
                int countSJIS = 0;
                for (int i = 0; i < bytes.length; i++) {
                    int b0 = bytes[i] & 0xFF;
                    // Counts 3-byte UTF-8 patterns (lead E0 to EF, two continuations 80 to BF)
                    // against Shift_JIS pairs (lead 81 to 9F, trail 40 to FC). For bytes E3 81 82,
                    // countUTF8 becomes 1 and i skips both continuation bytes.
                    if (0xe0 <= b0 && b0 <= 0xef && i + 2 < bytes.length) {
                        int b1 = bytes[i + 1] & 0xFF;
                        int b2 = bytes[i + 2] & 0xFF;
                        if (0x80 <= b1 && b1 <= 0xbf && 0x80 <= b2
                                && b2 <= 0xbf) {
                            countUTF8++;
                            i += 2;
                        }
                    } else if (0x81 <= b0 && b0 <= 0x9f && i + 1 < bytes.length) {
                        // possible Shift_JIS double-byte character
                        int b1 = bytes[i + 1] & 0xFF;
                        if (0x40 <= b1 && b1 <= 0xFC) {
                            countSJIS++;
                            i += 1;
                        }
                    }
                }
                // A tie, including plain ASCII where both counts are 0, goes to the JDK's
                // JISAutoDetect decoder.
                if (countUTF8 > countSJIS) {
                    source = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    source = new String(bytes,
                            Charset.forName("JISAutoDetect"));
                }
            }
        }
        if (source.charAt(0) == DOUBLE
                && source.charAt(source.length() - 1) == DOUBLE) {
            // Dequotes since this string might be enclosed by double quote
            // other than MIME encoded.
            source = dequote(source);
        }
        // "=?" opens an encoded-word, which MimeUtility.decodeText decodes. An unknown charset is
        // rethrown as an unchecked exception.
        if (source.indexOf("=?") != -1) { //$NON-NLS-1$
            // String might be MIME encoded.
            try {
                return MimeUtility.decodeText(source);
            } catch (UnsupportedEncodingException uee) {
                throw newUnsupportedCharsetException(uee);
            }
        } else if (source.matches(
                ".*(%[eE][0-9a-fA-F]%[89abAB][0-9a-fA-F]%[89abAB][0-9a-fA-F]).*")) {
            // String is percent encoded UTF-8
            return urlDecode(source, StandardCharsets.UTF_8);
        } else if (useJapaneseAutoDetect()) {
            // Two escapes in a row, each a byte from A1 to FE with a low digit other than 0 or F,
            // such as "%A4%A2", are taken as EUC-JP.
            if (source.matches(".*(%[a-fA-F][1-9a-eA-E]){2}.*")) {
                // String is percent encoded EUC/or plain
                return urlDecode(source, Charset.forName("EUC-JP"));
            } else if (source
                    .matches(".*(%[89][1-9a-fA-F](%[4-9a-fA-F][0-9a-cA-C]|[a-zA-Z])).*")) {
                // String is percent encoded SJIS.
                return urlDecode(source, Charset.forName("Shift_JIS"));
            }
        }
        // At least two escapes in a row are needed. So "%41%42" decodes to "AB", while "a%20b" is
        // returned unchanged.
        if (source.matches(".*(%[0-9a-fA-F]{2}){2}.*")) {
            // String is percent encoded in the default charset.
            return urlDecode(source, Charset.defaultCharset());
        }
        // String is plain.
        return source;
    }

    private static String urlDecode(String encoded, Charset charset) {
        try {
            // URLCodec throws DecoderException on malformed escapes, such as "%zz" or a '%' near
            // the end.
            return new URLCodec().decode(encoded, charset.name());
        } catch (UnsupportedEncodingException uee) {
            throw newUnsupportedCharsetException(uee);
        } catch (DecoderException e) {
            // the URLCodec rejected the input, try manual decoding.
            byte[] bytes = encoded.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = bytes.length;
            // Malformed escapes are kept as literal bytes. "100%+%41" becomes "100% A": the '%'
            // before '+' stays, '+' becomes a space, and %41 becomes 'A'.
            for (int i = 0; i < len; i++) {
                byte b = bytes[i];
                if (b == 0x2b) {
                    baos.write(0x20);
                } else if (b == 0x25 && i + 2 < len
                        && Character.digit(bytes[i + 1], 16) >= 0
                        && Character.digit(bytes[i + 2], 16) >= 0) {
                    baos.write(Integer.parseInt(new String(
                            new char[] { (char) bytes[++i],
                                    (char) bytes[++i] }), 16));
                } else {
                    baos.write(b);
                }
            }
            // The bytes are decoded only after all escapes are collected, so multi-byte characters
            // whose bytes span several escapes come out whole.
            return new String(baos.toByteArray(), charset);
        }
    }

    private static String urlEncode(String plain, Charset charset) {
        try {
            return new URLCodec().encode(plain, charset.name());
        } catch (UnsupportedEncodingException uee) {
            throw newUnsupportedCharsetException(uee);
        }
    }

    private static UnsupportedCharsetException newUnsupportedCharsetException(
            UnsupportedEncodingException uee) {
        // Turns the checked exception into an unchecked one with the same message and keeps the
        // original as its cause.
        UnsupportedCharsetException uce = new UnsupportedCharsetException(
                uee.getMessage());
        uce.initCause(uee);
        return uce;
    }

    private static boolean useJapaneseAutoDetect() {
        // Read on every call, so a change to the property applies to the next decode.
        return WebServiceAdapterProperties.get()
                .useJapaneseAutoDetect();
    }

}
