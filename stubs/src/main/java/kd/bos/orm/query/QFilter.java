// Stand-in for the platform's ORM filter: renders SQL for the query helper and tests stored data entities.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** 生成 SQL 条件，字段路径作为列名 */
    public String toSql() {
        String column = "\"" + property + "\"";
        String sql;
        if ("in".equals(cp)) {
            List<Object> values = values();
            sql = values.isEmpty() ? "1 = 0"
                : column + " in (" + values.stream().map(QFilter::literal).collect(Collectors.joining(", ")) + ")";
        } else {
            sql = column + " " + cp + " " + literal(value);
        }
        for (QFilter filter : ands) {
            sql += " and (" + filter.toSql() + ")";
        }
        return sql;
    }

    /** 判断数据对象是否满足条件，数据对象值按主键比较 */
    public boolean test(DynamicObject object) {
        Object actual = object.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        Object left = actual;
        boolean matched;
        switch (cp) {
            case "in": matched = values().stream().anyMatch(v -> compare(left, v) == 0); break;
            case "=": matched = compare(left, value) == 0; break;
            case "!=":
            case "<>": matched = compare(left, value) != 0; break;
            case ">": matched = compare(left, value) > 0; break;
            case ">=": matched = compare(left, value) >= 0; break;
            case "<": matched = compare(left, value) < 0; break;
            case "<=": matched = compare(left, value) <= 0; break;
            // Operators outside this list, such as like, throw here, though the platform's QFilter
            // accepts them and toSql above still renders them.
            default: throw new IllegalArgumentException(cp);
        }
        return matched && ands.stream().allMatch(f -> f.test(object));
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Date) {
            return "timestamp '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value) + "'";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).toPlainString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
