// Stand-in for the platform's kd.bos.algo DataSet: a lazily composed SQL query over the platform database.
// Each data set is one named common table expression over the ones it is built from; reading runs the query.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.db.DB;

public class DataSet implements Iterable<Row> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final String name = "ds" + SEQUENCE.incrementAndGet();
    private final String sql;
    private final List<DataSet> sources;
    private Iterator<Row> cursor;

    public DataSet(String sql, DataSet... sources) {
        this.sql = sql;
        this.sources = List.of(sources);
    }

    /** 带上全部来源数据集的查询语句 */
    private String query(String select) {
        Set<DataSet> all = new LinkedHashSet<>();
        collect(all);
        return "with " + all.stream().map(d -> d.name + " as (" + d.sql + ")").collect(Collectors.joining(", "))
            + " " + select;
    }

    private void collect(Set<DataSet> all) {
        sources.forEach(s -> s.collect(all));
        all.add(this);
    }

    private DataSet from(String fields, String tail) {
        return new DataSet("select " + fields + " from " + name + " t" + tail, this);
    }

    public DataSet select(String fields) {
        return from(fields, "");
    }

    public DataSet select(String[] fields) {
        return select(String.join(",", fields));
    }

    public DataSet where(String condition) {
        return from("*", " where " + condition);
    }

    public DataSet orderBy(String[] fields) {
        return from("*", " order by " + String.join(",", fields));
    }

    public DataSet limit(int start, int count) {
        return from("*", " limit " + count + " offset " + start);
    }

    public DataSet addField(String expression, String alias) {
        return from("t.*, " + expression + " as " + alias, "");
    }

    public DataSet union(DataSet other) {
        return new DataSet("select * from " + name + " union all select * from " + other.name, this, other);
    }

    public DataSet copy() {
        return from("*", "");
    }

    /** 以本数据集为表执行 select 语句 */
    public DataSet executeSql(String select) {
        return new DataSet(select + " from " + name + " t", this);
    }

    public GroupbyDataSet groupBy() {
        return groupBy(new String[0]);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(fields);
    }

    public JoinDataSet join(DataSet other) {
        return join(other, JoinType.INNER);
    }

    public JoinDataSet join(DataSet other, JoinType type) {
        return new JoinDataSet(other, type);
    }

    public int count(String field, boolean distinct) {
        String count = "select count(" + (distinct ? "distinct " : "") + field + ") as c from " + name;
        return ((Number) DB.query(query(count)).get(0).get("c")).intValue();
    }

    @Override
    public Iterator<Row> iterator() {
        return DB.query(query("select * from " + name)).stream().map(Row::new).iterator();
    }

    public boolean hasNext() {
        if (cursor == null) {
            cursor = iterator();
        }
        return cursor.hasNext();
    }

    public Row next() {
        hasNext();
        return cursor.next();
    }

    /** 分组汇总 */
    public class GroupbyDataSet {
        private final String[] keys;
        private final List<String> aggregates = new ArrayList<>();

        GroupbyDataSet(String[] keys) {
            this.keys = keys;
        }

        public GroupbyDataSet sum(String field) {
            aggregates.add("sum(" + field + ") as " + field);
            return this;
        }

        public GroupbyDataSet max(String field) {
            aggregates.add("max(" + field + ") as " + field);
            return this;
        }

        public DataSet finish() {
            List<String> fields = new ArrayList<>(List.of(keys));
            fields.addAll(aggregates);
            return from(String.join(",", fields), keys.length == 0 ? "" : " group by " + String.join(",", keys));
        }
    }

    /** 关联：选取的字段取左表已有的，否则取右表 */
    public class JoinDataSet {
        private final DataSet right;
        private final JoinType type;
        private final List<String> conditions = new ArrayList<>();
        private List<String> fields;

        JoinDataSet(DataSet right, JoinType type) {
            this.right = right;
            this.type = type;
        }

        public JoinDataSet on(String leftField, String rightField) {
            conditions.add("l." + leftField + " = r." + rightField);
            return this;
        }

        public JoinDataSet select(String[] names) {
            List<String> leftColumns = DB.columns(query("select * from " + name + " where 1 = 0"));
            fields = List.of(names).stream().map(n -> (leftColumns.contains(n) ? "l." : "r.") + n)
                .collect(Collectors.toList());
            return this;
        }

        public JoinDataSet select(String[] leftNames, String[] rightNames) {
            fields = new ArrayList<>();
            List.of(leftNames).forEach(n -> fields.add("l." + n));
            List.of(rightNames).forEach(n -> fields.add("r." + n));
            return this;
        }

        public DataSet finish() {
            return new DataSet("select " + String.join(",", fields) + " from " + name + " l " + type + " join "
                + right.name + " r on " + String.join(" and ", conditions), DataSet.this, right);
        }
    }
}
