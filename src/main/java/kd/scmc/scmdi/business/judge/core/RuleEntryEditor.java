/*
 * Drives an editable rule-entry grid and evaluates it. beforeBindData fills the field and
 * comparator combos, and registerListener caches this editor in the page cache under the entry
 * name before opening each field's value page. RuleEntryEditorValueEditCloseCallBack reads that
 * cached copy back, using the entry name as its action id, to write the chosen value into the row.
 * judge then walks the saved rows in order. For each row it reflectively calls the chosen
 * comparator on the field's handler, and it chains the row results with each row's logical
 * operator.
 */
package kd.scmc.scmdi.business.judge.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.scmc.scmdi.common.utils.JsonUtils;

import org.apache.commons.lang3.StringUtils;

public class RuleEntryEditor {

    /**
     * 实体
     */
    private String entry;

    /**
     * 左括号
     */
    private String leftBracket = "left_bracket";

    /**
     * 右括号
     */
    private String rightBracket = "right_bracket";

    /**
     * 关联的字段
     */
    private String fieldSelect = "field_select";

    /**
     * 比较方式
     */
    private String comparator = "comparator";

    /**
     * 比较的值
     */
    private String valueSelect = "value_select";

    /**
     * 逻辑运算符(对下一条的)
     */
    private String logicalOperator = "logical_operator";

    /**
     * 字段列表
     */
    private List<RuleField> fieldList;

    /**
     * 存储值选项对应的json数据
     */
    private String optionJsonTag = "option_json_tag";

    /**
     * 页面初始化后手动绑定数据
     * @param view 所在页面
     */
    public void beforeBindData(IFormView view) {
        // Turns each configured RuleField into one combo option, with the field key as its value
        // and its text as the caption, so fieldList must be set before this runs.
        List<ComboItem> fieldItems = fieldList.stream()
                .map(m -> {
                    ComboItem comboItem = new ComboItem();
                    comboItem.setValue(m.getKey());
                    comboItem.setCaption(new LocaleString(m.getText()));
                    return comboItem;
                })
                .collect(Collectors.toList());
        ComboEdit comboEdit = view.getControl(fieldSelect);
        comboEdit.setComboItems(fieldItems);

        bindComparators(view);
    }

    /**
     * 绑定比较方式
     * @param view 所在视图
     */
    private void bindComparators(IFormView view) {
        // Calling getMethods on an interface returns only its public methods, so the options are
        // the comparator methods declared in CompareSymbol, in no guaranteed order.
        Method[] methods = CompareSymbol.class.getMethods();
        Map<String, String> textMap = CompareSymbolText.getTextMap();
        List<ComboItem> comparatorItems = Arrays.stream(methods)
                .map(m -> {
                    ComboItem comboItem = new ComboItem();
                    String name = m.getName();
                    comboItem.setValue(name);
                    // A method name that has no entry in the text map gets a null caption.
                    comboItem.setCaption(new LocaleString(textMap.get(name)));
                    return comboItem;
                })
                .collect(Collectors.toList());
        ComboEdit comboEdit = view.getControl(comparator);
        comboEdit.setComboItems(comparatorItems);
    }

