/*
 * Lists the organization IDs the current user has data permission on, narrowed to one organization
 * duty. The three methods run the same steps and differ only in the duty code passed to
 * filterOrgDuty. Each one reads the user from the current request context, so it needs a context
 * to be present.
 */
package kd.scmc.scmdi.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class HomePageOrgHelper {

	// 获取用户具有采购职能的组织数据权限
	public static List<Long> getPurOrgByUserPermission() {
		long currUserId = RequestContext.get().getCurrUserId();
		HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(currUserId, true);
		// With no permitted organizations the duty filter is skipped and a new empty list is
		// returned, so this branch never yields null.
		if (userHasPermOrgs.getHasPermOrgs().isEmpty()) {
			return new ArrayList<>();
		} else {
			return OrgUnitServiceHelper.filterOrgDuty(userHasPermOrgs.getHasPermOrgs(), "02");
		}
	}

	// 获取用户具有销售职能的组织数据权限
	public static List<Long> getSaleOrgByUserPermission() {
		long currUserId = RequestContext.get().getCurrUserId();
		HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(currUserId, true);
		if (userHasPermOrgs.getHasPermOrgs().isEmpty()) {
			return new ArrayList<>();
		} else {
			return OrgUnitServiceHelper.filterOrgDuty(userHasPermOrgs.getHasPermOrgs(), "03");
		}
	}

	// 获取用户具有库存职能的组织数据权限
	public static List<Long> getInvOrgByUserPermission() {
		long currUserId = RequestContext.get().getCurrUserId();
		HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(currUserId, true);
		if (userHasPermOrgs.getHasPermOrgs().isEmpty()) {
			return new ArrayList<>();
		} else {
			return OrgUnitServiceHelper.filterOrgDuty(userHasPermOrgs.getHasPermOrgs(), "05");
		}
	}

}
