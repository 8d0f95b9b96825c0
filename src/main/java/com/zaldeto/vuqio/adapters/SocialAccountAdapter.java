/*
 * Shows one row per Setting for the connected social accounts, styled for TW or FB according to
 * whether that account is enabled. getItem and getItemId return fixed values of null and zero, so
 * callers can only work with positions.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldeto.vuqio.feed.Setting;
import com.obrolix.app.R;

import java.util.ArrayList;

public class SocialAccountAdapter extends BaseAdapter {

    private final ArrayList accounts;
    private final Context context;

    public SocialAccountAdapter(Context context, ArrayList settings) {
        this.accounts = settings;
        this.context=context;
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size() : 0;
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
    public View getView (int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and never reused, so no background or visibility
        // carries over from another row.
        view = inflater.inflate(R.layout.social_connected,null);
        RelativeLayout rL = (RelativeLayout) view.findViewById(R.id.relativeSocial);
        TextView txview= (TextView) view.findViewById(R.id.conected);
        // An enabled account gets the logged-in status background and the connected text made
        // visible; a disabled one gets the login selector. Values other than TW and FB keep the
        // layout's defaults.
        if(((Setting)accounts.get(position)).getValue().equals("TW")) {
            if(((Setting) accounts.get(position)).isEnabled()) {
                rL.setBackgroundResource(R.drawable.status_tw_logged);
                txview.setVisibility(View.VISIBLE);
            } else {
                rL.setBackgroundResource(R.drawable.selector_login_tw_profile);
            }
        }

        if(((Setting)accounts.get(position)).getValue().equals("FB")) {
            if(((Setting) accounts.get(position)).isEnabled()) {
                rL.setBackgroundResource(R.drawable.status_fb_logged);
                txview.setVisibility(View.VISIBLE);
            } else {
                rL.setBackgroundResource(R.drawable.selector_login_fb_profile);
            }
        }
        return view;
    }
}
