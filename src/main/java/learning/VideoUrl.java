/*
 * Holds two fixed video address constants as public static strings.
 */
package learning;

public class VideoUrl {
  public final static String SAMPLEVID = "http://videos.example/uploads/test/video1.mp4";
    public final static String VIDEOURL1 = "http://www.androidbegin.com/tutorial/AndroidCommercial.3gp";
}