    /**
     * 页面初始化后手动绑定控件的点击事件
     * @param view 所在页面
     */
    public void registerListener(IFormView view) {
        ISuportClick control = (ISuportClick) view.getControl(getValueSelect());
        view.getPageCache().putBigObject("RuleEntryEditor." + entry + ".ruleEntryEditor", JsonUtils.toJson(this));

        control.addClickListener(new ClickListener() {
            @Override
            public void click(EventObject evt) {
                // Takes the view from the clicked text control so that the handler works on the
                // page that raised the click.
                IFormView view = ((TextEdit) evt.getSource()).getView();
                IDataModel model = view.getModel();
                // Reads the field key and the stored value JSON from the row that is current when
                // the click happens.
                int curRowIndex = model.getEntryCurrentRowIndex(entry);
                String selectedField = (String) model.getValue(getFieldSelect(), curRowIndex);
                String optionJsonTag = (String) model.getValue(getOptionJsonTag(), curRowIndex);
                Optional<RuleField> any = getFieldList()
                    .stream()
                    .filter(ruleField -> ruleField.getKey().equals(selectedField))
                    .findAny();
                // No match means the row has no field chosen yet, or its key is not in fieldList,
                // so the user gets a prompt instead of a page.
                if (any.isPresent()) {
                    String valueEditPage = any.get().getValueEditPage();
                    FormShowParameter showParameter = new FormShowParameter();
                    showParameter.setFormId(valueEditPage);
                    // Passes the row's earlier selection to the value page so that
                    // RuleEntryEditorValueEditCommonPlugin can fill its fields again.
                    showParameter.getCustomParams().put("optionJsonTag", optionJsonTag);
                    showParameter.setCloseCallBack(new CloseCallBack(RuleEntryEditorValueEditCloseCallBack.class.getName(), getEntry()));
                    showParameter.getOpenStyle().setShowType(ShowType.Modal);
                    view.showForm(showParameter);
                } else {
                    String message =
                            ResManager.loadKDString("请先选择条件对象。", "RuleEntryEditor_0", "scmc-scmoc-business", new Object[0]);
                    view.showTipNotification(message);
                }
            }
        });
    }

    /**
     * 关联字段变更时清空比较值
     * @param view 所在页面
     * @param e 值变更事件参数
     */
    public void propertyChange(IFormView view, PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Changing only the field column clears the row's value text and its JSON, because a value
        // picked for one field's page would not fit another field.
        if (propertyName.equals(getFieldSelect())) {
            int index = view.getModel().getEntryCurrentRowIndex(getEntry());
            view.getModel().setValue(getValueSelect(), null, index);
            view.getModel().setValue(getOptionJsonTag(), null);
        }
    }

    /**
     * 获取存储值选项对应的json数据隐藏标识
     * @return 存储值选项对应的json数据隐藏标识
     */
    public String getOptionJsonTag() {
        return optionJsonTag;
    }

    /**
     * 设置存储值选项对应的json数据隐藏标识
     * @param optionJsonTag 存储值选项对应的json数据隐藏标识
     */
    public void setOptionJsonTag(String optionJsonTag) {
        this.optionJsonTag = optionJsonTag;
    }

    /**
     * 获取字段列表
     * @return 字段列表
     */
    public List<RuleField> getFieldList() {
        return fieldList;
    }

