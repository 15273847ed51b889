// Stand-in for the Qing modeler request type: a metric to query, under an alias.
package com.kingdee.bos.qing.modeler.api.request;

public class DimMemberGroup {
    private String alias;
    private String fieldName;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
