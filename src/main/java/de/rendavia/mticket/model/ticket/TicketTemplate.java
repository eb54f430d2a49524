package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How a ticket is displayed: its template type ("ipsi" or "vdv"), its HTML pages, the values
 * for their placeholders, and further attributes such as the Aztec barcode.
 */
public class TicketTemplate {

    public String purchase_id;
    public Content content = new Content();

    public String getPurchaseId() {
        return purchase_id;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        public String type;
        public List<String> pages = new ArrayList<>();
        public HashMap<String, String> placeholders = new HashMap<>();
        public HashMap<String, Object> attributes = new HashMap<>();
        public TicketHeader header;
        public String layout;
        public String background_image;
        public String animation_width;
        public HashMap<String, String> css = new HashMap<>();
        /** The template's images (Base64) by key. */
        public HashMap<String, String> images = new HashMap<>();

        public String getType() {
            return type;
        }

        public List<String> getPages() {
            return pages;
        }

        public HashMap<String, String> getPlaceholders() {
            return placeholders;
        }

        public HashMap<String, Object> getAttributes() {
            return attributes;
        }

        public TicketHeader getHeader() {
            return header;
        }

        public String getLayout() {
            return layout;
        }

        /** The page background, a Base64 image, or null. */
        public String getBackgroundImage() {
            return background_image;
        }

        /** The width (px) of the moving image of "ipsi" pages, as text. */
        public String getAnimationWidth() {
            return animation_width;
        }

        /** The template's CSS for a key ("global" or a ticket state's key); empty when none. */
        public String getCss(String key) {
            final String value = css != null ? css.get(key) : null;
            return value != null ? value : "";
        }
    }
}
