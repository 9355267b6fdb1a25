/*
 * A stand-in for the app's backend, for running and testing the app on this machine.
 * Accounts: sign-up (normal and Facebook) with the role call, OTP confirmation (always 1234),
 * login, Facebook check, password reset (new password to an in-memory outbox), device tokens,
 * profile read and edit.
 */
package backend;

import static backend.Store.arr;
import static backend.Store.digits;
import static backend.Store.error;
import static backend.Store.obj;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.Backend.Req;
import backend.Store.User;

final class Accounts {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String[] EDITABLE = {"ContactDetails", "RelativeName", "RelativeMobile", "RelativeEmailId",
            "SchoolCollegeUniversity", "AcademicProfessionalQualification", "YearOfPassing"};
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    Accounts(Store s) {
        this.s = s;
    }

    /** LOGIN_URL: an array of one object; status 1 ok, 0 bad credentials, 2 OTP not confirmed. */
    Object login(Req r) throws JSONException {
        String name = r.s("username").trim(), password = r.s("password");
        User found = null;
        for (User u : s.users.values())
            if (u.password != null && u.password.equals(password) && matches(u, name)) {
                found = u;
                break;
            }
        if (found == null) return arr(s.account(null, 0, false));
        return arr(found.confirmed ? s.account(found, 1, true) : s.account(found, 2, false));
    }

    /** By email (any case), username, or mobile digits (CountryCode+MobileNo, or the bare MobileNo). */
    private static boolean matches(User u, String name) {
        if (name.isEmpty()) return false;
        if (name.equalsIgnoreCase(u.email) || name.equals(u.username)) return true;
        String d = digits(name);
        return name.matches("[+\\d\\s()-]+") && !d.isEmpty()
                && (d.equals(u.mobile()) || d.equals(digits(u.field("MobileNo"))));
    }

    /** FB_USER_CHK_URL: one object; 1 known and confirmed, 2 unconfirmed, 0 unknown. */
    Object facebookCheck(Req r) throws JSONException {
        User u = s.userByEmail(r.s("email"));
        if (u == null) return s.account(null, 0, false);
        return u.confirmed ? s.account(u, 1, true) : s.account(u, 2, false);
    }

    /** REGISTER_URL / FB_REGISTER_URL create call: [{"id","username"}] or an error object. */
    Object createUser(Req r, boolean facebook) {
        Map<String, String> cf = customFields(r, "users[0][customfields]");
        String first = r.s("users[0][firstname]").trim(), last = r.s("users[0][lastname]").trim();
        String email = r.s("users[0][email]").trim();
        String country = cf.getOrDefault("CountryCode", "").trim(), mobileNo = cf.getOrDefault("MobileNo", "").trim();
        String username = facebook ? mobileNo : r.s("users[0][username]").trim();
        String password = facebook ? null : r.s("users[0][password]");
        String mobile = digits(country + mobileNo);

        if (first.isEmpty() || last.isEmpty() || digits(country).isEmpty() || digits(mobileNo).isEmpty() || username.isEmpty())
            return error("missingparam", "First name, last name, country code and mobile number are required");
        if (!facebook && password.length() < 6)
            return error("invalidpassword", "The password must have at least 6 characters");
        if (!email.isEmpty() && !email.matches(EMAIL))
            return error("invalidemail", "Invalid email address");
        for (User u : s.users.values()) {
            if (u.mobile().equals(mobile)) return error("mobileexists", "This mobile number is already registered");
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return error("emailexists", "Email is already registered");
            if (!facebook && u.username.equalsIgnoreCase(username)) return error("usernameexists", "Username already exists");
        }
        if (facebook) { // generated: the mobile number, made unique if needed
            String base = username;
            for (int n = 2; usernameTaken(username); n++) username = base + "_" + n;
        }

        User u = new User();
        u.id = s.nextId();
        u.username = username;
        u.password = password;
        u.auth = r.has("users[0][auth]") ? r.s("users[0][auth]") : facebook ? "googleoauth2" : "email";
        u.firstname = first;
        u.lastname = last;
        u.email = email;
        u.fields.put("CountryCode", country);
        u.fields.put("AreaCode", cf.getOrDefault("AreaCode", "").trim());
        u.fields.put("MobileNo", mobileNo);
        s.users.put(u.id, u);
        System.out.println("[accounts] created user " + u.id + " (" + u.username + "), OTP " + Store.OTP + " pending");
        return arr(obj("id", u.id, "username", u.username));
    }

    private boolean usernameTaken(String name) {
        for (User u : s.users.values()) if (u.username.equalsIgnoreCase(name)) return true;
        return false;
    }

