/*
 * String keys for an early-warning configuration: its rule entry, notification title and
 * templates, and filter conditions stored for display, as JSON and as text. It also covers the
 * monitoring schedule (slot, day, time, date range, cron, plan, job), notify types, escalation
 * settings, warning level and the warning-ridding switch. The class holds no state or logic, only
 * public static final string keys.
 */
package kd.scmc.scmdi.business.entity.meta;

/**
 * Each key is a compile-time constant, so classes that use it get the literal copied in when
 * compiled and must be recompiled if a value changes. METRIC_TEMPLATE_ENTITY and
 * WARNING_RESULT_TEMPLATE_ENTITY carry an scmdi_ prefix unlike the other keys.
 * MONITOR_NOTIFY_CONTENT is deprecated, while its text-tag sibling is not.
 */
public class EarlyWarningConfigMeta {
	// 规则信息分录
	public static final String RULE_ENTRY = "rule_entry";
	// 预警信息模板
	public static final String MONITOR_NOTIFY_TEXT = "monitor_notify_text";
	// 预警详情模板
	@Deprecated
	public static final String MONITOR_NOTIFY_CONTENT = "monitor_notify_content";
	// 预警详情模板-文本
	public static final String MONITOR_NOTIFY_CONTENT_TAG = "monitor_notify_content_tag";
	// 查询条件(界面展现)
	public static final String FILTER_CONDITION = "filter_condition";
	// 查询条件(json格式)
	public static final String FILTER_CONDITION_JSON = "filter_condition_json";
	// 查询条件文本
	public static final String FILTER_CONDITION_JSON_TAG = "filter_condition_json_tag";
	// 规则文本
	public static final String RULE_TEXT = "ruletext";
	// 编辑指标模板
	public static final String METRIC_TEMPLATE_ENTITY = "scmdi_metric_template";
	// 编辑预警结果模板
	public static final String WARNING_RESULT_TEMPLATE_ENTITY = "scmdi_warnresult_template";
	// 监控时段
	public static final String MONITOR_SLOT = "monitor_slot";
	// 监控日
	public static final String MONITOR_DAY = "monitor_day";
	// 监控时间
	public static final String MONITOR_TIME = "monitor_time";
	// 监控时间范围-开始
	public static final String MONITOR_DATE_RANGE_START = "monitor_date_range_start";
	// 监控时间范围-结束
	public static final String MONITOR_DATE_RANGE_END = "monitor_date_range_end";
	// 监控值
	public static final String MONITOR_PK_VALUE = "monitor_pk_value";
	// 后台任务
	public static final String MONITOR_JOB = "monitor_job";
	// 定时计划
	public static final String  MONITOR_PLAN = "monitor_plan";
	// 监控cron表达式
	public static final String MONITOR_CRON = "monitor_cron";
	// 监控提醒方式
	public static final String MONITOR_NOTIFY_TYPES = "monitor_notify_types";
	// 升级提醒方式
	public static final String UPGRADE_NOTIFY_TYPE = "upgrade_notify_type";
	// 升级提醒接收人
	public static final String UPGRADE_NOTIFY_USER = "upgrade_notify_user";
	// 告警标题
	public static final String MONITOR_NOTIFY_TITLE = "monitor_notify_title";
	// 告警消除
	public static final String WARNING_RIDDING = "warning_ridding";
	// 升级面板
	public static final String UPGRADE_PANEL = "upgrade_panel";
	// 是否启用告警消除
	public static final String ENABLE_WARNING_RIDDING = "enable_warning_ridding";
	// 升级策略
	public static final String UPGRADE_POLICY = "upgrade_policy";
	// 告警等级
	public static final String SPECIFIED_WARNING_LEVEL = "specified_warning_level";
	// 是否启用升级
	public static final String UPGRADE_ENABLED  = "upgrade_enabled";
	// 升级分录
	public static final String UPGRADE_ENTRY = "upgrade_entry";
	// 比较符
	public static final String COMPARATOR = "comparator";
	
}
