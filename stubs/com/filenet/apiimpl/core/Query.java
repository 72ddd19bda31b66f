// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.Properties;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.property.PropertiesImpl;

/**
 * Runs a repository query over what a store holds:
 * SELECT [DISTINCT] [TOP n] columns FROM class [alias] [WITH INCLUDESUBCLASSES|EXCLUDESUBCLASSES]
 * [INNER|LEFT [OUTER] JOIN class alias ON a.x = b.y]... [WHERE condition] [ORDER BY column [ASC|DESC], ...] [OPTIONS(...)].
 * Conditions: AND, OR, NOT, parentheses, = <> != < > <= >=, IS [NOT] NULL, [NOT] IN (...), value IN list
 * property, [NOT] LIKE, INFOLDER, INSUBFOLDER, ISCLASS(alias, class), ISOFCLASS(alias, class); values are
 * strings, numbers, TRUE/FALSE, dates (20200131T120000Z), ids ({...}) and Object('id or path').
 */
final class Query
{
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:(\\[[^\\]]*\\])|('(?:[^']|'')*')|(\\{[0-9A-Fa-f-]+\\})|(\\d{8}T\\d{6}(?:\\.\\d+)?Z?)|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_][A-Za-z0-9_]*)|(<>|!=|<=|>=|[=<>(),.*]))");

    private final Store store;
    private final List<String> tokens = new ArrayList<String>();
    private int at;
    private final Map<String, From> from = new LinkedHashMap<String, From>();
    private final List<String[]> columns = new ArrayList<String[]>();
    private final List<Object[]> order = new ArrayList<Object[]>();
    private boolean distinct;
    private int top = -1;
    private Node where;
    private String mainAlias;

    /** One class of the FROM clause: the class, subclasses or not, and for a join its ON columns and kind. */
    private static final class From
    {
        String className;
        boolean subclasses = true;
        boolean left;
        Node on;
    }

    /** A condition or an operand. */
    private interface Node
    {
        Object eval(Map<String, Record> row);
    }

    private Query(Store store, String sql)
    {
        this.store = store;
        Matcher matcher = TOKEN.matcher(sql);
        int end = 0;
        while (matcher.find() && matcher.start() == end)
        {
            for (int group = 1; group <= matcher.groupCount(); group++)
            {
                if (matcher.group(group) != null)
                {
                    this.tokens.add(matcher.group(group));
                }
            }
            end = matcher.end();
        }
        if (!sql.substring(end).trim().isEmpty())
        {
            throw syntax(sql.substring(end).trim());
        }
    }

    /** The objects (rows == false) or the rows that the query selects. */
    static List<Object> run(Store store, String sql, boolean rows)
    {
        Query query = new Query(store, sql);
        query.parse();
        return query.execute(rows);
    }

    /** Whether an object meets a condition, such as the filter expression of a subscription. */
    static boolean matches(Record record, String condition)
    {
        Query query = new Query(record.scope, condition);
        query.mainAlias = "";
        Node where = query.or();
        if (query.at < query.tokens.size())
        {
            throw syntax(query.peek());
        }
        return truth(where.eval(java.util.Collections.singletonMap("", record)));
    }

    // ---- parsing

    private static RuntimeException syntax(String near)
    {
        return Engine.error(ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR, "near " + near);
    }

    private String peek()
    {
        return this.at < this.tokens.size() ? this.tokens.get(this.at) : "";
    }

    private boolean accept(String word)
    {
        if (peek().equalsIgnoreCase(word))
        {
            this.at++;
            return true;
        }
        return false;
    }

    private void expect(String word)
    {
        if (!accept(word))
        {
            throw syntax(peek().isEmpty() ? "end of query" : peek());
        }
    }

    private String name()
    {
        String token = peek();
        if (token.startsWith("["))
        {
            this.at++;
            return token.substring(1, token.length() - 1).trim();
        }
        if (token.isEmpty() || !Character.isLetter(token.charAt(0)) && token.charAt(0) != '_')
        {
            throw syntax(token.isEmpty() ? "end of query" : token);
        }
        this.at++;
        return token;
    }

    private boolean isKeyword(String token)
    {
        return Pattern.matches("(?i)WHERE|ORDER|OPTIONS|INNER|LEFT|JOIN|ON|WITH|AND|OR|NOT|IS|IN|LIKE|ASC|DESC|INFOLDER|INSUBFOLDER", token);
    }

    private void parse()
    {
        expect("SELECT");
        this.distinct = accept("DISTINCT");
        if (accept("TOP"))
        {
            this.top = Integer.parseInt(this.tokens.get(this.at++));
        }
        do
        {
            this.columns.add(column(true));
        }
        while (accept(","));
        expect("FROM");
        this.mainAlias = fromItem(null);
        while (peek().equalsIgnoreCase("INNER") || peek().equalsIgnoreCase("LEFT") || peek().equalsIgnoreCase("JOIN"))
        {
            boolean left = accept("LEFT");
            accept("OUTER");
            accept("INNER");
            expect("JOIN");
            From join = this.from.get(fromItem(null));
            join.left = left;
            expect("ON");
            join.on = comparison(operand());
        }
        if (accept("WHERE"))
        {
            this.where = or();
        }
        if (accept("ORDER"))
        {
            expect("BY");
            do
            {
                String[] column = column(false);
                boolean descending = accept("DESC");
                if (!descending)
                {
                    accept("ASC");
                }
                this.order.add(new Object[] { column, descending });
            }
            while (accept(","));
        }
        // This stub skips everything inside OPTIONS(...), so it has no effect on the result. The
        // repository acts on these options when it runs the search.
        if (accept("OPTIONS"))
        {
            expect("(");
            for (int depth = 1; depth > 0 && this.at < this.tokens.size();)
            {
                String token = this.tokens.get(this.at++);
                depth += token.equals("(") ? 1 : token.equals(")") ? -1 : 0;
            }
        }
        if (this.at < this.tokens.size())
        {
            throw syntax(peek());
        }
    }

    private String fromItem(String alias)
    {
        From item = new From();
        item.className = name();
        String name = alias;
        if (name == null && !peek().isEmpty() && !isKeyword(peek()) && !peek().equals(",") && !peek().equals(")"))
        {
            accept("AS");
            name = name();
        }
        if (accept("WITH"))
        {
            item.subclasses = !accept("EXCLUDESUBCLASSES");
            if (item.subclasses)
            {
                expect("INCLUDESUBCLASSES");
            }
        }
        name = name == null ? item.className : name;
        this.from.put(name.toLowerCase(Locale.ROOT), item);
        return name.toLowerCase(Locale.ROOT);
    }

    /** [alias.]name or [alias.]*, as { alias or null, name }. */
    private String[] column(boolean select)
    {
        String first = peek().equals("*") && select ? "*" : name();
        if (first.equals("*"))
        {
            this.at++;
            return new String[] { null, "*" };
        }
        if (accept("."))
        {
            String second = peek().equals("*") ? this.tokens.get(this.at++) : name();
            return new String[] { first.toLowerCase(Locale.ROOT), second };
        }
        return new String[] { null, first };
    }

    private Node or()
    {
        final Node left = and();
        if (!accept("OR"))
        {
            return left;
        }
        final Node right = or();
        return new Node()
        {
            public Object eval(Map<String, Record> row)
            {
                return truth(left.eval(row)) || truth(right.eval(row));
            }
        };
    }

    private Node and()
    {
        final Node left = unary();
        if (!accept("AND"))
        {
            return left;
        }
        final Node right = and();
        return new Node()
        {
            public Object eval(Map<String, Record> row)
            {
                return truth(left.eval(row)) && truth(right.eval(row));
            }
        };
    }

    private Node unary()
    {
        if (accept("NOT"))
        {
            return not(unary());
        }
        if (accept("("))
        {
            Node inner = or();
            expect(")");
            return inner;
        }
        if (peek().equalsIgnoreCase("ISCLASS") || peek().equalsIgnoreCase("ISOFCLASS"))
        {
            final boolean exact = this.tokens.get(this.at++).equalsIgnoreCase("ISCLASS");
            expect("(");
            final String alias = name().toLowerCase(Locale.ROOT);
            expect(",");
            final String className = name();
            expect(")");
            return new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    Record record = row.get(alias);
                    return record != null && (exact ? record.className.equalsIgnoreCase(className) : Query.this.store.isA(record, className));
                }
            };
        }
        return comparison(operand());
    }

    private static Node not(final Node node)
    {
        return new Node()
        {
            public Object eval(Map<String, Record> row)
            {
                return !truth(node.eval(row));
            }
        };
    }

    private Node comparison(final Node left)
    {
        if (accept("IS"))
        {
            final boolean negated = accept("NOT");
            expect("NULL");
            return new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    Object value = left.eval(row);
                    boolean isNull = value == null || value instanceof List && ((List<?>) value).isEmpty();
                    return isNull != negated;
                }
            };
        }
        boolean negated = accept("NOT");
        if (accept("IN"))
        {
            final List<Node> values = new ArrayList<Node>();
            if (accept("("))
            {
                do
                {
                    values.add(operand());
                }
                while (accept(","));
                expect(")");
            }
            else
            {
                final Node list = operand();
                return negate(negated, new Node()
                {
                    public Object eval(Map<String, Record> row)
                    {
                        Object container = list.eval(row);
                        Object value = left.eval(row);
                        if (container instanceof List)
                        {
                            for (Object element : (List<?>) container)
                            {
                                if (compare(value, Engine.record(element) != null ? Engine.record(element) : element) == 0)
                                {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
            }
            return negate(negated, new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    Object value = left.eval(row);
                    for (Node candidate : values)
                    {
                        if (compare(value, candidate.eval(row)) == 0)
                        {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if (accept("LIKE"))
        {
            final Node pattern = operand();
            return negate(negated, new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    Object value = left.eval(row);
                    String like = String.valueOf(pattern.eval(row));
                    String regex = "\\Q" + like.replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "\\E";
                    return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value.toString()).matches();
                }
            });
        }
        if (negated)
        {
            throw syntax(peek());
        }
        if (peek().equalsIgnoreCase("INFOLDER") || peek().equalsIgnoreCase("INSUBFOLDER"))
        {
            final boolean deep = this.tokens.get(this.at++).equalsIgnoreCase("INSUBFOLDER");
            final Node folder = operand();
            return new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    Object target = folder.eval(row);
                    Record container = target instanceof Record ? (Record) target : Query.this.store.resolve(String.valueOf(target));
                    return container != null && inFolder((Record) left.eval(row), container, deep);
                }
            };
        }
        final String operator = this.tokens.get(this.at++);
        if (!Pattern.matches("=|<>|!=|<|>|<=|>=", operator))
        {
            throw syntax(operator);
        }
        final Node right = operand();
        return new Node()
        {
            public Object eval(Map<String, Record> row)
            {
                Object a = left.eval(row);
                Object b = right.eval(row);
                // This stub makes a comparison with a null operand plain false, so NOT around it
                // gives true. In SQL the comparison is unknown, NOT of unknown stays unknown, and
                // the row is not selected.
                if (a == null || b == null)
                {
                    return false;
                }
                int result = compare(a, b);
                switch (operator)
                {
                    case "=":
                        return result == 0;
                    case "<":
                        return result < 0;
                    case ">":
                        return result > 0;
                    case "<=":
                        return result <= 0;
                    case ">=":
                        return result >= 0;
                    default:
                        return result != 0;
                }
            }
        };
    }

    private static Node negate(boolean negated, Node node)
    {
        return negated ? not(node) : node;
    }

    private Node operand()
    {
        String token = peek();
        final Object constant;
        if (token.startsWith("'"))
        {
            this.at++;
            constant = token.substring(1, token.length() - 1).replace("''", "'");
        }
        else if (token.startsWith("{"))
        {
            this.at++;
            constant = new Id(token);
        }
        else if (token.matches("\\d{8}T.*"))
        {
            this.at++;
            constant = date(token);
        }
        else if (token.matches("-?\\d.*"))
        {
            this.at++;
            constant = token.contains(".") ? (Object) Double.valueOf(token) : (Object) Integer.valueOf(token);
        }
        else if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("FALSE"))
        {
            this.at++;
            constant = Boolean.valueOf(token);
        }
        else if (token.equalsIgnoreCase("OBJECT") && this.at + 1 < this.tokens.size() && this.tokens.get(this.at + 1).equals("("))
        {
            this.at += 2;
            String key = peek().startsWith("'") ? peek().substring(1, peek().length() - 1) : peek();
            this.at++;
            if (key.startsWith("{") && !Id.isId(key))
            {
                throw syntax(key);
            }
            while (!accept(")"))
            {
                key += this.tokens.get(this.at++);
            }
            constant = Id.isId(key) ? new Id(key) : this.store.resolve(key);
        }
        else
        {
            final String[] column = column(false);
            return new Node()
            {
                public Object eval(Map<String, Record> row)
                {
                    return value(row, column);
                }
            };
        }
        return new Node()
        {
            public Object eval(Map<String, Record> row)
            {
                return constant;
            }
        };
    }

    private static Date date(String text)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(text.endsWith("Z") ? "UTC" : TimeZone.getDefault().getID()));
        try
        {
            return format.parse(text.substring(0, 15));
        }
        catch (ParseException e)
        {
            throw syntax(text);
        }
    }

    // ---- evaluation

    private Record record(Map<String, Record> row, String alias)
    {
        return alias == null ? row.get(this.mainAlias) : row.get(alias);
    }

    private Object value(Map<String, Record> row, String[] column)
    {
        if (column[0] != null && !this.from.containsKey(column[0]))
        {
            throw Engine.error(ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED, column[0] + "." + column[1]);
        }
        Record record = record(row, column[0]);
        if (record == null)
        {
            return null;
        }
        if (column[1].equalsIgnoreCase("This"))
        {
            return record;
        }
        return Engine.read(record, column[1]);
    }

    private boolean inFolder(Record record, Record folder, boolean deep)
    {
        if (record == null)
        {
            return false;
        }
        List<Record> parents = new ArrayList<Record>();
        if (Store.isFolder(record) && record.get("Parent") != null)
        {
            parents.add((Record) record.get("Parent"));
        }
        for (Record link : this.store.links(record))
        {
            parents.add((Record) link.get("Tail"));
        }
        for (Record parent : parents)
        {
            if (parent == folder || deep && inFolder(parent, folder, true))
            {
                return true;
            }
        }
        return false;
    }

    static boolean truth(Object value)
    {
        return Boolean.TRUE.equals(value);
    }

    /** Compares two values: objects by identity or id, numbers by value, strings ignoring case. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Record || b instanceof Record || a instanceof Id || b instanceof Id)
        {
            String left = a instanceof Record ? String.valueOf(((Record) a).id()) : a.toString();
            String right = b instanceof Record ? String.valueOf(((Record) b).id()) : b.toString();
            return left.replaceAll("[{}]", "").compareToIgnoreCase(right.replaceAll("[{}]", ""));
        }
        if (a instanceof Number && b instanceof Number)
        {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String)
        {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable)
        {
            return ((Comparable) a).compareTo(b);
        }
        if (a instanceof Enum || b instanceof Enum)
        {
            return a.toString().compareToIgnoreCase(b.toString());
        }
        throw Engine.error(ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES, a + " and " + b);
    }

    private List<Record> candidates(From item)
    {
        List<Record> found = new ArrayList<Record>();
        for (Record record : this.store.all())
        {
            if (item.subclasses ? this.store.isA(record, item.className) : record.className.equalsIgnoreCase(item.className))
            {
                found.add(record);
            }
        }
        return found;
    }

    private List<Object> execute(boolean rows)
    {
        List<Map<String, Record>> tuples = new ArrayList<Map<String, Record>>();
        for (Map.Entry<String, From> entry : this.from.entrySet())
        {
            List<Record> candidates = candidates(entry.getValue());
            if (entry.getKey().equals(this.mainAlias))
            {
                for (Record record : candidates)
                {
                    Map<String, Record> tuple = new LinkedHashMap<String, Record>();
                    tuple.put(this.mainAlias, record);
                    tuples.add(tuple);
                }
                continue;
            }
            List<Map<String, Record>> joined = new ArrayList<Map<String, Record>>();
            for (Map<String, Record> tuple : tuples)
            {
                boolean matched = false;
                for (Record record : candidates)
                {
                    Map<String, Record> next = new LinkedHashMap<String, Record>(tuple);
                    next.put(entry.getKey(), record);
                    if (truth(entry.getValue().on.eval(next)))
                    {
                        joined.add(next);
                        matched = true;
                    }
                }
                if (!matched && entry.getValue().left)
                {
                    joined.add(tuple);
                }
            }
            tuples = joined;
        }
        List<Map<String, Record>> selected = new ArrayList<Map<String, Record>>();
        for (Map<String, Record> tuple : tuples)
        {
            if (this.where == null || truth(this.where.eval(tuple)))
            {
                selected.add(tuple);
            }
        }
        if (!this.order.isEmpty())
        {
            Collections.sort(selected, new Comparator<Map<String, Record>>()
            {
                public int compare(Map<String, Record> x, Map<String, Record> y)
                {
                    for (Object[] key : Query.this.order)
                    {
                        int result = Query.compare(value(x, (String[]) key[0]), value(y, (String[]) key[0]));
                        if (result != 0)
                        {
                            return (Boolean) key[1] ? -result : result;
                        }
                    }
                    return 0;
                }
            });
        }
        Set<Object> results = new LinkedHashSet<Object>();
        List<Object> all = new ArrayList<Object>();
        for (Map<String, Record> tuple : selected)
        {
            Object result = rows ? row(tuple) : tuple.get(this.mainAlias);
            if (!(this.distinct || !rows) || results.add(rows ? ((PropertiesImpl) ((RepositoryRow) result).getProperties()).values() : result))
            {
                all.add(result);
            }
        }
        List<Object> limited = this.top >= 0 && all.size() > this.top ? all.subList(0, this.top) : all;
        List<Object> answer = new ArrayList<Object>();
        for (Object result : limited)
        {
            answer.add(rows ? result : ObjectImpl.queried((Record) result));
        }
        return answer;
    }

    private RepositoryRow row(Map<String, Record> tuple)
    {
        final Record row = new Record(null, "RepositoryRow", RepositoryRow.class);
        for (String[] column : this.columns)
        {
            if (column[1].equals("*"))
            {
                Record record = record(tuple, column[0]);
                if (record != null)
                {
                    synchronized (record.props)
                    {
                        row.props.putAll(record.props);
                    }
                }
            }
            else
            {
                row.put(column[1], value(tuple, column));
            }
        }
        return new RepositoryRow()
        {
            public Properties getProperties()
            {
                return new PropertiesImpl(row);
            }
        };
    }
}
