/*
 * Holds one process-wide IMetricService, by default DefaultMetricServiceImpl; setMetricService
 * replaces it for all later callers.
 */
package kd.scmc.scmdi.business.metric;

public class MetricServiceHolder {
    private static IMetricService metricService = new DefaultMetricServiceImpl();

    public static IMetricService getMetricService() {
        return metricService;
    }

    public static void setMetricService(IMetricService metricService) {
        MetricServiceHolder.metricService = metricService;
    }

}
