// Stand-in for the Qing modeler response type: a row of values by field name.
package com.kingdee.bos.qing.modeler.api.response;

import java.util.Map;

import com.kingdee.bos.qing.modeler.api.exception.ModelException;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String fieldName) throws NoSuchFieldException, ModelException {
        if (!values.containsKey(fieldName)) {
            throw new NoSuchFieldException(fieldName);
        }
        return values.get(fieldName);
    }
}
