/*
 * Builds a grid of tag icons from an ordered map of tag key to link URL. Each cell loads its icon
 * through Volley's NetworkImageView from a URL built from the key and the suffix. It shows the
 * key, reformatted, over one or two lines. A tap opens the key's link through a LinkClickListener.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Category;
import com.zaldeto.vuqio.network.cache.ImageCacheManager;
import com.android.volley.toolbox.NetworkImageView;
import com.obrolix.app.R;

import java.util.LinkedHashMap;

public class TagGridAdapter extends BaseAdapter {
    Context context;
    private LinkedHashMap tags;
    private Object[] keys;
    private Category category;
    private String suffix;

    public TagGridAdapter(Context context, Category category, LinkedHashMap options, String suffix) {
        Log.i("GridView", "Entro");
        this.context = context;
        this.category = category;
        this.tags = options;
        // keys is captured once here in the map's insertion order, and the positions passed to
        // getView index this array.
        keys = tags.keySet().toArray();
        this.suffix = suffix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("GridView", "Entro en getView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String key = String.valueOf(keys[position]);
        View gridView = new View(context);
        gridView = inflater.inflate(R.layout.icon_tag, null);
        NetworkImageView logo = (NetworkImageView) gridView.findViewById(R.id.icon_info_tag);

        TextView textView = (TextView) gridView.findViewById(R.id.name_icon_tag);
        if (key != null) {
            logo.setImageUrl(AppConfig.ICONS_URL + key + "%40"+suffix+".png", ImageCacheManager.getInstance().getImageLoader());
        }
        String url = (String) tags.get(key);
        String data = key.toLowerCase();

        // The key is lower-cased and its first letter capitalised, so it must be non-empty:
        // MUSIC_LIVE becomes Music_live.
        String displayOptionName = Character.toString(data.charAt(0)).toUpperCase() + data.substring(1);
        String[] split = displayOptionName.split("_");
        // A first part longer than three characters splits over two lines, as Music and live. A
        // shorter one stays on one line with a space, so Pop_rock shows as Pop rock. Parts after
        // the second are dropped.
        if (split.length > 1 && split[0].length() > 3) {
            TextView secondLineView = (TextView) gridView.findViewById(R.id.name_icon_tag2);
            textView.setText(split[0]);
            secondLineView.setText(split[1]);
        } else if (split.length > 1) {
            textView.setText(split[0] + " " + split[1]);
        } else {
            textView.setText(displayOptionName);
        }
        // The title keeps the underscore: category Radio with Pop_rock gives Radio: Pop_rock.
        String titleCategory = category.getName()+": "+displayOptionName;
        gridView.setOnClickListener(new LinkClickListener(this, url,titleCategory));

        return gridView;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
