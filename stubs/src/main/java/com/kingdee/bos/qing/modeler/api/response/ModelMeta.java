// Stand-in for the Qing modeler response type: a model's structure.
package com.kingdee.bos.qing.modeler.api.response;

import java.util.List;

public class ModelMeta {
    private final List<ModelField> fields;

    public ModelMeta(List<ModelField> fields) {
        this.fields = fields;
    }

    public List<ModelField> getFields() {
        return fields;
    }
}
