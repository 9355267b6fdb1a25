package utils;

/**
 * One answer of a career-test question: the question's id and the answer's id, as the test
 * fragments post them back.
 */
public class Questions {

    private int questionid;
    private int answerid;

    public Questions(int questionid, int answerid) {
        this.questionid = questionid;
        this.answerid = answerid;
    }

    public int getQuestionid() {
        return questionid;
    }

    public int getAnswerid() {
        return answerid;
    }
}
