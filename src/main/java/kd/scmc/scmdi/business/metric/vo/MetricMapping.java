/*
 * Holds a metric mapping's header data and its list of field entries that link business-entity
 * fields to metric fields. Entries are filtered by field type and their business-field keys are
 * collected. The dimension entries drive `generateFingerPrint`, which turns a warning-result
 * record into a stable JSON key built from its dimension values and its warning configuration.
 */
package kd.scmc.scmdi.business.metric.vo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.scmdi.common.utils.JsonUtils;
import kd.scmc.scmdi.common.vo.bos.BosEntity;
import kd.scmc.scmdi.common.vo.bos.FieldTypeEnum;
import kd.scmc.scmdi.common.vo.bos.StatusEnum;
import kd.scmc.scmdi.common.vo.bos.UseStatusEnum;

public class MetricMapping {

    private Long id;
    private String number;
    private String name;
    private Boolean sysPreset;
    private StatusEnum status;
    private UseStatusEnum enable;
    private BosEntity bizEntity;
    private String metricEntityIdentity;
    private String metricEntityName;
    private String metricDesc;
    /**
     * Both stream-based methods below read this list directly, so it must be set before either is
     * called.
     */
    private List<MetricMappingEntry> metricMappingEntry;

    /**
     * Matches by enum identity and returns a new list, which is empty when no entry has the
     * requested type.
     */
    public List<MetricMappingEntry> getMappingEntryOfFiledType(FieldTypeEnum fieldTypeEnum) {
        return this.metricMappingEntry.stream().filter(e -> e.getFieldType() == fieldTypeEnum).collect(Collectors.toList());
    }

    public String getMetricEntityName() {
        return metricEntityName;
    }

    public void setMetricEntityName(String metricEntityName) {
        this.metricEntityName = metricEntityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSysPreset() {
        return sysPreset;
    }

    public void setSysPreset(Boolean sysPreset) {
        this.sysPreset = sysPreset;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public UseStatusEnum getEnable() {
        return enable;
    }

    public void setEnable(UseStatusEnum enable) {
        this.enable = enable;
    }

    public BosEntity getBizEntity() {
        return bizEntity;
    }

    public void setBizEntity(BosEntity bizEntity) {
        this.bizEntity = bizEntity;
    }

    public String getMetricEntityIdentity() {
        return metricEntityIdentity;
    }

    public void setMetricEntityIdentity(String metricEntityIdentity) {
        this.metricEntityIdentity = metricEntityIdentity;
    }

    public String getMetricDesc() {
        return metricDesc;
    }

    public void setMetricDesc(String metricDesc) {
        this.metricDesc = metricDesc;
    }

    public List<MetricMappingEntry> getMetricMappingEntry() {
        return metricMappingEntry;
    }

    public void setMetricMappingEntry(List<MetricMappingEntry> metricMappingEntry) {
        this.metricMappingEntry = metricMappingEntry;
    }

    /**
     * Builds a string that identifies a warning result by its dimension values and its
     * `warning_config`. Both maps are `TreeMap`s, so their keys stay sorted whatever order the
     * entries come in.
     */
    public String generateFingerPrint(DynamicObject warningResult) {
        Map<String, Object> fingerMap = new TreeMap<>();
        Map<String, Object> dimensionMap = new TreeMap<>();

        for (MetricMappingEntry entry : getMappingEntryOfFiledType(FieldTypeEnum.DIMENSION)) {
            String key = entry.getBizEntityFieldKey();
            // A dimension whose key the result lacks is left out of the map entirely rather than
            // stored with a null value.
            if (!warningResult.containsProperty(key)) {
                continue;
            }
            Object value = warningResult.get(key);
            // A reference field is reduced to its primary key, so only which record is referenced
            // counts, not that record's loaded contents. For example, a material reference with
            // key 100 contributes 100.
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }

            dimensionMap.put(key, value);
        }

        fingerMap.put("dimensions", dimensionMap);
        // The result must carry a `warning_config` reference; its key separates equal dimension
        // values raised under different configurations.
        fingerMap.put("warning_config", warningResult.getDynamicObject("warning_config").getPkValue());

        return JsonUtils.toJson(fingerMap);
    }

    /**
     * Covers entries of every field type, not only dimensions, and duplicate keys collapse into
     * one element.
     */
    public Set<String> getBizFieldKeys() {
        return this.metricMappingEntry.stream().map(MetricMappingEntry::getBizEntityFieldKey).collect(Collectors.toSet());
    }
}
