package app.data.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Content of another provider that can be opened: a title, the main link and alternatives to it.
 */
public interface ExternalContent
{
	@Nullable
	String getTitle();

	@Nullable
	TypedValue2 getMainUrl();

	/**
	 * Links to try, in order, when the main one cannot be opened.
	 */
	@Nullable
	List<TypedValue2> getAlternativeUrls();
}
