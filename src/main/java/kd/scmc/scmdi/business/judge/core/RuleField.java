package kd.scmc.scmdi.business.judge.core;

/**
 * @description: 规则条件字段
 */
public class RuleField {
    /**
     * 唯一标识
     */
    private String key;

    /**
     * 显示名称
     */
    private String text;

    /**
     * 比较值界面
     */
    private String valueEditPage;

    /**
     * 条件规则处理器
     */
    private String ruleHandlerClassName;


    public RuleField() {
    }

    /**
     * Only the class name is kept, so the field list can travel as JSON in the page cache. The
     * handler class is created reflectively later, so it needs an accessible no-arg constructor.
     */
    public RuleField(String key, String text, String valueEditPage, Class<? extends JudgeRuleHandler> ruleHandler) {
        this.key = key;
        this.text = text;
        this.valueEditPage = valueEditPage;
        this.ruleHandlerClassName = ruleHandler.getName();
    }

    /**
     * 获取唯一标识
     * @return 唯一标识
     */
    public String getKey() {
        // Keys should be unique within a field list, because lookups take the first match.
        return key;
    }

    /**
     * 设置唯一标识
     * @param key 唯一标识
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 获取显示名称
     * @return 显示名称
     */
    public String getText() {
        return text;
    }

    /**
     * 设置显示名称
     * @param text 显示名称
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取比较值界面
     * @return 比较值界面
     */
    public String getValueEditPage() {
        return valueEditPage;
    }

    /**
     * 设置比较值界面
     * @param valueEditPage 比较值界面
     */
    public void setValueEditPage(String valueEditPage) {
        this.valueEditPage = valueEditPage;
    }

    /**
     * 获取条件规则处理器类名
     * @return 条件规则处理器类名
     */
    public String getRuleHandlerClassName() {
        return ruleHandlerClassName;
    }

    /**
     * 设置条件规则处理器类名
     * @param ruleHandlerClassName 条件规则处理器类名
     */
    public void setRuleHandlerClassName(String ruleHandlerClassName) {
        this.ruleHandlerClassName = ruleHandlerClassName;
    }
}
