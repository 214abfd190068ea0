/*
 * Displays a list of LelinkServiceInfo entries in a RecyclerView, one item_browse row per entry
 * showing its name. updateDatas replaces the rows in the adapter's own list and refreshes the
 * view. onBindViewHolder stores each row's position and info as view tags, and one shared click
 * listener reads them back and passes them to the registered OnItemClickListener. The selected
 * info is a separate field that only setSelectInfo changes, so a click alone leaves it as it was.
 */
package com.lantetec.yuehuweike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.lantetec.yuehuweike.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.RecyclerHolder> {
    private static final String TAG = "BrowseAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<LelinkServiceInfo> mDatas;
    private LelinkServiceInfo mSelectInfo ;
    private OnItemClickListener mItemClickListener;

    public BrowseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Returns the live backing list, so changes made through it appear only after the adapter is
     * notified.
     */
    public List<LelinkServiceInfo> getmDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.item_browse, parent, false);
        return new RecyclerHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        // A null entry returns early, leaving whatever text, tags and listener the recycled row
        // already had.
        LelinkServiceInfo info = mDatas.get(position);
        if(info == null) {
            return;
        }
        holder.textView.setText(info.getName());
        holder.itemView.setTag(R.id.id_position, position);
        holder.itemView.setTag(R.id.id_info, info);
        holder.itemView.setOnClickListener(mOnItemClickListener);

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView textView;
        private RecyclerHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }

    /**
     * A null argument keeps the current rows and an empty list clears them. Passing back the list
     * from getmDatas() leaves it empty, because it is cleared before it is copied from.
     */
    public void updateDatas(List<LelinkServiceInfo> services) {
        if(services != null) {
            mDatas.clear();
            mDatas.addAll(services);
            notifyDataSetChanged();
        }
    }

    public LelinkServiceInfo getSelectInfo() {
        return mSelectInfo;
    }

    public void setSelectInfo(LelinkServiceInfo info) {
        this.mSelectInfo = info;
    }

    public interface OnItemClickListener {
        void onClick(int position, LelinkServiceInfo info);
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.id_position);
            // This local variable shadows the field, so only the listener sees the clicked info.
            LelinkServiceInfo mSelectInfo = (LelinkServiceInfo)v.getTag(R.id.id_info);
            if(mItemClickListener != null) {
                mItemClickListener.onClick(position, mSelectInfo);
            }
        }
    };

}
