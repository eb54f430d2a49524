package app.connection.sections;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.request.ViewContextHolder;
import app.data.model.Connection;
import app.data.model.JourneySection;
import app.data.model.TypedSection;
import app.main.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for Builders which create items for each section in a connection.
 */
public abstract class BaseSectionBuilder<T> {

	/**
	 * The items created for the sections of this connection.
	 */
	public List<T> items;

	/**
	 * The sections to build items for. Hidden footpaths are skipped unless
	 * showing them is enabled.
	 */
	public final List<JourneySection> sections = new ArrayList<>();

	/**
	 * The current context.
	 */
	public Context context;

	/**
	 * The ViewContextHelper used to create all views.
	 */
	@NonNull
	public ViewContextHolder helper;

	/**
	 * Creates a new builder for the given connection.
	 *
	 * @param context    The current context.
	 * @param connection The connection to which the views should be created.
	 */
	public BaseSectionBuilder(@NonNull Context context, @NonNull Connection connection) {
		this.context = context;
		this.helper = new ViewContextHolder(context);

		// Runs up to getTransferCount(). Each section is kept unless it is a TypedSection flagged
		// as changed. The SHOW_HIDDEN_FOOTWALKS setting keeps even those.
		for (int i = 0; i < connection.getTransferCount(); i++) {
			if (!(connection.getSection(i) instanceof TypedSection) || !((TypedSection) connection.getSection(i)).isChanged()
					|| AppConfig.sharedInstance.settings.getBoolean("SHOW_HIDDEN_FOOTWALKS", false))
				sections.add(connection.getSection(i));
		}
	}

	/**
	 * Returns the <code>num. JourneySection</code> to build the item for or <code>null</code>.
	 *
	 * @param index the index of the section
	 * @return the section from the connection
	 */
	@Nullable
	public JourneySection getSection(int index) {
		// Out-of-range indices, including -1 and one past the end, return null. This lets
		// subclasses ask for index + 1 to detect the last section.
		if (index >= 0 && index < sections.size())
			return sections.get(index);
		else
			return null;
	}

	/**
	 * Returns the count of sections to build.
	 *
	 * @return the number of section to build
	 */
	public int getSectionCount() {
		return sections.size();
	}

	/**
	 * Build all items.
	 *
	 * @return a list of items for all sections
	 */
	@NonNull
	public List<T> buildItems() {
		// Replaces the list on every call. buildSection appends to items, so it only works while
		// buildItems is running.
		this.items = new ArrayList<>();
		for (int i = 0; i < sections.size(); i++) {
			buildSection(i);
		}
		return items;
	}

	/**
	 * Builds the item for the current section
	 *
	 * @param index the index of the section
	 */
	public abstract void buildSection(int index);
}
