// Stands in for the app's backend server (maintenance work and attendance), which cannot be had.
package stubserver;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * Work/*: QR codes, maintenance key points, plans, records and their ratings, today's events and
 * attendance.
 */
class WorkService {
    /** One key point as the app submits it (WbItem). */
    static class Item {
        String LiftPart, Content, Remark;
        boolean IsOk;
        List<String> waterMarkPics = new ArrayList<>();
    }

    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Work/GetLiftInfoByQrCode", r -> {
            Store.User u = store.user(r.s("uid"));
            String code = r.s("liftCode").trim();
            String text = r.s("qrUrl").trim();
            for (Store.Lift l : store.lifts) {
                if (u.estates.contains(l.YzGuid) && (code.equals(l.QrCode) || code.equals(l.RegisterCode)
                        || code.equals(l.LiftID) || text.equals(l.QrCode))) {
                    return ok("LiftInfo", map("LiftID", l.LiftID, "YzName", store.estateOf(l).YzName,
                            "Address", l.Address, "InternalNum", l.InternalNum));
                }
            }
            return ok();
        });
        routes.put("Work/GetAttendance1", r -> ok("PageType", store.user(r.userIdHeader).PageType));
        routes.put("Work/GetWbItemList", r -> {
            store.lift(store.user(r.s("uid")), r.s("liftId"));
            int kind = kind(r);
            List<Object> items = new ArrayList<>();
            for (Store.KeyPoint k : store.keyPoints.get(kind)) {
                items.add(map("LiftPart", k.LiftPart, "Content", k.Content, "IsOk", true, "Remark", ""));
            }
            return ok("WbItemList", items, "WbKind", kind);
        });
        routes.put("Work/GetHistoryWbRecord", r -> {
            Store.Lift l = store.lift(store.user(r.s("uid")), r.s("liftId"));
            Map<String, List<Object>> days = new LinkedHashMap<>();
            for (Store.Record w : store.recordsOf(store.estateOf(l), false)) {
                if (w.LiftID.equals(l.LiftID)) {
                    String day = w.Time.substring(0, 10);
                    if (!days.containsKey(day)) {
                        days.put(day, new ArrayList<>());
                    }
                    days.get(day).add(map("WbID", w.WbID, "WbKindName", Store.KIND_NAMES[w.WbKind],
                            "UserName", w.UserName, "Time", w.Time, "Remark", w.Remark,
                            "PicURL", w.PicList.isEmpty() ? "" : w.PicList.get(0), "PicList", w.PicList));
                }
            }
            List<Object> history = new ArrayList<>();
            for (Map.Entry<String, List<Object>> d : days.entrySet()) {
                history.add(map("WbData", d.getKey(), "WbRecordList", d.getValue()));
            }
            return ok("RegisterCode", l.RegisterCode, "Address", l.Address, "InternalNum", l.InternalNum,
                    "Brand", l.Brand, "YzName", store.estateOf(l).YzName, "WbHistoryList", history);
        });
        routes.put("Work/GetTodayWork", r -> {
            Store.User u = store.user(r.s("uid"));
            Store.Estate e = store.estate(u, r.s("yz"));
            String today = Store.today();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Record w : store.recordsOf(e, false)) {
                if (w.Time.startsWith(today)) {
                    list.add(map("Type", "保养", "Title", Store.liftName(store.lift(w.LiftID)) + " "
                            + Store.KIND_NAMES[w.WbKind] + "完成", "Time", w.Time));
                }
            }
            for (Store.Repair g : store.repairsOf(e, -1)) {
                if (g.GzTime.startsWith(today)) {
                    list.add(map("Type", "报障", "Title", Store.liftName(store.lift(g.LiftID)) + " " + g.GzType,
                            "Time", g.GzTime));
                }
            }
            for (Store.Kr k : store.trapped) {
                if (k.GzTime.startsWith(today) && store.in(k.LiftID, e)) {
                    list.add(map("Type", "困人", "Title", Store.liftName(store.lift(k.LiftID)) + " 困" + k.Bkrs + "人",
                            "Time", k.GzTime));
                }
            }
            list.sort((a, b) -> ((String) b.get("Time")).compareTo((String) a.get("Time")));
            u.xx = 0;
            return ok("WorkList", list);
        });
        routes.put("Work/GetWbPlanOfMonth", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            Calendar c = month(r.need("yearMonth"));
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            List<Object> list = new ArrayList<>();
            for (int d = 1; d <= days; d++) {
                c.set(Calendar.DAY_OF_MONTH, d);
                String date = Store.format(c.getTime(), "yyyy-MM-dd");
                int plan = 0;
                int done = 0;
                for (Store.Plan p : store.plans) {
                    if (p.PlanDate.equals(date) && store.in(p.LiftID, e)) {
                        plan++;
                        done += p.Done ? 1 : 0;
                    }
                }
                list.add(map("Date", date, "PlanCount", plan, "DoneCount", done));
            }
            return ok("DayList", list);
        });
        routes.put("Work/GetWbPlanOfDay", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            String date = r.need("date");
            if (!date.matches("\\d{4}-\\d\\d-\\d\\d")) {
                throw new StubServer.Fail("日期格式错误");
            }
            List<Store.Plan> plans = store.openPlans(e, date, "1".equals(r.s("kind")));
            plans.sort((a, b) -> a.PlanDate.compareTo(b.PlanDate));
            List<Object> list = new ArrayList<>();
            for (Store.Plan p : plans) {
                Store.Lift l = store.lift(p.LiftID);
                list.add(map("PlanID", p.PlanID, "LiftID", l.LiftID, "Address", l.Address,
                        "InternalNum", l.InternalNum, "RegisterCode", l.RegisterCode,
                        "WbKindName", Store.KIND_NAMES[p.WbKind], "PlanDate", p.PlanDate));
            }
            return ok("PlanList", list);
        });
        routes.put("Work/SubmitWbRecord", r -> {
            Store.User u = store.user(r.s("uid"));
            Store.Lift l = store.lift(u, r.s("liftId"));
            int kind = kind(r);
            List<Item> items;
            try {
                items = StubServer.GSON.fromJson(r.s("items"), new TypeToken<List<Item>>() { }.getType());
            } catch (JsonParseException ex) {
                throw new StubServer.Fail("保养内容格式错误");
            }
            if (items == null || items.isEmpty()) {
                throw new StubServer.Fail("保养内容不能为空");
            }
            Store.Record w = new Store.Record();
            for (Item item : items) {
                if (!item.IsOk && (item.Remark == null || item.Remark.trim().isEmpty())) {
                    throw new StubServer.Fail("请完整填写未修复备注内容");
                }
                if (item.waterMarkPics != null) {
                    w.PicList.addAll(item.waterMarkPics);
                }
            }
            w.WbID = Store.newId();
            w.LiftID = l.LiftID;
            w.UserId = u.UserId;
            w.UserName = u.UserName;
            w.Time = Store.now();
            w.Remark = r.s("remark");
            w.WbKind = kind;
            store.records.add(w);
            store.markNew(l.YzGuid);
            String today = Store.today();
            for (Store.Plan p : store.plans) {
                if (p.LiftID.equals(l.LiftID) && p.WbKind == kind && p.PlanDate.compareTo(today) <= 0) {
                    p.Done = true;
                }
            }
            return ok();
        });
        routes.put("Work/GetWbEvaluateList", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            List<Store.Record> all = store.recordsOf(e, true);
            List<Object> list = new ArrayList<>();
            for (Store.Record w : StubServer.page(all, r)) {
                Store.Lift l = store.lift(w.LiftID);
                list.add(map("WbID", w.WbID, "Address", l.Address, "InternalNum", l.InternalNum,
                        "WbKindName", Store.KIND_NAMES[w.WbKind], "UserName", w.UserName, "Time", w.Time));
            }
            return ok("WbList", list, "Count", all.size());
        });
        routes.put("Work/EvaluateWb", r -> {
            Store.User u = store.user(r.s("uid"));
            for (Store.Record w : store.records) {
                if (w.WbID.equals(r.s("wbId")) && u.estates.contains(store.lift(w.LiftID).YzGuid)) {
                    if (w.Score != 0) {
                        throw new StubServer.Fail("该保养已评价");
                    }
                    w.Score = score(r);
                    return ok();
                }
            }
            throw new StubServer.Fail("记录不存在");
        });
        routes.put("Work/GetAttendanceOfProjects", r -> {
            Store.User u = store.user(r.s("uid"));
            String ym = Store.format(month(r.need("yearMonth")).getTime(), "yyyy-MM");
            List<Object> list = new ArrayList<>();
            for (String guid : u.estates) {
                Store.Estate e = store.estate(u, guid);
                int staff = 0;
                for (Store.Staff s : store.staff) {
                    staff += s.YzGuid.equals(guid) ? 1 : 0;
                }
                list.add(map("YzGuid", e.YzGuid, "YzName", e.YzName, "StaffCount", staff,
                        "WbCount", count(store, e, null, ym)));
            }
            return ok("YzList", list);
        });
        routes.put("Work/GetAttendanceOfProject", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            String ym = Store.format(month(r.need("yearMonth")).getTime(), "yyyy-MM");
            List<Object> list = new ArrayList<>();
            for (Store.Staff s : store.staff) {
                if (s.YzGuid.equals(e.YzGuid)) {
                    List<String> records = new ArrayList<>();
                    Set<String> days = new LinkedHashSet<>();
                    for (String t : s.checkIns) {
                        if (t.startsWith(ym)) {
                            records.add(t);
                            days.add(t.substring(0, 10));
                        }
                    }
                    records.sort(null);
                    list.add(map("UserId", s.UserId, "UserName", s.UserName, "RoleName", s.RoleName,
                            "Days", days.size(), "WbCount", count(store, e, s.UserId, ym), "Records", records));
                }
            }
            return ok("YzGuid", e.YzGuid, "YzName", e.YzName, "StaffList", list);
        });
        routes.put("Work/GetMaintanceStateOfProject", r -> {
            Store.Estate e = store.estate(store.user(r.s("uid")), r.s("yz"));
            String staffId = r.s("staffId");
            boolean known = staffId.isEmpty();
            for (Store.Staff s : store.staff) {
                known |= s.UserId.equals(staffId) && s.YzGuid.equals(e.YzGuid);
            }
            if (!known) {
                throw new StubServer.Fail("人员不存在");
            }
            String ym = Store.format(month(r.need("yearMonth")).getTime(), "yyyy-MM");
            List<Object> list = new ArrayList<>();
            for (Store.Lift l : store.liftsOf(e)) {
                int plan = 0;
                int done = 0;
                for (Store.Plan p : store.plans) {
                    if (p.LiftID.equals(l.LiftID) && p.PlanDate.startsWith(ym)) {
                        plan++;
                        done += p.Done ? 1 : 0;
                    }
                }
                String last = "";
                for (Store.Record w : store.records) {
                    if (w.LiftID.equals(l.LiftID) && w.Time.startsWith(ym) && w.Time.compareTo(last) > 0
                            && (staffId.isEmpty() || staffId.equals(w.UserId))) {
                        last = w.Time;
                    }
                }
                list.add(map("LiftID", l.LiftID, "Address", l.Address, "InternalNum", l.InternalNum,
                        "PlanCount", plan, "DoneCount", done, "LastWbTime", last));
            }
            return ok("YzGuid", e.YzGuid, "YzName", e.YzName, "LiftList", list);
        });
    }

    private static int kind(StubServer.Req r) {
        int kind = r.i("wbKind", -1);
        if (kind < 0 || kind > 3) {
            throw new StubServer.Fail("保养类型错误");
        }
        return kind;
    }

    /** A rating from 1 to 5. */
    static float score(StubServer.Req r) {
        float score;
        try {
            score = Float.parseFloat(r.need("score"));
        } catch (NumberFormatException ex) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new StubServer.Fail("评分须在1到5之间");
        }
        return score;
    }

    /** The first day of a "yyyy-MM" month. */
    private static Calendar month(String yearMonth) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(yearMonth));
            return c;
        } catch (ParseException ex) {
            throw new StubServer.Fail("月份格式错误");
        }
    }

    /** Maintenance records of the estate in the month, by one staff member or (null) anyone. */
    private static int count(Store store, Store.Estate e, String userId, String ym) {
        int n = 0;
        for (Store.Record w : store.recordsOf(e, false)) {
            n += w.Time.startsWith(ym) && (userId == null || userId.equals(w.UserId)) ? 1 : 0;
        }
        return n;
    }
}
