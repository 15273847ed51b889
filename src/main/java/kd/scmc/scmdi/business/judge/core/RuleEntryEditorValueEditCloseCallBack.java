/*
 * Writes a value page's result back into the rule row that was current when the page closed. It
 * rebuilds the RuleEntryEditor from the page cache, using the action id as the entry name. It
 * stores the returned map as JSON in the row's hidden tag column. It then asks the field's handler
 * for the display text to put in the value column.
 */
package kd.scmc.scmdi.business.judge.core;

import java.util.Map;

import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.scmc.scmdi.common.utils.JsonUtils;

/**
 * @description: 比较值编辑页面关闭后回写所选的值
 */
public class RuleEntryEditorValueEditCloseCallBack implements ICloseCallBack {

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        IFormView view = e.getView();
        Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();

        // Null return data means the page closed without returning a value, so the row stays
        // unchanged.
        if (returnData == null) {
            return;
        }

        RuleEntryEditor ruleEntryEditor = JsonUtils.fromJson(
                view.getPageCache()
                        .getBigObject("RuleEntryEditor." + e.getActionId() + ".ruleEntryEditor"),
                RuleEntryEditor.class
        );
        String entry = ruleEntryEditor.getEntry();
        int rowIndex = view.getModel().getEntryCurrentRowIndex(entry);
        // The JSON stored here is what judge later parses into the comparator's value map, and
        // what the next click passes back to the value page.
        view.getModel().setValue(ruleEntryEditor.getOptionJsonTag(), JsonUtils.toJson(returnData), rowIndex);
        // 当前字段对应的处理器
        RuleField ruleField = ruleEntryEditor.getFieldList()
                .stream()
                .filter(f -> f.getKey().equals(
                        view.getModel().getValue(ruleEntryEditor.getFieldSelect(), rowIndex)
                ))
                .findFirst()
                .get();
        JudgeRuleHandler judgeRuleHandler;
        try {
            // Creates the selected field's handler with the same class-name lookup that judge
            // uses, so both paths format and compare with one handler type.
            judgeRuleHandler = (JudgeRuleHandler)Class.forName(
                    ruleField
                            .getRuleHandlerClassName()
            ).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        String displayValue = judgeRuleHandler.formatDisplayValue(returnData);
        view.getModel().setValue(ruleEntryEditor.getValueSelect(), displayValue, rowIndex);
    }

}
