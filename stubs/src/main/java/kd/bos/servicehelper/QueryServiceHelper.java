// Stand-in for the platform's query service: a DataSet over the entity's table in the platform database.
package kd.bos.servicehelper;

import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * Builds SQL from entity name, fields, ANDed filters and order, quoting dotted field paths as
 * column names.
 */
public class QueryServiceHelper {
    private static final Pattern PATH = Pattern.compile("(?<![\\w\".'])([a-zA-Z_]\\w*(?:\\.[a-zA-Z_]\\w*)+)");

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBys) {
        StringBuilder sql = new StringBuilder("select ").append(quotePaths(selectFields)).append(" from ")
            .append(entityName).append(" where 1 = 1");
        if (filters != null) {
            for (QFilter filter : filters) {
                sql.append(" and (").append(filter.toSql()).append(')');
            }
        }
        if (orderBys != null && !orderBys.isEmpty()) {
            sql.append(" order by ").append(quotePaths(orderBys));
        }
        return new DataSet(sql.toString());
    }

    /** 带点的字段路径即列名，加引号 */
    private static String quotePaths(String expression) {
        return PATH.matcher(expression).replaceAll("\"$1\"");
    }
}
