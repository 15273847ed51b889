// Stand-in for the Qing modeler's external service, over the platform database: the model tree, model
// fields and one table per model (named by the model id).
package com.kingdee.bos.qing.modeler.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.kingdee.bos.qing.modeler.api.request.DimMemberGroup;
import com.kingdee.bos.qing.modeler.api.request.ModelFilterItem;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.response.AbstractNode;
import com.kingdee.bos.qing.modeler.api.response.FieldType;
import com.kingdee.bos.qing.modeler.api.response.FolderNode;
import com.kingdee.bos.qing.modeler.api.response.ModelDataCount;
import com.kingdee.bos.qing.modeler.api.response.ModelDataSet;
import com.kingdee.bos.qing.modeler.api.response.ModelField;
import com.kingdee.bos.qing.modeler.api.response.ModelMeta;
import com.kingdee.bos.qing.modeler.api.response.ModelNode;
import com.kingdee.bos.qing.modeler.api.response.Row;

import kd.bos.db.DB;

public class QingModelerExternalService {
    /** 查询的 key 记住查询本身 */
    private final Map<String, Query> queries = new ConcurrentHashMap<>();

    private record Query(String sql, Object[] params, List<ModelField> fields) {
    }

    /** 模型树，根节点之下为第一层节点 */
    public ApiResponse<AbstractNode> getUsableModelList() {
        FolderNode root = new FolderNode("", "root", "directory");
        addChildren(root);
        return ApiResponse.success(root);
    }

    private void addChildren(FolderNode folder) {
        for (Map<String, Object> node : DB.query("select id, name, type from qing_model_node "
            + "where coalesce(parentid, '') = ? order by _rowid_", folder.getId())) {
            String id = (String) node.get("id");
            String name = (String) node.get("name");
            String type = (String) node.get("type");
            if ("modelset".equals(type) || "directory".equals(type)) {
                FolderNode child = new FolderNode(id, name, type);
                addChildren(child);
                folder.getChildren().add(child);
            } else {
                folder.getChildren().add(new ModelNode(id, name, type));
            }
        }
    }

    public ApiResponse<ModelMeta> getModelMeta(String modelId) {
        List<ModelField> fields = DB.query("select fieldname, fieldtype from qing_model_field where modelid = ? "
            + "order by _rowid_", modelId).stream()
            .map(f -> new ModelField((String) f.get("fieldname"), FieldType.valueOf((String) f.get("fieldtype"))))
            .collect(Collectors.toList());
        return fields.isEmpty() ? ApiResponse.error("模型不存在：" + modelId) : ApiResponse.success(new ModelMeta(fields));
    }

    /** 按所选维度汇总所选指标（别名），取前 limit 行 */
    public ApiResponse<ModelDataSet> getmetricdataset(QueryMetricParams params) {
        List<ModelField> fields = new ArrayList<>();
        List<String> dimensions = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        params.getDimensions().forEach(d -> {
            fields.add(new ModelField(d.getDimensionName(), FieldType.dimension));
            dimensions.add(quote(d.getDimensionName()));
        });
        columns.addAll(dimensions);
        for (DimMemberGroup metric : params.getDimGroupMembers()) {
            fields.add(new ModelField(metric.getAlias(), FieldType.metric));
            columns.add("sum(" + quote(metric.getFieldName()) + ") as " + quote(metric.getAlias()));
        }
        StringBuilder sql = new StringBuilder("select ").append(String.join(", ", columns)).append(" from ")
            .append(quote(params.getModelId())).append(" where 1 = 1");
        List<Object> values = new ArrayList<>();
        for (ModelFilterItem filter : params.getFilters() == null ? List.<ModelFilterItem>of() : params.getFilters()) {
            sql.append(" and ").append(quote(filter.getFieldName()));
            if (filter.getCompareOp() == ModelFilterItem.CompareOp.NULL) {
                sql.append(" is null");
            } else {
                sql.append(" = ?");
                values.add(filter.getValue());
            }
        }
        if (!dimensions.isEmpty()) {
            sql.append(" group by ").append(String.join(", ", dimensions))
                .append(" order by ").append(String.join(", ", dimensions));
        }
        String key = UUID.randomUUID().toString();
        queries.put(key, new Query(sql.toString(), values.toArray(), fields));
        return getNextRows(key, 0, params.getLimit());
    }

    public ApiResponse<ModelDataCount> getRowCount(String key) {
        Query query = queries.get(key);
        if (query == null) {
            return ApiResponse.error("查询不存在：" + key);
        }
        Object count = DB.query("select count(*) as c from (" + query.sql() + ") t", query.params()).get(0).get("c");
        return ApiResponse.success(new ModelDataCount(((Number) count).longValue()));
    }

    /** 从第 start 行起取 limit 行，limit 不大于 0 时取全部 */
    public ApiResponse<ModelDataSet> getNextRows(String key, int start, int limit) {
        Query query = queries.get(key);
        if (query == null) {
            return ApiResponse.error("查询不存在：" + key);
        }
        String page = limit > 0 ? " limit " + (limit + 1) + " offset " + start : "";
        List<Row> rows = DB.query(query.sql() + page, query.params()).stream().map(Row::new)
            .collect(Collectors.toList());
        boolean finish = limit <= 0 || rows.size() <= limit;
        return ApiResponse.success(new ModelDataSet(key, finish, query.fields(), finish ? rows : rows.subList(0, limit)));
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
