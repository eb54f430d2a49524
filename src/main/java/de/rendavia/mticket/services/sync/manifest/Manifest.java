package de.rendavia.mticket.services.sync.manifest;

import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.resource.ResourceBundle;
import de.rendavia.mticket.request.categories.CategoriesTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's catalogue of a backend: its products, their categories tree and its resource files.
 */
public final class Manifest {

    public List<ProductInfo> products = new ArrayList<>();
    public CategoriesTree categories_tree;
    public ResourceBundle resources;
}
