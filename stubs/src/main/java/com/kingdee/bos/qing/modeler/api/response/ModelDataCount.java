// Stand-in for the Qing modeler response type: the row count of a query.
package com.kingdee.bos.qing.modeler.api.response;

public class ModelDataCount {
    private final long count;

    public ModelDataCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
