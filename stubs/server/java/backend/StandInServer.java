// Stand-in for the PCCM backend (the real one can't be had here): JDK HttpServer, state in memory (Db),
// seeded from seed.json. Replies to every endpoint of the app's NetUtil with {code, msg, res}, HTTP 200.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Started by tests ({@link #start}) or alone ({@link #main}); the app finds it
 * through the "pccm.server" property. SMS codes are printed on the console.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Set<String> PUBLIC = Set.of("/send/code", "/user/login", "/set/retrieve/password",
            "/invitation/code", "/getuser/baseinfo", "/register/user", "/getbase/hospital");
    private static final String[] ROTATION_BY_ID = {"已驳回", "待确认", "待评价", "进行中", "已完成", "已失效"};
    private static final String[] OPERATION_BY_ID = {"已驳回", "待确认", "已完成", "已失效"};
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static StandInServer running;
    private static Db db;
    private static Path uploads;

    private final HttpServer http;

    /** One endpoint: returns the reply's res, or throws Fail. */
    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** A business error: code 400 with the message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** The parsed request: form or multipart fields, the uploaded file, the calling user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
        Db.User me;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            if (s(k).isEmpty()) throw new Fail("缺少参数：" + k);
            return s(k);
        }
    }

    public static void main(String[] args) {
        String prop = System.getProperty("pccm.server");
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : prop != null && URI.create(prop).getPort() > 0 ? URI.create(prop).getPort() : 8765;
        StandInServer s = start(port);
        System.out.println("PCCM stand-in server: http://127.0.0.1:" + s.port());
        for (Db.User u : db().users) {
            if (u.user_name != null) {
                System.out.println("  login " + u.user_name + " / " + u.password + "  (type " + u.type + " " + u.post + " " + u.name + ")");
            } else if (!u.invitation_code.isEmpty()) {
                System.out.println("  invitation code " + u.invitation_code + "  (" + u.post + " " + u.name + ")");
            }
        }
    }

    /** Starts the server once per JVM on 127.0.0.1; a second call returns the running one. */
    public static synchronized StandInServer start(int port) {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private StandInServer(int port) throws IOException {
        db();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    /** Puts the state back to the seed. */
    public static synchronized void reset() {
        db = Db.load();
        try {
            if (uploads == null) uploads = Files.createTempDirectory("pccm-uploads");
            for (Map.Entry<String, String> e : db.files.entrySet()) {
                Files.writeString(uploads.resolve(e.getKey()), e.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live state. */
    public static synchronized Db db() {
        if (db == null) reset();
        return db;
    }

    /** The folder served at /uploads/ (uploads, notice attachments, the apk of and_url). */
    public static synchronized Path uploadDir() {
        db();
        return uploads;
    }

    /** The last SMS code sent to that phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        String code = null;
        for (Db.Sms s : db().sms) if (s.phone.equals(phone)) code = s.code;
        return code;
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/") || path.startsWith("/help/")) {
            serve(ex, path);
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Req r = parse(ex);
            Handler h = ROUTES.get(path);
            if (h == null) throw new Fail("接口不存在：" + path);
            synchronized (StandInServer.class) {
                db();
                tick();
                if (!PUBLIC.contains(path)) {
                    r.me = db.user(r.s("user_id"));
                    if (r.me == null) throw new Fail("用户不存在，请重新登录");
                }
                Object res = h.run(r);
                reply.put("code", 200);
                reply.put("msg", res instanceof String ? res : "成功");
                reply.put("res", res);
            }
        } catch (Exception e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            reply.put("code", e instanceof Fail ? 400 : 500);
            reply.put("msg", e instanceof Fail ? e.getMessage() : "服务器错误：" + e);
            reply.put("res", null);
        }
        System.out.println("[stand-in] " + path + " -> " + reply.get("code") + " " + reply.get("msg"));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/help/")) {
            String text = db().config.help.getOrDefault(path.substring(6), "");
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>使用帮助</h3><p>" + text + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path f = uploadDir().resolve(path.substring(9)).normalize();
        if (!f.startsWith(uploads) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = f.toString().endsWith(".apk") ? "application/vnd.android.package-archive"
                : URLConnection.guessContentTypeFromName(f.toString());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        form(ex.getRequestURI().getRawQuery(), r);
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                r.p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text parts go to the fields, the file part to r.file. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, sep, 0);
        while (i >= 0) {
            int start = i + sep.length;
            int next = indexOf(b, sep, start);
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) {
                r.file = data;
                r.fileName = file;
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    /** A JSON object; null values become "" (the app calls methods on its strings). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return map;
    }

    /** A new row of a Db list, its fields given as name, value pairs. */
    static <T> T row(Class<T> type, Object... kv) {
        return GSON.fromJson(GSON.toJson(m(kv)), type);
    }

    static String month() {
        return YearMonth.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    static LocalDate day(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    /** A month filter as "yyyy-MM" ("" for none); takes "", "0", "yyyy-MM", "yyyy年MM月". */
    static String ym(String t) {
        if (t.isEmpty() || t.equals("0") || t.equals("-1")) return "";
        String[] a = t.replace("年", "-").replace("月", "").replace("/", "-").split("-");
        return a.length > 1 ? a[0] + "-" + (a[1].length() == 1 ? "0" + a[1] : a[1]) : a[0];
    }

    static boolean inMonth(String value, String filter) {
        return value.startsWith(ym(filter));
    }

    /** Status filter: "" or "-1" is all, otherwise the status at that index. */
    static boolean byStatus(String id, String status, String... byId) {
        if (id.isEmpty() || id.equals("-1")) return true;
        int i = num(id, -1);
        return i >= 0 && i < byId.length && byId[i].equals(status);
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The page asked for by page (1-based) and pagenum. */
    static <T> List<T> page(Req r, List<T> all) {
        int n = num(r.s("pagenum"), 20), from = Math.max(0, (num(r.s("page"), 1) - 1) * n);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    static String title(Db.Item i) {
        return i == null ? "" : i.title;
    }

    static String name(Db.User u) {
        return u == null ? "" : u.name;
    }

    static String hospital(Db.User u) {
        return title(Db.item(db.hospitals, u.base_hospital_id));
    }

    static String hosp(Req r) {
        return r.s("base_hospital_id").isEmpty() ? r.me.base_hospital_id : r.s("base_hospital_id");
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    static List<Object> items(List<Db.Item> list) {
        return map(list, i -> m("id", i.id, "title", i.title));
    }

    static int required(List<Db.Item> cates) {
        int n = 0;
        for (Db.Item c : cates) n += c.required;
        return n;
    }

    static Db.User byPhone(String phone) {
        for (Db.User u : db.users) if (u.user_name != null && phone.equals(u.phone)) return u;
        return null;
    }

    static int unread(Db.User u) {
        return where(db.messages, x -> x.user_id.equals(u.id) && !x.deleted && "1".equals(x.read)).size();
    }

    /** Leaves a system notice for a user. */
    static void notify(String userId, String title, String content) {
        db.messages.add(row(Db.Message.class, "id", db.next(), "user_id", userId, "type", "2", "title", title,
                "content", content, "create", now()));
    }

    /** Moves records on with the calendar: past months close, old pending operations expire. */
    static void tick() {
        for (Db.Rotation ro : db.rotations) {
            if (ro.month.compareTo(month()) >= 0) continue;
            if (ro.status.equals("待确认") || ro.status.equals("待开始")) ro.status = "已失效";
            if (ro.status.equals("进行中")) {
                Db.Item c = Db.item(db.rotation_cates, ro.cate_id);
                ro.status = c != null && "1".equals(c.type) ? "已完成" : "待评价";
            }
        }
        LocalDateTime limit = LocalDateTime.now().minusDays(7);
        for (Db.Operation o : db.operations) {
            try {
                if (o.status.equals("待确认") && LocalDateTime.parse(o.create_time, MINUTE).isBefore(limit)) o.status = "已失效";
            } catch (RuntimeException ignored) {
                // a create_time in another format never expires
            }
        }
    }

    static void checkCode(String phone, String useType, String code) {
        Db.Sms hit = null;
        for (Db.Sms s : db.sms) if (s.phone.equals(phone) && s.use_type.equals(useType) && !s.used) hit = s;
        if (hit == null || !hit.code.equals(code)) throw new Fail("验证码错误");
        if (hit.expires < System.currentTimeMillis()) throw new Fail("验证码已过期，请重新获取");
        hit.used = true;
    }

    static Db.User invited(Req r) {
        String code = r.need("invitation_code");
        for (Db.User u : db.users) {
            if (code.equals(u.invitation_code)) {
                if (u.user_name != null) throw new Fail("该邀请码已被使用");
                return u;
            }
        }
        throw new Fail("邀请码不存在");
    }

    static <T> T find(List<T> list, Predicate<T> p, String missing) {
        for (T t : list) if (p.test(t)) return t;
        throw new Fail(missing);
    }

    static Db.Rotation rotation(String id) {
        return find(db.rotations, x -> x.id.equals(id), "轮转记录不存在");
    }

    static Db.Operation operation(String id) {
        return find(db.operations, x -> x.id.equals(id), "临床操作记录不存在");
    }

    static Db.Lecture lecture(String id) {
        return find(db.lectures, x -> x.id.equals(id), "教学大课不存在");
    }

    static Db.Round round(String id) {
        return find(db.rounds, x -> x.id.equals(id), "教学查房不存在");
    }

    // ------------------------------------------------------------------ endpoints

    static {
        on("/send/code", StandInServer::sendCode);
        on("/user/login", StandInServer::login);
        on("/set/retrieve/password", StandInServer::retrievePassword);
        on("/invitation/code", r -> {
            invited(r);
            return "邀请码验证成功";
        });
        on("/getuser/baseinfo", StandInServer::invitedInfo);
        on("/register/user", StandInServer::register);
        on("/getbase/hospital", r -> items(db.hospitals));
        on("/getbaseinfo", StandInServer::baseInfo);
        on("/app/personal", StandInServer::personal);
        on("/update/userinfo", StandInServer::updateUserInfo);
        on("/app/addtemporaryuser", StandInServer::addTemporaryUser);
        on("/app/doctorlist", r -> map(trainees(r.me), u -> m("id", u.id, "name", u.name, "type", u.type)));
        on("/appuppassword", StandInServer::changePassword);
        on("/app/getbaseinfo", r -> m("education", items(db.education), "academic", items(db.academic)));
        on("/app/uploadimg", StandInServer::upload);
        on("/getapp/teachermajorinfo", StandInServer::lectureInfo);
        on("/app/sign", StandInServer::sign);
        on("/app/teachingmajorlists", StandInServer::lectureList);
        on("/app/getteachingmajortitle", r -> items(db.lecture_titles));
        on("/app/teacherteachingmajor", StandInServer::tutorLectureList);
        on("/app/basehospitallist", StandInServer::roundList);
        on("/app/basehospitalinfo", StandInServer::roundInfo);
        on("/set/basehospital", StandInServer::joinRound);
        on("/app/setacademicdiscussion", StandInServer::addDiscussion);
        on("/app/academicdiscussionlist", StandInServer::discussionList);
        on("/app/courselist", StandInServer::courseList);
        on("/app/courseinfo", StandInServer::courseInfo);
        on("/app/getclinicaloperationcate", StandInServer::operationCates);
        on("/app/getclinicaloperationlist", StandInServer::operationList);
        on("/app/settostart", StandInServer::saveOperation);
        on("/app/getclinicaloperationinfo", StandInServer::operationInfo);
        on("/app/setprove", StandInServer::prove);
        on("/lccz/del", StandInServer::deleteOperation);
        on("/app/getroundrobincate", StandInServer::rotationCates);
        on("/app/gettutorlist", StandInServer::tutorList);
        on("/app/setroundrobin", StandInServer::applyRotation);
        on("/app/roundrobinlist", StandInServer::rotationList);
        on("/app/surgeonroundrobininfo", r -> rotationInfo(r, true));
        on("/app/roundrobininfo", r -> rotationInfo(r, false));
        on("/app/teachersedit", StandInServer::confirmRotation);
        on("/app/score", StandInServer::score);
        on("/app/checktime", StandInServer::checkTime);
        on("/messagelist", StandInServer::messageList);
        on("/messageinfo", StandInServer::messageInfo);
        on("/messagedel", StandInServer::deleteMessages);
        on("/feedback", StandInServer::feedback);
        on("/caselist", StandInServer::caseList);
        on("/getcase", r -> map(db.case_types, i -> m("id", i.id, "info", i.title)));
        on("/caseedit", StandInServer::saveCase);
        on("/casedel", StandInServer::deleteCase);
        on("/typelist", r -> map(db.data_types, i -> m("id", i.id, "title", i.title, "type", i.type)));
        on("/create/data", StandInServer::createData);
        on("/loginpush", StandInServer::bindPush);
        on("/logoutpush", r -> {
            db.pushes.removeIf(x -> x.user_id.equals(r.me.id));
            return "解绑成功";
        });
    }

    private static void on(String path, Handler h) {
        ROUTES.put(path, h);
    }

    // --- account

    static Object sendCode(Req r) {
        String phone = r.need("phone"), type = r.need("use_type");
        if ("0".equals(type) && byPhone(phone) != null) throw new Fail("该手机号已注册");
        if ("1".equals(type) && byPhone(phone) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", new Random().nextInt(1000000));
        db.sms.add(row(Db.Sms.class, "phone", phone, "use_type", type, "code", code, "expires", System.currentTimeMillis() + 600000));
        System.out.println("[SMS] " + phone + " 验证码：" + code + "（10分钟内有效）");
        return "验证码已发送";
    }

    static Object login(Req r) {
        String name = r.need("user_name"), password = r.need("password");
        for (Db.User u : db.users) {
            if (name.equals(u.user_name) && password.equals(u.password)) {
                u.token = UUID.randomUUID().toString().replace("-", "");
                return m("user_id", u.id, "id", u.id, "token", u.token, "type", u.type, "base_hospital_id", u.base_hospital_id,
                        "base_hospital", hospital(u), "user_name", u.user_name, "name", u.name, "phone", u.phone, "post", u.post);
            }
        }
        throw new Fail("用户名或密码错误");
    }

    static Object retrievePassword(Req r) {
        String name = r.need("user_name"), phone = r.need("phone"), password = r.need("password"), code = r.need("code");
        if (!password.equals(r.s("regpassword"))) throw new Fail("两次输入的密码不一致");
        Db.User u = find(db.users, x -> name.equals(x.user_name) && phone.equals(x.phone), "用户名与手机号不匹配");
        checkCode(phone, "1", code);
        u.password = password;
        return "密码重置成功";
    }

    static Object invitedInfo(Req r) {
        Db.User u = invited(r);
        return m("id", u.id, "name", u.name, "base_hospital", hospital(u), "post", u.post);
    }

    static Object register(Req r) {
        String phone = r.need("phone"), name = r.need("user_name"), password = r.need("password"), code = r.need("code");
        if (!password.equals(r.s("regpassword"))) throw new Fail("两次输入的密码不一致");
        if (where(db.users, x -> name.equals(x.user_name)).size() > 0) throw new Fail("用户名已存在");
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        Db.User u;
        if ("4".equals(r.s("type"))) {
            String real = r.need("name");
            Db.Item h = Db.item(db.hospitals, r.need("base_hospital_id"));
            if (h == null) throw new Fail("基地医院不存在");
            checkCode(phone, "0", code);
            u = row(Db.User.class, "id", db.next(), "type", "4", "name", real, "post", "操作指导教师", "base_hospital_id", h.id);
            db.users.add(u);
        } else {
            u = invited(r);
            checkCode(phone, "0", code);
        }
        u.user_name = name;
        u.password = password;
        u.phone = phone;
        return "注册成功";
    }

    static Object changePassword(Req r) {
        if (!r.need("onePassword").equals(r.me.password)) throw new Fail("原密码错误");
        String password = r.need("password");
        if (!password.equals(r.s("regpassword"))) throw new Fail("两次输入的新密码不一致");
        r.me.password = password;
        return "密码修改成功";
    }

    // --- app info, profile, upload, push, feedback

    static Object baseInfo(Req r) {
        Db.Config c = db.config;
        String base = "http://127.0.0.1:" + running.port();
        int unread = unread(r.me);
        return m("isHave", unread > 0 ? 1 : 0, "msg_number", unread, "version", c.version, "is_update", c.is_update,
                "and_url", base + "/uploads/" + c.apk, "url", base + "/help/",
                "academic_id", items(db.academic), "duties", items(db.duties));
    }

    static Object personal(Req r) {
        Db.User u = r.me;
        return m("user_name", u.user_name, "name", u.name, "head_portrait", u.head_portrait, "post", u.post,
                "sex", "1".equals(u.sex) ? "男" : "2".equals(u.sex) ? "女" : "", "birthday", u.birthday,
                "base_hospital", hospital(u), "department", u.department,
                "academic_title", title(Db.item(db.academic, u.academic_id)) + title(Db.item(db.duties, u.duties)),
                "job_number", u.job_number, "education", title(Db.item(db.education, u.education_id)), "phone", u.phone,
                "email", u.email, "isHave", unread(u) > 0 ? 1 : 0, "academic_id", u.academic_id, "duties", u.duties,
                "education_id", u.education_id);
    }

    static Object updateUserInfo(Req r) {
        Db.User u = r.me;
        u.sex = r.s("sex");
        u.birthday = r.s("birthday");
        u.academic_id = r.s("academic_id");
        u.duties = r.s("duties");
        u.department = r.s("department");
        u.job_number = r.s("job_number");
        u.education_id = r.s("education_id");
        u.email = r.s("email");
        return "修改成功";
    }

    static Object upload(Req r) throws IOException {
        if (r.file == null) throw new Fail("缺少参数：file");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
        String name = r.me.id + "_" + db.next() + ext;
        Files.write(uploadDir().resolve(name), r.file);
        if ("1".equals(r.s("type"))) {
            r.me.head_portrait = "/uploads/" + name;
            return "头像上传成功";
        }
        return m("file", "/uploads/" + name);
    }

    static Object bindPush(Req r) {
        db.pushes.removeIf(x -> x.user_id.equals(r.me.id));
        db.pushes.add(row(Db.Push.class, "user_id", r.me.id, "alias", r.s("alias"), "type", r.s("type"), "token", r.s("token")));
        return "绑定成功";
    }

    static Object feedback(Req r) {
        db.feedbacks.add(row(Db.Feedback.class, "user_id", r.me.id, "type", r.need("type"), "title", r.need("title"),
                "content", r.need("centent"), "time", now()));
        return "提交成功，感谢您的反馈";
    }

    // --- people

    static Object addTemporaryUser(Req r) {
        String phone = r.need("phone");
        for (Db.User u : db.users) {
            if (phone.equals(u.phone)) {
                if ("3".equals(u.type) || "4".equals(u.type)) return "该教师已在列表中";
                throw new Fail("该手机号不是教师账号");
            }
        }
        db.users.add(row(Db.User.class, "id", db.next(), "type", "4", "phone", phone, "name", phone, "post", "操作指导教师",
                "base_hospital_id", hosp(r)));
        return "添加成功";
    }

    /** The tutor's trainees. */
    static List<Db.User> trainees(Db.User tutor) {
        return where(db.users, x -> "2".equals(x.type) && tutor.id.equals(x.tutor_id));
    }

    /** user_type "1": tutors; otherwise operation teachers (tutors and type 4). type 0 marks teacher_id. */
    static Object tutorList(Req r) {
        String h = hosp(r), current = r.s("teacher_id");
        boolean tutors = "1".equals(r.s("user_type"));
        return map(where(db.users, u -> h.equals(u.base_hospital_id) && ("3".equals(u.type) || !tutors && "4".equals(u.type))),
                u -> m("id", u.id, "name", u.name, "type", u.id.equals(current) ? 0 : 1));
    }

    // --- rotations (kslz)

    static int rotationsDone(Db.User u, String cate) {
        return where(db.rotations, x -> x.user_id.equals(u.id) && "已完成".equals(x.status)
                && (cate == null || cate.equals(x.cate_id))).size();
    }

    static boolean scored(Db.Rotation ro, String type) {
        return !where(db.scores, x -> x.rotation_id.equals(ro.id) && x.type.equals(type)).isEmpty();
    }

    static Object rotationCates(Req r) {
        List<Object> out = map(db.rotation_cates,
                c -> m("id", c.id, "title", c.title, "complete", rotationsDone(r.me, c.id), "total", c.required, "type", c.type));
        int open = where(db.rotations, x -> x.user_id.equals(r.me.id) && "未申请".equals(x.status)).size();
        out.add(m("id", "-1", "title", "未申请", "complete", 0, "total", open, "type", ""));
        return out;
    }

    static Object rotationList(Req r) {
        boolean trainee = "0".equals(r.s("user_type"));
        String cate = r.s("cate_id");
        List<Db.Rotation> mine = where(db.rotations, x -> (trainee ? x.user_id : x.teacher_id).equals(r.me.id));
        mine.sort(Comparator.comparing((Db.Rotation x) -> x.month).reversed());
        List<Object> list = new ArrayList<>();
        for (Db.Rotation ro : mine) {
            if (!inMonth(ro.month, r.s("time"))) continue;
            if (trainee ? !(cate.isEmpty() || cate.equals("0") || cate.equals(ro.cate_id)
                    || cate.equals("-1") && "未申请".equals(ro.status)) : !byStatus(r.s("type"), ro.status, ROTATION_BY_ID)) {
                continue;
            }
            Db.Item c = Db.item(db.rotation_cates, ro.cate_id);
            list.add(m("id", ro.id, "round_robin_id", ro.id, "cate_type", c == null ? "" : c.type, "time", ro.month,
                    "type", ro.status, "name", name(db.user(trainee ? ro.teacher_id : ro.user_id)),
                    "cateName", "未申请".equals(ro.status) && c == null ? "未申请" : title(c), "roundRobinType", trainee ? "专培师资" : "专培医师",
                    "data_type", title(Db.item(db.data_types, ro.data_type))));
        }
        int done = where(mine, x -> "已完成".equals(x.status)).size();
        return m("complete", done, "total", String.valueOf(trainee ? required(db.rotation_cates) : mine.size()),
                "list", page(r, list));
    }

    static Object rotationInfo(Req r, boolean trainee) {
        Db.Rotation ro = rotation(r.need("round_robin_id"));
        String err = !"待评价".equals(ro.status) ? "轮转结束后才能评价" : scored(ro, trainee ? "0" : "1") ? "您已评价" : "";
        return m("check_time", err.isEmpty() ? 1 : 0, "err_content", err, "cate", title(Db.item(db.rotation_cates, ro.cate_id)),
                "time", ro.month, "cate_id", ro.cate_id, "teacher_id", ro.teacher_id,
                "user_name", name(db.user(trainee ? ro.teacher_id : ro.user_id)),
                "data_type", title(Db.item(db.data_types, ro.data_type)), "title", ro.title, "teacher", ro.teacher);
    }

    /** The trainee's row to fill, earliest first: this month's 未申请 row or a 待开始 row of that department; else a new one. */
    static Db.Rotation slot(Db.User u, String cate) {
        String now = month();
        List<Db.Rotation> free = where(db.rotations, x -> x.user_id.equals(u.id) && ("未申请".equals(x.status) && x.month.equals(now)
                || "待开始".equals(x.status) && cate.equals(x.cate_id) && x.month.compareTo(now) >= 0));
        free.sort(Comparator.comparing((Db.Rotation x) -> x.month));
        if (!free.isEmpty()) return free.get(0);
        if (busy(u, now)) throw new Fail("本月已申请轮转");
        Db.Rotation ro = row(Db.Rotation.class, "id", db.next(), "user_id", u.id, "month", now, "status", "未申请");
        db.rotations.add(ro);
        return ro;
    }

    static boolean busy(Db.User u, String month) {
        return !where(db.rotations, x -> x.user_id.equals(u.id) && x.month.equals(month)
                && Arrays.asList("待确认", "进行中", "待评价", "已完成").contains(x.status)).isEmpty();
    }

    static Object applyRotation(Req r) {
        String teacherId = r.need("teacher_id"), cate = r.need("cate_id");
        Db.Item c = Db.item(db.rotation_cates, cate);
        if (c == null) throw new Fail("轮转科室不存在");
        Db.User t = db.user(teacherId);
        if (t == null || !"3".equals(t.type)) throw new Fail("带教师资不存在");
        Db.Rotation ro = r.s("id").isEmpty() ? slot(r.me, cate) : rotation(r.s("id"));
        if (!ro.user_id.equals(r.me.id)) throw new Fail("无权修改该轮转");
        if (!Arrays.asList("未申请", "待开始", "已驳回").contains(ro.status)) throw new Fail("该轮转已申请");
        ro.cate_id = cate;
        ro.teacher_id = teacherId;
        ro.data_type = ro.title = ro.teacher = "";
        ro.status = "待确认";
        notify(teacherId, "新的轮转申请", r.me.name + "申请" + ro.month + "在" + c.title + "轮转，请确认。");
        return "申请已提交";
    }

    static Object createData(Req r) {
        String cate = r.need("cate_id");
        Db.Item c = Db.item(db.rotation_cates, cate), type = Db.item(db.data_types, r.need("data_type"));
        if (c == null || !"1".equals(c.type)) throw new Fail("该科室不按轮转类型记录");
        if (type == null) throw new Fail("轮转类型不存在");
        if ("1".equals(type.type)) {
            r.need("title");
            r.need("teacher");
        }
        Db.Rotation ro = slot(r.me, cate);
        ro.cate_id = cate;
        ro.teacher_id = "";
        ro.data_type = type.id;
        ro.title = r.s("title");
        ro.teacher = r.s("teacher");
        ro.status = "进行中";
        return "提交成功";
    }

    static Object confirmRotation(Req r) {
        Db.Rotation ro = rotation(r.need("round_robin_id"));
        boolean ok = "1".equals(r.need("type"));
        if (!r.me.id.equals(ro.teacher_id)) throw new Fail("您不是该轮转的带教师资");
        if (!"待确认".equals(ro.status)) throw new Fail("该轮转不是待确认状态");
        ro.status = ok ? "进行中" : "已驳回";
        notify(ro.user_id, ok ? "轮转申请已确认" : "轮转申请已驳回", r.me.name + (ok ? "确认了" : "驳回了") + "您" + ro.month + "的轮转申请。");
        return ok ? "已确认" : "已驳回";
    }

    static Object score(Req r) {
        Db.Rotation ro = rotation(r.need("round_robin_id"));
        String type = r.need("type");
        if (!"待评价".equals(ro.status)) throw new Fail("当前不在评价时间");
        if (!r.me.id.equals("0".equals(type) ? ro.user_id : ro.teacher_id)) throw new Fail("无权评价该轮转");
        if (scored(ro, type)) throw new Fail("您已评价");
        db.scores.add(row(Db.Score.class, "rotation_id", ro.id, "type", type, "user_id", r.me.id, "content", r.need("content"),
                "opinion", r.s("opinion"), "reason", r.s("reason"), "time", now()));
        if (scored(ro, "0") && scored(ro, "1")) ro.status = "已完成";
        return "评价成功";
    }

    /** is_add: nothing applied for this month yet; state 0: the row may be acted on now. */
    static Object checkTime(Req r) {
        String month = r.s("time").isEmpty() ? month() : ym(r.s("time")), id = r.s("id");
        boolean busy = busy(r.me, month);
        int state = 0;
        if (!id.isEmpty() && !id.equals("0")) {
            Db.Rotation ro = rotation(id);
            boolean open = "0".equals(r.s("type")) ? ro.month.equals(month) && !busy : ro.month.compareTo(month) >= 0;
            state = open ? 0 : 1;
        }
        return m("is_add", busy ? 0 : 1, "state", state);
    }

    // --- clinical operations (lccz)

    static int operationsDone(Db.User u, String cate) {
        return where(db.operations, x -> x.user_id.equals(u.id) && "已完成".equals(x.status)
                && (cate == null || cate.equals(x.cate_id))).size();
    }

    static Object operationCates(Req r) {
        return map(db.operation_cates, c -> m("id", c.id, "title", c.title, "complete", operationsDone(r.me, c.id), "total", c.required,
                "type", c.type));
    }

    static Object operationList(Req r) {
        boolean trainee = "0".equals(r.s("user_type"));
        String filter = trainee ? r.s("cate_id") : r.s("type");
        List<Db.Operation> mine = where(db.operations, x -> (trainee ? x.user_id : x.teacher_id).equals(r.me.id));
        mine.sort(Comparator.comparing((Db.Operation x) -> x.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Db.Operation o : mine) {
            if (!inMonth(o.time, r.s("time"))) continue;
            if (trainee ? !(filter.isEmpty() || filter.equals("0") || filter.equals(o.cate_id))
                    : !byStatus(filter, o.status, OPERATION_BY_ID)) {
                continue;
            }
            list.add(m("clinical_operation_id", o.id, "cate_id", o.cate_id, "type", o.status, "time", o.time,
                    "catename", title(Db.item(db.operation_cates, o.cate_id)),
                    "teacher_name", name(db.user(trainee ? o.teacher_id : o.user_id)), "teacher_type", trainee ? "指导教师" : "操作医师"));
        }
        int done = where(mine, x -> "已完成".equals(x.status)).size();
        return m("complete", done, "total", String.valueOf(trainee ? required(db.operation_cates) : mine.size()),
                "list", page(r, list));
    }

    static Object saveOperation(Req r) {
        String cate = r.need("cate_id"), time = r.need("time"), patient = r.need("name"),
                number = r.need("admission_number"), content = r.need("content"), teacherId = r.need("teacher_id");
        Db.Item c = Db.item(db.operation_cates, cate);
        if (c == null) throw new Fail("操作类型不存在");
        Db.User t = db.user(teacherId);
        if (t == null || !("3".equals(t.type) || "4".equals(t.type))) throw new Fail("指导教师不存在");
        Db.Operation o;
        if (r.s("id").isEmpty()) {
            o = row(Db.Operation.class, "id", db.next(), "user_id", r.me.id);
            db.operations.add(o);
        } else {
            o = operation(r.s("id"));
            if (!o.user_id.equals(r.me.id)) throw new Fail("无权修改该记录");
        }
        o.cate_id = cate;
        o.time = time;
        o.create_time = r.s("create_time").isEmpty() ? now() : r.s("create_time");
        o.name = patient;
        o.admission_number = number;
        o.content = content;
        o.director = "1".equals(r.s("director")) ? "1" : "0";
        o.teacher_id = teacherId;
        o.status = "待确认";
        o.quality = "";
        notify(teacherId, "新的临床操作待确认", r.me.name + "提交了" + c.title + "记录，请确认。");
        return "提交成功";
    }

    static Object operationInfo(Req r) {
        Db.Operation o = operation(r.need("clinical_operation_id"));
        return m("id", o.id, "clinical_operation_id", o.id, "time", o.time, "create_time", o.create_time, "name", o.name,
                "cate_name", title(Db.item(db.operation_cates, o.cate_id)), "admission_number", o.admission_number,
                "content", o.content, "director", "1".equals(o.director) ? "是" : "否",
                "teacher_name", name(db.user(o.teacher_id)), "teacher_id", o.teacher_id, "user_name", name(db.user(o.user_id)),
                "type", o.status, "quality", "1".equals(o.quality) ? "通过" : "2".equals(o.quality) ? "不通过" : "");
    }

    static Object prove(Req r) {
        Db.Operation o = operation(r.need("clinical_operation_id"));
        boolean proved = "2".equals(r.need("type"));
        if (!r.me.id.equals(o.teacher_id)) throw new Fail("您不是该记录的指导教师");
        if (!"待确认".equals(o.status)) throw new Fail("该记录已处理");
        o.status = proved ? "已完成" : "已驳回";
        o.quality = proved ? ("1".equals(r.s("quality")) ? "1" : "2") : "";
        notify(o.user_id, "临床操作" + o.status, r.me.name + (proved ? "已证明" : "驳回了") + "您" + o.time + "的临床操作记录。");
        return "提交成功";
    }

    static Object deleteOperation(Req r) {
        Db.Operation o = operation(r.need("clinical_operation_id"));
        if (!o.user_id.equals(r.me.id)) throw new Fail("无权删除该记录");
        db.operations.remove(o);
        return "删除成功";
    }

    // --- lectures (jxdk)

    static String lectureStatus(Db.Lecture l, Db.User u) {
        if (!where(db.signs, x -> x.lecture_id.equals(l.id) && x.user_id.equals(u.id)).isEmpty()) return "已签到";
        return LocalDate.now().isAfter(day(l.time)) ? "已过期" : "未签到";
    }

    static List<Db.Lecture> lectures(Req r) {
        String h = hosp(r);
        List<Db.Lecture> all = where(db.lectures, x -> h.equals(x.hospital_id));
        all.sort(Comparator.comparing((Db.Lecture x) -> x.time).reversed());
        return all;
    }

    static Map<String, Object> lectureRow(Db.Lecture l, String status) {
        return m("id", l.id, "type", status, "title", l.title, "address", l.address, "time", l.time, "teacher_name", l.teacher_name);
    }

    static Object lectureList(Req r) {
        List<Db.Lecture> all = lectures(r);
        String titleId = r.s("title_id");
        List<Object> list = new ArrayList<>();
        for (Db.Lecture l : all) {
            String status = lectureStatus(l, r.me);
            if (inMonth(l.time, r.s("time")) && (titleId.isEmpty() || titleId.equals("0") || titleId.equals(l.title_id))
                    && byStatus(r.s("type"), status, "未签到", "已签到", "已过期")) {
                list.add(lectureRow(l, status));
            }
        }
        int done = where(all, l -> "已签到".equals(lectureStatus(l, r.me))).size();
        return m("complete", done, "total", String.valueOf(all.size()), "list", page(r, list));
    }

    /** Tutor view: data_type "0" the lectures the caller gives, "1" all; 已完成 once held. */
    static Object tutorLectureList(Req r) {
        boolean mine = "0".equals(r.s("data_type"));
        List<Object> list = new ArrayList<>();
        for (Db.Lecture l : lectures(r)) {
            String status = LocalDateTime.parse(l.time, MINUTE).isBefore(LocalDateTime.now()) ? "已完成" : "未完成";
            if ((!mine || r.me.id.equals(l.teacher_id)) && inMonth(l.time, r.s("time"))
                    && byStatus(r.s("type"), status, "未完成", "已完成")) {
                list.add(lectureRow(l, status));
            }
        }
        return page(r, list);
    }

    static Object lectureInfo(Req r) {
        Db.Lecture l = lecture(r.need("id"));
        List<Db.Sign> signed = where(db.signs, x -> x.lecture_id.equals(l.id) && x.user_id.equals(r.me.id));
        return m("type", LocalDate.now().isBefore(day(l.time)) ? 0 : 1, "time", l.time, "address", l.address,
                "teacher_name", l.teacher_name, "title", l.title, "desc", l.desc,
                "img", signed.isEmpty() ? "" : signed.get(0).img.split(",")[0]);
    }

    static Object sign(Req r) {
        Db.Lecture l = lecture(r.need("teaching_major_id"));
        String img = r.need("img");
        if ("已签到".equals(lectureStatus(l, r.me))) throw new Fail("您已签到");
        if (LocalDate.now().isBefore(day(l.time))) throw new Fail("未到签到时间");
        if (LocalDate.now().isAfter(day(l.time))) throw new Fail("签到已过期");
        db.signs.add(row(Db.Sign.class, "lecture_id", l.id, "user_id", r.me.id, "img", img, "time", now()));
        return "签到成功";
    }

    // --- teaching rounds (jxcf) and academic discussions (xstl)

    static String roundStatus(Db.Round ro, Db.User u) {
        List<Db.RoundJoin> joined = where(db.round_joins, x -> x.round_id.equals(ro.id) && x.user_id.equals(u.id));
        if (!joined.isEmpty() && "1".equals(joined.get(0).status)) return "已签到";
        if (LocalDate.now().isAfter(day(ro.time))) return "已过期";
        return joined.isEmpty() ? "未参加" : "未签到";
    }

    static Object roundList(Req r) {
        String h = hosp(r);
        List<Db.Round> all = where(db.rounds, x -> h.equals(x.hospital_id));
        all.sort(Comparator.comparing((Db.Round x) -> x.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Db.Round ro : all) {
            String status = roundStatus(ro, r.me);
            if (inMonth(ro.time, r.s("time")) && byStatus(r.s("type"), status.replace("未参加", "未签到"), "未签到", "已签到", "已过期")) {
                list.add(m("teaching_rounds_id", ro.id, "type", status, "time", ro.time, "title", ro.title, "teach_name", ro.teach_name));
            }
        }
        return page(r, list);
    }

    static Object roundInfo(Req r) {
        Db.Round ro = round(r.need("teaching_rounds_id"));
        return m("id", ro.id, "title", ro.title, "time", ro.time, "teach_name", ro.teach_name, "type", roundStatus(ro, r.me));
    }

    static Object joinRound(Req r) {
        Db.Round ro = round(r.need("id"));
        String status = roundStatus(ro, r.me);
        if ("已签到".equals(status)) throw new Fail("您已签到");
        if ("已过期".equals(status)) throw new Fail("该教学查房已过期");
        db.round_joins.removeIf(x -> x.round_id.equals(ro.id) && x.user_id.equals(r.me.id));
        db.round_joins.add(row(Db.RoundJoin.class, "round_id", ro.id, "user_id", r.me.id, "status", "1"));
        return "签到成功";
    }

    static Object addDiscussion(Req r) {
        String time = r.need("time"), teacher = r.need("teacher_name"), title = r.need("title");
        long seconds;
        try {
            seconds = Long.parseLong(time);
        } catch (NumberFormatException e) {
            throw new Fail("时间格式错误");
        }
        db.discussions.add(row(Db.Discussion.class, "id", db.next(), "user_id", r.me.id, "title", title, "teacher_name", teacher,
                "time", Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(MINUTE)));
        return "发布成功";
    }

    static Object discussionList(Req r) {
        List<Db.Discussion> mine = where(db.discussions, x -> x.user_id.equals(r.me.id) && inMonth(x.time, r.s("time")));
        mine.sort(Comparator.comparing((Db.Discussion x) -> x.time).reversed());
        return page(r, map(mine, d -> m("title", d.title, "name", d.teacher_name, "time", d.time)));
    }

    // --- training progress (pxjd)

    static Map<String, Object> course(String id, String name, int complete, int total, List<Object> list) {
        return m("id", id, "name", name, "complete", String.valueOf(complete), "total", String.valueOf(total), "list", list);
    }

    /** The six progress entries of a trainee, from the stored records. */
    static List<Object> courses(Db.User t) {
        List<Object> kslz = map(db.rotation_cates, c -> m("title", c.title, "complete", "" + rotationsDone(t, c.id), "total", "" + c.required));
        List<Object> lccz = map(db.operation_cates, c -> m("title", c.title, "complete", "" + operationsDone(t, c.id), "total", "" + c.required));
        List<Db.Lecture> lectures = where(db.lectures, x -> x.hospital_id.equals(t.base_hospital_id));
        int signed = where(lectures, l -> "已签到".equals(lectureStatus(l, t))).size();
        int rounds = where(db.round_joins, x -> x.user_id.equals(t.id) && "1".equals(x.status)).size();
        int talks = where(db.discussions, x -> x.user_id.equals(t.id)).size();
        int cases = where(db.cases, x -> x.user_id.equals(t.id)).size();
        return Arrays.asList(
                course("1", "科室轮转完成进度", rotationsDone(t, null), required(db.rotation_cates), kslz),
                course("2", "临床操作完成进度", operationsDone(t, null), required(db.operation_cates), lccz),
                course("3", "教学大课完成进度", signed, lectures.size(), new ArrayList<>()),
                course("4", "教学查房完成数", rounds, rounds, new ArrayList<>()),
                course("5", "学术讨论完成数", talks, talks, new ArrayList<>()),
                course("6", "病例信息完成进度", cases, db.config.case_total, new ArrayList<>()));
    }

    static Object courseList(Req r) {
        String uid = r.s("uid"), grade = r.s("grade");
        List<Object> list = new ArrayList<>();
        for (Db.User t : trainees(r.me)) {
            if ((uid.isEmpty() || uid.equals(t.id)) && (grade.isEmpty() || grade.equals(t.grade))) {
                list.add(m("id", t.id, "name", t.name, "grade", t.grade, "course", courses(t)));
            }
        }
        return page(r, list);
    }

    static Object courseInfo(Req r) {
        Db.User t = db.user(r.need("uid"));
        if (t == null) throw new Fail("专培医师不存在");
        return m("name", t.name, "grade", t.grade, "course", courses(t));
    }

    // --- messages

    static Db.Message message(Req r, String id) {
        return find(db.messages, x -> x.id.equals(id) && x.user_id.equals(r.me.id) && !x.deleted, "通知不存在");
    }

    static Object messageList(Req r) {
        String type = r.s("type");
        List<Db.Message> mine = where(db.messages, x -> x.user_id.equals(r.me.id) && !x.deleted && (type.isEmpty() || type.equals(x.type)));
        mine.sort(Comparator.comparing((Db.Message x) -> x.create).thenComparing(x -> num(x.id, 0)).reversed());
        List<Object> rows = page(r, map(mine, x -> m("id", x.id, "type", x.type, "m_rwtypev", x.read, "m_title", x.title,
                "m_centent", x.content, "m_create", x.create)));
        // An empty page is refused with the message the notice lists take for "no more rows".
        if (rows.isEmpty()) throw new Fail("未查询到数据");
        return rows;
    }

    static Object messageInfo(Req r) {
        Db.Message x = message(r, r.need("messageId"));
        x.read = "2";
        return m("id", x.id, "m_uid", x.user_id, "m_title", x.title, "m_centent", x.content, "m_download", x.download,
                "m_note", x.note, "m_size", x.size, "m_type", x.type, "m_rwtypev", x.read, "m_createuid", x.created_by,
                "m_fetchtype", "", "m_create", x.create, "m_update", x.create, "m_status", "1");
    }

    static Object deleteMessages(Req r) {
        for (String id : r.need("ids").split(",")) message(r, id.trim()).deleted = true;
        return "删除成功";
    }

    // --- cases

    static String caseInfo(String typeId) {
        return title(Db.item(db.case_types, typeId));
    }

    static Object caseList(Req r) {
        String type = r.s("case_id");
        List<Db.CaseRecord> mine = where(db.cases, x -> x.user_id.equals(r.me.id) && inMonth(x.create_time, r.s("time"))
                && (type.isEmpty() || type.equals("0") || type.equals(x.type1) || type.equals(x.type2) || type.equals(x.type3)));
        mine.sort(Comparator.comparing((Db.CaseRecord x) -> x.create_time).reversed());
        return page(r, map(mine, c -> m("id", c.id, "create_time", c.create_time, "patient", c.patient,
                "case_number", c.case_number, "case_type_1st", c.type1, "case_type_sec", c.type2, "case_type_3rd", c.type3,
                "first_info", caseInfo(c.type1), "second_info", caseInfo(c.type2), "third_info", caseInfo(c.type3),
                "is_change", c.is_change)));
    }

    static Db.CaseRecord ownCase(Req r, String id) {
        Db.CaseRecord c = find(db.cases, x -> x.id.equals(id) && x.user_id.equals(r.me.id), "病例不存在");
        if (!"1".equals(c.is_change)) throw new Fail("该病例已不能修改");
        return c;
    }

    static Object saveCase(Req r) {
        String patient = r.need("patient"), number = r.need("case_number"), id = r.s("id");
        String[] t = {r.s("case_type_1st"), r.s("case_type_sec"), r.s("case_type_3rd")};
        for (int i = 0; i < 3; i++) if (t[i].isEmpty()) t[i] = "0";
        if (t[0].equals("0") && t[1].equals("0") && t[2].equals("0")) throw new Fail("请至少选择一个病种类型");
        Db.CaseRecord c;
        if (id.isEmpty() || id.equals("0")) {
            c = row(Db.CaseRecord.class, "id", db.next(), "user_id", r.me.id,
                    "create_time", r.s("create_time").isEmpty() ? now() : r.s("create_time"));
            db.cases.add(c);
        } else {
            c = ownCase(r, id);
        }
        c.patient = patient;
        c.case_number = number;
        c.type1 = t[0];
        c.type2 = t[1];
        c.type3 = t[2];
        return "保存成功";
    }

    static Object deleteCase(Req r) {
        db.cases.remove(ownCase(r, r.need("id")));
        return "删除成功";
    }
}
