package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A dish of a store's menu (/fnb-ws/getDishList).
 */
public class Dish {
}
