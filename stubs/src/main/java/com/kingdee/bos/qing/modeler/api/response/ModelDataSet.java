// Stand-in for the Qing modeler response type: a page of a query's rows.
package com.kingdee.bos.qing.modeler.api.response;

import java.util.List;

public class ModelDataSet {
    private final String key;
    private final boolean finish;
    private final List<ModelField> fields;
    private final List<Row> datas;

    public ModelDataSet(String key, boolean finish, List<ModelField> fields, List<Row> datas) {
        this.key = key;
        this.finish = finish;
        this.fields = fields;
        this.datas = datas;
    }

    public String getKey() {
        return key;
    }

    public boolean isFinish() {
        return finish;
    }

    public List<ModelField> getFields() {
        return fields;
    }

    public List<Row> getDatas() {
        return datas;
    }
}
