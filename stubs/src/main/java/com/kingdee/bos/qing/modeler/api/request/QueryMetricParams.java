// Stand-in for the Qing modeler request type: the parameters of a metric data query.
package com.kingdee.bos.qing.modeler.api.request;

import java.util.List;

public class QueryMetricParams {
    private String modelId;
    private List<Dimension> dimensions;
    private List<DimMemberGroup> dimGroupMembers;
    private List<ModelFilterItem> filters;
    private int limit;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<DimMemberGroup> getDimGroupMembers() {
        return dimGroupMembers;
    }

    public void setDimGroupMembers(List<DimMemberGroup> dimGroupMembers) {
        this.dimGroupMembers = dimGroupMembers;
    }

    public List<ModelFilterItem> getFilters() {
        return filters;
    }

    public void setFilters(List<ModelFilterItem> filters) {
        this.filters = filters;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
