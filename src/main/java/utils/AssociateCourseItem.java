package utils;

/**
 * One course row of an associate, as AssociateCourseAdapter shows it.
 */
public class AssociateCourseItem {

    private String courseName;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
