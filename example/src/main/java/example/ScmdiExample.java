// Example: plays the host platform and the product's calling plug-ins. Opens the stand-in platform, stores a
// little data and runs each job once, printing its result.
package example;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.scmdi.business.helper.HomePageOrgHelper;
import kd.scmc.scmdi.business.helper.PurInfoCalculateHelper;
import kd.scmc.scmdi.business.judge.core.CompareContext;
import kd.scmc.scmdi.business.judge.core.JudgeRuleHandler;
import kd.scmc.scmdi.business.judge.core.RuleEntryEditor;
import kd.scmc.scmdi.business.judge.core.RuleEntryEditorValueEditCommonPlugin;
import kd.scmc.scmdi.business.judge.core.RuleField;
import kd.scmc.scmdi.business.metric.IMetricService;
import kd.scmc.scmdi.business.metric.MetricDataHelper;
import kd.scmc.scmdi.business.metric.MetricServiceHolder;
import kd.scmc.scmdi.business.metric.vo.MetricMapping;
import kd.scmc.scmdi.common.vo.bos.FieldTypeEnum;

/**
 * Runs each job once and prints its result, tracing the order the jobs need. First it stores
 * purchase data, signs in and runs the org and purchase queries. Then it stores metric data and
 * reads it back through the metric service and mapping. Last, it opens a rule form, edits one rule
 * row and judges each warning object against it.
 */
public class ScmdiExample {

    /** 规则字段“逾期数量”的处理器：比较预警对象的逾期数量与所选值 */
    public static class OverdueQtyHandler extends JudgeRuleHandler {
        @Override
        public boolean greaterThan(CompareContext context, Map<String, Object> valueMap) {
            // overdue_qty must hold a BigDecimal or the cast throws. The chosen value is read from
            // valueMap's value key through toString, so the Integer 6 written by the value form
            // becomes 6 before comparing. An overdue quantity of 8 against 6 gives compareTo 1, so
            // true; 6 against 6 gives 0, so false.
            return ((BigDecimal) context.getDefaultContextObject().get("overdue_qty"))
                .compareTo(new BigDecimal(valueMap.get("value").toString())) > 0;
        }
    }

    /**
     * Midnight today shifted by offset days, so day(-30) is the start of the day thirty days back.
     * Every stored date is relative to the run date.
     */
    static Timestamp day(int offset) {
        return Timestamp.valueOf(LocalDate.now().plusDays(offset).atStartOfDay());
    }

    /**
     * Writes the purchase data the helpers read: user 1's orgs and their duties, four order lines
     * of org 100 and two receipts. It then makes user 1 the current user.
     */
    static void storePurchases() {
        DB.execute("insert into perm_user_org values (1, 100), (1, 200), (1, 300)");
        // Per the helper test, duty '02' makes 100 the purchase org, '03' makes 200 the sales org
        // and '05' makes 300 the inventory org.
        DB.execute("insert into org_duty values (100, '02'), (200, '03'), (300, '05')");
        // Each row is {order and entry id, supplier, material, delivery day offset, received qty,
        // amount}, and every line orders 10. Supplier totals are 700000, 200000 and 60000 + 40000
        // = 100000, shares of 70%, 20% and 10%. Material 11 totals 760000 and material 12 totals
        // 240000.
        Object[][] lines = {{1, 1, 11, -20, 10, 700000}, {2, 2, 12, -10, 10, 200000}, {3, 3, 11, -5, 0, 60000},
            {4, 3, 12, 0, 0, 40000}};
        for (Object[] l : lines) {
            // Columns follow the order line layout the helper test uses: bill status C, an entry
            // id equal to the order id, row close A, and a business date thirty days back.
            DB.execute("insert into pm_purorderbill values (?, 100, ?, 'C', 'A', 'A', '110', ?, ?, 1, 'CNY', '¥', '人民币',"
                + " ?, ?, 10, ?, 'A', 'A', ?, ?, ?)", l[0], day(-30), l[1], "供应商" + l[1], l[0], day((int) l[3]),
                l[4], l[5], l[2], "物料" + l[2]);
        }
        // Each receipt names its order and entry. Order 1, due 20 days back, is received a day
        // early; order 2, due 10 days back, is received two days late. Orders 3 and 4 stay
        // unreceived.
        DB.execute("insert into im_purinbill values (?, 'C', '110', 1, 1), (?, 'C', '110', 2, 2)", day(-21), day(-8));
        // Must come before the queries in main. The helper test shows that a user without org rows
        // gets empty results.
        RequestContext.get().setCurrUserId(1);
    }