    /**
     * 设置字段列表
     * @param fieldList 字段列表
     */
    public void setFieldList(List<RuleField> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * 获取实体
     * @return 实体
     */
    public String getEntry() {
        return entry;
    }

    /**
     * 设置实体
     * @param entry 实体
     */
    public void setEntry(String entry) {
        this.entry = entry;
    }

    /**
     * 获取左括号
     * @return 左括号
     */
    public String getLeftBracket() {
        return leftBracket;
    }

    /**
     * 设置左括号
     * @param leftBracket 左括号
     */
    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    /**
     * 获取右括号
     * @return 右括号
     */
    public String getRightBracket() {
        return rightBracket;
    }

    /**
     * 设置右括号
     * @param rightBracket 右括号
     */
    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    /**
     * 获取关联的字段
     * @return 关联的字段
     */
    public String getFieldSelect() {
        return fieldSelect;
    }

    /**
     * 设置关联的字段
     * @param fieldSelect 关联的字段
     */
    public void setFieldSelect(String fieldSelect) {
        this.fieldSelect = fieldSelect;
    }

    /**
     * 获取比较方式
     * @return 比较方式
     */
    public String getComparator() {
        return comparator;
    }

    /**
     * 设置比较方式
     * @param comparator 比较方式
     */
    public void setComparator(String comparator) {
        this.comparator = comparator;
    }

    /**
     * 获取被比较的值
     * @return 被比较的值
     */
    public String getValueSelect() {
        return valueSelect;
    }

    /**
     * 设置被比较的值
     * @param valueSelect 被比较的值
     */
    public void setValueSelect(String valueSelect) {
        this.valueSelect = valueSelect;
    }

    /**
     * 获取逻辑运算符
     * @return 逻辑运算符
     */
    public String getLogicalOperator() {
        return logicalOperator;
    }

    /**
     * 设置逻辑运算符
     * @param logicalOperator 逻辑运算符
     */
    public void setLogicalOperator(String logicalOperator) {
        this.logicalOperator = logicalOperator;
    }

    /**
     * 状态规则判定
     * @param config 条件判定配置
     * @param testingData 待测试的对象(被比较字段)
     * @return 符合或者不符合判定规则的结果
     */
    public boolean judge(DynamicObject config, DynamicObject testingData) {
        // Reads all condition rows of the configured entry from the config object; with no rows,
        // matchResult keeps its initial true.
        DynamicObjectCollection ruleEntry = config.getDynamicObjectCollection(entry);
        CompareContext compareContext = new CompareContext();
        compareContext.setDefaultContextObject(testingData);
        // Java lambdas can only capture effectively final locals, so the running result and the
        // pending operator are held in atomic holders and changed inside forEach.
        AtomicBoolean matchResult = new AtomicBoolean(true);
        // Starting with true and AND makes the first row's result equal to its own match: true AND
        // m = m.
        AtomicReference<LogicalOperator> logicalOperator = new AtomicReference<>(LogicalOperator.AND);
        ruleEntry.forEach(warningUpgradeRule -> {
            // 当前字段对应的处理器
            JudgeRuleHandler judgeRuleHandler;
            try {
                // Finds the RuleField whose key equals the row's field value and creates a new
                // handler from its class name. Each handler class therefore needs an accessible
                // no-argument constructor. An unknown key makes get() throw
                // NoSuchElementException.
                judgeRuleHandler = (JudgeRuleHandler)Class.forName(
                        getFieldList()
                                .stream()
                                .filter(ruleField -> ruleField.getKey().equals(
                                    warningUpgradeRule.getString(getFieldSelect())
                                ))
                                .findFirst()
                                .get()
                                .getRuleHandlerClassName()
                ).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // 当前条件的比较逻辑
            String comparator = warningUpgradeRule.getString(getComparator());
            // 当前选择的值对应的json数据
            String optionJsonTag = warningUpgradeRule.getString(getOptionJsonTag());
            // 将值数据转化为map结构
            Map<String, Object> valueSet = (Map<String, Object>) JsonUtils.fromJson(optionJsonTag, HashMap.class);
            // 满足判定规则则为true,否则为false
            Method method;
            try {
                // Looks the comparator name up on CompareSymbol with the (CompareContext, Map)
                // signature. Invoking it on the handler then runs the handler's override, or the
                // default false if it has none.
                method = CompareSymbol.class.getMethod(comparator, CompareContext.class, Map.class);
                boolean matched = (boolean) method.invoke(judgeRuleHandler, compareContext, valueSet);
                // Rows combine strictly left to right with no precedence, and this method does not
                // read the bracket columns. Example: rows true OR, false AND, true give (true OR
                // false) AND true = true.
                matchResult.set(logicalOperator.get().judge(matchResult.get(), matched));
                // 最后一行不再连接下一个条件，逻辑运算符可以为空
                String nextOperator = warningUpgradeRule.getString(getLogicalOperator());
                // A blank operator keeps the previous one, so the last row may leave it empty. Any
                // other value must be an exact LogicalOperator name, or valueOf throws
                // IllegalArgumentException.
                if (StringUtils.isNotBlank(nextOperator)) {
                    logicalOperator.set(LogicalOperator.valueOf(nextOperator));
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        });
        return matchResult.get();
    }

    /**
     * 清空规则分录
     * @param view 页面
     */
    public void purgeRules(IFormView view) {
        // Removes every row of the rule entry from the model.
        view.getModel().deleteEntryData(getEntry());
    }

}
