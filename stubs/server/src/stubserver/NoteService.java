// Stands in for the app's backend server (notes and purchase approval), which cannot be had.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

/**
 * Note/*: notes on a parts purchase (target a PjcgID) or a repair (a GzGuid). A purchase's list
 * starts with its request message, whose ID is the PjcgID and whose Status is the purchase's.
 */
class NoteService {
    static void register(Map<String, StubServer.Handler> routes, Store store) {
        routes.put("Note/GetLeaveMessage", r -> {
            Store.User u = store.user(r.s("uid"));
            String target = r.s("targetId");
            List<Object> all = new ArrayList<>();
            Store.Purchase p = store.findPurchase(u, target);
            if (p != null) {
                all.add(map("ID", p.PjcgID, "UserPic", p.FqUserPic, "NickName", p.FqUserName, "RoleName",
                        p.FqRoleName, "CreateTime", p.CreateTime, "Contents",
                        "发起了配件采购申请：" + p.PartName + " " + p.PartCount + "件", "Status", p.Status));
            } else {
                store.repair(u, target);
            }
            for (Store.Note n : store.notes) {
                if (n.TargetId.equals(target)) {
                    all.add(map("ID", n.ID, "UserPic", n.UserPic, "NickName", n.NickName, "RoleName", n.RoleName,
                            "CreateTime", n.CreateTime, "Contents", n.Contents, "Status", "3"));
                }
            }
            return ok("MessageList", StubServer.page(all, r), "HasMore", StubServer.hasMore(all, r));
        });
        routes.put("Note/LeaveMessage", r -> {
            Store.User u = store.user(r.s("uid"));
            String target = r.s("targetId");
            if (store.findPurchase(u, target) == null) {
                store.repair(u, target);
            }
            if (r.s("content").trim().isEmpty()) {
                throw new StubServer.Fail("内容不能为空");
            }
            Store.Note n = new Store.Note();
            n.ID = Store.newId();
            n.TargetId = target;
            n.UserId = u.UserId;
            n.NickName = u.nickName.isEmpty() ? u.UserName : u.nickName;
            n.UserPic = u.UserPic;
            n.RoleName = u.RoleName;
            n.CreateTime = Store.now();
            n.Contents = r.s("content").trim();
            store.notes.add(n);
            return ok();
        });
        routes.put("Note/PurchaseApprove", r -> {
            Store.Purchase p = store.findPurchase(store.user(r.s("uid")), r.s("messageId"));
            if (p == null) {
                throw new StubServer.Fail("消息不存在");
            }
            String decision = r.s("decision");
            if (!"1".equals(decision) && !"2".equals(decision)) {
                throw new StubServer.Fail("参数错误decision");
            }
            if (!"0".equals(p.Status)) {
                throw new StubServer.Fail("该申请已处理");
            }
            p.Status = decision;
            for (Store.Repair g : store.repairs) {
                if (g.GzGuid.equals(p.GzGuid)) {
                    RepairService.stage(g, "采购审批").Time = Store.now();
                }
            }
            return ok();
        });
    }
}
