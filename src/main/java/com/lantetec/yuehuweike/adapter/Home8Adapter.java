/*
 * Shows Home8 entries as rows with a name, a title and a circular image, and keeps track of two
 * highlight views per row (lp and bj). upData resets all state and copies the new list, and
 * afterwards the first row attached at position 0 has its highlight shown once. Each attach
 * records the row's lp and bj views in maps keyed by layout position, which callers read through
 * getHolders and getHoldersr to move the highlight. Clicks pass the row view and its adapter
 * position to the registered listener.
 */
package com.lantetec.yuehuweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantetec.coteya.data.Home8;
import com.lantetec.yuehuweike.R;
import com.lantetec.yuehuweike.utils.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home8Adapter extends RecyclerView.Adapter<Home8Adapter.ViewHolder> {
    private List<Home8> list = new ArrayList<>();
    /**
     * An entry is overwritten when another holder attaches at the same position and is never
     * removed on detach, so a recycled view can be reached under both its old and its new
     * position.
     */
    private HashMap<Integer, LinearLayout> holders = new HashMap<>();
    private HashMap<Integer, RelativeLayout> holdersr = new HashMap<>();
    /**
     * Stays true until the position 0 highlight has been shown, and upData sets it back to true.
     */
    private boolean isonce = true;

    public void upData(List<Home8> list) {
        isonce = true;
        // Clearing the maps drops views from the previous data, so callers do not toggle them.
        holdersr.clear();
        holders.clear();
        this.list.clear();
        // The caller's list is copied, so passing the same list again keeps its rows; a null list
        // would fail here.
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rcf_home_mall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled holder may still show the highlight; the selected page shows it again.
        holder.lp.setVisibility(View.GONE);
        holder.bj.setVisibility(View.GONE);
        holder.name.setText(list.get(position).getT_name());
        holder.title.setText(list.get(position).getT_title());
        ImageUtils.INSTANCE.loadClircleImage(holder.imageView.getContext(), list.get(position).getT_image(), holder.imageView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The first attach at position 0 shows the highlight; a rebind hides it again.
        if (holder.getLayoutPosition() == 0 && isonce) {
            holder.lp.setVisibility(View.VISIBLE);
            holder.bj.setVisibility(View.VISIBLE);
            isonce = false;
        }
        holders.put(holder.getLayoutPosition(), holder.lp);
        holdersr.put(holder.getLayoutPosition(), holder.bj);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView name, title;
        LinearLayout lp;
        RelativeLayout bj;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.tv_library);
            lp = itemView.findViewById(R.id.lp);
            bj = itemView.findViewById(R.id.beijing);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update
                        // is pending, and that value is passed on unchanged.
                        onItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    public HashMap<Integer, LinearLayout> getHolders() {
        return holders;
    }

    public HashMap<Integer, RelativeLayout> getHoldersr() {
        return holdersr;
    }

    /**
     * Returns the live list, which upData replaces with a new instance rather than refilling.
     */
    public List<Home8> getData() {
        return list;
    }


    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
