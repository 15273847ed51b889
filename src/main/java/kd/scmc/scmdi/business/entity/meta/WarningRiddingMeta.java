/*
 * Keys for warning ridding: the linked warning config, its rule entry, and each rule's condition
 * object, operator and conjunction.
 */
package kd.scmc.scmdi.business.entity.meta;

public class WarningRiddingMeta {
	// 预警配置
	public static final String WARNING_CONFIG = "warning_config";
	// 消除规则
	public static final String RIDDING_RULE_ENTRY = "ridding_rule_entry";
	// 条件对象
	public static final String CONDITION_OBJECT = "condition_object";
	// 操作符
	public static final String OPERATOR = "operator";
	// 逻辑关联
	public static final String CONJUNCTION = "conjunction";

}
