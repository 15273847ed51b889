// Stand-in for the Qing modeler request type: a filter on a model field.
package com.kingdee.bos.qing.modeler.api.request;

public class ModelFilterItem {
    private String fieldName;
    private CompareOp compareOp;
    private String value;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public CompareOp getCompareOp() {
        return compareOp;
    }

    public void setCompareOp(CompareOp compareOp) {
        this.compareOp = compareOp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public enum CompareOp {
        EQUAL, NULL
    }
}
