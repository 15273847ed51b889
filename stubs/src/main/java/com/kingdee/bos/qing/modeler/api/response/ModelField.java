// Stand-in for the Qing modeler response type: a model field.
package com.kingdee.bos.qing.modeler.api.response;

public class ModelField {
    private final String fieldName;
    private final FieldType fieldType;

    public ModelField(String fieldName, FieldType fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public FieldType getFieldType() {
        return fieldType;
    }
}
