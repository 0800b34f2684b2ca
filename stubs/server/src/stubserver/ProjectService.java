// Stands in for the app's backend server (estates and their lifts), which cannot be had.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * Project/*: an estate's summary with the user's estates, its lifts, and the health of all of
 * the user's estates.
 */
class ProjectService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Project/GetYzLiftSummary", r -> {
            Store.User u = store.user(r.s("uid"));
            Store.Estate e = store.estate(u, r.s("yz"));
            Map<String, Object> m = ok();
            m.putAll(store.summary(u, e));
            m.put("YzAddress", e.YzAddress);
            List<Object> list = new ArrayList<>();
            for (String guid : u.estates) {
                Store.Estate each = store.estate(u, guid);
                list.add(map("YzGuid", each.YzGuid, "YzName", each.YzName,
                        "LiftCount", String.valueOf(store.liftsOf(each).size())));
            }
            m.put("YzList", list);
            return m;
        });
        routes.put("Project/GetLiftList", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Lift l : store.liftsOf(store.estate(store.user(r.s("uid")), r.s("yz")))) {
                list.add(StubServer.lift(l));
            }
            return ok("LiftList", list);
        });
        routes.put("Project/GetHealthState", r -> {
            Store.User u = store.user(r.s("uid"));
            List<Object> list = new ArrayList<>();
            for (String guid : u.estates) {
                Store.Estate e = store.estate(u, guid);
                list.add(map("YzGuid", e.YzGuid, "YzName", e.YzName,
                        "LiftCount", String.valueOf(store.liftsOf(e).size()),
                        "RepairCount", store.repairsOf(e, 1).size(),
                        "OverdueCount", store.openPlans(e, Store.today(), true).size(),
                        "TrappedCount", store.trappedOf(e, "0").size()));
            }
            return ok("YzList", list);
        });
    }
}
