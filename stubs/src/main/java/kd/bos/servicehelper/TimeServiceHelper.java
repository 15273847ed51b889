// Stand-in for the platform's time service.
package kd.bos.servicehelper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class TimeServiceHelper {
    /** 今天 00:00 */
    public static Date today() {
        return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
