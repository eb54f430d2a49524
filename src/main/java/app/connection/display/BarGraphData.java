package app.connection.display;

/**
 * The data of a bar graph of products: the entry that gives each product key its order.
 */
public class BarGraphData {
    public Object productEntry;

    public BarGraphData(Object productEntry) {
        this.productEntry = productEntry;
    }
}
