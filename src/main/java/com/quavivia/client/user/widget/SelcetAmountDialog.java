/*
 * AlertDialog that lists amount strings through a CommonAdapter. Row clicks go straight to the
 * caller's OnItemClickListener, and the cancel text dismisses the dialog. A null or empty list
 * still shows one placeholder row reading ¥100. Row clicks do not dismiss the dialog, so the
 * listener has to.
 */
package com.quavivia.client.user.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;

import java.util.List;

public class SelcetAmountDialog extends AlertDialog {

    private TextView tv_cancel;
    /**
     * Kept for building the adapter in onCreate, which runs only when the dialog is first shown.
     */
    private Context context;
    private List<String> slecte_amount_list;
    private AdapterView.OnItemClickListener itemClickListener;
    public ListView lv_amount;

    public SelcetAmountDialog(Context context, List<String> slecte_amount_list, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.slecte_amount_list = slecte_amount_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_selecte_amount_dialog);
        lv_amount = (ListView) findViewById(R.id.lv_amount);
        lv_amount.setAdapter(new CommonAdapter<String>(context, R.layout.user_selecte_amount_item, slecte_amount_list) {
            @Override
            public int getCount() {
                // A null or empty list counts as one row so the placeholder appears; for example,
                // [¥50, ¥200] gives 2 and null gives 1.
                if (slecte_amount_list != null && slecte_amount_list.size() > 0) {
                    return super.getCount();
                } else {
                    return 1;
                }
            }

            @Override
            public String getItem(int position) {
                if (slecte_amount_list != null && slecte_amount_list.size() > 0) {
                    return super.getItem(position);
                } else {
                    return "¥100";
                }
            }

            @Override
            public void convert(CommonViewHolder holder, String s, int position) {
                // Reads the list by position instead of using s, falling back to ¥100 in the
                // placeholder case.
                if (slecte_amount_list != null && slecte_amount_list.size() > 0) {
                    ((TextView) holder.getView(R.id.tv_selecte_amount)).setText("" + slecte_amount_list.get(position));
                }else {
                    ((TextView) holder.getView(R.id.tv_selecte_amount)).setText("¥100");
                }
            }
        });
        // In the placeholder case the listener receives position 0 while the list is null or
        // empty, so it must not index the list without checking.
        lv_amount.setOnItemClickListener(itemClickListener);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
