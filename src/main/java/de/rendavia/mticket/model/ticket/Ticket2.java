package de.rendavia.mticket.model.ticket;

import de.rendavia.mticket.common.GsonHolder;

/**
 * One purchased ticket as the shop delivers it: the meta and the display template as JSON text,
 * each with its signature, the certificate they are signed with, and the Aztec content.
 */
public class Ticket2 {

    public String ticket_id;
    public String purchase_id;
    public String backend_key;
    public String meta;
    public String meta_signature;
    public String template;
    public String template_signature;
    public String certificate;
    public String aztec_content;

    /**
     * The meta parsed from its JSON, or null when there is none.
     */
    public BaseTicketMeta getParsedMeta() {
        if (meta == null) {
            return null;
        }
        final BaseTicketMeta parsed = GsonHolder.getGson().fromJson(meta, BaseTicketMeta.class);
        if (parsed != null && parsed.getPurchaseId() == null) {
            parsed.setPurchaseId(purchase_id);
        }
        return parsed;
    }

    /**
     * The display template parsed from its JSON, or null when there is none.
     */
    public TicketTemplate getParsedTemplate() {
        if (template == null) {
            return null;
        }
        final TicketTemplate parsed = GsonHolder.getGson().fromJson(template, TicketTemplate.class);
        if (parsed != null && parsed.getPurchaseId() == null) {
            parsed.purchase_id = purchase_id;
        }
        return parsed;
    }

    public String getTicketId() { return ticket_id; }
    public void setTicketId(String ticketId) { this.ticket_id = ticketId; }
    public String getPurchaseId() { return purchase_id; }
    public void setPurchaseId(String purchaseId) { this.purchase_id = purchaseId; }
    public String getBackendKey() { return backend_key; }
    public void setBackendKey(String backendKey) { this.backend_key = backendKey; }
    public String getMeta() { return meta; }
    public void setMeta(String meta) { this.meta = meta; }
    public String getMetaSignature() { return meta_signature; }
    public void setMetaSignature(String signature) { this.meta_signature = signature; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public String getTemplateSignature() { return template_signature; }
    public void setTemplateSignature(String signature) { this.template_signature = signature; }
    public String getCertificate() { return certificate; }
    public void setCertificate(String certificate) { this.certificate = certificate; }
    public String getAztecContent() { return aztec_content; }
    public void setAztecContent(String aztecContent) { this.aztec_content = aztecContent; }
}
