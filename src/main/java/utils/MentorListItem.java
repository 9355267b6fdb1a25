/*
 * Holds one mentor's full name, role, user id and description, each set through its setter; only
 * the name and role have getters, so the id and description cannot be read back from here.
 */
package utils;

/**
 * One mentor of the mentor list.
 */
public class MentorListItem {

    private String fullName;
    private String role;
    private int userid;
    private String description;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
