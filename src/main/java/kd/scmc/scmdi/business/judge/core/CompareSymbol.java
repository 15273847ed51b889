package kd.scmc.scmdi.business.judge.core;

import java.util.Map;

/**
 * @description: 判定类型的规则条件
 */
public interface CompareSymbol {
    /**
     * 大于
     * @param compareContext 比较上下文
     * @param valueMap 配置的规则值
     * @return 符合或不符合判断结果
     */
    default boolean greaterThan(CompareContext compareContext, Map<String, Object> valueMap) {
        // A handler that does not override a comparison never matches it. Every method here is
        // offered as a comparator by name.
        return false;
    }

    /**
     * 大于等于
     * @param compareContext 比较上下文
     * @param valueMap 配置的规则值
     * @return 符合或不符合判断结果
     */
    default boolean greaterEqualsThan(CompareContext compareContext, Map<String, Object> valueMap) {
        return false;
    }

}
