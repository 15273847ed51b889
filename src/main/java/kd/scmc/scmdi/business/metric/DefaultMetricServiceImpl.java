/*
 * Reads metric definitions and metric data from the light-modeling service by remote calls to
 * QingModelerExternalService through DispatchServiceHelper. getMetricDefinitions fetches the model
 * tree and walks it depth-first, turning each metric-model node into a MetricDefinition tagged
 * with its enclosing model set and folder path. The two query paths first load the model's meta.
 * They then split the mapping entries into row dimensions (dimension fields) and dimension group
 * members (metric fields). getMetricDataSet streams every page of 1000 rows to a consumer.
 * getLatestMetricsByWarningResult adds equality or null filters from one business object and
 * returns only the first row.
 */
package kd.scmc.scmdi.business.metric;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.kingdee.bos.qing.modeler.api.ApiResponse;
import com.kingdee.bos.qing.modeler.api.request.DimMemberGroup;
import com.kingdee.bos.qing.modeler.api.request.Dimension;
import com.kingdee.bos.qing.modeler.api.request.ModelFilterItem;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.response.AbstractNode;
import com.kingdee.bos.qing.modeler.api.response.FieldType;
import com.kingdee.bos.qing.modeler.api.response.FolderNode;
import com.kingdee.bos.qing.modeler.api.response.ModelDataCount;
import com.kingdee.bos.qing.modeler.api.response.ModelDataSet;
import com.kingdee.bos.qing.modeler.api.response.ModelField;
import com.kingdee.bos.qing.modeler.api.response.ModelMeta;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.scmdi.business.metric.vo.MetricMapping;
import kd.scmc.scmdi.business.metric.vo.MetricMappingEntry;
import kd.scmc.scmdi.common.vo.bos.FieldTypeEnum;

import org.apache.commons.collections.CollectionUtils;

public class DefaultMetricServiceImpl implements IMetricService {
    private static Log log = LogFactory.getLog(DefaultMetricServiceImpl.class);
    /**
     * Serves both as the row limit of the first query and as the page length and offset multiplier
     * in getRows.
     */
    private static final int pageSize = 1000;

    /**
     * 根据树上的层级归类获取所有指标定义
     * 
     * @return 所有指标定义
     */
    @Override
    public List<MetricDefinition> getMetricDefinitions() {
        // The service returns the tree root; with no data the result is an empty list rather than
        // an error.
        FolderNode data = (FolderNode)getUsableModelList();
        if (data == null) {
            return new ArrayList<>();
        }
        final List<AbstractNode> children = data.getChildren();

        // 第一层为指标集
        final List<FolderNode> allMetricRootNodes = children.stream().filter(c -> c instanceof FolderNode)
            .map(c -> (FolderNode)c).filter(c -> DataType.valueOf(c) == DataType.MODELSET).collect(Collectors.toList());
        // 递归获取所有指标
        final List<MetricDefinition> metricDefinitionList = new ArrayList<>();
        // The walk starts with no model set chosen and an empty folder path.
        getMetricsRecursively(allMetricRootNodes, metricDefinitionList, null, new ArrayList<>());
        return metricDefinitionList;
    }

    /**
     * 递归获取所有指标
     * 
     * @param allMetricRootNodes 需要递归查询的节点
     * @param metricDefinitionList 返回的指标定义结果
     * @param modelSetNode 递归过程中所在的“指标集”
     * @param directories 递归过程中累加的目录
     */
    private void getMetricsRecursively(final List<? extends AbstractNode> allMetricRootNodes,
                                       List<MetricDefinition> metricDefinitionList, AbstractNode modelSetNode,
                                       List<String> directories) {
        allMetricRootNodes.forEach(c -> {
            // Each node works on its own copy of the path, so a folder name added for one branch
            // never leaks into its siblings.
            List<String> newDirectories = Lists.newArrayList(directories);
            final DataType dataType = DataType.valueOf(c);
            // At the top level the node itself becomes the model set. Deeper down the inherited
            // one is kept, so a model set nested inside another is still reported under the outer
            // one.
            final AbstractNode rootNode = modelSetNode == null ? c : modelSetNode;
            // Metric models are leaves: they are recorded and not descended into. For example,
            // MODELSET A > DIRECTORY X > METRIC_MODEL m yields MetricDefinition(m, A, ["X"]).
            if (dataType == DataType.METRIC_MODEL) {
                metricDefinitionList.add(new MetricDefinition(c, rootNode, newDirectories));
                return;
            }
            // Non-folder nodes that are not metric models, such as plain tables, are dropped.
            if (!(c instanceof FolderNode)) {
                return;
            }
            final FolderNode folderNode = (FolderNode)c;
            // Model set names are not part of the folder path; every other folder name is appended
            // before recursing.
            if (dataType != DataType.MODELSET) {
                newDirectories.add(folderNode.getName());
            }
            // 继续递归查找
            getMetricsRecursively(folderNode.getChildren(), metricDefinitionList, rootNode, newDirectories);
        });
    }

