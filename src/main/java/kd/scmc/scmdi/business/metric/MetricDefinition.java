/*
 * Holds one metric definition: the metric model node, the model set node it belongs to, and the
 * names of the directories between them. All three are set once in the constructor and read back
 * through getters.
 */
package kd.scmc.scmdi.business.metric;

import com.kingdee.bos.qing.modeler.api.response.AbstractNode;

import java.util.List;

/**
 * 指标定义：指标模型、所在的指标集及其间的目录
 */
public class MetricDefinition {
    private final AbstractNode metricModel;
    private final AbstractNode modelSet;
    private final List<String> directories;

    public MetricDefinition(AbstractNode metricModel, AbstractNode modelSet, List<String> directories) {
        this.metricModel = metricModel;
        this.modelSet = modelSet;
        this.directories = directories;
    }

    public AbstractNode getMetricModel() {
        return metricModel;
    }

    public AbstractNode getModelSet() {
        return modelSet;
    }

    public List<String> getDirectories() {
        return directories;
    }
}
