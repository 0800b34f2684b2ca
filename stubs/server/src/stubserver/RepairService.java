// Stands in for the app's backend server (repairs, parts purchases, stop rate), which cannot be
// had.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * Repair/*: repair lists and details, fault reports, ratings, parts purchases and the stop rate.
 */
class RepairService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Repair/GetRepairList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Store.Repair> all = r.i("onlyUnrated", 0) == 1 ? store.unratedRepairs(e)
                    : store.repairsOf(e, r.i("state", 0) == 1 ? 1 : 0);
            return list(store, e, all, r);
        });
        routes.put("Repair/GetSWarnList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Store.Repair> all = new ArrayList<>();
            for (Store.Repair g : store.repairsOf(e, 1)) {
                if (Store.isS(g)) {
                    all.add(g);
                }
            }
            return list(store, e, all, r);
        });
        routes.put("Repair/GetRepairDetail", r -> {
            Store.Repair g = store.repair(store.user(r.s("uid")), r.s("gzGuid"));
            Store.Lift l = store.lift(g.LiftID);
            return ok("GzGuid", g.GzGuid, "YzName", store.estateOf(l).YzName, "Address", l.Address,
                    "InternalNum", l.InternalNum, "RegisterCode", l.RegisterCode, "GzType", g.GzType,
                    "GzTime", g.GzTime, "Description", g.Description, "State", g.State, "Score1", g.Score1,
                    "Score2", g.Score2, "IsEvaluated", g.IsEvaluated, "WxList", g.WxList, "PicList", g.PicList);
        });
        routes.put("Repair/AddRepair", r -> {
            Store.Lift l = store.lift(store.user(r.s("uid")), r.s("liftId"));
            if (r.s("description").trim().isEmpty()) {
                throw new StubServer.Fail("请填写故障描述");
            }
            Store.Repair g = new Store.Repair();
            g.GzGuid = Store.newId();
            g.LiftID = l.LiftID;
            g.GzType = "人工报障";
            g.GzTime = Store.now();
            g.Description = r.s("description").trim();
            g.State = 1;
            g.WxList.add(new Store.Stage("人工报障", g.GzTime));
            g.WxList.add(new Store.Stage("故障维修", ""));
            g.WxList.add(new Store.Stage("维修评价", ""));
            store.repairs.add(g);
            store.markNew(l.YzGuid);
            return ok();
        });
        routes.put("Repair/EvaluateRepair", r -> {
            Store.Repair g = store.repair(store.user(r.s("uid")), r.s("gzGuid"));
            if (g.State != 0) {
                throw new StubServer.Fail("维修尚未完成");
            }
            if (g.IsEvaluated == 1) {
                throw new StubServer.Fail("该维修已评价");
            }
            g.Score1 = WorkService.score(r);
            g.IsEvaluated = 1;
            stage(g, "维修评价").Time = Store.now();
            return ok();
        });
        routes.put("Repair/GetPjcgDetial", r -> {
            Store.Purchase p = store.findPurchase(store.user(r.s("uid")), r.s("pjcgId"));
            if (p == null) {
                throw new StubServer.Fail("采购单不存在");
            }
            Store.Lift l = store.lift(p.LiftID);
            List<Object> pics = new ArrayList<>();
            for (String url : p.PicList) {
                pics.add(map("PicURL", url));
            }
            return ok("YzName", store.estateOf(l).YzName, "Address", l.Address, "InternalNum", l.InternalNum,
                    "PartName", p.PartName, "PartCS", p.PartCS, "PartModel", p.PartModel, "PartCount", p.PartCount,
                    "PjRemark", p.PjRemark, "FqUserName", p.FqUserName, "CreateTime", p.CreateTime, "PicList", pics);
        });
        routes.put("Repair/GetPjcgList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Store.Purchase> all = new ArrayList<>();
            for (Store.Purchase p : store.purchases) {
                if (store.in(p.LiftID, e)) {
                    all.add(p);
                }
            }
            all.sort((a, b) -> b.CreateTime.compareTo(a.CreateTime));
            List<Object> list = new ArrayList<>();
            for (Store.Purchase p : StubServer.page(all, r)) {
                Store.Lift l = store.lift(p.LiftID);
                list.add(map("PjcgID", p.PjcgID, "Address", l.Address, "InternalNum", l.InternalNum,
                        "PartName", p.PartName, "PartCount", p.PartCount, "CreateTime", p.CreateTime,
                        "Status", p.Status));
            }
            return ok("PjcgList", list);
        });
        routes.put("Repair/GetStopPercent", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Object> list = new ArrayList<>();
            for (Store.Lift l : store.liftsOf(e)) {
                list.add(map("LiftID", l.LiftID, "Address", l.Address, "InternalNum", l.InternalNum,
                        "Hours", String.format("%.1f", store.stopHours(l))));
            }
            return ok("Rate", store.stopRate(e), "LiftList", list);
        });
    }

    /** One page of repairs with the estate's counts awaiting a rating. */
    private static Map<String, Object> list(Store store, Store.Estate e, List<Store.Repair> all, StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Repair g : StubServer.page(all, r)) {
            Store.Lift l = store.lift(g.LiftID);
            list.add(map("GzGuid", g.GzGuid, "Address", l.Address, "InternalNum", l.InternalNum, "GzType", g.GzType,
                    "GzTime", g.GzTime, "DX", g.DX, "Score1", g.Score1, "Score2", g.Score2, "WxList", g.WxList));
        }
        return ok("GzList", list, "wxCount", store.unratedRepairs(e).size(),
                "wbCount", store.recordsOf(e, true).size());
    }

    /** The repair's stage of that name, added when missing. */
    static Store.Stage stage(Store.Repair g, String name) {
        for (Store.Stage st : g.WxList) {
            if (name.equals(st.Name)) {
                return st;
            }
        }
        Store.Stage st = new Store.Stage(name, "");
        g.WxList.add(st);
        return st;
    }
}
