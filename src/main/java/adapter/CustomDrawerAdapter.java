/*
 * Binds DrawerItem rows to a list. A row view is inflated from the constructor's layout resource
 * only when no recycled view is offered. Its label and icon views are found once and kept in a
 * holder stored as the view's tag. Every bind, fresh or recycled, then writes the icon and name of
 * the item at that position.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvaria.R;

import java.util.List;

import utils.DrawerItem;

/**
 * Drawer rows: each shows its item's icon and label.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Must be an Activity, because getView casts it to one to get the layout inflater; any other
     * Context kind fails there with ClassCastException.
     */
    private Context context;
    /**
     * This is the list passed to the constructor, read by position in getView; a position past its
     * end makes get throw IndexOutOfBoundsException.
     */
    private List<DrawerItem> drawerItemList;
    private int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder = new DrawerItemHolder();
            drawerHolder.itemName = (TextView) view.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
            view.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        DrawerItem dItem = drawerItemList.get(position);
        drawerHolder.icon.setImageResource(dItem.getImgResID());
        drawerHolder.itemName.setText(dItem.getItemName());
        return view;
    }

    /**
     * Cached child views of one row, so findViewById runs only when a row is first inflated and
     * recycled rows reuse the same lookups.
     */
    private static class DrawerItemHolder {
        TextView itemName;
        ImageView icon;
    }
}
