// Stand-in for the platform's service dispatcher: calls a method on a service the platform holds.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.kingdee.bos.qing.modeler.api.QingModelerExternalService;

import kd.bos.exception.KDException;

/**
 * Finds the service in a map filled at class load, keyed "appId/serviceName", and reflectively
 * calls a public method matching name and argument count.
 */
public class DispatchServiceHelper {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("qing_modeler/QingModelerExternalService", new QingModelerExternalService());
    }

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        Object service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new KDException("服务不存在：" + appId + "/" + serviceName);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                try {
                    return method.invoke(service, params);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new KDException(e.getCause().toString());
                } catch (IllegalAccessException e) {
                    throw new KDException(e.toString());
                }
            }
        }
        throw new KDException("方法不存在：" + serviceName + "." + methodName);
    }
}
