/*
 * Holds the data object that a rule is tested against; RuleEntryEditor.judge fills it with the
 * tested record and passes it to every handler's comparator method.
 */
package kd.scmc.scmdi.business.judge.core;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: 规则判定的比较上下文
 */
public class CompareContext {
    private DynamicObject defaultContextObject;

    /**
     * 获取上下文数据对象(比较对象)
     * @return 上下文数据对象
     */
    public DynamicObject getDefaultContextObject() {
        return defaultContextObject;
    }

    /**
     * 设置上下文数据对象(比较对象)
     * @param defaultContextObject 上下文数据对象
     */
    public void setDefaultContextObject(DynamicObject defaultContextObject) {
        this.defaultContextObject = defaultContextObject;
    }
}
