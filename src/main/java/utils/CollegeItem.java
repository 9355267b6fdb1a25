package utils;

/**
 * One row of the career directory: a career's id and name.
 */
public class CollegeItem {

    private String collegeId;
    private String collegeName;

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }
}
