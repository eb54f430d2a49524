package app.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.tariff.TariffBuilder.TariffItem;
import app.tariff.TariffBuilder.TariffProduct;

import de.talnolor.data.Location;

/**
 * What a tariff link or ticket button does: its type, its target (a URL, a package name, a
 * product code or a screen name) and the label to show. The screens that run it add what they
 * know: the product it belongs to, the connection and its request, a location or the tariff item
 * it was found on.
 */
public class TariffAction
{
	@Nullable
	public String text;

	@NonNull
	public TariffActionType type = TariffActionType.WITHOUT_CONTENT;

	@Nullable
	public String target;

	@Nullable
	public TariffProduct product;

	@Nullable
	public Connection connection;

	@Nullable
	public ConnectionRequest request;

	@Nullable
	public Location location;

	@Nullable
	public TariffItem tariffGroup;

	/**
	 * An action without content: nothing to open.
	 */
	public TariffAction()
	{
	}

	public TariffAction(@Nullable String text, @NonNull TariffActionType type, @Nullable String target)
	{
		this.text = text;
		this.type = type;
		this.target = target;
	}
}
