// Stand-in for FlycoDialog (com.flyco.dialog.widget.ActionSheetDialog): a dialog at the bottom of the screen with
// a title over a list of items; tapping an item calls the OnOperItemClickL with its position (the dialog stays
// open until the caller dismisses it). animateView (the library's optional view to animate) is not used.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final ListView listView;
    private float itemTextSizeSp = 17;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(Color.BLACK);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSizeSp);
                return item;
            }
        });
        root.addView(listView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void padding(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
    }

    /**
     * Returns nothing in this stub, unlike FlycoDialog, whose setters such as title return the
     * dialog so calls can be chained.
     */
    public void title(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void titleTextSize_SP(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void itemTextSize(float size) {
        itemTextSizeSp = size;
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        listView.setOnItemClickListener(listener::onOperItemClick);
    }
}
