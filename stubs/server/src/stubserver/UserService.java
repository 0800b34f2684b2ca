// Stands in for the app's backend server (its user API and SMS service), which cannot be had.
package stubserver;

import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.ok;

/**
 * User/*: login, register, profile, SMS codes and password recovery. The SMS service is this
 * class: a code "sent" is written to the server log and kept in Store.smsCodes.
 */
class UserService {
    private static final Random RANDOM = new Random();

    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("User/Login", r -> {
            Store.User u = store.userByPhone(r.need("phone"));
            if (!u.password.equals(r.s("password"))) {
                throw new StubServer.Fail("用户名或密码错误");
            }
            Map<String, Object> m = ok("UserName", u.UserName, "UserId", u.UserId, "nickName", u.nickName,
                    "UserPic", u.UserPic, "bucket", "", "RoleName", u.RoleName, "Fkqq", "", "FkQQKey", "",
                    "Dzqm", u.Dzqm, "RoleType", u.RoleType, "isBos", 0, "YzGuid", "", "xx", u.xx);
            if (!u.YzGuid.isEmpty()) {
                Store.Estate e = store.estate(u, "");
                m.putAll(store.summary(u, e));
                m.put("yzAddress", e.YzAddress);
            }
            return m;
        });
        routes.put("User/Reqister", r -> {
            String phone = r.need("phone");
            checkCode(store, phone, r.s("smsCode"));
            for (Store.User other : store.users) {
                if (other.phone.equals(phone)) {
                    throw new StubServer.Fail("该手机号已注册");
                }
            }
            Store.User u = new Store.User();
            u.UserId = Store.newId();
            u.phone = phone;
            u.password = r.need("password");
            u.UserName = phone;
            u.RoleType = 3;
            u.RoleName = "物业人员";
            store.users.add(u);
            return ok("UserID", u.UserId);
        });
        routes.put("User/GetUserInfo", r -> {
            Store.User u = store.user(r.s("uid"));
            String unitName = "";
            for (Store.Unit unit : store.units) {
                if (unit.YzGuid.equals(u.UnitID)) {
                    unitName = unit.YzName;
                }
            }
            return ok("UserName", u.UserName, "NickName", u.nickName, "IdNumber", u.IdNumber, "UnitName", unitName,
                    "UnitID", u.UnitID, "UserPic", u.UserPic, "Dzqm", u.Dzqm);
        });
        routes.put("User/UpdateUserInfo", r -> {
            Store.User u = store.user(r.s("uid"));
            String unitId = r.s("unitId");
            boolean known = unitId.isEmpty();
            for (Store.Unit unit : store.units) {
                known |= unit.YzGuid.equals(unitId);
            }
            if (!known) {
                throw new StubServer.Fail("单位不存在");
            }
            if (r.s("userName").trim().isEmpty()) {
                throw new StubServer.Fail("用户名不能为空");
            }
            u.UserName = r.s("userName").trim();
            u.nickName = r.s("nickName");
            u.IdNumber = r.s("idNumber");
            u.UnitID = unitId;
            if (!r.s("userPic").isEmpty()) {
                u.UserPic = r.s("userPic");
            }
            if (!r.s("dzqm").isEmpty()) {
                u.Dzqm = r.s("dzqm");
            }
            return ok();
        });
        routes.put("User/GetSmsCode", r -> {
            String phone = r.need("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.smsCodes.put(phone, code);
            System.out.println("[短信] 发送到 " + phone + " 的验证码: " + code);
            return ok();
        });
        routes.put("User/FindPassword", r -> {
            String phone = r.need("phone");
            Store.User u = store.userByPhone(phone);
            checkCode(store, phone, r.s("code"));
            u.password = r.need("password");
            store.smsCodes.remove(phone);
            return ok();
        });
    }

    private static void checkCode(Store store, String phone, String code) {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
            throw new StubServer.Fail("验证码错误");
        }
    }
}
