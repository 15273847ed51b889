/*
 * Exercises the metric service and MetricDataHelper against data seeded once into the platform
 * database. The seeded data has four parts: a Qing model tree, field rows for each model, one
 * table per model, and metadata plus saved records for suppliers and metric mappings. The tests
 * read the model tree, a model's field list and paged data sets. They also read the latest metric
 * row for a warning's dimension values, the mapping of a business entity, warning objects built
 * from metric rows, and a mapping's fingerprint and field lists. Every test reads the state
 * written by store().
 */
package kd.scmc.scmdi.business.metric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.kingdee.bos.qing.modeler.api.response.Row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.scmdi.business.metric.vo.MetricMapping;
import kd.scmc.scmdi.business.metric.vo.MetricMappingEntry;
import kd.scmc.scmdi.common.utils.mapper.DynamicDataMapper;
import kd.scmc.scmdi.common.vo.bos.BosEntity;
import kd.scmc.scmdi.common.vo.bos.FieldTypeEnum;

class MetricServiceTest {
    /**
     * Number of the business entity that has the enabled mapping; it is also the entity type of
     * the warning objects built in the tests.
     */
    static final String WARNING = "scmdi_supplier_warning";
    /**
     * One service instance shared by every test; it is read when the class loads, which happens
     * before store() runs.
     */
    static final IMetricService SERVICE = MetricServiceHolder.getMetricService();

