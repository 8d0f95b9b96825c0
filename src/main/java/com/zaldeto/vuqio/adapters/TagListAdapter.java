/*
 * Lists Category objects by name using the tag_view layout. Rows are reused through a TagHolder in
 * the view tag, and each row gets a TagItemClickListener that opens the tapped category's details.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldeto.vuqio.feed.Category;
import com.obrolix.app.R;

import java.util.List;

public class TagListAdapter extends ArrayAdapter {

    /**
     * The context and the list are package-visible so TagItemClickListener can read the same list
     * and context.
     */
    Context context;
    List tags;

    public TagListAdapter(Context context, List tags) {
        super(context, R.layout.tag_view, tags);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TagHolder holder;
        // A view whose tag is not a TagHolder is inflated afresh instead of cast.
        if (view != null && view.getTag() instanceof TagHolder) {
            Log.i("Tag2", "else ListAdapterTag");
            holder = (TagHolder) view.getTag();
        } else {
            Log.i("Tag2", "if ListAdapterTag");
            holder = new TagHolder(this);
            view = inflater.inflate(R.layout.tag_view, null, false);
            holder.nameView = (TextView) view.findViewById(R.id.nameTag);
            view.setTag(holder);

        }

        // Elements must be Category, or the cast throws.
        Category item = (Category) tags.get(position);
        String name = item.getName();
        holder.nameView.setText(name);
        // Only the position is stored, so the listener reads the list at the moment of the tap.
        view.setOnClickListener(new TagItemClickListener(this, position));
        return view;

    }
}
