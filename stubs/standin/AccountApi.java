// Stand-in backend: account endpoints (version, login, codes, register, passwords, profile, chat user details, feedback, badges, support).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import standin.Backend.Api;
import standin.Backend.Call;
import standin.Backend.Fail;

import static standin.Store.str;

class AccountApi {

    static void register(Map<String, Api> m) {
        m.put("system_common_property", AccountApi::commonProperty);
        m.put("system_user_login", AccountApi::login);
        m.put("system_user_auto_login", AccountApi::autoLogin);
        m.put("system_verify_code", AccountApi::verifyCode);
        m.put("system_check_integration", AccountApi::checkIntegration);
        m.put("system_user_integration", AccountApi::integration);
        m.put("system_reset_password", AccountApi::resetPassword);
        m.put("system_update_password", AccountApi::updatePassword);
        m.put("user_detail", c -> c.s.userJson(c.user));
        m.put("user_update", AccountApi::update);
        m.put("user_huanxin_detail", AccountApi::huanxinDetail);
        m.put("system_user_attest", AccountApi::attest);
        m.put("system_feedback", AccountApi::feedback);
        m.put("system_red_get", AccountApi::redGet);
        m.put("system_user_consult_platform", AccountApi::consultPlatform);
    }

    /** 版本信息：最新版本比信封里的版本新时 is_update 为 "2" */
    static JsonElement commonProperty(Call c) {
        JsonObject v = c.s.platform.getAsJsonObject("version").deepCopy();
        String app = str(c.envelope, "version");
        v.addProperty("is_update", !app.isEmpty() && compareVersion(str(v, "version_update"), app) > 0 ? "2" : "1");
        return v;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) Store.num(x[i]).longValue() : 0,
                    i < y.length ? (int) Store.num(y[i]).longValue() : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** 登录：手机号或邮箱 + 密码（MD5），成功发新 token */
    static JsonElement login(Call c) {
        String account = c.p("username");
        if (account.isEmpty() || c.p("password").isEmpty()) {
            throw new Fail("账号或密码不能为空");
        }
        JsonObject u = c.s.user(account);
        if (u == null) {
            u = Store.find(c.s.users, "email", account);
        }
        if (u == null || !str(u, "password").equals(c.p("password"))) {
            throw new Fail("账号或密码错误");
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        c.msg = "登录成功";
        return c.s.userJson(u);
    }

    /** 自动登录：信封里的 token 有效时返回用户 */
    static JsonElement autoLogin(Call c) {
        if (c.user == null) {
            throw new Fail("登录已失效，请重新登录");
        }
        c.msg = "登录成功";
        return c.s.userJson(c.user);
    }

    static JsonElement verifyCode(Call c) {
        String terminal = c.p("terminal"), category = c.p("category");
        if (terminal.isEmpty()) {
            throw new Fail("请输入手机号或邮箱");
        }
        if (!category.matches("[1-5]")) {
            throw new Fail("验证码类别不正确");
        }
        checkRegistered(c, terminal, category);
        if ("3".equals(category) && (c.s.user(terminal) != null || Store.find(c.s.users, "email", terminal) != null)) {
            throw new Fail("该手机号或邮箱已被使用");
        }
        c.s.issueCode(terminal, category);
        c.msg = "验证码已发送";
        return null;
    }

    /** 注册（类别 1）要求未注册，忘记密码（类别 2）要求已注册 */
    private static void checkRegistered(Call c, String phone, String category) {
        if ("1".equals(category) && c.s.user(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if ("2".equals(category) && c.s.user(phone) == null) {
            throw new Fail("该手机号未注册");
        }
    }

    static JsonElement checkIntegration(Call c) {
        checkRegistered(c, c.p("phone"), c.p("category"));
        c.s.checkCode(c.p("phone"), c.p("category"), c.p("code"));
        c.msg = "验证通过";
        return null;
    }

    /** 注册第二步：建用户并登录 */
    static JsonElement integration(Call c) {
        String phone = c.p("phone");
        checkRegistered(c, phone, "1");
        c.s.checkCode(phone, "1", c.p("code"));
        if (c.p("password").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        if (c.p("real_name").isEmpty() || c.p("lawyer_number").isEmpty()) {
            throw new Fail("真实姓名和执业证号不能为空");
        }
        JsonObject u = new JsonObject();
        String id = c.s.nextId("1");
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("password", c.p("password"));
        u.addProperty("pay_password", "");
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("level", "1");
        u.addProperty("nick", c.p("real_name"));
        u.addProperty("face_uri", "");
        u.addProperty("type", "1");
        u.addProperty("im_usr", id);
        u.addProperty("im_pwd", "im" + id);
        u.addProperty("im_status", "1");
        u.addProperty("finder_phone", c.p("finder_phone"));
        u.addProperty("expertise_1", "");
        u.addProperty("expertise_2", "");
        u.addProperty("expertise_3", "");
        u.add("private_custom_addr", new JsonArray());
        u.add("mailing_addr", new JsonObject());
        u.addProperty("available_amount", "0.00");
        u.addProperty("frozen_amount", "0.00");
        u.add("cards", new JsonArray());
        realName(c, u);
        c.s.users.add(u);
        c.msg = "注册成功";
        return c.s.userJson(u);
    }

    /** 实名资料（注册与认证共用）；认证状态变为 "1" 审核中 */
    private static void realName(Call c, JsonObject u) {
        String[] area = (c.p("lawyer_address") + "##").split("#", -1);
        u.addProperty("auth", "1");
        u.addProperty("name", c.p("real_name"));
        u.addProperty("email", c.p("email"));
        u.addProperty("gender", c.p("gender"));
        u.addProperty("nation", c.p("nation"));
        u.addProperty("id_number", c.p("identify_number"));
        u.addProperty("identify_front_uri", c.p("identify_front_uri"));
        u.addProperty("lawyer_num", c.p("lawyer_number"));
        u.addProperty("lawyer_firm", c.p("lawyer_firm"));
        u.addProperty("lawyer_firm_leader", c.p("lawyer_firm_leader"));
        u.addProperty("lawyer_firm_province", area[0]);
        u.addProperty("lawyer_firm_city", area[1]);
        u.addProperty("lawyer_firm_district", area[2]);
        u.addProperty("lawyer_code", c.p("lawyer_code"));
        u.addProperty("lawyer_detail_address", c.p("lawyer_detail_address"));
    }

    /** 忘记密码后重设：核对类别 2 的验证码，旧的登录失效 */
    static JsonElement resetPassword(Call c) {
        JsonObject u = c.s.user(c.p("username"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        c.s.checkCode(c.p("username"), "2", c.p("code"));
        if (c.p("password").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        u.addProperty("password", c.p("password"));
        u.addProperty("token", "");
        c.msg = "密码重置成功，请重新登录";
        return c.s.userJson(u);
    }

    static JsonElement updatePassword(Call c) {
        if (!str(c.user, "password").equals(c.p("old_password"))) {
            throw new Fail("原密码错误");
        }
        if (c.p("password").isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        c.user.addProperty("password", c.p("password"));
        c.msg = "密码修改成功";
        return null;
    }

    /** 聊天用户详情：按聊天 id（im_usr）找用户，回聊天名、昵称和头像地址 */
    static JsonElement huanxinDetail(Call c) {
        JsonObject u = Store.find(c.s.users, "im_usr", c.p("im_usr"));
        if (u == null) {
            throw new Fail("该聊天用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("username", str(u, "im_usr"));
        o.addProperty("nick", str(u, "nick"));
        o.addProperty("avatar", str(u, "face_uri"));
        return o;
    }

    /** 按 update_flg 修改：1 头像，2 通讯地址，3 关注，4 手机号，5 邮箱 */
    static JsonElement update(Call c) {
        JsonObject u = c.user;
        switch (c.p("update_flg")) {
            case "1":
                if (c.p("face_uri").isEmpty()) {
                    throw new Fail("头像地址不能为空");
                }
                u.addProperty("face_uri", c.p("face_uri"));
                break;
            case "2":
                if (c.p("address").isEmpty() || c.p("postal_code").length() != 6) {
                    throw new Fail("详细地址或邮编不正确");
                }
                JsonObject a = new JsonObject();
                for (String k : new String[]{"postal_province", "postal_city", "postal_area", "postal_province_code",
                        "postal_city_code", "postal_area_code", "postal_code"}) {
                    a.addProperty(k, c.p(k));
                }
                a.addProperty("postal_addr", c.p("address"));
                u.add("mailing_addr", a);
                break;
            case "3":
                JsonArray expertises = c.b.getAsJsonArray("expertises");
                JsonArray parts = c.b.getAsJsonArray("private_custom_parts");
                if (expertises == null || parts == null) {
                    throw new Fail("关注信息不完整");
                }
                JsonArray addr = new JsonArray();
                for (int i = 0; i < 3; i++) {
                    u.addProperty("expertise_" + (i + 1), i < expertises.size() ? expertises.get(i).getAsString() : "0");
                    String[] p = ((i < parts.size() ? parts.get(i).getAsString() : "") + ",,").split(",", -1);
                    JsonObject r = new JsonObject();
                    r.addProperty("postal_province_code", p[0].isEmpty() ? "0" : p[0]);
                    r.addProperty("postal_city_code", p[1].isEmpty() ? "0" : p[1]);
                    r.addProperty("postal_area_code", p[2].isEmpty() ? "0" : p[2]);
                    r.addProperty("postal_province", c.s.regionName(p[0]));
                    r.addProperty("postal_city", c.s.regionName(p[1]));
                    r.addProperty("postal_area", c.s.regionName(p[2]));
                    addr.add(r);
                }
                u.add("private_custom_addr", addr);
                break;
            case "4":
                c.s.checkCode(c.p("mobile"), "3", c.p("code"));
                if (c.s.user(c.p("mobile")) != null) {
                    throw new Fail("该手机号已被使用");
                }
                u.addProperty("phone", c.p("mobile"));
                break;
            case "5":
                c.s.checkCode(c.p("email"), "3", c.p("code"));
                u.addProperty("email", c.p("email"));
                break;
            default:
                throw new Fail("修改类型不正确");
        }
        c.msg = "修改成功";
        return null;
    }

    /** 重新提交实名认证 */
    static JsonElement attest(Call c) {
        if ("2".equals(str(c.user, "auth"))) {
            throw new Fail("您已通过认证，无需重复提交");
        }
        if (c.p("real_name").isEmpty() || c.p("identify_front_uri").isEmpty()) {
            throw new Fail("真实姓名和证件照片不能为空");
        }
        realName(c, c.user);
        c.msg = "认证资料已提交，请等待审核";
        return c.s.userJson(c.user);
    }

    static JsonElement feedback(Call c) {
        if (c.p("content").trim().length() < 10) {
            throw new Fail("意见反馈不能少于10个字");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", c.uid());
        f.addProperty("content", c.p("content"));
        f.addProperty("time", c.s.now());
        c.s.feedbacks.add(f);
        c.msg = "感谢您的反馈";
        return null;
    }

    /** 角标：未处理的定向委托数，未看过的他人案件数 */
    static JsonElement redGet(Call c) {
        int appoint = 0, recommend = 0;
        for (JsonObject d : c.s.debts) {
            if (str(d, "appoint_user_id").equals(c.uid()) && "0".equals(str(d, "appoint_flg"))) {
                appoint++;
            }
            if ("1".equals(str(d, "status")) && !str(d, "publish_user_id").equals(c.uid())
                    && !c.s.viewed.contains(c.uid() + "#" + str(d, "debt_id"))) {
                recommend++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("appoint_count", String.valueOf(appoint));
        o.addProperty("recommend_count", String.valueOf(recommend));
        return o;
    }

    static JsonElement consultPlatform(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c.s.platform, "agent_id"));
        c.msg = "已为您找到客服人员";
        return o;
    }
}
