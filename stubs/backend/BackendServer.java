package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls, in the JSON envelope it reads
 * ({success, status_code, message, data, meta}). Its content comes from a seed file (users,
 * modules, banners, broadcasts, notifications, ...) and changes with what the app sends: sessions,
 * actions (reads, likes, wishes), answers, reminders, the chosen language and profile pictures.
 * The app reaches it through the system property backend.url (see unnamed.HttpHelper).
 */
public class BackendServer {

    public static final int PAGE_SIZE = 20;

    public final JsonObject seed;
    public final File filesFolder;
    public final Map<String, JsonObject> sessions = new HashMap<>();
    public final List<JsonObject> actions = new ArrayList<>();
    public final List<JsonObject> answers = new ArrayList<>();
    public final List<JsonObject> reminders = new ArrayList<>();
    public final Set<String> readNotifications = new HashSet<>();
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Each request as "METHOD path body", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public HttpServer server;

    public BackendServer(File seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        filesFolder = new File(seedFile.getParentFile(), "files");
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        synchronized (this) {
            answer(exchange, raw);
        }
    }

    public void answer(HttpExchange exchange, byte[] raw) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(raw, StandardCharsets.UTF_8);
        requests.add(method + " " + path + " " + body);
        String[] parts = path.substring(1).split("/");
        int status = 200;
        JsonObject answer;
        if (path.startsWith("/files/")) {
            sendFile(exchange, parts[parts.length - 1]);
            return;
        }
        try {
            JsonObject user = null;
            if (!path.equals("/api/login")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                user = auth == null ? null : sessions.get(auth.replace("Bearer ", ""));
                if (user == null) {
                    send(exchange, 401, fail("Your session has expired. Please sign in again."));
                    return;
                }
            }
            answer = route(method, path, parts, body, raw, exchange.getRequestHeaders().getFirst("Content-Type"), user);
            if (answer == null) {
                status = 404;
                answer = fail("Not found");
            }
        } catch (Exception e) {
            status = 500;
            answer = fail("Server error: " + e);
        }
        send(exchange, status, answer);
    }

    public JsonObject route(String method, String path, String[] parts, String body, byte[] raw, String contentType,
                            JsonObject user) throws Exception {
        JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String userId = user == null ? "" : text(user, "EmployeeID");
        if (path.equals("/api/login")) return login(in);
        if (path.startsWith("/api/modules/")) {
            if (!parts[2].equals(userId)) return fail("These modules belong to another user");
            JsonObject meta = seed.getAsJsonObject("modulesMeta").deepCopy();
            meta.addProperty("SelectedLanguageID", text(user, "SelectedLanguageID"));
            return ok("", seed.get("modules"), meta);
        }
        if (path.equals("/api/banners")) return ok("", seed.get("banners"), null);
        if (path.equals("/api/get-language-strings")) {
            JsonElement strings = seed.getAsJsonObject("languageStrings").get(text(in, "SelectedLanguageID"));
            return strings == null ? fail("No strings for this language") : ok("Strings of the selected language", strings, null);
        }
        if (path.equals("/api/save/selected/language")) {
            user.addProperty("SelectedLanguageID", text(in, "SelectedLanguageID"));
            return ok("Language saved", new JsonObject(), null);
        }
        if (path.equals("/api/employee/profile")) {
            user.add("Device", in);
            return ok("", publicDetail(user), loginMeta(user));
        }
        if (path.startsWith("/api/employee/contact-detail/")) {
            return user.has("ContactDetail") ? ok("", user.get("ContactDetail"), null) : fail("No contact detail found");
        }
        if (path.equals("/api/employee/profile-picture")) return savePicture(user, raw, contentType);
        if (path.equals("/api/employee/logout")) {
            sessions.values().removeIf(session -> session == user);
            return ok("Signed out", new JsonObject(), null);
        }
        if (path.startsWith("/api/notifications/") && method.equals("GET")) return notifications(userId);
        if (path.equals("/api/notifications/read")) {
            for (JsonElement id : in.getAsJsonArray("EntryID")) readNotifications.add(userId + "/" + id.getAsString());
            return ok("Marked as read", new JsonObject(), null);
        }
        if (path.equals("/api/broadcast/action") || path.equals("/api/file/action")) {
            in.addProperty("EmployeeID", userId);
            actions.add(in);
            return ok("Action saved", new JsonObject(), null);
        }
        if (path.startsWith("/api/broadcast/details/")) {
            JsonObject counts = new JsonObject();
            counts.addProperty("ViewCount", String.valueOf(total(parts[3], action("Read"))));
            counts.addProperty("LikeCount", String.valueOf(total(parts[3], action("Like"))));
            return ok("", counts, null);
        }
        if (path.startsWith("/api/broadcast/posts/")) return posts(parts, userId);
        if (path.startsWith("/api/broadcast/") && parts.length >= 4) {
            JsonObject broadcast = findBroadcast(parts[3]);
            if (broadcast == null) return fail("This content is no longer available");
            JsonArray data = new JsonArray();
            data.add(decorate(broadcast, userId));
            return ok("", data, null);
        }
        if (path.equals("/api/statistics/bulk/fetch")) return statistics(in);
        if (path.startsWith("/api/celebrations/")) return celebrations(parts[2], userId);
        if (path.startsWith("/api/dashboard/")) {
            JsonElement dashboard = seed.getAsJsonObject("dashboards").get(userId);
            return dashboard == null ? fail("No dashboard for you yet") : ok("", dashboard, null);
        }
        if (path.equals("/api/discussion-forum/search")) return forumSearch(in, userId);
        if (path.equals("/api/manager-dashboard")) return managerDashboard(in, userId);
        if (path.equals("/api/manager-dashboard/details")) return managerDetails(in, userId);
        if (path.equals("/api/manager-dashboard/send-reminder")) {
            in.addProperty("EmployeeID", userId);
            reminders.add(in);
            return ok("Reminder sent", new JsonObject(), null);
        }
        if (path.equals("/api/question/answers")) return submitAnswers(in, userId);
        if (path.equals("/api/question/answers/bulk")) {
            for (JsonElement item : JsonParser.parseString(body).getAsJsonArray()) {
                submitAnswers(item.getAsJsonObject(), userId);
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("Message", "Your answers are submitted");
            return ok("Answers saved", saved, null);
        }
        return null;
    }

    // ----- sign-in and profile -----

    public JsonObject login(JsonObject in) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "EmployeeEmailAddress").equalsIgnoreCase(text(in, "EmployeeEmailAddress"))
                    && text(user, "Password").equals(text(in, "EmployeePassword"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject data = publicDetail(user);
                data.addProperty("AuthorizationToken", token);
                data.addProperty("AccessToken", UUID.randomUUID().toString());
                return ok("Welcome", data, loginMeta(user));
            }
        }
        return fail("The email address or password is wrong");
    }

    public JsonObject publicDetail(JsonObject user) {
        JsonObject detail = user.deepCopy();
        detail.remove("Password");
        detail.remove("ContactDetail");
        detail.remove("Device");
        return detail;
    }

    /**
     * Sign-in's and the profile's meta: the action ids, and the profile configuration with each
     * display field's value taken from the user.
     */
    public JsonObject loginMeta(JsonObject user) {
        JsonObject meta = new JsonObject();
        meta.add("Actions", seed.get("actions"));
        JsonObject configuration = seed.getAsJsonObject("profileConfiguration").deepCopy();
        for (JsonElement field : configuration.getAsJsonArray("DisplayFields")) {
            field.getAsJsonObject().addProperty("Value", text(user, text(field.getAsJsonObject(), "Key")));
        }
        meta.add("AppProfileConfiguration", configuration);
        return meta;
    }

    public JsonObject savePicture(JsonObject user, byte[] raw, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
        String form = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : form.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"File\"")) {
                String content = part.substring(headerEnd + 4, part.length() - 2);
                pictures.put(text(user, "EmployeeID"), content.getBytes(StandardCharsets.ISO_8859_1));
                user.addProperty("EmployeeProfilePictureURL", "https://app.example/files/profile/" + text(user, "EmployeeID") + ".jpg");
                return ok("Profile picture updated", publicDetail(user), null);
            }
        }
        return fail("No picture received");
    }

    // ----- content -----

    public JsonObject notifications(String userId) {
        JsonArray data = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("notifications")) {
            JsonObject notification = element.getAsJsonObject().deepCopy();
            if (!text(notification, "EmployeeID").equals(userId)) continue;
            notification.addProperty("IsRead", readNotifications.contains(userId + "/" + text(notification, "EntryID")) ? "true" : "false");
            data.add(notification);
        }
        return ok("", data, null);
    }

    public JsonObject findBroadcast(String broadcastId) {
        for (JsonElement element : seed.getAsJsonArray("broadcasts")) {
            if (text(element.getAsJsonObject(), "BroadcastID").equals(broadcastId)) return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * A broadcast as this user sees it: counts and flags from the actions received, and for a
     * question bank the attempts and the last score from the answers received.
     */
    public JsonObject decorate(JsonObject broadcast, String userId) {
        JsonObject copy = broadcast.deepCopy();
        String id = text(broadcast, "BroadcastID");
        copy.addProperty("ViewCount", String.valueOf(total(id, action("Read"))));
        copy.addProperty("LikeCount", String.valueOf(total(id, action("Like"))));
        copy.addProperty("IsRead", latest(id, action("Read"), userId).equals("1") ? "true" : "false");
        copy.addProperty("IsLiked", latest(id, action("Like"), userId).equals("1") ? "true" : "false");
        copy.addProperty("PointsScored", "0");
        copy.addProperty("PointsScoredInPercent", "0");
        if (copy.has("Courses")) {
            for (JsonElement course : copy.getAsJsonArray("Courses")) {
                int courseAttempts = 0;
                for (JsonObject answer : answers) {
                    if (text(answer, "EmployeeID").equals(userId) && text(answer, "BroadcastID").equals(text(course.getAsJsonObject(), "BroadcastID"))) courseAttempts++;
                }
                course.getAsJsonObject().addProperty("AttemptCount", String.valueOf(courseAttempts));
            }
        }
        int attempts = 0;
        for (JsonObject answer : answers) {
            if (text(answer, "EmployeeID").equals(userId) && text(answer, "ParentID").equals(id)) {
                attempts++;
                copy.addProperty("PointsScored", text(answer, "Score"));
                copy.addProperty("PointsScoredInPercent", text(answer, "Percent"));
            }
        }
        copy.addProperty("AttemptCount", String.valueOf(attempts));
        return copy;
    }

    public JsonObject posts(String[] parts, String userId) {
        String moduleId = parts[3];
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("broadcasts")) {
            JsonObject broadcast = element.getAsJsonObject();
            if (!text(broadcast, "ModuleID").equals(moduleId)) continue;
            long time = Long.parseLong(text(broadcast, "UnixTimestamp"));
            if (parts.length >= 7) {
                long anchor = Long.parseLong(parts[5]);
                if (parts[6].equals("newer") ? time <= anchor : time >= anchor) continue;
            }
            list.add(decorate(broadcast, userId));
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(text(b, "UnixTimestamp")), Long.parseLong(text(a, "UnixTimestamp"))));
        JsonArray data = new JsonArray();
        for (int i = 0; i < list.size() && i < PAGE_SIZE; i++) data.add(list.get(i));
        return ok("", data, null);
    }

    public JsonObject statistics(JsonObject in) {
        JsonArray data = new JsonArray();
        for (JsonElement broadcastId : in.getAsJsonArray("BroadcastID")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("BroadcastID", broadcastId.getAsString());
            JsonArray totals = new JsonArray();
            for (JsonElement actionId : in.getAsJsonArray("ActionID")) {
                JsonObject total = new JsonObject();
                total.addProperty("ActionID", actionId.getAsString());
                total.addProperty("Total", String.valueOf(total(broadcastId.getAsString(), actionId.getAsString())));
                totals.add(total);
            }
            entry.add("Actions", totals);
            data.add(entry);
        }
        return ok("", data, null);
    }

    public JsonObject celebrations(String kind, String userId) {
        JsonObject celebrations = seed.getAsJsonObject("celebrations");
        JsonArray data = new JsonArray();
        for (JsonElement element : celebrations.getAsJsonArray(kind)) {
            JsonObject person = element.getAsJsonObject().deepCopy();
            String id = text(person, "EmployeeID");
            person.addProperty("IsWished", !latest(id, action("Wish"), userId).isEmpty());
            person.addProperty("IsMessaged", !latest(id, action("Message"), userId).isEmpty());
            data.add(person);
        }
        JsonObject answer = ok("", data, celebrations.getAsJsonObject("meta"));
        if (data.size() == 0) answer.addProperty("Message", "No " + kind + " today");
        return answer;
    }

    public JsonObject forumSearch(JsonObject in, String userId) {
        String text = text(in, "SearchText").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("forumPosts")) {
            JsonObject post = element.getAsJsonObject();
            if (text(post, "ModuleID").equals(text(in, "ModuleID"))
                    && (text(post, "Title") + " " + text(post, "Description")).toLowerCase().contains(text)) {
                found.add(decorate(post, userId));
            }
        }
        if (text(in, "SearchType").equalsIgnoreCase("trending")) {
            found.sort((a, b) -> Integer.parseInt(text(b, "LikeCount")) - Integer.parseInt(text(a, "LikeCount")));
        }
        int from = text(in, "FromID").matches("\\d+") ? Integer.parseInt(text(in, "FromID")) : 0;
        JsonArray data = new JsonArray();
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) data.add(found.get(i));
        return ok("", data, null);
    }

    // ----- manager dashboard -----

    public List<JsonObject> assignments(String employeeId, String monthYear) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("assignments")) {
            JsonObject assignment = element.getAsJsonObject();
            if (text(assignment, "EmployeeID").equals(employeeId)
                    && (monthYear.isEmpty() || text(assignment, "MonthYear").equalsIgnoreCase(monthYear))) {
                list.add(assignment);
            }
        }
        return list;
    }

    public List<JsonObject> team(String managerId) {
        List<JsonObject> team = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            if (text(element.getAsJsonObject(), "ManagerID").equals(managerId)) team.add(element.getAsJsonObject());
        }
        return team;
    }

    public JsonObject summary(String title, List<JsonObject> list) {
        int completed = 0, inProgress = 0, pending = 0;
        for (JsonObject assignment : list) {
            String status = text(assignment, "Status");
            if (status.equals("Completed")) completed++;
            else if (status.equals("In Progress")) inProgress++;
            else pending++;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("Title", title);
        summary.addProperty("NPS", list.isEmpty() ? "0" : String.valueOf(completed * 100 / list.size()));
        summary.addProperty("Completed", String.valueOf(completed));
        summary.addProperty("InProgress", String.valueOf(inProgress));
        summary.addProperty("Pending", String.valueOf(pending));
        return summary;
    }

    public JsonObject managerDashboard(JsonObject in, String userId) {
        String monthYear = text(in, "MonthYear");
        List<JsonObject> team = team(userId);
        List<JsonObject> teamAssignments = new ArrayList<>();
        JsonArray members = new JsonArray();
        for (JsonObject member : team) {
            teamAssignments.addAll(assignments(text(member, "EmployeeID"), monthYear));
            JsonObject entry = new JsonObject();
            entry.addProperty("EmployeeID", text(member, "EmployeeID"));
            entry.addProperty("EmployeeName", text(member, "EmployeeName"));
            members.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("IsTeamManager", String.valueOf(!team.isEmpty()));
        data.add("MyPrformanceDetails", summary("My courses", assignments(userId, monthYear)));
        data.add("TeamPrformanceDetails", summary("Team courses", teamAssignments));
        data.add("YearDropDownValues", seed.get("monthYears"));
        data.add("TeamMembers", members);
        return ok("", data, null);
    }

    public JsonObject managerDetails(JsonObject in, String userId) {
        String memberId = in.has("TeamMemberID") ? text(in, "TeamMemberID") : userId;
        List<JsonObject> list = assignments(memberId.isEmpty() ? userId : memberId, text(in, "MonthYear"));
        JsonObject data = summary("", list);
        JsonArray details = new JsonArray();
        for (JsonObject assignment : list) details.add(assignment);
        data.add("BroadcastDetails", details);
        return ok("", data, null);
    }

    // ----- question bank -----

    /**
     * Stores one attempt and scores it against the seed's correct answers.
     */
    public JsonObject submitAnswers(JsonObject in, String userId) {
        String courseId = text(in, "BroadcastID");
        JsonObject parent = null;
        JsonObject course = null;
        for (JsonElement element : seed.getAsJsonArray("broadcasts")) {
            JsonObject broadcast = element.getAsJsonObject();
            if (!broadcast.has("Courses")) continue;
            for (JsonElement candidate : broadcast.getAsJsonArray("Courses")) {
                if (text(candidate.getAsJsonObject(), "BroadcastID").equals(courseId)) {
                    parent = broadcast;
                    course = candidate.getAsJsonObject();
                }
            }
        }
        if (course == null) return fail("Unknown course");
        int score = 0, total = 0;
        for (JsonElement question : course.getAsJsonArray("Questions")) {
            JsonObject q = question.getAsJsonObject();
            int points = Integer.parseInt(text(q, "Points"));
            total += points;
            Set<String> correct = new HashSet<>(), given = new HashSet<>();
            if (q.get("Answers").isJsonArray()) {
                for (JsonElement option : q.getAsJsonArray("Answers")) {
                    if (text(option.getAsJsonObject(), "IsCorrect").equalsIgnoreCase("true")) correct.add(text(option.getAsJsonObject(), "AnswerID"));
                }
            }
            for (JsonElement submitted : in.getAsJsonArray("Questions")) {
                if (!text(submitted.getAsJsonObject(), "QuestionID").equals(text(q, "QuestionID"))) continue;
                for (JsonElement answer : submitted.getAsJsonObject().getAsJsonArray("Answers")) {
                    given.add(text(answer.getAsJsonObject(), "AnswerID"));
                }
            }
            if (!correct.isEmpty() && correct.equals(given)) score += points;
        }
        JsonObject attempt = in.deepCopy();
        attempt.addProperty("EmployeeID", userId);
        attempt.addProperty("ParentID", text(parent, "BroadcastID"));
        attempt.addProperty("Score", String.valueOf(score));
        attempt.addProperty("Percent", String.valueOf(total == 0 ? 0 : score * 100 / total));
        answers.add(attempt);
        JsonObject data = new JsonObject();
        data.addProperty("PointsScored", String.valueOf(score));
        data.addProperty("TotalPoints", String.valueOf(total));
        return ok("Answers saved", data, null);
    }

    // ----- actions -----

    public String action(String name) {
        return text(seed.getAsJsonObject("actions"), name);
    }

    /** The last value this user sent for the action on the broadcast, "" when none. */
    public String latest(String broadcastId, String actionId, String userId) {
        String value = "";
        for (JsonObject action : actions) {
            if (text(action, "BroadcastID").equals(broadcastId) && text(action, "ActionID").equals(actionId)
                    && text(action, "EmployeeID").equals(userId)) {
                value = text(action, "ActionValue");
            }
        }
        return value;
    }

    /** Users whose last value for the action on the broadcast is not "0". */
    public int total(String broadcastId, String actionId) {
        Set<String> users = new HashSet<>();
        for (JsonObject action : actions) {
            if (text(action, "BroadcastID").equals(broadcastId) && text(action, "ActionID").equals(actionId)) {
                if (text(action, "ActionValue").equals("0")) users.remove(text(action, "EmployeeID"));
                else users.add(text(action, "EmployeeID"));
            }
        }
        return users.size();
    }

    // ----- envelope -----

    public static JsonObject ok(String message, JsonElement data, JsonObject meta) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("status_code", 200);
        answer.addProperty("message", message);
        answer.add("data", data);
        if (meta != null) answer.add("meta", meta);
        return answer;
    }

    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("status_code", 400);
        answer.addProperty("message", message);
        return answer;
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    /**
     * A file of the seed's files folder, or a stored profile picture ("<EmployeeID>.jpg").
     */
    public void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(filesFolder, name);
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : pictures.get(name.replace(".jpg", ""));
        if (bytes == null) {
            send(exchange, 404, fail("Not found"));
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
