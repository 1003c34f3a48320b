/*
 * Shows accounts as radio rows, each with a type icon, the account text and a separate action
 * view. Two click listeners are built once in the constructor and shared by every row. Each
 * listener reads the row position that bind stores as a view tag and passes the matching account
 * to an AccountActionListener. A row's radio is checked when its account id equals the selectedId
 * given at construction, and nothing in this class changes that id. setData replaces the whole
 * list, while removeItem shifts the later rows and rebinds them with a payload.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.AccountEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter owns this list; setData copies the caller's elements into it, so the caller's
     * list can change later without affecting the rows.
     */
    private List<AccountEntity> accounts = new ArrayList<>();
    private AccountActionListener itemListener;
    /**
     * Compared with equals against each account id in bind; a null id matches no row, so no radio
     * is checked.
     */
    private String selectedId;
    private View.OnClickListener rowClickListener;
    private View.OnClickListener actionClickListener;

    public AccountAdapter(Context context, String selectedId){
        this.selectedId = selectedId;
        this.inflater = LayoutInflater.from(context);
        // One instance serves every row, so the position must come from the clicked view's tag,
        // not from a captured holder; a view not yet bound has no tag and its click is ignored.
        rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(tag == null) return;
                if(itemListener != null){
                    // The tag holds the position from the last bind; removeItem rebinds every
                    // later row so that tags keep matching indexes in accounts.
                    int position = (Integer) tag;
                    itemListener.onAccountSelect(accounts.get(position), position);
                }
            }
        };
        // Attached only to each row's select view, so a tap there reports onAccountAction instead
        // of onAccountSelect.
        actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(tag == null) return;
                if(itemListener != null){
                    int position = (Integer) tag;
                    itemListener.onAccountAction(accounts.get(position), position);
                }
            }
        };
    }

    /**
     * Removing position 2 from five accounts leaves four; rows from 2 onward are then rebound with
     * a non-null payload, so the row that was at 3 gets tag 2 without reloading its icon and text.
     */
    public void removeItem(int position) {
        accounts.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, accounts.size(), "payload");
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {

    }

    /**
     * RecyclerView calls this three-argument form. An empty payload list means a full bind, and
     * otherwise only the first payload is looked at.
     */
    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position, List<Object> payloads) {
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        holder.bind(accounts.get(position), position, payload);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(inflater.inflate(R.layout.item_account, parent, false));
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioView;
        ImageView iconView;
        TextView accountView;
        View selectView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            radioView = itemView.findViewById(R.id.radio);
            iconView = itemView.findViewById(R.id.icon);
            accountView = itemView.findViewById(R.id.account);
            selectView = itemView.findViewById(R.id.select);

            itemView.setOnClickListener(rowClickListener);
            selectView.setOnClickListener(actionClickListener);


        }

        /**
         * Both views are tagged on every bind, including payload binds, so positions stay current
         * after a removal.
         */
        void bind(AccountEntity entity,int position, Object payload) {
            itemView.setTag(position);
            selectView.setTag(position);
            // A payload bind only refreshes the checked state
            if(payload == null){
                // Only types 1 and 3 set an icon here; any other type value sets no image.
                if(entity.getType() == 1){
                    iconView.setImageResource(R.mipmap.ic_alipay);
                }else if(entity.getType() == 3){
                    iconView.setImageResource(R.mipmap.ic_bank_account);
                }
                accountView.setText(entity.getAccount());
            }
            // getId() must not be null, because equals is called on it.
            radioView.setChecked(entity.getId().equals(selectedId));


        }
    }

    /**
     * The listener is read at click time, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(AccountActionListener itemListener){
        this.itemListener = itemListener;
    }

    /**
     * Clears and refills the owned list, then redraws every row with a null payload, which is a
     * full bind.
     */
    public void setData(List<AccountEntity> list){
        this.accounts.clear();
        this.accounts.addAll(list);
        notifyDataSetChanged();
    }

    public interface AccountActionListener{
        void onAccountSelect(AccountEntity data, int position);
        void onAccountAction(AccountEntity data, int position);
    }
}
