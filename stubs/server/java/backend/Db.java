// Stand-in for the PCCM backend (not part of the app): the in-memory state of StandInServer.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's whole state, loaded from seed.json. Public fields, so tests can arrange cases.
 * Seed dates are written relative to today: {M-1} is last month (yyyy-MM), {D+3} a day (yyyy-MM-dd).
 */
public class Db {

    /** Dictionary row: hospitals, titles, duties, education, departments, types, case types. */
    public static class Item {
        public String id, title, type = "";
        public int required;
    }

    public static class User {
        public String id, type, user_name, password, phone = "", name = "", post = "", base_hospital_id,
                sex = "0", birthday = "", department = "", academic_id = "", duties = "", job_number = "",
                education_id = "", email = "", head_portrait = "", grade = "", invitation_code = "",
                tutor_id = "", token = "";
    }

    /** A trainee's rotation month; status is one of the texts the app shows. */
    public static class Rotation {
        public String id, user_id, cate_id = "", month, teacher_id = "", data_type = "", title = "",
                teacher = "", status;
    }

    /** An evaluation of a rotation: type "0" by the trainee, "1" by the tutor. */
    public static class Score {
        public String rotation_id, type, user_id, content, opinion, reason, time;
    }

    public static class Operation {
        public String id, user_id, cate_id, time, create_time, name, admission_number, content,
                director = "0", teacher_id, status, quality = "";
    }

    public static class Lecture {
        public String id, hospital_id, title_id, title, time, address, teacher_id = "", teacher_name, desc;
    }

    public static class Sign {
        public String lecture_id, user_id, img, time;
    }

    public static class Round {
        public String id, hospital_id, title, time, teach_name;
    }

    /** A trainee's place in a teaching round: status "0" enrolled, "1" signed. */
    public static class RoundJoin {
        public String round_id, user_id, status;
    }

    public static class Discussion {
        public String id, user_id, time, title, teacher_name;
    }

    public static class CaseRecord {
        public String id, user_id, create_time, patient, case_number, type1 = "0", type2 = "0",
                type3 = "0", is_change = "1";
    }

    /** A notice; type "1" mail, "2" system; read "1" unread, "2" read. */
    public static class Message {
        public String id, user_id, type, title, content, download = "", note = "", size = "",
                created_by = "0", create, read = "1";
        public boolean deleted;
    }

    public static class Feedback {
        public String user_id, type, title, content, time;
    }

    public static class Sms {
        public String phone, use_type, code;
        public long expires;
        public boolean used;
    }

    public static class Push {
        public String user_id, alias, type, token;
    }

    public static class Config {
        public String version, apk;
        public int is_update, case_total;
        public Map<String, String> help;
    }

    public Config config;
    public List<Item> hospitals, academic, duties, education, rotation_cates, data_types, operation_cates,
            lecture_titles, case_types;
    public List<User> users;
    public List<Rotation> rotations;
    public List<Score> scores;
    public List<Operation> operations;
    public List<Lecture> lectures;
    public List<Sign> signs;
    public List<Round> rounds;
    public List<RoundJoin> round_joins;
    public List<Discussion> discussions;
    public List<CaseRecord> cases;
    public List<Message> messages;
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Sms> sms = new ArrayList<>();
    public List<Push> pushes = new ArrayList<>();
    /** Files put into the upload folder at reset (notice attachments): name to text. */
    public Map<String, String> files;
    /** Next id handed out for new rows. */
    public int seq = 100;

    /** Reads seed.json from the class path, with its relative dates filled in. */
    static Db load() {
        try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\\{([MD])([+-]\\d+)\\}").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                int n = Integer.parseInt(m.group(2).replace("+", ""));
                m.appendReplacement(sb, m.group(1).equals("M") ? YearMonth.now().plusMonths(n).toString()
                        : LocalDate.now().plusDays(n).toString());
            }
            m.appendTail(sb);
            return new Gson().fromJson(sb.toString(), Db.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** A new id. */
    public String next() {
        return String.valueOf(seq++);
    }

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** Looks up a row of a dictionary list by id. */
    public static Item item(List<Item> list, String id) {
        for (Item i : list) if (i.id.equals(id)) return i;
        return null;
    }
}
