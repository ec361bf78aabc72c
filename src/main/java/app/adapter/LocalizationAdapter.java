/*
 * Shows a selectable list of languages in the list_item_localization layout, each a LanguageItem
 * with a name and a flag. The selected index starts from the integer saved under
 * key_selected_local and changes when a row is tapped. The row at that index gets the selected
 * background and all others the unselected one. Callers read the choice through getSelectedIndex
 * or getSelectedLocalization.
 */
package app.adapter;

import app.model.LanguageItem;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;

import java.util.List;

public final class LocalizationAdapter
    extends RecyclerView.Adapter<LocalizationAdapter.LocalizationViewHolder> {
  private final Context context;

  /**
   * Raw list expected to hold LanguageItem; bindHolder and getSelectedLocalization cast its
   * elements.
   */
  private final List localizations;

  private PreferenceStore preferences;

  /**
   * Index into localizations; getSelectedLocalization treats -1 as no choice.
   */
  private int selectedIndex;

  public LocalizationAdapter(List localizationList, Context context) {
    super();
    Intrinsics.checkNotNullParameter(localizationList, "localizationList");
    Intrinsics.checkNotNullParameter(context, "context");
    localizations = localizationList;
    this.context = context;
    preferences = new PreferenceStore(context);
      // Read once at construction; afterwards only onClick changes the value, through
      // setSelectedIndex.
      selectedIndex = preferences.getInt("key_selected_local");
  }

  /**
   * Static accessors the inner holder uses to read and write selectedIndex.
   */
  public static final int getSelectedIndex(LocalizationAdapter adapter) {
    return adapter.selectedIndex;
  }

  public static final void setSelectedIndex(LocalizationAdapter adapter, int selectedIndex) {
    adapter.selectedIndex = selectedIndex;
  }

  public void bindHolder(LocalizationViewHolder localizationViewHolder, int position) {
    Intrinsics.checkNotNullParameter(localizationViewHolder, "holder");
    localizationViewHolder.bind(
        (LanguageItem) localizations.get(position), position);
  }

  @Override
  public final int getItemCount() {
    return localizations.size();
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * With -1 the first language is returned, so the list must then be non-empty. Any other index
   * outside 0..size-1 makes get throw IndexOutOfBoundsException.
   */
  public final LanguageItem getSelectedLocalization() {
    LanguageItem localization;
    if (selectedIndex == -1) {
      localization = (LanguageItem) localizations.get(0);
    } else {
      localization = (LanguageItem) localizations.get(selectedIndex);
    }
    return localization;
  }

  @Override
  public final LocalizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_localization, parent, false);
    Intrinsics.checkNotNull(view);
    return new LocalizationViewHolder(view);
  }

  @Override
  public final void onBindViewHolder(final LocalizationViewHolder holder, final int position) {
    bindHolder(holder, position);
  }

  /**
   * Looks up its views once, in the constructor, and acts as the row's own click listener, so bind
   * only sets content and background.
   */
  public final class LocalizationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView flagView;

    private final TextView nameView;

    public LocalizationViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");

        View localName = itemView.findViewById(R.id.local_name);
        // Throws at creation if the layout lacks local_name; the same check follows for
        // local_flag.
        Intrinsics.checkNotNullExpressionValue(localName, "findViewById(...)");
        nameView = ((TextView) localName);
        View localFlag = itemView.findViewById(R.id.local_flag);
        Intrinsics.checkNotNullExpressionValue(localFlag, "findViewById(...)");
        flagView = ((ImageView) localFlag);
        itemView.setOnClickListener(this);
    }

    public final void bind(LanguageItem localization, int position) {
      Intrinsics.checkNotNullParameter(localization, "localization");

      nameView.setText(localization.getName());
        flagView.setImageResource(localization.getFlagRes());

        // Compared on every bind, so the highlight follows selectedIndex once the affected rows
        // are rebound.
        if (position == LocalizationAdapter.getSelectedIndex(LocalizationAdapter.this)) {
            itemView.setBackgroundResource(R.drawable.shape_selected_language);
        } else {
            itemView.setBackgroundResource(R.drawable.rectangle_unselected_language);
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // A value of -1 (RecyclerView.NO_POSITION) means the row has no current position, so the
        // tap is ignored.
        int index = getAbsoluteAdapterPosition();
        if (index != -1) {
            // Both the old and the new row are rebound: with row 2 selected and row 5 tapped, row
            // 2 is redrawn unselected and row 5 selected.
            notifyItemChanged(LocalizationAdapter.getSelectedIndex(LocalizationAdapter.this));
            LocalizationAdapter.setSelectedIndex(LocalizationAdapter.this, index);
            notifyItemChanged(LocalizationAdapter.getSelectedIndex(LocalizationAdapter.this));
        }
    }
  }
}
