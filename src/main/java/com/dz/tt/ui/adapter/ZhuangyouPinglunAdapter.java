/*
 * Renders each Pinglun as one TextView of simple HTML with the speaker's nickname in orange. A
 * comment whose parentuserid is "0" shows "nickname: content". Any other comment shows "nickname
 * 回复 parentNickname: content". User text goes through TextUtils.htmlEncode, so only the font tags
 * are treated as markup.
 */
package com.dz.tt.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.Pinglun;

import java.util.ArrayList;
import java.util.List;

public class ZhuangyouPinglunAdapter extends BaseAdapter {
    private List<Pinglun> list;
    private LayoutInflater mInflater;
    private Context context;

    public ZhuangyouPinglunAdapter(Context context,
                                   ArrayList<Pinglun> _Pinglulist) {
        mInflater = LayoutInflater.from(context);
        list = _Pinglulist;
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list must be non-null from construction on.
        return list.size();
    }

    @Override
    public Pinglun getItem(int positionchild) {
        return list.get(positionchild);
    }

    public void clear() {
        // Empties the list passed to the constructor; the adapter is not notified here.
        list.clear();
    }

    @Override
    public long getItemId(int positionchild) {
        return positionchild;
    }

    class ViewHolder {
        TextView contentitem;
    }

    /**
     * Suppresses lint's API-level warnings for this method.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int positionchild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_zhuangyouquanpinglinlist, null);
            holder = new ViewHolder();
            holder.contentitem = (TextView) convertView.findViewById(R.id.pinglintiaomu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Pinglun _pinglunitem = list.get(positionchild);

        // getParentuserid must not return null here, because equals is called on it.
        if (_pinglunitem.getParentuserid().equals("0")) {
            // A null nickname falls back to the placeholder "昵称"; encoding turns, e.g., "A<b" into
            // "A&lt;b", so Html.fromHtml shows it literally.
            holder.contentitem.setText(Html.fromHtml("<font color=#ff8244>" + TextUtils.htmlEncode(_pinglunitem.getNickname() != null ? _pinglunitem.getNickname() : "昵称") + ":" + "</font>" + TextUtils.htmlEncode(_pinglunitem.getContent())));
        } else {
            // Reply form: both nicknames are orange with the same placeholder fallback, and the
            // content follows the parent nickname's colon.
            holder.contentitem.setText(Html.fromHtml("<font color=#ff8244>" + TextUtils.htmlEncode(_pinglunitem.getNickname() != null ? _pinglunitem.getNickname() : "昵称") + "</font>" + "回复" + "<font color=#ff8244>" + TextUtils.htmlEncode(_pinglunitem.getParentNickname() != null ? _pinglunitem.getParentNickname() : "昵称") + ":" + "</font>" + TextUtils.htmlEncode(_pinglunitem.getContent())));

        }
        return convertView;
    }
}
