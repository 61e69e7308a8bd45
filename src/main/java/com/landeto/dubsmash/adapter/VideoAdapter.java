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
 * Type 0 rows show a video; a type 1 row is the load-more footer carrying the next page token.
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
         * Type 0 binds image and title, type 1 the button; any other type leaves all three null.
         */
        public ViewHolder(View v, int ViewType) {
            super(v);

            if (ViewType == 0) {
                Image = v.findViewById(R.id.image);
                Title = v.findViewById(R.id.title);
            }
            else if(ViewType== 1){
                Load = v.findViewById(R.id.loadmore);

                Load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the page token set in onBindViewHolder.
                        nextPageListener.onNextPageLoad(Load.getTag().toString());
                    }
                });
            }
        }
    }

    public void add(List<Video> videos){
        // Drops the previous footer, so the list must not be empty. The new page brings its own
        // footer if more results exist.
        this.videos.remove(getItemCount()-1);
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vhFooter = null;
        View v;
        if(viewType==0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_view, parent, false);
            vhFooter = new VideoAdapter.ViewHolder(v, viewType);
        }
        else if(viewType==1){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_footer, parent, false);
            vhFooter = new VideoAdapter.ViewHolder(v, viewType);
        }
        return vhFooter;
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        Video v = videos.get(position);
        if(v.Type == 0) {
            holder.Title.setText(v.Title);
            holder.Title.setTag(v.Id);
            holder.Image.setImageUrl(v.ImageUrl);
        }
        else if(v.Type==1){
            holder.Load.setTag(v.NextPageToken);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Video.Type is the view type, so it must be 0 or 1 to match onCreateViewHolder.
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
        // The caller's list is kept, not copied, so add changes that list too.
        this.videos = videos;
    }
}
