/*
 * Base for per-field rule handlers: they inherit the comparator defaults that return false, and
 * they turn a value page's returned map into the text shown in the rule row.
 */
package kd.scmc.scmdi.business.judge.core;

import java.util.Map;

/**
 * @description: 条件规则配置处理器
 */
public abstract class JudgeRuleHandler implements CompareSymbol {

    /**
     * 格式化条件决策值数据
     * @param returnValue 决策值
     * @return 字段显示值
     */
    public String formatDisplayValue(Map<String, Object> returnValue) {
        if (returnValue == null) {
            return null;
        }
        // Takes the first key in the map's iteration order. An empty map makes get() throw
        // NoSuchElementException.
        String s = returnValue.keySet().stream().findFirst().get();
        return returnValue.get(s).toString();
    }

}
