// Stands in for the app's backend server (app version, contracts, units, notices), which cannot
// be had.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * Other/*: the app version, an estate's maintenance contract, the units and the notices sent to
 * an estate's lifts.
 */
class OtherService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Other/GetAppVersionInfo", r -> ok("versionCode", store.version.versionCode,
                "descrption", store.version.descrption, "url", store.version.url,
                "forceUpdate", store.version.forceUpdate));
        routes.put("Other/GetWbxyInfo", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            return ok("Province", e.Province, "City", e.City, "District", e.District, "Address", e.YzAddress,
                    "YzName", e.YzName, "LiftCount", String.valueOf(store.liftsOf(e).size()), "WbName", e.WbName,
                    "BeginDate", e.BeginDate, "EndDate", e.EndDate, "XyType", e.XyType);
        });
        routes.put("Other/GetAllWyUnitInfo", r -> {
            store.user(r.s("uid"));
            List<Object> list = new ArrayList<>();
            for (Store.Unit u : store.units) {
                list.add(map("YzGuid", u.YzGuid, "YzName", u.YzName));
            }
            return ok("YzList", list);
        });
        routes.put("Other/SendInform", r -> {
            Store.User u = store.user(r.s("uid"));
            if (!u.password.equals(r.s("password"))) {
                throw new StubServer.Fail("密码错误");
            }
            Store.Notice n = new Store.Notice();
            n.YzGuid = store.estate(u, r.s("yz")).YzGuid;
            n.UserId = u.UserId;
            if (r.s("content").trim().isEmpty()) {
                throw new StubServer.Fail("通知内容不能为空");
            }
            n.Content = r.s("content").trim();
            n.Color = r.s("color");
            n.Start = r.need("start");
            n.End = r.need("end");
            n.Time = Store.now();
            store.notices.add(n);
            return ok();
        });
    }
}
