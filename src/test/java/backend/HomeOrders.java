package backend;

import com.google.gson.JsonObject;

/** Test data for HomeJobsTest: more new orders for the seeded driver, so that the order list runs to a second page. */
public final class HomeOrders {

    /** Adds copies of order O1001; the driver who registers the seeded phone afterwards gets them. */
    public static void addNewOrders(Backend backend, int count) {
        synchronized (backend.store) {
            for (int i = 1; i <= count; i++) {
                JsonObject d = backend.store.order("O1001").d.deepCopy();
                d.addProperty("OrderID", "O9" + i);
                d.addProperty("OrderBillCode", "YD9" + i);
                backend.store.orders.add(new Store.Order(d));
            }
        }
    }
}