    /**
     * 获取【轻建模指标】模型
     * 
     * @return 模型
     */
    private AbstractNode getUsableModelList() {
        // A failed call and a non-success response code are both logged and turned into the same
        // localized KDBizException, so callers see a single error type.
        ApiResponse<AbstractNode> response;
        try {
            response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler", "QingModelerExternalService",
                "getUsableModelList", new Object[] {});
        } catch (Exception e) {
            log.error("kd.scmc.scmdi.common.metric.DefaultMetricServiceImpl#getUsableModelList", e);
            throw new KDBizException(
                String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                    "DefaultMetricServiceImpl_0", "scmc-scmdi-form"))
            );
        }
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            log.error("kd.scmc.scmdi.common.metric.DefaultMetricServiceImpl.getUsableModelList:" + response.getMessage());
            throw new KDBizException(
                String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                    "DefaultMetricServiceImpl_0", "scmc-scmdi-form"))
            );
        }
        return response.getData();
    }

    /**
     * Sends the first query, checks and logs the row count, then hands the first page to the
     * consumer before any later pages. Any non-success code throws before the consumer sees data
     * from that call.
     */
    private void getMetricData(QueryMetricParams param, Consumer<ModelDataSet> dataSetConsumer) {
        log.info("QingModelerExternalService.getmetricdataset,param:" + JSON.toJSONString(param));
        final ApiResponse<ModelDataSet> response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler",
            "QingModelerExternalService", "getmetricdataset", new Object[] {param});
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException("getMetricDataSet:" + response.getMessage());
        }
        ModelDataSet previewData = response.getData();
        log.info("QingModelerExternalService.getmetricdataset,result:key-" + previewData.getKey() + ",isFinish-"
            + previewData.isFinish());

        // The count is only logged. A failing count call still aborts the whole query before the
        // first page is consumed.
        getCount(previewData.getKey());
        dataSetConsumer.accept(previewData);
        if (!previewData.isFinish()) {
            // 分页查询
            getNextRows(previewData, 1, dataSetConsumer);
        }
    }

    /**
     * Asks the service for the total row count of a result key and logs it; a non-success code
     * throws a KDBizException.
     */
    private void getCount(String key) {
        ApiResponse<ModelDataCount> response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler",
            "QingModelerExternalService", "getRowCount", new Object[] {key});
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException("getRowCount:" + response.getMessage());
        }
        ModelDataCount modelDataCount = response.getData();
        log.info("QingModelerExternalService.getRowCount,result:key-" + key + ",count-" + modelDataCount.getCount());
    }

    /**
     * Builds the same dimensions and dimension group members as getMetricDataSet, plus filters
     * from the business object. It sets no limit and makes a single request without paging. It
     * returns the first row, or null when the service returns no data set or an empty row list.
     */
    @Override
    public Row getLatestMetricsByWarningResult(MetricMapping metricMapping, DynamicObject warningResult) {
        final String modelId = metricMapping.getMetricEntityIdentity();
        QueryMetricParams param = new QueryMetricParams();
        param.setModelId(modelId);

        final List<MetricMappingEntry> metricMappingEntry = metricMapping.getMetricMappingEntry();
        final ModelMeta modelMeta = getModelMeta(modelId);
        buildDefaultDimensions(modelMeta, param, metricMappingEntry); // 查询行维度:
        buildDefaultDimGroupMembers(modelMeta, param, metricMappingEntry); // 查询列维度
        param.setFilters(getModelFilterItem(metricMappingEntry, warningResult));

        log.info("getLastedMetricsByWarningResult,param:" + JSON.toJSONString(param));

        final ApiResponse<ModelDataSet> response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler",
            "QingModelerExternalService", "getmetricdataset", new Object[] {param});
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException("getLastedMetricsByWarningResult:" + response.getMessage());
        }
        ModelDataSet previewData = response.getData();
        if (previewData==null || CollectionUtils.isEmpty(previewData.getDatas())) {
            return null;
        }else{
            log.info("getLastedMetricsByWarningResult,result:key-" + previewData.getKey() + ",isFinish-"
                + previewData.isFinish());
            // 取第一条很明确
            return previewData.getDatas().get(0);
        }
    }

    private List<ModelFilterItem> getModelFilterItem(List<MetricMappingEntry> metricMappingEntry,
                                                     DynamicObject warningResult) {
        final DataEntityPropertyCollection properties = warningResult.getDynamicObjectType().getProperties();
        // Only entries typed DIMENSION whose business field key exists on the business object's
        // type become filters; other entries, such as metrics, are not filtered on.
        return metricMappingEntry.stream().filter(
            row -> FieldTypeEnum.DIMENSION.getTypeCode().equals(row.getFieldType().getTypeCode()) && properties.containsKey(row.getBizEntityFieldKey()))
            .map(entry -> {
                final String filterValue = getDimensionFilterValue(warningResult.get(entry.getBizEntityFieldKey()));
                final ModelFilterItem modelFilterItem = new ModelFilterItem();
                modelFilterItem.setFieldName(entry.getMetricFieldKey());
                // A missing value becomes a NULL comparison instead of an equality test. For
                // example, a base data field holding an object with primary key 123 gives
                // metricFieldKey EQUAL "123", while an empty field gives metricFieldKey NULL.
                if (filterValue == null) {
                    modelFilterItem.setCompareOp(ModelFilterItem.CompareOp.NULL);
                }else{
                    modelFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
                }
                modelFilterItem.setValue(filterValue);
                return modelFilterItem;
            }).collect(Collectors.toList());
    }

    /**
     * Base data values are filtered by their primary key as a string, and other values by
     * String.valueOf. Null stays null so the caller can pick the NULL operator.
     */
    @SuppressWarnings("checkstyle:MethodVisibility")
    private String getDimensionFilterValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject)value).getPkValue());
        }
        return String.valueOf(value);
    }

    /**
     * 根据指标ID获取指标的维指标结构定义
     * 
     * @param modelId 指标ID
     * @return 指标的维指标结构定义
     */
    @Override
    public ModelMeta getModelMeta(String modelId) {
        // Follows the same error handling as getUsableModelList and logs the returned meta as
        // JSON.
        log.info("QingModelerExternalService.getModelMeta,param:" + modelId);
        ApiResponse<ModelMeta> response;
        try {
            response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler", "QingModelerExternalService",
                "getModelMeta", new Object[] {modelId});
        } catch (Exception e) {
            log.error("kd.scmc.scmdi.common.metric.DefaultMetricServiceImpl#getModelMeta", e);
            throw new KDBizException(String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                "DefaultMetricServiceImpl_0", "scmc-scmdi-form")));
        }
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            log.error("kd.scmc.scmdi.common.metric.DefaultMetricServiceImpl.getModelMeta:" + response.getMessage());
            throw new KDBizException(String.format(ResManager.loadKDString("获取数据失败，获取【轻建模指标】时发生错误。",
                "DefaultMetricServiceImpl_0", "scmc-scmdi-form")));
        }
        ModelMeta modelMeta = (ModelMeta)response.getData();
        log.info("QingModelerExternalService.getModelMeta,result:" + JSON.toJSONString(modelMeta));
        return modelMeta;
    }

    /**
     * 查询指标数据
     * 
     * @param metricMapping 指标关联配置
     * @param dataSetConsumer 消费所有数据的回调
     */
    @Override
    public void getMetricDataSet(MetricMapping metricMapping, Consumer<ModelDataSet> dataSetConsumer) {
        // The meta is loaded first because it decides which mapping entries are queried as
        // dimensions and which as metrics. Entries that match neither kind of field are left out
        // of the query.
        final String modelId = metricMapping.getMetricEntityIdentity();
        QueryMetricParams param = new QueryMetricParams();
        param.setModelId(modelId);

        final List<MetricMappingEntry> metricMappingEntry = metricMapping.getMetricMappingEntry();
        final ModelMeta modelMeta = getModelMeta(modelId);
        buildDefaultDimensions(modelMeta, param, metricMappingEntry); // 查询行维度:
        buildDefaultDimGroupMembers(modelMeta, param, metricMappingEntry); // 查询列维度

        param.setLimit(pageSize);
        getMetricData(param, dataSetConsumer);
    }

    /**
     * 指定查询行维度
     */
    private void buildDefaultDimensions(final ModelMeta modelMeta, QueryMetricParams param,
                                        List<MetricMappingEntry> metricMappingEntry) {
        // Keeps, in mapping order, each entry whose metric field key names a dimension field of
        // the model and turns it into a Dimension. For example, fields {org: dimension, qty:
        // metric} and entries [org, qty, memo] give dimensions [org].
        param.setDimensions(metricMappingEntry.stream().filter(
            row -> modelMeta.getFields().stream().filter(f -> f.getFieldType() == FieldType.dimension)
                .map(ModelField::getFieldName).filter(s -> s.equals(row.getMetricFieldKey())).findAny().isPresent())
            .map(row -> {
                final Dimension dimension = new Dimension();
                dimension.setDimensionName(row.getMetricFieldKey());
                return dimension;
            }).collect(Collectors.toList()));
    }

    /**
     * 指定查询列维度
     */
    private void buildDefaultDimGroupMembers(ModelMeta modelMeta, QueryMetricParams param,
                                             List<MetricMappingEntry> metricMappingEntry) {
        // Keeps entries naming a metric field and uses the key as both alias and field name. As a
        // result, the result columns are keyed by the metric field key that MetricDataHelper later
        // reads from each row.
        param.setDimGroupMembers(metricMappingEntry.stream()
            .filter(row -> modelMeta.getFields().stream().filter(f -> f.getFieldType() == FieldType.metric)
                .map(ModelField::getFieldName).filter(s -> s.equals(row.getMetricFieldKey())).findAny().isPresent())
            .map(row -> {
                final DimMemberGroup dimMemberGroup = new DimMemberGroup();
                dimMemberGroup.setAlias(row.getMetricFieldKey());
                dimMemberGroup.setFieldName(row.getMetricFieldKey());
                return dimMemberGroup;
            }).collect(Collectors.toList()));
    }

    /**
     * Keeps fetching by the first page's key until a page reports finished, passing each page to
     * the consumer and advancing the page number. With a page length of 1000, page 1 starts at
     * offset 1000 and page 2 at offset 2000.
     */
    private static void getNextRows(ModelDataSet dataSet, int pageNo, Consumer<ModelDataSet> dataSetConsumer) {
        final String key = dataSet.getKey();
        while (!dataSet.isFinish()) {
            dataSet = getRows(pageNo, key);
            dataSetConsumer.accept(dataSet);
            pageNo++;
        }
    }

    private static ModelDataSet getRows(int pageNo, String key) {
        log.info("QingModelerExternalService.getmetricdataset,getNextRows:key-" + JSON.toJSONString(key));
        ApiResponse<ModelDataSet> response = (ApiResponse)DispatchServiceHelper.invokeBOSService("qing_modeler",
            "QingModelerExternalService", "getNextRows", new Object[] {key, pageNo * pageSize, pageSize});
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException("getNextRows:" + response.getMessage());
        }
        // The row list may be null; in that case it is logged as size 0 and the page is still
        // returned to the loop.
        List<Row> datas = response.getData().getDatas();
        log.info("QingModelerExternalService.getNextRows,result:key-" + response.getData().getKey() + ",isFinish-"
            + response.getData().isFinish() + ",dataSize-" + (datas == null ? 0 : datas.size()));
        return response.getData();
    }
}
