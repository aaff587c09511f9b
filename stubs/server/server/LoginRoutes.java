package server;

import static server.LocalServer.quote;
import static server.LocalServer.send;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.LocalServer.Account;

/**
 * Routes of the login, pay and account-opening part, under the app API path:
 * <ul>
 * <li>{@code POST sendCode} / {@code v200/getSms.json} (form mobile|email): keeps a new 6-digit SMS code for the
 * number ({@link #getSmsCode}), answers {@code "data":true}.</li>
 * <li>{@code POST loginByPWD} / {@code v200/login.json} (mobile|email, pass|password) and {@code loginByCode}
 * (mobile, code), {@code loginByPWD} with type 2 (mobile, code, pass: registers a new number): the account's user
 * fields at top level, as LoginConverterFactory reads them
 * ({@code uid, nickname, portrait_url, writer_type, new_user, cookie._jm_ppt_id}); a wrong password or code
 * is refused in the envelope (code 401 and the reason). A right code for an unknown number opens the account.
 * Each login gives the account a new token, which the app sends back in the {@code uid} header.</li>
 * <li>{@code v200/checkSmsCode.json} (email, sms_code): whether it is the code last sent to the number;
 * {@code v210/register.json} (email, password, sms_code) opens an account for a new number with the right code and
 * answers its {@code uid}; {@code hFindbackpassword.json} (email, password, confirm_password, sms_code) and
 * {@code resetPWD} (mobile, code, pass) set a new password with the right code; {@code hModifyPassword.json}
 * (oldPassword, newPassword) changes the caller's password. A refused register or reset answers 400.</li>
 * <li>The caller's bound phone ({@link #servePhone}).</li>
 * <li>{@code GET v510/openAccountStatus.json}: whether account opening is offered,
 * {@code "result":{"enabled":false}} unless {@link #setOpenAccountEnabled} turned it on.</li>
 * <li>{@code POST pay/*.json}: checkout and recharge as core.pay.checkout.PaymentApi2 describes them, from the goods
 * the tests add ({@link #addGoods}) and the balance of the caller; recharges stay unpaid.</li>
 * </ul>
 */
public class LoginRoutes extends Routes {

    LoginRoutes(LocalServer server) {
        super(server);
    }

