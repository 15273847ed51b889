/*
 * Keys for the warning rule edit form's filter grid and OK button.
 */
package kd.scmc.scmdi.business.entity.meta;

public class WarningRuleEditMeta {
	public static final String FILTER_AP = "filtergridap";
	public static final String OK = "btnok";
}