    /**
     * Builds an entity from alternating key/value arguments, as in ("bd_supplier", "id", 1L,
     * "name", "供应商1"). An odd count of values throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException.
     */
    static DynamicObject object(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    /**
     * Registers one metric model with its data table, the entity types involved, two suppliers,
     * and a mapping that ties the warning entity to the metric model. main reads all of this back
     * through the metric service.
     */
    static void storeMetrics() {
        // The second column is the parent node, so metric model m_overdue sits under directory dir
        // inside model set ms.
        DB.execute("insert into qing_model_node values ('ms', null, '供应链指标集', 'modelset'),"
            + " ('dir', 'ms', '交付', 'directory'), ('m_overdue', 'dir', '供应商逾期', 'metric_model')");
        // Gives m_overdue supplier as a dimension and overdue_qty as a metric, the same two keys
        // the mapping entries below use.
        DB.execute("insert into qing_model_field values ('m_overdue', 'supplier', 'dimension'),"
            + " ('m_overdue', 'overdue_qty', 'metric')");
        // The data table is named by the metric model's id, the same string stored as the
        // mapping's metric_entity_identity. Supplier 1 gets two rows (5 and 3) and supplier 2 gets
        // one (1).
        DB.execute("create table m_overdue (supplier bigint, overdue_qty decimal(10, 2))");
        DB.execute("insert into m_overdue values (1, 5), (1, 3), (2, 1)");
        MetadataServiceHelper.register(new MainEntityType("bd_supplier", "id", "name"));
        MetadataServiceHelper.register(new MainEntityType("warning_config", "id"));
        MetadataServiceHelper.register(new MainEntityType("bos_entityobject", "id", "number"));
        // Warning objects reference a supplier and a warning config and carry overdue_qty. Their
        // key names match the metric fields, so each mapping entry maps a field to itself.
        MetadataServiceHelper.register(new MainEntityType("scmdi_supplier_warning", "id",
            new BasedataProp("supplier", "bd_supplier"), "overdue_qty", new BasedataProp("warning_config", "warning_config")));
        MetadataServiceHelper.register(new MainEntityType("scmdi_metrics_mapping", "id", "enable",
            new BasedataProp("biz_entity", "bos_entityobject"), "metric_entity_identity",
            new EntryProp("metric_mapping_entry", new DynamicObjectType("metric_mapping_entry", "biz_entity_field_key",
                "metric_field_key", "field_type"))));
        BusinessDataServiceHelper.save(object("bd_supplier", "id", 1L, "name", "供应商1"),
            object("bd_supplier", "id", 2L, "name", "供应商2"));
        // enable is "1", and the business entity's id and number are both scmdi_supplier_warning,
        // the key main passes to getMetricMapping.
        DynamicObject mapping = object("scmdi_metrics_mapping", "id", 1L, "enable", "1", "biz_entity",
            object("bos_entityobject", "id", "scmdi_supplier_warning", "number", "scmdi_supplier_warning"),
            "metric_entity_identity", "m_overdue");
        // Adds one entry per metric field, each with the same business and metric key and its
        // field type code. These codes equal FieldTypeEnum's typeCode values.
        for (String[] e : new String[][] {{"supplier", "dimension"}, {"overdue_qty", "metric"}}) {
            DynamicObject entry = mapping.getDynamicObjectCollection("metric_mapping_entry").addNew();
            entry.set("biz_entity_field_key", e[0]);
            entry.set("metric_field_key", e[0]);
            entry.set("field_type", e[1]);
        }
        BusinessDataServiceHelper.save(mapping);
    }

    /**
     * Registers a rule form whose entry rows hold the rule columns, and a value form with an OK
     * button and the value-edit plugin, then opens the rule form. The value form's id is the one
     * RuleField names in main.
     */
    static FormView openRuleForm() {
        DynamicObjectType rowType = new DynamicObjectType("rule_entry", "field_select", "comparator", "value_select",
            "option_json_tag", "logical_operator");
        MetadataServiceHelper.register(new MainEntityType("scmdi_rule_form", new EntryProp("rule_entry", rowType)));
        MetadataServiceHelper.register(new MainEntityType("scmdi_value_form", "value"));
        FormView.registerForm("scmdi_rule_form", v -> {
            v.addControl(new ComboEdit("field_select"));
            v.addControl(new ComboEdit("comparator"));
            v.addControl(new TextEdit("value_select"));
        });
        FormView.registerForm("scmdi_value_form", v -> {
            v.addControl(new Button("btnok"));
            v.addPlugin(new RuleEntryEditorValueEditCommonPlugin());
        });
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("scmdi_rule_form");
        return FormView.open(parameter);
    }

    public static void main(String[] args) throws Exception {
        // Purchase data and the current user must exist before any helper query runs.
        storePurchases();
        System.out.println("采购/销售/库存组织: " + HomePageOrgHelper.getPurOrgByUserPermission() + " "
            + HomePageOrgHelper.getSaleOrgByUserPermission() + " " + HomePageOrgHelper.getInvOrgByUserPermission());
        // stripTrailingZeros then toPlainString prints an amount such as 700000.00 as 700000;
        // stripTrailingZeros with toString would give 7E+5.
        PurInfoCalculateHelper.querySupplierABCAnalysisData().forEach(i -> System.out.println("供应商ABC: "
            + i.getBaseDataName() + " " + i.getAmount().stripTrailingZeros().toPlainString() + " " + i.getGroup()));
        PurInfoCalculateHelper.queryMaterialABCAnalysisData().forEach(i -> System.out.println("物料ABC: "
            + i.getBaseDataName() + " " + i.getAmount().stripTrailingZeros().toPlainString() + " " + i.getGroup()));
        PurInfoCalculateHelper.getSupplierPurchaseRanking().forEach(r -> System.out.println("采购排行: "
            + r.getSupplierName() + " " + r.getAmount() + "万元 及时率" + r.getRate() + "%"));
        for (Row r : PurInfoCalculateHelper.getTimelyReceiptRateData()) {
            System.out.println("及时收货: " + r.getString("suppliername") + " 到期" + r.getLong("expireordernum")
                + " 今日" + r.getLong("todaynum") + " 逾期" + r.getLong("overduenum") + " 按时" + r.getLong("ontimenum")
                + " 延迟" + r.getLong("overnum") + " 及时率" + r.getBigDecimal("delivertimerate").setScale(2, RoundingMode.HALF_UP));
        }
        int recent = PurInfoCalculateHelper.getTimelyReceiptRateData(List.of(100L), day(-7), day(0)).count("entry_supplier", true);
        System.out.println("近七天有到期订单的供应商数: " + recent);

        storeMetrics();
        // Metric data is stored only now, after the purchase queries have run.
        IMetricService service = MetricServiceHolder.getMetricService();
        service.getMetricDefinitions().forEach(d -> System.out.println("指标定义: " + d.getModelSet().getName()
            + d.getDirectories() + " " + d.getMetricModel().getName()));
        System.out.println("模型结构: " + service.getModelMeta("m_overdue").getFields().stream()
            .map(f -> f.getFieldName() + ":" + f.getFieldType()).collect(Collectors.toList()));
        MetricMapping mapping = MetricDataHelper.getMetricMapping("scmdi_supplier_warning");
        System.out.println("指标映射: " + mapping.getBizEntity().getNumber() + " -> " + mapping.getMetricEntityIdentity());
        // Pages arrive through the callback rather than as a return value. getMetricsData below
        // uses the same style, and its pages are collected into warnings.
        service.getMetricDataSet(mapping, page -> System.out.println("指标数据页: " + page.getDatas().size() + "行"));
        List<DynamicObject> warnings = new ArrayList<>();
        MetricDataHelper.getMetricsData(mapping, warnings::addAll);
        warnings.forEach(w -> System.out.println("预警对象: " + w.getDynamicObject("supplier").getString("name")
            + " 逾期数量" + w.get("overdue_qty")));
        // Needs at least one warning object; get(0) throws on an empty list.
        DynamicObject warning = warnings.get(0);
        System.out.println("最新指标: " + warning.getDynamicObject("supplier").getString("name") + " 逾期数量"
            + service.getLatestMetricsByWarningResult(mapping, warning).get("overdue_qty"));
        // Fills the warning_config reference that the warning entity declares, with id 9, before
        // the fingerprint is generated.
        warning.set("warning_config", object("warning_config", "id", 9L));
        System.out.println("指纹: " + mapping.generateFingerPrint(warning) + " 字段" + mapping.getBizFieldKeys()
            + " 维度" + mapping.getMappingEntryOfFiledType(FieldTypeEnum.DIMENSION).size());

        // Order matters below. beforeBindData fills the field and comparator combos,
        // registerListener must come before the clicks, and a row must exist before values are set
        // at row 0.
        FormView view = openRuleForm();
        IDataModel model = view.getModel();
        RuleEntryEditor editor = new RuleEntryEditor();
        editor.setEntry("rule_entry");
        editor.setFieldList(List.of(new RuleField("overdue_qty", "逾期数量", "scmdi_value_form", OverdueQtyHandler.class)));
        editor.beforeBindData(view);
        System.out.println("条件对象: " + ((ComboEdit) view.getControl("field_select")).getComboItems().size()
            + " 比较符: " + ((ComboEdit) view.getControl("comparator")).getComboItems().size());
        editor.registerListener(view);
        model.createNewEntryRow("rule_entry");
        ((TextEdit) view.getControl("value_select")).click();
        // Clicking before a field is chosen only shows a tip. The editor test expects 请先选择条件对象。
        // and no value form.
        System.out.println("未选条件对象: " + view.getTipNotification());
        // With field, comparator and logical operator set, the next click opens the value form.
        model.setValue("field_select", "overdue_qty");
        model.setValue("comparator", "greaterThan");
        model.setValue("logical_operator", "AND");
        ((TextEdit) view.getControl("value_select")).click();
        // Entering 6 and invoking ok writes back value_select "6" and option_json_tag {"value":6},
        // as the editor test shows for 5.
        view.getShownView().getModel().setValue("value", 6);
        view.getShownView().invokeOperation("ok");
        System.out.println("回写: " + model.getValue("value_select", 0) + " " + model.getValue("option_json_tag", 0));
        // Judges each warning object against the single rule row, overdue_qty greater than 6,
        // through OverdueQtyHandler.
        for (DynamicObject w : warnings) {
            System.out.println("判定 " + w.getDynamicObject("supplier").getString("name") + " 逾期数量 > 6: "
                + editor.judge(model.getDataEntity(), w));
        }
        // Firing a change of the first row's field_select property clears value_select and
        // option_json_tag, so the next line prints null.
        editor.propertyChange(view, new PropertyChangedArgs(model.getDataEntity().getDynamicObjectCollection("rule_entry")
            .get(0).getDynamicObjectType().getProperties().get("field_select")));
        System.out.println("改条件对象后的值: " + model.getValue("value_select", 0));
        // purgeRules removes every rule row, so the count printed is 0.
        editor.purgeRules(view);
        System.out.println("清空后规则行数: " + model.getDataEntity().getDynamicObjectCollection("rule_entry").size());
    }
}
