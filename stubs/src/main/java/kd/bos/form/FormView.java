// Stand-in for the platform's form engine: a view over a model of the form's type, with the controls and
// plug-ins that the host registered for the form id.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, Consumer<FormView>> FORMS = new HashMap<>();
    private final FormShowParameter parameter;
    private final FormView parent;
    private final IDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final PageCache pageCache = new PageCache();
    private FormView shownView;
    private String tipNotification;
    private Object returnData;

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        this.model = new DataModel(BusinessDataServiceHelper.newDynamicObject(parameter.getFormId()));
    }

    /** 宿主登记表单（表单id即实体类型编码）：builder 为新视图添加控件与插件 */
    public static void registerForm(String formId, Consumer<FormView> builder) {
        FORMS.put(formId, builder);
    }

    /** 打开表单，插件依次收到 registerListener、afterCreateNewData */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        FORMS.get(parameter.getFormId()).accept(view);
        EventObject e = new EventObject(view);
        // Only registerListener and afterCreateNewData reach the plug-ins here, while the platform
        // also raises other plug-in events, such as initialize and afterBindData, when it opens a
        // form.
        view.plugins.forEach(p -> p.registerListener(e));
        view.plugins.forEach(p -> p.afterCreateNewData(e));
        return view;
    }

    public void addControl(Control control) {
        control.setView(this);
        controls.put(control.getKey(), control);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    /** 执行操作，成功后通知插件 */
    public void invokeOperation(String operateKey) {
        // Every operation counts as a success here and nothing is executed, while on the platform
        // the operation really runs and its result can report failure.
        AfterDoOperationEventArgs e = new AfterDoOperationEventArgs(operateKey, new OperationResult(true));
        plugins.forEach(p -> p.afterDoOperation(e));
    }

    /** 最近由本视图打开的表单 */
    public FormView getShownView() {
        return shownView;
    }

    public String getTipNotification() {
        return tipNotification;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownView = open(parameter, this);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotification = message;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** 关闭：创建父页面关闭回调中的类，带上返回数据回调 */
    @Override
    public void close() {
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent == null || callBack == null) {
            return;
        }
        try {
            ICloseCallBack target = (ICloseCallBack) Class.forName(callBack.getClassName())
                .getDeclaredConstructor().newInstance();
            target.closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
