/*
 * Builds the rows of a navigation drawer from parallel arrays of labels and integer resource ids.
 * When a user id is stored, an entry of 0 in icons marks the profile row. That row gets a Twitter
 * or Facebook layout, which loadProfileInfo fills with the user's name and a circular picture.
 * Every other row shows its label and icon. When no user id is stored, each icons entry is itself
 * a layout resource that is inflated as the row.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.internal.ImageRequest;
import com.squareup.picasso.Picasso;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.AppConfig;
import com.obrolix.app.util.CircleTransform;

import java.net.URI;

public class DrawerListAdapter extends BaseAdapter {
    Context context;
    /**
     * Row titles, read at the same index as icons.
     */
    String[] labels;
    /**
     * Holds drawable ids for normal rows, 0 for the profile row, or layout ids when no user is
     * stored; its length sets the row count.
     */
    int[] icons;

    LayoutInflater inflater;

    public DrawerListAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }
    
    public DrawerListAdapter(Context context,  int[] icons) {
        this.context = context;
        this.icons = icons;

    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position] ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so no row state
        // carries over between positions.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // A stored user id that is not empty selects the logged-in layouts; this lookup uses the
        // parent's context.
        if (!AppConfig.getUserId(parent.getContext()).equals("") ) {
            if (icons[position] == 0) {
                //logged in profile menu item
                if (AppConfig.isTwitterUser(context)) {
                    //user logged in with twitter
                    rowView = inflater.inflate(R.layout.drawer_list_item_twitter, parent, false);

                    ImageView profileTW = (ImageView) rowView.findViewById(R.id.profileTW);
                    String upic = AppConfig.getProfileImageUrl(context);
                    TextView nameTW = (TextView) rowView.findViewById(R.id.nameTW);

                    // The Twitter profile row is filled only when a profile image URL is stored.
                    if (upic != null) {
                        loadProfileInfo(nameTW, profileTW);
                    }
                } else {
                    //user logged in with facebook
                    rowView = inflater.inflate(R.layout.drawer_list_item_facebook, parent, false);

                    ImageView profileFB = (ImageView) rowView.findViewById(R.id.profileFB);
                    TextView nameFB = (TextView) rowView.findViewById(R.id.nameFB);

                    if (profileFB != null) {
                        loadProfileInfo(nameFB, profileFB);
                    }
                }
            } else {
                //the rest of menu items
                rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
                TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
                ImageView imgIcon = (ImageView) rowView.findViewById(R.id.icon);

                txtTitle.setText(labels[position]);
                imgIcon.setImageResource(icons[position]);
            }
        } else {
            // without a user the entries are layout resources
            rowView = inflater.inflate(icons[position], parent, false);
        }

        return rowView;
    }

    /**
     * Fills the profile row. A Facebook user gets the stored Facebook name and a 100 by 100
     * profile picture URL built from the Facebook id. Anyone else gets the stored user name and
     * the stored image URL, and the image is skipped when that URL is null or empty. Picasso loads
     * either picture asynchronously and crops it to a circle.
     */
    private void loadProfileInfo(TextView nameView, ImageView imageView) {
        if (AppConfig.isFacebookUser(context)) {
            String username = AppConfig.getFacebookName(context);
            nameView.setText(username);

            //load the profile image
            try {
                String id = AppConfig.getFacebookId(context);
                URI pictureUri = ImageRequest.getProfilePictureUrl(id, 100, 100);
                String url = pictureUri.toASCIIString();

                if (url != null) {
                    Picasso.with(context).load(url).transform(new CircleTransform()).into(imageView);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            String username = AppConfig.getUserName(context);
            nameView.setText(username);
            String upic = AppConfig.getProfileImageUrl(context);

            if (upic != null && !upic.equals("")) {
                Picasso.with(context).load(upic).transform(new CircleTransform()).into(imageView);
            }
        }
    }
}
