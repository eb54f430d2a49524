/*
 * Immutable tariff entry built from either a server ticket or a server fare, copying name,
 * description, detail, price and external content. Only fares carry button text and an attribute
 * map; tickets leave both null. The remaining getters return fixed answers.
 */
package app.journey.model;

import app.data.model.ExternalContent;
import app.data.model.Price;
import app.data.model.Tariff;

import de.talnolor.hci.model.HCITariffFare;
import de.talnolor.hci.model.HCITariffTicket;

import java.util.List;
import java.util.Map;

public final class TariffItem implements Tariff {

  public final String name;
  public final String description;
  public final String detail;
  public final Price price;
  public final ExternalContent externalContent;
  public final String buttonText;
  public final Map<String, List<String>> attributes;
  public final boolean selected;

  // attributes and mask are not used for tickets
  public TariffItem(HCITariffTicket other, boolean selected, Map<String, ? extends List<String>> attributes, int mask) {
    name = other.getName();
    description = other.getDesc();
    detail = other.getDtl();
    // Price and external content come from factories; ExternalContentInfo.create yields null when
    // the offer has no main content.
    price = TariffPrice.create(other.getPrice());
    externalContent = ExternalContentInfo.create(other.getExtCont());
    // Tickets have no button text or attributes, so both stay null whatever the caller passes in.
    buttonText = null;
    this.attributes = null;
    this.selected = selected;
  }

  public TariffItem(HCITariffFare other, boolean selected, Map<String, ? extends List<String>> attributes) {
    name = other.getName();
    description = other.getDesc();
    detail = other.getDtl();
    price = TariffPrice.create(other.getPrice());
    externalContent = ExternalContentInfo.create(other.getExtCont());
    buttonText = other.getButtonText();
    // The cast through the raw Map type keeps the same map instance, only retyped without the
    // wildcard; no copy is made, so later changes to the caller's map show here.
    this.attributes = (Map<String, List<String>>) (Map) attributes;
    this.selected = selected;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getSubtitle() {
    return null;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public String getDetail() {
    return detail;
  }

  @Override
  public Price getPrice() {
    return this.price;
  }

  @Override
  public String getButtonText() {
    return this.buttonText;
  }

  @Override
  public ExternalContent getExternalContent() {
    return this.externalContent;
  }

  @Override
  public boolean isSelected() {
    return this.selected;
  }

  @Override
  public Map<String, List<String>> getAttributes() {
    return this.attributes;
  }

  /**
   * Every ticket and fare the server lists can be bought.
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  /**
   * The server sells its offers through their external content; they carry no product code.
   */
  @Override
  public String getProductCode() {
    return null;
  }
}