    @Override
    public boolean serve(Call c) throws IOException {
        HttpExchange exchange = c.exchange;
        String name = c.name;
        Map<String, String> form = c.form;
        if (name.equals("sendCode") || name.equals("v200/getSms.json")) {
            String mobile = form.containsKey("mobile") ? form.get("mobile") : form.get("email");
            if (mobile == null || mobile.isEmpty()) {
                send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"手机号不能为空\"}");
            } else {
                smsCodes.put(mobile, String.format("%06d", server.random.nextInt(1000000)));
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":true}");
            }
        } else if (name.equals("loginByPWD") || name.equals("loginByCode")
                || name.equals("v200/login.json")) {
            String mobile = form.containsKey("mobile") ? form.get("mobile") : form.get("email");
            Account account = mobile == null ? null : server.accounts.get(mobile);
            boolean byCode = name.endsWith("loginByCode");
            boolean ok;
            if (byCode) {
                String code = smsCodes.get(mobile);
                ok = code != null && code.equals(form.get("code"));
                if (ok) {
                    smsCodes.remove(mobile);
                    if (account == null) {
                        account = server.addAccount(mobile, null, mobile);
                    }
                }
            } else if ("2".equals(form.get("type"))) {
                // registering: the SMS code comes in "code"; a new number opens an account with the password
                ok = account == null && codeMatches(mobile, form.get("code"));
                if (ok) {
                    smsCodes.remove(mobile);
                    account = server.addAccount(mobile, form.get("pass"), mobile);
                }
            } else {
                String password = form.containsKey("pass") ? form.get("pass") : form.get("password");
                ok = account != null && account.password != null && account.password.equals(password);
            }
            if (!ok) {
                c.fail(401, byCode ? "验证码错误" : "账号或密码错误");
            } else {
                account.token = Long.toHexString(server.random.nextLong());
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"uid\":" + quote(account.uid)
                        + ",\"nickname\":" + quote(account.nickname) + ",\"portrait_url\":\"\",\"writer_type\":" + quote(account.writerType)
                        + ",\"new_user\":0,\"cookie\":{\"_jm_ppt_id\":" + quote(account.token) + "}}");
            }
        } else if (name.equals("v200/checkSmsCode.json")) {
            if (codeMatches(form.get("email"), form.get("sms_code"))) {
                c.ok("true");
            } else {
                c.fail(400, "验证码错误");
            }
        } else if (name.equals("v210/register.json")) {
            String mobile = form.get("email");
            if (!codeMatches(mobile, form.get("sms_code")) || server.accounts.containsKey(mobile)) {
                send(exchange, 400, "{\"success\":false,\"code\":400,\"msg\":\"注册失败\"}");
            } else {
                smsCodes.remove(mobile);
                Account account = server.addAccount(mobile, form.get("password"), mobile);
                send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"uid\":" + quote(account.uid) + "}");
            }
        } else if (name.equals("hFindbackpassword.json") || name.equals("resetPWD")) {
            boolean byEmail = form.containsKey("email");
            String mobile = byEmail ? form.get("email") : form.get("mobile");
            String password = byEmail ? form.get("password") : form.get("pass");
            Account account = server.accounts.get(mobile);
            if (account == null || !codeMatches(mobile, byEmail ? form.get("sms_code") : form.get("code"))
                    || byEmail && !password.equals(form.get("confirm_password"))) {
                send(exchange, 400, "{\"success\":false,\"code\":400,\"msg\":\"验证码错误\"}");
            } else {
                smsCodes.remove(mobile);
                account.password = password;
                c.ok("true");
            }
        } else if (name.equals("hModifyPassword.json")) {
            Account account = server.accountByUid(c.uid);
            if (account == null || account.password == null || !account.password.equals(form.get("oldPassword"))) {
                c.fail(400, "原密码错误");
            } else {
                account.password = form.get("newPassword");
                c.ok("true");
            }
        } else if (PHONE_PATHS.contains(name)) {
            servePhone(c, name.substring(5), server.accountByUid(c.uid));
        } else if (name.equals("v510/openAccountStatus.json")) {
            send(exchange, 200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"result\":{\"enabled\":" + openAccountEnabled + "}}");
        } else if (name.startsWith("pay/")) {
            servePay(exchange, name.substring("pay/".length()), form, c.uid);
        } else {
            return false;
        }
        return true;
    }

    private static final java.util.Set<String> PHONE_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "v240/checkMobileIsBinding.json", "v200/userWarmPrompt.json", "v200/bindingUserMobile.json",
            "v210/findUserIsOrNotBinding.json", "v210/unBindingUserPhone.json"));

    /** The phone bound to an account (uid → number, "" once unbound); an account opened by a number has that one. */
    private final Map<String, String> boundPhones = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public String getBoundPhone(Account account) {
        String phone = boundPhones.get(account.uid);
        return phone != null ? phone : account.mobile;
    }

    private boolean codeMatches(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile));
    }

    /**
     * The caller's phone: v240/checkMobileIsBinding.json (mobile; code 1020003 when another account has it),
     * v200/userWarmPrompt.json (the account the phone is bound to: name, balance, paid orders, fans, at top level),
     * v200/bindingUserMobile.json (mobile, sms_code, password: binds it, and sets the password when one is given),
     * v210/findUserIsOrNotBinding.json (the bound number as "mobile") and v210/unBindingUserPhone.json (mobile,
     * sms_code).
     */
    private void servePhone(Call c, String name, Account account) throws IOException {
        String mobile = c.form.get("mobile");
        if (account == null) {
            c.fail(401, "请先登录");
        } else if (name.equals("checkMobileIsBinding.json")) {
            synchronized (server.accounts) {
                for (Account other : server.accounts.values()) {
                    if (other != account && getBoundPhone(other).equals(mobile)) {
                        c.fail(1020003, "该手机号已绑定其他账号");
                        return;
                    }
                }
            }
            c.ok("false");
        } else if (name.equals("userWarmPrompt.json")) {
            int paid = 0;
            for (PayOrder order : getPayOrders()) {
                paid += order.paid && order.uid.equals(account.uid) ? 1 : 0;
            }
            int fans = 0;
            synchronized (server.follows) {
                for (java.util.Set<String> followed : server.follows.values()) {
                    fans += followed.contains(account.uid) ? 1 : 0;
                }
            }
            c.send(200, "{\"success\":true,\"code\":0,\"msg\":\"\",\"user_name\":" + quote(account.nickname)
                    + ",\"balanceAccount\":" + quote(getBalance(account.uid)) + ",\"buyArticles\":\"" + paid
                    + "\",\"fans\":\"" + fans + "\"}");
        } else if (name.equals("findUserIsOrNotBinding.json")) {
            c.ok("{\"mobile\":" + quote(getBoundPhone(account)) + ",\"mobileVfy\":\"\"}");
        } else if (!codeMatches(mobile, c.form.get("sms_code"))
                || name.equals("unBindingUserPhone.json") && !mobile.equals(getBoundPhone(account))) {
            c.fail(400, "验证码错误");
        } else {
            smsCodes.remove(mobile);
            boundPhones.put(account.uid, name.equals("unBindingUserPhone.json") ? "" : mobile);
            String password = c.form.get("password");
            if (name.equals("bindingUserMobile.json") && password != null && !password.isEmpty()) {
                account.password = password;
            }
            c.ok("true");
        }
    }

    /** The SMS codes last sent to each number. */
    private final Map<String, String> smsCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Goods on sale by "productType/goodsId" (seeded by the tests), balances and orders by user id (the caller). */
    private final Map<String, Goods> goods = Collections.synchronizedMap(new LinkedHashMap<String, Goods>());
    private final Map<String, java.math.BigDecimal> balances = Collections.synchronizedMap(new LinkedHashMap<String, java.math.BigDecimal>());
    private final Map<String, PayOrder> payOrders = Collections.synchronizedMap(new LinkedHashMap<String, PayOrder>());
    private final Map<String, PayOrder> lastRecharge = Collections.synchronizedMap(new LinkedHashMap<String, PayOrder>());
    /** The amount a user chose to tip, by "user/productType/goodsId", from the createOrder that sent one. */
    private final Map<String, java.math.BigDecimal> tipAmounts = Collections.synchronizedMap(new LinkedHashMap<String, java.math.BigDecimal>());
    /** The extra_one a user's createOrder sent with the goods, by "user/productType/goodsId". */
    private final Map<String, String> orderExtras = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<String> rechargeAmounts = Collections.synchronizedList(new ArrayList<String>());

    private volatile boolean openAccountEnabled;

    /**
     * Goods on sale: product type, goods id, title, description and price (yuan, e.g. "9.90").
     */
    public static class Goods {
        public final String productType;
        public final String goodsId;
        public final String title;
        public final String description;
        public final java.math.BigDecimal price;

        Goods(String productType, String goodsId, String title, String description, java.math.BigDecimal price) {
            this.productType = productType;
            this.goodsId = goodsId;
            this.title = title;
            this.description = description;
            this.price = price;
        }
    }

    /**
     * An order (of goods, or a recharge when goods is null) and whether it has been paid.
     */
    public static class PayOrder {
        public final String orderNumber;
        public final String uid;
        public final Goods goods;
        public final java.math.BigDecimal amount;
        public final String payType;
        public volatile boolean paid;

        PayOrder(String orderNumber, String uid, Goods goods, java.math.BigDecimal amount, String payType) {
            this.orderNumber = orderNumber;
            this.uid = uid;
            this.goods = goods;
            this.amount = amount;
            this.payType = payType;
        }
    }

    /** Whether account opening is offered (the left menu's open-account item shows while it is). */
    public void setOpenAccountEnabled(boolean enabled) {
        openAccountEnabled = enabled;
    }

    /** The SMS code last sent to the number (what the user would read on the phone), or null. */
    public String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void addGoods(String productType, String goodsId, String title, String description, String price) {
        goods.put(productType + "/" + goodsId, new Goods(productType, goodsId, title, description, new java.math.BigDecimal(price)));
    }

    public void setRechargeAmounts(String... amounts) {
        rechargeAmounts.clear();
        Collections.addAll(rechargeAmounts, amounts);
    }

    /** Gives the user a balance: recharges never reach this server, so only a test's own call pays one in. */
    public void setBalance(String uid, String amount) {
        balances.put(uid, new java.math.BigDecimal(amount));
    }

    /** The balance of the user (0 until the user pays in). */
    public String getBalance(String uid) {
        java.math.BigDecimal balance = balances.get(uid == null ? "" : uid);
        return (balance == null ? java.math.BigDecimal.ZERO : balance).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    public List<PayOrder> getPayOrders() {
        synchronized (payOrders) {
            return new ArrayList<>(payOrders.values());
        }
    }

    /**
     * Checkout and recharge ({@code pay/*.json}). A goods order is paid only from the balance (pay type 13) when the
     * balance covers the price (for a tip, the amount its createOrder sent); recharge orders are never confirmed here
     * (no payment channel reaches this server), so they stay unpaid. An order of a writer's service (product type 6)
     * answers the writer as its goods: the app sends the writer as extra_one when it buys one of the writer's packages.
     */
    private void servePay(HttpExchange exchange, String name, Map<String, String> form, String uid) throws IOException {
        String user = uid == null ? "" : uid;
        String ok = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":";
        switch (name) {
            case "createOrder.json": {
                Goods item = goods.get(form.get("product_type") + "/" + form.get("goods_id"));
                if (item == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"商品不存在\"}");
                    return;
                }
                java.math.BigDecimal price = item.price;
                orderExtras.put(user + "/" + item.productType + "/" + item.goodsId, form.get("extra_one"));
                if (form.get("amount") != null) {
                    price = new java.math.BigDecimal(form.get("amount"));
                    tipAmounts.put(user + "/" + item.productType + "/" + item.goodsId, price);
                }
                send(exchange, 200, ok + "{\"title\":" + quote(item.title) + ",\"description\":" + quote(item.description)
                        + ",\"price\":" + quote(money(price)) + ",\"balance\":" + quote(getBalance(user))
                        + ",\"product_type\":" + quote(item.productType) + ",\"goods_id\":" + quote(item.goodsId)
                        + ",\"coupons\":[]}}");
                return;
            }
            case "payOrder.json": {
                Goods item = goods.get(form.get("product_type") + "/" + form.get("goods_id"));
                if (item == null) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"商品不存在\"}");
                    return;
                }
                java.math.BigDecimal tip = tipAmounts.remove(user + "/" + item.productType + "/" + item.goodsId);
                PayOrder order = new PayOrder(newOrderNumber(), user, item, tip == null ? item.price : tip, form.get("pay_type"));
                synchronized (balances) {
                    java.math.BigDecimal balance = balances.get(user);
                    if ("13".equals(order.payType) && balance != null && balance.compareTo(order.amount) >= 0) {
                        balances.put(user, balance.subtract(order.amount));
                        order.paid = true;
                    }
                }
                payOrders.put(order.orderNumber, order);
                send(exchange, 200, ok + "{\"order_number\":" + quote(order.orderNumber) + "}}");
                return;
            }
            case "queryOrder.json": {
                PayOrder order = payOrders.get(form.get("order_number"));
                if (order == null || !order.uid.equals(user)) {
                    send(exchange, 200, "{\"success\":false,\"code\":404,\"msg\":\"订单不存在\"}");
                    return;
                }
                String writer = orderExtras.get(user + "/" + order.goods.productType + "/" + order.goods.goodsId);
                boolean writers = "6".equals(order.goods.productType) && server.accountByUid(writer) != null;
                send(exchange, 200, ok + "{\"order_number\":" + quote(order.orderNumber) + ",\"product_type\":"
                        + quote(order.goods.productType) + ",\"goods_id\":" + quote(writers ? writer : order.goods.goodsId)
                        + ",\"pay_type\":" + quote(order.payType) + ",\"price\":" + quote(money(order.amount))
                        + ",\"paid\":" + order.paid + "}}");
                return;
            }
            case "balance.json":
                send(exchange, 200, ok + "{\"balance\":" + quote(getBalance(user)) + "}}");
                return;
            case "rechargeAmounts.json": {
                StringBuilder list = new StringBuilder("[");
                synchronized (rechargeAmounts) {
                    for (String amount : rechargeAmounts) {
                        list.append(list.length() > 1 ? "," : "").append(quote(amount));
                    }
                }
                send(exchange, 200, ok + list + "]}");
                return;
            }
            case "rechargeOrder.json": {
                java.math.BigDecimal amount;
                try {
                    amount = new java.math.BigDecimal(form.get("amount"));
                } catch (RuntimeException e) {
                    send(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"充值金额错误\"}");
                    return;
                }
                PayOrder order = new PayOrder(newOrderNumber(), user, null, amount, form.get("pay_type"));
                lastRecharge.put(user, order);
                send(exchange, 200, ok + "{\"order_number\":" + quote(order.orderNumber) + ",\"price\":" + quote(money(amount))
                        + ",\"subject\":\"余额充值\",\"body\":" + quote("充值" + money(amount) + "元") + "}}");
                return;
            }
            case "rechargeResult.json": {
                PayOrder order = lastRecharge.get(user);
                send(exchange, 200, ok + "{\"order_number\":" + quote(order == null ? "" : order.orderNumber)
                        + ",\"paid\":" + (order != null && order.paid) + "}}");
                return;
            }
            default:
                send(exchange, 404, "{\"success\":false,\"code\":404,\"msg\":" + quote("no endpoint pay/" + name) + "}");
        }
    }

    private String newOrderNumber() {
        return String.valueOf(System.currentTimeMillis()) + String.format("%04d", server.random.nextInt(10000));
    }

    private static String money(java.math.BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
