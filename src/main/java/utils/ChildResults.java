package utils;

/**
 * A course suggested under one result category of a career test.
 */
public class ChildResults {

    private String courseId;
    private String courseName;
    private String summary;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
