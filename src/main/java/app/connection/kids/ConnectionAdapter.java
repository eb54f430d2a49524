/*
 * Feeds a RecyclerView with a flat list of ConnectionItem entries, each of which reports its own
 * view type. onCreateViewHolder maps that type to one of four layouts and holder classes, and
 * onBindViewHolder hands the item to the holder. Every holder first copies the item's line and
 * marker colors and styles to an optional PerlView, then fills its own texts and icons only when
 * the item has the matching subclass. The items list is replaced from outside, so the adapter must
 * be notified after each swap.
 */
package app.connection.kids;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.connection.display.ViewHolderBinder;
import app.connection.display.ViewUtils;
import app.kids.overview.ConnectionFormatter;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapter extends RecyclerView.Adapter {

	public final Context context;

	/**
	 * Replaced as a whole by ConnectionObserver; the adapter does not observe this list, so every
	 * reassignment must be followed by a notify call.
	 */
	public List<ConnectionItem> items = new ArrayList<>();

	public ConnectionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		// The type comes from the item itself, for example 0 for a DepartureItem and 3 for a
		// ConnectionGapItem, so onCreateViewHolder must handle every value an item can return.
		return items.get(position).getViewType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only returns BaseViewHolder subclasses.
		BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
		baseViewHolder.bind(items.get(position));
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Types 1 and 2 share the stop layout, and types 4 and 5 share the transfer layout. Any
		// unlisted type fails at once with IllegalArgumentException.
		switch (viewType) {
			case 0:
				viewHolder = new StartViewHolder(inflater.inflate(R.layout.haf_view_calrotro_start_trip, parent, false));
				break;
			case 1:
			case 2:
				viewHolder = new StopViewHolder(inflater.inflate(R.layout.haf_view_calrotro_stop, parent, false));
				break;
			case 4:
			case 5:
				viewHolder = new TransferViewHolder(inflater.inflate(R.layout.haf_view_calrotro_transfer, parent, false));
				break;
			case 3:
				viewHolder = new JourneyViewHolder(inflater.inflate(R.layout.haf_view_calrotro_journey, parent, false));
				break;
			default:
				throw new IllegalArgumentException("wrong viewType: " + viewType);
		}

		return viewHolder;
	}

	/**
	 * Default ViewHolder
	 */
	public abstract static class BaseViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder<ConnectionItem> {
		public final PerlView perlView;

		public BaseViewHolder(View itemView) {
			super(itemView);
			// Looked up in every layout but may be absent; in that case bind skips all line and
			// marker styling.
			perlView = itemView.findViewById(de.talnolor.common.R.id.perl);
		}

		@Override
		public void bind(ConnectionItem section) {
			if (perlView == null) return;
			perlView.setUpperLineColor(section.getUpperLineColor());
			perlView.setUpperLineStyle(section.getUpperLineStyle());
			perlView.setMarkerColor(section.getMarkerColor());
			perlView.setMarkerStyle(section.getMarkerStyle());
			perlView.setLowerLineColor(section.getLowerLineColor());
			perlView.setLowerLineStyle(section.getLowerLineStyle());
		}
	}

	/**
	 * ViewHolder of a connection start.
	 */
	public static class StartViewHolder extends StopViewHolder {

		public final TextView hint;

		public StartViewHolder(View itemView) {
			super(itemView);
			hint = itemView.findViewById(de.talnolor.common.R.id.text_connection_hint);
		}

		@Override
		public void bind(ConnectionItem section) {
			// The stop binding runs first, so time, delay and station name are filled before the
			// hint is set.
			super.bind(section);
			if (section instanceof DepartureItem) {
				StopSectionItem departure = (DepartureItem) section;
				// The item's cancelled flag or its strikethrough state crosses out the hint,
				// matching how the station name is styled.
				boolean strikethrough = departure.cancelled || departure.isStrikethrough();
				// The cast requires items to be built with a ConnectionFormatter, as
				// StartTripSectionBuilder does.
				ConnectionFormatter formatter = (ConnectionFormatter) departure.formatter;
				SpannableStringBuilder hintText = new SpannableStringBuilder(
						formatter.context.getString(de.talnolor.common.R.string.haf_kids_start_trip));
				if (strikethrough) {
					formatter.applyCancelStyle(hintText);
				}
				ViewUtils.setTextSafely(hint, hintText);
			}
		}
	}

	/**
	 * ViewHolder of a stop.
	 */
	public static class StopViewHolder extends BaseViewHolder {

		public final TextView time;
		public final TextView realtimeTime;
		public final TextView stationName;

		public StopViewHolder(View itemView) {
			super(itemView);
			time = itemView.findViewById(de.talnolor.common.R.id.text_stop_time);
			realtimeTime = itemView.findViewById(de.talnolor.common.R.id.text_stop_time_rt);
			stationName = itemView.findViewById(de.talnolor.common.R.id.text_station_name);
		}

		@Override
		public void bind(ConnectionItem section) {
			super.bind(section);
			// Items of other classes get only the line styling from the base bind, and the text
			// views are left unchanged.
			if (!(section instanceof StopSectionItem)) {
				return;
			}
			StopSectionItem item = (StopSectionItem) section;

			ViewUtils.setTextSafely(time, ((ConnectionFormatter) item.formatter).formatTime(
					item.getStop(), item.departure, item.cancelled || item.isStrikethrough()));

			// The time above is crossed out when the item is cancelled or struck through, but the
			// delay gets only the strikethrough flag, so a cancellation alone does not restyle it.
			Spannable realtimeText = ((ConnectionFormatter) item.formatter).formatDelay(
					item.getStop(), item.departure, item.isStrikethrough(), true);
			if (realtimeTime != null) {
				realtimeTime.setText(realtimeText);
			}

			boolean strikethrough = item.cancelled || item.isStrikethrough();
			// A new builder is created on each bind, so the cancel style applied below never
			// carries over to a later bind of this holder.
			SpannableStringBuilder stationText = new SpannableStringBuilder(item.getStop().getLocation().getName());
			if (strikethrough) {
				((ConnectionFormatter) item.formatter).applyCancelStyle(stationText);
			}
			if (stationName != null) {
				stationName.setText(stationText);
			}
		}
	}

	/**
	 * ViewHolder of a connection's Journey.
	 */
	public static class JourneyViewHolder extends BaseViewHolder {

		public final ImageView icon;
		public final ProductSignetView signet;
		public final TextView direction;

		public JourneyViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(de.talnolor.common.R.id.image_product_icon);
			signet = itemView.findViewById(de.talnolor.common.R.id.text_product);
			direction = itemView.findViewById(de.talnolor.common.R.id.text_product_direction);
		}

		@Override
		public void bind(ConnectionItem section) {
			super.bind(section);
			// Only a ConnectionGapItem carries the styler and Trip that this holder reads.
			if (!(section instanceof ConnectionGapItem)) {
				return;
			}

			// The icon comes from the item's RouteStyler, while the operator text and the product
			// signet come from the Trip.
			ViewUtils.setImage(icon, ((ConnectionGapItem) section).section.getDrawable());
			String operator = ((ConnectionGapItem) section).section2.getOperator();
			if (direction != null)
				direction.setText(operator);
			if (signet != null)
				signet.setProductAndVisibility(((ConnectionGapItem) section).section2);
		}
	}

	/**
	 * ViewHolder of a connection's Transfer.
	 */
	public static class TransferViewHolder extends BaseViewHolder {

		public final ImageView icon;
		public final TextView text;

		public TransferViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(de.talnolor.common.R.id.image_product_icon);
			text = itemView.findViewById(de.talnolor.common.R.id.text_walk_infos);
		}

		@Override
		public void bind(ConnectionItem section) {
			super.bind(section);
			if (!(section instanceof TransferItem)) {
				return;
			}

			ViewUtils.setImage(icon, ((TransferItem) section).section.getDrawable());
			// The walk flag picks the walk label or the transfer label. Unlike the other views,
			// text has no null check, so the transfer layout must contain it.
			text.setText(text.getContext().getString(((TransferItem) section).walk ? de.talnolor.common.R.string.haf_kids_walk : de.talnolor.common.R.string.haf_kids_transfer));

		}
	}
}
