/*
 * Dialog that shows a grid of tab items and reports the user's choice to a PositionListener. The
 * constructor only stores the items and the listener. Views are looked up and wired in onCreate,
 * so they stay null until the dialog is first shown. A tap on a grid cell reports that cell's
 * position through onPositionChanged. The left button instead reports a fixed position 0 through
 * onPositionSelected. Both paths then dismiss the dialog.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.GridDialogAdapter;

import java.util.ArrayList;

public class GridChoiceDialog extends AlertDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * When non-null, the close button no longer dismisses the dialog.
     */
    private Object dismissGuard = null;
    private Object extraData = null;
    private Button closeButton;
    private TextView titleView;
    private Button leftButton;
    private GridDialogAdapter gridAdapter;
    private GridView gridView;
    private ArrayList<TabItem> items;
    private PositionListener listener;
    private RelativeLayout bottomLayout;
    private RelativeLayout contentLayout;

    public GridChoiceDialog(Context context, ArrayList<TabItem> items,
                            PositionListener listener) {
        super(context, R.style.gridview_dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * The two checks are separate ifs, not else-if; a view matching neither is ignored. A null
     * listener is allowed: the dialog still dismisses.
     */
    public void onClick(View view) {
        if (view.equals(leftButton)) {
            if (listener != null)
                listener.onPositionSelected(0);
            dismiss();
        }
        if (view.equals(closeButton) && dismissGuard == null) {
            dismiss();
        }
    }

    /**
     * findViewById works only after setContentView, so the lookups must follow it. The adapter
     * gets this dialog and the shared items list, which is not copied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_dialog_grid);
        closeButton = (Button) findViewById(R.id.btn_dialog_close);
        gridView = (GridView) findViewById(R.id.gridview);
        leftButton = (Button) findViewById(R.id.com_dialog_btn_left);
        bottomLayout = (RelativeLayout) findViewById(R.id.dialog_bottom_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.dialog_content);
        titleView = (TextView) findViewById(R.id.txt_dialog_title);
        closeButton.setOnClickListener(this);
        gridAdapter = new GridDialogAdapter(this, items);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        leftButton.setOnClickListener(this);

    }

    /**
     * The position is the grid's adapter index, so position 2 is the third cell of items.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
        dismiss();

    }

}
