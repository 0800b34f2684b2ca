// Stands in for the app's backend server (its database), which cannot be had: all state of the
// stub server, held in memory and loaded from seed.json at start.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data. Seed times are written relative to today ("-2 09:30" = two days ago at
 * 09:30, "3" = in three days) and seed file paths as "/files/name"; both are resolved at load.
 * Handlers run one at a time while holding this object's lock; tests reading it should too.
 */
public class Store {
    public static class User {
        public String UserId, phone, password, UserName, nickName = "", RoleName, YzGuid = "", IdNumber = "",
                UnitID = "", UserPic = "", Dzqm = "";
        public int RoleType, xx, PageType;
        public List<String> estates = new ArrayList<>();
    }

    public static class Estate {
        public String YzGuid, YzName, YzAddress, Province, City, District, WbName, BeginDate, EndDate, XyType;
    }

    public static class Lift {
        public String LiftID, YzGuid, RegisterCode, Address, InternalNum, Brand, BaMac = "", BaOK = "",
                WatchDevice = "", QrCode;
        public int IsOnline;
    }

    /** Live BA run data: O door (0 closed), U 1 up / -1 down, D floor, R alarm rank. */
    public static class Ba {
        public int O, U;
        public String D, R;
    }

    /** Maintenance staff of an estate; checkIns are sign-in times. */
    public static class Staff {
        public String UserId, YzGuid, UserName, RoleName, Telephone;
        public List<String> checkIns = new ArrayList<>();
    }

    public static class Stage {
        public String Name, Time = "";

        public Stage() {
        }

        Stage(String name, String time) {
            Name = name;
            Time = time;
        }
    }

    /** A repair; State 0 done, 1 in progress. */
    public static class Repair {
        public String GzGuid, LiftID, GzType, GzTime, Description = "";
        public int State, DX, Score2, IsEvaluated;
        public float Score1;
        public List<Stage> WxList = new ArrayList<>();
        public List<String> PicList = new ArrayList<>();
    }

    /** A parts purchase; Status "0" pending, "1" agreed, "2" refused. */
    public static class Purchase {
        public String PjcgID, LiftID, GzGuid = "", PartName, PartCS, PartModel, PartCount, PjRemark, FqUserName,
                FqRoleName, FqUserPic = "", CreateTime, Status = "0";
        public List<String> PicList = new ArrayList<>();
    }

    public static class Note {
        public String ID, TargetId, UserId, NickName, UserPic = "", RoleName, CreateTime, Contents;
    }

    public static class Plan {
        public String PlanID, LiftID, PlanDate;
        public int WbKind;
        public boolean Done;
    }

    public static class KeyPoint {
        public String LiftPart, Content;
    }

    /** A maintenance record; Score 0 while awaiting a rating. */
    public static class Record {
        public String WbID, LiftID, UserId, UserName, Time, Remark = "";
        public int WbKind;
        public float Score;
        public List<String> PicList = new ArrayList<>();
    }

    /** A trapped-people report; Status "0" pending, "1" handled. */
    public static class Kr {
        public String GzGuid, LiftID, Bklc, Bkrs, GzTime, GzRemark = "", FinishRemark = "", Status = "0";
        public List<String> PicList = new ArrayList<>();
    }

    public static class Unit {
        public String YzGuid, YzName;
    }

    public static class Version {
        public int versionCode;
        public String descrption, url;
        public boolean forceUpdate;
    }

    public static class Notice {
        public String YzGuid, UserId, Content, Color, Start, End, Time;
    }

    public static final String[] KIND_NAMES = {"半月保", "季保", "半年保", "年保"};

    public List<User> users = new ArrayList<>();
    public List<Estate> estates = new ArrayList<>();
    public List<Lift> lifts = new ArrayList<>();
    public Map<String, Ba> baData = new HashMap<>();
    public List<Staff> staff = new ArrayList<>();
    public List<Repair> repairs = new ArrayList<>();
    public List<Purchase> purchases = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    /** The four key points of each maintenance kind 0..3 */
    public List<List<KeyPoint>> keyPoints = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<Kr> trapped = new ArrayList<>();
    public List<Unit> units = new ArrayList<>();
    public Version version = new Version();
    public List<Notice> notices = new ArrayList<>();
    /** The verification code last sent to each phone */
    public Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by name */
    public Map<String, byte[]> files = new HashMap<>();

