/*
 * Stand-in for the drive's API server (part of StandInApiServer, which can't be had otherwise):
 * the modules of plans, payments, coins and the family plan, on the server's own users.
 *
 * State kept for real: each user's plan (a package, its expiry, the store it was bought in and
 * its auto-renewal), orders, FebCoin balance and its log, and family plans (the owner, members and
 * pending invites). The catalogue (plans, extra space, coin packages) is the server's price list.
 * A purchase in Google Play reaches the server through the verify modules, which check its token
 * with the store (the billing stand-in's record of what it sold, BillingClient.soldProduct) before
 * they give the plan, the space or the coins; a token is good for one account only and, for an
 * in-app product, once. A test's own call (grantPlan, addCoins) stands for a purchase made
 * elsewhere; nothing else gives a plan or coins.
 *
 * Modules: "user_current_plan", "pay_page", "package_list_vip_v2", "pay_page_query",
 * "user_renew_check", "order_list" (subscription history), "package_list_charge" (coin packages),
 * "user_amount_log" (coin log), "package_list_space" and "buy_space_amount" (extra space paid with
 * FebCoins), "family_user_list", "family_invite", "family_invite_accept", "family_user_delete",
 * "family_quit", "google_sub_order_query" (a subscription bought in Google Play),
 * "google_order_verify" (an in-app product bought in Google Play: extra space or FebCoins).
 * user_info gets each user's plan fields from userFields.
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInPlans {

    private static final long DAY = 24 * 3600L;
    private static final long GB = 1024L * 1024 * 1024;

    /** A plan of the price list: its store product, name, price, days, and whether it is a family plan. */
    private static final String[][] PLANS = {
            {"premium_month_auto_renew", "Premium Monthly", "$4.99", "30", "0"},
            {"family_month_auto_renew", "Family Monthly", "$9.99", "30", "1"},
            {"premium_year_auto_renew", "Premium Yearly", "$49.99", "365", "0"},
            {"family_year_auto_renew", "Family Yearly", "$99.99", "365", "1"},
    };
    /** Extra space: product, name, bytes (in GB), price, FebCoins. */
    private static final String[][] SPACE = {
            {"space_100g", "100 GB", "100", "$1.99", "200"},
            {"space_1t", "1 TB", "1024", "$9.99", "1000"},
    };
    /** FebCoin packages: product, name, price, FebCoins. */
    private static final String[][] COINS = {
            {"coins_500", "500 FebCoins", "$4.99", "500"},
            {"coins_1000", "1000 FebCoins", "$9.99", "1000"},
    };

    private static final class Plan {
        String packageId;
        String name;
        long purchaseDate;
        long expire;
        String platform;
        boolean autoRenew;
        boolean family;
        /** The store's purchase token, for a plan bought in Google Play. */
        String token = "";
    }

    private static final class Account {
        Plan plan;
        double coins;
        final List<Map<String, Object>> coinLog = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        /** The owner's uid when this user is a member of someone's family plan. */
        String master;
        long joined;
        /** For an owner: the members' uids. */
        final List<String> members = new ArrayList<>();
        /** For an owner: invited email -> when. */
        final Map<String, Long> invites = new LinkedHashMap<>();
    }

    private final StandInApiServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The store purchase tokens the server has taken, and the account each went to. */
    private final Map<String, String> tokens = new LinkedHashMap<>();

    StandInPlans(StandInApiServer server) {
        this.server = server;
    }

    // ---- what tests call (a purchase made in a store, which can't be had here) ----

    /** The user bought a plan (e.g. "premium_month_auto_renew") in the given store. */
    public synchronized void grantPlan(String uid, String packageId, String platform) {
        String[] entry = find(PLANS, packageId);
        Account account = account(uid);
        long now = now();
        Plan plan = new Plan();
        plan.packageId = packageId;
        plan.name = entry[1];
        plan.purchaseDate = now;
        plan.expire = now + Long.parseLong(entry[3]) * DAY;
        plan.platform = platform;
        plan.autoRenew = packageId.contains("auto_renew");
        plan.family = "1".equals(entry[4]);
        account.plan = plan;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("package_name", plan.name);
        order.put("add_time", now);
        order.put("auto_renew", plan.autoRenew ? 1 : 0);
        order.put("vip", 1);
        order.put("purchase_date", now);
        order.put("expires_date", plan.expire);
        order.put("platform", platform);
        account.orders.add(0, order);
    }

    /** The user bought FebCoins (a recharge in a store). */
    public synchronized void addCoins(String uid, double amount) {
        log(account(uid), amount, "Recharge " + amount + " FebCoins");
    }

    public synchronized double coinsOf(String uid) {
        return account(uid).coins;
    }

    /** The uids in the user's family plan (owner first), empty when none. */
    public synchronized List<String> familyOf(String uid) {
        List<String> out = new ArrayList<>();
        String owner = owner(uid);
        if (owner != null) {
            out.add(owner);
            out.addAll(account(owner).members);
        }
        return out;
    }

    /** The emails the owner has invited and that have not answered yet. */
    public synchronized List<String> invitesOf(String ownerUid) {
        return new ArrayList<>(account(ownerUid).invites.keySet());
    }

    // ---- modules ----

    /** The answer of a module of this area, or null when the module is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "user_current_plan":
                return StandInApiServer.ok(currentPlan(uid));
            case "pay_page":
                return StandInApiServer.ok(payPage());
            case "package_list_vip_v2":
                return StandInApiServer.ok(vipPackages());
            case "pay_page_query":
                return StandInApiServer.ok(new LinkedHashMap<>());
            case "user_renew_check":
                return StandInApiServer.ok(renewCheck(uid));
            case "order_list":
                return StandInApiServer.ok(Map.of("order_list",
                        page(account(uid).orders, params), "google_renew_list", List.of()));
            case "package_list_charge":
                return StandInApiServer.ok(Map.of("list", coinPackages()));
            case "user_amount_log":
                return StandInApiServer.ok(Map.of("list", page(account(uid).coinLog, params)));
            case "package_list_space":
                return StandInApiServer.ok(spacePackages(uid));
            case "buy_space_amount":
                return buySpace(uid, params);
            case "family_user_list":
                return StandInApiServer.ok(familyList(uid));
            case "family_invite":
                return invite(uid, params.getString("email"));
            case "family_invite_accept":
                return acceptInvite(uid, params.getString("master_uid"), params.getIntValue("accept"));
            case "family_user_delete":
                return removeMember(uid, params.getString("delete_uid"));
            case "family_quit":
                return quit(uid);
            case "google_sub_order_query":
                return verifySubscription(uid, params.getString("token"), params.getString("subscription_id"));
            case "google_order_verify":
                return verifyOrder(uid, params.getString("token"), params.getString("product_id"));
            default:
                return null;
        }
    }

    /** The plan fields of UserInfoModel that the app reads (added to user_info's answer). */
    synchronized void userFields(String uid, Map<String, Object> out) {
        Account account = account(uid);
        Plan plan = activePlan(uid);
        if (plan != null) {
            out.put("is_vip", 1);
            out.put("expire_time", plan.expire);
        }
        out.put("family", family(uid));
        if (owner(uid) != null) {
            out.put("family_quota_total", server.usersByUid.get(owner(uid)).quota);
        }
        if (account.master != null) {
            out.put("master_username", server.usersByUid.get(account.master).username);
        }
        out.put("amount", account.coins);
    }

    private Map<String, Object> currentPlan(String uid) {
        Map<String, Object> out = new LinkedHashMap<>();
        Account account = account(uid);
        Plan own = account.plan;
        out.put("family", family(uid));
        if (own != null) {
            out.put("current_plan", own.packageId);
            out.put("current_plan_expire", own.expire);
            out.put("package_name", own.name);
            out.put("type", own.platform);
            out.put("auto_renew", own.autoRenew ? own.expire : 0);
            out.put("renew_info", Map.of("auto_renew_status", own.autoRenew ? 1 : 0,
                    "purchase_date", own.purchaseDate));
            out.put("last_order", Map.of("platform", own.platform, "purchase_date", own.purchaseDate,
                    "expires_date", own.expire, "package_name", own.name));
        }
        if (account.master != null) {
            Plan master = account(account.master).plan;
            out.put("master_username", server.usersByUid.get(account.master).username);
            out.put("family_plan_expire", master.expire);
            out.put("family_plan_package_name", master.name);
        }
        return out;
    }

    private static Map<String, Object> payPage() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("premium_privilege", Map.of("title", "Premium privileges", "desc",
                List.of("2 TB of space", "High-speed downloads", "Play videos in original quality")));
        out.put("subscription_desc", Map.of("title", "Subscription",
                "desc", "The plan renews each month until you cancel it."));
        return out;
    }

    /** Two groups, "Single" and "Family", each with its plans in the same order of periods. */
    private static Map<String, Object> vipPackages() {
        List<Object> groups = new ArrayList<>();
        for (String family : new String[]{"0", "1"}) {
            List<Object> packages = new ArrayList<>();
            for (String[] plan : PLANS) {
                if (!family.equals(plan[4])) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("packageId", plan[0]);
                item.put("subPackageId", plan[0]);
                item.put("title", plan[1]);
                item.put("plan", plan[1]);
                item.put("price", plan[2]);
                item.put("pricePer", plan[2] + ("365".equals(plan[3]) ? "/year" : "/month"));
                packages.add(item);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("name", "1".equals(family) ? "Family" : "Single");
            group.put("desc", "1".equals(family) ? "For you and your family" : "For you");
            group.put("packages", packages);
            groups.add(group);
        }
        return Map.of("list", groups);
    }

    private Map<String, Object> renewCheck(String uid) {
        Plan plan = activePlan(uid);
        Map<String, Object> out = new LinkedHashMap<>();
        if (plan != null && plan.autoRenew && account(uid).master == null) {
            out.put("type", plan.platform);
            out.put("package_id", plan.packageId);
            out.put("token", plan.token);
        } else {
            out.put("type", "");
        }
        return out;
    }

    private static List<Object> coinPackages() {
        List<Object> out = new ArrayList<>();
        for (String[] coin : COINS) {
            out.add(Map.of("product_id", coin[0], "product_name", coin[1], "price", coin[2]));
        }
        return out;
    }

    private Map<String, Object> spacePackages(String uid) {
        List<Object> list = new ArrayList<>();
        for (String[] space : SPACE) {
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("subPackageId", space[0]);
            plan.put("unSubpackageId", space[0]);
            plan.put("money_month", space[3]);
            plan.put("money_total", space[3]);
            plan.put("febcoins_month", space[4]);
            plan.put("febcoins_total", Double.parseDouble(space[4]));
            list.add(Map.of("name", space[1], "plans", List.of(plan)));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("title", "Extra space");
        out.put("desc", "Space that stays while your account does.");
        out.put("list", list);
        out.put("amount", account(uid).coins);
        return out;
    }

    /** Fields: package_id, quantity. Pays with the caller's FebCoins and adds the space. */
    private String buySpace(String uid, JSONObject params) {
        String[] space = find(SPACE, params.getString("package_id"));
        int quantity = Math.max(1, params.getIntValue("quantity"));
        if (space == null) {
            return StandInApiServer.error("No such package");
        }
        double cost = Double.parseDouble(space[4]) * quantity;
        Account account = account(uid);
        if (account.coins < cost) {
            return StandInApiServer.error("Not enough FebCoins");
        }
        log(account, -cost, "Bought " + space[1] + " of space");
        server.usersByUid.get(uid).quota += Long.parseLong(space[2]) * GB * quantity;
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Fields: token, subscription_id. A plan bought in Google Play, once the store confirms it. */
    private String verifySubscription(String uid, String token, String productId) {
        String[] entry = find(PLANS, productId);
        if (entry == null || !productId.equals(BillingClient.soldProduct(token))
                || !uid.equals(tokens.getOrDefault(token, uid))) {
            return StandInApiServer.error("The store has no such purchase");
        }
        if (tokens.put(token, uid) == null) {
            grantPlan(uid, productId, "google");
            account(uid).plan.token = token;
        }
        Plan plan = account(uid).plan;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("package_name", entry[1]);
        out.put("money", entry[2]);
        out.put("current_plan_expire", plan.expire);
        out.put("payed", 1);
        return StandInApiServer.ok(out);
    }

    /**
     * Fields: token, product_id. Extra space or FebCoins bought in Google Play, once the store
     * confirms the purchase; each purchase is taken once.
     */
    private String verifyOrder(String uid, String token, String productId) {
        String[] space = find(SPACE, productId);
        String[] coins = find(COINS, productId);
        if ((space == null && coins == null) || !productId.equals(BillingClient.soldProduct(token))
                || tokens.containsKey(token)) {
            return StandInApiServer.error("The store has no such purchase");
        }
        tokens.put(token, uid);
        Map<String, Object> out = new LinkedHashMap<>();
        if (space != null) {
            server.usersByUid.get(uid).quota += Long.parseLong(space[2]) * GB;
            out.put("package_name", space[1]);
            out.put("money", space[3]);
        } else {
            log(account(uid), Double.parseDouble(coins[3]), "Recharge " + coins[1]);
            out.put("package_name", coins[1]);
            out.put("money", coins[2]);
        }
        out.put("payed", 1);
        return StandInApiServer.ok(out);
    }

    private Map<String, Object> familyList(String uid) {
        List<Object> users = new ArrayList<>();
        List<Object> emails = new ArrayList<>();
        String owner = owner(uid);
        if (owner != null) {
            users.add(member(owner, 1, 0));
            for (String member : account(owner).members) {
                users.add(member(member, 0, account(member).joined));
            }
            for (Map.Entry<String, Long> invite : account(owner).invites.entrySet()) {
                emails.add(Map.of("email", invite.getKey(), "add_time", invite.getValue()));
            }
        }
        return Map.of("user_list", users, "email_list", emails);
    }

    private Map<String, Object> member(String uid, int master, long joined) {
        StandInApiServer.User user = server.usersByUid.get(uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("is_master", master);
        out.put("uid", uid);
        out.put("avatar", user.avatar);
        out.put("username", user.username);
        out.put("email", user.email);
        out.put("quota", user.quota);
        out.put("quota_used", 0);
        out.put("update_time", joined);
        out.put("status", 1);
        return out;
    }

    /** Field: email. The caller must own an active family plan; the invitee must be a user. */
    private String invite(String uid, String email) {
        Plan plan = activePlan(uid);
        if (plan == null || !plan.family || account(uid).master != null) {
            return StandInApiServer.error("You need a family plan to invite members");
        }
        StandInApiServer.User invitee = null;
        for (StandInApiServer.User user : server.usersByUid.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                invitee = user;
            }
        }
        if (invitee == null) {
            return StandInApiServer.error("No user has this email");
        }
        if (owner(invitee.uid) != null) {
            return StandInApiServer.error("This user is already in a family plan");
        }
        account(uid).invites.put(invitee.email, now());
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Fields: master_uid, accept (1 joins the family, 0 refuses). */
    private String acceptInvite(String uid, String masterUid, int accept) {
        StandInApiServer.User user = server.usersByUid.get(uid);
        Account master = masterUid == null ? null : accounts.get(masterUid);
        if (user == null || master == null || user.email == null || master.invites.remove(user.email) == null) {
            return StandInApiServer.error("The invite is no longer valid");
        }
        if (accept == 1) {
            if (owner(uid) != null) {
                return StandInApiServer.error("You are already in a family plan");
            }
            master.members.add(uid);
            account(uid).master = masterUid;
            account(uid).joined = now();
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Field: delete_uid. The owner removes a member. */
    private String removeMember(String uid, String memberUid) {
        if (!account(uid).members.remove(memberUid)) {
            return StandInApiServer.error("Not a member of your family plan");
        }
        account(memberUid).master = null;
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** A member leaves the family plan. */
    private String quit(String uid) {
        Account account = account(uid);
        if (account.master == null) {
            return StandInApiServer.error("You are not a member of a family plan");
        }
        account(account.master).members.remove(uid);
        account.master = null;
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    // ---- helpers ----

    private Account account(String uid) {
        return accounts.computeIfAbsent(uid, key -> new Account());
    }

    /** The plan in force for the user: their own, or their family owner's; null when none. */
    private Plan activePlan(String uid) {
        Account account = account(uid);
        Plan plan = account.master != null ? account(account.master).plan : account.plan;
        return plan != null && plan.expire > now() ? plan : null;
    }

    /** The owner of the family plan the user is in (the user, for an owner), or null. */
    private String owner(String uid) {
        Account account = account(uid);
        if (account.master != null) {
            return account.master;
        }
        Plan plan = activePlan(uid);
        return plan != null && plan.family ? uid : null;
    }

    /** 1 for the owner of a family plan, 2 for a member, 0 otherwise. */
    private int family(String uid) {
        String owner = owner(uid);
        return owner == null ? 0 : owner.equals(uid) ? 1 : 2;
    }

    private static void log(Account account, double amount, String remark) {
        account.coins += amount;
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("amount", amount);
        entry.put("after_amount", account.coins);
        entry.put("type", amount < 0 ? "pay" : "recharge");
        entry.put("dateline", now());
        entry.put("remark_en", remark);
        account.coinLog.add(0, entry);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, JSONObject params) {
        int page = Math.max(1, params.getIntValue("page"));
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : 20;
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String[] find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
