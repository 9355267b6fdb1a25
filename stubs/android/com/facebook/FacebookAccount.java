// Part of the Facebook login stand-in: the Facebook account set for it on this machine, read
// from the system properties facebook.email, facebook.first_name and facebook.last_name.
package com.facebook;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAccount {

    private final String email;
    private final String firstName;
    private final String lastName;

    private FacebookAccount(String email, String firstName, String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** The account set on this machine, or null when none of the three properties is set. */
    public static FacebookAccount current() {
        String email = property("facebook.email");
        String firstName = property("facebook.first_name");
        String lastName = property("facebook.last_name");
        if (email.isEmpty() && firstName.isEmpty() && lastName.isEmpty()) {
            return null;
        }
        return new FacebookAccount(email, firstName, lastName);
    }

    private static String property(String name) {
        String value = System.getProperty(name);
        return value == null ? "" : value.trim();
    }

    /** A numeric id that stays the same for the same account details. */
    public String getId() {
        String key = email + "\n" + firstName + "\n" + lastName;
        long bits = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return Long.toString(bits & Long.MAX_VALUE);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The requested fields among id, email, first_name and last_name (comma separated).
     * Email is given only with the "email" permission, and an empty value is left out.
     */
    public JSONObject toJson(String fields, boolean emailGranted) throws JSONException {
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            String value = null;
            if (field.equals("id")) {
                value = getId();
            } else if (field.equals("email") && emailGranted) {
                value = email;
            } else if (field.equals("first_name")) {
                value = firstName;
            } else if (field.equals("last_name")) {
                value = lastName;
            }
            if (value != null && !value.isEmpty()) {
                object.put(field, value);
            }
        }
        return object;
    }
}
