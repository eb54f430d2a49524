/*
 * Floor chooser adapter that shows at most getMaxVisibleCount() rows, derived from the available
 * height and a configured cap. When all floors fit, each one gets a row. Otherwise row 0 becomes a
 * "more" entry and the other rows show a window of floors around the selected floor, or the first
 * floors when none is selected or it is not in the list. setFloors, setSelectedFloor and
 * setAvailableHeight each rebuild visibleFloors and notify the adapter; writing the public fields
 * directly leaves visibleFloors stale until updateVisibleFloors runs.
 */
package app.mellarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Floor;
import app.main.AppConfig;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class MellaRexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final class EntryViewHolder extends RecyclerView.ViewHolder {
		public CheckedTextView text;

		public EntryViewHolder(@NonNull CheckedTextView text) {
			super(text);
			this.text = text;
		}

		public static void onEntryClick(OnFloorClickListener listener, Floor floor, View view) {
			if (listener != null) {
				listener.onFloorSelected(floor);
			}
		}
	}

	public static final class MoreViewHolder extends RecyclerView.ViewHolder {
		public TextView text;

		public MoreViewHolder(@NonNull TextView text) {
			super(text);
			this.text = text;
		}

		public static void onMoreClicked(OnMoreClickListener listener, View view) {
			if (listener != null) {
				listener.onMoreClick();
			}
		}
	}

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_MORE = 1;

	/**
	 * Row cap, read from the app settings once per adapter, with 4 as the default.
	 */
	public int maxEntryCount = AppConfig.sharedInstance.settings.getInt("FLOOR_CHOOSER_MAX_ENTRY_COUNT", 4);

	@NonNull
	public List<Floor> floors = new ArrayList<>();

	@NonNull
	public List<Floor> visibleFloors = new ArrayList<>();

	@Nullable
	public final OnFloorClickListener listener;

	@Nullable
	public final OnMoreClickListener moreListener;

	@Nullable
	public Floor selectedFloor;

	public final int entryHeight;
	/**
	 * Space for the list in the same unit as entryHeight; zero or below means only maxEntryCount
	 * limits the rows.
	 */
	public int availableHeight;

	public MellaRexAdapter(int entryHeight, @Nullable OnFloorClickListener listener, @Nullable OnMoreClickListener moreListener) {
		this.listener = listener;
		this.moreListener = moreListener;
		this.entryHeight = entryHeight;
	}

	/**
	 * Fits as many rows of entryHeight as the height allows, capped at maxEntryCount. For example,
	 * height 250 with entryHeight 80 gives 3 rows, and height 500 gives the cap of 4. entryHeight
	 * must be nonzero once availableHeight is positive, because it is the divisor.
	 */
	public final int getMaxVisibleCount() {
		if (availableHeight > 0) {
			int entries = availableHeight / entryHeight;
			if (entries <= maxEntryCount) {
				return entries;
			}
		}
		return maxEntryCount;
	}

	public void setAvailableHeight(int height) {
		availableHeight = height;
		updateVisibleFloors();
	}

	public final void updateVisibleFloors() {
		// Rebuilt from scratch on each call; showTruncatedFloors relies on this clear because it
		// only appends.
		visibleFloors.clear();
		if (floors.size() <= getMaxVisibleCount()) {
			for (int i = 0; i < Math.min(floors.size(), getMaxVisibleCount()); i++) {
				visibleFloors.add(floors.get(i));
			}
			notifyDataSetChanged();
		} else {
			if (selectedFloor == null) {
				showTruncatedFloors();
				return;
			}

			// -1 marks a selected floor whose id is not in the list; that case also falls back to
			// the first floors.
			int selection = -1;
			if (selectedFloor != null) {
				for (int i = 0; i < floors.size(); i++) {
					if (selectedFloor.getId().equals(floors.get(i).getId())) {
						selection = i;
						break;
					}
				}
			}

			int itemsLeft = getMaxVisibleCount() - 1;
			if (selection != -1) {
				// Grow a window around the selected floor, alternating sides until the free slots are used up
				int above = 0;
				int below = 0;
				boolean aboveBounds = false;
				boolean belowBounds = false;
				// One slot is reserved for the "more" row and one for the selected floor, so
				// itemsLeft now counts the neighbours still to add.
				itemsLeft--;
				while (itemsLeft > 0) {
					// above counts floors taken at higher indexes and below counts those at lower
					// indexes. The side with fewer taken gets the next slot, and ties go to higher
					// indexes. Once a side reaches the list edge, its flag sends every later slot
					// to the other side, and the loop stops when both edges are hit.
					if (((above <= below) && !belowBounds) || aboveBounds) {
						if (selection + above + 1 >= floors.size()) {
							belowBounds = true;
						} else {
							above++;
							itemsLeft--;
						}
					} else if (selection - below <= 0) {
						aboveBounds = true;
					} else {
						below++;
						itemsLeft--;
					}
					if (aboveBounds && belowBounds) {
						break;
					}
				}
				// The window starts at the lowest index taken. Example with 10 floors, 4 rows and
				// floor 5 selected: the two neighbour slots go to index 6 and then to index 4, so
				// start is 4 and floors 4, 5 and 6 follow the "more" row.
				int start = selection - below;
				for (int i = 0; i < Math.min(getMaxVisibleCount() - 1, floors.size()); i++) {
					visibleFloors.add(floors.get(start));
					start++;
				}
				notifyDataSetChanged();
			} else {
				showTruncatedFloors();
			}
		}
	}

	public void setFloors(@NonNull List<Floor> l) {
		floors = l;
		updateVisibleFloors();
	}

	public void setSelectedFloor(@Nullable Floor floor) {
		selectedFloor = floor;
		updateVisibleFloors();
	}

	/**
	 * Appends the first getMaxVisibleCount() - 1 floors without clearing, so the caller must clear
	 * visibleFloors first, and the list must hold at least that many floors.
	 */
	public final void showTruncatedFloors() {
		for (int i = 0; i < getMaxVisibleCount() - 1; i++) {
			visibleFloors.add(floors.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return Math.min(floors.size(), getMaxVisibleCount());
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is the "more" entry only when the floors outnumber the rows; otherwise every row
		// is a floor.
		return floors.size() > getMaxVisibleCount() && position == 0 ? VIEW_TYPE_MORE : VIEW_TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MoreViewHolder) {
			((MoreViewHolder) holder).text.setOnClickListener(v -> MoreViewHolder.onMoreClicked(moreListener, v));
		} else if (holder instanceof EntryViewHolder) {
			// In the truncated case, visibleFloors holds one item fewer than the row count, so
			// each position is shifted down by one past the "more" row. When all floors fit, the
			// sizes match and the position is used as it is.
			Floor floor = visibleFloors.get(visibleFloors.size() != getItemCount() ? position - 1 : position);
			EntryViewHolder entryViewHolder = ((EntryViewHolder) holder);
			boolean isSelected = selectedFloor != null && floor.getId().equals(selectedFloor.getId());
			entryViewHolder.text.setText(floor.name);
			entryViewHolder.text.setChecked(isSelected);
			entryViewHolder.text.setOnClickListener(v -> EntryViewHolder.onEntryClick(listener, floor, v));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case VIEW_TYPE_ITEM:
				return new EntryViewHolder(inflater.inflate(de.talnolor.android.R.layout.haf_view_floor_chooser_entry, parent, false)
						.findViewById(R.id.text_map_floor_chooser_entry));
			case VIEW_TYPE_MORE:
				return new MoreViewHolder(inflater.inflate(de.talnolor.android.R.layout.haf_view_floor_chooser_more_entry, parent, false)
						.findViewById(R.id.text_map_floor_chooser_entry));
		}
		// Reached for any view type other than the two constants.
		throw new RuntimeException("Can't create ViewHolder for unknown view type.");
	}

	public interface OnFloorClickListener {
		void onFloorSelected(@NonNull Floor floor);
	}

	public interface OnMoreClickListener {
		void onMoreClick();
	}
}
