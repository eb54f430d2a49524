/*
 * RecyclerView adapter that shows every floor as a checkable text entry, checking the one whose id
 * matches selectedFloor. The floors and selectedFloor fields are public and nothing here calls a
 * notify method, so changes to them show only after the caller notifies the adapter. Clicks pass
 * the bound floor to the optional listener.
 */
package app.mellarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Floor;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public class FloorEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final class EntryViewHolder extends RecyclerView.ViewHolder {
		public CheckedTextView text;

		public EntryViewHolder(@NonNull CheckedTextView text) {
			super(text);
			this.text = text;
		}

		/**
		 * A null listener makes the click do nothing.
		 */
		public static void onEntryClick(OnFloorClickListener listener, Floor floor, View view) {
			if (listener != null) {
				listener.onFloorSelected(floor);
			}
		}
	}

	@NonNull
	public List<Floor> floors = new ArrayList<>();

	@Nullable
	public final OnFloorClickListener listener;

	@Nullable
	public Floor selectedFloor;

	public FloorEntryAdapter(@Nullable OnFloorClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return floors.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		Floor floor = floors.get(position);
		EntryViewHolder entryViewHolder = ((EntryViewHolder) holder);
		// Compares by id rather than by reference, so a different Floor object with the same id
		// still shows as checked.
		boolean isSelected = selectedFloor != null && floor.getId().equals(selectedFloor.getId());
		entryViewHolder.text.setText(floor.name);
		entryViewHolder.text.setChecked(isSelected);
		// Each bind replaces the click listener, so a recycled view always reports the floor it
		// currently shows.
		entryViewHolder.text.setOnClickListener(v -> EntryViewHolder.onEntryClick(listener, floor, v));
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new EntryViewHolder(inflater.inflate(R.layout.haf_view_floor_chooser_bottom_sheet_entry, parent, false)
				.findViewById(de.talnolor.common.R.id.text_map_floor_chooser_entry));
	}

	public interface OnFloorClickListener {
		void onFloorSelected(@NonNull Floor floor);
	}
}