    /** The role call (core_role_assign_roles, assignments[0][...]) that follows a sign-up: sets the role, replies null. */
    Object assignRole(Req r) {
        User u = s.user(r.s("assignments[0][userid]"));
        if (u == null) return error("invaliduser", "Unknown user");
        u.roleid = r.i("assignments[0][roleid]", u.roleid);
        return JSONObject.NULL;
    }

    /** VALIDATE_OTP_URL: status "1" (confirmed now, with the user's fields), "2" (already), "0" (wrong). */
    Object validateOtp(Req r) throws JSONException {
        User u = s.userByMobile(r.s("mobile"));
        if (u == null) return obj("status", "0", "message", "No account with this mobile number");
        if (u.confirmed) return obj("status", "2", "message", "OTP already confirmed");
        if (!Store.OTP.equals(r.s("otp").trim())) return obj("status", "0", "message", "Wrong OTP");
        u.confirmed = true;
        return s.account(u, "1", true);
    }

    /** RESET_PASSWORD_URL: a new password, "mailed" to the in-memory outbox and the log. */
    Object resetPassword(Req r) {
        User u = s.userByEmail(r.s("email"));
        if (u == null) return obj("status", 0);
        StringBuilder pw = new StringBuilder();
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        u.password = pw.toString();
        String mail = "To: " + u.email + " | Subject: Your new password | Your new password is " + pw;
        s.outbox.add(mail);
        System.out.println("[outbox] " + mail);
        return obj("status", 1);
    }

    /** TOKEN_SENDER: upsert token -> user; an empty or "null" token is ignored. */
    Object tokenSend(Req r) {
        String token = r.s("devicetoken").trim();
        if (token.isEmpty() || token.equals("null")) return obj("status", 0, "message", "No device token");
        User u = s.user(r.s("userid"));
        s.tokens.put(token, u == null ? null : u.id);
        return obj("status", 1);
    }

    /** TOKEN_CLEAR: forget the token (fine if unknown). */
    Object tokenClear(Req r) {
        s.tokens.remove(r.s("devicetoken").trim());
        return obj("status", 1);
    }

    /** GET_PROFILE_DATA: field=id|username|email, values[]=...; [] if unknown. */
    Object profile(Req r) {
        String value = r.has("values[]") ? r.s("values[]") : r.s("values[0]");
        User found = null;
        for (User u : s.users.values()) {
            String have = switch (r.s("field")) {
                case "username" -> u.username;
                case "email" -> u.email;
                default -> String.valueOf(u.id);
            };
            if (!value.isEmpty() && have.equalsIgnoreCase(value.trim())) {
                found = u;
                break;
            }
        }
        if (found == null) return new JSONArray();
        JSONArray fields = new JSONArray();
        for (String f : Store.FIELDS) fields.put(obj("type", f, "shortname", f, "name", f, "value", found.field(f)));
        return arr(obj("id", found.id, "username", found.username, "fullname", found.fullname(),
                "firstname", found.firstname, "lastname", found.lastname, "email", found.email,
                "auth", found.auth, "customfields", fields));
    }

    /** PROFILE_EDIT_URL: updates the fields present; an invalid edit is not saved at all. Replies null. */
    Object profileEdit(Req r) {
        User u = s.user(r.s("users[0][id]"));
        if (u == null) return JSONObject.NULL;
        String first = r.has("users[0][firstname]") ? r.s("users[0][firstname]").trim() : u.firstname;
        String last = r.has("users[0][lastname]") ? r.s("users[0][lastname]").trim() : u.lastname;
        String email = r.has("users[0][email]") ? r.s("users[0][email]").trim() : u.email;
        String problem = first.isEmpty() || last.isEmpty() ? "empty name"
                : !email.isEmpty() && !email.matches(EMAIL) ? "invalid email" : null;
        User other = s.userByEmail(email);
        if (other != null && other != u) problem = "email already used";
        if (problem != null) {
            System.out.println("[accounts] profile edit of user " + u.id + " not saved: " + problem);
            return JSONObject.NULL;
        }
        u.firstname = first;
        u.lastname = last;
        u.email = email;
        Map<String, String> cf = customFields(r, "users[0][customfields]");
        for (String f : EDITABLE) if (cf.containsKey(f)) u.fields.put(f, cf.get(f).trim());
        return JSONObject.NULL;
    }

    /** Pairs prefix[n][type] with prefix[n][value] by n (the indices need not be contiguous). */
    static Map<String, String> customFields(Req r, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        Pattern p = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)\\]\\[type\\]");
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (m.matches()) out.put(e.getValue(), r.s(prefix + "[" + m.group(1) + "][value]"));
        }
        return out;
    }
}
