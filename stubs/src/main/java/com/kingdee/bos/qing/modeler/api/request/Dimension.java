// Stand-in for the Qing modeler request type: a row dimension to query.
package com.kingdee.bos.qing.modeler.api.request;

public class Dimension {
    private String dimensionName;

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }
}
