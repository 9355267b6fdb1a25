/*
 * Fills a grid with tiles that each show one title from a fixed array, with one of four background
 * colours chosen by position. Items have no backing objects: getItem returns null and getItemId
 * returns 0.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvaria.R;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String[] titles;
    /**
     * Holds the tile that getView last returned; it is reassigned on every call.
     */
    private View gridView;
    String TAG = "GridViewAdapter";

    public GridViewAdapter(Context c, String[] titles) {
        mContext = c;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

            // Inflates with no parent, so the tile root's layout parameters are not applied
            // against the grid.
            gridView = inflater.inflate(R.layout.grid_view_tile, null);

        } else {
            gridView = convertView;
        }


        TextView textView = gridView.findViewById(R.id.coucatnam);

        textView.setText(titles[position]);

        for (int i = 0; i < titles.length; i++)
            Log.d(TAG, "TITLES STRING =" + titles[position] + " " + position);

        // The colour cycles every four tiles: position 6 gives 6 % 4 = 2, the third colour. Every
        // case sets a colour, so recycled tiles are always recoloured.
        int colourIndex = position % 4;

        switch (colourIndex) {

            case 0:
                gridView.setBackgroundColor(Color.parseColor("#3d99f5"));
                break;
            case 1:
                gridView.setBackgroundColor(Color.parseColor("#7961f2"));
                break;
            case 2:

                gridView.setBackgroundColor(Color.parseColor("#9966ff"));
                break;
            case 3:

                gridView.setBackgroundColor(Color.parseColor("#b366ff"));
                break;
        }


        return gridView;
    }
}