    static Store load(String baseUrl) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            s.resolve(baseUrl);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }

    private void resolve(String baseUrl) {
        for (User u : users) {
            u.UserPic = url(baseUrl, u.UserPic);
            u.Dzqm = url(baseUrl, u.Dzqm);
        }
        for (Staff s : staff) {
            for (int i = 0; i < s.checkIns.size(); i++) {
                s.checkIns.set(i, at(s.checkIns.get(i)));
            }
        }
        for (Repair r : repairs) {
            r.GzTime = at(r.GzTime);
            for (Stage st : r.WxList) {
                st.Time = at(st.Time);
            }
            urls(baseUrl, r.PicList);
        }
        for (Purchase p : purchases) {
            p.CreateTime = at(p.CreateTime);
            p.FqUserPic = url(baseUrl, p.FqUserPic);
            urls(baseUrl, p.PicList);
        }
        for (Note n : notes) {
            n.CreateTime = at(n.CreateTime);
            n.UserPic = url(baseUrl, n.UserPic);
        }
        for (Plan p : plans) {
            p.PlanDate = at(p.PlanDate);
        }
        for (Record r : records) {
            r.Time = at(r.Time);
            urls(baseUrl, r.PicList);
        }
        for (Kr k : trapped) {
            k.GzTime = at(k.GzTime);
            urls(baseUrl, k.PicList);
        }
        version.url = url(baseUrl, version.url);
    }

    private static String url(String baseUrl, String path) {
        return path != null && path.startsWith("/files/") ? baseUrl + path : path;
    }

    private static void urls(String baseUrl, List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            paths.set(i, url(baseUrl, paths.get(i)));
        }
    }

    /** "-2 09:30" -> the date two days ago + " 09:30"; "3" -> the date in three days. */
    private static String at(String spec) {
        if (spec == null || !spec.matches("-?\\d+( \\d\\d:\\d\\d)?")) {
            return spec;
        }
        String[] parts = spec.split(" ");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
        return format(c.getTime(), "yyyy-MM-dd") + (parts.length > 1 ? " " + parts[1] : "");
    }

    // ---- time ----

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    static String today() {
        return format(new Date(), "yyyy-MM-dd");
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            throw new StubServer.Fail("时间格式错误");
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    // ---- lookups: each fails with a message the app shows ----

    User user(String uid) {
        for (User u : users) {
            if (u.UserId.equals(uid)) {
                return u;
            }
        }
        throw new StubServer.Fail("用户不存在");
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        throw new StubServer.Fail("用户不存在");
    }

    /** The user's estate yz, or the user's default estate when yz is empty. */
    Estate estate(User u, String yz) {
        String guid = yz == null || yz.isEmpty() ? u.YzGuid : yz;
        if (guid == null || guid.isEmpty()) {
            throw new StubServer.Fail("请先关联业主信息");
        }
        if (u.estates.contains(guid)) {
            for (Estate e : estates) {
                if (e.YzGuid.equals(guid)) {
                    return e;
                }
            }
        }
        throw new StubServer.Fail("项目不存在");
    }

    Estate estateOf(Lift l) {
        for (Estate e : estates) {
            if (e.YzGuid.equals(l.YzGuid)) {
                return e;
            }
        }
        throw new StubServer.Fail("项目不存在");
    }

    Lift lift(String liftId) {
        for (Lift l : lifts) {
            if (l.LiftID.equals(liftId)) {
                return l;
            }
        }
        throw new StubServer.Fail("电梯不存在");
    }

    /** A lift of one of the user's estates. */
    Lift lift(User u, String liftId) {
        Lift l = lift(liftId);
        if (!u.estates.contains(l.YzGuid)) {
            throw new StubServer.Fail("电梯不存在");
        }
        return l;
    }

    boolean in(String liftId, Estate e) {
        for (Lift l : lifts) {
            if (l.LiftID.equals(liftId)) {
                return l.YzGuid.equals(e.YzGuid);
            }
        }
        return false;
    }

    List<Lift> liftsOf(Estate e) {
        List<Lift> list = new ArrayList<>();
        for (Lift l : lifts) {
            if (l.YzGuid.equals(e.YzGuid)) {
                list.add(l);
            }
        }
        return list;
    }

    Repair repair(User u, String gzGuid) {
        for (Repair r : repairs) {
            if (r.GzGuid.equals(gzGuid) && u.estates.contains(lift(r.LiftID).YzGuid)) {
                return r;
            }
        }
        throw new StubServer.Fail("维修记录不存在");
    }

    /** The user's purchase with this id, or null. */
    Purchase findPurchase(User u, String id) {
        for (Purchase p : purchases) {
            if (p.PjcgID.equals(id) && u.estates.contains(lift(p.LiftID).YzGuid)) {
                return p;
            }
        }
        return null;
    }

    Kr kr(User u, String gzGuid) {
        for (Kr k : trapped) {
            if (k.GzGuid.equals(gzGuid) && u.estates.contains(lift(k.LiftID).YzGuid)) {
                return k;
            }
        }
        throw new StubServer.Fail("记录不存在");
    }

    // ---- what the summaries count ----

    /** The estate's open plans due on date, or (overdue) due before it. */
    List<Plan> openPlans(Estate e, String date, boolean overdue) {
        List<Plan> list = new ArrayList<>();
        for (Plan p : plans) {
            int cmp = p.PlanDate.compareTo(date);
            if (!p.Done && in(p.LiftID, e) && (overdue ? cmp < 0 : cmp == 0)) {
                list.add(p);
            }
        }
        return list;
    }

    static boolean isS(Repair r) {
        return !r.WxList.isEmpty() && "S级预警".equals(r.WxList.get(0).Name);
    }

    /** The estate's repairs, newest first: state 0 done, 1 in progress, -1 any. */
    List<Repair> repairsOf(Estate e, int state) {
        List<Repair> list = new ArrayList<>();
        for (Repair r : repairs) {
            if (in(r.LiftID, e) && (state < 0 || r.State == state)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.GzTime.compareTo(a.GzTime));
        return list;
    }

    List<Repair> unratedRepairs(Estate e) {
        List<Repair> list = new ArrayList<>();
        for (Repair r : repairsOf(e, 0)) {
            if (r.IsEvaluated == 0) {
                list.add(r);
            }
        }
        return list;
    }

    /** The estate's maintenance records, newest first; onlyUnrated keeps those awaiting a rating. */
    List<Record> recordsOf(Estate e, boolean onlyUnrated) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (in(r.LiftID, e) && (!onlyUnrated || r.Score == 0)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.Time.compareTo(a.Time));
        return list;
    }

    List<Kr> trappedOf(Estate e, String status) {
        List<Kr> list = new ArrayList<>();
        for (Kr k : trapped) {
            if (in(k.LiftID, e) && k.Status.equals(status)) {
                list.add(k);
            }
        }
        list.sort((a, b) -> b.GzTime.compareTo(a.GzTime));
        return list;
    }

    int pendingPurchases(Estate e) {
        int n = 0;
        for (Purchase p : purchases) {
            if (in(p.LiftID, e) && "0".equals(p.Status)) {
                n++;
            }
        }
        return n;
    }

    /** Something new happened in the estate: its users' home screens show the star again. */
    void markNew(String yzGuid) {
        for (User u : users) {
            if (u.estates.contains(yzGuid)) {
                u.xx = 1;
            }
        }
    }

    /** Hours the lift stood in repair this month: from the report to the 故障维修 stage, or now. */
    public double stopHours(Lift l) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = millis(format(c.getTime(), "yyyy-MM-dd") + " 00:00");
        long total = 0;
        for (Repair r : repairs) {
            if (!r.LiftID.equals(l.LiftID)) {
                continue;
            }
            long end = now;
            for (Stage st : r.WxList) {
                if ("故障维修".equals(st.Name) && !st.Time.isEmpty()) {
                    end = Math.min(now, millis(st.Time));
                }
            }
            total += Math.max(0, end - Math.max(monthStart, millis(r.GzTime)));
        }
        return total / 3600000.0;
    }

    /** The estate's stop rate this month: stopped hours over lift hours so far, e.g. "3.5%". */
    String stopRate(Estate e) {
        Calendar c = Calendar.getInstance();
        double elapsed = ((c.get(Calendar.DAY_OF_MONTH) - 1) * 24 + c.get(Calendar.HOUR_OF_DAY))
                + c.get(Calendar.MINUTE) / 60.0;
        double stopped = 0;
        List<Lift> list = liftsOf(e);
        for (Lift l : list) {
            stopped += stopHours(l);
        }
        double rate = elapsed <= 0 || list.isEmpty() ? 0 : Math.min(100, stopped * 100 / (elapsed * list.size()));
        return String.format("%.1f%%", rate);
    }

    /** The home-page counts of an estate, in the field names of the app's results. */
    Map<String, Object> summary(User u, Estate e) {
        Map<String, Object> m = new LinkedHashMap<>();
        int inSWarn = 0;
        for (Repair r : repairsOf(e, 1)) {
            inSWarn += isS(r) ? 1 : 0;
        }
        m.put("YzGuid", e.YzGuid);
        m.put("YzName", e.YzName);
        m.put("LiftCount", String.valueOf(liftsOf(e).size()));
        m.put("xx", u.xx);
        m.put("jrbyCount", String.valueOf(openPlans(e, today(), false).size()));
        m.put("cqbyCount", String.valueOf(openPlans(e, today(), true).size()));
        m.put("jxzCount", String.valueOf(repairsOf(e, 1).size()));
        m.put("sjyjCount", String.valueOf(inSWarn));
        m.put("dtbzl", stopRate(e));
        m.put("cgsp", pendingPurchases(e));
        m.put("dpjCount", unratedRepairs(e).size() + recordsOf(e, true).size());
        m.put("krjy", trappedOf(e, "0").size());
        return m;
    }

    static String liftName(Lift l) {
        return l.Address + (l.InternalNum == null || l.InternalNum.isEmpty() ? "" : l.InternalNum + "号梯");
    }
}
