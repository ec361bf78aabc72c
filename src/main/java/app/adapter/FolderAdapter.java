/*
 * Lists folders in a RecyclerView using the item_directory layout, each folder described by a
 * VideoArgs, and reports taps to a FolderClickListener. setFolders swaps in the caller's list and
 * redraws every row. onBindViewHolder passes through bindHolder to the holder's bind. bind looks
 * up the row's views on every call and stores them in adapter-wide fields, then reads them back
 * through getters that throw when a field was never set. A tap reaches the listener only if
 * setClickListener was called first.
 */
package app.adapter;

import app.model.VideoArgs;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalix.vr.video.player.hd.R;

import java.util.ArrayList;
import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
  public interface FolderClickListener {
    void onFolderClick(VideoArgs pData);
  }

  /**
   * Null until setClickListener is called; onItemClick drops taps that arrive before then.
   */
  private FolderClickListener clickListener;

  /**
   * Adapter-wide, so every bind overwrites it and it refers to the row bound most recently;
   * folderName and totalItems behave the same way.
   */
  public ImageView folderIcon;

  public TextView folderName;

  /**
   * Raw list expected to hold VideoArgs; bindHolder casts each element.
   */
  private List folders = new ArrayList<>();

  public TextView totalItems;

  /**
   * Static accessor that the holder's static click handler uses to reach the listener.
   */
  public static final FolderClickListener getClickListener(FolderAdapter adapter) {
    return adapter.clickListener;
  }

  public void bindHolder(FolderViewHolder folderViewHolder, int position) {
    Intrinsics.checkNotNullParameter(folderViewHolder, "holder");
    folderViewHolder.bind((VideoArgs) folders.get(position));
  }

  @Override
  public void onBindViewHolder(final FolderViewHolder holder, final int position) {
    bindHolder(holder, position);
  }

  @Override
  public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_directory, parent, false);
    Intrinsics.checkNotNull(view);
    return new FolderViewHolder(view);
  }

  @Override
  public final int getItemCount() {
    return folders.size();
  }

  /**
   * Throws UninitializedPropertyAccessException if no bind has set the field yet, so the return
   * null is never reached; the other two getters work the same way.
   */
  public final ImageView getFolderIcon() {
    ImageView folderIcon = this.folderIcon;
    if (folderIcon != null) {
      return folderIcon;
    }
    Intrinsics.throwUninitializedPropertyAccessException("folderIcon");
    return null;
  }

  public final TextView getFolderName() {
    TextView folderName = this.folderName;
    if (folderName != null) {
      return folderName;
    }
    Intrinsics.throwUninitializedPropertyAccessException("folderName");
    return null;
  }

  public final TextView getTotalItems() {
    TextView totalItems = this.totalItems;
    if (totalItems != null) {
      return totalItems;
    }
    Intrinsics.throwUninitializedPropertyAccessException("totalItems");
    return null;
  }

  public final void setFolderIcon(ImageView folderIcon) {
    Intrinsics.checkNotNullParameter(folderIcon, "<set-?>");
    this.folderIcon = folderIcon;
  }

  public final void setFolderName(TextView folderName) {
    Intrinsics.checkNotNullParameter(folderName, "<set-?>");
    this.folderName = folderName;
  }

  public final void setTotalItems(TextView totalItems) {
    Intrinsics.checkNotNullParameter(totalItems, "<set-?>");
    this.totalItems = totalItems;
  }

  public final void setClickListener(FolderClickListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    clickListener = listener;
  }

  /**
   * Keeps the given list itself rather than a copy, and rebinds every row.
   */
  public final void setFolders(List pData) {
    Intrinsics.checkNotNullParameter(pData, "pData");
    folders = pData;
    notifyDataSetChanged();
  }

  public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public FolderViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    private static final void onItemClick(FolderAdapter adapter, VideoArgs pData, View view) {
      FolderClickListener listener = FolderAdapter.getClickListener(adapter);
      if (listener != null) {
        listener.onFolderClick(pData);
      }
    }

    public final void bind(VideoArgs pData) {
      Intrinsics.checkNotNullParameter(pData, "pData");
      setFolderName(itemView.findViewById(R.id.folder_name));
      setTotalItems(itemView.findViewById(R.id.total_items));
      setFolderIcon(itemView.findViewById(R.id.folder_icon));
      getFolderName().setText(pData.getName());
      // A count of 12 shows as "12 items".
      getTotalItems().setText(pData.getCount() + " items");
      getFolderIcon().setVisibility(View.VISIBLE);
      FolderAdapter adapter = FolderAdapter.this;
      // The lambda captures this bind's pData, and each bind replaces it, so a recycled row
      // reports the folder it currently shows.
      itemView.setOnClickListener(v -> onItemClick(adapter, pData, v));
    }
  }
}
