// Stand-in for the platform's permission service: reads user -> org from the platform database.
package kd.bos.servicehelper.permission;

import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeSub) {
        return new HasPermOrgResult(DB.query("select orgid from perm_user_org where userid = ?", userId).stream()
            .map(r -> (Long) r.get("orgid")).collect(Collectors.toList()));
    }
}
