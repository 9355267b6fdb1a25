/*
 * Holds the name, role, message button and container views that MentorListAdapter keeps in each
 * row's tag.
 */
package adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {

    TextView fullName;
    TextView role;
    Button message;
    LinearLayout wholeview;

}
