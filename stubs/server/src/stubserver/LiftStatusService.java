// Stands in for the app's backend server (lift monitoring, maintenance contacts, trapped-people
// reports), which cannot be had.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * LiftStatus/*: an estate's lifts (all or online only, paged), its maintenance staff and the
 * trapped-people (困人) reports.
 */
class LiftStatusService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        StubServer.Handler lifts = r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Store.Lift> all = new ArrayList<>();
            for (Store.Lift l : store.liftsOf(e)) {
                if (!"1".equals(r.s("state")) || l.IsOnline == 1) {
                    all.add(l);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Lift l : StubServer.page(all, r)) {
                list.add(StubServer.lift(l));
            }
            return ok("LiftCount", String.valueOf(all.size()), "LiftList", list, "HasMore", StubServer.hasMore(all, r));
        };
        routes.put("LiftStatus/GetAllLiftList", lifts);
        routes.put("LiftStatus/GetLiftList", lifts);
        routes.put("LiftStatus/GetWbPersonList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Object> jl = new ArrayList<>();
            List<Object> zz = new ArrayList<>();
            List<Object> y = new ArrayList<>();
            for (Store.Staff s : store.staff) {
                if (s.YzGuid.equals(e.YzGuid)) {
                    ("经理".equals(s.RoleName) ? jl : "组长".equals(s.RoleName) ? zz : y)
                            .add(map("UserName", s.UserName, "Telephone", s.Telephone, "ContactType", 0));
                }
            }
            return ok("wbyCount", jl.size() + zz.size() + y.size(), "JlList", jl, "ZzList", zz, "yList", y);
        });
        routes.put("LiftStatus/PostKrData", r -> {
            Store.Lift l = store.lift(store.user(r.s("uid")), r.s("liftId"));
            if (r.s("bklc").trim().isEmpty() || r.s("bkrs").trim().isEmpty()) {
                throw new StubServer.Fail("填写信息不完整");
            }
            Store.Kr k = new Store.Kr();
            k.GzGuid = Store.newId();
            k.LiftID = l.LiftID;
            k.Bklc = r.s("bklc").trim();
            k.Bkrs = r.s("bkrs").trim();
            k.GzTime = Store.now();
            k.GzRemark = r.s("remark");
            store.trapped.add(k);
            store.markNew(l.YzGuid);
            return ok("GzGuid", k.GzGuid);
        });
        routes.put("LiftStatus/GetKrList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Object> list = new ArrayList<>();
            for (Store.Kr k : StubServer.page(store.trappedOf(e, "1".equals(r.s("status")) ? "1" : "0"), r)) {
                Store.Lift l = store.lift(k.LiftID);
                list.add(map("GzGuid", k.GzGuid, "Address", l.Address, "InternalNum", l.InternalNum, "Bklc", k.Bklc,
                        "Bkrs", k.Bkrs, "GzTime", k.GzTime, "GzRemark", k.GzRemark, "FinishRemark", k.FinishRemark,
                        "PicList", k.PicList));
            }
            return ok("KrList", list);
        });
        routes.put("LiftStatus/GetKrDetail", r -> {
            Store.Kr k = store.kr(store.user(r.s("uid")), r.s("gzGuid"));
            Store.Lift l = store.lift(k.LiftID);
            return ok("GzGuid", k.GzGuid, "YzName", store.estateOf(l).YzName, "Address", l.Address,
                    "InternalNum", l.InternalNum, "RegisterCode", l.RegisterCode, "Bklc", k.Bklc, "Bkrs", k.Bkrs,
                    "GzTime", k.GzTime, "GzRemark", k.GzRemark, "FinishRemark", k.FinishRemark, "Status", k.Status,
                    "PicList", k.PicList);
        });
        routes.put("LiftStatus/FinishKr", r -> {
            Store.Kr k = store.kr(store.user(r.s("uid")), r.s("gzGuid"));
            if (!"0".equals(k.Status)) {
                throw new StubServer.Fail("该记录已处理");
            }
            if (r.s("remark").trim().isEmpty()) {
                throw new StubServer.Fail("请填写处理说明");
            }
            k.Status = "1";
            k.FinishRemark = r.s("remark").trim();
            return ok();
        });
    }
}
