// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.query;

/**
 * A repository query, given whole or in parts (select list, class, where and order by clauses).
 */
public class SearchSQL
{
    private String query;
    private String select = "*";
    private String className;
    private String alias;
    private boolean subclasses = true;
    private String where;
    private String orderBy;

    public SearchSQL()
    {
    }

    public SearchSQL(String query)
    {
        this.query = query;
    }

    public void setQueryString(String query)
    {
        this.query = query;
    }

    public void setSelectList(String select)
    {
        this.select = select;
    }

    public void setFromClauseInitialValue(String className, String alias, boolean includeSubclasses)
    {
        this.className = className;
        this.alias = alias;
        this.subclasses = includeSubclasses;
    }

    public void setWhereClause(String where)
    {
        this.where = where;
    }

    public void setOrderByClause(String orderBy)
    {
        this.orderBy = orderBy;
    }

    @Override
    public String toString()
    {
        if (this.query != null)
        {
            return this.query;
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(this.select).append(" FROM ").append(this.className);
        if (this.alias != null)
        {
            sql.append(' ').append(this.alias);
        }
        sql.append(this.subclasses ? " WITH INCLUDESUBCLASSES" : " WITH EXCLUDESUBCLASSES");
        if (this.where != null && !this.where.trim().isEmpty())
        {
            sql.append(" WHERE ").append(this.where);
        }
        if (this.orderBy != null && !this.orderBy.trim().isEmpty())
        {
            sql.append(" ORDER BY ").append(this.orderBy);
        }
        return sql.toString();
    }
}
