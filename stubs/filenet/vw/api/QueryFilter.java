// Stand-in for the workflow engine client API (filenet.vw.api): the filter expressions of roster, queue and log queries and route conditions.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a filter against the field values of a work object or log entry. The grammar:
 * conditions compared with =, &lt;&gt;, !=, &lt;, &lt;=, &gt;, &gt;= or LIKE (% and _ wildcards),
 * joined with AND, OR, NOT and parentheses. An operand is a field name, a quoted string, a number,
 * TRUE/FALSE, or a substitution variable written :A or A: that takes the next value of the
 * substitution array in the order the variables first appear. A lone operand is true when its
 * value is TRUE or a non-zero number.
 */
final class QueryFilter {

    private final List<String> tokens = new ArrayList<String>();
    private final List<String> variables = new ArrayList<String>();
    private final Object[] substitutions;
    private int pos;
    private Map<String, Object> fields;

    QueryFilter(String filter, Object[] substitutions) throws VWException {
        this.substitutions = substitutions;
        tokenize(filter == null ? "" : filter);
    }

    private void tokenize(String s) throws VWException {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            }
            else if (c == '\'' || c == '"') {
                int end = s.indexOf(c, i + 1);
                if (end < 0)
                    throw new VWException("vw.api.badFilter", "Unterminated string in the filter {0}.", s);
                tokens.add(s.substring(i, end + 1));
                i = end + 1;
            }
            else if ("()".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            }
            else if ("<>=!".indexOf(c) >= 0) {
                int end = i + 1;
                while (end < s.length() && "<>=".indexOf(s.charAt(end)) >= 0)
                    end++;
                tokens.add(s.substring(i, end));
                i = end;
            }
            else {
                int end = i;
                while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && "()<>=!'\"".indexOf(s.charAt(end)) < 0)
                    end++;
                tokens.add(s.substring(i, end));
                i = end;
            }
        }
    }

    boolean isEmpty() {
        return tokens.isEmpty();
    }

    boolean matches(Map<String, Object> values) throws VWException {
        if (tokens.isEmpty())
            return true;
        this.fields = values;
        this.pos = 0;
        boolean result = or();
        if (pos != tokens.size())
            throw new VWException("vw.api.badFilter", "Unexpected {0} in the filter.", tokens.get(pos));
        return result;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean accept(String word) {
        if (word.equalsIgnoreCase(peek())) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean or() throws VWException {
        boolean result = and();
        while (accept("or"))
            result = and() | result;
        return result;
    }

    private boolean and() throws VWException {
        boolean result = not();
        while (accept("and"))
            result = not() & result;
        return result;
    }

    private boolean not() throws VWException {
        if (accept("not"))
            return !not();
        if (accept("(")) {
            boolean result = or();
            if (!accept(")"))
                throw new VWException("vw.api.badFilter", "A parenthesis is not closed in the filter.");
            return result;
        }
        Object left = operand();
        String op = peek();
        if (op == null || !(op.matches("[<>=!]+") || op.equalsIgnoreCase("like")))
            return Boolean.TRUE.equals(left) || (left instanceof Number && ((Number) left).doubleValue() != 0);
        pos++;
        Object right = operand();
        if (op.equalsIgnoreCase("like"))
            return left != null && right != null && like(left.toString(), right.toString());
        int c = compare(left, right);
        if (op.equals("="))
            return c == 0;
        if (op.equals("<>") || op.equals("!="))
            return c != 0;
        if (left == null || right == null)
            return false;
        if (op.equals("<"))
            return c < 0;
        if (op.equals("<="))
            return c <= 0;
        if (op.equals(">"))
            return c > 0;
        if (op.equals(">="))
            return c >= 0;
        throw new VWException("vw.api.badFilter", "Unknown operator {0} in the filter.", op);
    }

    private Object operand() throws VWException {
        String t = peek();
        if (t == null)
            throw new VWException("vw.api.badFilter", "The filter ends too early.");
        pos++;
        if (t.startsWith("'") || t.startsWith("\""))
            return t.substring(1, t.length() - 1);
        if (t.matches("-?\\d+(\\.\\d+)?"))
            return Double.valueOf(t);
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
            return Boolean.valueOf(t);
        if (t.matches(":\\w+|\\w+:")) {
            String name = t.replace(":", "");
            if (!variables.contains(name))
                variables.add(name);
            int i = variables.indexOf(name);
            if (substitutions == null || i >= substitutions.length)
                throw new VWException("vw.api.badFilter", "No substitution value for {0}.", t);
            return substitutions[i];
        }
        return fields.get(t);
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        return value.toLowerCase().matches(regex.toString().toLowerCase());
    }

    /** Orders two values: numbers and times by value, anything else by its text, ignoring case. */
    static int compare(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null)
            return x == y ? 0 : x == null ? -1 : 1;
        if (x instanceof Double && y instanceof Double)
            return ((Double) x).compareTo((Double) y);
        return x.toString().compareToIgnoreCase(y.toString());
    }

    private static Object normalize(Object value) {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Date)
            return (double) ((Date) value).getTime();
        if (value instanceof Boolean)
            return ((Boolean) value) ? 1d : 0d;
        if (value instanceof VWGuid)
            return ((VWGuid) value).digits();
        if (value instanceof String && ((String) value).startsWith("{")) {
            try {
                return new VWGuid((String) value).digits();
            }
            catch (VWException e) {
                return value;
            }
        }
        return value == null ? null : value.toString();
    }

    /**
     * Whether the values of the index fields lie between the minimum and maximum values (each
     * bound compared field by field; a missing bound does not limit).
     */
    static boolean inRange(Map<String, Object> values, String[] indexFields, Object[] min, Object[] max) {
        if (indexFields == null)
            return true;
        return bound(values, indexFields, min) >= 0 && bound(values, indexFields, max) <= 0;
    }

    private static int bound(Map<String, Object> values, String[] indexFields, Object[] limit) {
        if (limit == null)
            return 0;
        for (int i = 0; i < indexFields.length && i < limit.length; i++) {
            if (limit[i] == null)
                continue;
            int c = compare(values.get(indexFields[i]), limit[i]);
            if (c != 0)
                return c;
        }
        return 0;
    }
}
