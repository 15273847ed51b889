/*
 * Tests RuleEntryEditor on a registered rule form: binding field and comparator options, opening
 * the value form from value_select and writing its result back, clearing the value when the field
 * changes, judging rows joined by AND and OR, and purging rows. Forms and types are registered
 * once. Each test gets a fresh view with one blank rule row, and QtyHandler does the comparisons
 * by reading qty from the judged object.
 */
package kd.scmc.scmdi.business.judge.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;

class RuleEntryEditorTest {
    /**
     * Rule row columns: the chosen field, the comparator, the shown value text, the chosen value
     * as JSON, and the operator joining this row to the next.
     */
    static final DynamicObjectType ROW_TYPE = new DynamicObjectType("rule_entry", "field_select", "comparator",
        "value_select", "option_json_tag", "logical_operator");

    /** 调用方提供的处理器：比较被判定对象的数量与所选值 */
    public static class QtyHandler extends JudgeRuleHandler {
        /**
         * Both sides go through toString into BigDecimal, so Integer values compare numerically;
         * qty 7 against value 5 gives 1.
         */
        static int compare(CompareContext context, Map<String, Object> valueMap) {
            return new BigDecimal(context.getDefaultContextObject().get("qty").toString())
                .compareTo(new BigDecimal(valueMap.get("value").toString()));
        }

        @Override
        public boolean greaterThan(CompareContext context, Map<String, Object> valueMap) {
            return compare(context, valueMap) > 0;
        }

        @Override
        public boolean greaterEqualsThan(CompareContext context, Map<String, Object> valueMap) {
            return compare(context, valueMap) >= 0;
        }
    }

    RuleEntryEditor editor = new RuleEntryEditor();
    FormView view;
    IDataModel model;

    @BeforeAll
    static void registerForms() {
        MetadataServiceHelper.register(new MainEntityType("test_rule_form", new EntryProp("rule_entry", ROW_TYPE)));
        MetadataServiceHelper.register(new MainEntityType("test_value_form", "value"));
        MetadataServiceHelper.register(new MainEntityType("test_object", "qty"));
        FormView.registerForm("test_rule_form", v -> {
            v.addControl(new ComboEdit("field_select"));
            v.addControl(new ComboEdit("comparator"));
            v.addControl(new TextEdit("value_select"));
        });
        FormView.registerForm("test_value_form", v -> {
            v.addControl(new Button("btnok"));
            v.addPlugin(new RuleEntryEditorValueEditCommonPlugin());
        });
    }

    @BeforeEach
    void open() {
        editor.setEntry("rule_entry");
        editor.setFieldList(List.of(new RuleField("qty", "数量", "test_value_form", QtyHandler.class)));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_rule_form");
        view = FormView.open(parameter);
        model = view.getModel();
        // Every view starts with one blank row, which the judging tests purge before adding their
        // own rows.
        model.createNewEntryRow("rule_entry");
    }

    /**
     * Sorting makes the check independent of the order in which the editor adds items.
     */
    static List<String> items(ComboEdit combo) {
        return combo.getComboItems().stream().map(i -> i.getValue() + ":" + i.getCaption())
            .sorted().collect(Collectors.toList());
    }

    @Test
    void bindsFieldsAndComparators() {
        editor.beforeBindData(view);
        assertEquals(List.of("qty:数量"), items(view.getControl("field_select")));
        // The expected comparators are exactly the two methods QtyHandler overrides.
        assertEquals(List.of("greaterEqualsThan:大于等于", "greaterThan:大于"), items(view.getControl("comparator")));
    }

    @Test
    void valueFormWritesValueBackOrNothingWhenCancelled() {
        editor.registerListener(view);
        TextEdit valueSelect = view.getControl("value_select");
        // Without a chosen field, the click only shows a tip and opens no form.
        valueSelect.click();
        assertEquals("请先选择条件对象。", view.getTipNotification());
        assertNull(view.getShownView());

        model.setValue("field_select", "qty");
        // A stored option_json_tag preloads the value form, so it opens with value 3.
        model.setValue("option_json_tag", "{\"value\":3}");
        valueSelect.click();
        FormView valueForm = view.getShownView();
        assertEquals(ShowType.Modal, valueForm.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(3, valueForm.getModel().getDataEntity().get("value"));
        // Closing without OK leaves the row unchanged.
        valueForm.close();
        assertEquals("{\"value\":3}", model.getValue("option_json_tag", 0));

        valueForm.getModel().setValue("value", 5);
        // OK writes the new value back both as JSON and as the shown text 5.
        valueForm.invokeOperation("ok");
        assertEquals("{\"value\":5}", model.getValue("option_json_tag", 0));
        assertEquals("5", model.getValue("value_select", 0));
    }

    @Test
    void changingFieldClearsValue() {
        model.setValue("value_select", "5");
        model.setValue("option_json_tag", "{\"value\":5}");
        // A field_select change on the row clears both the shown value and its JSON.
        editor.propertyChange(view, new PropertyChangedArgs(ROW_TYPE.getProperties().get("field_select")));
        assertNull(model.getValue("value_select", 0));
        assertNull(model.getValue("option_json_tag", 0));
    }

    /**
     * Adds a rule row and fills it by the index createNewEntryRow returns; next is the operator
     * joining this row to the following one.
     */
    void rule(String comparator, int value, String next) {
        int row = model.createNewEntryRow("rule_entry");
        model.setValue("field_select", "qty", row);
        model.setValue("comparator", comparator, row);
        model.setValue("option_json_tag", "{\"value\":" + value + "}", row);
        model.setValue("logical_operator", next, row);
    }

    /**
     * Builds a test_object with the given qty and judges it against every rule row in the form's
     * data.
     */
    boolean judge(int qty) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject("test_object");
        object.set("qty", qty);
        return editor.judge(model.getDataEntity(), object);
    }

    @Test
    void judgesRowsJoinedByAndOr() {
        // Purging first drops the blank row from open(), so only the rows added here are judged.
        // With > 5 AND >= 10, qty 10 passes both rows and qty 7 fails the second.
        editor.purgeRules(view);
        rule("greaterThan", 5, "AND");
        rule("greaterEqualsThan", 10, "AND");
        assertTrue(judge(10));
        assertFalse(judge(7));
        editor.purgeRules(view);
        // With > 5 OR >= 10, qty 7 passes the first row and qty 5 fails both. The last row's
        // operator may be null.
        rule("greaterThan", 5, "OR");
        rule("greaterEqualsThan", 10, null);
        assertTrue(judge(7));
        assertFalse(judge(5));
    }

    @Test
    void purgeEmptiesTheEntry() {
        // Both the blank row and the added one are removed.
        rule("greaterThan", 5, "AND");
        editor.purgeRules(view);
        assertTrue(model.getDataEntity().getDynamicObjectCollection("rule_entry").isEmpty());
    }
}
