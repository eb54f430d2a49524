package de.rendavia.mticket.buyticket.product;

/**
 * Thrown when a product with filter strings finds no app-side receiver that accepts them.
 */
public class FilterStringException extends RuntimeException {

    public FilterStringException(String message) {
        super(message);
    }
}
