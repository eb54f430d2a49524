package app.data.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Icon2;
import app.data.model.LineStyle;
import app.data.model.TypedSection;

import de.talnolor.data.TalnolorDataTypes.IVGisType;

/**
 * The line styles of individual-transport sections, one colour for each kind of way so that a
 * walk, a bike ride and a car ride are told apart on the map. The width is left to the map (0).
 */
public final class StyleUtils
{
	private StyleUtils()
	{
	}

	@NonNull
	public static LineStyle getLineStyleForGis(@NonNull TypedSection section)
	{
		return new GisLineStyle(colorOf(section.getType()));
	}

	/**
	 * Walks and transfers grey, bike rides green, car rides (taxi, kiss and ride, park and ride)
	 * blue, deviations orange, anything else dark grey.
	 */
	public static int colorOf(@Nullable IVGisType type)
	{
		if (type == null) {
			return 0xFF424242;
		}
		switch (type) {
			case WALK:
			case TRANSFER:
				return 0xFF757575;
			case BIKE:
				return 0xFF2E7D32;
			case TAXI:
			case KISSRIDE:
			case PARKRIDE:
				return 0xFF1565C0;
			case DEVIATION:
				return 0xFFEF6C00;
			default:
				return 0xFF424242;
		}
	}

	/**
	 * A plain line of one colour, with no icon.
	 */
	public static final class GisLineStyle implements LineStyle
	{
		public final int color;

		public GisLineStyle(int color)
		{
			this.color = color;
		}

		@Override
		public Icon2 getIcon()
		{
			return null;
		}

		@Override
		public int getColor()
		{
			return color;
		}

		@Override
		public int getWidth()
		{
			return 0;
		}
	}
}
