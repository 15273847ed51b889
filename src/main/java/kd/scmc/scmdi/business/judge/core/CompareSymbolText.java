/*
 * Builds a new map from each comparator method name in CompareSymbol to its localized caption.
 * RuleEntryEditor.bindComparators looks captions up by method name, so each key must match a
 * method name exactly.
 */
package kd.scmc.scmdi.business.judge.core;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * @description: 配置规则判定类型符号的文本
 */
public class CompareSymbolText {
    public static Map<String, String> getTextMap() {
        Map<String, String> map = new HashMap<>();
        map.put("greaterThan", ResManager.loadKDString("大于", "CompareSymbolText_greaterThan", "scmc-scmdi-form", new Object[0]));
        map.put("greaterEqualsThan", ResManager.loadKDString("大于等于", "CompareSymbolText_greaterEqualsThan", "scmc-scmdi-form", new Object[0]));
        return map;
    }
}
