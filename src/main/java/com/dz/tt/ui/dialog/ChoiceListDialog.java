/*
 * Shows the given strings as rows in a dialog and reports which one was tapped. onCreate binds the
 * constructor's list through an ArrayAdapter. A tap dismisses the dialog and then passes the row
 * position to the listener, if one is set. The listener can be set before or after show().
 */
package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dz.tt.R;

import java.util.List;

/**
 * 选择列表对话框: one row per given text. Tapping a row closes the dialog and then tells the
 * listener the row's index (0 for the first).
 */
public class ChoiceListDialog extends Dialog {

    private final List<String> items;
    private OnChoiceListItemClickListener onChoiceListItemClickListener;

    public ChoiceListDialog(Context context, List<String> items) {
        super(context, R.style.trans_dialog);
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_list);
        ListView listView = (ListView) findViewById(R.id.dialog_choice_list_listview);
        // With only a resource id, ArrayAdapter needs the row layout to be a single TextView, and
        // it fills that view with each string.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dialog_choice_list_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index in items, so tapping the third row reports 2.
                dismiss();
                // With no listener set, a tap only closes the dialog.
                if (onChoiceListItemClickListener != null) {
                    onChoiceListItemClickListener.onListItemClick(position);
                }
            }
        });
    }

    public void setOnChoiceListItemClickListener(OnChoiceListItemClickListener onChoiceListItemClickListener) {
        this.onChoiceListItemClickListener = onChoiceListItemClickListener;
    }

    /**
     * Receives the index of the tapped row after the dialog has been dismissed.
     */
    public interface OnChoiceListItemClickListener {
        void onListItemClick(int index);
    }
}
