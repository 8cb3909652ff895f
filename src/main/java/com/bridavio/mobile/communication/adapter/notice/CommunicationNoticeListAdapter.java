/*
 * Adapts a caller-supplied list of notice models to list rows that each show a time and a
 * description. getView either reuses a recycled row, whose tag already holds a ViewHolder, or
 * builds a new one through getViewByLocation. Both paths end in populate, which reads the model at
 * the row's position. The list is kept by reference and not copied, so count and rows follow its
 * current contents.
 */
package com.bridavio.mobile.communication.adapter.notice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.List;

/**
 * @Description: 通告列表Adapter
 */
public class CommunicationNoticeListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private List<CommunicationNoticeModel> modeList;

    private Activity activity;

    public CommunicationNoticeListAdapter(Activity activity, List<CommunicationNoticeModel> modelList) {
        this.activity = activity;
        this.modeList = modelList;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return modeList.size();
    }

    @Override
    public Object getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * Caches the two TextViews of a row so that refilling a recycled row avoids repeated
     * findViewById lookups.
     */
    class ViewHolder {
        TextView timeLine;
        TextView descriptionLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View menu;
        // A recycled view was created by getViewByLocation, so its tag holds a ViewHolder;
        // populate relies on that cast.
        if (convertView != null) {
            menu = convertView;
            populate(menu, position);
        } else {
            menu = getViewByLocation(position);
        }
        return menu;
    }

    private View getViewByLocation(int location) {
        ViewHolder viewHolder = new ViewHolder();
        View menu = layoutInflater.inflate(R.layout.communication_notice_itemview, null);
        viewHolder.timeLine = (TextView) menu.findViewById(R.id.communication_notice_time);
        viewHolder.descriptionLine = (TextView) menu.findViewById(R.id.communication_notice_content);
        // The tag must be set before populate, which reads the holder back from it.
        menu.setTag(viewHolder);
        populate(menu, location);
        return menu;
    }

    private void populate(View view, int location) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        CommunicationNoticeModel model = modeList.get(location);
        viewHolder.timeLine.setText(model.getTime());
        viewHolder.descriptionLine.setText(model.getDescription());
    }
}
