// Part of the stand-in backend (see StandInServer): everything it knows, in memory, and the answer to each
// settings key, computed from what earlier calls stored. Balances and totals are sums over stored records.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class State {
	/** Issued as "发放记录" for the first daily table of a (user, day, type), and for each reported share. */
	static final double TABLE_TICKETS = 10, TABLE_CASH = 1, SHARE_TICKETS = 5;
	static final double WITHDRAW_FEE = 2, RECHARGE_LIMIT = 100, DOLLAR_RATE = 0.1389, GOLD_RATE = 0.0018;
	static final String ISSUE = "发放记录", RECHARGE = "充值记录", INVEST = "投资流金溢财", REDEEM = "回流流金宝";
	static final String NO_REDEMPTION = "此用户没有赎回记录";
	/** Card-number prefixes the stand-in knows: bank name and type ("0" debit, "1" credit). */
	static final String[][] BINS = { { "622202", "工商银行", "0" }, { "622848", "农业银行", "0" }, { "621700", "建设银行", "0" },
			{ "621661", "中国银行", "0" }, { "621799", "邮储银行", "0" }, { "621768", "中信银行", "0" },
			{ "622660", "光大银行", "0" }, { "622622", "民生银行", "0" }, { "622155", "平安银行", "0" },
			{ "622909", "兴业银行", "0" }, { "622630", "华夏银行", "0" }, { "622521", "浦发银行", "0" },
			{ "622568", "广发银行", "0" }, { "622588", "招商银行", "0" }, { "625965", "招商银行", "1" },
			{ "438088", "建设银行", "1" } };

	private final String appKey;
	private final long settleMillis = Long.getLong("standin.settleMillis", 60000);
	private final Random random = new Random();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> emailCodes = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	private final List<Object[]> chat = new ArrayList<Object[]>();
	private final List<Object[]> shares = new ArrayList<Object[]>();
	private final List<Subject> subjects = new ArrayList<Subject>();
	private int nextUserId = 10001, nextCardId = 1;
	private long nextSerial = 20000001;
	private int donateCount;

	State(String appKey) {
		this.appKey = appKey;
		subjects.add(new Subject(1, "森林碳汇"));
		subjects.add(new Subject(2, "绿色出行"));
	}

	static class User {
		int id, isActivateEmail, isMoshare, isWinoptimizer, tkInsureType;
		String account, password, esn = "", name = "", identity = "", email = "", sex = "", province = "",
				city = "", education = "", profession = "", monthPhoneCharge = "", monthOnlineShopping = "",
				monthIncome = "", tkPolicyno = "";
		long createTime = System.currentTimeMillis();
		final List<Row> cash = new ArrayList<Row>(), tickets = new ArrayList<Row>(), donations = new ArrayList<Row>();
		final List<Card> cards = new ArrayList<Card>();
		final List<Row> purchases = new ArrayList<Row>(), redemptions = new ArrayList<Row>();
		Row pendingRedemption;
		double portion;
		Cert cert;
		final Map<String, Object[]> tables = new LinkedHashMap<String, Object[]>();
	}

	/** A dated amount: a ledger line (signed), a donation, a purchase or a redemption. */
	static class Row {
		final String tab;
		final double amount, portion;
		final long time;

		Row(String tab, double amount, double portion, long time) {
			this.tab = tab;
			this.amount = amount;
			this.portion = portion;
			this.time = time;
		}
	}

	static class Card {
		int id, isBound;
		String bankCardNo, boundId = "", branchBank, openBank, openBankCity, openBankProvince, ownerName, subBank;
		long createTime = System.currentTimeMillis();
	}

	static class Order {
		int userId;
		String orderNo, bindId, captcha, cardNo, tradeNo;
		double money;
	}

	static class Withdrawal {
		int userId;
		long serial, time;
		double money;
		String descrb;
	}

	static class Cert {
		boolean work;
		String workName = "", workAddress = "", workEmail = "";
		/** The education and car fields, under the names the improve-credit pages send. */
		final Map<String, Object> more = new LinkedHashMap<String, Object>();
		long createTime = System.currentTimeMillis();
	}

	static class Subject {
		final int id;
		final String name;
		double donatedMoney;
		int donatedTimes;

		Subject(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	// ---------------------------------------------------------------- the keys

	Object answer(String key, Map<String, String> p, String rawQuery) {
		settleRedemptions();
		User u = user(p.get("userId"));
		if (key.equals("getLoginInfo")) {
			User found = byAccount(p.get("account"));
			if (found == null || !found.password.equals(p.get("password"))) {
				return reply("0", "账号或密码错误", obj("id", "", "nickname", "", "account", ""));
			}
			return ok(obj("id", String.valueOf(found.id), "nickname", found.account, "account", found.account));
		} else if (key.equals("submitLoginInfo")) {
			String account = p.get("account");
			User found = byAccount(account);
			if (account == null || account.isEmpty() || (found != null && p.get("password") != null)) {
				return reply("0", found != null ? "该手机号已注册" : "手机号不能为空", obj("userId", ""));
			}
			if (p.get("password") != null && !smsOk(account, p.get("smsCode"))) {
				return reply("0", "验证码错误", obj("userId", ""));
			}
			if (found == null) {
				found = new User();
				found.id = nextUserId++;
				found.account = account;
				found.password = p.get("password") == null ? "" : p.get("password");
				found.esn = text(p.get("esn"));
				users.put(found.id, found);
			}
			return ok(obj("userId", String.valueOf(found.id)));
		} else if (key.equals("getPhonePassword")) {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("\\d{11}")) {
				return reply("0", "手机号不正确", null);
			}
			smsCodes.put(phone, code());
			return ok(null);
		} else if (key.equals("updateVersion")) {
			String url = appUrl("updateVersion").replace("/appApi/rest/updateVersion", "/files/appupdate.apk");
			return ok(obj("url", url, "versionCode", System.getProperty("standin.versionCode", "1")));
		} else if (key.equals("getNetWorthList")) {
			List<Object> list = new ArrayList<Object>();
			long day = today();
			for (int i = 0; i < 30; i++) {
				list.add(obj("day", day(day - i * 86400000L), "netWorth", netWorth(day - i * 86400000L)));
			}
			return ok(list);
		} else if (key.equals("getDonateSubjectList")) {
			List<Object> list = new ArrayList<Object>();
			for (Subject s : subjects) {
				list.add(obj("id", s.id, "name", s.name, "donatedMoney", round(s.donatedMoney), "donatedTimes", s.donatedTimes));
			}
			return ok(list);
		} else if (key.equals("getAllDonateTimes")) {
			return ok(obj("count", String.valueOf(donateCount)));
		} else if (key.equals("queryCardInfo")) {
			String no = p.get("cardNo");
			String[] bin = bin(no);
			if (!signed(rawQuery, appKey) || bin == null) {
				return reply("2", "请输入真实的银行卡号", obj("bank_name", "", "bank_card_type", "", "card_no", text(no)));
			}
			return ok(obj("bank_name", bin[1], "bank_card_type", bin[2], "bank_code", bin[0], "card_no", no, "merchant_id", ""));
		} else if (key.equals("modifyPassword")) {
			User found = byAccount(p.get("account"));
			String password = p.get("newPassword");
			if (found == null || password == null || !password.matches("[a-zA-Z0-9_]{6,16}")) {
				return reply("0", found == null ? "账号不存在" : "密码格式不正确", null);
			}
			if (p.containsKey("smsCode") && !smsOk(found.account, p.get("smsCode"))) {
				return reply("0", "验证码错误", null);
			}
			found.password = password;
			return ok(null);
		} else if (key.equals("getExchangeToGroup")) {
			List<Object> list = new ArrayList<Object>();
			for (Object[] m : chat.subList(Math.max(0, chat.size() - 50), chat.size())) {
				list.add(obj("content", m[1], "type", u != null && m[0].equals(u.id) ? "1" : "0"));
			}
			return ok(list);
		}
		if (u == null) {
			return unknownUser(key);
		}
		return userAnswer(key, u, p, rawQuery);
	}

	private Object userAnswer(String key, User u, Map<String, String> p, String rawQuery) {
		if (key.equals("submitCompleteInfo")) {
			if (empty(p.get("name")) || empty(p.get("identity"))) {
				return reply("0", "请填写姓名和身份证号", null);
			}
			if (!smsOk(u.account, p.get("smsCode"))) {
				return reply("0", "验证码错误", null);
			}
			u.name = p.get("name");
			u.identity = p.get("identity");
			if (!empty(p.get("password"))) {
				u.password = p.get("password");
			}
			return ok(null);
		} else if (key.equals("examinePassword")) {
			return u.password.equals(p.get("password")) ? ok(null) : reply("0", "密码错误", null);
		} else if (key.equals("sendEmailToUser")) {
			if (empty(p.get("e_mail"))) {
				return reply("0", "邮箱不能为空", null);
			}
			u.email = p.get("e_mail");
			u.isActivateEmail = 0;
			return ok(null);
		} else if (key.equals("joinMoshare")) {
			if (empty(p.get("name")) || empty(p.get("identity"))) {
				return reply("0", "请填写姓名和身份证号", null);
			}
			u.name = p.get("name");
			u.identity = p.get("identity");
			u.sex = text(p.get("sex"));
			profile(u, p);
			u.isMoshare = 1;
			if (u.cert == null) {
				u.cert = new Cert();
			}
			return ok(null);
		} else if (key.equals("changeUserInfo")) {
			profile(u, p);
			return ok(null);
		} else if (key.equals("getUserInfo")) {
			return ok(userInfo(u));
		} else if (key.equals("getFlowAssets")) {
			double asset = cash(u) + sum(u.tickets) + u.portion * netWorth(today());
			return ok(obj("asset", money(asset), "dollar", money(asset * DOLLAR_RATE), "gold", money(asset * GOLD_RATE),
					"day", day(System.currentTimeMillis())));
		} else if (key.equals("getTodayCashAndTicket") || key.equals("getSummarizing")) {
			return ok(summary(u));
		} else if (key.equals("openWinOptimizer")) {
			u.isWinoptimizer = 1;
			return reply("1", "", null);
		} else if (key.equals("getBankCardList")) {
			List<Object> list = new ArrayList<Object>();
			for (Card c : u.cards) {
				list.add(obj("id", c.id, "userId", u.id, "bankCardNo", c.bankCardNo, "boundId", c.boundId, "branchBank",
						c.branchBank, "openBank", c.openBank, "openBankCity", c.openBankCity, "openBankProvince",
						c.openBankProvince, "ownerName", c.ownerName, "subBank", c.subBank, "isBound", c.isBound,
						"createTime", time(c.createTime)));
			}
			return ok(list);
		} else if (key.equals("recharge") || key.equals("rechargeByUserId")) {
			return recharge(key, u, p, rawQuery);
		} else if (key.equals("rechargeCaptcha")) {
			return rechargeCaptcha(u, p, rawQuery);
		} else if (key.equals("withdrawByUserId")) {
			return withdraw(u, p, rawQuery);
		} else if (key.equals("queryWithdrawBySerialNumber")) {
			if (!signed(rawQuery, "YOUR_HMAC_KEY")) {
				return reply("0", "签名错误", obj("descrb", "签名错误", "createTime", 0));
			}
			for (Withdrawal w : withdrawals) {
				if (w.userId == u.id && String.valueOf(w.serial).equals(p.get("serialNumber"))) {
					return ok(obj("descrb", w.descrb, "createTime", w.time, "money", w.money, "serialNumber", w.serial));
				}
			}
			return ok(obj("descrb", u.account + "代付", "createTime", System.currentTimeMillis()));
		} else if (key.equals("updateBankCardBinding") || key.equals("deleteBankCard")) {
			Card card = card(u, p.get("bankCardNo"));
			if (card == null) {
				return reply("0", "没有这张银行卡", null);
			}
			if (key.equals("deleteBankCard")) {
				u.cards.remove(card);
				return reply("1", "已解除绑定", null);
			}
			for (Card c : u.cards) {
				c.isBound = c == card ? 1 : 0;
			}
			return ok(null);
		} else if (key.equals("getCashDetails") || key.equals("getCashDetailsByTime")) {
			List<Object> list = new ArrayList<Object>();
			for (Row r : inMonth(u.cash, p)) {
				list.add(obj("cash", round(Math.abs(r.amount)), "tab", r.tab, "create_time", time(r.time), "createTime", time(r.time)));
			}
			return ok(list);
		} else if (key.equals("getTicketDetails") || key.equals("getTicketDetailsByTime")) {
			List<Object> list = new ArrayList<Object>();
			for (Row r : inMonth(u.tickets, p)) {
				list.add(obj("flowTicket", round(Math.abs(r.amount)), "tab", r.tab, "create_time", time(r.time), "createTime", time(r.time)));
			}
			return ok(list);
		} else if (key.equals("getFlowBenefit") || key.equals("getDonateByTime")) {
			List<Object> list = new ArrayList<Object>();
			for (Row r : inMonth(u.donations, p)) {
				list.add(obj("id", list.size() + 1, "userId", u.id, "describe", r.tab, "money", round(r.amount), "createTime", time(r.time)));
			}
			return ok(list);
		} else if (key.equals("investGoldBabyExt")) {
			double money = num(p.get("money")), tickets = num(p.get("flowTicket"));
			if (!(money >= 0 && tickets >= 0 && money + tickets > 0) || money > cash(u) + 1e-9 || tickets > sum(u.tickets) + 1e-9) {
				return reply("0", "余额不足", null);
			}
			long now = System.currentTimeMillis();
			if (money > 0) {
				u.cash.add(new Row(INVEST, -money, 0, now));
			}
			if (tickets > 0) {
				u.tickets.add(new Row(INVEST, -tickets, 0, now));
			}
			double portion = (money + tickets) / netWorth(today());
			u.purchases.add(new Row(INVEST, money + tickets, portion, now));
			u.portion += portion;
			return ok(null);
		} else if (key.equals("getGoldBabyUser")) {
			double gold = 0, redeemed = 0;
			for (Row r : u.purchases) {
				gold += r.amount;
			}
			for (Row r : u.redemptions) {
				redeemed += r.amount;
			}
			double asset = u.portion * netWorth(today()), earnings = asset + redeemed - gold;
			return ok(obj("gold", round(gold), "asset", round(asset), "portion", round(u.portion), "range",
					gold > 0 ? Math.round(earnings / gold * 10000) / 10000.0 : 0, "earnings", round(earnings)));
		} else if (key.equals("examineGoldBabyRedemption")) {
			if (u.pendingRedemption != null) {
				return ok(obj("flag", "0", "content", "赎回审核中"));
			}
			return reply("1", u.redemptions.isEmpty() ? NO_REDEMPTION : "", obj("flag", "1", "content", ""));
		} else if (key.equals("applyGoldBabyRedemption")) {
			double portion = num(p.get("portion") == null ? null : p.get("portion").trim());
			if (u.pendingRedemption != null) {
				return reply("2", "上一笔赎回正在处理中", null);
			}
			if (!(portion > 0) || portion > u.portion + 1e-9) {
				return reply("0", "赎回份额不正确", null);
			}
			u.portion -= portion;
			u.pendingRedemption = new Row(REDEEM, 0, portion, System.currentTimeMillis());
			return ok(null);
		} else if (key.equals("getGoldBabyRecharge") || key.equals("getGoldBabyRedemptionRecord")) {
			List<Object> list = new ArrayList<Object>();
			for (Row r : newestFirst(key.equals("getGoldBabyRecharge") ? u.purchases : u.redemptions)) {
				list.add(obj("money", round(r.amount), "portion", r.portion, "createTime", time(r.time)));
			}
			return ok(list);
		} else if (key.equals("donate")) {
			double money = num(p.get("money"));
			Subject subject = null;
			for (Subject s : subjects) {
				if (String.valueOf(s.id).equals(p.get("donateSubjectId"))) {
					subject = s;
				}
			}
			if (subject == null || !(money > 0) || money > cash(u) + 1e-9) {
				return reply("0", subject == null ? "没有这个捐赠项目" : "捐赠金额不正确或余额不足", null);
			}
			long now = System.currentTimeMillis();
			u.cash.add(new Row("爱心捐赠", -money, 0, now));
			u.donations.add(new Row(empty(p.get("describe")) ? subject.name : p.get("describe"), money, 0, now));
			subject.donatedMoney += money;
			subject.donatedTimes++;
			donateCount++;
			return reply("1", "", null);
		} else if (key.equals("consumerInsureTk")) {
			String type = p.get("insureType");
			if (u.tkInsureType != 0) {
				return reply("0", "您已经领取过交通意外险", null);
			}
			if (!"345".equals(type) && !"349".equals(type)) {
				return reply("0", "险种不正确", null);
			}
			u.tkInsureType = Integer.parseInt(type);
			u.tkPolicyno = "TK" + day(System.currentTimeMillis()).replace("-", "") + u.id;
			if (u.name.isEmpty()) {
				u.name = text(p.get("name"));
			}
			if (u.identity.isEmpty()) {
				u.identity = text(p.get("idcard"));
			}
			return ok(null);
		} else if (key.equals("getCertificationInfo")) {
			if (u.cert == null) {
				return reply("0", "请先加入流量共享", null);
			}
			int score = score(u);
			Map<String, Object> data = obj("flowCreditScore", score, "flowCredit", score * 10, "createTime",
					time(u.cert.createTime), "workName", u.cert.workName, "workAddress", u.cert.workAddress, "workE_mail",
					u.cert.workEmail);
			data.putAll(u.cert.more);
			return ok(data);
		} else if (key.equals("sendEmailPassword")) {
			if (empty(p.get("e_mail"))) {
				return reply("0", "邮箱不能为空", null);
			}
			emailCodes.put(u.id + "|" + p.get("e_mail"), code());
			return ok(null);
		} else if (key.equals("optimizeCertificationInfo") && (p.containsKey("eduSchool") || p.containsKey("carPinpai"))) {
			String[] names = p.containsKey("eduSchool") ? new String[] { "eduSchool", "eduNow", "eduCity" }
					: new String[] { "carPinpai", "carChexing", "carNum" };
			for (String n : names) {
				if (empty(p.get(n))) {
					return reply("0", "请填写完整的信息", null);
				}
			}
			if (u.cert == null) {
				u.cert = new Cert();
			}
			for (String n : names) {
				u.cert.more.put(n, p.get(n));
			}
			return ok(null);
		} else if (key.equals("optimizeCertificationInfo")) {
			String name = p.get("workName"), address = p.get("workAddress"), email = p.get("workE_mail");
			if (empty(name) || empty(address) || empty(email)) {
				return reply("0", "请填写完整的工作信息", null);
			}
			String sent = emailCodes.get(u.id + "|" + email);
			if (sent == null) {
				return reply("0", "请先点击获取验证码！", null);
			}
			if (!sent.equalsIgnoreCase(text(p.get("e_mailPassword")))) {
				return reply("0", "验证码不正确！", null);
			}
			emailCodes.remove(u.id + "|" + email);
			if (u.cert == null) {
				u.cert = new Cert();
			}
			u.cert.work = true;
			u.cert.workName = name;
			u.cert.workAddress = address;
			u.cert.workEmail = email;
			return ok(null);
		} else if (key.equals("queryTableEveryday")) {
			List<Object> list = new ArrayList<Object>();
			String day = normalDay(p.get("day"));
			for (Object[] t : u.tables.values()) {
				if (t[0].equals(day)) {
					list.add(obj("type", t[1]));
				}
			}
			return ok(list);
		} else if (key.equals("submitEveryDayTable")) {
			int type = (int) num(p.get("type"));
			if (type < 1 || type > 10) {
				return reply("0", "表格类型不正确", null);
			}
			String day = normalDay(p.get("day"));
			Object[] previous = u.tables.put(day + "|" + type, new Object[] { day, type, p.get("name"), p.get("topicItems") });
			if (previous == null) {
				issue(u, TABLE_TICKETS, TABLE_CASH);
			}
			return ok(null);
		} else if (key.equals("putExchangeToGroup")) {
			if (empty(p.get("content"))) {
				return reply("0", "内容不能为空", null);
			}
			chat.add(new Object[] { u.id, p.get("content"), System.currentTimeMillis() });
			return ok(null);
		} else if (key.equals("putShareInfo")) {
			shares.add(new Object[] { u.id, p.get("shareType"), System.currentTimeMillis() });
			issue(u, SHARE_TICKETS, 0);
			return ok(null);
		}
		return null;
	}

	/** The reply that each key gives a missing or unknown userId: code "0" and its empty data. */
	private Object unknownUser(String key) {
		String msg = "用户不存在";
		if (key.equals("getUserInfo")) {
			User none = new User();
			none.account = "";
			return reply("0", msg, userInfo(none));
		} else if (key.equals("getSummarizing") || key.equals("getTodayCashAndTicket")) {
			return reply("0", msg, summary(new User()));
		} else if (key.equals("getFlowAssets")) {
			return reply("0", msg, obj("asset", "0.00", "dollar", "0.00", "gold", "0.00", "day", day(System.currentTimeMillis())));
		} else if (key.equals("recharge") || key.equals("rechargeByUserId") || key.equals("withdrawByUserId")) {
			return reply("2", msg, obj("bind_id", "", "order_no", "", "trade_no", 0));
		} else if (key.equals("rechargeCaptcha")) {
			return reply("0", msg, obj("trade_no", ""));
		} else if (key.equals("queryWithdrawBySerialNumber")) {
			return reply("0", msg, obj("descrb", msg, "createTime", 0));
		} else if (key.equals("getGoldBabyUser")) {
			return reply("0", msg, obj("gold", 0, "asset", 0, "portion", 0, "range", 0, "earnings", 0));
		} else if (key.equals("examineGoldBabyRedemption")) {
			return reply("0", msg, obj("flag", "0", "content", ""));
		} else if (key.equals("sendEmailPassword")) {
			return reply("0", msg, null);
		} else if (key.equals("getCertificationInfo") || key.equals("openWinOptimizer") || key.equals("donate")
				|| key.equals("applyGoldBabyRedemption")) {
			return reply("0", msg, null);
		} else if (key.startsWith("get") || key.equals("queryTableEveryday")) {
			return reply("0", msg, new ArrayList<Object>());
		}
		return reply("0", msg, null);
	}

	// ---------------------------------------------------------------- money

	private Object recharge(String key, User u, Map<String, String> p, String rawQuery) {
		Object refused = obj("bind_id", "", "order_no", "");
		if (!signed(rawQuery, appKey)) {
			return reply("2", "签名错误", refused);
		}
		double money = num(p.get("money"));
		if (!(money > 0) || money > RECHARGE_LIMIT) {
			return reply("2", "充值金额须大于0且不超过100元", refused);
		}
		Card card;
		if (key.equals("recharge")) {
			String no = p.get("bankCardNo");
			String[] bin = bin(no);
			if (bin == null || !"0".equals(bin[2]) || !bin[1].equals(p.get("openBank"))) {
				return reply("2", "请使用支持的银行的借记卡", refused);
			}
			card = card(u, no);
			if (card == null) {
				card = new Card();
				card.id = nextCardId++;
				card.bankCardNo = no;
				card.openBank = bin[1];
				u.cards.add(card);
			}
			card.ownerName = text(p.get("ownerName"));
			card.branchBank = text(p.get("branchBank"));
			card.subBank = text(p.get("subBank"));
			card.openBankProvince = text(p.get("openBankProvince"));
			card.openBankCity = text(p.get("openBankCity"));
		} else {
			card = null;
			for (Card c : u.cards) {
				if (!c.boundId.isEmpty() && (card == null || c.isBound == 1)) {
					card = c;
				}
			}
			if (card == null) {
				return reply("2", "请先绑定银行卡", refused);
			}
		}
		Order order = new Order();
		order.userId = u.id;
		order.orderNo = "R" + System.currentTimeMillis() + orders.size();
		order.bindId = card.boundId.isEmpty() ? "B" + card.id + "" + (100000 + random.nextInt(900000)) : card.boundId;
		order.cardNo = card.bankCardNo;
		order.money = money;
		order.captcha = code();
		orders.add(order);
		System.out.println("stand-in: recharge code " + order.captcha + " for order " + order.orderNo);
		return ok(obj("bind_id", order.bindId, "order_no", order.orderNo));
	}

	private Object rechargeCaptcha(User u, Map<String, String> p, String rawQuery) {
		if (!signed(rawQuery, "YOUR_REQUEST_KEY")) {
			return reply("0", "签名错误", obj("trade_no", ""));
		}
		for (Order o : orders) {
			if (o.tradeNo == null && o.userId == u.id && o.orderNo.equals(p.get("orderNo")) && o.bindId.equals(p.get("bindId"))
					&& Math.abs(o.money - num(p.get("money"))) < 0.005) {
				if (!o.captcha.equals(p.get("captcha"))) {
					return reply("0", "验证码错误", obj("trade_no", ""));
				}
				o.tradeNo = "T" + o.orderNo.substring(1);
				u.cash.add(new Row(RECHARGE, o.money, 0, System.currentTimeMillis()));
				Card card = card(u, o.cardNo);
				boolean anyBound = false;
				// One quick-pay binding per user: the card of a confirmed recharge takes it from the others.
				for (Card c : u.cards) {
					anyBound |= c.isBound == 1;
					c.boundId = c == card ? o.bindId : "";
				}
				if (card != null && !anyBound) {
					card.isBound = 1;
				}
				return ok(obj("trade_no", o.tradeNo));
			}
		}
		return reply("0", "订单不存在", obj("trade_no", ""));
	}

	private Object withdraw(User u, Map<String, String> p, String rawQuery) {
		if (!signed(rawQuery, "YOUR_HMAC_KEY")) {
			return reply("2", "签名错误", obj("trade_no", 0));
		}
		double money = num(p.get("money"));
		boolean bound = false;
		for (Card c : u.cards) {
			bound |= c.isBound == 1;
		}
		if (!bound) {
			return reply("2", "请先绑定提现银行卡", obj("trade_no", 0));
		}
		if (!(money > 0) || cash(u) + 1e-9 < money + WITHDRAW_FEE) {
			return reply("2", "余额不足（每笔提现收取2元手续费）", obj("trade_no", 0));
		}
		if (!smsOk(u.account, p.get("smsCode"))) {
			return reply("2", "验证码不正确", obj("trade_no", 0));
		}
		Withdrawal w = new Withdrawal();
		w.userId = u.id;
		w.serial = nextSerial++;
		w.money = money;
		w.time = System.currentTimeMillis();
		w.descrb = u.account + "代付";
		withdrawals.add(w);
		u.cash.add(new Row("提现", -money, 0, w.time));
		u.cash.add(new Row("手续费", -WITHDRAW_FEE, 0, w.time));
		return ok(obj("trade_no", w.serial));
	}

	/**
	 * The codes the stand-in would have sent: for a phone its latest SMS code, for a user and an e-mail the
	 * work e-mail code, for a user the captchas of the open recharge orders, newest last. For tests and
	 * people trying the app.
	 */
	Object issuedCodes(Map<String, String> p) {
		if (p.containsKey("phone")) {
			return obj("smsCode", text(smsCodes.get(p.get("phone"))));
		}
		if (p.containsKey("e_mail")) {
			return obj("e_mailPassword", text(emailCodes.get(p.get("userId") + "|" + p.get("e_mail"))));
		}
		List<Object> list = new ArrayList<Object>();
		for (Order o : orders) {
			if (o.tradeNo == null && String.valueOf(o.userId).equals(p.get("userId"))) {
				list.add(obj("order_no", o.orderNo, "captcha", o.captcha));
			}
		}
		return list;
	}

	/** Whether the code is the one last sent to the phone; a code that matches is used up. */
	private boolean smsOk(String phone, String code) {
		if (code == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	private void issue(User u, double tickets, double cash) {
		long now = System.currentTimeMillis();
		if (tickets > 0) {
			u.tickets.add(new Row(ISSUE, tickets, 0, now));
		}
		if (cash > 0) {
			u.cash.add(new Row(ISSUE, cash, 0, now));
		}
	}

	private void settleRedemptions() {
		long now = System.currentTimeMillis();
		for (User u : users.values()) {
			Row r = u.pendingRedemption;
			if (r != null && now - r.time >= settleMillis) {
				double money = round(r.portion * netWorth(r.time - r.time % 86400000L));
				u.cash.add(new Row(REDEEM, money, 0, now));
				u.redemptions.add(new Row(REDEEM, money, r.portion, now));
				u.pendingRedemption = null;
			}
		}
	}

	private Map<String, Object> summary(User u) {
		double allCash = 0, allTickets = 0, addCash = 0, addTickets = 0;
		long today = today();
		for (Row r : u.cash) {
			allCash += r.amount > 0 && !r.tab.equals(RECHARGE) ? r.amount : 0;
			addCash += r.tab.equals(ISSUE) && r.time >= today ? r.amount : 0;
		}
		for (Row r : u.tickets) {
			allTickets += r.amount > 0 ? r.amount : 0;
			addTickets += r.tab.equals(ISSUE) && r.time >= today ? r.amount : 0;
		}
		return obj("cash", round(cash(u)), "allCash", round(allCash), "flowTicket", round(sum(u.tickets)), "allFlowTicket",
				round(allTickets), "donate", round(sum(u.donations)), "addCash", round(addCash), "addFlowTicket", round(addTickets));
	}

	private Map<String, Object> userInfo(User u) {
		return obj("id", u.id, "account", u.account, "nickname", u.account, "name", u.name, "identity", u.identity,
				"e_mail", u.email, "isActivateEmail", u.isActivateEmail, "sex", u.sex, "province", u.province, "city", u.city,
				"education", u.education, "profession", u.profession, "monthPhoneCharge", u.monthPhoneCharge,
				"monthOnlineShopping", u.monthOnlineShopping, "monthIncome", u.monthIncome, "esn", u.esn,
				"headPortraitUrl", "", "password", "", "isMoshare", u.isMoshare, "isWinoptimizer", u.isWinoptimizer,
				"level", 0, "asset", round(cash(u) + sum(u.tickets) + u.portion * netWorth(today())), "cash", round(cash(u)),
				"flowTicket", round(sum(u.tickets)), "tkInsureType", u.tkInsureType, "tkPolicyno", u.tkPolicyno,
				"createTime", time(u.createTime));
	}

	/** 400, 100 more once work is certified, 5 more per daily table filled in; at most 850. */
	static int score(User u) {
		return Math.min(850, 400 + (u.cert.work ? 100 : 0) + 5 * u.tables.size());
	}

	// ---------------------------------------------------------------- helpers

	private static void profile(User u, Map<String, String> p) {
		u.education = p.containsKey("education") ? p.get("education") : u.education;
		u.profession = p.containsKey("profession") ? p.get("profession") : u.profession;
		u.monthPhoneCharge = p.containsKey("monthPhoneCharge") ? p.get("monthPhoneCharge") : u.monthPhoneCharge;
		u.monthOnlineShopping = p.containsKey("monthOnlineShopping") ? p.get("monthOnlineShopping") : u.monthOnlineShopping;
		u.monthIncome = p.containsKey("monthIncome") ? p.get("monthIncome") : u.monthIncome;
	}

	private User user(String id) {
		return id == null || !id.matches("\\d{1,9}") ? null : users.get(Integer.valueOf(id));
	}

	private User byAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	private static Card card(User u, String no) {
		for (Card c : u.cards) {
			if (c.bankCardNo.equals(no)) {
				return c;
			}
		}
		return null;
	}

	/** The known prefix of a Luhn-valid 16 or 19 digit number, or null. */
	static String[] bin(String no) {
		if (no == null || !no.matches("\\d{16}|\\d{19}")) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		for (String[] bin : BINS) {
			if (sum % 10 == 0 && no.startsWith(bin[0])) {
				return bin;
			}
		}
		return null;
	}

	private boolean signed(String rawQuery, String key) {
		int at = rawQuery.indexOf("&ciphertext=");
		if (at < 0 || key == null || key.isEmpty()) {
			return false;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(rawQuery.substring(0, at).getBytes(StandardCharsets.ISO_8859_1))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(rawQuery.substring(at + 12));
		} catch (Exception e) {
			return false;
		}
	}

	/** The settings URL of a key, as the app has it. */
	private static String appUrl(String key) {
		try {
			return StandInServer.appSettings().getProperty(key);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A file to download: its bytes depend on its name only. */
	byte[] file(String name) {
		byte[] bytes = new byte[64 * 1024];
		new Random(name.hashCode()).nextBytes(bytes);
		return bytes;
	}

	private String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/** Rows of the month in yearParameter/monthParameter ("3" or "03"), else of this month; newest first. */
	private static List<Row> inMonth(List<Row> rows, Map<String, String> p) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
		if (p.containsKey("yearParameter")) {
			year = (int) num(p.get("yearParameter"));
			month = (int) num(p.get("monthParameter"));
		}
		List<Row> list = new ArrayList<Row>();
		for (Row r : newestFirst(rows)) {
			c.setTimeInMillis(r.time);
			if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
				list.add(r);
			}
		}
		return list;
	}

	private static List<Row> newestFirst(List<Row> rows) {
		List<Row> list = new ArrayList<Row>(rows);
		Collections.reverse(list);
		return list;
	}

	private static double cash(User u) {
		return sum(u.cash);
	}

	private static double sum(List<Row> rows) {
		double s = 0;
		for (Row r : rows) {
			s += r.amount;
		}
		return s;
	}

	/** The net worth on the day starting at dayStart: between 0.85 and 1.45, the same for each day. */
	static double netWorth(long dayStart) {
		long d = dayStart / 86400000L;
		return Math.round((1.15 + 0.3 * Math.sin(d / 7.0)) * 10000) / 10000.0;
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** The first ten characters when they are a yyyy-MM-dd date, else today. */
	private static String normalDay(String day) {
		if (day != null && day.length() >= 10) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				f.setLenient(false);
				return day(f.parse(day.substring(0, 10)).getTime());
			} catch (ParseException e) {
				// falls through to today
			}
		}
		return day(System.currentTimeMillis());
	}

	private static Map<String, Object> time(long time) {
		return obj("time", time);
	}

	private static double num(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static Map<String, Object> ok(Object data) {
		return reply("1", "", data);
	}

	private static Map<String, Object> reply(String code, String msg, Object data) {
		return obj("code", code, "msg", msg, "data", data);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
