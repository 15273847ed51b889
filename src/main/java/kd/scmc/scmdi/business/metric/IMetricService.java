package kd.scmc.scmdi.business.metric;

import com.kingdee.bos.qing.modeler.api.response.ModelDataSet;
import com.kingdee.bos.qing.modeler.api.response.ModelMeta;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.scmdi.business.metric.vo.MetricMapping;

/**
 * 和【轻建模指标】交互获取指标数据的服务接口
 */
public interface IMetricService {
    /**
     * 根据树上的层级归类获取所有指标定义
     * 
     * @return 所有指标定义
     */
    List<MetricDefinition> getMetricDefinitions();

    /**
     * 根据指标ID获取指标的维指标结构定义
     * 
     * @param modelId 指标ID
     * @return 指标的维指标结构定义
     */
    ModelMeta getModelMeta(String modelId);

    /**
     * 查询指标数据
     * 
     * @param metricMapping 指标关联配置
     * @param dataSetConsumer 消费所有数据的回调
     */
    void getMetricDataSet(MetricMapping metricMapping, Consumer<ModelDataSet> dataSetConsumer);

    /**
     * 根据预警业务数据获取最新一期的指标数据： 使用方法先查metricMapping 找到biz_entity 和 bosModelId，
     * 在查询出相应的预警业务数据，逐条调用本方法
     * 
     * @param metricMapping 指标关联配置
     * @param bizData 预警业务数据
     * @return 指标数据
     */
    @SuppressWarnings("checkstyle:AbbreviationAsWordInName")
    Row getLatestMetricsByWarningResult(MetricMapping metricMapping, DynamicObject bizData);
}
