/*
 * Turns metric query results into new, unsaved objects of a mapping's business entity and can look
 * up the enabled mapping for a business entity number. getMetricsData asks the service from
 * MetricServiceHolder for every page. For each row it copies each mapped column into the matching
 * business field, and it delivers one list of objects per page to the caller's consumer. Base data
 * columns hold primary keys; each key is loaded once per call through a table cache shared by all
 * pages of that call.
 */
package kd.scmc.scmdi.business.metric;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.kingdee.bos.qing.modeler.api.exception.ModelException;
import com.kingdee.bos.qing.modeler.api.response.ModelField;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.scmdi.business.metric.vo.MetricMapping;
import kd.scmc.scmdi.business.metric.vo.MetricMappingEntry;
import kd.scmc.scmdi.common.utils.mapper.DynamicDataMapper;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务操作上面可用的外部工具方法
 */
public class MetricDataHelper {
    private static Log log = LogFactory.getLog(MetricDataHelper.class);

    /**
     * 消费所有数据的回调， 返回的都是预警业务对象
     * 
     * @param metricMapping 指标关联配置
     */
    @SuppressWarnings("checkstyle:InnerAssignment")
    public static void getMetricsData(final MetricMapping metricMapping, Consumer<List<DynamicObject>> listConsumer) {
        // With no mapping nothing is queried and the consumer is never called.
        if (metricMapping == null) {
            return;
        }
        final List<MetricMappingEntry> metricMappingEntry = metricMapping.getMetricMappingEntry();

        // 初始化
        final MainEntityType warningObjectEntityType = MetadataServiceHelper
            .getDataEntityType(metricMapping.getBizEntity().getNumber());
        // 基础资料点用的缓存
        Table<String, Object, DynamicObject> baseDataTable = HashBasedTable.create();

        // The cache is keyed by base entity id and raw key value, and it lives only for this call.
        MetricServiceHolder.getMetricService().getMetricDataSet(metricMapping, metricDataSet -> {
            try {
                // 批量返回
                int size = metricDataSet.getDatas().size();
                // Each page yields its own list, so the consumer is called once per page, not once
                // in total.
                final List<DynamicObject> returnResults = new ArrayList<>(size);
                // 按行操作
                for (Row resultRow : metricDataSet.getDatas()) {
                    final DynamicObject warningObject = BusinessDataServiceHelper
                        .newDynamicObject(metricMapping.getBizEntity().getNumber());
                    // 按字段操作
                    for (ModelField metricResultField : metricDataSet.getFields()) {
                        // Result columns without a mapping entry are skipped. If several entries
                        // share a metric field key, the first one wins.
                        Optional<MetricMappingEntry> first = metricMappingEntry.stream()
                            .filter(row -> row.getMetricFieldKey().equals(metricResultField.getFieldName())).findFirst();
                        if (!first.isPresent()) {
                            continue;
                        }
                        final MetricMappingEntry matchedRow = first.get();
                        @SuppressWarnings("rawtypes")
                        IDataEntityProperty property =
                            warningObjectEntityType.getAllFields().get(matchedRow.getBizEntityFieldKey());
                        // Values are read by metric field key; a null value leaves the business
                        // field unset.
                        final Object metricFieldReturnValue = resultRow.get(matchedRow.getMetricFieldKey());
                        if (metricFieldReturnValue == null) {
                            continue;
                        }
                        // For base data the metric value is taken as the primary key of the
                        // referenced entity, and the loaded object is stored in the field.
                        if (property instanceof BasedataProp) { // 基础资料特殊处理，查询出加载进来
                            BasedataProp basedataProp = (BasedataProp)property;
                            String baseEntityId = basedataProp.getBaseEntityId();
                            DynamicObject baseData = baseDataTable.get(baseEntityId, metricFieldReturnValue);
                            if (baseData == null) {
                                try {
                                    baseData = BusinessDataServiceHelper.loadSingle(metricFieldReturnValue,
                                        baseEntityId);
                                } catch (KDException e) {
                                    // 维度为空的时候，会传入人为放入的假值：0，这时候作为空值处理
                                    if (metricFieldReturnValue.equals(0) || metricFieldReturnValue.equals(0L)) {
                                        // Only an Integer 0 or Long 0 is treated as an empty
                                        // dimension: the field is left unset and is not cached, so
                                        // a later 0 is tried again. Any other load failure
                                        // propagates and aborts the whole query.
                                        continue;
                                    }
                                    throw e;
                                }
                                baseDataTable.put(baseEntityId, metricFieldReturnValue, baseData);
                            }
                            warningObject.set(matchedRow.getBizEntityFieldKey(), baseData);
                        } else {
                            warningObject.set(matchedRow.getBizEntityFieldKey(), metricFieldReturnValue);
                        }
                    }
                    returnResults.add(warningObject);
                }
                listConsumer.accept(returnResults);
            } catch (NoSuchFieldException | ModelException e) {
                // Checked errors raised while reading a page are rethrown unchecked, so they
                // escape through getMetricDataSet and stop any further paging.
                throw new RuntimeException(e);
            }
        });

    }

    /**
     * 根据业务对象获取指标映射关系表
     * 
     * @param scmMetricEntityNumber 业务对象编码
     * @return 指标映射关系表
     */
    public static MetricMapping getMetricMapping(String scmMetricEntityNumber) {
        // A null or empty number returns null without querying.
        if (StringUtils.isEmpty(scmMetricEntityNumber)) {
            return null;
        }
        // Only an enabled mapping for that business entity is found, with just the listed header
        // and entry fields loaded. If none exists the result is null; otherwise it is converted to
        // MetricMapping.
        QFilter[] filters =
            {new QFilter("biz_entity", "=", scmMetricEntityNumber), new QFilter("enable", "=", "1")};
        DynamicObject metricMappingObject = BusinessDataServiceHelper.loadSingle("scmdi_metrics_mapping",
            "biz_entity,metric_entity_identity,metric_mapping_entry.biz_entity_field_key,metric_mapping_entry.biz_entity_field_name,metric_mapping_entry.metric_field_key,metric_mapping_entry.field_type",
            filters);
        if (metricMappingObject == null) {
            return null;
        }
        return DynamicDataMapper.convert(metricMappingObject, MetricMapping.class);
    }
}
