/*
 * Supplies the carousel's photo cards. Each adapter position maps to a URL by position modulo the
 * list size, so several URLs repeat endlessly. Each card gets a fixed height and a width scaled by
 * the ratio of the first two size values. It loads the image from the host-prefixed URL and
 * reports taps with both the raw position and the wrapped index.
 */
package com.cymezo.VisaIDPhoto.recyclerview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> urls = new ArrayList<>();
    private float aspectRatio;
    private OnItemClickListener clickListener;

    public PreviewAdapter(Context context, List<String> urls, List<Integer> sizes) {
        this.context = context;
        this.urls = urls;
        // Example: sizes 354 and 472 give a ratio of 0.75. A null list leaves the ratio at 0, and
        // a non-null list needs at least two entries.
        if(sizes != null) aspectRatio = (float)sizes.get(0)/sizes.get(1);
    }

    public void setOnPhotoClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        bindItem((PhotoViewHolder)holder, position);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item, parent, false);
        return new PhotoViewHolder(view);
    }

    public void bindItem(PhotoViewHolder holder, final int position) {
        // Cleared first so a recycled card does not show its previous photo while the new one
        // loads.
        holder.image.setImageDrawable(null);
        // Example: with 4 URLs, position 9 maps to index 1.
        final int index = position % urls.size();

        // The width is 156dp converted to pixels times the ratio, and the height is 150dp; a ratio
        // of 0.75 gives a width of 117dp.
        holder.container.setLayoutParams(new ViewGroup.LayoutParams((int)(new ScreenUtil(context).dpToPx(156)*aspectRatio), new ScreenUtil(context).dpToPx(150)));
        holder.image.setImageURI("http://images.demo-host.example/"+urls.get(index));
        // The click listener captures this binding's position and index, so a tap reports the
        // values the card was last bound with.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null)
                    clickListener.onItemClick(urls.get(index),position,index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // More than one url reports Integer.MAX_VALUE so the carousel appears endless. A single
        // url stays one item, so there is nothing to loop, and no url gives no item.
        return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private CardView container;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img_preview);
            container =  (CardView) itemView.findViewById(R.id.cd_container);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String url,int position,int index);
    }
}
