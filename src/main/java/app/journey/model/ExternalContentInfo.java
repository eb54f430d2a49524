/*
 * Adapts a server external-content item into the app's ExternalContent: a main link, a title text
 * and a list of alternative links, each link built as a ContentLink from a type and content pair.
 * Callers go through create, which yields null unless both the item and its main content exist.
 */
package app.journey.model;

import androidx.annotation.Nullable;

import app.data.model.ExternalContent;
import app.data.model.TypedValue2;

import de.talnolor.hci.model.HCIContent;
import de.talnolor.hci.model.HCIExternalContent;

import java.util.ArrayList;
import java.util.List;

public class ExternalContentInfo implements ExternalContent {

  public TypedValue2 content;
  public String text;
  public List<TypedValue2> alternatives;

  public ExternalContentInfo(HCIExternalContent item) {
    // A null item leaves all three fields null, and the getters then return null.
    if (item != null) {
      if (item.getContent() != null) {
        content = new ContentLink(item.getContent().getType(), item.getContent().getContent());
      }
      text = item.getText();
      // the short text, icon and provider are read but not kept
      item.getTextS();
      if (item.getIconX() != null) {
        item.getIconX().intValue();
      }
      List<TypedValue2> values = new ArrayList<>();
      // Every alternative becomes a link in server order; the list is kept even when it is empty.
      for (HCIContent element : item.getContentAlt()) {
        values.add(new ContentLink(element.getType(), element.getContent()));
      }
      alternatives = values;
      item.getProvider();
      item.getProviderName();
    }
  }

  @Nullable
  public static ExternalContentInfo create(HCIExternalContent item) {
    return ((item != null) && (item.getContent() != null)) ? new ExternalContentInfo(item) : null;
  }

  @Nullable
  @Override
  public String getTitle() {
    return text;
  }

  @Nullable
  @Override
  public TypedValue2 getMainUrl() {
    return content;
  }

  @Nullable
  @Override
  public List<TypedValue2> getAlternativeUrls() {
    return alternatives;
  }
}
