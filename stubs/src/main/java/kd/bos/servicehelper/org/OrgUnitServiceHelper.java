// Stand-in for the platform's org service: reads org -> duty from the platform database.
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;

public class OrgUnitServiceHelper {
    /** 筛选具有该职能（"02" 采购、"03" 销售、"05" 库存）的组织 */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String duty) {
        List<Object> withDuty = DB.query("select orgid from org_duty where duty = ?", duty).stream()
            .map(r -> r.get("orgid")).collect(Collectors.toList());
        return orgIds.stream().filter(withDuty::contains).collect(Collectors.toList());
    }
}
