// Stands in for the app's backend server (live BA black-box run data), which cannot be had.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.ok;

/**
 * Forum/GetBatchBaRunData: for comma-joined register codes, the run data of those lifts whose BA
 * box is 正常, keyed by BA MAC.
 */
class ForumService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Forum/GetBatchBaRunData", r -> {
            Map<String, Store.Ba> status = new LinkedHashMap<>();
            for (String code : r.need("ids").split(",")) {
                for (Store.Lift l : store.lifts) {
                    if (l.RegisterCode.equals(code.trim()) && !l.BaMac.isEmpty() && "正常".equals(l.BaOK)
                            && store.baData.containsKey(l.BaMac)) {
                        status.put(l.BaMac, store.baData.get(l.BaMac));
                    }
                }
            }
            return ok("liftStatus", status);
        });
    }
}
