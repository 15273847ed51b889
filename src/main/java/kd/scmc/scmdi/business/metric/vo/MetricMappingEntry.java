/*
 * Describes one row of a metric mapping, pairing a business-entity field with a metric field and
 * tagging it with a field type. `MetricMapping` filters its rows by that type and reads the
 * business key from warning results.
 */
package kd.scmc.scmdi.business.metric.vo;

import kd.scmc.scmdi.common.vo.bos.FieldTypeEnum;

public class MetricMappingEntry {

    private String bizEntityFieldName;
    /**
     * Used as the property name looked up on warning-result records when fingerprints are built.
     */
    private String bizEntityFieldKey;
    private String metricFieldName;
    private String metricFieldKey;
    /**
     * Compared by identity when `MetricMapping` selects, for example, its dimension entries.
     */
    private FieldTypeEnum fieldType;

    public String getBizEntityFieldName() {
        return bizEntityFieldName;
    }

    public void setBizEntityFieldName(String bizEntityFieldName) {
        this.bizEntityFieldName = bizEntityFieldName;
    }

    public String getBizEntityFieldKey() {
        return bizEntityFieldKey;
    }

    public void setBizEntityFieldKey(String bizEntityFieldKey) {
        this.bizEntityFieldKey = bizEntityFieldKey;
    }

    public String getMetricFieldName() {
        return metricFieldName;
    }

    public void setMetricFieldName(String metricFieldName) {
        this.metricFieldName = metricFieldName;
    }

    public String getMetricFieldKey() {
        return metricFieldKey;
    }

    public void setMetricFieldKey(String metricFieldKey) {
        this.metricFieldKey = metricFieldKey;
    }

    public FieldTypeEnum getFieldType() {
        return fieldType;
    }

    public void setFieldType(FieldTypeEnum fieldType) {
        this.fieldType = fieldType;
    }

}
