/*
 * Generic base for the issue lists. Subclasses pass the layout name, list view id name, server
 * action and answer class, and say how to get rows out of an answer and the two texts of a row.
 * The view and adapter are built once. The list is fetched in onHiddenChanged each time the
 * fragment becomes visible, and every answer replaces the adapter's data. A tapped row's object is
 * posted on the EventBus as it is, so its class decides which subscriber receives it.
 */
package com.eltator.mobile.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.mobile.dialog.adapter.TwDiaChatAdapter;
import com.eltator.mobile.net.service.CommService;
import com.eltator.mobile.utils.AppInfoUtils;
import com.eltator.mobile.utils.CommonAdapter;
import com.eltator.mobile.utils.ViewHolder;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * A list of the player's issues (answer R, rows T), reloaded from the server's "do" action each
 * time the tab is shown. Tapping a row posts it on the EventBus, where TwCallCenterDialog shows
 * the chat fragment for its type and that loads its replies.
 */
abstract class TwDiaIssueListFragment<R, T> extends Fragment {
    private final String mLayout;
    private final String mListId;
    private final String mAction;
    private final Class<R> mType;
    private View rootView;
    private CommonAdapter<T> cAdapter;

    TwDiaIssueListFragment(String layout, String listId, String action, Class<R> type) {
        mLayout = layout;
        mListId = listId;
        mAction = action;
        mType = type;
    }

    /**
     * Rows to display from a parsed answer, handed straight to the adapter.
     */
    abstract List<T> getRows(R result);

    /** The row's content and its addtime. */
    abstract String[] getLine(T row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppInfoUtils.getStaticId(getActivity(), mLayout, "layout"), container, false);
            ListView listView = (ListView) rootView.findViewById(getId(mListId));
            // Every row uses the same tw_revert_item layout. line[1] must be a numeric seconds
            // string, since formatTime parses it as a long.
            cAdapter = new CommonAdapter<T>(getActivity(), AppInfoUtils.getStaticId(getActivity(), "tw_revert_item", "layout")) {
                @Override
                public void convert(ViewHolder holder, T row, int position, View convertView) {
                    String[] line = getLine(row);
                    holder.setText(getId("tw_revert_tytle_tv"), line[0]);
                    holder.setText(getId("tw_revert_time_tv"), TwDiaChatAdapter.formatTime(line[1]));
                }
            };
            listView.setAdapter(cAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Posts the row object itself, an instance of T, not its position.
                    EventBus.getDefault().post(parent.getItemAtPosition(position));
                }
            });
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown or hidden by a fragment transaction, so each showing
        // refetches and overwrites the list. onCreateView must have run first, because the answer
        // goes into cAdapter.
        if (!hidden) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("do", mAction);
            new CommService<R>(getActivity(), mType, true, params) {
                @Override
                protected void onNext(R result) {
                    cAdapter.setDatas(getRows(result));
                }
            }.postIssue();
        }
    }

    private int getId(String name) {
        return AppInfoUtils.getStaticId(getActivity(), name, "id");
    }
}
