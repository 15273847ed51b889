/*
 * Metric field kinds, each with the lowercase code that a mapping entry stores in field_type, such
 * as dimension or metric.
 */
package kd.scmc.scmdi.common.vo.bos;

/**
 * 指标字段类型
 */
public enum FieldTypeEnum {
    /**
     * 维度
     */
    DIMENSION("dimension"),
    /**
     * 指标
     */
    METRIC("metric");

    private final String typeCode;

    FieldTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
