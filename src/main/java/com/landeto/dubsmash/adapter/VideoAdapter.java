/*
 * Feeds a RecyclerView from a list of Video entries, where each row is either a video with
 * thumbnail and title or the load-more footer, chosen by Video.Type. The view type decides both
 * which layout is inflated and which holder fields are bound. Clicking the footer's button passes
 * its tagged token to the NextPageListener, and add swaps that footer for the next page's rows.
 */
package com.landeto.dubsmash.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landeto.activity.Landeto;
import com.landeto.dubsmash.R;
import com.landeto.dubsmash.model.Video;
import com.landeto.view.NetworkImageView;

import java.util.List;

/**
 * Video.ITEM rows show a video; a Video.FOOTER row is the load-more footer carrying the next page
 * token.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    List<Video> videos;
    Landeto context;
    NextPageListener nextPageListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView Image;
        TextView Title;
        Button Load;

        /**
         * Video.ITEM binds image and title, Video.FOOTER the button; any other type leaves all three
         * null.
         */
        public ViewHolder(View v, int ViewType) {
            super(v);

            if (ViewType == Video.ITEM) {
                Image = v.findViewById(R.id.image);
                Title = v.findViewById(R.id.title);
            }
            else if(ViewType== Video.FOOTER){
                Load = v.findViewById(R.id.loadmore);

                Load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is read from the tag at click time because onBindViewHolder
                        // sets it; the listener must be set before any footer is clicked, or this
                        // call throws.
                        nextPageListener.onNextPageLoad(Load.getTag().toString());
                    }
                });
            }
        }
    }

    public void add(List<Video> videos){
        // Assumes the last entry is the previous page's footer and removes it before appending; on
        // an empty list, remove(-1) throws.
        this.videos.remove(getItemCount()-1);
        this.videos.addAll(videos);
        // The whole list is redrawn, not just the newly added range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than ITEM or FOOTER.
        ViewHolder viewHolder = null;
        View v;
        if(viewType==Video.ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_view, parent, false);
            viewHolder = new VideoAdapter.ViewHolder(v, viewType);
        }
        else if(viewType==Video.FOOTER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_footer, parent, false);
            viewHolder = new VideoAdapter.ViewHolder(v, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        Video v = videos.get(position);
        if(v.Type == Video.ITEM) {
            holder.Title.setText(v.Title);
            // The title's tag carries the video id that MainActivity's touch handler reads to open
            // the video.
            holder.Title.setTag(v.Id);
            holder.Image.setImageUrl(v.ImageUrl);
        }
        else if(v.Type==Video.FOOTER){
            holder.Load.setTag(v.NextPageToken);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Video.Type is the view type, so it must be ITEM or FOOTER to match onCreateViewHolder.
        return getVideo(position).Type;
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    public void setNextPageListener(NextPageListener nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    public interface NextPageListener {
        void onNextPageLoad(String nextToken);

    }

    public VideoAdapter(Landeto c, List<Video> videos) {
        this.context = c;
        this.videos = videos;
    }
}
