/*
 * Shows the current course's summary HTML in a WebView and hides the instructor section when no
 * instructor name is set; both values are read from CourseConstants.
 */
package learning;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvaria.LexFragment;
import com.selvaria.R;

public class CourseOverview extends LexFragment {

    String TAG="CourseOverview";
    View view;
    WebView courover;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_course_overview, container, false);

        courover =(WebView)view.findViewById(R.id.courover);
        // An empty summary hides the WebView instead of loading blank content.
        if ("".equals(CourseConstants.COURSESUMMARY))
        {
            courover.setVisibility(View.GONE);
        }
        else
        {
            // A null base URL gives relative links or images in the summary no page address to
            // resolve against.
            courover.loadDataWithBaseURL(null, CourseConstants.COURSESUMMARY,"text/html", "utf-8", null);
            courover.getSettings().setJavaScriptEnabled(true);
            courover.setBackgroundColor(Color.TRANSPARENT);
        }
        Log.d(TAG, "Course Summary="+CourseConstants.COURSESUMMARY);
        // Only the container's visibility is handled here; this fragment never sets the instructor
        // name text.
        if ("".equals(CourseConstants.INSTRUCTORNAME))
        {
            view.findViewById(R.id.instructorCont).setVisibility(View.GONE);
        }

        return view;
    }
}