    /**
     * Builds a new object of the entity and sets values given as name, value pairs; an odd count
     * of values throws ArrayIndexOutOfBoundsException, and a name that is not a String throws
     * ClassCastException.
     */
    static DynamicObject object(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    /**
     * Adds one field row for a model; QingModelerExternalService lists a model's fields by
     * insertion order, so the call order here is the order getModelMeta is expected to return.
     */
    static void field(String model, String name, String type) {
        DB.execute("insert into qing_model_field values (?, ?, ?)", model, name, type);
    }

    /**
     * Runs once before all tests; every test reads the rows, tables and metadata stored here.
     */
    @BeforeAll
    static void store() {
        // Tree: ms is a model set holding directory dir (with m_overdue and m_other) and m_direct;
        // m_loose sits at the root outside any model set and is not expected among the
        // definitions.
        DB.execute("insert into qing_model_node values ('ms', null, '供应链指标集', 'modelset'),"
            + " ('dir', 'ms', '交付', 'directory'), ('m_overdue', 'dir', '逾期', 'metric_model'),"
            + " ('m_other', 'dir', '其他', 'metric_model'), ('m_direct', 'ms', '直接', 'metric_model'),"
            + " ('m_loose', null, '未归类', 'metric_model')");
        field("m_overdue", "supplier", "dimension");
        field("m_overdue", "material", "dimension");
        field("m_overdue", "overdue_qty", "metric");
        DB.execute("create table m_overdue (supplier bigint, material bigint, overdue_qty decimal(10, 2))");
        // Raw rows before grouping: supplier 1 with material 11 appears twice (5 and 3, summing to
        // 8), supplier 2 has a null material, and supplier 0 has no bd_supplier record saved
        // below.
        DB.execute("insert into m_overdue values (1, 11, 5), (1, 11, 3), (1, 12, 2), (2, null, 4), (0, 12, 1)");
        field("m_big", "id", "dimension");
        field("m_big", "v", "metric");
        // One row per value of the range, with id taken from the range column, so grouping by id
        // keeps all 2500 rows apart for the pager.
        DB.execute("create table m_big as select \"X\" as id, 1 as v from system_range(1, 2500)");

        // Registers the entity types that object() and the saves below build on; the BasedataProp
        // fields make supplier and warning_config references to other entities.
        MetadataServiceHelper.register(new MainEntityType("bd_supplier", "id", "name"));
        MetadataServiceHelper.register(new MainEntityType("warning_config", "id"));
        MetadataServiceHelper.register(new MainEntityType("bos_entityobject", "id", "number"));
        MetadataServiceHelper.register(new MainEntityType(WARNING, "id", new BasedataProp("supplier", "bd_supplier"),
            "material", "overdue_qty", new BasedataProp("warning_config", "warning_config")));
        // The mapping type holds a reference to the business entity and an entry collection with
        // one row per mapped field.
        MetadataServiceHelper.register(new MainEntityType("scmdi_metrics_mapping", "id", "enable", "status",
            new BasedataProp("biz_entity", "bos_entityobject"), "metric_entity_identity",
            new EntryProp("metric_mapping_entry", new DynamicObjectType("metric_mapping_entry", "biz_entity_field_key",
                "biz_entity_field_name", "metric_field_key", "field_type"))));
        // Only suppliers 1 and 2 exist, so the supplier value 0 in m_overdue finds no base data.
        BusinessDataServiceHelper.save(object("bd_supplier", "id", 1L, "name", "S1"),
            object("bd_supplier", "id", 2L, "name", "S2"));
        // Saves two mappings of m_overdue that differ only in enable: WARNING's is "1" and
        // scmdi_disabled's is "0", both with status C.
        for (String entity : List.of(WARNING, "scmdi_disabled")) {
            DynamicObject mapping = object("scmdi_metrics_mapping", "enable", WARNING.equals(entity) ? "1" : "0",
                "status", "C", "biz_entity", object("bos_entityobject", "id", entity, "number", entity),
                "metric_entity_identity", "m_overdue");
            // Each mapped business field has the same key as its model field; only overdue_qty is
            // a metric.
            for (String key : List.of("supplier", "material", "overdue_qty")) {
                DynamicObject entry = mapping.getDynamicObjectCollection("metric_mapping_entry").addNew();
                entry.set("biz_entity_field_key", key);
                entry.set("metric_field_key", key);
                entry.set("field_type", key.equals("overdue_qty") ? "metric" : "dimension");
            }
            BusinessDataServiceHelper.save(mapping);
        }
    }

    @Test
    void definitionsFromModelTree() {
        // Each definition is rendered as model id, then model set name, then its list of directory
        // names.
        List<String> definitions = SERVICE.getMetricDefinitions().stream().map(d -> d.getMetricModel().getId() + " in "
            + d.getModelSet().getName() + d.getDirectories()).collect(Collectors.toList());
        // Depth-first by insertion order: the directory's two models come before m_direct, which
        // sits straight under the model set with no directory; m_loose has no model set and is
        // left out.
        assertEquals(List.of("m_overdue in 供应链指标集[交付]", "m_other in 供应链指标集[交付]", "m_direct in 供应链指标集[]"),
            definitions);
    }

    @Test
    void modelMetaAndUnknownModel() {
        List<String> fields = SERVICE.getModelMeta("m_overdue").getFields().stream()
            .map(f -> f.getFieldName() + ":" + f.getFieldType()).collect(Collectors.toList());
        assertEquals(List.of("supplier:dimension", "material:dimension", "overdue_qty:metric"), fields);
        // m_none has no field rows, which the modeler service answers with an error; the service
        // surfaces it as KDBizException with this message.
        KDBizException e = assertThrows(KDBizException.class, () -> SERVICE.getModelMeta("m_none"));
        assertEquals("获取数据失败，获取【轻建模指标】时发生错误。", e.getMessage());
    }

    @Test
    void dataSetArrivesInPagesOfAThousand() {
        // A hand-built mapping with only metric field keys set, over the 2500-row m_big table.
        MetricMapping mapping = new MetricMapping();
        mapping.setMetricEntityIdentity("m_big");
        List<MetricMappingEntry> entries = new ArrayList<>();
        for (String key : List.of("id", "v")) {
            MetricMappingEntry entry = new MetricMappingEntry();
            entry.setMetricFieldKey(key);
            entries.add(entry);
        }
        mapping.setMetricMappingEntry(entries);
        List<Integer> pages = new ArrayList<>();
        // The callback receives each page in turn and records its row count.
        SERVICE.getMetricDataSet(mapping, page -> pages.add(page.getDatas().size()));
        // 2500 rows in pages of at most 1000 gives 1000, 1000, then the remaining 500.
        assertEquals(List.of(1000, 1000, 500), pages);
    }

    @Test
    void latestMetricsFilterByDimensionsOrNull() throws Exception {
        MetricMapping mapping = MetricDataHelper.getMetricMapping(WARNING);
        DynamicObject supplier1 = BusinessDataServiceHelper.loadSingle(1L, "bd_supplier");
        // Supplier 1 with material 11 matches two rows, 5 and 3, which sum to 8; compareTo is used
        // because BigDecimal.equals also compares scale.
        Row row = SERVICE.getLatestMetricsByWarningResult(mapping, object(WARNING, "supplier", supplier1, "material", 11L));
        assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) row.get("overdue_qty")));
        DynamicObject supplier2 = BusinessDataServiceHelper.loadSingle(2L, "bd_supplier");
        // With no material set, the query matches the row whose material is null, which is
        // supplier 2's single row of 4.
        row = SERVICE.getLatestMetricsByWarningResult(mapping, object(WARNING, "supplier", supplier2));
        assertEquals(0, new BigDecimal("4").compareTo((BigDecimal) row.get("overdue_qty")));
        // No row has material 99, so the result is null rather than a zero row.
        assertNull(SERVICE.getLatestMetricsByWarningResult(mapping, object(WARNING, "supplier", supplier1, "material", 99L)));
    }

    /** 继承了编码字段的业务对象 */
    public static class Entity extends BosEntity {
    }

    @Test
    void mappingLoadedOnlyWhenEnabled() {
        MetricMapping mapping = MetricDataHelper.getMetricMapping(WARNING);
        assertEquals(WARNING, mapping.getBizEntity().getNumber());
        // The mapper fills the number field that a BosEntity subclass inherits from the object's
        // number property.
        assertEquals("x", DynamicDataMapper.convert(object("bos_entityobject", "number", "x"), Entity.class).getNumber());
        assertEquals("m_overdue", mapping.getMetricEntityIdentity());
        // Stored field_type strings come back as FieldTypeEnum constants, in entry order.
        assertEquals(List.of("supplier:DIMENSION", "material:DIMENSION", "overdue_qty:METRIC"), mapping
            .getMetricMappingEntry().stream().map(e -> e.getBizEntityFieldKey() + ":" + e.getFieldType())
            .collect(Collectors.toList()));
        // An empty entity number gives null, and so does a mapping saved with enable "0".
        assertNull(MetricDataHelper.getMetricMapping(""));
        assertNull(MetricDataHelper.getMetricMapping("scmdi_disabled"));
    }

    @Test
    void metricRowsBecomeWarningObjectsWithBaseData() {
        List<DynamicObject> objects = new ArrayList<>();
        // objects::addAll collects every batch passed to the consumer.
        MetricDataHelper.getMetricsData(MetricDataHelper.getMetricMapping(WARNING), objects::addAll);
        // Rows are grouped by supplier and material and ordered by them: (0,12)=1, (1,11)=5+3=8,
        // (1,12)=2, (2,null)=4.
        List<String> rows = objects.stream().map(o -> (o.getDynamicObject("supplier") == null ? "-"
                : o.getDynamicObject("supplier").getString("name")) + " " + o.get("material") + " "
                + ((BigDecimal) o.get("overdue_qty")).intValue()).collect(Collectors.toList());
        // 维度值 0 找不到基础资料时留空
        assertEquals(List.of("- 12 1", "S1 11 8", "S1 12 2", "S2 null 4"), rows);
        // Rows 1 and 2 both have supplier 1 and hold the very same object, so one loaded supplier
        // is shared across rows with the same id.
        assertSame(objects.get(1).get("supplier"), objects.get(2).get("supplier"));
    }

    @Test
    void fingerPrintAndMappedFields() {
        MetricMapping mapping = MetricDataHelper.getMetricMapping(WARNING);
        DynamicObject config = object("warning_config", "id", 9L);
        // Same supplier, material and config with overdue_qty 5 and then 7 give one fingerprint,
        // so the metric value does not enter it.
        String first = mapping.generateFingerPrint(object(WARNING, "supplier", object("bd_supplier", "id", 1L),
            "material", 11L, "overdue_qty", 5, "warning_config", config));
        assertEquals(first, mapping.generateFingerPrint(object(WARNING, "supplier", object("bd_supplier", "id", 1L),
            "material", 11L, "overdue_qty", 7, "warning_config", config)));
        // Changing material from 11 to 12 changes the fingerprint.
        assertNotEquals(first, mapping.generateFingerPrint(object(WARNING, "supplier", object("bd_supplier", "id", 1L),
            "material", 12L, "warning_config", config)));
        // Business field keys come back as a set of all three mapped keys, and filtering entries
        // by METRIC leaves only overdue_qty.
        assertEquals(Set.of("supplier", "material", "overdue_qty"), mapping.getBizFieldKeys());
        assertEquals(List.of("overdue_qty"), mapping.getMappingEntryOfFiledType(FieldTypeEnum.METRIC).stream()
            .map(MetricMappingEntry::getMetricFieldKey).collect(Collectors.toList()));
    }
}
