// Stand-in for the platform's form plug-in base class: the event hooks the form view calls.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.events.AfterDoOperationEventArgs;

public abstract class AbstractFormPlugin implements ClickListener {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    /** 本插件监听这些控件的点击 */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            ((ISuportClick) view.getControl(key)).addClickListener(this);
        }
    }

    // 以下为事件扩展点，由子类重写

    @Override
    public void click(EventObject evt) {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }
}
