/*
 * Shows the avatars of at most four users as circular images, one per user_infotab cell. Cells
 * reuse a UserImageHolder kept in the view tag, and each bind loads the item's avatar URL through
 * Picasso with CircleTransform. getItem and getItemId return fixed values, so callers work with
 * positions only.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obrolix.app.R;
import com.obrolix.app.util.CircleTransform;
import com.zaldeto.vuqio.feed.MediaItem;

import java.util.List;

public class UserImageAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public UserImageAdapter(Context context, final List items) {
        this.context = context;
        // Longer lists are cut to their first four entries, so six items show four. subList
        // returns a view backed by the caller's list, and a structural change to that list
        // afterwards makes the view throw ConcurrentModificationException when used.
        if(items.size() > 4) this.items = items.subList(0, 4);
        else this.items = items;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserImageHolder holder;
        if (convertView != null && convertView.getTag() instanceof UserImageHolder) {
            holder = (UserImageHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.user_infotab,null);

            holder = new UserImageHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_userinfo);
            convertView.setTag(holder);
        }

        // Elements must be MediaItem, or the cast throws.
        MediaItem item = (MediaItem) items.get(position);
        // FILLING SLOTS WITH DATA
        String image = item.getAvatarUrl();
        Picasso.with(context).load(image).transform(new CircleTransform()).into(holder.imageView);


        return convertView;
    }
}
