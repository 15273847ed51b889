/*
 * Shared plugin for comparison-value pages. When the page is created, it fills the fields from the
 * JSON passed by RuleEntryEditor. When the "ok" operation succeeds, it gathers every property of
 * the page's data entity into a map, returns the map to the parent, and closes the page. The map
 * keys are property names, and setValue writes them back by the same names. This lets a stored
 * selection make a round trip through RuleEntryEditorValueEditCloseCallBack and back onto this
 * page.
 */
package kd.scmc.scmdi.business.judge.core;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.scmdi.common.utils.JsonUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 规则条件比较值选择页面通用性代码
 */
public class RuleEntryEditorValueEditCommonPlugin extends AbstractFormPlugin {
    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        this.addClickListeners(new String[] { BTN_OK });
    }

    private void okConfirmed() {
        IFormView view = this.getView();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        IDataEntityType dataEntityType = dataEntity.getDataEntityType();
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        Map<String, Object> map = new HashMap<>();
        // Copies every property of the data entity, not only the ones the user edited, so the
        // returned map holds the page's full state.
        for (IDataEntityProperty property : properties) {
            map.put(property.getName(), dataEntity.get(property.getName()));
        }
        // The parent receives this map as the return data in
        // RuleEntryEditorValueEditCloseCallBack. Closing the page afterwards is what triggers that
        // callback.
        view.returnDataToParent(map);
        view.close();
    }

    /**
     * 操作执行后
     * @param e 操作参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        if (e.getOperateKey().equals("ok")) {
            // A missing operation result counts as success, so the page still returns its data
            // when the operation reports no result.
            if (e.getOperationResult() == null || e.getOperationResult().isSuccess()) {
                okConfirmed();
            }
        }
    }

    /**
     * 初始化值后
     * @param e 初始化参数
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter param = this.getView().getFormShowParameter();
        setValue(param);
    }

    /**
     * 根据传递参数设置页面值
     * @param param 传递参数
     */
    private void setValue(FormShowParameter param) {
        String optionJsonTag = (String)param.getCustomParam("optionJsonTag");
        // A null or empty tag means the row had no earlier value, so the page keeps its newly
        // created defaults.
        if (StringUtils.isNotEmpty(optionJsonTag)) {
            Map<String, Object> map = (Map<String, Object>) JsonUtils.fromJson(optionJsonTag, HashMap.class);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each JSON key is used as a field name on this page, so every key must match a
                // property of the page's data entity.
                this.getView().getModel().setValue(entry.getKey(), entry.getValue());
            }
        }
    }

}
