/*
 * Shows a list of VideoItem rows in a RecyclerView, each inflated from item_video. A row shows the
 * name, formatted size and duration, a Glide-loaded thumbnail, and share and delete buttons.
 * setVideos replaces the list and redraws everything, while updateItem and removeItem change
 * single rows in place. Each bind looks up the row's views and stores them in adapter-wide fields,
 * then reads them back through getters that throw when a field is unset. Row taps and delete taps
 * go to the listeners given to setListeners. Share builds an ACTION_SEND chooser and starts it
 * from the row's context.
 */
package app.adapter;

import app.format.VideoUtil;
import app.model.VideoItem;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.folderUtils.widget.SquareImage;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
  /**
   * Receives the VideoItem whose row was tapped, once setListeners has supplied a listener.
   */
  public interface VideoClickListener {
    void onVideoClick(VideoItem pData);
  }

  /**
   * Receives the item and the holder's absolute adapter position at tap time, which can be -1
   * (RecyclerView.NO_POSITION) when the row no longer has a position.
   */
  public interface VideoDeleteListener {
    void onVideoDelete(VideoItem pData, int i);
  }

  /**
   * Both listeners stay null until setListeners is called; the click handlers check for null and
   * drop the tap in that case.
   */
  private VideoClickListener clickListener;

  private VideoDeleteListener deleteListener;

  /**
   * These view fields live on the adapter, not the holder, so each bind overwrites them and they
   * point at the views of the row bound most recently.
   */
  public MaterialButton itemOptionDelete;

  public MaterialButton itemOptionShare;

  private boolean selectable;

  public TextView videoDuration;

  public TextView videoName;

  public TextView videoSize;

  public SquareImage videoThumbnail;

  /**
   * Raw list expected to hold VideoItem. setVideos stores the caller's list itself, so the caller,
   * updateItem and removeItem all share the same list.
   */
  private List videos = new ArrayList<>();

  /**
   * Static accessors let the holder's static click handlers reach the adapter's listeners.
   */
  public static final VideoClickListener getClickListener(VideoAdapter adapter) {
    return adapter.clickListener;
  }

  public static final VideoDeleteListener getDeleteListener(VideoAdapter adapter) {
    return adapter.deleteListener;
  }

  /**
   * Finds the row with List.indexOf, which compares using VideoItem.equals. It then stores the new
   * object at that index and rebinds only that row. An item not in the list (index -1) is ignored.
   */
  public final void updateItem(VideoItem pData) {
    Intrinsics.checkNotNullParameter(pData, "pData");
    int indexOf = videos.indexOf(pData);
    if (indexOf >= 0) {
      videos.set(indexOf, pData);
      notifyItemChanged(indexOf);
    }
  }

  /**
   * Casts the raw list entry, so a non-VideoItem element fails here with ClassCastException.
   */
  public void bindHolder(VideoViewHolder videoViewHolder, int position) {
    Intrinsics.checkNotNullParameter(videoViewHolder, "holder");
    videoViewHolder.bind((VideoItem) videos.get(position));
  }

  @Override
  public void onBindViewHolder(final VideoViewHolder holder, final int position) {
    bindHolder(holder, position);
  }

  @Override
  public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
    Intrinsics.checkNotNull(view);
    return new VideoViewHolder(view);
  }

  @Override
  public final int getItemCount() {
    return videos.size();
  }

  /**
   * Each of these getters returns the field set by the last bind and otherwise throws
   * UninitializedPropertyAccessException, so the trailing return null is never reached.
   */
  public final MaterialButton getItemOptionDelete() {
    MaterialButton itemOptionDelete = this.itemOptionDelete;
    if (itemOptionDelete != null) {
      return itemOptionDelete;
    }
    Intrinsics.throwUninitializedPropertyAccessException("itemOptionDelete");
    return null;
  }

  public final MaterialButton getItemOptionShare() {
    MaterialButton itemOptionShare = this.itemOptionShare;
    if (itemOptionShare != null) {
      return itemOptionShare;
    }
    Intrinsics.throwUninitializedPropertyAccessException("itemOptionShare");
    return null;
  }

  public final TextView getVideoDuration() {
    TextView videoDuration = this.videoDuration;
    if (videoDuration != null) {
      return videoDuration;
    }
    Intrinsics.throwUninitializedPropertyAccessException("videoDuration");
    return null;
  }

  public final TextView getVideoName() {
    TextView videoName = this.videoName;
    if (videoName != null) {
      return videoName;
    }
    Intrinsics.throwUninitializedPropertyAccessException("videoName");
    return null;
  }

  public final TextView getVideoSize() {
    TextView videoSize = this.videoSize;
    if (videoSize != null) {
      return videoSize;
    }
    Intrinsics.throwUninitializedPropertyAccessException("videoSize");
    return null;
  }

  public final SquareImage getVideoThumbnail() {
    SquareImage videoThumbnail = this.videoThumbnail;
    if (videoThumbnail != null) {
      return videoThumbnail;
    }
    Intrinsics.throwUninitializedPropertyAccessException("videoThumbnail");
    return null;
  }

  /**
   * Removes the entry and animates its removal. Any Exception or OutOfMemoryError is caught and
   * reported with a long toast instead of propagating, for example IndexOutOfBoundsException for a
   * position outside 0..size-1. The context is used only for that toast and must then be non-null.
   */
  public final void removeItem(int position, Context context) {
    try {
      videos.remove(position);
      notifyItemRemoved(position);
    } catch (OutOfMemoryError | Exception e) {
      Intrinsics.checkNotNull(context);
      Toast.makeText(context, context.getResources().getString(R.string.msg_memory_leak), Toast.LENGTH_LONG)
          .show();
    }
  }

  public final void setItemOptionDelete(MaterialButton itemOptionDelete) {
    Intrinsics.checkNotNullParameter(itemOptionDelete, "<set-?>");
    this.itemOptionDelete = itemOptionDelete;
  }

  public final void setItemOptionShare(MaterialButton itemOptionShare) {
    Intrinsics.checkNotNullParameter(itemOptionShare, "<set-?>");
    this.itemOptionShare = itemOptionShare;
  }

  /**
   * Both listeners must be non-null, and they replace any set earlier.
   */
  public final void setListeners(
      VideoClickListener listenerClick, VideoDeleteListener listenerDelete) {
    Intrinsics.checkNotNullParameter(listenerClick, "listenerClick");
    Intrinsics.checkNotNullParameter(listenerDelete, "listenerDelete");
    clickListener = listenerClick;
    deleteListener = listenerDelete;
  }

  public final void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  public final void setVideoDuration(TextView videoDuration) {
    Intrinsics.checkNotNullParameter(videoDuration, "<set-?>");
    this.videoDuration = videoDuration;
  }

  public final void setVideoName(TextView videoName) {
    Intrinsics.checkNotNullParameter(videoName, "<set-?>");
    this.videoName = videoName;
  }

  public final void setVideoSize(TextView videoSize) {
    Intrinsics.checkNotNullParameter(videoSize, "<set-?>");
    this.videoSize = videoSize;
  }

  public final void setVideoThumbnail(SquareImage videoThumbnail) {
    Intrinsics.checkNotNullParameter(videoThumbnail, "<set-?>");
    this.videoThumbnail = videoThumbnail;
  }

  /**
   * Keeps the given list itself and rebinds every row, with no per-item animation.
   */
  public final void setVideos(List pData) {
    Intrinsics.checkNotNullParameter(pData, "pData");
    videos = pData;
    notifyDataSetChanged();
  }

  public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public VideoViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * Forwards the tapped row's item, or does nothing when no click listener is set.
     */
    private static final void onItemClick(VideoAdapter adapter, VideoItem pData, View view) {
      VideoClickListener listener = VideoAdapter.getClickListener(adapter);
      if (listener != null) {
        listener.onVideoClick(pData);
      }
    }

    private static final void onShareClick(
        VideoItem pData, VideoViewHolder holder, View view) {
      Intent share = new Intent();
      share.setAction(Intent.ACTION_SEND);
      share.setType("video/*");
      share.putExtra(
          Intent.EXTRA_STREAM, Uri.parse(pData.getPath()));
      safedkStartActivity(holder.itemView.getContext(),
          Intent.createChooser(share, "Send it via..."));
    }

    /**
     * Reads the position when the button is tapped, not when the row was bound, so the index
     * reflects any moves since binding.
     */
    private static final void onDeleteClick(
        VideoAdapter adapter, VideoItem pData, VideoViewHolder holder, View view) {
      VideoDeleteListener listener = VideoAdapter.getDeleteListener(adapter);
      if (listener != null) {
        listener.onVideoDelete(pData, holder.getAbsoluteAdapterPosition());
      }
    }

    public final void bind(VideoItem pData) {
      Intrinsics.checkNotNullParameter(pData, "pData");

      // Views are looked up again on every bind and pushed into the adapter-wide fields before the
      // getters below read them.
      setVideoName(itemView.findViewById(R.id.videoName));
      setVideoSize(itemView.findViewById(R.id.videoSize));
      setVideoDuration(itemView.findViewById(R.id.videoDuration));
      setVideoThumbnail(itemView.findViewById(R.id.videoThumbnail));
      setItemOptionShare(itemView.findViewById(R.id.item_option_share));
      setItemOptionDelete(itemView.findViewById(R.id.item_option_delete));

        Log.d("path adapter", pData.getPath());
        getVideoName().setText(pData.getName());
      getVideoSize().setText(VideoUtil.getVideoSize(pData.getSize()));
      // getDuration must hold a decimal integer string: "65000" is parsed to 65000 before
      // formatting, and a non-numeric value throws NumberFormatException during bind.
      getVideoDuration().setText(VideoUtil.formatDuration(Long.parseLong(pData.getDuration())));

      // The thumbnail is loaded from getFilePath as a File, while sharing uses getPath.
      Glide.with(itemView.getContext()).load(new File(pData.getFilePath())).into(getVideoThumbnail());

      // Each bind replaces all three click listeners with lambdas that capture this pData, so a
      // recycled row reports only the item it currently shows.
      VideoAdapter adapter = VideoAdapter.this;
      itemView.setOnClickListener(v -> onItemClick(adapter, pData, v));

      VideoViewHolder holder = this;
      getItemOptionShare()
          .setOnClickListener(
              v -> onShareClick(pData, holder, v));

      getItemOptionDelete()
          .setOnClickListener(v -> onDeleteClick(adapter, pData, holder, v));
    }

    /**
     * Writes a fixed trace line through Logger, then starts the activity from the given context; a
     * null intent returns before anything is started.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
      if (intent == null) {
        return;
      }
      context.startActivity(intent);
    }
  }
}
