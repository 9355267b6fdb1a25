package utils;

/**
 * One course of a career. The name is the text "null" when the server has no courses for it.
 */
public class CollegeCourse {

    private String courseId;
    private String courseName;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
