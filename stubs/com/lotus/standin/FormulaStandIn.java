/*
 * Stand-in for the HCL Notes formula engine (proprietary, no registry serves it): parses a formula
 * ("SELECT" and an expression of fields, text, numbers, [date] literals, ! & | = != < > <= >= + -,
 * and @All @True @False @If @Contains @Text @TextToTime @UpperCase @LowerCase @Trim @Created) and
 * evaluates it on a document of the in-memory database; values are lists, a comparison is true when
 * any pair of values holds.
 */
package com.lotus.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.NotesException;

class FormulaStandIn {

    private static final String[] DATE_FORMATS = { "yyyy/MM/dd HH:mm:ss.SS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss.SS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

    private final String text;
    private final Node root;
    private int pos;

    FormulaStandIn(String formula) throws NotesException {
        this.text = formula;
        skip();
        if (text.regionMatches(true, pos, "SELECT", 0, 6) && (pos + 6 >= text.length() || !Character.isLetterOrDigit(text.charAt(pos + 6)))) {
            pos += 6;
        }
        root = or();
        skip();
        if (pos < text.length() && text.charAt(pos) == ';') {
            pos++;
            skip();
        }
        if (pos != text.length()) {
            throw error();
        }
    }

    private interface Node {
        List<Object> eval(NoteStandIn doc) throws NotesException;
    }

    Vector evaluate(NoteStandIn doc) throws NotesException {
        return new Vector<>(root.eval(doc));
    }

    boolean selects(NoteStandIn doc) throws NotesException {
        return truth(root.eval(doc));
    }

    private NotesException error() {
        return new NotesException(DominoServerStandIn.NOTES_ERR_FORMULA, "Formula Error at " + pos + " in: " + text);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean accept(String op) {
        skip();
        if (text.startsWith(op, pos)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    private Node or() throws NotesException {
        Node left = and();
        while (accept("|")) {
            Node l = left, r = and();
            left = d -> bool(truth(l.eval(d)) || truth(r.eval(d)));
        }
        return left;
    }

    private Node and() throws NotesException {
        Node left = not();
        while (accept("&")) {
            Node l = left, r = not();
            left = d -> bool(truth(l.eval(d)) && truth(r.eval(d)));
        }
        return left;
    }

    private Node not() throws NotesException {
        if (accept("!") ) {
            if (text.startsWith("=", pos)) {
                throw error();
            }
            Node n = not();
            return d -> bool(!truth(n.eval(d)));
        }
        return compare();
    }

    private Node compare() throws NotesException {
        Node left = sum();
        for (String op : new String[] { "!=", "<>", "<=", ">=", "=", "<", ">" }) {
            if (accept(op)) {
                Node l = left, r = sum();
                return d -> {
                    List<Object> a = l.eval(d), b = r.eval(d);
                    boolean any = false;
                    for (Object x : a) {
                        for (Object y : b) {
                            int c = compare(x, y);
                            any |= op.equals("=") ? c == 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0
                                    : op.equals("<=") ? c <= 0 : op.equals(">=") ? c >= 0 : c != 0;
                        }
                    }
                    return bool(any);
                };
            }
        }
        return left;
    }

    private Node sum() throws NotesException {
        Node left = primary();
        while (true) {
            String op = accept("+") ? "+" : accept("-") ? "-" : null;
            if (op == null) {
                return left;
            }
            Node l = left, r = primary();
            left = d -> {
                // Only the first value of each side is used, unlike Notes list arithmetic, which
                // works on lists pairwise. A number plus text is concatenated here, where Notes
                // reports a data type error.
                Object x = first(l.eval(d)), y = first(r.eval(d));
                if (x instanceof Double && y instanceof Double) {
                    return list(op.equals("+") ? (Double) x + (Double) y : (Double) x - (Double) y);
                }
                if (op.equals("-")) {
                    throw error();
                }
                return list(String.valueOf(x) + y);
            };
        }
    }

    private Node primary() throws NotesException {
        skip();
        if (pos >= text.length()) {
            throw error();
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            Node n = or();
            if (!accept(")")) {
                throw error();
            }
            return n;
        }
        if (c == '"' || c == '{') {
            char end = c == '"' ? '"' : '}';
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < text.length() && text.charAt(pos) != end) {
                if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
                    pos++;
                }
                sb.append(text.charAt(pos++));
            }
            if (pos++ >= text.length()) {
                throw error();
            }
            List<Object> value = list(sb.toString());
            return d -> value;
        }
        if (c == '[') {
            int end = text.indexOf(']', pos);
            if (end < 0) {
                throw error();
            }
            Date date = parseDate(text.substring(pos + 1, end).trim());
            if (date == null) {
                throw error();
            }
            pos = end + 1;
            return d -> list(date);
        }
        if (Character.isDigit(c) || c == '.' || (c == '-' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            int start = pos++;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.' || text.charAt(pos) == 'E'
                    || text.charAt(pos) == 'e')) {
                pos++;
            }
            try {
                Double number = Double.valueOf(text.substring(start, pos));
                return d -> list(number);
            } catch (NumberFormatException e) {
                throw error();
            }
        }
        boolean function = c == '@';
        int start = function ? ++pos : pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_$.".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        String name = text.substring(start, pos);
        if (name.isEmpty()) {
            throw error();
        }
        if (!function) {
            return d -> field(d, name);
        }
        List<Node> args = new ArrayList<>();
        if (accept("(")) {
            do {
                args.add(or());
            } while (accept(";"));
            if (!accept(")")) {
                throw error();
            }
        }
        return function(name.toLowerCase(Locale.ROOT), args);
    }

    private Node function(String name, List<Node> args) throws NotesException {
        switch (name + "/" + args.size()) {
        case "all/0":
        case "true/0":
            return d -> bool(true);
        case "false/0":
            return d -> bool(false);
        case "created/0":
            return d -> list(d == null ? new Date() : d.getCreated().toJavaDate());
        // Only the three-argument form is known here. Notes also accepts @If with further
        // condition and result pairs, which this stub rejects as a formula error.
        case "if/3":
            return d -> truth(args.get(0).eval(d)) ? args.get(1).eval(d) : args.get(2).eval(d);
        case "contains/2":
            return d -> {
                boolean any = false;
                for (Object x : args.get(0).eval(d)) {
                    for (Object y : args.get(1).eval(d)) {
                        any |= text(x).contains(text(y));
                    }
                }
                return bool(any);
            };
        case "texttotime/1":
            return d -> {
                List<Object> out = new ArrayList<>();
                for (Object x : args.get(0).eval(d)) {
                    Date date = x instanceof Date ? (Date) x : parseDate(text(x).trim());
                    out.add(date == null ? "" : date);
                }
                return out;
            };
        case "text/1":
        case "uppercase/1":
        case "lowercase/1":
        case "trim/1":
            return d -> {
                List<Object> out = new ArrayList<>();
                for (Object x : args.get(0).eval(d)) {
                    String s = text(x);
                    out.add(name.equals("uppercase") ? s.toUpperCase(Locale.ROOT) : name.equals("lowercase") ? s.toLowerCase(Locale.ROOT)
                            : name.equals("trim") ? s.trim() : s);
                }
                return out;
            };
        default:
            throw error();
        }
    }

    private static List<Object> field(NoteStandIn doc, String name) throws NotesException {
        if (doc == null || !doc.hasItem(name)) {
            return list("");
        }
        List<Object> out = new ArrayList<>();
        for (Object v : doc.getItemValue(name)) {
            out.add(v instanceof DateTime ? ((DateTime) v).toJavaDate() : v);
        }
        return out.isEmpty() ? list("") : out;
    }

    private static Date parseDate(String s) {
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    private static int compare(Object x, Object y) {
        if (x instanceof Double && y instanceof Double) {
            return ((Double) x).compareTo((Double) y);
        }
        if (x instanceof Date && y instanceof Date) {
            return ((Date) x).compareTo((Date) y);
        }
        try {
            if (x instanceof Double || y instanceof Double) {
                return Double.valueOf(text(x).trim()).compareTo(Double.valueOf(text(y).trim()));
            }
        } catch (NumberFormatException e) {
            // compared as text
        }
        return text(x).compareToIgnoreCase(text(y));
    }

    private static String text(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    private static boolean truth(List<Object> values) {
        Object v = first(values);
        // A condition that is not a number counts as false here, where Notes stops with a data
        // type error.
        return v instanceof Double ? (Double) v != 0 : false;
    }

    private static List<Object> bool(boolean b) {
        return list(b ? 1.0 : 0.0);
    }

    private static List<Object> list(Object v) {
        return new ArrayList<>(Collections.singletonList(v));
    }
}
